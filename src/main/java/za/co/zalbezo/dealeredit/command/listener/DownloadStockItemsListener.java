/*
 * Callbacks reporting each downloaded stock item, then completion of the whole batch, or a
 * failure.
 */
package za.co.zalbezo.dealeredit.command.listener;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called to download multiple stock listings
 */
public interface DownloadStockItemsListener {

    void onDownloadStockItemSuccess(StockItem stockItem);

    void onDownloadAllStockItemsSuccess();

    void onDownloadStockItemsFailure();

}
