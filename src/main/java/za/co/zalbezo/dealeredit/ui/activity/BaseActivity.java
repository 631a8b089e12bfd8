/*
 * Shared base for the app's screens. It wraps the context for font styling and checks shared app
 * state on each resume, first for a required upgrade and then for a pending sync. A local
 * broadcast can also raise the upgrade dialog while the screen is in the foreground. It also gives
 * subclasses helpers to build the toolbar, to move stock item data between metadata field views
 * and builders, to start a feature lookup, and to measure scroll offsets. Sync, upgrade and
 * analytics decisions go through the global state in DealerEditApplication.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.LookupFeaturesCommand;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.command.sync.SyncCommand;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.PageType;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.domain.rest.request.VehicleSpec;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.view.IStockItemFieldView;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Abstract base class that all activities should inherit from.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Shared by every activity; sync commands are submitted under TAG, and feature lookups under
     * the lookup command's own tag.
     */
    private static final CommandManager COMMAND_MANAGER = CommandManager.getInstance();
    /**
     * Created lazily by showUpgradeApplicationDialogIfNeeded and reused on later calls, so only
     * one upgrade dialog exists per activity.
     */
    private AlertDialog alertDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the Calligraphy font styling to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the sync check on purpose: when an upgrade is needed it clears the
        // has-to-sync flag, so showSyncDialogIfNeeded then does nothing.
        showUpgradeApplicationDialogIfNeeded();
        // Registered here and unregistered in onPause, so broadcasts only reach the activity that
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(showUpgradeApplicationDialogBroadcastReceiver, new IntentFilter("SHOW_UPGRADE_APPLICATION_DIALOG"));
        showSyncDialogIfNeeded();
    }

    @Override
    protected void onPause() {
        // Clears the pending-sync request when the screen leaves the foreground, so the next
        // screen's onResume starts no sync unless something sets the flag again.
        DealerEditApplication.getAppState().setHasToSync(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showUpgradeApplicationDialogBroadcastReceiver);
        super.onPause();
    }

    public PageType getPageType() {
        // Uses the runtime subclass, so each concrete activity maps to its own PageType without
        // overriding this method.
        return PageType.valueOf(this.getClass());
    }

    public void sendAnalyticsData(PageType pageType, boolean forceSend) {
        DealerEditApplication.AppState appState = DealerEditApplication.getAppState();
        // Data is sent only for the page last recorded as displayed, unless forceSend bypasses
        // that check.
        if (appState.getLastDisplayedTrackedPage() == pageType || forceSend) {
            appState.sendAnalyticsData(pageType, forceSend);
        }
    }

    /**
     * Builds a map from each category group in VALUES_CMT to its categories that have a null or
     * empty subcategory list, and stores it in app state.
     */
    void setAllAvailableCategoriesWithoutSubcategories() {
        Map<CategoryGroupType, List<String>> availableCategoriesWithoutSubcategories = new HashMap<>();
        Map<CategoryGroupWithCategory, List<String>> categorySubcategories =
                DefaultStockMetadataService.getInstance().getCategorySubcategories(new ArrayList<>(Arrays.asList(CategoryGroupType.VALUES_CMT)));

        for (Map.Entry<CategoryGroupWithCategory, List<String>> categorySubcategoriesEntry : categorySubcategories.entrySet()) {
            CategoryGroupWithCategory categoryGroupWithCategory = categorySubcategoriesEntry.getKey();
            List<String> subcategories = categorySubcategoriesEntry.getValue();
            if (categoryGroupWithCategory != null && (subcategories == null || subcategories.isEmpty())) {
                if (availableCategoriesWithoutSubcategories.containsKey(categoryGroupWithCategory.getCategoryGroup())) {
                    // The first entry stored for a group is an immutable singletonList, so it is
                    // copied into an ArrayList before adding. Example: categories X and Y of group
                    // G with no subcategories give G -> [X], then G -> [X, Y].
                    ArrayList<String> categories = new ArrayList<>(availableCategoriesWithoutSubcategories.get(categoryGroupWithCategory.getCategoryGroup()));
                    categories.add(categoryGroupWithCategory.getCategory());
                    availableCategoriesWithoutSubcategories.put(categoryGroupWithCategory.getCategoryGroup(), categories);
                } else {
                    availableCategoriesWithoutSubcategories.put(categoryGroupWithCategory.getCategoryGroup(), Collections.singletonList(categoryGroupWithCategory.getCategory()));
                }
            }
        }
        DealerEditApplication.getAppState().setAvailableCategoriesWithoutSubcategories(availableCategoriesWithoutSubcategories);
    }

    /**
     * Must run before the content view is set, because window features cannot be requested once
     * content has been added.
     */
    void setFullScreen() {
        // Remove notification bar
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A custom title TextView inside the toolbar shows the title; an empty title leaves the
     * layout's own text unchanged.
     */
    void initializeToolbar(Toolbar toolbar, String title, boolean hasBackArrow) {
        if (TextUtil.isNotEmpty(title)) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        }

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(getHomeIndicator(hasBackArrow, toolbar));
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden so that only the custom toolbar_title text is shown.
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected Drawable getHomeIndicator(boolean hasBackArrow, Toolbar toolbar) {
        return hasBackArrow ? createBackTextWithArrow(toolbar) : CompatibilityUtil.getDrawable(R.drawable.icon_action_home);
    }

    protected boolean shouldStartSynchronization() {
        // Sync starts only if none is running, this page supports sync, a sync was requested in
        // app state, and the network is connected.
        return !DealerEditApplication.getAppState().isOngoingSync() && supportSync() &&
                DealerEditApplication.getAppState().hasToSync() && NetworkUtil.isConnected();
    }

    /**
     * Should this page handle synchronization
     *
     * @return true if this page should handle synchronization, otherwise return false
     */
    protected boolean supportSync() {
        return true;
    }

    @NonNull
    private BitmapDrawable createBackTextWithArrow(Toolbar toolbar) {
        // Renders the back text and arrow layout into a bitmap, so a composite view can serve as
        // the home-as-up drawable.
        ViewGroup customBackTextWithIconLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_custom_back_text_with_icon, toolbar, false);
        // Measure specs of 0 mean unspecified, so the layout takes its natural size, which then
        // sets the bitmap size.
        customBackTextWithIconLayout.measure(0, 0);
        customBackTextWithIconLayout.layout(0, 0, customBackTextWithIconLayout.getMeasuredWidth(), customBackTextWithIconLayout.getMeasuredHeight());

        // Bitmap.createBitmap throws if the measured width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(customBackTextWithIconLayout.getMeasuredWidth(), customBackTextWithIconLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        customBackTextWithIconLayout.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * When sync is due and unsynced stock items exist, the user is asked through the sync dialog.
     * Otherwise a background SyncCommand runs directly. Either way the request flag is then
     * cleared.
     */
    boolean showSyncDialogIfNeeded() {
        boolean shouldStartSynchronization = shouldStartSynchronization();

        try {
            if (shouldStartSynchronization()) {
                IOfflineStockService offlineStockService = DefaultOfflineStockService.getInstance();
                if (offlineStockService.hasNotSyncedStockItems()) {
                    DialogUtil.showSyncDialog(this);
                } else {
                    COMMAND_MANAGER.executeCancellableCommand(TAG, new SyncCommand(this, false));
                }
                DealerEditApplication.getAppState().setHasToSync(false);
            }
        } catch (LocalDatabaseException localDatabaseException) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(localDatabaseException));
        }

        // Returns the decision made before the try block, so callers still learn that sync was due
        // even when the database check throws.
        return shouldStartSynchronization;
    }

    /**
     * For LCV items a feature lookup starts first, and each field view is then filled.
     */
    void setViewValues(StockItem stockItem, IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener) {
        if (stockItem.getCategoryGroup() == CategoryGroupType.LCV) {
            refreshFeatures(stockItem.getAtMmvCode(), VehicleSpec.fromStockItem(stockItem));
        }

        for (StockMetadataFieldType field : StockMetadataFieldType.values()) {
            // Fields with no resource id have no view on screen, and views that are absent from
            // this layout or are not IStockItemFieldView are skipped.
            if (field.getFieldResourceId() != null) {
                View view = findViewById(field.getFieldResourceId());
                if (view instanceof IStockItemFieldView) {
                    IStockItemFieldView stockItemFieldView = (IStockItemFieldView) view;

                    // The view is initialised with its field type and listener before the value is
                    // set.
                    stockItemFieldView.initializeView(field, onStockItemFieldValueChangedListener);
                    field.setValueToView(stockItemFieldView, stockItem);
                }
            }
        }
    }

    /**
     * Reads every field view back into the two builders, the reverse of setViewValues.
     */
    void setBuilderValues(StockItem.Builder stockItemBuilder, Advert.Builder advertBuilder) {
        for (StockMetadataFieldType field : StockMetadataFieldType.values()) {
            setBuilderValue(field, stockItemBuilder, advertBuilder);
        }

        // The advert is built only after all fields are read, because some fields write into the
        // advert builder.
        stockItemBuilder.withAdvert(advertBuilder.build());
    }

    void setBuilderValue(StockMetadataFieldType field, StockItem.Builder stockItemBuilder, Advert.Builder advertBuilder) {
        if (field.getFieldResourceId() != null) {
            View view = this.findViewById(field.getFieldResourceId());

            if (view instanceof IStockItemFieldView) {
                IStockItemFieldView stockItemFieldView = (IStockItemFieldView) view;

                field.setValueToBuilder(stockItemFieldView, stockItemBuilder, advertBuilder);
            }
        }
    }

    void refreshFeatures(Long mmvCode, VehicleSpec vehicleSpec) {
        // Submitted under the lookup command's operation tag, separate from sync commands.
        COMMAND_MANAGER.executeOverridingCancellableCommand(LookupFeaturesCommand.OPERATION_TAG, new LookupFeaturesCommand(this, mmvCode, vehicleSpec));
    }

    /**
     * Local broadcasts with the action SHOW_UPGRADE_APPLICATION_DIALOG re-run the upgrade check
     * while the activity is resumed.
     */
    private final BroadcastReceiver showUpgradeApplicationDialogBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUpgradeApplicationDialogIfNeeded();
        }
    };

    private void showUpgradeApplicationDialogIfNeeded() {
        if (DealerEditApplication.getAppState().isUpgradeApplicationNeeded()) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createAlertDialog(this,
                        -1,
                        R.string.app_upgrade_warning_message,
                        R.string.app_upgrade_warning_positive_button,
                        -1,
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getLivePackageName()));

                                if (intent.resolveActivity(DealerEditApplication.getAppContext().getPackageManager()) == null) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getLivePackageName()));
                                }

                                new StartActivityCommand(BaseActivity.this, intent).execute();
                            }

                            private String getLivePackageName() {
                                // Removes each match of ".live" from the running package name,
                                // with the pattern read as a regular expression, to form the store
                                // listing id.
                                return DealerEditApplication.getAppContext().getPackageName().replaceAll(".live", "");
                            }
                        });
            }

            // The isShowing check keeps repeated resumes or broadcasts from showing the same
            // dialog again.
            if (!alertDialog.isShowing()) {
                DialogUtil.customizeAndShowAlertDialog(alertDialog, this, R.color.dealer_edit_blue, -1, false);
            }

            // While an upgrade is required, no sync is started from this screen.
            DealerEditApplication.getAppState().setHasToSync(false);
        }
    }

    /**
     * Returns the vertical distance between the top of the field and the top of the scroll view in
     * window coordinates, or 0 when there is no invalid field. Example: a field at y=900 inside a
     * scroll view at y=200 gives 700.
     */
    int getFirstInvalidFieldYOffset(ScrollView scrollView, View firstInvalidField) {
        int firstInvalidFieldYOffset = 0;
        if (firstInvalidField != null) {
            int[] firstInvalidFieldLocationArray = new int[2];
            firstInvalidField.getLocationInWindow(firstInvalidFieldLocationArray);

            int[] scrollViewLocationArray = new int[2];
            scrollView.getLocationInWindow(scrollViewLocationArray);

            firstInvalidFieldYOffset = firstInvalidFieldLocationArray[1] - scrollViewLocationArray[1];
        }

        return firstInvalidFieldYOffset;
    }
}
