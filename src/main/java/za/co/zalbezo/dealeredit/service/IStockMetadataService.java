/*
 * Holds stock metadata, MMV data and auto-suggest keywords. The update methods and the
 * last-update-date lookups can throw NoNetworkException or ServiceFailureException, so they reach
 * a remote service, while the getters declare no checked exceptions. The update and
 * last-update-date methods work per category group, and the dates come back as a map keyed by
 * group.
 */
package za.co.zalbezo.dealeredit.service;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

public interface IStockMetadataService {

    void updateAutoSuggestKeywords()
            throws NoNetworkException, ServiceFailureException;

    void updateStockMetadata(List<CategoryGroupType> categoryGroupTypes) throws NoNetworkException, ServiceFailureException;

    Map<CategoryGroupType, Long> getStockMetadataLastUpdateDates()
            throws NoNetworkException, ServiceFailureException;

    void updateMmv(List<CategoryGroupType> categoryGroupTypes) throws NoNetworkException, ServiceFailureException;

    Map<CategoryGroupType, Long> getMmvLastUpdateDates()
            throws NoNetworkException, ServiceFailureException;

    /**
     * Keys pair a category group with a category, and values are that category's subcategory
     * names.
     */
    Map<CategoryGroupWithCategory, List<String>> getCategorySubcategories(
            List<CategoryGroupType> categoryGroupTypes);

    Map<ConditionGroup, List<Condition>> getConditions(CategoryGroupType type);

    /**
     * MMV data for one category group, as a two-level map ending in string lists.
     */
    Map<String, Map<String, List<String>>> getMmv(CategoryGroupType type);

    List<String> getSubcategories(CategoryGroupType categoryGroupType, String makeName);

    List<String> getCommonStockMetadata(
            CategoryGroupType categoryGroupType,
            StockMetadataListType stockMetadataListType);

    List<String> getFeatures(CategoryGroupType categoryGroupType, String vehicleBodyType);

    Map<StockMetadataFieldType, String> getFieldDefaultValues(CategoryGroupType categoryGroupType);

    List<String> getAutoSuggestKeywords();

    /**
     * Unlike getAutoSuggestKeywords, this filters by category group and a query string.
     */
    List<String> getSuggestedKeywords(CategoryGroupType categoryGroupType, String query);
}
