/*
 * Refreshes the auto suggest keywords in the background, but only while a network connection is
 * available. When connected, it first records the current time in preferences and then asks the
 * stock metadata service to do the update, logging the start and finish times. Without a
 * connection it only logs a warning. Any Throwable is caught and logged, so the task always
 * returns null and never passes a failure to its caller.
 */
package za.co.zalbezo.dealeredit.task;

import android.os.AsyncTask;

import java.util.Date;

import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

/**
 * Background task that updates the auto suggest keywords when a network connection is available.
 */
public class UpdateAutoSuggestKeywordsTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = UpdateAutoSuggestKeywordsTask.class.getSimpleName();

    private static final IStockMetadataService STOCK_METADATA_SERVICE = DefaultStockMetadataService.getInstance();
    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkUtil.isConnected()) {
                // The execution time is stored before the service call, so a run that fails still
                // counts as executed in preferences.
                final Date executionDate = storeExecutionDate();

                LogUtil.i(TAG, "Auto suggest keyword update started at " + executionDate);

                STOCK_METADATA_SERVICE.updateAutoSuggestKeywords();

                LogUtil.i(TAG, "Auto suggest keyword update finished at " + new Date());
            } else {
                LogUtil.w(TAG, "Unable to update Auto suggest keyword due to no network connection!");
            }
        } catch (Throwable ex) {
            // Logged at error level; nothing is rethrown, and the result stays null.
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(ex));
        }

        return null;
    }

    /** Store the current execution date to the preference store. */
    private Date storeExecutionDate() {
        final Date executionDate = new Date();
        PREF_HELPER.setLastExecutionDateUpdateAutoSuggestKeyword(executionDate.getTime());
        return executionDate;
    }

}
