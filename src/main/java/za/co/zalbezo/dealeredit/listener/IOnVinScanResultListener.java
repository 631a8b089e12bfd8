/*
 * Callback that receives the stock items found for a VIN, plus that VIN.
 */
package za.co.zalbezo.dealeredit.listener;

import java.util.List;

import za.co.zalbezo.dealeredit.domain.StockItem;

public interface IOnVinScanResultListener {

    void onVinScanResult(List<StockItem> vinResults, String vin);
}
