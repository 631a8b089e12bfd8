package za.co.zalbezo.dealeredit.config;

/**
 * Environment specific config values
 *
 */
public final class EnvironmentConfig {

    private EnvironmentConfig() {
        // no-op
    }

    /**
     * Disables all logging if set to false.
     */
    public static final boolean LOGGING_ENABLED = false;

    /**
     * Disables sending of exceptions to the server.
     */
    public static final boolean EXCEPTION_LOG_SENDING_ENABLED = false;

    /**
     * Java system property that, when set (e.g. "http://127.0.0.1:8089"), replaces both server url
     * prefixes below.
     */
    private static final String SERVER_URL_PROPERTY = "dealeredit.server.url";

    /**
     * Server url
     */
    public static final String ZALBEZO_URL_PREFIX = System.getProperty(SERVER_URL_PROPERTY, "https://api.dealer-platform.example");

    /**
     * Default access key for token service
     */
    public static final String ACCESS_KEY_TOKEN_SERVICE = "YOUR_TOKEN_SERVICE_ACCESS_KEY";

    /**
     * Application upgrade url
     */
    public static final String APP_UPGRADE_SERVICE_URL_PREFIX = System.getProperty(SERVER_URL_PROPERTY, "https://mobilestore.dealer-platform.example");
}
