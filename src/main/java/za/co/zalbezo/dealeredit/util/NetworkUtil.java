/*
 * Reports whether the device has an active network, using the ConnectivityManager obtained from
 * the application context.
 */
package za.co.zalbezo.dealeredit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import za.co.zalbezo.dealeredit.DealerEditApplication;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DealerEditApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and a network still connecting already counts as
        // connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
