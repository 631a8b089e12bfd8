/*
 * AsyncTask base whose completion or cancellation tells its listener, normally the executor, that
 * a slot is free. Subclasses overriding onPostExecute must call super, as the upload tasks do.
 */
package za.co.zalbezo.dealeredit.command.sync.task;

import android.os.AsyncTask;

public abstract class ParallelAsyncTask<PROGRESS, RESULT> extends AsyncTask<Object, PROGRESS, RESULT> {
    private final boolean userInitiated;
    private ParallelAsyncTaskListener listener;

    public ParallelAsyncTask(boolean userInitiated) {
        this.userInitiated = userInitiated;
    }

    public void setListener(ParallelAsyncTaskListener listener) {
        this.listener = listener;
    }

    public boolean isUserInitiated() {
        return userInitiated;
    }

    @Override
    protected void onPostExecute(RESULT result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.backgroundThreadFinished(this);
            // Clearing the listener makes the notice fire at most once per task.
            listener = null;
        }
    }

    @Override
    protected void onCancelled(RESULT result) {
        super.onCancelled(result);
        if (listener != null) {
            listener.backgroundThreadFinished(this);
            listener = null;
        }
    }
}
