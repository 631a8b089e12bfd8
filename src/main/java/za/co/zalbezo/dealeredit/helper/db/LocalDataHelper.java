/*
 * Implements ILocalDataHelper on a SQLite database that SQLiteAssetHelper ships in the app's
 * assets and opens on demand. Each method gets the readable database for a query, or the writable
 * one for an insert or delete. It then passes that database and its own arguments to a shared
 * LocalDataSupport, which runs the SQL. The only logic of its own is in getCategorySubcategories,
 * which merges several groups into one map and normalises empty subcategory lists. No method here
 * closes the database; the helper base class manages the open instance.
 */
package za.co.zalbezo.dealeredit.helper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * Helper providing access to the local SQLite database.
 * Delegates to {@link LocalDataSupport} to perform operations on the database.
 *
 */
public class LocalDataHelper extends SQLiteAssetHelper implements ILocalDataHelper {

    /**
     * Name of the database file; SQLiteAssetHelper looks for the bundled asset under this name.
     */
    private static final String DATABASE_NAME = "DEALER_EDIT.db";

    /**
     * With forced upgrade enabled, raising this number makes the library replace the device copy
     * with the bundled asset instead of running upgrade scripts. Any rows bulk-inserted since the
     * last copy are discarded.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Created together with the helper and used by every method, which passes it the open database
     * on each call.
     */
    private final LocalDataSupport localDataSupport = new LocalDataSupport();

    /**
     * The context goes to SQLiteAssetHelper, which uses it to reach the assets and the app's
     * database folder.
     */
    public LocalDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Set in the constructor, before any database is opened, so the very first open already
        // applies the forced upgrade.
        setForcedUpgrade();
    }

    // region Getter methods

    @Override
    public Map<String, Map<String, List<String>>> getMmv(CategoryGroupType categoryGroupType) {
        // The first open may copy the database out of the assets, so even a read can take
        // noticeable time on a fresh install.
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getMakeModelVariants(db, categoryGroupType);
    }

    @Override
    public List<String> getCommonStockMetadata(CategoryGroupType categoryGroupType, StockMetadataListType type) {
        // The type picks which StockMetadataListType list is read for the group.
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getCommonStockMetadata(db, categoryGroupType, type);
    }

    @Override
    public Map<CategoryGroupWithCategory, List<String>> getCategorySubcategories(List<CategoryGroupType> categoryGroupTypes) {
        // The result map stays empty when categoryGroupTypes is empty.
        Map<CategoryGroupWithCategory, List<String>> dao = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Each group is queried separately on the same open database.
        for (CategoryGroupType categoryGroupType : categoryGroupTypes) {
            Map<String, List<String>> data = localDataSupport.getCategorySubcategories(db, categoryGroupType);
            // For one group, data maps each category name to its subcategory list.
            for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                // A list holding a single null item means there are no subcategories,
                // so it is replaced by an empty list
                List<String> list = entry.getValue();
                // Only a one-item list whose item is null is replaced: [null] becomes [], while
                // [x] or [null, x] are kept as they are.
                if (list.size() == 1 && list.get(0) == null) {
                    list = new ArrayList<>();
                }
                dao.put(new CategoryGroupWithCategory(categoryGroupType, entry.getKey()), list);
            }
        }
        // Keys combine the group and the category name; since this is a HashMap, its iteration
        // order is not defined.
        return dao;
    }

    @Override
    public List<String> getSubcategories(CategoryGroupType categoryGroupType, String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getSubcategories(db, categoryGroupType, category);
    }

    @Override
    public List<String> getFeatures(CategoryGroupType categoryGroupType, String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getFeatures(db, categoryGroupType, category);
    }

    @Override
    public Map<ConditionGroup, List<Condition>> getConditions(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getConditions(db, categoryGroupType);
    }

    @Override
    public Map<StockMetadataFieldType, String> getFieldDefaultValues(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getFieldDefaultValues(db, categoryGroupType);
    }

    @Override
    public List<String> getAutoSuggestKeywords() {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getAutoSuggestKeywords(db);
    }

    @Override
    public List<String> getSuggestedKeywords(CategoryGroupType categoryGroupType, String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        return localDataSupport.getSuggestedKeywords(db, categoryGroupType, category);
    }

    // endregion

    // region Bulk insert methods

    @Override
    public void bulkInsertMmv(CategoryGroupType categoryGroupType, List<List<String>> mmvData) {
        // Writes need the writable database, and every insert and delete below follows the same
        // open-then-delegate pattern. No transaction is opened at this level.
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertMmv(db, categoryGroupType, mmvData);
    }

    @Override
    public void bulkInsertCommonStockMetadata(CategoryGroupType categoryGroupType, StockMetadataListType type, List<String> data) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike the other inserts, data is a flat list scoped by a StockMetadataListType.
        localDataSupport.bulkInsertCommonStockMetadata(db, categoryGroupType, type, data);
    }

    @Override
    public void bulkInsertCategorySubcategory(CategoryGroupType categoryGroupType, List<List<String>> categorySubcategoryData) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertCategorySubcategory(db, categoryGroupType, categorySubcategoryData);
    }

    @Override
    public void bulkInsertFeature(CategoryGroupType categoryGroupType, List<List<String>> featureData) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertFeature(db, categoryGroupType, featureData);
    }


    @Override
    public void bulkInsertCondition(CategoryGroupType categoryGroupType, List<List<String>> conditionData) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertCondition(db, categoryGroupType, conditionData);
    }

    @Override
    public void bulkInsertDefaultValue(CategoryGroupType categoryGroupType, List<List<String>> defaultValueData) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertDefaultValue(db, categoryGroupType, defaultValueData);
    }

    @Override
    public void bulkInsertAutoSuggestKeywords(List<String> autoSuggestKeywordData) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The only insert without a group, because auto-suggest keywords form one shared set.
        localDataSupport.bulkInsertAutoSuggestKeywords(db, autoSuggestKeywordData);
    }

    @Override
    public void bulkInsertSuggestedKeywords(CategoryGroupType categoryGroupType, List<List<String>> suggestedKeywordData) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.bulkInsertSuggestedKeywords(db, categoryGroupType, suggestedKeywordData);
    }

    // endregion

    // region Delete methods

    @Override
    public void deleteMmv(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.deleteMmv(db, categoryGroupType);
    }

    @Override
    public void deleteCommonStockMetadata(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Takes no StockMetadataListType, so it cannot narrow the delete to one list type.
        localDataSupport.deleteCommonStockMetadata(db, categoryGroupType);
    }

    @Override
    public void deleteCategory(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.deleteCategory(db, categoryGroupType);
    }

    @Override
    public void deleteFeature(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.deleteFeature(db, categoryGroupType);
    }

    @Override
    public void deleteCondition(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.deleteCondition(db, categoryGroupType);
    }

    @Override
    public void deleteFieldDefaultValues(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        localDataSupport.deleteFieldDefaultValues(db, categoryGroupType);
    }

    @Override
    public void deleteAutoSuggestKeywords() {
        SQLiteDatabase db = this.getWritableDatabase();
        // No group argument, matching bulkInsertAutoSuggestKeywords.
        localDataSupport.deleteAutoSuggestKeywords(db);
    }

    @Override
    public void deleteSuggestedKeywords(CategoryGroupType categoryGroupType) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes one group's suggested keywords, the counterpart of bulkInsertSuggestedKeywords.
        localDataSupport.deleteSuggestedKeywords(db, categoryGroupType);
    }

    // endregion

}
