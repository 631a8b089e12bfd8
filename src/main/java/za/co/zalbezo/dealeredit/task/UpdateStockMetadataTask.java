package za.co.zalbezo.dealeredit.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

/**
 * Refreshes stock metadata only for category groups whose last update date in the portal is newer
 * than the one in the preferences.
 */
public class UpdateStockMetadataTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = UpdateStockMetadataTask.class.getSimpleName();

    private static final IStockMetadataService STOCK_METADATA_SERVICE = DefaultStockMetadataService.getInstance();
    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    @Override
    protected Object doInBackground(Object[] params) {
        // Any failure, errors included, is only logged. The task returns null and nothing is
        // retried here.
        try {
            if (NetworkUtil.isConnected()) {
                final Map<CategoryGroupType, Long> categoryGroupsToUpdate = getCategoryGroupsToUpdate();
                updateStockMetadata(new ArrayList<>(categoryGroupsToUpdate.keySet()));
                // Dates are saved only after updateStockMetadata returns. If it throws, the old
                // dates stay and those groups are picked again on the next run.
                storeUpdateDates(categoryGroupsToUpdate);
            } else {
                LogUtil.w(TAG, "Unable to update Stock metadata due to no network connection!");
            }
        } catch (Throwable ex) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(ex));
        }

        return null;
    }

    /**
     * Determine which category groups need to be updated and return a map describing the category groups along
     * with the date that those category groups have to be updated to.
     *
     * @return A map (category group to update date) describing the category groups and their update dates.
     */
    private Map<CategoryGroupType, Long> getCategoryGroupsToUpdate()
            throws NoNetworkException, ServiceFailureException {

        final Map<CategoryGroupType, Long> categoryGroupsToUpdate = new HashMap<>();

        final Map<CategoryGroupType, Long> categoryGroupStockMetadataLastUpdateDates =
                STOCK_METADATA_SERVICE.getStockMetadataLastUpdateDates();

        // A null map from the service yields an empty result, so no update runs and no dates are
        // stored.
        if (categoryGroupStockMetadataLastUpdateDates != null) {
            // Only VALUES_CMT groups are checked. Other groups in the service's map are ignored.
            for (CategoryGroupType categoryGroup : CategoryGroupType.VALUES_CMT) {
                final Long updateDateFromPortal = categoryGroupStockMetadataLastUpdateDates.get(categoryGroup);
                // Example: portal 2000, prefs 1500 gives an entry of 2000; equal dates, or no
                // portal date for the group, leave the group out.
                final long updateDateInPrefs = PREF_HELPER.getLastUpdateDateStockMetadata(categoryGroup);

                // Only update when the Stock metadata update date in the portal is newer than the one
                // stored in the preferences.
                if (updateDateFromPortal != null && updateDateFromPortal > updateDateInPrefs) {
                    categoryGroupsToUpdate.put(categoryGroup,
                            updateDateFromPortal != null ? updateDateFromPortal : updateDateInPrefs);
                }
            }
        }

        return categoryGroupsToUpdate;
    }

    private void updateStockMetadata(List<CategoryGroupType> categoryGroups)
            throws NoNetworkException, ServiceFailureException {
        // With nothing to update, neither the execution date nor the service is touched.
        if (categoryGroups.isEmpty()) {
            LogUtil.i(TAG, "No Stock metadata updated.");
        } else {
            // Stored before the service call, so the attempt is recorded even when the update
            // fails.
            final Date executionDate = storeExecutionDate();

            LogUtil.i(TAG, "Stock metadata update started at " + executionDate + " on category groups "
                    + categoryGroups);

            STOCK_METADATA_SERVICE.updateStockMetadata(categoryGroups);

            LogUtil.i(TAG, "Stock metadata update finished at " + new Date() + " on category groups "
                    + categoryGroups);
        }
    }

    /** Store the current execution date to the preference store. */
    private Date storeExecutionDate() {
        final Date executionDate = new Date();
        PREF_HELPER.setLastExecutionDateUpdateStockMetadata(executionDate.getTime());
        return executionDate;
    }

    /** Save the update dates as per the parameter to the preference store. */
    private void storeUpdateDates(Map<CategoryGroupType, Long> categoryGroupUpdateDates) {
        // Each group keeps the portal's date rather than the run time, so later comparisons use
        // the portal's clock.
        for (Map.Entry<CategoryGroupType, Long> categoryGroupUpdateDateEntry : categoryGroupUpdateDates.entrySet()) {
            PREF_HELPER.setLastUpdateDateStockMetadata(categoryGroupUpdateDateEntry.getKey(),
                    categoryGroupUpdateDateEntry.getValue());
        }
    }

}
