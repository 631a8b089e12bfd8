/*
 * Loads a vehicle's feature lists on a background thread and publishes them to app state. The
 * features view is hidden while loading and shown again only if features came back. The lookup
 * uses the MMV code when it is non-null and otherwise the vehicle spec. As a
 * BaseCancellableCommand it runs through CommandManager, which calls preExecute() first.
 * Cancelling also cancels the AsyncTask, and a cancelled task neither publishes results nor marks
 * the command finished.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.service.IVehicleSpecService;
import za.co.zalbezo.dealeredit.service.domain.rest.request.VehicleSpec;
import za.co.zalbezo.dealeredit.service.impl.DefaultVehicleSpecService;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Looks up the features using AT VEHICLE MMV code (if provided) or VehicleSpec
 */
public class LookupFeaturesCommand extends BaseCancellableCommand {

    public static final String OPERATION_TAG = "LookupFeaturesCommand";
    private static final String TAG = OPERATION_TAG;

    private final Activity activity;
    private final Long atMmvCode;
    private final VehicleSpec vehicleSpec;
    /**
     * Created in execute() and used by cancel() to stop the background work.
     */
    private LookupFeaturesTask task;

    public LookupFeaturesCommand(Activity activity, Long atMmvCode, VehicleSpec vehicleSpec) {
        this.activity = activity;
        this.atMmvCode = atMmvCode;
        this.vehicleSpec = vehicleSpec;
    }

    @Override
    public void execute() {
        task = new LookupFeaturesTask();
        task.execute();
    }

    @Override
    public void cancel() {
        super.cancel();
        task.cancel(true);
    }

    public final class LookupFeaturesTask extends AsyncTask<Void, Void, Map<String, List<Feature>>> {

        /**
         * Looked up when the task is constructed. It is null when the activity is null or the
         * layout lacks the field, and each use checks for that.
         */
        private final View featuresView = null == activity ? null : activity.findViewById(StockMetadataFieldType.FEATURE.getFieldResourceId());

        @Override
        protected void onPreExecute() {
            if (null != featuresView) {
                featuresView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Map<String, List<Feature>> doInBackground(Void... params) {
            // If the service throws, this empty map is returned. onPostExecute then stores it and
            // leaves the features view hidden.
            Map<String, List<Feature>> features = new LinkedHashMap<>();
            try {
                IVehicleSpecService vehicleSpecService = DefaultVehicleSpecService.getInstance();
                features = (null == atMmvCode) ?
                        vehicleSpecService.getFeaturesBySpec(vehicleSpec) :
                        vehicleSpecService.getFeaturesByAtMmvCode(atMmvCode);
            } catch (Throwable t) {
                LogUtil.d(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
            }
            return features;
        }

        @Override
        protected void onPostExecute(Map<String, List<Feature>> features) {
            // This is the AsyncTask's own cancel flag, set by cancel(true). Skipping the block
            // keeps a stale result out of app state and leaves the command CANCELLED rather than
            // FINISHED.
            if (!isCancelled()) {
                DealerEditApplication.getAppState().setCurrentItemFeatures(features);

                if (!features.isEmpty() && null != featuresView) {
                    featuresView.setVisibility(View.VISIBLE);
                }

                postExecute();
            }
        }
    }
}
