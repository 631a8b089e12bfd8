/*
 * Runs the screen where a dealer creates a new stock item or edits an existing one, and then saves
 * it. State arrives from a saved bundle, from the launching intent, or from an item loaded from
 * the offline store. From there it fills a form that the category group's view factory builds. All
 * edits collect in two builders, one for the item and one for its advert. Field views, sub-pages
 * started for a result, and VIN scan lookups all feed those builders, and each change refreshes
 * the ad quality bar. Saving validates every field view, then a background task writes the item to
 * the local store, moves its photos and uploads it when a network is present. Leaving compares a
 * rebuilt item with the starting snapshot and asks before discarding changes.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.LookupFeaturesCommand;
import za.co.zalbezo.dealeredit.command.LookupStockItemSpecsCommand;
import za.co.zalbezo.dealeredit.command.listener.UploadStockItemListener;
import za.co.zalbezo.dealeredit.command.sync.UploadStockItemCommand;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.domain.UnitValuePair;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.listener.IOnStockItemSelected;
import za.co.zalbezo.dealeredit.listener.IOnVinScanResultListener;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.converter.OfflineStockItemFromConverter;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;
import za.co.zalbezo.dealeredit.service.domain.rest.request.VehicleSpec;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.dialog.ScanVinDialog;
import za.co.zalbezo.dealeredit.ui.dialog.VinResultDialog;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.domain.VinDialogStateType;
import za.co.zalbezo.dealeredit.ui.helper.factory.IViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.impl.PermissionHandlerListener;
import za.co.zalbezo.dealeredit.ui.view.AdQualityBar;
import za.co.zalbezo.dealeredit.ui.view.IStockItemFieldView;
import za.co.zalbezo.dealeredit.ui.view.MakeModelVariantView;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.DiscPlateScanResult;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NavigationUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;
import za.co.zalbezo.dealeredit.util.PhotoUtil;
import za.co.zalbezo.dealeredit.util.SyncUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Besides being the screen, it receives the callbacks of the work it starts: VIN lookup results, a
 * stock item chosen from the result dialog, per-field change events from the form views, and the
 * outcome of the upload command.
 */
public class EditStockItemActivity extends BaseActivity implements IOnVinScanResultListener, IOnStockItemSelected, IOnStockItemFieldValueChangedListener, UploadStockItemListener {

    // Bundle
    public static final String EXTRA_STOCK_ITEM = "EXTRA_STOCK_ITEM";
    /**
     * Only the presence of this extra matters: initializeStockItem treats any intent carrying it
     * as a new item, whatever its value.
     */
    public static final String EXTRA_NEW_STOCK_ITEM = "EXTRA_NEW_STOCK_ITEM";

    private static final String TAG = EditStockItemActivity.class.getSimpleName();
    /**
     * The local database service, used here to load the item by id and to save it before and after
     * upload.
     */
    private static final IOfflineStockService OFFLINE_STOCK_SERVICE = DefaultOfflineStockService.getInstance();

    /**
     * The next keys are written in onSaveInstanceState and read back during onCreate, so a key
     * renamed in one place must be renamed in the other.
     */
    private static final String PARCELABLE_TITLE_STOCK_ITEM = "STOCK_ITEM";
    private static final String PARCELABLE_VIN_SCAN_RESULTS = "VIN_SCAN_RESULTS";
    private static final String PARCELABLE_VIN_DIALOG_STATE = "VIN_DIALOG_STATE";
    private static final String PARCELABLE_NEED_TO_SHOW_DIALOG = "NEED_TO_SHOW_DIALOG";
    /**
     * Runs the upload under this class's TAG and cancels pending feature lookups in clearFeatures.
     */
    private static final CommandManager COMMAND_MANAGER = CommandManager.getInstance();
    /**
     * A change to any of these fields may start a feature lookup for the LCV group;
     * onStockItemFieldValueChanged then checks whether enough of them hold values.
     */
    private static final List<StockMetadataFieldType> LCV_FEATURE_LOOKUP_RELEVANT_FIELDS = Arrays
            .asList(StockMetadataFieldType.VIN, StockMetadataFieldType.REG_NUMBER, StockMetadataFieldType.MAKE,
                    StockMetadataFieldType.MODEL, StockMetadataFieldType.VARIANT, StockMetadataFieldType.YEARS,
                    StockMetadataFieldType.BODY_TYPE, StockMetadataFieldType.FUEL_TYPE,
                    StockMetadataFieldType.ENGINE_CAPACITY, StockMetadataFieldType.TRANSMISSION);

    /**
     * Working copy of the item's photos during the edit. Its file list is the source of the media
     * references, and it is deleted when the user leaves or a fresh edit starts.
     */
    private File tempStockItemFolder;
    private View keywordsView;
    private View conditionsLayout;
    private View dimensionsLayout;
    private View additionalFeaturesLayout;
    private AdQualityBar adQualityBar;
    private MakeModelVariantView makeModelVariantView;
    /**
     * Snapshot of the item as it stood when the screen opened. It is the baseline for the
     * unsaved-changes check, the source of ids and version on save, and the list that photo files
     * are matched against for existing media ids.
     */
    private StockItem initialStockItem;
    /**
     * Accumulates every edit. The advert builder is kept apart and only folded in with withAdvert
     * when a full item is needed, for example when saving state or after a field change.
     */
    private StockItem.Builder tempItemBuilder = StockItem.builder();
    private Advert.Builder tempAdvertBuilder = Advert.builder();

    /**
     * Taken from the intent or the saved bundle, then replaced by the stored item's values when an
     * existing item is loaded. The view factory, the channel and the VIN dialog logic all depend
     * on it.
     */
    private CategoryGroupType selectedCategoryGroup;
    private String selectedCategory;
    private List<StockItem> vinScanResults;
    private IViewFactory viewFactory;
    /**
     * These three fields decide whether showVinScanDialogIfNecessary opens a dialog on resume, and
     * which one. All of them survive recreation through the saved bundle.
     */
    private VinDialogStateType vinDialogStateType = VinDialogStateType.MAIN_STATE;
    private boolean needToShowDialog = true;

    private ImageView conditionIcon;
    private ImageView featuresIcon;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The category must be known before the item is initialised,
        // because new items take their channel and category from it. Loading an existing item may
        // replace the category, so the view factory is only chosen afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stock_item);
        handleSavedInstanceValues(savedInstanceState);
        setAllAvailableCategoriesWithoutSubcategories();
        boolean newStockItem = initializeStockItem(savedInstanceState);
        // Must follow initializeStockItem because it reads initialStockItem and the newStockItem
        // flag it returns.
        setStockItemOtherProperties(newStockItem);
        initializeToolbar((Toolbar)findViewById(R.id.toolbar), getString(R.string.edit_stock_item_title), true);
        adQualityBar = findViewById(R.id.edit_stock_item_ad_quality_bar);
        scrollView = findViewById(R.id.edit_stock_item_scroll_view);
        // The factory attaches the category-specific form into the scroll view and wires its own
        // handlers. The layouts looked up next may be absent, and wireUpEventHandlers null-checks
        // each one.
        viewFactory = selectedCategoryGroup.getViewFactory();
        viewFactory.attachView(this, scrollView, selectedCategoryGroup, selectedCategory);
        viewFactory.wireUpEventHandlers();
        dimensionsLayout = findViewById(R.id.edit_stock_item_dimensions_view);
        conditionsLayout = findViewById(R.id.edit_stock_item_condition_view);
        additionalFeaturesLayout = findViewById(R.id.edit_stock_item_feature_view);
        keywordsView = findViewById(R.id.edit_stock_item_keywords_view).findViewById(R.id.edit_stock_item_keywords_input_view);
        makeModelVariantView = findViewById(R.id.edit_stock_item_make_model_variant_view);
        // Needs the view factory, because the copied photos are shown through it.
        handleImagesWithPermissionCheck();
        // setStockItemOtherProperties copies only identity, category and status fields, so for an
        // existing or restored item the dimensions, conditions, features, keywords and advert are
        // copied here from the snapshot.
        if (!newStockItem) {
            setDimensionValues(tempItemBuilder, initialStockItem);
            setConditionValues(tempItemBuilder, initialStockItem);
            setFeatureValues(tempItemBuilder, initialStockItem);
            setStockItemKeywords(initialStockItem.getKeywords());
            tempItemBuilder.withAdvert(initialStockItem.getAdvert());
        }
        // The views are filled from the snapshot first and only then read back into both builders,
        // so the builders start from what the form shows.
        setViewValues(initialStockItem, this);
        setBuilderValues(tempItemBuilder, tempAdvertBuilder);
        wireUpEventHandlers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a page-view event on every start, including a return from a sub-page.
        sendAnalyticsData(getPageType(), true);
    }

    /**
     * A new item takes its channel, category group, category and stock item type from the selected
     * category group, and a sold status of NEW. An existing or restored item keeps its own values
     * for these. The id, local key, mmv code, creator, dates, version and status come from the
     * snapshot in both cases.
     */
    private void setStockItemOtherProperties(boolean newStockItem){
        tempItemBuilder.withId(initialStockItem.getId())
                .withLocalPrimaryKey(initialStockItem.getLocalPrimaryKey())
                .withChannel(newStockItem ? selectedCategoryGroup.getChannelType() : initialStockItem.getChannel())
                .withCategoryGroup(newStockItem ? selectedCategoryGroup : initialStockItem.getCategoryGroup())
                .withCategory(newStockItem ? selectedCategory : initialStockItem.getCategory())
                .withStockItemType(newStockItem ? selectedCategoryGroup.getChannelType().getStockItemType() : initialStockItem.getStockItemType())
                .withAtMmvCode(initialStockItem.getAtMmvCode())
                .withSoldStatus(newStockItem ? StockItemStatus.NEW.name() : initialStockItem.getSoldStatus())
                .withCreatedBy(initialStockItem.getCreatedBy())
                .withCreatedDate(initialStockItem.getCreatedDate())
                .withUpdatedDate(initialStockItem.getUpdatedDate())
                .withVersion(initialStockItem.getVersion())
                .withStatus(initialStockItem.getStatus());
    }

    /**
     * The icons are looked up on every resume because onPause tinted them white. Clearing the
     * filter here restores their normal look, and then the VIN dialog may be reopened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAllAvailableCategoriesWithoutSubcategories();
        conditionIcon = findViewById(R.id.edit_stock_item_condition_icon);

        if (conditionIcon != null) {
            CompatibilityUtil.clearColorFilter(conditionIcon.getDrawable());
        }

        featuresIcon = findViewById(R.id.edit_stock_item_features_icon);

        if (featuresIcon != null) {
            CompatibilityUtil.clearColorFilter(featuresIcon.getDrawable());
        }

        showVinScanDialogIfNecessary();
    }

    /**
     * The saved item includes the advert fields. On recreation, initializeStockItem adopts it as
     * the new snapshot, so the unsaved-changes check then compares against the state at the time
     * of saving. The scan results are copied into an ArrayList because the bundle method requires
     * one, and a null list stays null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        StockItem updatedStockItem = tempItemBuilder.withAdvert(tempAdvertBuilder.build()).build();
        savedInstanceState.putParcelable(PARCELABLE_TITLE_STOCK_ITEM, updatedStockItem);
        savedInstanceState.putParcelable("PARCELABLE_CATEGORY_GROUP_TYPE", selectedCategoryGroup);
        savedInstanceState.putString("PARCELABLE_CATEGORY", selectedCategory);
        savedInstanceState.putBoolean(PARCELABLE_NEED_TO_SHOW_DIALOG, needToShowDialog);
        savedInstanceState.putParcelable(PARCELABLE_VIN_DIALOG_STATE, vinDialogStateType);
        savedInstanceState.putParcelableArrayList(PARCELABLE_VIN_SCAN_RESULTS, vinScanResults == null ? null : new ArrayList<>(vinScanResults));
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The default restore is skipped; saved state is read in onCreate.
    }

    /**
     * Tints both icons white while the screen is paused; onResume clears the tint.
     */
    @Override
    protected void onPause() {
        if (conditionIcon != null){
            conditionIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        if (featuresIcon != null){
            featuresIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        super.onPause();
    }

    /**
     * A menu item with an action view does not deliver clicks to onOptionsItemSelected by itself,
     * so initializeActionView forwards the save button's clicks there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_stock_item, menu);
        MenuItem menuItem = menu.findItem(R.id.action_save);
        initializeActionView(menuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home and back share the same unsaved-changes check, and save runs validation before
        // anything is written.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                createLeaveDialogIfNeeded();
                break;
            case R.id.action_save:
                tryToSaveStockItem();
                break;
            default:
                break;
        }
        // Returns true for every item, so unknown ids are also reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        createLeaveDialogIfNeeded();
    }

    /**
     * Two independent parts. The first handles a barcode scan result whatever the resultCode. The
     * second reacts to OK results by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The literals passed to startActivityForResult in wireUpEventHandlers are 100, 101, 103
        // and 104, and they must stay equal to the matching constants here.
        final int ACTIVITY_CAPTURE_PICTURE = 1;
        final int ACTIVITY_SHOW_PICTURE_GALLERY = 10;
        final int ACTIVITY_SEARCH_DISCPLATE_FOR_VIN = 102;
        final int ACTIVITY_SELECT_CONDITION = 100;
        final int ACTIVITY_SELECT_DIMENTIONS = 101;
        final int ACTIVITY_SELECT_ADDITIONAL_FEATURES = 103;
        final int ACTIVITY_SELECT_KEYWORDS = 104;

        // Returns null unless this result belongs to the library's own scan request, so other
        // results skip the scan block.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null && scanResult.getContents() != null) {
            // Stops onResume from reopening the scan dialog now that a VIN has been scanned.
            needToShowDialog = false;
            DiscPlateScanResult discPlateScanResult = new DiscPlateScanResult(scanResult.getContents());
            String vinNumber = discPlateScanResult.getVin();
            // When online, the lookup reports back through onVinScanResult. When offline, only the
            // VIN field is filled, from a fresh item.
            if (NetworkUtil.isConnected()) {
                getStockItemByVinNumber(vinNumber);
            } else {
                setViewValues(new StockItem.Builder().withVin(vinNumber).build(), this);
            }
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case ACTIVITY_CAPTURE_PICTURE:
                case ACTIVITY_SHOW_PICTURE_GALLERY:
                case ACTIVITY_SEARCH_DISCPLATE_FOR_VIN:

                    // The photo reload is posted to run on the main looper after this callback
                    // returns. It then rebuilds the media references from the folder contents.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewFactory.updateImagesFromFolder(tempStockItemFolder.getAbsolutePath());
                            onStockItemMediaReferencesChanged();
                        }}
                    );

                    break;

                // The conditions page returns a ConditionValues that replaces the builder's
                // condition values.
                case ACTIVITY_SELECT_CONDITION:
                    Bundle extrasCondition = intent.getExtras();
                    ConditionValues conditionValues = extrasCondition.getParcelable("PARCELABLE_STOCK_ITEM_CONDITIONS");
                    tempItemBuilder.withConditionValues(conditionValues);
                    adQualityBar.refresh(tempItemBuilder.build());
                    break;

                case ACTIVITY_SELECT_DIMENTIONS:
                    // The dimensions page returns a whole item, but only its dimension fields are
                    // copied across, and only the non-null ones.
                    StockItem stockItem = intent.getParcelableExtra(EXTRA_STOCK_ITEM);
                    setDimensionValues(tempItemBuilder, stockItem);
                    adQualityBar.refresh(tempItemBuilder.build());
                    break;

                case ACTIVITY_SELECT_ADDITIONAL_FEATURES:
                    Bundle extrasFeatures = intent.getExtras();

                    // Features are replaced wholesale. The seller comments go into the builder and
                    // are also pushed back into their view so its icon updates.
                    tempItemBuilder.withFeatures(extrasFeatures.getStringArrayList("PARCELABLE_STOCK_ITEM_FEATURES"));
                    tempItemBuilder.withSellerComments(extrasFeatures.getString("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS"));
                    setSellerComments(extrasFeatures.getString("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS"));
                    adQualityBar.refresh(tempItemBuilder.build());
                    break;

                case ACTIVITY_SELECT_KEYWORDS:
                    Bundle extrasKeywords = intent.getExtras();

                    tempItemBuilder.withKeywords(extrasKeywords.getStringArrayList("PARCELABLE_STOCK_ITEM_KEYWORDS"));
                    adQualityBar.refresh(tempItemBuilder.build());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Any touch-down anywhere hides the soft keyboard. The event is still dispatched normally,
        // so the touched view still gets it.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            View v = getWindow().getDecorView().getRootView();
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onVinScanResult(List<StockItem> vinScanResults, String vinNumber) {
        this.vinScanResults = vinScanResults;
        // With more than one match the user picks one, and the choice arrives in
        // onStockItemSelected. With none, a toast is shown, the scan dialog reopens, only the
        // typed VIN is kept and feature lookups are cancelled. With exactly one match the form is
        // filled from it directly.
        if (vinScanResults.size() > 1) {
            vinDialogStateType = VinDialogStateType.MULTIPLE_RESULT;
            VinResultDialog dialog = new VinResultDialog();
            dialog.show(getFragmentManager(), "TAG_VIN_RESULT_DIALOG", vinScanResults);
        } else if (vinScanResults.isEmpty()) {
            vinDialogStateType = VinDialogStateType.MAIN_STATE;
            Toast.makeText(this, getString(R.string.edit_stock_item_scan_vin_result_no_vin_found_error_message), Toast.LENGTH_SHORT).show();
            ScanVinDialog dialog = new ScanVinDialog();
            dialog.show(getFragmentManager(), "TAG_SCAN_VIN_DIALOG");
            setViewValues(new StockItem.Builder().withVin(vinNumber).build(), this);
            clearFeatures();
        } else {
            setViewValues(vinScanResults.get(0), this);
        }
    }

    /**
     * Called with the item the user picked from the multiple-result dialog; it fills the form the
     * same way a single match does.
     */
    @Override
    public void onStockItemSelected(StockItem stockItem) {
        setViewValues(stockItem, this);
    }

    @Override
    public void onStockItemFieldValueChanged(StockMetadataFieldType stockMetadataFieldType) {
        // Only the changed field is read into the builders. The full item, including the advert,
        // is then rebuilt for the quality bar and the lookup check.
        setBuilderValue(stockMetadataFieldType, tempItemBuilder, tempAdvertBuilder);
        StockItem stockItem = tempItemBuilder.withAdvert(tempAdvertBuilder.build()).build();
        adQualityBar.refresh(stockItem);

        // if an LCV field is saved, and the requirements for features lookup are met, refreshFeatures
        if (selectedCategoryGroup == CategoryGroupType.LCV && LCV_FEATURE_LOOKUP_RELEVANT_FIELDS.contains(stockMetadataFieldType) && (
                TextUtil.isNotEmpty(stockItem.getVin()) || TextUtil.isNotEmpty(stockItem.getRegistrationNumber()) || (
                        TextUtil.isNotEmpty(stockItem.getMake()) &&
                                TextUtil.isNotEmpty(stockItem.getModel()) &&
                                TextUtil.isNotEmpty(stockItem.getVariant()) &&
                                stockItem.getManufactureYear() != null &&
                                TextUtil.isNotEmpty(stockItem.getBodyType()) &&
                                TextUtil.isNotEmpty(stockItem.getFuelType()) &&
                                stockItem.getEngineCapacity().getValue() != null &&
                                TextUtil.isNotEmpty(stockItem.getTransmission())))) {
            refreshFeatures(null, VehicleSpec.fromStockItem(stockItem));
        }
    }

    /**
     * The temp folder is the source of truth for photos, so the references are rebuilt from its
     * files after any photo change.
     */
    @Override
    public void onStockItemMediaReferencesChanged() {
        tempItemBuilder.withMediaReferences(createTempMediaReferences());
        adQualityBar.refresh(tempItemBuilder.build());
    }

    @Override
    public void onUploadStockItemSuccess(StockItem stockItem) {
        // The returned item carries the server id. Photos move from the folder keyed by the local
        // primary key to the final folder keyed by that id, and the references are rewritten to
        // match. The item is then stored locally as SYNCED.
        File newFolder = PhotoUtil.getOfflineStockItemFolder(stockItem.getLocalPrimaryKey());
        File oldFolder = PhotoUtil.getFinalStockItemFolder(stockItem.getId());
        List<MediaReference> mediaReferences = updatePhotoFolderAndMediaReferences(stockItem.getMediaReferences(), newFolder, oldFolder);
        stockItem.setMediaReferences(mediaReferences);
        stockItem.setStatus(StockItemStatus.SYNCED);
        saveStockItemToLocalDb(stockItem);
        finalizeStockItemSave(R.string.edit_stock_item_advert_save_success);
    }

    /**
     * The item was already written locally before the upload started, so a failure only ends the
     * save with the failure message.
     */
    @Override
    public void onUploadStockItemFailure() {
        finalizeStockItemSave(R.string.edit_stock_item_advert_save_failure);
    }

    /**
     * Saved state takes priority over the intent. A missing dialog flag in the bundle reads as
     * false, so no VIN dialog is shown unless one was saved as pending.
     */
    private void handleSavedInstanceValues(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            selectedCategoryGroup = savedInstanceState.getParcelable("PARCELABLE_CATEGORY_GROUP_TYPE");
            selectedCategory = savedInstanceState.getString("PARCELABLE_CATEGORY");
            vinScanResults = savedInstanceState.getParcelableArrayList(PARCELABLE_VIN_SCAN_RESULTS);
            vinDialogStateType = savedInstanceState.getParcelable(PARCELABLE_VIN_DIALOG_STATE);
            needToShowDialog = savedInstanceState.getBoolean(PARCELABLE_NEED_TO_SHOW_DIALOG, false);
        } else {
            selectedCategoryGroup = getIntent().getExtras().getParcelable("PARCELABLE_CATEGORY_GROUP_TYPE");
            selectedCategory = getIntent().getExtras().getString("PARCELABLE_CATEGORY");
        }
    }

    /**
     * Three paths. Restored state adopts the saved snapshot. An intent without the new-item extra
     * loads the item by id from the offline store. Otherwise a new item is built with defaults.
     * Returns true only on the new-item path, so a recreated new item is then treated like an
     * existing one.
     */
    private boolean initializeStockItem(Bundle savedInstanceState) {

        boolean newStockItem = false;
        tempStockItemFolder = PhotoUtil.getTempStockItemFolder();
        // Fallback snapshot, kept when nothing is restored, when the lookup finds no record or
        // when the database throws.
        initialStockItem = StockItem.builder().withAdvert(Advert.builder().build()).build();

        if (savedInstanceState != null) {
            StockItem savedTempItem = savedInstanceState.getParcelable(PARCELABLE_TITLE_STOCK_ITEM);
            if (savedTempItem != null) {
                initialStockItem = savedTempItem;
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (!getIntent().hasExtra(EXTRA_NEW_STOCK_ITEM) && extras != null) {
                // The id is read under the simple class name of StockItem. Bundle.getLong gives 0
                // when that key is absent.
                Long stockItemId = extras.getLong(StockItem.class.getSimpleName());
                List<StockItemRecord> stockItemRecords = new ArrayList<>();
                OfflineFilters offlineFiltersById = new OfflineFilters.Builder().addEqualsFilter("id", stockItemId.toString()).build();
                try {
                    stockItemRecords = DefaultOfflineStockService.getInstance().getStockItemsByFilters(offlineFiltersById);
                } catch (LocalDatabaseException e) {
                    LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
                }
                if (stockItemRecords != null && !stockItemRecords.isEmpty()){
                    initialStockItem = OfflineStockItemFromConverter.getInstance().convertStockItem(stockItemRecords.get(0));
                    // Clears leftovers in the temp folder before handleImages copies this item's
                    // photos into it. The stored category then replaces the one from the intent.
                    PhotoUtil.deleteImageFolder(tempStockItemFolder);
                    selectedCategoryGroup = initialStockItem.getCategoryGroup();
                    selectedCategory = initialStockItem.getCategory();
                }
            } else {
                newStockItem = true;
                // New items default to the Zalbezo destination and to used.
                tempAdvertBuilder.withDestinationZalbezo(true);
                tempItemBuilder.withAdvert(tempAdvertBuilder.build());
                setCategorySpecificValues(tempItemBuilder);
                tempItemBuilder.withUsed(true);
                initialStockItem = tempItemBuilder.build();
                PhotoUtil.deleteImageFolder(tempStockItemFolder);
            }
        }

        return newStockItem;
    }

    /**
     * Each click snapshots the builder at that moment and passes the relevant parts to a sub-page.
     * The sub-page's result comes back through onActivityResult under the same request code.
     */
    private void wireUpEventHandlers() {

        if (dimensionsLayout != null) {
            dimensionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditStockItemActivity.this, DimensionsPageActivity.class);
                    intent.putExtra(EXTRA_STOCK_ITEM, tempItemBuilder.build());
                    startActivityForResult(intent, 101);
                }
            });
        }

        if (conditionsLayout != null) {
            conditionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditStockItemActivity.this, ConditionPageActivity.class);
                    StockItem stockItem = tempItemBuilder.build();
                    intent.putExtra("PARCELABLE_STOCK_ITEM_CONDITIONS", stockItem.getConditionValues());
                    intent.putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) stockItem.getCategoryGroup());
                    startActivityForResult(intent, 100);
                }
            });
        }

        if (additionalFeaturesLayout != null) {
            final Class<?> featuresActivityClass;
            // The page class is fixed when the handlers are wired, from the snapshot's category
            // group: the grouped page for LCV and the simple page otherwise.
            if(initialStockItem.getCategoryGroup() == CategoryGroupType.LCV) {
                featuresActivityClass = GroupedAdditionalFeaturesActivity.class;
            } else {
                featuresActivityClass = SimpleAdditionalFeaturesActivity.class;
            }

            additionalFeaturesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditStockItemActivity.this, featuresActivityClass);
                    StockItem stockItem = tempItemBuilder.build();
                    intent.putStringArrayListExtra("PARCELABLE_STOCK_ITEM_FEATURES", new ArrayList<>(stockItem.getFeatures()));
                    intent.putExtra("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS", stockItem.getSellerComments());
                    intent.putExtra("PARCELABLE_CATEGORY", stockItem.getCategory());
                    intent.putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) stockItem.getCategoryGroup());
                    startActivityForResult(intent, 103);
                }
            });
        }

        if (keywordsView != null) {
            keywordsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockItem stockItem = tempItemBuilder.build();
                    Intent intent = new Intent(EditStockItemActivity.this, SelectKeywordsActivity.class);
                    intent.putStringArrayListExtra("PARCELABLE_STOCK_ITEM_KEYWORDS", new ArrayList<>(stockItem.getKeywords()));
                    intent.putExtra("PARCELABLE_CATEGORY", stockItem.getCategory());
                    intent.putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) stockItem.getCategoryGroup());
                    startActivityForResult(intent, 104);
                }
            });
        }

        // The make/model/variant intent is built once, here, and handed to the view to launch
        // later, so it carries the category values that were set when the screen was created.
        if (makeModelVariantView != null) {
            StockItem stockItem = tempItemBuilder.build();
            Intent intent = new Intent(this, SelectMakeModelVariantActivity.class);
            intent.putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) stockItem.getCategoryGroup());
            intent.putExtra("EXTRA_SELECTED_CATEGORY", stockItem.getCategory());
            intent.putExtra("EXTRA_SELECTED_SUB_CATEGORY", stockItem.getSubCategory());
            makeModelVariantView.appendIntentWithIntent(intent);
        }
    }

    private void initializeActionView(final MenuItem menuItem) {
        // The click listener forwards to onOptionsItemSelected so that tapping the custom save
        // view behaves like selecting the menu item.
        TextView actionView = (TextView) menuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });
        menuItem.setActionView(actionView);
    }

    /**
     * If permission is missing and another permission request is already running, nothing happens.
     * In that case photos are neither copied nor shown, and the builder's media references stay
     * unset until a photo change rebuilds them.
     */
    private void handleImagesWithPermissionCheck() {
        boolean hasStoragePermission = ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;

        if (hasStoragePermission) {
            handleImages();
        } else if (!Dexter.isRequestOngoing()) { //Request for storage permission only, if there is no other ongoing request
            Dexter.checkPermission(new PermissionHandlerListener(this) {
                @Override
                public void onPermissionGranted(final PermissionGrantedResponse response) {
                    super.onPermissionGranted(response);
                    handleImages();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void handleImages() {
        // Prefers the offline folder keyed by the local primary key, and falls back to the final
        // folder keyed by the server id. If neither exists, the temp folder is shown as is.
        File newFolder = PhotoUtil.getOfflineStockItemFolder(initialStockItem.getLocalPrimaryKey());
        File oldFolder = PhotoUtil.getFinalStockItemFolder(initialStockItem.getId());
        if (newFolder != null && newFolder.exists()) {
            PhotoUtil.copyExistingPhotosToFolder(newFolder, tempStockItemFolder);
        } else if (oldFolder != null && oldFolder.exists()) {
            PhotoUtil.copyExistingPhotosToFolder(oldFolder, tempStockItemFolder);
        }
        viewFactory.updateImagesFromFolder(tempStockItemFolder.getAbsolutePath());
        tempItemBuilder.withMediaReferences(initialStockItem.getMediaReferences());
    }

    public void getStockItemByVinNumber(String vin) {
        // The activity is passed as the listener, so the lookup's results arrive in
        // onVinScanResult.
        LookupStockItemSpecsCommand stockItemCommand = new LookupStockItemSpecsCommand(this, vin, selectedCategoryGroup);
        stockItemCommand.execute();
    }

    public void tryToSaveStockItem() {
        // The LinkedHashSet keeps labels in the enum order of the fields and drops duplicates. For
        // example, two invalid fields sharing the label Make produce a single line in the toast.
        Set<String> validationErrors = new LinkedHashSet<>();
        View invalidFieldView = null;
        boolean hasValidationErrors = false;

        // Only field types with a resource id whose view implements IViewValidator are checked;
        // other views are skipped.
        for (StockMetadataFieldType stockMetadataFieldType : StockMetadataFieldType.values()) {
            if (stockMetadataFieldType.getFieldResourceId() != null) {
                View view = findViewById(stockMetadataFieldType.getFieldResourceId());
                if (view instanceof IViewValidator) {
                    IViewValidator viewValidator = (IViewValidator)view;
                    if (!viewValidator.isValid(stockMetadataFieldType)) {
                        String invalidFieldLabel = viewValidator.getInvalidMandatoryFieldLabel(stockMetadataFieldType);
                        if (TextUtil.isNotEmpty(invalidFieldLabel)) {
                            validationErrors.add(invalidFieldLabel);
                        }

                        // Remembers the first invalid view in enum order, which is the one the
                        // scroll view moves to.
                        if (invalidFieldView == null) {
                            invalidFieldView = view;
                        }

                        if (!hasValidationErrors) {
                            hasValidationErrors = true;
                        }
                    }
                }
            }
        }

        // An invalid field whose label is empty still blocks the save and causes the scroll, but
        // it adds no toast line.
        if (validationErrors.isEmpty() && !hasValidationErrors) {
            saveStockItem();
        } else {
            scrollView.smoothScrollBy(0, getFirstInvalidFieldYOffset(scrollView, invalidFieldView));
            if (!validationErrors.isEmpty()) {
                Toast.makeText(this, getErrorMessage(validationErrors), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveStockItem() {
        // The loading dialog stays up until finalizeStockItemSave hides it.
        DialogUtil.showLoadingDialog(getFragmentManager());
        // Runs in the background and ends in one of three ways: a failure shows the failure
        // message, an offline success shows the success message, and an online success waits for
        // the upload callbacks, which finish the screen.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    PhotoUtil.resizePhotosForUploadIfNeeded(tempStockItemFolder.listFiles());
                    StockItem stockItem = buildStockItemFromView().build();
                    // The first save yields the local primary key that names the offline photo
                    // folder. Photos then move from the temp folder into that folder, and a second
                    // save stores the rewritten references.
                    Long localPrimaryKey = saveStockItemToLocalDb(stockItem);
                    stockItem.setLocalPrimaryKey(localPrimaryKey);
                    File newFolder = PhotoUtil.getOfflineStockItemFolder(stockItem.getLocalPrimaryKey());
                    List<MediaReference> mediaReferences = updatePhotoFolderAndMediaReferences(stockItem.getMediaReferences(), tempStockItemFolder, newFolder);
                    stockItem.setMediaReferences(mediaReferences);
                    saveStockItemToLocalDb(stockItem);
                    if (NetworkUtil.isConnected()) {
                        // The upload is registered under TAG so the command manager can track it
                        // by that tag.
                        UploadStockItemCommand stockItemCommand = new UploadStockItemCommand(EditStockItemActivity.this, stockItem, true);
                        COMMAND_MANAGER.executeCancellableCommand(TAG, stockItemCommand);
                    }
                } catch (Throwable e) {
                    ExceptionUtil.getDetailedExceptionDescription(e);
                    return false;
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean successful) {
                if (!successful) {
                    finalizeStockItemSave(R.string.edit_stock_item_advert_save_failure);
                } else if (!NetworkUtil.isConnected()) {
                    finalizeStockItemSave(R.string.edit_stock_item_advert_save_success);
                }
            }
        }.execute();
    }

    /**
     * Returns null when the database throws; the error is logged and the caller carries on.
     */
    private Long saveStockItemToLocalDb(StockItem stockItem) {
        Long localPrimaryKey = null;
        try {
            localPrimaryKey = OFFLINE_STOCK_SERVICE.saveStockItem(stockItem);
        } catch (LocalDatabaseException e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
        }
        return localPrimaryKey;
    }

    /**
     * Builds a fresh item rather than reusing tempItemBuilder. Ids, the local key and the version
     * come from the snapshot, and the status is NEW when there is no server id and MODIFIED
     * otherwise. Form values are read into a new Advert builder, and the rest comes from the
     * working builder. Both the created and updated dates are set to the current time.
     */
    private StockItem.Builder buildStockItemFromView() {
        StockItem.Builder stockItemBuilder = StockItem.builder();
        StockItem tempItem = tempItemBuilder.build();
        stockItemBuilder.withId(initialStockItem.getId());
        stockItemBuilder.withLocalPrimaryKey(initialStockItem.getLocalPrimaryKey());
        stockItemBuilder.withVersion(initialStockItem.getVersion());
        stockItemBuilder.withStatus(initialStockItem.getId() == null ? StockItemStatus.NEW : StockItemStatus.MODIFIED);
        setCategorySpecificValues(stockItemBuilder);
        setBuilderValues(stockItemBuilder, Advert.builder());
        setDimensionValues(stockItemBuilder, tempItem);
        setConditionValues(stockItemBuilder, tempItem);
        setFeatureValues(stockItemBuilder, tempItem);
        stockItemBuilder.withKeywords(tempItem.getKeywords());
        stockItemBuilder.withMediaReferences(createTempMediaReferences());
        Date date = new Date();
        stockItemBuilder.withCreatedDate(date);
        stockItemBuilder.withUpdatedDate(date);
        return stockItemBuilder;
    }

    /**
     * The channel is derived from the selected category group, so a changed group also changes the
     * channel.
     */
    private void setCategorySpecificValues(StockItem.Builder stockItemBuilder){
        stockItemBuilder.withChannel(selectedCategoryGroup.getChannelType());
        stockItemBuilder.withCategoryGroup(selectedCategoryGroup);
        stockItemBuilder.withCategory(selectedCategory);
    }

    /**
     * For example, with labels Make and Model the result is the missing-fields header, then a line
     * with Make and a line with Model. Empty labels are skipped.
     */
    private CharSequence getErrorMessage(Set<String> invalidFields) {
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.validation_missing_fields));
        for (String invalidField : invalidFields) {
            if(TextUtil.isNotEmpty(invalidField)) {
                stringBuilder.append("\n");
                stringBuilder.append(invalidField);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Cancels pending feature lookup commands by their operation tag and hides the feature view.
     */
    private void clearFeatures() {
        COMMAND_MANAGER.cleanUpCommands(LookupFeaturesCommand.OPERATION_TAG);
        View view = findViewById(StockMetadataFieldType.FEATURE.getFieldResourceId());
        view.setVisibility(View.GONE);
    }

    private List<MediaReference> updatePhotoFolderAndMediaReferences(List<MediaReference> mediaReferences, File currentFolder, File newFolder) {
        // Files are moved first, and then every reference is pointed at the new folder's path. The
        // snapshot's list is replaced too, so it follows the moved files.
        SyncUtil.updatePhotoFolder(mediaReferences, currentFolder, newFolder);
        List<MediaReference> updatedMediaReferences = SyncUtil.updateMediaReferences(newFolder.getAbsolutePath(), mediaReferences);
        initialStockItem.setMediaReferences(updatedMediaReferences);
        return updatedMediaReferences;
    }

    /**
     * Hides the loading dialog, returns to the stock list and shows the given message.
     */
    private void finalizeStockItemSave(int messageId) {
        DialogUtil.hideLoadingDialog(getFragmentManager());
        NavigationUtil.navigateToStockList(EditStockItemActivity.this);
        Toast.makeText(EditStockItemActivity.this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies only non-null values, so a field that is missing in tempItem keeps whatever the
     * builder already holds. For example, a null gross vehicle weight leaves the builder's weight
     * unchanged.
     */
    private void setDimensionValues(StockItem.Builder builder, StockItem tempItem) {

        // Set 'gross vehicle weight'
        UnitValuePair<String, Double> grossVehicleWeight = tempItem.getGrossVehicleWeight();

        if (grossVehicleWeight != null) {
            builder.withGrossVehicleWeight(grossVehicleWeight.getUnit(), grossVehicleWeight.getValue());
        }

        // Set 'gross trailer weight'
        UnitValuePair<String, Double> grossTrailerWeight = tempItem.getGrossTrailerWeight();

        if (grossTrailerWeight != null) {
            builder.withGrossTrailerWeight(grossTrailerWeight.getUnit(), grossTrailerWeight.getValue());
        }

        // Set 'axel drive'
        if (tempItem.getAxelDrive() != null) {
            builder.withAxelDrive(tempItem.getAxelDrive());
        }

        if (tempItem.getNumberOfAxles() != null) {
            builder.withNumberOfAxles(tempItem.getNumberOfAxles());
        }

        if (tempItem.getVolumeCapacity() != null){
            UnitValuePair<String, Double> volumeCapacity = tempItem.getVolumeCapacity();
            builder.withVolumeCapacity(volumeCapacity.getUnit(), volumeCapacity.getValue());
        }

        if (tempItem.getExternalHeight() != null) {
            UnitValuePair<String, Double> externalHeight = tempItem.getExternalHeight();
            builder.withExternalHeight(externalHeight.getUnit(), externalHeight.getValue());
        }

        if (tempItem.getExternalLength() != null) {
            UnitValuePair<String, Double> externalLength = tempItem.getExternalLength();
            builder.withExternalLength(externalLength.getUnit(), externalLength.getValue());
        }

        if (tempItem.getExternalWidth() != null) {
            UnitValuePair<String, Double> externalWidth = tempItem.getExternalWidth();
            builder.withExternalWidth(externalWidth.getUnit(), externalWidth.getValue());
        }

        if (tempItem.getInternalHeight() != null) {
            UnitValuePair<String, Double> internalHeight = tempItem.getInternalHeight();
            builder.withInternalHeight(internalHeight.getUnit(), internalHeight.getValue());
        }

        if (tempItem.getInternalLength() != null) {
            UnitValuePair<String, Double> internalLength = tempItem.getInternalLength();
            builder.withInternalLength(internalLength.getUnit(), internalLength.getValue());
        }

        if (tempItem.getInternalWidth() != null) {
            UnitValuePair<String, Double> internalWidth = tempItem.getInternalWidth();
            builder.withInternalWidth(internalWidth.getUnit(), internalWidth.getValue());
        }

        if (tempItem.getMaximumPayload() != null) {
            UnitValuePair<String, Double> maximumPayload = tempItem.getMaximumPayload();
            builder.withMaximumPayload(maximumPayload.getUnit(), maximumPayload.getValue());
        }

        if (tempItem.getMaximumHeight() != null) {
            UnitValuePair<String, Double> maximumHeight = tempItem.getMaximumHeight();
            builder.withMaximumHeight(maximumHeight.getUnit(), maximumHeight.getValue());
        }

        if (tempItem.getMaximumReach() != null) {
            UnitValuePair<String, Double> maximumReach = tempItem.getMaximumReach();
            builder.withMaximumReach(maximumReach.getUnit(), maximumReach.getValue());
        }

        if (tempItem.getLiftingCapacity() != null) {
            UnitValuePair<String, Double> liftingCapacity = tempItem.getLiftingCapacity();
            builder.withLiftingCapacity(liftingCapacity.getUnit(), liftingCapacity.getValue());
        }
    }

    /**
     * Replaces the builder's feature list with the item's list.
     */
    private void setFeatureValues(StockItem.Builder builder, StockItem stockItem) {
        builder.withFeatures(stockItem.getFeatures());
    }

    /**
     * A photo keeps the id and uri of the first snapshot reference whose non-null id appears in
     * its file name, with its path set to the current file. Photos without a match become new
     * references with a null id and uri. The output follows the order of the folder's photos, and
     * snapshot references with no matching file are left out.
     */
    private List<MediaReference> createTempMediaReferences() {

        List<MediaReference> mediaReferences = new ArrayList<>();

        //for each file, search for the Id in the initial StockItem.mediaReferences list. If the Id is not found, add a reference with a null Id.
        for (GalleryPhoto galleryPhoto : PhotoUtil.getPhotosFromFolder(tempStockItemFolder.getAbsolutePath())) {

            MediaReference mediaReference = null;

            for (MediaReference initialMediaReference : initialStockItem.getMediaReferences()) {
                if (initialMediaReference.getId() != null && galleryPhoto.getPhotoFileName().contains(initialMediaReference.getId())) {
                    mediaReference = initialMediaReference;
                    break;
                }
            }

            if (mediaReference == null) {
                mediaReferences.add(new MediaReference(null, null, galleryPhoto.getPhotoFilePath()));
            } else {
                mediaReferences.add(new MediaReference(mediaReference.getId(), mediaReference.getUri(), galleryPhoto.getPhotoFilePath()));
            }
        }

        return mediaReferences;
    }

    private void setSellerComments(String comment) {
        //Refresh the UI so the icons will be updated
        if (StockMetadataFieldType.SELLER_COMMENTS.getFieldResourceId() != null) {
            View view = findViewById(StockMetadataFieldType.SELLER_COMMENTS.getFieldResourceId());
            if (view instanceof IStockItemFieldView) {
                IStockItemFieldView IStockItemFieldView = (IStockItemFieldView)view;
                IStockItemFieldView.initializeView(StockMetadataFieldType.SELLER_COMMENTS, this);
                StockItem tempItem = new StockItem.Builder().withSellerComments(comment).build();
                StockMetadataFieldType.SELLER_COMMENTS.setValueToView(IStockItemFieldView, tempItem);
            }
        }
    }

    /**
     * Builds a new ConditionValues with the same five parts rather than reusing the source object.
     */
    private void setConditionValues(StockItem.Builder builder, StockItem stockItem){
        builder.withConditionValues(new ConditionValues.Builder()
                .withBody(stockItem.getConditionValues().getBody())
                .withInterior(stockItem.getConditionValues().getInterior())
                .withTyres(stockItem.getConditionValues().getTyres())
                .withMechanical(stockItem.getConditionValues().getMechanical())
                .withOverall(stockItem.getConditionValues().getOverall())
                .build());
    }

    /**
     * Replaces the working builder's keyword list with the given one.
     */
    private void setStockItemKeywords(List<String> keywords) {
        tempItemBuilder.withKeywords(keywords);
    }

    private void showVinScanDialogIfNecessary() {
        // Applies only to the LCV group, and only while the flag is set. ENTER_VIN and MAIN_STATE
        // both reopen the scan dialog, MULTIPLE_RESULT reopens the result dialog with the kept
        // results, and any other state shows nothing.
        if (selectedCategoryGroup == CategoryGroupType.LCV && needToShowDialog && vinDialogStateType != null) {
            switch (vinDialogStateType) {
                case ENTER_VIN:
                case MAIN_STATE:
                    ScanVinDialog dialog = new ScanVinDialog();
                    dialog.show(getFragmentManager(), "TAG_SCAN_VIN_DIALOG");
                    break;
                case MULTIPLE_RESULT:
                    VinResultDialog resultDialog = new VinResultDialog();
                    resultDialog.show(getFragmentManager(), "TAG_VIN_RESULT_DIALOG", vinScanResults);
                    break;
                default:
                    break;
            }
        }
    }

    private void createLeaveDialogIfNeeded() {
        // Rebuilds the item as a save would, then restores the key, status, dates and creator from
        // the snapshot. Fields that a save always changes therefore do not count as edits, and the
        // decision rests on StockItem.equals.
        StockItem.Builder stockItemBuilder = buildStockItemFromView();
        stockItemBuilder.withLocalPrimaryKey(initialStockItem.getLocalPrimaryKey());
        stockItemBuilder.withStatus(initialStockItem.getStatus());
        stockItemBuilder.withCreatedDate(initialStockItem.getCreatedDate());
        stockItemBuilder.withUpdatedDate(initialStockItem.getUpdatedDate());
        stockItemBuilder.withCreatedBy(initialStockItem.getCreatedBy());
        StockItem stockItem = stockItemBuilder.build();
        if (stockItem.equals(initialStockItem)) {
            handleLeaveActivity();
        } else {
            // The positive and negative colours are passed in this order to
            // DialogUtil.customizeAndShowAlertDialog.
            DialogUtil.customizeAndShowAlertDialog(DialogUtil.createAlertDialog(this, -1, R.string.edit_stock_item_unsaved_changes_message, R.string.yes, R.string.no, onClickListener), this, R.color.default_dialog_negative_button_color, R.color.default_dialog_positive_button_color, true);
        }
    }

    /**
     * Yes leaves without saving, and No only closes the dialog so editing continues.
     */
    private final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    handleLeaveActivity();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void handleLeaveActivity() {
        // The temp folder is deleted whenever the screen is left this way, so photos that were
        // never saved are lost.
        PhotoUtil.deleteImageFolder(tempStockItemFolder);
        overridePendingTransition(R.xml.set_activity_transition_fade_in, R.xml.set_activity_transition_fade_out);
        finish();
    }

    /**
     * The next three methods let other code change or read the VIN dialog state. That state
     * decides what showVinScanDialogIfNecessary shows and is saved across recreation.
     */
    public void setNeedToShowDialog(boolean needToShowDialog){
        this.needToShowDialog = needToShowDialog;
    }

    public void setVinDialogStateType(VinDialogStateType vinDialogStateType){
        this.vinDialogStateType = vinDialogStateType;
    }

    public VinDialogStateType getVinDialogStateType(){
        return this.vinDialogStateType;
    }
}
