package za.co.zalbezo.dealeredit.schedule;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Schedule manager is responsible for managing the ScheduledExecutorService of the tasks that are
 * scheduled to execute at regular intervals.
 */
public final class ScheduleManager {

    private static final String TAG = "ScheduleManager";

    /**
     * One core thread for each scheduled task constant.
     */
    private static final int SCHEDULER_CORE_POOL_SIZE = ScheduledTask.values().length;

    /**
     * Computed in int arithmetic. 86,400,000 fits, but larger int products could overflow before
     * widening to long.
     */
    public static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    public static final long FIVE_DAYS_IN_MILLIS = 5 * ONE_DAY_IN_MILLIS;

    private static final ScheduleManager INSTANCE = new ScheduleManager();

    private final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(SCHEDULER_CORE_POOL_SIZE);

    private ScheduleManager() {
    }

    public static ScheduleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Schedule all tasks where the initial delay is dynamically determined based on:
     * <ul>
     * <li>Last execution date</li>
     * <li>Period</li>
     * </ul>
     */
    public void schedule() {
        // Each call adds a new schedule for every task; earlier schedules are not cancelled.
        for (final ScheduledTask scheduledTask : ScheduledTask.values()) {
            Runnable scheduledRunnable = new TaskExecutorRunnable(scheduledTask);
            long initialDelay = calculateInitialDelay(scheduledTask);
            long period = scheduledTask.getPeriod();

            scheduler.scheduleAtFixedRate(scheduledRunnable, initialDelay, period, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Calculates the initial delay as the time remaining of the period since the last execution,
     * or zero if the period has already elapsed.
     *
     * @param scheduledTask instance of {@link ScheduledTask} for which the initial delay must
     *                      be calculated
     * @return the calculated initial delay in milliseconds
     */
    private long calculateInitialDelay(ScheduledTask scheduledTask) {
        long now = new Date().getTime();
        long lastExecutionDate = scheduledTask.getLastExecutionDate();

        long timeLapsedSinceLastExecutionDate = now - lastExecutionDate;

        // Example: with a one-day period, a task last run 20 hours ago waits 4 hours, and one run
        // 30 hours ago starts at once. A stored date of 0 also gives 0.
        return Math.max(0, scheduledTask.getPeriod() - timeLapsedSinceLastExecutionDate);
    }

    private class TaskExecutorRunnable implements Runnable {
        private final ScheduledTask task;

        TaskExecutorRunnable(ScheduledTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The executor suppresses all later runs of a periodic task whose run throws, so
            // everything is caught and logged here to keep the schedule alive.
            try {
                this.task.execute();
            } catch (Throwable t) {
                LogUtil.e(TAG, "Error occurred while executing task " + this.task.name() + "!", t);
            }
        }
    }
}
