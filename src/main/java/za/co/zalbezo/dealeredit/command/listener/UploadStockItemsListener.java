package za.co.zalbezo.dealeredit.command.listener;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called to upload multiple listings to the server
 */
public interface UploadStockItemsListener {

    /**
     * Per-listing callback, separate from the single all-listings success callback.
     */
    void onUploadStockItemSuccess(StockItem stockItem);

    void onUploadAllStockItemsSuccess();

    void onUploadStockItemsFailure();

}
