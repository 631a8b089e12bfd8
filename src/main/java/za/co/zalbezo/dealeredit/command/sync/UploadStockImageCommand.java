/*
 * Uploads one image file to the stock service in the background and reports the resulting media
 * reference to a listener. execute queues an inner task on the shared AsyncTaskExecutor. The task
 * reads the file into bytes and sends them, retrying under the inherited retry methods. Back on
 * the main thread, it calls the listener with success when a reference came back, or failure when
 * the result is null.
 */
package za.co.zalbezo.dealeredit.command.sync;

import za.co.zalbezo.dealeredit.command.listener.UploadStockImageListener;
import za.co.zalbezo.dealeredit.command.sync.task.AsyncTaskExecutor;
import za.co.zalbezo.dealeredit.command.sync.task.ParallelAsyncTask;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

public class UploadStockImageCommand extends BaseRetryCommand {
    private static final String TAG = "UploadStockImageCommand";

    private final String filePath;
    /**
     * Passed to the task so the executor can put it ahead of background uploads.
     */
    private final boolean userInitiated;
    private final UploadStockImageListener uploadStockImageListener;

    public UploadStockImageCommand(UploadStockImageListener uploadStockImageListener, String filePath, boolean userInitiated) {
        this.uploadStockImageListener = uploadStockImageListener;
        this.filePath = filePath;
        this.userInitiated = userInitiated;
    }

    @Override
    public void execute() {
        AsyncTaskExecutor.getInstance().executeParallel(new UploadStockImageTask(userInitiated));
    }

    private final class UploadStockImageTask extends ParallelAsyncTask<Void, MediaReference> {

        UploadStockImageTask(boolean userInitiated) {
            super(userInitiated);
        }

        @Override
        protected MediaReference doInBackground(Object... params) {
            MediaReference mediaReference = null;
            try {
                // Resets the inherited retry state before the first attempt.
                initTries();

                // A failure reading the file is caught below and yields a null result, which
                // becomes a failure callback.
                mediaReference = uploadImage(PhotoUtil.toByteArray(filePath));
            } catch (Throwable cause) {
                LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(cause));
            }
            return mediaReference;
        }

        @Override
        protected void onPostExecute(MediaReference mediaReference) {
            // The super call notifies the executor so the next waiting task can start.
            super.onPostExecute(mediaReference);
            if (mediaReference != null) {
                uploadStockImageListener.onUploadStockImageSuccess(mediaReference);
            } else {
                uploadStockImageListener.onUploadStockImageFailure();
            }
        }

        // Retries recursively while attempts remain.
        private MediaReference uploadImage(byte[] imageBytes) {
            MediaReference mediaReference = null;
            try {
                doTry();
                mediaReference = DefaultStockService.getInstance().createMedia(imageBytes);
                // The reply is rebuilt to carry the local file path, which the item command uses
                // as its key to match this result.
                mediaReference = new MediaReference(mediaReference.getId(), mediaReference.getUri(), filePath);
                LogUtil.i(TAG, "Image file uploaded: " + mediaReference.getFilePath());
            } catch (Throwable cause) {
                // A failed attempt recurses while canTry allows it; once it does not, the last
                // error is logged and null is returned.
                if (canTry()) {
                    mediaReference = uploadImage(imageBytes);
                } else {
                    LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(cause));
                }
            }
            return mediaReference;
        }
    }
}
