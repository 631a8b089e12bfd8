/*
 * Uploads one stock item: first every attached image that has no server id, then the item data
 * itself. Each image upload runs as a separate cancellable command that calls back into this
 * object. Each success swaps the returned reference into the item's media list and removes its
 * path from the pending map; when the map empties, the item data is upserted on a background task.
 * A single image failure clears the map and reports failure, so later image callbacks are ignored.
 * The final result or failure reaches the listener on the main thread.
 */
package za.co.zalbezo.dealeredit.command.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.UploadStockImageListener;
import za.co.zalbezo.dealeredit.command.listener.UploadStockItemListener;
import za.co.zalbezo.dealeredit.command.sync.task.AsyncTaskExecutor;
import za.co.zalbezo.dealeredit.command.sync.task.ParallelAsyncTask;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class UploadStockItemCommand extends BaseRetryCommand implements UploadStockImageListener {
    private static final String TAG = "UploadStockItemCommand";

    private final UploadStockItemListener listener;
    private final StockItem stockItem;
    private final boolean userInitiated;
    /**
     * Pending images keyed by local file path, so images sharing a path collapse into one entry.
     * It is concurrent, and the callbacks that change it are synchronized.
     */
    private final Map<String, MediaReference> mediaReferencesToUpload = new ConcurrentHashMap<String, MediaReference>();

    public UploadStockItemCommand(UploadStockItemListener listener, StockItem stockItem, boolean userInitiated) {
        this.listener = listener;
        this.stockItem = stockItem;
        this.userInitiated = userInitiated;
    }

    @Override
    public void execute() {
        initTries();

        uploadStockItem();
    }

    @Override
    public synchronized void onUploadStockImageSuccess(MediaReference mediaReference) {
        // An empty map means either nothing is pending or a failure already ended this upload, so
        // the late result is dropped.
        if (!mediaReferencesToUpload.isEmpty()) {
            updateMediaReferenceList(mediaReference);
            mediaReferencesToUpload.remove(mediaReference.getFilePath());
            // Example: with three pending images, the data upload starts only on the third
            // success.
            if (mediaReferencesToUpload.isEmpty()) {
                uploadStockData();
            }
        }
    }

    @Override
    public synchronized void onUploadStockImageFailure() {
        if (!mediaReferencesToUpload.isEmpty()) {
            // Clearing first makes this report fire once, however many images later fail or
            // succeed.
            mediaReferencesToUpload.clear();
            listener.onUploadStockItemFailure();
        }
    }

    private void uploadStockItem() {
        initMediaReferencesToUpload();
        if (mediaReferencesToUpload.isEmpty()) {
            uploadStockData();
        } else {
            // All images are submitted together; the executor caps how many actually run at a
            // time.
            for (MediaReference mediaReference : mediaReferencesToUpload.values()) {
                CommandManager.getInstance().executeCancellableCommand(TAG, new UploadStockImageCommand(this, mediaReference.getFilePath(), userInitiated));
            }
        }
    }

    // Media without a server id still has to be uploaded.
    private void initMediaReferencesToUpload() {
        mediaReferencesToUpload.clear();
        for (MediaReference mediaReference : stockItem.getMediaReferences()) {
            if (mediaReference.getId() == null) {
                mediaReferencesToUpload.put(mediaReference.getFilePath(), mediaReference);
            }
        }
    }

    private void updateMediaReferenceList(MediaReference newMediaReference) {
        List<MediaReference> mediaReferences = new ArrayList<MediaReference>();
        for (MediaReference mediaReference : stockItem.getMediaReferences()) {
            // Builds a new list rather than editing in place, replacing every entry whose path
            // matches with the reference that now carries a server id.
            if (mediaReference.getFilePath().equals(newMediaReference.getFilePath())) {
                mediaReferences.add(newMediaReference);
            } else {
                mediaReferences.add(mediaReference);
            }
        }
        stockItem.setMediaReferences(mediaReferences);
    }

    private void uploadStockData() {
        AsyncTaskExecutor.getInstance().executeParallel(new UploadStockDataTask(userInitiated));
    }

    private final class UploadStockDataTask extends ParallelAsyncTask<Void, StockItem> {

        UploadStockDataTask(boolean userInitiated) {
            super(userInitiated);
        }

        @Override
        protected StockItem doInBackground(Object... params) {
            StockItem newStockItem = null;
            try {
                // Resets the inherited retry state again before the data attempts begin.
                initTries();

                newStockItem = uploadStockData(UploadStockItemCommand.this.stockItem);
            } catch (Throwable cause) {
                LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(cause));
            }
            return newStockItem;
        }

        @Override
        protected void onPostExecute(StockItem stockItem) {
            super.onPostExecute(stockItem);
            if (stockItem != null) {
                UploadStockItemCommand.this.listener.onUploadStockItemSuccess(stockItem);
            } else {
                UploadStockItemCommand.this.listener.onUploadStockItemFailure();
            }
        }

        // Retries recursively while attempts remain.
        private StockItem uploadStockData(StockItem stockItem) {
            StockItem newStockItem = null;
            try {
                doTry();

                newStockItem = DefaultStockService.getInstance().upsertStockItem(stockItem);
                // The local primary key and media list are copied from the item that was sent onto
                // the returned one.
                newStockItem.setLocalPrimaryKey(stockItem.getLocalPrimaryKey());
                newStockItem.setMediaReferences(stockItem.getMediaReferences());
            } catch (Throwable cause) {
                if (canTry()) {
                    newStockItem = uploadStockData(stockItem);
                } else {
                    LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(cause));
                }
            }
            return newStockItem;
        }
    }
}
