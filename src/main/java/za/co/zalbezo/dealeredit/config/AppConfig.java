package za.co.zalbezo.dealeredit.config;

/**
 * Application Config values
 *
 */
public class AppConfig {

    /**
     * Disables all logging if set to false.
     */
    public static final boolean LOGGING_ENABLED = false;

    /**
     * Disables sending of exceptions to the server.
     */
    public static final boolean EXCEPTION_LOG_SENDING_ENABLED = false;

    /**
     * Base url of Google Play application for schema malformed cases.
     */
    public static final String GOOGLE_PLAY_FALLBACK_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Base url of Google Play application.
     */
    public static final String GOOGLE_PLAY_DEFAULT_URL_PREFIX = "market://details?id=";

    /**
     * Default access key
     */
    public static final String ACCESS_KEY_URS_LITE = "YOUR_URS_LITE_ACCESS_KEY";

    /**
     * Server url.
     */
    public static final String ZALBEZO_URL_PREFIX = EnvironmentConfig.ZALBEZO_URL_PREFIX;

    /**
     * Base URL for downloading images
     */
    public static final String IMAGE_DOWNLOAD_BASE_URL = ZALBEZO_URL_PREFIX + "/merlin-image-server";

    /**
     * Base url of ursLite service for services with type soap.
     */
    public static final String URS_LITE_SERVICE_URL = ZALBEZO_URL_PREFIX + "/merlin-service-urs-lite/1.0/soap";

    /**
     * Base url of mmv service for services with type rest.
     */
    public static final String MMV_SERVICE_BASE_URL = ZALBEZO_URL_PREFIX + "/merlin-service-mmv/mmv";

    /**
     * Base url of Stock service for services with type Soap.
     */
    public static final String STOCK_SERVICE_URL = ZALBEZO_URL_PREFIX + "/merlin-service-stock/1.0/soap";

    /**
     * Base url of Advertiser service for services with type Soap.
     */
    public static final String ADVERTISER_SERVICE_URL = ZALBEZO_URL_PREFIX + "/merlin-service-advertiser/1.0/soap";

    /**
     * Base url of Token service for services with type Soap.
     */
    public static final String TOKEN_SERVICE_URL = ZALBEZO_URL_PREFIX + "/merlin-service-token/1.0/soap";

    /**
     * Url of application upgrade.
     */
    public static final String URL_APPLICATION_UPGRADE = EnvironmentConfig.APP_UPGRADE_SERVICE_URL_PREFIX + "/MobileForceUpdate.txt";
}
