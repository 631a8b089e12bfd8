/*
 * Orders stock list items by their ad quality percentage, in the direction chosen at construction.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class StockListItemAdQualityComparator extends StockListItemComparator {
    //region Constructor

    public StockListItemAdQualityComparator(boolean asc) {
        super(asc);
    }

    //endregion

    //region Overridden Methods

    @Override
    public int compare(StockListItem left, StockListItem right) {
        StockListItem o1 = getLeft(left, right);
        StockListItem o2 = getRight(left, right);
        // The result is the difference of the percentages, so ascending 80 against 65 gives 15 and
        // the 80 item follows. Null items land last when ascending and first when descending,
        // because the base swap happens before the null checks.
        return (o1 == null && o2 == null)
                ? 0
                : (o1 == null)
                ? 1
                : (o2 == null)
                ? -1
                : o1.getAdQualityPercent() - o2.getAdQualityPercent();
    }

    //endregion
}
