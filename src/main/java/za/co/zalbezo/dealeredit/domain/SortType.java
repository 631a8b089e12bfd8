/*
 * Lists the sort orders offered for filtering, each tied to the string resource that labels it.
 */
package za.co.zalbezo.dealeredit.domain;

import za.co.zalbezo.dealeredit.R;

public enum SortType {

    ALPHA_ASC(R.string.filter_sort_alpha_asc),
    ALPHA_DESC(R.string.filter_sort_alpha_desc),
    PRICE_ASC(R.string.filter_sort_price_asc),
    PRICE_DESC(R.string.filter_sort_price_desc),
    AD_QUALITY_ASC(R.string.filter_sort_ad_quality_asc),
    AD_QUALITY_DESC(R.string.filter_sort_ad_quality_desc),
    DATE_MODIFIED_ASC(R.string.filter_sort_date_modified_asc),
    DATE_MODIFIED_DESC(R.string.filter_sort_date_modified_desc);

    /**
     * Cached once because values() returns a new array on every call.
     */
    public static final SortType[] VALUES = values();

    private final int textId;

    SortType(final int textId) {
        this.textId = textId;
    }

    /**
     * Maps a position in declaration order to a constant; for example, 3 gives PRICE_DESC, while
     * -1 or 8 gives defaultValue. Reordering the constants changes which sort an ordinal selects.
     */
    public static SortType byOrdinal(final int ordinal, final SortType defaultValue) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : defaultValue;
    }

    public int getTextId() {
        return textId;
    }
}
