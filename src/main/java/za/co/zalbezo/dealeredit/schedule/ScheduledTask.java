/*
 * Lists the periodic background jobs, giving each a period, a stored last-run time read from
 * PreferenceHelper and the AsyncTask that does the work. ScheduleManager schedules every constant,
 * using the period and the last-run time to pick the first delay.
 */
package za.co.zalbezo.dealeredit.schedule;

import android.os.AsyncTask;

import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.task.UpdateAutoSuggestKeywordsTask;
import za.co.zalbezo.dealeredit.task.UpdateMmvTask;
import za.co.zalbezo.dealeredit.task.UpdateStockMetadataTask;
import za.co.zalbezo.dealeredit.task.UpgradeApplicationTask;

public enum ScheduledTask {
    APPLICATION_UPGRADE(ScheduleManager.ONE_DAY_IN_MILLIS) {
        @Override
        public long getLastExecutionDate() {
            return PreferenceHelper.getInstance().getLastExecutionDateGetMinimumRequiredVersionCode();
        }

        @Override
        protected AsyncTask getAsyncTask() {
            return new UpgradeApplicationTask();
        }
    },
    MMV_UPDATE(ScheduleManager.ONE_DAY_IN_MILLIS) {
        @Override
        public long getLastExecutionDate() {
            return PreferenceHelper.getInstance().getLastExecutionDateUpdateMmv();
        }

        @Override
        protected AsyncTask getAsyncTask() {
            return new UpdateMmvTask();
        }
    },
    STOCK_METADATA_UPDATE(ScheduleManager.ONE_DAY_IN_MILLIS) {
        @Override
        public long getLastExecutionDate() {
            return PreferenceHelper.getInstance().getLastExecutionDateUpdateStockMetadata();
        }

        @Override
        protected AsyncTask getAsyncTask() {
            return new UpdateStockMetadataTask();
        }
    },
    /**
     * Five-day period, while the other three jobs run daily.
     */
    AUTO_SUGGEST_KEYWORD_UPDATE(ScheduleManager.FIVE_DAYS_IN_MILLIS) {
        @Override
        public long getLastExecutionDate() {
            return PreferenceHelper.getInstance().getLastExecutionDateUpdateAutoSuggestKeyword();
        }

        @Override
        protected AsyncTask getAsyncTask() {
            return new UpdateAutoSuggestKeywordsTask();
        }
    };

    /**
     * Milliseconds between runs.
     */
    private final long period;

    ScheduledTask(long period) {
        this.period = period;
    }

    public long getPeriod() {
        return this.period;
    }

    /**
     * ScheduleManager subtracts this from the current epoch time, so it must be in epoch
     * milliseconds; a value of 0 gives a first delay of zero, so the job runs at once.
     */
    public abstract long getLastExecutionDate();

    /**
     * Builds a new AsyncTask on each call, because an AsyncTask instance can be executed only
     * once.
     */
    public void execute() {
        AsyncTask task = this.getAsyncTask();
        task.execute();
    }

    protected abstract AsyncTask getAsyncTask();
}
