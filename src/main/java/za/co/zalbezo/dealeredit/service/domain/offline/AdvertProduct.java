/*
 * An ActiveAndroid row holding one advert product type, stored as a plain string, for an offline
 * stock item. Its stock_item_id foreign key cascades, so deleting the stock item deletes its
 * product rows.
 */
package za.co.zalbezo.dealeredit.service.domain.offline;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "id", name = "table_advert_product")
public class AdvertProduct extends Model {

    @Column(name = "stock_item_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private StockItem stockItem;
    @Column(name = "type")
    private String type;

    public StockItem getStockItem() {
        return stockItem;
    }

    public void setStockItem(StockItem stockItem) {
        this.stockItem = stockItem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
