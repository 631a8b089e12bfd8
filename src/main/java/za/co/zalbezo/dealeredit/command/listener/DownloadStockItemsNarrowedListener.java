/*
 * Callbacks delivering the full list of stock items from a narrowed download, or reporting that it
 * failed.
 */
package za.co.zalbezo.dealeredit.command.listener;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called to download narrowed stock listings
 */
public interface DownloadStockItemsNarrowedListener {

    void onDownloadAllStockItemsNarrowedSuccess(List<StockItem> stockItems);

    void onDownloadStockItemsNarrowedFailure();

}
