/*
 * Orders stock list items by last updated date, with the direction set by the base class swap.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import java.util.Date;

import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class StockListItemDateModifiedComparator extends StockListItemComparator {
    //region Constructors

    public StockListItemDateModifiedComparator(boolean asc) {
        super(asc);
    }

    //endregion

    //region Implementation of Abstract Methods

    @Override
    public int compare(StockListItem left, StockListItem right) {
        StockListItem o1 = this.getLeft(left, right);
        StockListItem o2 = this.getRight(left, right);

        int result;

        if (o1 == null && o2 == null) {
            result = 0;
        } else if (o1 == null) {
            result = 1;
        } else if (o2 == null) {
            result = -1;
        } else {
            // Null items or dates are placed after non-null ones in the possibly swapped order,
            // which is last when ascending and first when descending.
            Date d1 = o1.getUpdatedDate();
            Date d2 = o2.getUpdatedDate();

            if (d1 == null && d2 == null) {
                result = 0;
            } else if (d1 == null) {
                result = 1;
            } else if (d2 == null) {
                result = -1;
            } else {
                // Date.compareTo compares millisecond times, so ascending puts the oldest update
                // first.
                result = d1.compareTo(d2);
            }
        }

        return result;
    }

    //endregion
}
