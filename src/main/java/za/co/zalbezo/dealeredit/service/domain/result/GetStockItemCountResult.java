package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A class which encapsulates a retrieved stock item count result.
 */
@XMLObject(value = "//getDataByQueryResult")
public class GetStockItemCountResult extends BaseResult {
    /**
     * Read from the rows/columns/value path of the query result. As an int it stays 0 when absent,
     * so a missing count and zero look the same.
     */
    @XMLField(value = "rows/columns/value")
    private int count;

    /**
     * Returns the item count as an integer. If no count is returned
     * 0 is returned.
     *
     * @return the item count as an integer.
     */
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return super.toString() + "\ncount: " + count;
    }
}
