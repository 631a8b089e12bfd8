/*
 * Orders stock list items by raw price, keeping items priced on asking apart from those with a
 * price.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class StockListItemPriceComparator extends StockListItemComparator {
    //region Constructor

    public StockListItemPriceComparator(boolean asc) {
        super(asc);
    }

    //endregion

    //region Overridden Methods

    @Override
    public int compare(StockListItem left, StockListItem right) {
        StockListItem o1 = getLeft(left, right);
        StockListItem o2 = getRight(left, right);
        // Null items go last when ascending and first when descending, because these checks run
        // after the swap.
        return (o1 == null && o2 == null)
                ? 0
                : (o1 == null)
                ? 1
                : (o2 == null)
                ? -1
                : comparePrice(o1, o2);
    }

    //endregion

    //region Helper Methods

    private int comparePrice(StockListItem o1, StockListItem o2) {
        Double p1 = o1.getRawPrice();
        Double p2 = o2.getRawPrice();
        boolean a1 = o1.isPriceOnAsking();
        // With the same asking flag, raw prices are compared and a null price sorts after the
        // others. With mixed flags, the extra isAsc() check undoes the swap, so the asking item
        // comes after the priced one in both directions; for example, ascending with the left item
        // on asking and the right at 100000 gives 1.
        boolean a2 = o2.isPriceOnAsking();

        // if one item has an asking price, handle it separately
        int result = (a1 && a2) || (!a1 && !a2)
                ? (p1 == null && p2 == null)
                ? 0
                : (p1 == null)
                ? 1
                : (p2 == null)
                ? -1
                : p1.compareTo(p2)
                : (isAsc() && a1) || (!isAsc() && a2)
                ? 1
                : -1;

        return result;
    }

    //endregion
}
