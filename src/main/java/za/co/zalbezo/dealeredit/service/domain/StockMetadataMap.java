/*
 * Holds one map per kind of downloaded metadata, each keyed by category group. Every getter
 * returns the live map itself, not a copy. Callers therefore add groups and entries directly, and
 * anyone holding this object sees those changes.
 */
package za.co.zalbezo.dealeredit.service.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * Downloaded stock metadata, each part keyed by category group. All maps exist from the start and
 * are filled in place.
 */
public class StockMetadataMap {

    /**
     * For each group, the value list of each StockMetadataListType.
     */
    private final Map<CategoryGroupType, Map<StockMetadataListType, List<String>>> commonData = new HashMap<>();
    /**
     * For each group, a string key mapped to a list of strings; the same shape is used by feature
     * and suggestedKeywords.
     */
    private final Map<CategoryGroupType, Map<String, List<String>>> categorySubcategory = new HashMap<>();
    private final Map<CategoryGroupType, Map<String, List<String>>> feature = new HashMap<>();
    /**
     * For each group, the conditions gathered under their ConditionGroup.
     */
    private final Map<CategoryGroupType, Map<ConditionGroup, List<Condition>>> condition = new HashMap<>();
    /**
     * For each group, at most one default string per form field, because a map key holds only one
     * value.
     */
    private final Map<CategoryGroupType, Map<StockMetadataFieldType, String>> defaultValue = new HashMap<>();
    /**
     * The outer maps are HashMaps, so iterating over the groups gives no fixed order.
     */
    private final Map<CategoryGroupType, Map<String, List<String>>> suggestedKeywords = new HashMap<>();

    public Map<CategoryGroupType, Map<StockMetadataListType, List<String>>> getCommonData() {
        return commonData;
    }

    public Map<CategoryGroupType, Map<String, List<String>>> getCategorySubcategory() {
        return categorySubcategory;
    }

    public Map<CategoryGroupType, Map<String, List<String>>> getFeature() {
        return feature;
    }

    public Map<CategoryGroupType, Map<ConditionGroup, List<Condition>>> getCondition() {
        return condition;
    }

    public Map<CategoryGroupType, Map<StockMetadataFieldType, String>> getDefaultValue() {
        return defaultValue;
    }

    public Map<CategoryGroupType, Map<String, List<String>>> getSuggestedKeywords() {
        return suggestedKeywords;
    }
}
