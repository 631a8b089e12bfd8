/*
 * Wraps an upsert response: IceSoap fills the nested stockItem element into a StockItem, alongside
 * whatever BaseResult carries.
 */
package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//upsertStockItemResult")
public class UpsertStockItemResult extends BaseResult {

    @XMLField("stockItem")
    private StockItem stockItem;

    public StockItem getStockItem() {
        return stockItem;
    }
}
