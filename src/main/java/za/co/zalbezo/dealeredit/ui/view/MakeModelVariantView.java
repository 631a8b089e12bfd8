/*
 * Groups three popup inputs for make, model and variant and sends each one to a selection activity
 * and back. A click starts the intent given to appendIntentWithIntent, after adding the field
 * type, the popup's selectable values and its current value. The chosen item returns as a local
 * ACTION_ITEM_SELECTED broadcast, received only while the view is attached, and is written into
 * the popup named by the field type ordinal. fillDependentValues builds a PopupDependencyHandler
 * that fills the dependent lists and also backs getFieldValue. Validation, labels and setup go to
 * the matching popup, and a sub-category change or the REBUILT switch re-validates the popups or
 * changes whether the variant is mandatory.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.handler.BaseDependencyHandler;
import za.co.zalbezo.dealeredit.ui.helper.handler.PopupDependencyHandler;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnInputViewValueChangeListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class MakeModelVariantView extends LinearLayout implements IDependentListingView, IStockItemFieldView, IViewValidator, IOnInputViewValueChangeListener, IOnSwitchViewValueChangedListener {
    /**
     * The constructor casts the context to Activity, so the view must be inflated with an Activity
     * context; it is used to register the receiver, start activities and find the sub-category
     * view.
     */
    private final Activity activity;
    private final PopupInputView makeInputView;
    private final PopupInputView modelInputView;
    private final PopupInputView variantInputView;

    /**
     * Null until fillDependentValues runs, and getFieldValue dereferences it, so
     * fillDependentValues must be called first.
     */
    private BaseDependencyHandler popupDependencyHandler;
    /**
     * Kept so that inputViewValueChanged can read the category; this is the same object that every
     * popup click overwrites with new extras.
     */
    private Intent selectionIntent;
    /**
     * Category and sub-category passed to handleValidation on each popup that has a value.
     */
    private String category;
    private String subCategory;

    private final BroadcastReceiver valueSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            // The broadcast must carry a valid field type ordinal; the -1 default is not a valid
            // index into values().
            int ordinal = pIntent.getIntExtra("EXTRA_STOCK_METADATA_FIELD_TYPE", -1);
            StockMetadataFieldType stockMetadataFieldType = StockMetadataFieldType.values()[ordinal];
            String selectedItem = pIntent.getStringExtra("EXTRA_SELECTED_ITEM");

            // Field types other than MAKE, MODEL and VARIANT are ignored.
            switch (stockMetadataFieldType) {
                case MAKE:
                    makeInputView.setFieldValue(selectedItem, stockMetadataFieldType);
                    break;
                case MODEL:
                    modelInputView.setFieldValue(selectedItem, stockMetadataFieldType);
                    break;
                case VARIANT:
                    variantInputView.setFieldValue(selectedItem, stockMetadataFieldType);
                    break;
            }
        }
    };

    public MakeModelVariantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_make_model_variant, this);

        makeInputView = layout.findViewById(R.id.edit_stock_item_make_input_view);
        modelInputView = layout.findViewById(R.id.edit_stock_item_model_input_view);
        variantInputView = layout.findViewById(R.id.edit_stock_item_variant_input_view);

        modelInputView.setEnabled(false);
        variantInputView.setEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so each registration is paired with one
        // unregistration and selections arrive only while the view is in a window.
        LocalBroadcastManager.getInstance(activity).registerReceiver(valueSelectedReceiver, new IntentFilter("ACTION_ITEM_SELECTED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(valueSelectedReceiver);
        super.onDetachedFromWindow();
    }

    public void appendIntentWithIntent(final Intent pIntent) {
        // Until this runs the popups have no click listeners, and inputViewValueChanged cannot
        // take the category from an intent.
        selectionIntent = pIntent;
        wireUpEventHandlers(pIntent);
    }

    @Override
    public void fillDependentValues(StockMetadataListType type, Map<String, Map<String, List<String>>> dependencyMapping) {
        // Each call replaces the handler with a new one built from the three popups and the nested
        // mapping, then loads the make, model and variant lists in that order.
        popupDependencyHandler = new PopupDependencyHandler(makeInputView, modelInputView, variantInputView, dependencyMapping);
        popupDependencyHandler.loadData(StockMetadataListType.MAKE, StockMetadataListType.MODEL, StockMetadataListType.VARIANT);
    }

    private void wireUpEventHandlers(final Intent pIntent) {
        // All three listeners capture the same intent, so each click overwrites the extras left by
        // the previous one before starting the activity.
        makeInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartActivityCommand(activity, createIntent(pIntent, StockMetadataFieldType.MAKE, makeInputView)).execute();
            }
        });

        modelInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartActivityCommand(activity, createIntent(pIntent, StockMetadataFieldType.MODEL, modelInputView)).execute();
            }
        });

        variantInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartActivityCommand(activity, createIntent(pIntent, StockMetadataFieldType.VARIANT, variantInputView)).execute();
            }
        });
    }

    private Intent createIntent(Intent pIntent, StockMetadataFieldType stockMetaDataFieldType, PopupInputView popupInputView) {
        // The intent must carry extras, because getExtras() is dereferenced. category and
        // subCategory stay null until the first popup click or sub-category change, and
        // inputViewValueChanged uses them.
        category = pIntent.getExtras().getString("EXTRA_SELECTED_CATEGORY", "");
        subCategory = pIntent.getExtras().getString("EXTRA_SELECTED_SUB_CATEGORY", "");
        pIntent.putExtra("EXTRA_STOCK_METADATA_FIELD_TYPE", stockMetaDataFieldType.ordinal());

        // The cast needs getValues to return an ArrayList, because putStringArrayListExtra takes
        // one; any other List type throws ClassCastException here.
        ArrayList<String> values = (ArrayList<String>) popupInputView.getValues();
        pIntent.putStringArrayListExtra("EXTRA_SELECTABLE_ITEMS", values);
        // Sends the popup's current value so the selection screen receives it along with the list,
        // under the same extra name the receiver later reads.
        pIntent.putExtra("EXTRA_SELECTED_ITEM", popupInputView.getFieldValue(stockMetaDataFieldType));
        return pIntent;
    }

    @Override
    public void setFieldValue(String pStockItemFieldValue, StockMetadataFieldType pStockMetadataFieldType) {
        // Writes straight into the matching popup; any other field type is ignored.
        switch (pStockMetadataFieldType) {
            case MAKE:
                makeInputView.setFieldValue(pStockItemFieldValue, pStockMetadataFieldType);
                break;
            case MODEL:
                modelInputView.setFieldValue(pStockItemFieldValue, pStockMetadataFieldType);
                break;
            case VARIANT:
                variantInputView.setFieldValue(pStockItemFieldValue, pStockMetadataFieldType);
                break;
        }
    }

    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        // Reads the selection from the dependency handler rather than the popups; types outside
        // the three return null.
        String selection = null;
        switch (stockMetadataFieldType) {
            case MAKE:
                selection = popupDependencyHandler.getMainData();
                break;
            case MODEL:
                selection = popupDependencyHandler.getSubData();
                break;
            case VARIANT:
                selection = popupDependencyHandler.getSubSubData();
                break;
        }

        return selection;
    }

    @Override
    public String getInvalidMandatoryFieldLabel(StockMetadataFieldType pStockMetadataFieldType) {
        // Types other than the three return an empty label, and so do views the switch below does
        // not pick.
        String label = "";
        PopupInputView inputView = null;

        switch (pStockMetadataFieldType) {
            case MAKE:
                inputView = makeInputView;
                break;
            case MODEL:
                inputView = modelInputView;
                break;
            case VARIANT:
                inputView = variantInputView;
                break;
        }

        if (inputView != null) {
            label = inputView.getInvalidMandatoryFieldLabel(pStockMetadataFieldType);
        }

        return label;
    }

    @Override
    public void initializeView(StockMetadataFieldType pStockMetadataFieldType, IOnStockItemFieldValueChangedListener pListener) {
        // The listener is handed to the matching popup only, and other field types are ignored.
        PopupInputView inputView = null;

        switch (pStockMetadataFieldType) {
            case MAKE:
                inputView = makeInputView;
                break;
            case MODEL:
                inputView = modelInputView;
                break;
            case VARIANT:
                inputView = variantInputView;
                break;
        }

        if (inputView != null) {
            inputView.initializeView(pStockMetadataFieldType, pListener);
        }
    }

    @Override
    public boolean isValid(StockMetadataFieldType pStockMetadataFieldType) {
        // Types other than the three count as valid.
        boolean isValid = true;
        PopupInputView inputView = null;

        switch (pStockMetadataFieldType) {
            case MAKE:
                inputView = makeInputView;
                break;
            case MODEL:
                inputView = modelInputView;
                break;
            case VARIANT:
                inputView = variantInputView;
                break;
        }

        if (inputView != null) {
            isValid = inputView.isValid(pStockMetadataFieldType);
        }

        return isValid;
    }

    @Override
    public void inputViewValueChanged(StockMetadataFieldType field) {
        // Only a sub-category change re-validates make, model and variant, and only those that
        // already have a value. It reads the category from the shared intent and the sub-category
        // from its field.
        if (field == StockMetadataFieldType.SUBCATEGORY) {
            if (selectionIntent != null && selectionIntent.getExtras() != null) {
                category = selectionIntent.getExtras().getString("EXTRA_SELECTED_CATEGORY", "");
            }
            // The view found by the field's resource id must implement IStockItemFieldView or the
            // cast fails; if no intent with extras was set, category keeps its earlier value.
            subCategory = ((IStockItemFieldView) activity.findViewById(field.getFieldResourceId())).getFieldValue(field);

            if (TextUtil.isNotEmpty(makeInputView.getFieldValue(StockMetadataFieldType.MAKE))) {
                makeInputView.handleValidation(category, subCategory);
            }

            if (TextUtil.isNotEmpty(modelInputView.getFieldValue(StockMetadataFieldType.MODEL))) {
                modelInputView.handleValidation(category, subCategory);
            }

            if (TextUtil.isNotEmpty(variantInputView.getFieldValue(StockMetadataFieldType.VARIANT))) {
                variantInputView.handleValidation(category, subCategory);
            }
        }
    }

    @Override
    public void onSwitchViewValueChanged(StockMetadataFieldType pStockMetadataType, boolean isChecked) {
        // When REBUILT is checked the variant becomes optional, and when unchecked it becomes
        // mandatory; isValid is then re-run under the new rule, and its result is not used here.
        if (pStockMetadataType == StockMetadataFieldType.REBUILT) {
            variantInputView.setMandatory(!isChecked);
            variantInputView.isValid(StockMetadataFieldType.VARIANT);
        }
    }

    @Override
    public String getInvalidNonMandatoryFieldLabel(StockMetadataFieldType fieldType) {
        // No non-mandatory rule applies to these fields, so the label is empty for every type.
        return "";
    }

    @Override
    public String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        // These fields have no unit value, so null is returned for every type.
        return null;
    }

    @Override
    public void setUnitFieldValue(String fieldValue) {
    }
}
