/*
 * Turns raw stock-metadata and make/model/variant responses into the lookup structures the app
 * works with. convertStockMetadata walks a channel → category map, resolves each pair to a
 * CategoryGroupType and fills six per-group tables of a StockMetadataMap: common lists,
 * category/subcategory, features, conditions, default values and keyword suggestions. Private
 * converters build these tables, copying lists and dropping entries whose key or value is null.
 * convertMmvResponse separately reduces the nested make/model/variant response to make → model →
 * variant names. The class keeps no mutable state, and one shared instance is created lazily
 * through a holder class.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataMap;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MmvDetailsResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MmvResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.Sequence;
import za.co.zalbezo.dealeredit.service.domain.rest.response.StockMetadata;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

public final class StockMetadataConverter {
    private static final String TAG = "StockMetadataConverter";
    /**
     * Minimum length of a raw condition row, which holds the value, the UI label and the base
     * points in that order; shorter rows are dropped.
     */
    private static final int CONDITION_VALUE_LIST_SIZE = 3;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance runs, and class initialisation
     * guarantees it is constructed once even across threads.
     */
    private static class InstanceHolder {
        private static final StockMetadataConverter INSTANCE = new StockMetadataConverter();
    }

    public static StockMetadataConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StockMetadataConverter() {
    }

    /**
     * Returns an empty StockMetadataMap for null input. Channels that ChannelType does not
     * recognise, or whose category map is null, are skipped. Each category value is dereferenced
     * by the converters, so it must be non-null. If two server categories resolve to the same
     * CategoryGroupType, the later one in iteration order replaces the earlier one in all six
     * tables.
     */
    public StockMetadataMap convertStockMetadata(Map<String, Map<String, StockMetadata>> channelMetadata) {
        StockMetadataMap stockMetadataMap = new StockMetadataMap();
        if (channelMetadata != null) {
            for (Map.Entry<String, Map<String, StockMetadata>> channel : channelMetadata.entrySet()) {
                ChannelType channelType = ChannelType.fromNameOnServer(channel.getKey());
                Map<String, StockMetadata> category = channel.getValue();

                if (channelType != null && category != null) {
                    for (Map.Entry<String, StockMetadata> cat : category.entrySet()) {
                        // Category names are resolved together with their channel type, not on
                        // their own.
                        CategoryGroupType categoryGroupType = CategoryGroupType.fromNameOnServer(channelType, cat.getKey());
                        StockMetadata rawStockMetadata = cat.getValue();

                        stockMetadataMap.getCommonData().put(categoryGroupType, convertCommonMetadataList(rawStockMetadata));
                        stockMetadataMap.getCategorySubcategory().put(categoryGroupType, convertCategorySubcategory(rawStockMetadata));
                        stockMetadataMap.getFeature().put(categoryGroupType, convertFeature(rawStockMetadata));
                        stockMetadataMap.getCondition().put(categoryGroupType, convertCondition(rawStockMetadata));
                        stockMetadataMap.getDefaultValue().put(categoryGroupType, convertDefaultValue(rawStockMetadata));
                        stockMetadataMap.getSuggestedKeywords().put(categoryGroupType, convertSuggestedKeyword(rawStockMetadata));
                    }
                }
            }
        }
        return stockMetadataMap;
    }

    /**
     * Returns an empty ordered map when the response or its mmv map is null. Only the keys of the
     * nested maps are kept, and the MmvDetailsResponse lists under each variant are discarded.
     * LinkedHashMap keeps the response's iteration order at every level.
     */
    public Map<String, Map<String, List<String>>> convertMmvResponse(MmvResponse rawMmv) {
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<>();

        if (rawMmv != null) {
            Map<String, Map<String, Map<String, List<MmvDetailsResponse>>>> makes = rawMmv.getMmv();
            if (makes != null) {
                convertMakes(rawMmv, result);
            }
        }
        return result;
    }

    /**
     * The caller guarantees that getMmv() is non-null. A make whose model map is null is left out
     * entirely, while a make name that TextUtil.isEmpty reports as empty is kept under a null key.
     */
    private void convertMakes(MmvResponse rawMmv, Map<String, Map<String, List<String>>> result) {
        Map<String, Map<String, Map<String, List<MmvDetailsResponse>>>> makes = rawMmv.getMmv();
        for (Map.Entry<String, Map<String, Map<String, List<MmvDetailsResponse>>>> rawMakeObj : makes.entrySet()) {
            String make = TextUtil.isEmpty(rawMakeObj.getKey()) ? null : rawMakeObj.getKey();

            Map<String, Map<String, List<MmvDetailsResponse>>> rawMmvDetailsModel = rawMakeObj.getValue();
            if (rawMmvDetailsModel != null) {
                Map<String, List<String>> models = new LinkedHashMap<>();
                // The empty model map is registered before it is filled because convertModels
                // writes into this same instance.
                result.put(make, models);

                convertModels(rawMmvDetailsModel, models);
            }
        }
    }

    /**
     * Applies the same rules one level down: a null variant map drops the model, and an empty
     * model name becomes a null key.
     */
    private void convertModels(Map<String, Map<String, List<MmvDetailsResponse>>> rawMmvDetailsModels, Map<String, List<String>> models) {
        for (Map.Entry<String, Map<String, List<MmvDetailsResponse>>> rawModelObj : rawMmvDetailsModels.entrySet()) {
            String modelName = TextUtil.isEmpty(rawModelObj.getKey()) ? null : rawModelObj.getKey();

            Map<String, List<MmvDetailsResponse>> rawVariants = rawModelObj.getValue();
            if (rawVariants != null) {
                List<String> variants = new ArrayList<>();
                models.put(modelName, variants);

                convertVariants(rawVariants, variants);
            }
        }
    }

    /**
     * Each variant key becomes one list entry, including empty ones stored as null, so the list is
     * as long as the response's variant map.
     */
    private void convertVariants(Map<String, List<MmvDetailsResponse>> rawVariants, List<String> variants) {
        for (Map.Entry<String, List<MmvDetailsResponse>> rawVariantObj : rawVariants.entrySet()) {
            String variantName = TextUtil.isEmpty(rawVariantObj.getKey()) ? null : rawVariantObj.getKey();
            variants.add(variantName);
        }
    }

    /**
     * Produces a list for every StockMetadataListType put here, so lookups for these keys always
     * find a list. A field missing from the response gives an empty list rather than no entry.
     * Plain string lists are copied, and Sequence fields are expanded into every number in their
     * range.
     */
    private Map<StockMetadataListType, List<String>> convertCommonMetadataList(StockMetadata rawStockMetadata) {
        Map<StockMetadataListType, List<String>> result = new HashMap<>();
        result.put(StockMetadataListType.AXEL,
                generateList(rawStockMetadata.getAxel()));
        result.put(StockMetadataListType.BODY_TYPE,
                generateList(rawStockMetadata.getBodyType()));
        result.put(StockMetadataListType.COLOUR,
                generateList(rawStockMetadata.getColour()));
        result.put(StockMetadataListType.DOORS,
                generateSequenceList(rawStockMetadata.getDoors()));
        result.put(StockMetadataListType.FUEL_TYPE,
                generateList(rawStockMetadata.getFuelType()));
        result.put(StockMetadataListType.LAST_RWC_YEARS,
                generateSequenceList(rawStockMetadata.getLastRwcYears()));
        result.put(StockMetadataListType.OPERATING_TYPE,
                generateList(rawStockMetadata.getOperatingType()));
        result.put(StockMetadataListType.OWNERS,
                generateSequenceList(rawStockMetadata.getOwners()));
        result.put(StockMetadataListType.PRICE_SUFFIX_FOR_RENTAL,
                generateList(rawStockMetadata.getPriceSuffixForRental()));
        result.put(StockMetadataListType.PRICE_SUFFIX_FOR_SALE,
                generateList(rawStockMetadata.getPriceSuffixForSale()));
        result.put(StockMetadataListType.SERVICE_HISTORY,
                generateList(rawStockMetadata.getServiceHistory()));
        result.put(StockMetadataListType.TRAILER_AXLES,
                generateSequenceList(rawStockMetadata.getTrailerAxles()));
        result.put(StockMetadataListType.TRANSMISSION,
                generateList(rawStockMetadata.getTransmission()));
        result.put(StockMetadataListType.TRANSMISSION_DRIVE,
                generateList(rawStockMetadata.getTransmissionDrive()));
        // Engine capacity and mileage units come from app string resources, not from the response,
        // as fixed-size single-element lists from Arrays.asList.
        result.put(StockMetadataListType.UNIT_ENGINE_CAPACITY,
                Arrays.asList(DealerEditApplication.getAppContext().getString(R.string.edit_stock_item_engine_capacity_unit)));
        result.put(StockMetadataListType.UNIT_ENGINE_POWER,
                generateList(rawStockMetadata.getUnitEnginePower()));
        result.put(StockMetadataListType.UNIT_LENGTH,
                generateList(rawStockMetadata.getUnitLength()));
        result.put(StockMetadataListType.UNIT_MILEAGE,
                Arrays.asList(DealerEditApplication.getAppContext().getString(R.string.edit_stock_item_mileage_unit)));
        result.put(StockMetadataListType.UNIT_VOLUME,
                generateList(rawStockMetadata.getUnitVolume()));
        result.put(StockMetadataListType.UNIT_WEIGHT,
                generateList(rawStockMetadata.getUnitWeight()));
        result.put(StockMetadataListType.UNIT_WARRANTY_REMAINING,
                generateList(rawStockMetadata.getUnitWarrantyRemaining()));
        result.put(StockMetadataListType.WHEELBASE_TYPE,
                generateList(rawStockMetadata.getWheelbaseType()));
        result.put(StockMetadataListType.YEARS,
                generateSequenceList(rawStockMetadata.getYears()));
        return result;
    }

    /**
     * Copies each category's subcategory list into a new ArrayList in response order, skipping
     * entries whose name or list is null; a null map gives an empty result.
     */
    private Map<String, List<String>> convertCategorySubcategory(StockMetadata rawStockMetadata) {
        Map<String, List<String>> result = new LinkedHashMap<>();

        Map<String, List<String>> rawCategorySubcategory = rawStockMetadata.getCategorySubcategory();
        if (rawCategorySubcategory != null) {
            for (Map.Entry<String, List<String>> rawCategory : rawCategorySubcategory.entrySet()) {
                String categoryName = rawCategory.getKey();
                List<String> subcategoryNames = rawCategory.getValue();
                if (categoryName != null && subcategoryNames != null) {
                    result.put(categoryName, new ArrayList<>(subcategoryNames));
                }
            }
        }
        return result;
    }

    /**
     * Uses the same copy-and-skip rules as convertCategorySubcategory, applied to feature groups.
     */
    private Map<String, List<String>> convertFeature(StockMetadata rawStockMetadata) {
        Map<String, List<String>> result = new LinkedHashMap<>();

        Map<String, List<String>> rawFeatures = rawStockMetadata.getFeature();
        if (rawFeatures != null) {
            for (Map.Entry<String, List<String>> rawFeature : rawFeatures.entrySet()) {
                String featureCategory = rawFeature.getKey();
                List<String> featureNames = rawFeature.getValue();
                if (featureCategory != null && featureNames != null) {
                    result.put(featureCategory, new ArrayList<>(featureNames));
                }
            }
        }
        return result;
    }

    /**
     * Groups that ConditionGroup does not recognise, or that have a null row list, are omitted.
     * Bad rows are dropped one by one, so a group can end up with an empty list. If two server
     * keys resolve to the same group, only the later one's conditions remain.
     */
    private Map<ConditionGroup, List<Condition>> convertCondition(StockMetadata rawStockMetadata) {
        Map<ConditionGroup, List<Condition>> result = new LinkedHashMap<>();

        Map<String, List<List<String>>> rawConditions = rawStockMetadata.getCondition();
        if (rawConditions != null) {
            for (Map.Entry<String, List<List<String>>> conditionShown : rawConditions.entrySet()) {
                ConditionGroup conditionGroup = ConditionGroup.fromNameOnServer(conditionShown.getKey());
                List<List<String>> rawConditionValues = conditionShown.getValue();

                if (conditionGroup != null && rawConditionValues != null) {
                    List<Condition> conditions = new ArrayList<>();

                    for (List<String> rawConditionValue : rawConditionValues) {
                        Condition condition = convertCondition(conditionGroup, rawConditionValue);
                        if (condition != null) {
                            conditions.add(condition);
                        }
                    }
                    result.put(conditionGroup, conditions);
                }
            }
        }
        return result;
    }

    /**
     * Reads a row by position: 0 is the stored value, 1 the UI label and 2 the base points as a
     * decimal string. ["GOOD", "Good", "10"] gives a Condition with 10 points, while ["GOOD",
     * "Good"] or ["GOOD", "Good", "ten"] returns null. Elements after the third are ignored.
     */
    private Condition convertCondition(ConditionGroup conditionGroup, List<String> rawConditionValue) {
        Condition condition = null;
        try {
            if (rawConditionValue.size() >= CONDITION_VALUE_LIST_SIZE) {
                String conditionValue = rawConditionValue.get(0);
                String conditionUiValue = rawConditionValue.get(1);
                Integer conditionBasePoints = Integer.valueOf(rawConditionValue.get(2));
                condition = new Condition(conditionGroup, conditionValue, conditionUiValue, conditionBasePoints);
            }
        } catch (NumberFormatException e) {
            LogUtil.w(TAG, "Condition value is not a valid Integer! Condition is ignored. ('" + rawConditionValue + "')");
        }

        return condition;
    }

    /**
     * Each StockMetadataFieldType extracts its own default from the raw metadata. Types that
     * return null get no entry, so a missing key means no default. Entries follow the enum's
     * declaration order.
     */
    private Map<StockMetadataFieldType, String> convertDefaultValue(StockMetadata rawStockMetadata) {
        Map<StockMetadataFieldType, String> result = new LinkedHashMap<>();

        for (StockMetadataFieldType fieldType : StockMetadataFieldType.values()) {
            String defaultValue = fieldType.getDefaultValue(rawStockMetadata);
            if (defaultValue != null) {
                result.put(fieldType, defaultValue);
            }
        }
        return result;
    }

    /**
     * Copies the keyword-suggestion lists per key, with the same null-skipping and copying rules
     * as the feature converter.
     */
    private Map<String, List<String>> convertSuggestedKeyword(StockMetadata rawStockMetadata) {
        Map<String, List<String>> result = new LinkedHashMap<>();

        Map<String, List<String>> rawKeywordSuggestion = rawStockMetadata.getKeywordSuggestion();
        if (rawKeywordSuggestion != null) {
            for (Map.Entry<String, List<String>> keyword : rawKeywordSuggestion.entrySet()) {
                String keywordCond = keyword.getKey();
                List<String> keywords = keyword.getValue();
                if (keywordCond != null && keywords != null) {
                    result.put(keywordCond, new ArrayList<>(keywords));
                }
            }
        }
        return result;
    }

    /**
     * Always returns a new mutable list, which is empty for null input, so callers never hold the
     * response's own list.
     */
    private List<String> generateList(List<String> rawList) {
        List<String> result = new ArrayList<>();
        if (rawList != null) {
            result.addAll(rawList);
        }
        return result;
    }

    /**
     * Expands a Sequence into every integer from first to last inclusive, counting up when first <
     * last and down otherwise. For first 2020 and last 2017 the result is "2020", "2019", "2018",
     * "2017". Equal bounds take the descending branch and give one element. A null sequence or
     * null bound gives an empty list.
     */
    private List<String> generateSequenceList(Sequence rawSequence) {
        List<String> result = new ArrayList<>();
        if (rawSequence != null && rawSequence.getFirst() != null && rawSequence.getLast() != null) {
            if (rawSequence.getFirst() < rawSequence.getLast()) {
                for (int i = rawSequence.getFirst(); i <= rawSequence.getLast(); i++) {
                    result.add(TextUtil.toString(i));
                }
            } else {
                for (int i = rawSequence.getFirst(); i >= rawSequence.getLast(); i--) {
                    result.add(TextUtil.toString(i));
                }
            }
        }
        return result;
    }
}
