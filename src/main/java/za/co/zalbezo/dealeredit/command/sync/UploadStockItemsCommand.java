/*
 * Uploads a batch of stock items strictly one at a time. The next item starts only from the
 * success callback of the previous one, and each result is passed on to the listener.
 */
package za.co.zalbezo.dealeredit.command.sync;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import za.co.zalbezo.dealeredit.command.BaseCancellableCommand;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.UploadStockItemListener;
import za.co.zalbezo.dealeredit.command.listener.UploadStockItemsListener;
import za.co.zalbezo.dealeredit.domain.StockItem;

public class UploadStockItemsCommand extends BaseCancellableCommand implements UploadStockItemListener {
    private static final String TAG = "UploadStockItemsCommand";

    private final UploadStockItemsListener listener;
    private final ConcurrentLinkedQueue<StockItem> stockItems;

    public UploadStockItemsCommand(UploadStockItemsListener listener, Collection<StockItem> stockItems) {
        this.listener = listener;
        // A copy of the caller's collection; polling it consumes items in the collection's
        // iteration order.
        this.stockItems = new ConcurrentLinkedQueue<StockItem>(stockItems);
    }

    @Override
    public void execute() {
        uploadStockItem();
    }

    @Override
    public void onUploadStockItemSuccess(StockItem stockItem) {
        listener.onUploadStockItemSuccess(stockItem);
        uploadStockItem();
    }

    @Override
    public void onUploadStockItemFailure() {
        // A failure stops the batch: no further item is polled, so the rest stay unsent.
        listener.onUploadStockItemsFailure();
    }

    // Uploads the items one after another.
    private void uploadStockItem() {
        StockItem stockItem = stockItems.poll();
        if (stockItem == null) {
            listener.onUploadAllStockItemsSuccess();
        } else {
            // Batch items are not user-initiated, so their tasks queue behind user uploads.
            CommandManager.getInstance().executeCancellableCommand(TAG, new UploadStockItemCommand(this, stockItem, false));
        }
    }
}
