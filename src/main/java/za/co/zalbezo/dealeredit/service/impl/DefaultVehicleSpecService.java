/*
 * Looks up vehicle specifications and feature lists over REST, using URL templates built once from
 * AppConfig.MMV_SERVICE_BASE_URL. Each lookup first calls the inherited checkNetworkState. It then
 * fills a template from a map keyed by literal placeholder tokens, passes the URL through
 * encodeUrl, and runs a blocking request on the base class's secure client with a correlation-id
 * header. The JSON body is parsed with the inherited Gson and closed whether or not parsing
 * succeeds, and the inherited checkResponse then judges the parsed object and the HTTP status
 * before conversion. getFeaturesBySpec chains two lookups: a spec search that yields a code, then
 * the feature lookup for that code.
 */
package za.co.zalbezo.dealeredit.service.impl;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.IVehicleSpecService;
import za.co.zalbezo.dealeredit.service.converter.FeatureConverter;
import za.co.zalbezo.dealeredit.service.converter.VinResultConverter;
import za.co.zalbezo.dealeredit.service.domain.rest.request.VehicleSpec;
import za.co.zalbezo.dealeredit.service.domain.rest.response.FeaturesLookupResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.VehicleSpecResponse;
import za.co.zalbezo.dealeredit.service.domain.rest.response.VehicleSpecsLookupResponse;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

public final class DefaultVehicleSpecService extends DefaultBaseRestService implements IVehicleSpecService {

    private static final String URL_PART_VEHICLE_SPEC = "/vehiclespec";
    /**
     * VIN lookup template; its two placeholders are filled from the map built in getSpecByVin.
     */
    private static final String URL_PART_GET_SPEC_BY_VIN = "/vehicleSpecsLookup?vin={vin}&categoryGroup={categoryGroup}";
    private static final String URL_PART_GET_FEATURES_BY_AT_MMV_CODE = "/featuresbyatmmv?atmmvcode={atMmvCode}";
    /**
     * engineCapacityRange is fixed at 50 in the template rather than taken from the spec; every
     * other placeholder here gets a map entry in getFeaturesBySpec.
     */
    private static final String URL_PART_GET_FEATURES_BY_SPEC = "/vehicleSpecsLookup?vin={vin}&regno={registrationNumber}&make={make}&model={model}&variant={variant}&regYear={manufactureYear}&bodyType={bodyType}&fuelType={fuelType}&engineCapacity={engineCapacity}&engineCapacityRange=50&transmission={transmission}";

    /**
     * Appended after the query parameters to name the fields the VIN lookup asks for; the
     * feature-by-spec variant below asks only for the result type, the results and the code.
     */
    private static final String URL_RETURN_PART_GET_SPEC_BY_VIN = "&return=resultType|result|atmmvcode|regNo|make|model|variant|axleConfiguration|bodyType|noOfDoors|transmissionDrive|transmission|engineCapacityInLitre|fuelType|introDate";
    private static final String URL_RETURN_PART_GET_FEATURES_BY_SPEC = "&return=resultType|results|atmmvcode";
    /**
     * Map keys are the full tokens, braces included, so a key must match the template text
     * exactly, as "{vin}" does.
     */
    private static final String URL_VARIABLE_VIN = "{vin}";
    private static final String URL_VARIABLE_REGISTRATION_NUMBER = "{registrationNumber}";
    private static final String URL_VARIABLE_MAKE = "{make}";
    private static final String URL_VARIABLE_MODEL = "{model}";
    private static final String URL_VARIABLE_VARIANT = "{variant}";
    private static final String URL_VARIABLE_MANUFACTURE_YEAR = "{manufactureYear}";
    private static final String URL_VARIABLE_BODY_TYPE = "{bodyType}";
    private static final String URL_VARIABLE_FUEL_TYPE = "{fuelType}";
    private static final String URL_VARIABLE_ENGINE_CAPACITY = "{engineCapacity}";
    private static final String URL_VARIABLE_TRANSMISSION = "{transmission}";
    private static final String URL_VARIABLE_AT_MMV_CODE = "{atMmvCode}";
    private static final String URL_VARIABLE_CATEGORY_GROUP = "{categoryGroup}";

    /**
     * The full templates are built once in the constructor and never change; placeholders are
     * filled into a new string on each call.
     */
    private final String urlGetSpecByVin;
    private final String urlGetFeaturesByAtMmvCode;
    private final String urlGetFeaturesBySpec;

    /**
     * Initializes a new instance of the {@link DefaultVehicleSpecService} class.
     *
     * @param baseUrl The base part of the service URL.
     */
    private DefaultVehicleSpecService(String baseUrl) {

        // For a base "B", this yields
        // "B/vehiclespec/vehicleSpecsLookup?vin={vin}&categoryGroup={categoryGroup}&return=..."
        // with the return list appended.
        urlGetSpecByVin = baseUrl + URL_PART_VEHICLE_SPEC + URL_PART_GET_SPEC_BY_VIN + URL_RETURN_PART_GET_SPEC_BY_VIN;
        urlGetFeaturesByAtMmvCode = baseUrl + URL_PART_VEHICLE_SPEC + URL_PART_GET_FEATURES_BY_AT_MMV_CODE;
        urlGetFeaturesBySpec = baseUrl + URL_PART_VEHICLE_SPEC + URL_PART_GET_FEATURES_BY_SPEC + URL_RETURN_PART_GET_FEATURES_BY_SPEC;
    }

    /**
     * Returns the single instance of the {@link DefaultVehicleSpecService}.
     *
     * @return The single {@link IVehicleSpecService} instance.
     */
    public static IVehicleSpecService getInstance() {

        return InstanceHolder.INSTANCE;
    }

    @Override
    public List<StockItem> getSpecByVin(String vin, CategoryGroupType categoryGroupType) throws NoNetworkException, ServiceFailureException {

        // Done first, so no URL is built and no request is sent when the network check fails.
        checkNetworkState();

        // A new map on each call ties the tokens to this call's values: the VIN as given, and the
        // category group by its getNameOnServer value.
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put(URL_VARIABLE_VIN, vin);
        urlVariables.put(URL_VARIABLE_CATEGORY_GROUP, categoryGroupType.getNameOnServer());

        // Placeholders are filled before encoding, so the substituted values go through encodeUrl
        // together with the rest of the URL.
        String url = encodeUrl(assembleUrl(urlGetSpecByVin, urlVariables));
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Merlin-CorrelationId", getCorrelationId())
                .build();

        VehicleSpecsLookupResponse collection;
        Response response = null;
        try {
            // Synchronous call; the current thread blocks until a response arrives or an exception
            // is thrown.
            response = getSecureClient().newCall(request).execute();
            collection = getGson().fromJson(response.body().charStream(), VehicleSpecsLookupResponse.class);
        } catch (Exception e) {
            throw new ServiceFailureException(ExceptionUtil.getDetailedExceptionDescription(e));
        } finally {
            // Runs on success and on failure alike; when execute threw, response is still null
            // here, and closeBody receives null.
            closeBody(response);
        }

        // Reached only when the try block completed, so response is non-null, and its status code
        // can still be read after the body was closed.
        checkResponse(collection, response.code());

        // The converter receives the raw result list together with this call's VIN and category
        // group.
        return VinResultConverter.getInstance().convertVinScanResult(collection.getResult(), vin, categoryGroupType);
    }

    @Override
    public Map<String, List<Feature>> getFeaturesByAtMmvCode(long atMmvCode) throws NoNetworkException, ServiceFailureException {

        checkNetworkState();

        // An immutable single-entry map; the (Object) cast makes it match the Map<String, Object>
        // type. For example, code 12345 gives the URL atmmvcode=12345.
        Map<String, Object> urlVariables = Collections.singletonMap(URL_VARIABLE_AT_MMV_CODE, (Object) Long.valueOf(atMmvCode));

        String url = encodeUrl(assembleUrl(urlGetFeaturesByAtMmvCode, urlVariables));
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Merlin-CorrelationId", getCorrelationId())
                .build();

        FeaturesLookupResponse collection;
        Response response = null;
        try {
            response = getSecureClient().newCall(request).execute();
            collection = getGson().fromJson(response.body().charStream(), FeaturesLookupResponse.class);
        } catch (Exception e) {
            throw new ServiceFailureException(ExceptionUtil.getDetailedExceptionDescription(e));
        } finally {
            closeBody(response);
        }

        checkResponse(collection, response.code());

        // Features come back as lists grouped under String keys, as built by FeatureConverter.
        return FeatureConverter.getInstance().convertFeatures(collection.getFeatures());
    }

    @Override
    public Map<String, List<Feature>> getFeaturesBySpec(VehicleSpec vehicleSpec) throws NoNetworkException, ServiceFailureException {

        checkNetworkState();

        Map<String, Object> urlVariables = new HashMap<>();
        // Each spec field goes through TextUtil.valueOrDefault with null and an empty string, and
        // every placeholder gets an entry, including those the spec leaves unset.
        urlVariables.put(URL_VARIABLE_VIN, TextUtil.valueOrDefault(vehicleSpec.getVin(), null, ""));
        urlVariables.put(URL_VARIABLE_REGISTRATION_NUMBER, TextUtil.valueOrDefault(vehicleSpec.getRegistrationNumber(), null, ""));
        urlVariables.put(URL_VARIABLE_MAKE, TextUtil.valueOrDefault(vehicleSpec.getMake(), null, ""));
        urlVariables.put(URL_VARIABLE_MODEL, TextUtil.valueOrDefault(vehicleSpec.getModel(), null, ""));
        urlVariables.put(URL_VARIABLE_VARIANT, TextUtil.valueOrDefault(vehicleSpec.getVariant(), null, ""));
        urlVariables.put(URL_VARIABLE_MANUFACTURE_YEAR, TextUtil.valueOrDefault(vehicleSpec.getManufactureYear(), null, ""));
        urlVariables.put(URL_VARIABLE_BODY_TYPE, TextUtil.valueOrDefault(vehicleSpec.getBodyType(), null, ""));
        urlVariables.put(URL_VARIABLE_FUEL_TYPE, TextUtil.valueOrDefault(vehicleSpec.getFuelType(), null, ""));
        urlVariables.put(URL_VARIABLE_ENGINE_CAPACITY, TextUtil.valueOrDefault(vehicleSpec.getEngineCapacityInCc(), null, ""));
        urlVariables.put(URL_VARIABLE_TRANSMISSION, TextUtil.valueOrDefault(vehicleSpec.getTransmission(), null, ""));

        String url = encodeUrl(assembleUrl(urlGetFeaturesBySpec, urlVariables));
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Merlin-CorrelationId", getCorrelationId())
                .build();

        VehicleSpecsLookupResponse collection;
        Response response = null;
        try {
            // Same blocking pattern as the other lookups; the reply is parsed as a spec lookup,
            // not as a features response.
            response = getSecureClient().newCall(request).execute();
            collection = getGson().fromJson(response.body().charStream(), VehicleSpecsLookupResponse.class);
        } catch (Exception e) {
            throw new ServiceFailureException(ExceptionUtil.getDetailedExceptionDescription(e));
        } finally {
            closeBody(response);
        }

        checkResponse(collection, response.code());

        List<VehicleSpecResponse> results = collection.getResult();
        // Only the first result counts: a null list, an empty list or a first result without a
        // code yields an empty map rather than an error.
        if (results == null || results.size() <= 0 || results.get(0).getAtMmvCode() == null)
            return Collections.emptyMap();

        // A second round trip: for example, a first result with code 123 leads to
        // getFeaturesByAtMmvCode(123), which checks the network again and sends its own request,
        // so failures here can come from either call.
        return getFeaturesByAtMmvCode(results.get(0).getAtMmvCode().longValue());
    }

    /**
     * Container class responsible for creation of the single {@link DefaultVehicleSpecService} instance.
     */
    private static final class InstanceHolder {

        /**
         * The base URL is read from AppConfig once, when the instance is built on the first
         * getInstance call, and the templates keep that value from then on.
         */
        private static final IVehicleSpecService INSTANCE = new DefaultVehicleSpecService(AppConfig.MMV_SERVICE_BASE_URL);
    }
}
