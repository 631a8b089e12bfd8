/*
 * Checks whether the installed app is older than the minimum version the upgrade service requires.
 * On the background thread it records the check time and fetches the minimum version code, but
 * only while connected. onPostExecute then runs on the UI thread and compares that value with the
 * installed versionCode. If the installed code is lower, it sets the upgrade-needed flag in the
 * app state and sends a local broadcast so that a registered receiver can show the upgrade dialog.
 * In both values, -1 means unknown and suppresses the upgrade.
 */
package za.co.zalbezo.dealeredit.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.impl.DefaultApplicationUpgradeService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

/**
 * Check whether the application should be upgraded
 */
public class UpgradeApplicationTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = UpgradeApplicationTask.class.getSimpleName();
    /**
     * Receivers registered with LocalBroadcastManager must filter on exactly this action string to
     * receive the upgrade signal.
     */
    public static final String ACTION_SHOW_UPGRADE_APPLICATION_DIALOG = "SHOW_UPGRADE_APPLICATION_DIALOG";

    @Override
    protected Object doInBackground(Object... params) {
        // The value -1 is returned unchanged when there is no network or the fetch throws, which
        // makes onPostExecute skip the upgrade.
        Integer minimumRequiredVersionCode = -1;

        try {
            if (NetworkUtil.isConnected()) {
                storeExecutionDate();
                minimumRequiredVersionCode = DefaultApplicationUpgradeService.getInstance().getMinimumRequiredVersionCode();
            } else {
                LogUtil.w(TAG, "Unable to get minimum required version code due to no network connection!");
            }
        } catch (Throwable ex) {
            // Failures are logged only at debug level and leave the result at -1.
            LogUtil.d(TAG, ExceptionUtil.getDetailedExceptionDescription(ex));
        }

        return minimumRequiredVersionCode;
    }

    @Override
    protected void onPostExecute(Object ret) {
        Integer minimumRequiredVersionCode = (Integer)ret;
        Context context = DealerEditApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int versionCode = -1;
        try {
            // If the package lookup fails, versionCode stays -1 and no upgrade is signalled.
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Unable to determine application's version code: " + e.getMessage());
        }

        // For example, installed 12 and minimum 15 sets the flag and broadcasts, while a minimum
        // of 10 or -1 does nothing.
        if( versionCode != -1 && minimumRequiredVersionCode != -1 && versionCode < minimumRequiredVersionCode )
        {
            DealerEditApplication.getAppState().setUpgradeApplicationNeeded( true );
            Intent intent = new Intent(UpgradeApplicationTask.ACTION_SHOW_UPGRADE_APPLICATION_DIALOG);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /** Store the current execution date to the preference store. */
    private Date storeExecutionDate() {
        final Date executionDate = new Date();
        PreferenceHelper.getInstance().setLastExecutionDateGetMinimumRequiredVersionCode( executionDate.getTime() );
        return executionDate;
    }

}
