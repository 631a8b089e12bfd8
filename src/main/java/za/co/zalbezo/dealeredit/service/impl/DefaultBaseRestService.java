package za.co.zalbezo.dealeredit.service.impl;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.domain.rest.response.BaseRestResponse;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * A base service class that contains relevant fields and methods required by
 * most REST services to call the underlying web service. This is used by all
 * REST services that make use of an OkHttpClient.
 */
abstract class DefaultBaseRestService {

    /**
     * One client per service instance, shared by all of its calls; getSecureClient changes its
     * settings in place.
     */
    private final OkHttpClient client;

    private final Gson gson;

    /* Common request headers. */
    protected static final String REQUEST_HEADER_MERLIN_CORRELATION_ID =
            "Merlin-CorrelationId";

    /* The client identifier passed to the web service calls. */
    protected static final String SERVICE_CLIENT_IDENTIFIER = "ANDROID_DEALER_EDIT";

    /** The HTTP status code for success. */
    private static final int HTTP_STATUS_CODE_OK = 200;

    /**
     * Package-private, so only service classes in this package can extend it.
     */
    DefaultBaseRestService() {
        this.client = new OkHttpClient();

        this.gson = new Gson();
    }

    /**
     * Checks the network state to ensure that a network connection is
     * available.
     *
     * @throws NoNetworkException Thrown if there is no network connection
     */
    void checkNetworkState() throws NoNetworkException {
        if (!NetworkUtil.isConnected()) {
            throw new NoNetworkException();
        }
    }

    /**
     * Gets the standard instance of {@link OkHttpClient} for this class.
     *
     * @return The OkHttp client
     */
    private OkHttpClient getClient() {
        return client;
    }

    /**
     * Gets the secured instance of {@link OkHttpClient} for this class. This
     * instance validates certificates and host names in the default way.
     *
     * @return The secure OkHttp client
     */
    protected OkHttpClient getSecureClient() {
       // Returns the same shared client, not a copy. A freshly built socket factory is set on it
       // on every call, so all callers share whatever was set last.
       OkHttpClient okHttpClient = getClient();
        okHttpClient.setSslSocketFactory(getSslSocketFactory());

        return okHttpClient;
    }

    /**
     * Closes the response's body, if there is one, so its connection is released.
     */
    static void closeBody(Response response) {
        if ((response != null) && (response.body() != null)) {
            try {
                response.body().close();
            } catch (Exception e) {
                LogUtil.e(DefaultBaseRestService.class.getSimpleName(), ExceptionUtil.getDetailedExceptionDescription(e));
            }
        }
    }

    /**
     * Gets the {@link Gson} to be used by this class.
     *
     * @return The GSON
     */
    Gson getGson() {
        return gson;
    }

    /**
     * Encodes the pipe characters in the given string for use as part of a
     * URL.
     *
     * @param str The string that needs to be encoded for the URL
     * @return The same string but with pipe characters encoded
     */
    protected String encodeUrl(String str) {
        // Only '|' is encoded; "a|b" becomes "a%7Cb". Every other character is left unchanged.
        return str.replace("|", "%7C");
    }

    /**
     * Assembles the given URL by replacing any of the given variables' keys
     * with their values.
     *
     * @param url     The URL format to assemble
     * @param urlVars All the variables, and their values, that need to be
     *                replaced in the URL format
     * @return The fully-assembled URL
     */
    String assembleUrl(String url, Map<String, Object> urlVars) {
        String assembled = url;
        // Each key is replaced literally wherever it occurs, in the map's iteration order. With
        // "{id}" mapped to 7, "/item/{id}" becomes "/item/7". A value that itself contains a later
        // key is replaced again.
        for (Map.Entry<String, Object> curVar : urlVars.entrySet()) {
            assembled = assembled
                    .replace(curVar.getKey(),
                            TextUtil.toString(curVar.getValue()));
        }

        return assembled;
    }

    /**
     * A new random UUID on every call, so no two calls share an ID.
     */
    protected String getCorrelationId(){
        return  UUID.randomUUID().toString();
    }

    /**
     * Checks the given {@link Response} from the service call for errors and
     * returns whether it was successful or not.
     *
     * @param response The response from the service call to be checked
     * @throws ServiceFailureException Thrown if there was a problem with the
     *                                 service call
     */
    void checkResponse(Response response)
            throws ServiceFailureException {
        // Any 2xx code passes here, unlike the overload below, which demands exactly 200.
        if (!response.isSuccessful()) {
            throw new ServiceFailureException(String.format(
                    "Error occurred during service call! (HTTP code: %s, URL: %s)",
                    response.code(), response.request().url()));
        }
    }

    /**
     * Checks the given {@link BaseRestResponse} from the service call for
     * errors and returns whether it was successful or not.
     *
     * @param restResponse The response from the service call to be checked
     * @param statusCode   The HTTP status code
     * @throws ServiceFailureException Thrown if there was a problem with the
     *                                 service call
     */
    void checkResponse(BaseRestResponse restResponse, int statusCode)
            throws ServiceFailureException {
        // Process the response and return the appropriate flag
        if (restResponse == null
                || !restResponse.isSuccess()
                || statusCode != HTTP_STATUS_CODE_OK) {
            // A null body, a reported failure or any status other than 200 all fail the same way.
            // A 201 or 204 therefore fails here.
            throw new ServiceFailureException();
        }
    }

    private SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory ssfFactory;
        try {
            // Use the platform's default trust managers to validate certificate chains
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is presented, and null trust managers
            // select the platform defaults.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // If the context cannot be created or initialised, the platform's default factory is
            // used instead.
            ssfFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }

        return ssfFactory;
    }
}
