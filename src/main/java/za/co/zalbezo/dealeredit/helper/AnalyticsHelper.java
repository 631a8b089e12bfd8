/*
 * Logs a screen-load analytics event through AnalyticsUtil from one lazily created instance.
 * screenLoad puts the screen name and a fixed Android platform value into a Bundle and hands it
 * over under the screen-load event name.
 */
package za.co.zalbezo.dealeredit.helper;

import android.os.Bundle;

import za.co.zalbezo.dealeredit.util.AnalyticsUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Helper to facilitate tracking of analytics related events.
 *
 */
public final class AnalyticsHelper {

    private static final String GA360_EVENT_SCREEN_LOAD = "screenLoad";
    private static final String GA360_PARAMETER_SCREEN_NAME = "screen_screenName";
    private static final String GA360_PARAMETER_PLATFORM_TYPE = "screen_platformType";
    private static final String GA360_VALUE_PLATFORM_TYPE = "app_android";

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
        // Singleton
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Notify firebase to log 'screen load' event with screen name parameter.
     *
     * @param screenName screen name
     */
    public void screenLoad(String screenName) {
        // Names that TextUtil.isNotEmpty rejects send nothing, so no event is ever logged without
        // a screen name.
        if (TextUtil.isNotEmpty(screenName)) {
            Bundle bundle = new Bundle();
            bundle.putString(GA360_PARAMETER_SCREEN_NAME, screenName);
            bundle.putString(GA360_PARAMETER_PLATFORM_TYPE, GA360_VALUE_PLATFORM_TYPE);
            AnalyticsUtil.trackFirebaseEvent(GA360_EVENT_SCREEN_LOAD, bundle);
        }
    }
}
