/*
 * Process-wide scheduler that runs ParallelAsyncTasks on the platform thread pool while capping
 * how many run at once. Submitted tasks wait in a deque, with user-initiated ones at its front.
 * Each task reports back when it finishes or is cancelled, which frees its slot and pulls in the
 * next waiting task. All queue access holds the singleton's lock.
 */
package za.co.zalbezo.dealeredit.command.sync.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.SyncUtil;

public final class AsyncTaskExecutor implements ParallelAsyncTaskListener {
    private static final String TAG = "AsyncTaskExecutor";
    private static final int MAX_PARALLEL_TASK_COUNT = SyncUtil.getNumCores();

    private final LinkedList<ParallelAsyncTask<?, ?>> tasksWaiting = new LinkedList<ParallelAsyncTask<?, ?>>();
    private final List<ParallelAsyncTask<?, ?>> tasksInProgress = new ArrayList<ParallelAsyncTask<?, ?>>();

    private static final class InstanceHolder {
        private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();
    }

    public static AsyncTaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AsyncTaskExecutor() {
    }

    @Override
    public synchronized void backgroundThreadFinished(ParallelAsyncTask task) {
        if (task != null) {
            tasksInProgress.remove(task);
            executeParallelTasks();
        }
    }

    public synchronized void executeParallel(ParallelAsyncTask task) {
        if (task != null) {
            // The task must report back to this executor, or its slot would never be released.
            task.setListener(this);
            // User-initiated tasks jump the queue.
            if (task.isUserInitiated()) {
                tasksWaiting.addFirst(task);
            } else {
                tasksWaiting.addLast(task);
            }
            executeParallelTasks();
        }
    }

    private synchronized void executeParallelTasks() {
        try {
            if (tasksInProgress.size() < MAX_PARALLEL_TASK_COUNT && !tasksWaiting.isEmpty()) {
                ParallelAsyncTask task = tasksWaiting.removeFirst();
                tasksInProgress.add(task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Recursing fills every free slot: with a cap of 4, two running and three waiting,
                // two more start and one stays queued.
                executeParallelTasks();
            }
        } catch (Throwable cause) {
            LogUtil.e(TAG, "Error occurred while executing task parallel:\n" + ExceptionUtil.getDetailedExceptionDescription(cause));
        }
    }
}
