package za.co.zalbezo.dealeredit.service.domain.offline;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Stored row for one feature name of an offline stock item. The cascade on stock_item_id deletes it
 * together with its stock item.
 */
@Table(id = "id", name = "table_feature")
public class Feature extends Model {

    @Column(name = "stock_item_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private StockItem stockItem;
    @Column(name = "name")
    private String name;

    public void setStockItem(StockItem stockItem) {
        this.stockItem = stockItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
