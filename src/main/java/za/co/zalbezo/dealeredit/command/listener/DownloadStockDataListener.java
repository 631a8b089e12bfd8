/*
 * Callbacks receiving either the converted stock items returned by one query or a failure.
 */
package za.co.zalbezo.dealeredit.command.listener;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called when downloading multiple stock data
 */
public interface DownloadStockDataListener {

    void onDownloadStockDataSuccess(List<StockItem> stockItems);

    void onDownloadStockDataFailure();

}
