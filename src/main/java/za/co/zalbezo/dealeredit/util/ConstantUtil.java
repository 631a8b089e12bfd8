/*
 * Holds string keys shared across the app, each equal to its own constant name, so a value stored
 * under one can be read back with the same constant; the private constructor blocks instantiation.
 */
package za.co.zalbezo.dealeredit.util;

public final class ConstantUtil {

    public static final String PARCELABLE_MAIN_CATEGORY_TYPE = "PARCELABLE_MAIN_CATEGORY_TYPE";
    public static final String PARCELABLE_CATEGORY = "PARCELABLE_CATEGORY";
    public static final String PARCELABLE_CATEGORY_GROUP_TYPE = "PARCELABLE_CATEGORY_GROUP_TYPE";
    public static final String PARCELABLE_STOCK_ITEM_FEATURES = "PARCELABLE_STOCK_ITEM_FEATURES";
    public static final String PARCELABLE_STOCK_ITEM_CONDITIONS = "PARCELABLE_STOCK_ITEM_CONDITIONS";
    public static final String PARCELABLE_STOCK_ITEM_KEYWORDS = "PARCELABLE_STOCK_ITEM_KEYWORDS";
    public static final String PARCELABLE_STOCK_ITEM_SELLER_COMMENTS = "PARCELABLE_STOCK_ITEM_SELLER_COMMENTS";

    private ConstantUtil() {
    }

}
