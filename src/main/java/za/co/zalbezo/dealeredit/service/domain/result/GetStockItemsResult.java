package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A class which encapsulates a retrieved list of stock items result.
 */
@XMLObject(value = "//getStockItemsResult")
public class GetStockItemsResult extends BaseResult {
    /**
     * Null when the response carries no stockItems. The truncated flag is primitive and reads
     * false when its element is missing.
     */
    @XMLField(value = "stockItems")
    private List<StockItem> stockItems;
    @XMLField(value = "isTruncated")
    private boolean truncated;

    /**
     * Returns a list of stock items.
     *
     * @return a list containing the stock items for this result
     */
    public List<StockItem> getStockItems() {
        return stockItems;
    }

    /**
     * Indicates whether the list of stock items of this result was truncated.
     *
     * @return <code>true</code> if the list of stock items was truncated, <code>false</code> otherwise
     */
    public boolean isTruncated() {
        return truncated;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());

        // A null list is skipped, but the truncated flag is always appended last.
        if (stockItems != null) {
            builder.append("\nstockItems: ").append(getStockItems().toString());
        }

        return builder.append("\nisTruncated: ").append(isTruncated()).toString();
    }
}
