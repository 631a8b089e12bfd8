/*
 * Serves vehicle and stock reference data (MMV make/model lists, categories, features, conditions,
 * default field values and keywords) from a local store, and refreshes that store from a remote
 * metadata service. The public getters only read through the local data helper. The update methods
 * first download and convert a server response, then replace the stored rows for each category
 * group that came back. The last-update methods return per-category-group server timestamps for
 * one metadata kind, so callers can compare them with stored ones. One instance is shared through
 * a lazily initialised holder.
 */
package za.co.zalbezo.dealeredit.service.impl;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.helper.db.ILocalDataHelper;
import za.co.zalbezo.dealeredit.helper.db.LocalDataHelper;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.converter.StockMetadataConverter;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataMap;
import za.co.zalbezo.dealeredit.service.domain.rest.response.KeywordResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MetadataLastUpdateResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MmvLookupResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MmvResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.StockMetadataResponse;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Singleton implementation of the metadata service; the URLs and the local data helper are fixed
 * at construction and shared by every call.
 */
public final class DefaultStockMetadataService
        extends DefaultBaseRestService
        implements IStockMetadataService {

    private static final String TAG = DefaultStockMetadataService.class.getSimpleName();

    private static final String MMV_SERVICE_BASE_URL = AppConfig.MMV_SERVICE_BASE_URL;
    /**
     * Sent as the client value in every request this class builds.
     */
    private static final String CLIENT_NAME = "ANDROID_DEALER_EDIT";
    /**
     * Header name under which each request carries the value of getCorrelationId().
     */
    private static final String CORRELATION_ID_REQUEST_HEADER = "Merlin-CorrelationId";

    /**
     * Joins several channel or category group names into one query value, e.g. "a;b".
     */
    private static final String MULTI_PARAM_SEPARATOR = ";";

    /**
     * Placeholders inside the URL templates; each is used as a key in the params map handed to
     * assembleUrl, paired with the value that takes its place.
     */
    private static final String URL_VARIABLE_CLIENT = "{client}";
    private static final String URL_VARIABLE_CHANNEL = "{channel}";
    private static final String URL_VARIABLE_CATEGORY_GROUP = "{categoryGroup}";

    /**
     * Keys of the innermost map in the last-update response; each selects which timestamp
     * downloadMetadataLastUpdateDates returns.
     */
    private static final String META_TYPE_VEHICLE = "vehicle";
    private static final String META_TYPE_STOCK = "stock";

    private static final String URL_PART_GET_METADATA_LAST_UPDATE_TIME =
            "/lastupdate/get/v1?client=" + URL_VARIABLE_CLIENT;

    /**
     * Asks for both mmvLookup and mmv, but downloadMmv only reads getMmvLookup() from the parsed
     * response.
     */
    private static final String URL_PART_GET_MMV =
            "/metadata/get/v3?"
                    + "client=" + URL_VARIABLE_CLIENT
                    + "&channel=" + URL_VARIABLE_CHANNEL
                    + "&categoryGroup=" + URL_VARIABLE_CATEGORY_GROUP
                    + "&return=mmvLookup,mmv";

    private static final String URL_PART_GET_STOCK_METADATA_BASE =
            "/vehiclespec/attributes/get/v1?"
                    + "client=" + URL_VARIABLE_CLIENT
                    + "&channel=" + URL_VARIABLE_CHANNEL
                    + "&categoryGroup=" + URL_VARIABLE_CATEGORY_GROUP;

    private static final String URL_PART_GET_KEYWORD = "/keywordtag/get/v1?client=" + URL_VARIABLE_CLIENT;

    /**
     * Full template URLs, built once from the configured base URL; placeholders are still
     * unresolved here.
     */
    private final String urlGetMetadataLastUpdateTime;
    private final String urlGetMmv;
    private final String urlGetStockMetadata;
    private final String urlGetKeywords;

    /**
     * Backs all getters and all store methods; every read and write of local data goes through
     * this one helper.
     */
    private final ILocalDataHelper localDataHelper;

    /**
     * Private so the only instance is the holder's; it needs the application context to exist by
     * the time getInstance() is first called.
     */
    private DefaultStockMetadataService() {
        super();

        urlGetMetadataLastUpdateTime = MMV_SERVICE_BASE_URL + URL_PART_GET_METADATA_LAST_UPDATE_TIME;
        urlGetMmv = MMV_SERVICE_BASE_URL + URL_PART_GET_MMV;
        urlGetStockMetadata = MMV_SERVICE_BASE_URL + URL_PART_GET_STOCK_METADATA_BASE;
        urlGetKeywords = MMV_SERVICE_BASE_URL + URL_PART_GET_KEYWORD;

        localDataHelper = new LocalDataHelper(DealerEditApplication.getAppContext());
    }

    /**
     * The holder class is initialised on first call, and class initialisation runs once, so
     * concurrent first callers still share a single instance.
     */
    public static IStockMetadataService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // IStockMetadataService:

    @Override
    public Map<CategoryGroupType, Long> getMmvLastUpdateDates()
            throws NoNetworkException, ServiceFailureException {
        // Returns the "vehicle" timestamps, i.e. the ones relevant to MMV data.
        return downloadMetadataLastUpdateDates(META_TYPE_VEHICLE);
    }

    @Override
    public Map<CategoryGroupType, Long> getStockMetadataLastUpdateDates()
            throws NoNetworkException, ServiceFailureException {
        // Returns the "stock" timestamps, relevant to the data stored by updateStockMetadata.
        return downloadMetadataLastUpdateDates(META_TYPE_STOCK);
    }

    /**
     * This getter and the ones below read only the local store and never touch the network; they
     * see whatever the update methods last wrote.
     */
    @Override
    public Map<String, Map<String, List<String>>> getMmv(CategoryGroupType categoryGroupType) {
        return localDataHelper.getMmv(categoryGroupType);
    }

    @Override
    public List<String> getCommonStockMetadata(CategoryGroupType categoryGroupType, StockMetadataListType type) {
        return localDataHelper.getCommonStockMetadata(categoryGroupType, type);
    }

    @Override
    public Map<CategoryGroupWithCategory, List<String>> getCategorySubcategories(List<CategoryGroupType> selectedCategoryGroups) {
        return localDataHelper.getCategorySubcategories(selectedCategoryGroups);
    }

    @Override
    public List<String> getSubcategories(CategoryGroupType selectedCategoryGroup, String category) {
        return localDataHelper.getSubcategories(selectedCategoryGroup, category);
    }

    @Override
    public List<String> getFeatures(CategoryGroupType categoryGroupType, String category) {
        return localDataHelper.getFeatures(categoryGroupType, category);
    }

    @Override
    public Map<ConditionGroup, List<Condition>> getConditions(CategoryGroupType categoryGroupType) {
        return localDataHelper.getConditions(categoryGroupType);
    }

    @Override
    public Map<StockMetadataFieldType, String> getFieldDefaultValues(CategoryGroupType categoryGroupType) {
        return localDataHelper.getFieldDefaultValues(categoryGroupType);
    }

    @Override
    public List<String> getAutoSuggestKeywords() {
        return localDataHelper.getAutoSuggestKeywords();
    }

    @Override
    public List<String> getSuggestedKeywords(CategoryGroupType selectedCategoryGroup, String selectedCategory) {
        return localDataHelper.getSuggestedKeywords(selectedCategoryGroup, selectedCategory);
    }

    @Override
    public void updateMmv(List<CategoryGroupType> selectedCategoryGroups)
            throws NoNetworkException, ServiceFailureException {
        // The whole download finishes before anything is deleted, so a network or service failure
        // leaves the stored MMV data as it was.
        Map<CategoryGroupType, Map<String, Map<String, List<String>>>> mmv =
                downloadMmv(selectedCategoryGroups);
        storeMmv(mmv);
    }

    @Override
    public void updateStockMetadata(List<CategoryGroupType> selectedCategoryGroups)
            throws NoNetworkException, ServiceFailureException {
        // As with MMV, storage only starts after a successful download and conversion.
        StockMetadataMap stockMetadata = downloadStockMetadata(selectedCategoryGroups);
        storeStockMetadata(stockMetadata);
    }

    @Override
    public void updateAutoSuggestKeywords() throws NoNetworkException, ServiceFailureException {
        // Old keywords are only deleted once the new list has been downloaded.
        List<String> keywords = downloadAutoSuggestedKeywords();
        storeAutoSuggestKeywords(keywords);
    }

    // Reading data from network:

    private Map<CategoryGroupType, Long> downloadMetadataLastUpdateDates(String metaType)
            throws NoNetworkException, ServiceFailureException {
        // Category groups with no usable timestamp are simply absent, never mapped to null.
        Map<CategoryGroupType, Long> result = new HashMap<>();

        // Runs before the URL or request is built.
        checkNetworkState();

        // Getting URL:
        String url = urlGetMetadataLastUpdateTime;
        // The cast makes the value type Object so the singleton map fits Map<String, Object>.
        Map<String, Object> params = Collections.singletonMap(URL_VARIABLE_CLIENT, (Object) CLIENT_NAME);
        // Placeholders are filled before encoding, so the substituted values end up in the encoded
        // URL.
        url = assembleUrl(url, params);
        url = encodeUrl(url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader(CORRELATION_ID_REQUEST_HEADER, getCorrelationId())
                .build();

        // Executing request:
        Response response = null;
        MetadataLastUpdateResponse responseObject;
        // Any exception here, whether from the call, the status check or JSON parsing, is logged
        // and turned into ServiceFailureException.
        try {
            response = getSecureClient().newCall(request).execute();
            checkResponse(response);
            responseObject = getGson().fromJson(response.body().charStream(),
                    MetadataLastUpdateResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
            throw new ServiceFailureException();
        } finally {
            // Runs on success and failure alike; when execute() itself failed, response is still
            // null here.
            closeBody(response);
        }
        // Reaching this line means execute() returned, so response is non-null even though its
        // body has been closed.
        checkResponse(responseObject, response.code());

        // Processing response:
        for (Map.Entry<String, Map<String, Map<String, Long>>> channelGroup : responseObject.getLastUpdate().entrySet()) {

            // Server names with no matching ChannelType are skipped rather than failing the whole
            // result.
            ChannelType channelType = ChannelType.fromNameOnServer(channelGroup.getKey());
            Map<String, Map<String, Long>> categoryGroups = channelGroup.getValue();
            if ((channelType == null) || (categoryGroups == null)) {
                continue;
            }

            for (Map.Entry<String, Map<String, Long>> categoryGroup : categoryGroups.entrySet()) {

                // A category group name is resolved within its channel, so the same name under two
                // channels can map to different groups.
                CategoryGroupType currentCategoryGroup =
                        CategoryGroupType.fromNameOnServer(channelType, categoryGroup.getKey());
                Map<String, Long> lastUpdate = categoryGroup.getValue();
                if ((currentCategoryGroup == null)
                        || (currentCategoryGroup.getNameOnServer() == null)
                        || (lastUpdate == null)) {
                    continue;
                }

                // Example: with metaType "vehicle" and an inner map {"vehicle": 1000, "stock":
                // 2000}, the group is stored with 1000; without a "vehicle" key it is left out.
                Long lastMetadataUpdate = lastUpdate.get(metaType);
                if (lastMetadataUpdate != null) {
                    result.put(currentCategoryGroup, lastMetadataUpdate);
                }
            }
        }

        return result;
    }

    private Map<CategoryGroupType, Map<String, Map<String, List<String>>>> downloadMmv(
            List<CategoryGroupType> selectedCategoryGroups)
            throws NoNetworkException, ServiceFailureException {
        // Holds only the groups present in the response; groups that were asked for but not
        // returned are not keys here.
        Map<CategoryGroupType, Map<String, Map<String, List<String>>>> result = new HashMap<>();

        checkNetworkState();

        // Getting URL:
        String url = urlGetMmv;
        Map<String, Object> params = new HashMap<>();
        params.put(URL_VARIABLE_CLIENT, CLIENT_NAME);
        // Both the channel and the category group query values come from the same selection; see
        // createChannelParam and createCategoryGroupParam.
        params.put(URL_VARIABLE_CHANNEL, createChannelParam(selectedCategoryGroups));
        params.put(URL_VARIABLE_CATEGORY_GROUP, createCategoryGroupParam(selectedCategoryGroups));
        url = assembleUrl(url, params);
        url = encodeUrl(url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader(CORRELATION_ID_REQUEST_HEADER, getCorrelationId())
                .build();

        // Executing request:
        Response response = null;
        // Parsed in full, though only the mmvLookup part is used below.
        MmvLookupResponse responseObject;
        try {
            response = getSecureClient().newCall(request).execute();
            checkResponse(response);
            responseObject = getGson().fromJson(response.body().charStream(), MmvLookupResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
            throw new ServiceFailureException();
        } finally {
            closeBody(response);
        }
        // Same post-parse check as for the last-update request, using the already closed
        // response's status code.
        checkResponse(responseObject, response.code());

        // Processing response:
        for (Map.Entry<String, Map<String, MmvResponse>> channelGroup : responseObject.getMmvLookup().entrySet()) {

            ChannelType channelType = ChannelType.fromNameOnServer(channelGroup.getKey());
            Map<String, MmvResponse> categoryGroups = channelGroup.getValue();
            // Unlike the last-update loop, this one also skips channels whose server name is null.
            if ((channelType == null) || (channelType.getNameOnServer() == null) || (categoryGroups == null)) {
                continue;
            }

            for (Map.Entry<String, MmvResponse> categoryGroup : categoryGroups.entrySet()) {

                CategoryGroupType currentCategoryGroup =
                        CategoryGroupType.fromNameOnServer(channelType, categoryGroup.getKey());
                MmvResponse currentMmvResponse = categoryGroup.getValue();
                if ((currentCategoryGroup == null) || (currentMmvResponse == null)) {
                    continue;
                }

                // Converts one group's server data into manufacturer, then model, then list of
                // variants, the shape storeMmv flattens.
                Map<String, Map<String, List<String>>> currentResult =
                        StockMetadataConverter.getInstance().convertMmvResponse(currentMmvResponse);

                // If two server entries resolve to the same group, the later one in HashMap
                // iteration order replaces the earlier.
                result.put(currentCategoryGroup, currentResult);
            }
        }

        return result;
    }

    /**
     * Same request pattern as downloadMmv; all conversion into per-group maps is left to
     * StockMetadataConverter.
     */
    private StockMetadataMap downloadStockMetadata(List<CategoryGroupType> selectedCategoryGroups)
            throws NoNetworkException, ServiceFailureException {
        checkNetworkState();

        // Getting URL:
        String url = urlGetStockMetadata;
        Map<String, Object> params = new HashMap<>();
        params.put(URL_VARIABLE_CLIENT, CLIENT_NAME);
        params.put(URL_VARIABLE_CHANNEL, createChannelParam(selectedCategoryGroups));
        params.put(URL_VARIABLE_CATEGORY_GROUP, createCategoryGroupParam(selectedCategoryGroups));
        url = assembleUrl(url, params);
        url = encodeUrl(url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader(CORRELATION_ID_REQUEST_HEADER, getCorrelationId())
                .build();

        // Executing request:
        Response response = null;
        StockMetadataResponse responseObject;
        try {
            response = getSecureClient().newCall(request).execute();
            checkResponse(response);
            responseObject = getGson().fromJson(response.body().charStream(),
                            StockMetadataResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
            throw new ServiceFailureException();
        } finally {
            closeBody(response);
        }
        // Checked after the body is closed, using the parsed object and the status code.
        checkResponse(responseObject, response.code());

        // Processing response:
        return StockMetadataConverter.getInstance()
                        .convertStockMetadata(responseObject.getStockMetadata());
    }

    /**
     * Keywords are not tied to category groups, so only the client value goes into the URL.
     */
    private List<String> downloadAutoSuggestedKeywords() throws NoNetworkException, ServiceFailureException {
        checkNetworkState();

        // Getting URL:
        String url = urlGetKeywords;
        Map<String, Object> params = new HashMap<>();
        params.put(URL_VARIABLE_CLIENT, CLIENT_NAME);
        url = assembleUrl(url, params);
        url = encodeUrl(url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader(CORRELATION_ID_REQUEST_HEADER, getCorrelationId())
                .build();

        // Executing request:
        Response response = null;
        KeywordResponse responseObject;
        try {
            response = getSecureClient().newCall(request).execute();
            checkResponse(response);
            responseObject = getGson().fromJson(response.body().charStream(), KeywordResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
            throw new ServiceFailureException();
        } finally {
            closeBody(response);
        }
        checkResponse(responseObject, response.code());

        // Processing response:
        return responseObject.getKeywords();
    }

    // Storing data in local database:

    private void storeMmv(Map<CategoryGroupType, Map<String, Map<String, List<String>>>> mmv) {
        // For each group the old rows are deleted and the new ones inserted; groups not in the map
        // keep their existing rows.
        for (Map.Entry<CategoryGroupType, Map<String, Map<String, List<String>>>> categoryGroupChild : mmv.entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroupChild.getKey();
            if (categoryGroupType == null) {
                continue;
            }
            // Deletion comes before building the rows, so a failure while inserting leaves that
            // group with fewer rows than before.
            localDataHelper.deleteMmv(categoryGroupType);
            Map<String, Map<String, List<String>>> manufacturers = categoryGroupChild.getValue();
            // Each row is [manufacturer, model, variant] for the bulk insert.
            List<List<String>> values = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<String>>> manufacturer : manufacturers.entrySet()) {
                String manufacturerName = manufacturer.getKey();
                Map<String, List<String>> models = manufacturer.getValue();
                addModels(models, manufacturerName, values);
            }
            localDataHelper.bulkInsertMmv(categoryGroupType, values);
        }
    }

    /**
     * Flattens one manufacturer into three-value rows, filling null where a level is empty.
     * Example: manufacturer "M" with {"A": ["d1", "d2"], "B": []} gives [M, A, d1], [M, A, d2],
     * [M, B, null]; "M" with no models gives the single row [M, null, null], so every manufacturer
     * keeps at least one row.
     */
    private void addModels(Map<String, List<String>> models, String manufacturerName, List<List<String>> values) {
        Set<Map.Entry<String, List<String>>> entrySet = models.entrySet();
        if (entrySet.isEmpty()) {
            values.add(Arrays.asList(manufacturerName, null, null));
        } else {
            for (Map.Entry<String, List<String>> model : entrySet) {
                String modelName = model.getKey();
                List<String> derivatives = model.getValue();
                if (derivatives.isEmpty()) {
                    values.add(Arrays.asList(manufacturerName, modelName, null));
                } else {
                    for (String derivative : derivatives) {
                        values.add(Arrays.asList(manufacturerName, modelName, derivative));
                    }
                }
            }
        }
    }

    /**
     * Six local tables are replaced one after another; each store method deletes and reinserts per
     * category group on its own, with no shared rollback between them.
     */
    private void storeStockMetadata(StockMetadataMap stockMetadata) {
        storeCommonData(stockMetadata);
        storeCategorySubcategory(stockMetadata);
        storeFeature(stockMetadata);
        storeCondition(stockMetadata);
        storeDefaultValue(stockMetadata);
        storeSuggestedKeywords(stockMetadata);
    }

    /**
     * One delete per group clears all list types, after which each list type is inserted with its
     * own bulk call.
     */
    private void storeCommonData(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<StockMetadataListType, List<String>>> categoryGroup
                : stockMetadata.getCommonData().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteCommonStockMetadata(categoryGroupType);

                // List types missing from the downloaded map stay empty for this group, because
                // the delete above removed them.
                for (Map.Entry<StockMetadataListType, List<String>> entry : categoryGroup.getValue().entrySet()) {
                    StockMetadataListType listType = entry.getKey();
                    List<String> values = entry.getValue();
                    localDataHelper.bulkInsertCommonStockMetadata(categoryGroupType, listType, values);
                }
            }
        }
    }

    /**
     * Rows are [category, subcategory], built by createCategoryValues, the same builder used for
     * suggested keywords.
     */
    private void storeCategorySubcategory(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<String, List<String>>> categoryGroup
                : stockMetadata.getCategorySubcategory().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteCategory(categoryGroupType);

                // Note that createCategoryValues may add to the lists inside this map, as
                // described there.
                List<List<String>> values = createCategoryValues(categoryGroup.getValue());
                localDataHelper.bulkInsertCategorySubcategory(categoryGroupType, values);
            }
        }
    }

    /**
     * Rows are [category, feature]; a category with an empty feature list produces no row at all,
     * unlike createCategoryValues.
     */
    private void storeFeature(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<String, List<String>>> categoryGroup
                : stockMetadata.getFeature().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteFeature(categoryGroupType);

                List<List<String>> values = createFeatureValues(categoryGroup.getValue());
                localDataHelper.bulkInsertFeature(categoryGroupType, values);
            }
        }
    }

    /**
     * The ConditionGroup map key is not written; each row takes its group from the condition
     * itself.
     */
    private void storeCondition(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<ConditionGroup, List<Condition>>> categoryGroup
                : stockMetadata.getCondition().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteCondition(categoryGroupType);

                List<List<String>> values = createConditionValues(categoryGroup.getValue());
                localDataHelper.bulkInsertCondition(categoryGroupType, values);
            }
        }
    }

    /**
     * The field type is stored under its enum constant name, so renaming a StockMetadataFieldType
     * constant changes the stored key.
     */
    private void storeDefaultValue(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<StockMetadataFieldType, String>> categoryGroup
                : stockMetadata.getDefaultValue().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteFieldDefaultValues(categoryGroupType);

                List<List<String>> values = createFieldDefaultValues(categoryGroup.getValue());
                localDataHelper.bulkInsertDefaultValue(categoryGroupType, values);
            }
        }
    }

    /**
     * Reuses the category row builder, so each row here is [category, keyword], with a null
     * keyword for a category whose list is empty.
     */
    private void storeSuggestedKeywords(StockMetadataMap stockMetadata) {
        for (Map.Entry<CategoryGroupType, Map<String, List<String>>> categoryGroup
                : stockMetadata.getSuggestedKeywords().entrySet()) {
            CategoryGroupType categoryGroupType = categoryGroup.getKey();
            if (categoryGroupType != null) {
                localDataHelper.deleteSuggestedKeywords(categoryGroupType);

                List<List<String>> values = createCategoryValues(categoryGroup.getValue());
                localDataHelper.bulkInsertSuggestedKeywords(categoryGroupType, values);
            }
        }
    }

    /**
     * Keywords are global, so the entire table is cleared and refilled rather than per category
     * group.
     */
    private void storeAutoSuggestKeywords(List<String> keywords) {
        localDataHelper.deleteAutoSuggestKeywords();
        localDataHelper.bulkInsertAutoSuggestKeywords(keywords);
    }

    // Preparing data for inserting into local database:

    private List<List<String>> createCategoryValues(Map<String, List<String>> map) {
        // Builds two-value rows of key and list entry. Example: {"Cars": ["Sedan", "SUV"],
        // "Bikes": []} gives [Cars, Sedan], [Cars, SUV], [Bikes, null].
        List<List<String>> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> category : map.entrySet()) {
            String categoryName = category.getKey();
            List<String> subcategories = category.getValue();
            // A null is appended to the map's own list, not a copy, so an empty category still
            // yields one row and the caller's map now holds that null.
            if (subcategories.isEmpty()) {
                subcategories.add(null);
            }
            for (String subcategory : subcategories) {
                List<String> record = new ArrayList<>();
                record.add(categoryName);
                record.add(subcategory);
                values.add(record);
            }
        }
        return values;
    }

    /**
     * Same row shape as createCategoryValues, but empty lists are skipped instead of producing a
     * null row.
     */
    private List<List<String>> createFeatureValues(Map<String, List<String>> map) {
        List<List<String>> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> category : map.entrySet()) {
            String categoryName = category.getKey();
            List<String> subcategories = category.getValue();
            for (String feature : subcategories) {
                List<String> record = new ArrayList<>();
                record.add(categoryName);
                record.add(feature);
                values.add(record);
            }
        }
        return values;
    }

    /**
     * Each condition becomes [group server name, name, color, value as text]; a null group or
     * value becomes a null column instead of failing.
     */
    private List<List<String>> createConditionValues(Map<ConditionGroup, List<Condition>> map) {
        List<List<String>> values = new ArrayList<>();
        for (Map.Entry<ConditionGroup, List<Condition>> conditionGroup : map.entrySet()) {
            List<Condition> conditionList = conditionGroup.getValue();
            for (Condition condition : conditionList) {
                List<String> record = new ArrayList<>();
                record.add(condition.getGroup() == null ? null : condition.getGroup().getNameOnServer());
                record.add(condition.getName());
                record.add(condition.getColor());
                record.add(condition.getValue() == null ? null : condition.getValue().toString());
                values.add(record);
            }
        }
        return values;
    }

    /**
     * One [field enum name, default value] row per entry; the value may be null.
     */
    private List<List<String>> createFieldDefaultValues(Map<StockMetadataFieldType, String> map) {
        List<List<String>> values = new ArrayList<>();
        for (Map.Entry<StockMetadataFieldType, String> entry : map.entrySet()) {
            StockMetadataFieldType fieldType = entry.getKey();
            String defaultValue = entry.getValue();
            List<String> record = new ArrayList<>();
            record.add(fieldType.name());
            record.add(defaultValue);
            values.add(record);
        }
        return values;
    }

    /**
     * Each distinct channel appears once, in order of first occurrence. Example: groups A and B on
     * channel "x" and C on channel "y" give "x;y". A null list or list of nulls gives an empty
     * string.
     */
    private String createChannelParam(List<CategoryGroupType> categoryGroups) {
        StringBuilder result = new StringBuilder();
        Set<ChannelType> channelTypes = new HashSet<>();
        if (categoryGroups != null) {
            for (CategoryGroupType categoryGroup : categoryGroups) {
                if (categoryGroup != null) {
                    ChannelType channelType = categoryGroup.getChannelType();
                    // The HashSet prevents duplicates; the separator is written only before the
                    // second and later names.
                    if (!channelTypes.contains(channelType)) {
                        if (result.length() > 0) {
                            result.append(MULTI_PARAM_SEPARATOR);
                        }
                        result.append(channelType.getNameOnServer());
                        channelTypes.add(channelType);
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Unlike the channel parameter, names are not de-duplicated. Example: groups A, null, B give
     * "a;b", with the null skipped and no empty slot left.
     */
    private String createCategoryGroupParam(List<CategoryGroupType> categoryGroups) {
        StringBuilder result = new StringBuilder();
        if (categoryGroups != null) {
            for (CategoryGroupType categoryGroup : categoryGroups) {
                if (categoryGroup != null) {
                    if (result.length() > 0) {
                        result.append(MULTI_PARAM_SEPARATOR);
                    }
                    result.append(categoryGroup.getNameOnServer());
                }
            }
        }
        return result.toString();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first touched, which happens only
     * inside getInstance().
     */
    private static final class InstanceHolder {
        private static final IStockMetadataService INSTANCE = new DefaultStockMetadataService();
    }
}
