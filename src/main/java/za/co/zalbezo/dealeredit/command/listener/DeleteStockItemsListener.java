package za.co.zalbezo.dealeredit.command.listener;

/**
 * Called when multiple listings need to be deleted
 */
public interface DeleteStockItemsListener {

    /**
     * Called once per deleted item, before the next deletion is started.
     */
    void onDeleteStockItemSuccess(Long stockItemPrimaryKey, String stockItemId);

    void onDeleteAllStockItemsSuccess();

    void onDeleteStockItemsFailure();

}
