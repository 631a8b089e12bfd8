/*
 * Looks up stock item specs for a VIN and category group on a background thread behind a loading
 * dialog. It then hands the list and the VIN to the activity, which must implement
 * IOnVinScanResultListener. A failed lookup yields an empty list rather than an error, so the
 * listener is called in both cases.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.listener.IOnVinScanResultListener;
import za.co.zalbezo.dealeredit.service.IVehicleSpecService;
import za.co.zalbezo.dealeredit.service.impl.DefaultVehicleSpecService;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Looks up the stock item specs for a VIN number and category group
 */
public final class LookupStockItemSpecsCommand implements ICommand {
    private static final String TAG = "LookupStockItemSpecsCommand";
    private final Activity activity;
    private final IOnVinScanResultListener onVinScanResultListener;
    private final String vin;
    private final CategoryGroupType categoryGroup;

    public LookupStockItemSpecsCommand(Activity activity, String vin, CategoryGroupType categoryGroup) {
        this.activity = activity;
        this.vin = vin;
        this.categoryGroup = categoryGroup;
        // The cast runs at construction, so an activity that does not implement the listener
        // throws ClassCastException here, before any lookup starts.
        onVinScanResultListener = (IOnVinScanResultListener) activity;
    }

    @Override
    public void execute() {
        new LookupVehicleSpecTask().execute();
    }

    /**
     * Looks up vehicle specs by VIN while showing a loading dialog, then passes the result to the listener
     */
    private class LookupVehicleSpecTask extends AsyncTask<Void, Void, List<StockItem>> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts, and hidden in onPostExecute.
            DialogUtil.showLoadingDialog(activity.getFragmentManager());
        }

        @Override
        protected List<StockItem> doInBackground(Void... params) {
            // Empty by default, so any Throwable from the service still reaches the listener as an
            // empty list.
            List<StockItem> result = new ArrayList<>();
            IVehicleSpecService vehicleSpecService = DefaultVehicleSpecService.getInstance();

            try {
                result = vehicleSpecService.getSpecByVin(vin, categoryGroup);
            } catch (Throwable t) {
                LogUtil.d(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
            }
            return result;

        }

        @Override
        protected void onPostExecute(List<StockItem> results) {
            if (null != onVinScanResultListener) {
                onVinScanResultListener.onVinScanResult(results, vin);
            }

            // Hidden only after the listener returns, so the dialog stays up while the listener
            // handles the results.
            DialogUtil.hideLoadingDialog(activity.getFragmentManager());
        }
    }
}
