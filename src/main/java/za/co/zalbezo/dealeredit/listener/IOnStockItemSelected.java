/*
 * Callback that passes one selected StockItem to its implementer.
 */
package za.co.zalbezo.dealeredit.listener;

import za.co.zalbezo.dealeredit.domain.StockItem;

public interface IOnStockItemSelected {

    void onStockItemSelected(StockItem stockItem);
}
