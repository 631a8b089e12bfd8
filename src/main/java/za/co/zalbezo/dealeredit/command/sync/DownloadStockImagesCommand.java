/*
 * Downloads and saves every listed image of one stock item inside a task run through
 * AsyncTaskExecutor.executeParallel, then reports once for the whole item. Images are fetched in
 * list order, and each image gets a fresh try count. The loop stops at the first image that still
 * fails after all its tries, so later images are not attempted. The task's boolean result selects
 * the success or the failure callback.
 */
package za.co.zalbezo.dealeredit.command.sync;

import java.util.List;

import za.co.zalbezo.dealeredit.command.listener.DownloadStockImagesListener;
import za.co.zalbezo.dealeredit.command.sync.task.AsyncTaskExecutor;
import za.co.zalbezo.dealeredit.command.sync.task.ParallelAsyncTask;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.impl.DefaultImageService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.PhotoUtil;

/**
 * Downloads the images for the supplied stock listing
 */
public class DownloadStockImagesCommand extends BaseRetryCommand {

    private static final String TAG = "DownloadStockImagesCommand";

    private final StockItem stockItem;
    private final List<MediaReference> mediaReferences;
    private final DownloadStockImagesListener downloadStockImagesListener;

    public DownloadStockImagesCommand(final StockItem stockItem,
                                      final List<MediaReference> mediaReferences,
                                      final DownloadStockImagesListener downloadStockImagesListener) {
        super();
        this.stockItem = stockItem;
        this.mediaReferences = mediaReferences;
        this.downloadStockImagesListener = downloadStockImagesListener;
    }

    @Override
    public void execute() {
        AsyncTaskExecutor.getInstance().executeParallel(new DownloadStockImagesTask(false));
    }

    private final class DownloadStockImagesTask extends ParallelAsyncTask<Boolean, Boolean> {

        DownloadStockImagesTask(final boolean background) {
            super(background);
        }

        @Override
        protected Boolean doInBackground(final Object... params) {
            // If there are no images to download, the success condition is met
            boolean result = true;

            for (final MediaReference mediaReference : mediaReferences) {
                // Resetting for each image gives every image the full number of tries, instead of
                // one budget shared across the whole list.
                initTries();
                result = downloadImage(mediaReference);
                if (!result) {
                    break;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            if (result) {
                // The stock item given to the constructor is passed back with the success
                // callback.
                downloadStockImagesListener.onDownloadAllStockImagesSuccess(stockItem);
            } else {
                downloadStockImagesListener.onDownloadAllImagesFailure();
            }
        }

        private boolean downloadImage(final MediaReference mediaReference) {
            boolean success;

            try {
                // Counted before the download, so the recursive retries below are bounded by
                // canTry.
                doTry();
                final byte[] imageData = DefaultImageService.getInstance()
                        .downloadImage(mediaReference.getId());
                final String imageFileName =
                        PhotoUtil.createDownloadedImageAtFolder(mediaReference.getId(), stockItem.getId(),
                                imageData);
                LogUtil.i(TAG, "Image file downloaded: " + imageFileName);
                success = true;
            } catch (final Throwable error) {
                if (canTry()) {
                    success = downloadImage(mediaReference);
                } else {
                    LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(error));
                    success = false;
                }
            }

            return success;
        }
    }
}
