/*
 * Shows a VIN input and a registration number input, each visible only when its required flag is
 * set from the layout attributes, with an "or" separator when both are shown. Field reads, writes
 * and initialization are routed to one of the two inputs by field type. When both fields are shown
 * they act as alternatives: each input reports its changes back here, and validation accepts one
 * valid field while the other is left empty. A switch of type REBUILT makes both inputs optional
 * when on and mandatory when off.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnInputViewValueChangeListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class VinRegNumberView extends LinearLayout implements IStockItemFieldView, IViewValidator,
        IOnInputViewValueChangeListener, IOnSwitchViewValueChangedListener {

    /** The context this view is constructed with. */
    private final Context context;

    /**
     * Indicates whether a VIN is required for the corresponding listing type in which this view
     * is embedded.
     */
    private final boolean vinFieldRequired;

    /**
     * Indicates whether a registration number is required for the corresponding listing type in which
     * this view is embedded.
     */
    private final boolean regNumberFieldRequired;

    /**
     * Indicates whether both VIN and registration number are required for the corresponding listing type
     * in which this view is embedded.
     */
    private final boolean bothFieldsRequired;

    /** The VIN number input view. */
    private final InputView vinInputView;

    /** The registration number input view. */
    private final InputView regNumberInputView;

    /** Flag indicating whether the VIN Number input view field passed validation. */
    private boolean vinInputViewValid;

    /** Flag indicating whether the Registration Number input view field passed validation. */
    private boolean regNumberInputViewValid;

    public VinRegNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater
            .from(context)
            .inflate(R.layout.layout_vin_reg_number, this);

        // Read the custom attributes for this view.
        TypedArray vinRegNumberViewAttributes = context.obtainStyledAttributes(attrs, R.styleable.vin_reg_number_view, 0, 0);

        // Attribute index 1 drives the VIN flag and index 0 the registration number flag; both
        // default to false, which hides that input.
        vinFieldRequired       = vinRegNumberViewAttributes.getBoolean(1, false);
        regNumberFieldRequired = vinRegNumberViewAttributes.getBoolean(0, false);
        // The flags are read before recycling because the typed array must not be used afterwards.
        vinRegNumberViewAttributes.recycle();

        // This flag alone decides whether the separator is shown, whether change listeners are
        // attached and whether the either-or rules in isValid apply.
        bothFieldsRequired    = (vinFieldRequired && regNumberFieldRequired);
        vinInputView          = findViewById(R.id.edit_stock_item_vin_number_input_view);
        TextView orInputView  = findViewById(R.id.edit_stock_item_or_view);
        regNumberInputView    = findViewById(R.id.edit_stock_item_registration_number_input_view);

        vinInputView.setVisibility((vinFieldRequired)
            ? View.VISIBLE
            : View.GONE);

        orInputView.setVisibility((bothFieldsRequired)
            ? View.VISIBLE
            : View.GONE);

        regNumberInputView.setVisibility((regNumberFieldRequired)
            ? View.VISIBLE
            : View.GONE);

        // With only one field shown there is no partner to update, so inputViewValueChanged is
        // reached only in the two-field layout.
        if (bothFieldsRequired) {
            vinInputView.setInputViewValueChangeListener(this);
            regNumberInputView.setInputViewValueChangeListener(this);
        }
    }

    @Override
    public void setFieldValue(String fieldValue, StockMetadataFieldType fieldType) {
        // A null value leaves the input unchanged, and field types other than VIN and REG_NUMBER
        // are ignored.
        if (fieldValue != null) {
            switch (fieldType) {
                case VIN:
                    vinInputView.setFieldValue(fieldValue, fieldType);
                    break;

                case REG_NUMBER:
                    regNumberInputView.setFieldValue(fieldValue, fieldType);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public String getFieldValue(StockMetadataFieldType fieldType) {
        String fieldValue = null;

        switch (fieldType) {
            case VIN:
                fieldValue = vinInputView.getFieldValue(fieldType);
                break;

            case REG_NUMBER:
                fieldValue = regNumberInputView.getFieldValue(fieldType);
                break;

            default:
                break;
        }

        // Stays null for any field type other than VIN or REG_NUMBER.
        return fieldValue;
    }

    @Override
    public void setUnitFieldValue(String unitFieldValue) {
        // Nothing to do here...
    }

    @Override
    public String getUnitFieldValue(StockMetadataFieldType fieldType) {
        return null;
    }

    @Override
    public void initializeView(StockMetadataFieldType fieldType, IOnStockItemFieldValueChangedListener eventListener) {
        InputView inputView = null;

        switch (fieldType) {
            case VIN:
                inputView = vinInputView;
                break;

            case REG_NUMBER:
                inputView = regNumberInputView;
                break;

            default:
                break;
        }

        // An unrelated field type leaves both inputs uninitialized instead of failing.
        if (inputView != null) {
            inputView.initializeView(fieldType, eventListener);
        }
    }

    @Override
    public String getInvalidMandatoryFieldLabel(StockMetadataFieldType fieldType) {
        // The shared message is returned when either input fails validateInput in the two-field
        // layout; otherwise the empty string means no error.
        return ((bothFieldsRequired) && (!vinInputView.validateInput() || !regNumberInputView.validateInput()))
            ? context.getString(R.string.validation_error_message_vin_or_reg_number)
            : "";
    }

    @Override
    public String getInvalidNonMandatoryFieldLabel(StockMetadataFieldType fieldType) {
        return "";
    }

    @Override
    public boolean isValid(StockMetadataFieldType fieldType) {
        boolean isValid = true;

        // Each pre-validation also stores that input's own result, which the two-field check below
        // reads; an unrelated field type is always invalid.
        switch(fieldType) {
            case VIN:
                isValid = vinPreValidation(fieldType);
                break;

            case REG_NUMBER:
                isValid = regNumberPreValidation(fieldType);
                break;

            default:
                isValid = false;
                break;
        }

        // The stored flag for the other input holds the result of its most recent check, and both
        // start false. Example: VIN last checked valid, registration number empty, so the
        // registration number's indicators are updated and the result is true; if the registration
        // number has text, its own validation decides instead.
        if (bothFieldsRequired) {
            if (vinInputViewValid && !regNumberInputViewValid) {
                if (TextUtil.isEmpty(regNumberInputView.getInput())) {
                    regNumberInputView.updateFieldIndicators(true);
                    isValid = (vinInputViewValid || regNumberInputViewValid);
                }
                else {
                    isValid = regNumberInputView.isValid(fieldType);
                }
            }
            if (regNumberInputViewValid && !vinInputViewValid) {
                if (TextUtil.isEmpty(vinInputView.getInput())) {
                    vinInputView.updateFieldIndicators(true);
                    isValid = (vinInputViewValid || regNumberInputViewValid);
                }
                else {
                    isValid = vinInputView.isValid(fieldType);
                }
            }
        }

        return isValid;
    }

    @Override
    public void inputViewValueChanged(StockMetadataFieldType fieldType) {
        // The registration number is checked first; when it passes, an empty VIN has its
        // indicators updated rather than being revalidated, and a non-empty VIN is revalidated so
        // its indicators match the new state.
        if (regNumberInputView.isValid(fieldType)) {
            if (TextUtil.isEmpty(vinInputView.getInput())) {
                vinInputView.updateFieldIndicators(true);
            }
            else{
                vinInputView.isValid(fieldType);
            }
        }
        else if (vinInputView.isValid(fieldType)) {
            if (TextUtil.isEmpty(regNumberInputView.getInput())) {
                regNumberInputView.updateFieldIndicators(true);
            }
            else {
                regNumberInputView.isValid(fieldType);
            }
        }
    }

    @Override
    public void onSwitchViewValueChanged(StockMetadataFieldType fieldType, boolean newState) {
        // Turning REBUILT on clears the mandatory flag on both inputs, and each is then
        // revalidated under its own field type so its indicators follow the new rule.
        if (fieldType == StockMetadataFieldType.REBUILT) {
            vinInputView.setMandatory(!newState);
            regNumberInputView.setMandatory(!newState);

            vinInputView.isValid(StockMetadataFieldType.VIN);
            regNumberInputView.isValid(StockMetadataFieldType.REG_NUMBER);
        }
    }

    /**
     * Passes when the VIN itself validates, or when it is empty and the registration number has
     * text. Example: VIN "" and registration number "ABC123" gives true even though the stored VIN
     * flag is false.
     */
    private boolean vinPreValidation(StockMetadataFieldType fieldType) {
        vinInputViewValid = vinInputView.isValid(fieldType);
        return vinInputViewValid || (TextUtil.isEmpty(vinInputView.getInput())
            && TextUtil.isNotEmpty(regNumberInputView.getInput()));
    }

    /**
     * Mirrors vinPreValidation: an empty registration number passes when the VIN has text, while
     * only the input's own result is stored.
     */
    private boolean regNumberPreValidation(StockMetadataFieldType fieldType) {
        regNumberInputViewValid = regNumberInputView.isValid(fieldType);
        return regNumberInputViewValid || (TextUtil.isEmpty(regNumberInputView.getInput())
            && TextUtil.isNotEmpty(vinInputView.getInput()));
    }
}
