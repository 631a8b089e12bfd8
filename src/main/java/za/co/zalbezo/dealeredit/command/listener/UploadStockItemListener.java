package za.co.zalbezo.dealeredit.command.listener;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Called to upload the listing that has been updated
 */
public interface UploadStockItemListener {

    /**
     * Success delivers a StockItem for the uploaded listing.
     */
    void onUploadStockItemSuccess(StockItem stockItem);

    void onUploadStockItemFailure();

}
