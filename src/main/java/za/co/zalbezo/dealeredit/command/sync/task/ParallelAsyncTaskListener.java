/*
 * Callback an executor receives once a parallel task finishes or is cancelled.
 */
package za.co.zalbezo.dealeredit.command.sync.task;

public interface ParallelAsyncTaskListener {
    void backgroundThreadFinished(ParallelAsyncTask task);
}
