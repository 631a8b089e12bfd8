/*
 * Forwards an analytics event name and its parameter bundle to the Firebase Analytics instance
 * held by the application state.
 */
package za.co.zalbezo.dealeredit.util;

import android.os.Bundle;

import za.co.zalbezo.dealeredit.DealerEditApplication;

public class AnalyticsUtil {

    public static void trackFirebaseEvent(String eventName, Bundle params) {
        DealerEditApplication.getAppState().getFirebaseAnalytics().logEvent(eventName, params);
    }
}
