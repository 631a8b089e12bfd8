/*
 * Abstract base that holds an ascending flag and hands subclasses the compared pair in either
 * order, so one compare body serves both directions.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import java.util.Comparator;

import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public abstract class StockListItemComparator implements Comparator<StockListItem> {
    //region Constructor

    StockListItemComparator(boolean asc) {
        mAsc = asc;
    }

    //endregion

    //region Fields

    private final boolean mAsc;

    //endregion

    //region Properties

    boolean isAsc() {
        return mAsc;
    }

    //endregion

    //region Methods

    StockListItem getLeft(StockListItem left, StockListItem right) {
        // When descending, the arguments are swapped, which reverses every subclass result, null
        // placement included.
        return isAsc() ? left : right;
    }

    StockListItem getRight(StockListItem left, StockListItem right) {
        return isAsc() ? right : left;
    }

    //endregion
}
