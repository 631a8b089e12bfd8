/*
 * Callbacks reporting that all images of a stock item were downloaded, or that downloading failed.
 */
package za.co.zalbezo.dealeredit.command.listener;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called to download stock images
 */
public interface DownloadStockImagesListener {

    void onDownloadAllStockImagesSuccess(StockItem stockItem);

    void onDownloadAllImagesFailure();

}
