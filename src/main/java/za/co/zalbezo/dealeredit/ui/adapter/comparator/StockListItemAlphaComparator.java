/*
 * Orders stock list items by title, using the base class direction swap.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class StockListItemAlphaComparator extends StockListItemComparator {
    //region Constructor

    public StockListItemAlphaComparator(boolean asc) {
        super(asc);
    }

    //endregion

    //region Implementation Of Abstract Methods

    @Override
    public int compare(StockListItem left, StockListItem right) {
        StockListItem o1 = getLeft(left, right);
        StockListItem o2 = getRight(left, right);

        // Every branch below overwrites this starting value.
        int result = -1;

        if (o1 == null && o2 == null) {
            result = 0;
        } else if (o1 == null) {
            result = 1;
        } else if (o2 == null) {
            result = -1;
        } else {
            // Null titles sort after present ones in the possibly swapped pair, so they end last
            // when ascending and first when descending, the same as null items.
            String s1 = o1.getTitle();
            String s2 = o2.getTitle();

            if (s1 == null && s2 == null) {
                result = 0;
            } else if (s1 == null) {
                result = 1;
            } else if (s2 == null) {
                result = -1;
            } else {
                // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zebra"
                // sorts before "apple".
                result = s1.compareTo(s2);
            }
        }

        return result;
    }

    //endregion
}
