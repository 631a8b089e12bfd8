/*
 * Lists the app's pages, pairing each with the activity class that shows it and the screen name
 * reported to Firebase Analytics. Each constant resolves its screen-name string resource once,
 * through the application context, when the enum is first initialized. The name then stays fixed
 * for the process even if the locale changes. valueOf(Class) maps an activity class back to its
 * page by scanning the constants in declaration order.
 */
package za.co.zalbezo.dealeredit.domain;

import android.content.Context;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.activity.BaseActivity;
import za.co.zalbezo.dealeredit.ui.activity.ConditionPageActivity;
import za.co.zalbezo.dealeredit.ui.activity.DimensionsPageActivity;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.activity.FaqActivity;
import za.co.zalbezo.dealeredit.ui.activity.GroupedAdditionalFeaturesActivity;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.activity.LoginActivity;
import za.co.zalbezo.dealeredit.ui.activity.ReorderPhotosActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectCategoryActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectKeywordsActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectMainCategoryActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectPhotosActivity;
import za.co.zalbezo.dealeredit.ui.activity.SendLogActivity;
import za.co.zalbezo.dealeredit.ui.activity.ShowErrorActivity;
import za.co.zalbezo.dealeredit.ui.activity.SimpleAdditionalFeaturesActivity;

/**
 * Represents all the pages available to the app.
 */
public enum PageType {

    LOGIN(LoginActivity.class, R.string.firebase_screen_name_login),
    LISTING(ListStockItemsActivity.class, R.string.firebase_screen_name_listing),
    DETAILS(EditStockItemActivity.class, R.string.firebase_screen_name_details),
    FAQ(FaqActivity.class, R.string.firebase_screen_name_faq),
    SELECT_MAIN_CATEGORY(SelectMainCategoryActivity.class, R.string.firebase_screen_name_select_main_category),
    SELECT_CATEGORY(SelectCategoryActivity.class, R.string.firebase_screen_name_select_category),
    SELECT_PHOTO(SelectPhotosActivity.class, R.string.firebase_screen_name_select_photo),
    /**
     * Has no activity class, so valueOf(Class) never returns it and getActivityClass yields null
     * for it.
     */
    TAKE_PHOTO(null, R.string.firebase_screen_name_take_photo),
    SELECT_KEYWORD(SelectKeywordsActivity.class, R.string.firebase_screen_name_select_keyword),
    CONDITIONS(ConditionPageActivity.class, R.string.firebase_screen_name_conditions),
    DIMENSIONS(DimensionsPageActivity.class, R.string.firebase_screen_name_dimensions),
    /**
     * Shares its screen-name resource with SIMPLE_ADDITIONAL_FEATURES, so both pages report the
     * same Firebase name.
     */
    GROUPED_ADDITIONAL_FEATURES(GroupedAdditionalFeaturesActivity.class, R.string.firebase_screen_name_features),
    SIMPLE_ADDITIONAL_FEATURES(SimpleAdditionalFeaturesActivity.class, R.string.firebase_screen_name_features),
    PHOTO_REORDER(ReorderPhotosActivity.class, R.string.firebase_screen_name_photo_reorder),
    SEND_LOG(SendLogActivity.class, R.string.firebase_screen_name_send_log),
    ERROR(ShowErrorActivity.class, R.string.firebase_screen_name_error);

    private final Class<? extends BaseActivity> activityClass;
    private final String screenNameFirebase;

    PageType(final Class<? extends BaseActivity> activityClass, final int screenNameFirebaseResourceId) {
        // Runs during enum class initialization, so the application context must already be
        // available the first time any PageType is used. Every constant here passes a real
        // resource id, so each one calls getString.
        final Context appContext = DealerEditApplication.getAppContext();

        this.activityClass = activityClass;

        // Make empty string if no value given to mark as not set
        final String screenName = screenNameFirebaseResourceId == -1 ? "" : appContext.getString
                (screenNameFirebaseResourceId);
        this.screenNameFirebase = screenName;
    }

    /**
     * Overloads the built-in valueOf(String) to find the page for an activity class; for example,
     * FaqActivity.class gives FAQ. Returns null for a null argument or for a class no constant
     * uses, and returns the first match in declaration order if two constants share a class.
     */
    public static PageType valueOf(final Class<?> pageType) {
        PageType result = null;

        for (final PageType tag : values()) {
            if (pageType != null && pageType.equals(tag.getActivityClass())) {
                result = tag;
                break;
            }
        }

        return result;
    }

    public Class<? extends BaseActivity> getActivityClass() {
        return activityClass;
    }

    /**
     * Returns the screen name used by Firebase Analytics. Returns an empty string if not specified.
     */
    public String getScreenNameFirebase() {
        return screenNameFirebase;
    }
}
