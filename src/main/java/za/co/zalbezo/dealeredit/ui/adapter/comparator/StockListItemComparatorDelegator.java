/*
 * Picks one of the shared comparators by SortType once, at construction, and forwards every
 * comparison to it. The static map pairs each listed sort field with an ascending and a descending
 * instance.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class StockListItemComparatorDelegator implements Comparator<StockListItem> {
    //region Constructors

    public StockListItemComparatorDelegator(SortType sortType) {
        // The lookup happens only here, so a different sort needs a new delegator.
        mComparator = COMPARATORS.get(sortType);
    }

    //endregion

    //region Fields

    private final StockListItemComparator mComparator;

    /**
     * Built once when the class loads and shared by all delegators. The mapped comparators hold
     * only their direction flag, so one instance per key serves every list.
     */
    private static final Map<SortType, StockListItemComparator> COMPARATORS;

    //endregion

    //region Static Initializers

    static {
        COMPARATORS = new HashMap<>();
        COMPARATORS.put(SortType.ALPHA_ASC, new StockListItemAlphaComparator(true));
        COMPARATORS.put(SortType.ALPHA_DESC, new StockListItemAlphaComparator(false));
        COMPARATORS.put(SortType.PRICE_ASC, new StockListItemPriceComparator(true));
        COMPARATORS.put(SortType.PRICE_DESC, new StockListItemPriceComparator(false));
        COMPARATORS.put(SortType.AD_QUALITY_ASC, new StockListItemAdQualityComparator(true));
        COMPARATORS.put(SortType.AD_QUALITY_DESC, new StockListItemAdQualityComparator(false));
        COMPARATORS.put(SortType.DATE_MODIFIED_ASC, new StockListItemDateModifiedComparator(true));
        COMPARATORS.put(SortType.DATE_MODIFIED_DESC, new StockListItemDateModifiedComparator(false));
    }

    //endregion

    //region Overridden Methods

    @Override
    public int compare(StockListItem left, StockListItem right) {
        // Pure delegation: direction and null handling come from the selected comparator.
        return mComparator.compare(left, right);
    }

    //endregion
}
