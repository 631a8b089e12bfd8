package za.co.zalbezo.dealeredit.service.impl;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Map;

import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.IApplicationUpgradeService;
import za.co.zalbezo.dealeredit.service.domain.rest.response.MinimumRequiredVersionsResponse;

/**
 * Default implementation of {@link IApplicationUpgradeService} that uses OkHttp
 * to call the web service and then retrieve the minimum required version of
 * this application.
 */
public final class DefaultApplicationUpgradeService
        extends DefaultBaseRestService implements IApplicationUpgradeService {

    /**
     * Key of this application's entry in the service's map of minimum versions; other entries are
     * ignored.
     */
    private static final String APPLICATION_CODE_NAME = "ADE";

    /**
     * Returned when the response, its map, or this application's entry is absent.
     */
    public static final int VERSION_CODE_UNKNOWN = -1;

    /** The URL to the service to get the minimum required version. */
    private final String urlGetMinimumRequiredVersionCode;

    /**
     * Private constructor to prevent external instantiation.
     *
     * @param url The URL to the service to get the minimum required version
     */
    private DefaultApplicationUpgradeService(String url) {
        this.urlGetMinimumRequiredVersionCode = url;
    }

    /**
     * Gets the single {@link IApplicationUpgradeService} instance of this
     * class.
     *
     * @return The application upgrade service implementation
     */
    public static IApplicationUpgradeService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gets the minimum required version code of this application.
     *
     * @return The minimum required version code
     * @throws NoNetworkException      Thrown if there is no network connection
     * @throws ServiceFailureException Thrown if there was a problem with the
     *                                 service call
     */
    @Override
    public int getMinimumRequiredVersionCode()
            throws NoNetworkException, ServiceFailureException {
        // This check sits outside the try, so NoNetworkException reaches the caller as-is instead
        // of becoming a ServiceFailureException.
        checkNetworkState();

        Request request = new Request.Builder()
                .url(urlGetMinimumRequiredVersionCode)
                .build();

        try {
            Response response = getSecureClient().newCall(request).execute();

            // Gson returns null for an empty body, which falls through to VERSION_CODE_UNKNOWN
            // below.
            MinimumRequiredVersionsResponse resp = getGson()
                    .fromJson(response.body().string(),
                            MinimumRequiredVersionsResponse.class);
            if (resp != null) {
                Map<String, String> objectiveType2Objective =
                        resp.getMinimumRequiredVersions();
                // If the values are unknown then just return unknown version
                if (objectiveType2Objective != null && objectiveType2Objective
                        .containsKey(APPLICATION_CODE_NAME)) {
                    // A value of "42" gives 42. A non-numeric or null value throws, and the catch
                    // below turns that into a ServiceFailureException.
                    return Integer.valueOf(objectiveType2Objective
                            .get(APPLICATION_CODE_NAME));
                }
            }

            return VERSION_CODE_UNKNOWN;
        } catch (Exception e) {
            // Every exception, whether I/O, JSON or number format, is reported the same way,
            // without its cause.
            throw new ServiceFailureException();
        }
    }

    /**
     * Holds the lazily-created single instance of this class.
     */
    private static final class InstanceHolder {

        /** The service type instance. */
        private static final IApplicationUpgradeService INSTANCE =
                new DefaultApplicationUpgradeService(
                        AppConfig.URL_APPLICATION_UPGRADE);
    }
}
