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
 * Refreshes MMV data only for category groups whose last update date in the portal is newer than
 * the one in the preferences.
 */
public class UpdateMmvTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = UpdateMmvTask.class.getSimpleName();

    private static final IStockMetadataService STOCK_METADATA_SERVICE = DefaultStockMetadataService.getInstance();
    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    @Override
    protected Object doInBackground(Object[] params) {
        // Any failure is only logged. Nothing is retried here, and the task always returns null.
        try {
            if (NetworkUtil.isConnected()) {
                final Map<CategoryGroupType, Long> categoryGroupsToUpdate = getCategoryGroupsToUpdate();
                updateMmv(new ArrayList<>(categoryGroupsToUpdate.keySet()));
                // Dates are stored only after updateMmv returns. If it throws, the preferences
                // keep the old dates and the same groups are picked again on the next run.
                storeUpdateDates(categoryGroupsToUpdate);
            } else {
                LogUtil.w(TAG, "Unable to update MMV due to no network connection!");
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
     *
     */
    private Map<CategoryGroupType, Long> getCategoryGroupsToUpdate()
            throws NoNetworkException, ServiceFailureException {

        final Map<CategoryGroupType, Long> categoryGroupsToUpdate = new HashMap<>();

        final Map<CategoryGroupType, Long> categoryGroupMmvLastUpdateDates =
                STOCK_METADATA_SERVICE.getMmvLastUpdateDates();

        // A null map from the service yields an empty result, so no MMV update runs and no dates
        // are stored.
        if (categoryGroupMmvLastUpdateDates != null) {
            // Only VALUES_CMT groups are checked. Dates for any other group in the service's map
            // are ignored.
            for (CategoryGroupType categoryGroup : CategoryGroupType.VALUES_CMT) {
                final Long updateDateFromPortal = categoryGroupMmvLastUpdateDates.get(categoryGroup);
                // Example: portal 2000, prefs 1500 gives an entry of 2000; portal 1500, prefs 1500
                // is skipped, as is a group the portal has no date for.
                final long updateDateInPrefs = PREF_HELPER.getLastUpdateDateMmv(categoryGroup);

                // Only update when the MMV update date in the portal is newer than the one stored in the
                // preferences.
                if (updateDateFromPortal != null && updateDateFromPortal > updateDateInPrefs) {
                    categoryGroupsToUpdate.put(categoryGroup,
                            updateDateFromPortal != null ? updateDateFromPortal : updateDateInPrefs);
                }
            }
        }

        return categoryGroupsToUpdate;
    }

    private void updateMmv(List<CategoryGroupType> categoryGroups) throws NoNetworkException, ServiceFailureException {
        // An empty list leaves the execution date untouched and makes no service call.
        if (categoryGroups.isEmpty()) {
            LogUtil.i(TAG, "No MMV updated.");
        } else {
            // Stored before the service call, so the attempt is recorded even if the update fails.
            final Date executionDate = storeExecutionDate();

            LogUtil.i(TAG, "MMV update started at " + executionDate + " on category groups " + categoryGroups);

            STOCK_METADATA_SERVICE.updateMmv(categoryGroups);

            LogUtil.i(TAG, "MMV update finished at " + new Date() + " on category groups " + categoryGroups);
        }
    }

    /** Store the current execution date to the preference store. */
    private Date storeExecutionDate() {
        final Date executionDate = new Date();
        PREF_HELPER.setLastExecutionDateUpdateMmv(executionDate.getTime());
        return executionDate;
    }

    /** Save the update dates as per the parameter to the preference store. */
    private void storeUpdateDates(Map<CategoryGroupType, Long> categoryGroupUpdateDates) {
        // The portal's date is saved, not the time of this run, so the next comparison matches the
        // portal's own clock.
        for (Map.Entry<CategoryGroupType, Long> categoryGroupUpdateDateEntry : categoryGroupUpdateDates.entrySet()) {
            PREF_HELPER.setLastUpdateDateMmv(categoryGroupUpdateDateEntry.getKey(),
                    categoryGroupUpdateDateEntry.getValue());
        }
    }

}
