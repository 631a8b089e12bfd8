/*
 * Deletes several stock items one at a time by chaining single-item delete commands and acting as
 * their listener. Each success is forwarded to the caller and starts the next delete. The first
 * failure is reported once and ends the chain, so the remaining entries are not attempted. When no
 * entries remain, overall success is reported.
 */
package za.co.zalbezo.dealeredit.command.sync;

import java.util.HashMap;
import java.util.Map;

import za.co.zalbezo.dealeredit.command.BaseCancellableCommand;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.DeleteStockItemListener;
import za.co.zalbezo.dealeredit.command.listener.DeleteStockItemsListener;

/**
 * A helper class for deleting multiple stock listings
 */
public class DeleteStockItemsCommand extends BaseCancellableCommand
        implements DeleteStockItemListener {

    private static final String TAG = "DeleteStockItemsCommand";

    /**
     * Private copy keyed by primary key. Entries are removed as each delete starts, so the size is
     * the count not yet attempted. A null map leaves it empty, which makes execute report overall
     * success at once.
     */
    private final Map<Long, String> stockItemIds = new HashMap<>();
    private final DeleteStockItemsListener listener;

    public DeleteStockItemsCommand(final DeleteStockItemsListener listener,
                                   final Map<Long, String> stockItemIds) {
        super();
        this.listener = listener;
        if (stockItemIds != null) {
            this.stockItemIds.putAll(stockItemIds);
        }
    }

    @Override
    public void execute() {
        deleteStockItem();
    }

    @Override
    public void onDeleteStockItemSuccess(Long stockItemPrimaryKey, String stockItemId) {
        listener.onDeleteStockItemSuccess(stockItemPrimaryKey, stockItemId);
        deleteStockItem();
    }

    @Override
    public void onDeleteStockItemFailure(Long stockItemPrimaryKey, String stockItemId) {
        listener.onDeleteStockItemsFailure();
    }

    private synchronized void deleteStockItem() {
        if (stockItemIds.isEmpty()) {
            listener.onDeleteAllStockItemsSuccess();
        } else {
            // HashMap iteration order is unspecified, so the items are deleted in no particular
            // order.
            final Map.Entry<Long, String> entry = stockItemIds.entrySet().iterator().next();
            stockItemIds.remove(entry.getKey());
            CommandManager.getInstance().executeCancellableCommand(TAG,
                    new DeleteStockItemCommand(this, entry.getKey(), entry.getValue()));
        }
    }
}
