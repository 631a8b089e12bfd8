/*
 * Stores app settings and sync timestamps as shared preferences through PreferenceUtil, one key
 * per value. Each setting has a getter that passes a fallback for a missing value and a setter
 * that writes it. The two per-group dates build their keys from a fixed prefix plus the group's
 * channel and group server names, so each category group keeps its own value. The single instance
 * holds no state of its own; all data lives in the preference store.
 */
package za.co.zalbezo.dealeredit.helper;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.util.PreferenceUtil;

/**
 * Shared preference helper to facilitate CRUD operations on shared preferences.
 *
 */
public final class PreferenceHelper {

    /**
     * Execution dates are plain longs whose unit is set by the callers; -1 is passed as the
     * fallback for a key that was never written.
     */
    private static final String KEY_LAST_EXECUTION_DATE_GET_MINIMUM_REQUIRED_VERSION_CODE =
            "LAST_EXECUTION_DATE_GET_MINIMUM_REQUIRED_VERSION_CODE";

    private static final String KEY_LAST_EXECUTION_DATE_UPDATE_MMV =
            "LAST_EXECUTION_DATE_UPDATE_MMV";

    private static final String KEY_LAST_EXECUTION_DATE_UPDATE_STOCK_METADATA =
            "LAST_EXECUTION_DATE_UPDATE_STOCK_METADATA";

    private static final String KEY_LAST_EXECUTION_DATE_UPDATE_AUTO_SUGGEST_KEYWORD =
            "LAST_EXECUTION_DATE_UPDATE_AUTO_SUGGEST_KEYWORD";

    /**
     * These are prefixes rather than full keys; getCategoryGroupPrefKeySuffix supplies the rest
     * for each category group.
     */
    private static final String KEY_LAST_UPDATE_DATE_MMV_PREFIX =
            "LAST_UPDATE_DATE_MMV_";

    private static final String KEY_LAST_UPDATE_DATE_STOCK_METADATA_PREFIX =
            "LAST_UPDATE_DATE_STOCK_METADATA_";

    private static final String KEY_LOGIN_USERNAME = "LOGIN_USERNAME";

    private static final String KEY_AUTO_LOGIN = "AUTOLOGIN";

    private static final String KEY_DEALER_ID = "DEALER_ID ";

    private static final String KEY_ACCESS_KEY = "ACCESS_KEY";

    private static final String KEY_SELECTED_STOCK_LIST_FILTER = "SELECTED_STOCK_LIST_FILTER";

    private static final String KEY_SELECTED_STOCK_LIST_SORT = "SELECTED_STOCK_LIST_SORT";

    private static final String KEY_SCAN_DIALOG_SHOWN = "SCAN_DIALOG_SHOWN";

    private static final String KEY_PERMISSION_DENIED_PERMANENTLY = "PERMISSION_DENIED_PERMANENTLY";

    private static final String DEFAULT_STRING_VALUE = "";

    /**
     * Fallback for number reads; getDealerId also treats this value as the marker for no dealer.
     */
    private static final int DEFAULT_NUMBER_VALUE = -1;

    private PreferenceHelper() {
        // Singleton
    }

    public static PreferenceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long getLastExecutionDateGetMinimumRequiredVersionCode() {
        return PreferenceUtil.getLong(KEY_LAST_EXECUTION_DATE_GET_MINIMUM_REQUIRED_VERSION_CODE, DEFAULT_NUMBER_VALUE);
    }

    public void setLastExecutionDateGetMinimumRequiredVersionCode(long value) {
        PreferenceUtil.putLong(KEY_LAST_EXECUTION_DATE_GET_MINIMUM_REQUIRED_VERSION_CODE, value);
    }

    public long getLastExecutionDateUpdateMmv() {
        return PreferenceUtil.getLong(KEY_LAST_EXECUTION_DATE_UPDATE_MMV, DEFAULT_NUMBER_VALUE);
    }

    public void setLastExecutionDateUpdateMmv(long value) {
        PreferenceUtil.putLong(KEY_LAST_EXECUTION_DATE_UPDATE_MMV, value);
    }

    public long getLastExecutionDateUpdateStockMetadata() {
        return PreferenceUtil.getLong(KEY_LAST_EXECUTION_DATE_UPDATE_STOCK_METADATA, DEFAULT_NUMBER_VALUE);
    }

    public void setLastExecutionDateUpdateStockMetadata(long value) {
        PreferenceUtil.putLong(KEY_LAST_EXECUTION_DATE_UPDATE_STOCK_METADATA, value);
    }

    public long getLastExecutionDateUpdateAutoSuggestKeyword() {
        return PreferenceUtil.getLong(KEY_LAST_EXECUTION_DATE_UPDATE_AUTO_SUGGEST_KEYWORD, DEFAULT_NUMBER_VALUE);
    }

    public void setLastExecutionDateUpdateAutoSuggestKeyword(long value) {
        PreferenceUtil.putLong(KEY_LAST_EXECUTION_DATE_UPDATE_AUTO_SUGGEST_KEYWORD, value);
    }

    public long getLastUpdateDateMmv(CategoryGroupType categoryGroupType) {
        return PreferenceUtil.getLong(KEY_LAST_UPDATE_DATE_MMV_PREFIX + getCategoryGroupPrefKeySuffix(categoryGroupType), DEFAULT_NUMBER_VALUE);
    }

    public void setLastUpdateDateMmv(CategoryGroupType categoryGroupType, long value) {
        PreferenceUtil.putLong(KEY_LAST_UPDATE_DATE_MMV_PREFIX + getCategoryGroupPrefKeySuffix(categoryGroupType), value);
    }

    public long getLastUpdateDateStockMetadata(CategoryGroupType categoryGroupType) {
        return PreferenceUtil.getLong(KEY_LAST_UPDATE_DATE_STOCK_METADATA_PREFIX + getCategoryGroupPrefKeySuffix(categoryGroupType), DEFAULT_NUMBER_VALUE);
    }

    public void setLastUpdateDateStockMetadata(CategoryGroupType categoryGroupType, long value) {
        PreferenceUtil.putLong(KEY_LAST_UPDATE_DATE_STOCK_METADATA_PREFIX + getCategoryGroupPrefKeySuffix(categoryGroupType), value);
    }

    /**
     * The suffix is the channel server name, an underscore, then the group server name, so for
     * channel C and group G the MMV date key is LAST_UPDATE_DATE_MMV_C_G. A null group throws
     * NullPointerException here.
     */
    private String getCategoryGroupPrefKeySuffix(CategoryGroupType categoryGroupType) {
        return categoryGroupType.getChannelType().getNameOnServer() + "_" + categoryGroupType.getNameOnServer();
    }

    /**
     * Falls back to an empty string when no username was saved.
     */
    public String getLoginUsername() {
        return PreferenceUtil.getString(KEY_LOGIN_USERNAME, DEFAULT_STRING_VALUE);
    }

    public void setLoginUsername(String loginUsername) {
        PreferenceUtil.putString(KEY_LOGIN_USERNAME, loginUsername);
    }

    public boolean isAutoLogin() {
        // Falls back to true, so a user who never set the option counts as auto-login;
        // containsAutoLogin tells a stored value apart from this fallback.
        return PreferenceUtil.getBoolean(KEY_AUTO_LOGIN, true);
    }

    public void setAutoLogin(boolean autoLogin) {
        PreferenceUtil.putBoolean(KEY_AUTO_LOGIN, autoLogin);
    }

    public boolean containsAutoLogin() {
        return PreferenceUtil.contains(KEY_AUTO_LOGIN);
    }

    public Integer getDealerId() {
        // A stored -1 is read back as null, so a dealer id of -1 and no stored id look the same to
        // callers.
        int dealerId = PreferenceUtil.getInt(KEY_DEALER_ID, DEFAULT_NUMBER_VALUE);
        return (dealerId == DEFAULT_NUMBER_VALUE) ? null : dealerId;
    }

    public void setDealerId(Integer dealerId) {
        // Null is written as -1, the value that getDealerId turns back into null.
        PreferenceUtil.putInt(KEY_DEALER_ID, dealerId == null ? DEFAULT_NUMBER_VALUE : dealerId);
    }

    public String getAccessKey() {
        // Unlike the other string reads, the fallback here is null rather than an empty string.
        return PreferenceUtil.getString(KEY_ACCESS_KEY, null);
    }

    public void setAccessKey(String accessKey) {
        PreferenceUtil.putString(KEY_ACCESS_KEY, accessKey);
    }

    public int getSelectedStockListFilter() {
        // Filter and sort are stored as enum ordinals, so reordering the enum constants changes
        // what saved values mean. The defaults are the ordinals of the AppConfig constants.
        return PreferenceUtil.getInt(KEY_SELECTED_STOCK_LIST_FILTER, DealerEditApplication.AppConfig.DEFAULT_FILTER.ordinal());
    }

    public int getSelectedStockListSort() {
        return PreferenceUtil.getInt(KEY_SELECTED_STOCK_LIST_SORT, DealerEditApplication.AppConfig.DEFAULT_SORT.ordinal());
    }

    /**
     * Takes sort first and filter second, the reverse of the order in which the two keys are
     * written.
     */
    public void setSelectedStockListSortAndFilterOptions(int selectedSort, int selectedFilter) {
        PreferenceUtil.putInt(KEY_SELECTED_STOCK_LIST_FILTER, selectedFilter);
        PreferenceUtil.putInt(KEY_SELECTED_STOCK_LIST_SORT, selectedSort);
    }

    /**
     * This flag and the permission flag below both default to false until set.
     */
    public boolean isScanVinDialogIsShown() {
        return PreferenceUtil.getBoolean(KEY_SCAN_DIALOG_SHOWN, false);
    }

    public void setScanVinDialogIsShown(boolean shown) {
        PreferenceUtil.putBoolean(KEY_SCAN_DIALOG_SHOWN, shown);
    }

    public boolean isPermissionDeniedPermanently() {
        return PreferenceUtil.getBoolean(KEY_PERMISSION_DENIED_PERMANENTLY, false);
    }

    public void setPermissionDeniedPermanently(boolean ignoredPermission) {
        PreferenceUtil.putBoolean(KEY_PERMISSION_DENIED_PERMANENTLY, ignoredPermission);
    }

    /**
     * This holder is loaded only when getInstance first reads INSTANCE, and JVM class
     * initialisation runs once, so exactly one helper is created without locking.
     */
    private static final class InstanceHolder {
        private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    }
}
