/*
 * Declares the offline database operations in three groups: reads, bulk inserts and deletes. Most
 * methods take one CategoryGroupType, getCategorySubcategories takes several, and the auto-suggest
 * keyword methods take none because they cover one shared set. Most bulk inserts take rows as
 * lists of strings, and this interface does not fix their column layout.
 */
package za.co.zalbezo.dealeredit.helper.db;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * Interface to facilitate the storage and retrieval of data in the local/offline database.
 */
public interface ILocalDataHelper {

    // region Getter methods

    Map<String, Map<String, List<String>>> getMmv(CategoryGroupType categoryGroupType);

    /**
     * Keyed by both the group and a StockMetadataListType, whereas the matching delete takes only
     * the group.
     */
    List<String> getCommonStockMetadata(CategoryGroupType categoryGroupType, StockMetadataListType type);

    /**
     * Reads several groups at once; each key pairs a group with one category name.
     */
    Map<CategoryGroupWithCategory, List<String>> getCategorySubcategories(List<CategoryGroupType> categoryGroupTypes);

    List<String> getSubcategories(CategoryGroupType categoryGroupType, String category);

    List<String> getFeatures(CategoryGroupType categoryGroupType, String category);

    /**
     * Conditions come back grouped under their ConditionGroup.
     */
    Map<ConditionGroup, List<Condition>> getConditions(CategoryGroupType categoryGroupType);

    Map<StockMetadataFieldType, String> getFieldDefaultValues(CategoryGroupType categoryGroupType);

    List<String> getAutoSuggestKeywords();

    List<String> getSuggestedKeywords(CategoryGroupType categoryGroupType, String make);

    // endregion

    // region Bulk insert methods

    void bulkInsertMmv(CategoryGroupType categoryGroupType, List<List<String>> mmvData);

    /**
     * Takes a flat list with one value per entry, unlike the row lists of most other inserts.
     */
    void bulkInsertCommonStockMetadata(CategoryGroupType categoryGroupType, StockMetadataListType type, List<String> data);

    void bulkInsertCategorySubcategory(CategoryGroupType categoryGroupType, List<List<String>> categorySubcategoryData);

    void bulkInsertFeature(CategoryGroupType categoryGroupType, List<List<String>> featureData);

    void bulkInsertCondition(CategoryGroupType categoryGroupType, List<List<String>> conditionData);

    void bulkInsertDefaultValue(CategoryGroupType categoryGroupType, List<List<String>> defaultValueData);

    /**
     * Also a flat list, and the only insert that has no group argument.
     */
    void bulkInsertAutoSuggestKeywords(List<String> autoSuggestKeywordData);

    void bulkInsertSuggestedKeywords(CategoryGroupType categoryGroupType, List<List<String>> suggestedKeywordData);

    // endregion

    // region Delete methods

    void deleteMmv(CategoryGroupType categoryGroupType);

    void deleteCommonStockMetadata(CategoryGroupType categoryGroupType);

    void deleteCategory(CategoryGroupType categoryGroupType);

    void deleteFeature(CategoryGroupType categoryGroupType);

    void deleteCondition(CategoryGroupType categoryGroupType);

    void deleteFieldDefaultValues(CategoryGroupType categoryGroupType);

    /**
     * The only delete without a group argument, matching the shared auto-suggest keyword set.
     */
    void deleteAutoSuggestKeywords();

    void deleteSuggestedKeywords(CategoryGroupType categoryGroupType);

    // endregion

}
