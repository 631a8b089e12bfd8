package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.BaseTextWatcher;
import za.co.zalbezo.dealeredit.ui.helper.IMandatoryFieldView;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.InputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.NotEmptyInputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.NotMatchingCategorySubCategoryInputValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Read-only text field with a label and an error line. It cannot be typed into, so its value
 * arrives only through setFieldValue. The label gets a red leading asterisk while the field is
 * mandatory.
 */
public class PopupInputView extends FrameLayout implements IListingView, IStockItemFieldView, IMandatoryFieldView, IViewValidator {
    private static final String ASTERISK_SYMBOL = "*";
    private final Context context;
    private final ForegroundColorSpan highlightColorRed;
    private StockMetadataFieldType stockMetadataFieldType;
    private IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener;
    private EditText inputEditText;
    private InputValidator validator;
    private TextView labelTextView;
    private TextView errorMessageTextView;
    private CharSequence text;
    private int textColor;
    private String errorMessage;
    private String errorMessageOnSave;
    private boolean mandatory;
    /**
     * Starts true, so during construction initializeErrorMessageOnSave always falls back to the
     * label text when no save message is given.
     */
    private boolean mandatoryDisplayed = true;
    private boolean viewTouched;
    /**
     * Guards validateInput against re-entrant calls. It is reset after every call, valid or not.
     */
    private boolean validationInProgress;
    private List<String> values;

    public PopupInputView(Context context) {
        this(context, null);
    }

    public PopupInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        // One span instance is reused every time the label is rebuilt.
        this.highlightColorRed = new ForegroundColorSpan(ContextCompat.getColor(context, android.R.color.holo_red_dark));

        // Must run before initializeViews, which reads text, textColor and errorMessage.
        initializeAttributes(attributeSet);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching; initializeViews adds it with MATCH_PARENT in both
        // directions.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_popup_input_view, this, false);

        initializeViews(linearLayout);
    }

    /**
     * @see IListingView#fillValues(StockMetadataListType, List, String)
     */
    @Override
    public void fillValues(StockMetadataListType listingViewType, List<String> values, String labelFirstItem) {
        // Only the list is kept; the list type and first-item label are ignored.
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * @see IStockItemFieldView#setFieldValue
     */
    @Override
    public void setFieldValue(String value, StockMetadataFieldType stockMetadataFieldType) {
        // A null value leaves the current text unchanged, so this method cannot clear the field.
        if ((value != null) && (inputEditText != null)) {
            inputEditText.setText(value);
        }
    }

    /**
     * @see IStockItemFieldView#getFieldValue
     */
    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        String inputText = (inputEditText != null) && (inputEditText.getText() != null) ? inputEditText.getText().toString() : null;

        // Empty input is reported as null rather than "".
        return TextUtil.isEmpty(inputText) ? null : inputText;
    }

    /**
     * @see IStockItemFieldView#setUnitFieldValue
     */
    @Override
    public void setUnitFieldValue(String value) {
        // No-op.
    }

    /**
     * @see IStockItemFieldView#getUnitFieldValue
     */
    @Override
    public String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        return null;
    }

    /**
     * @see IMandatoryFieldView#isMandatory()
     */
    @Override
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * @see IMandatoryFieldView#setMandatory(boolean)
     */
    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        this.mandatoryDisplayed = mandatory;
        // Rebuilds the label from its current text. initializeText strips one leading asterisk
        // first, so toggling does not stack them: "*Make" becomes "Make", then "*Make" again when
        // mandatory.
        initializeText(labelTextView.getText().toString());
        labelTextView.setText(text);
    }

    /**
     * @see IMandatoryFieldView#getInvalidMandatoryFieldLabel(StockMetadataFieldType)
     */
    @Override
    public String getInvalidMandatoryFieldLabel(StockMetadataFieldType stockMetadataFieldType) {
        // Either the save-message attribute or, failing that, the label text captured at
        // construction.
        return getErrorMessageOnSave();
    }

    /**
     * @see IStockItemFieldView#initializeView(StockMetadataFieldType, IOnStockItemFieldValueChangedListener)
     */
    @Override
    public void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener) {
        setStockMetadataFieldType(stockMetadataFieldType);
        setValueChangedListener(onStockItemFieldValueChangedListener);

        // The field type must be non-null here; it is dereferenced directly.
        InputFilter[] inputFilters = this.stockMetadataFieldType.getInputFilters();
        if (inputFilters != null) {
            inputEditText.setFilters(inputFilters);
        }
    }

    /**
     * @see IViewValidator#isValid(StockMetadataFieldType)
     */
    @Override
    public boolean isValid(StockMetadataFieldType stockMetadataFieldType) {
        // Defaults to a not-empty check unless handleValidation has installed another validator.
        if (validator == null) {
            validator = new NotEmptyInputValidator();
        }

        // Validates the raw text, so empty input reaches the validator as "". validateInput passes
        // null instead.
        final String newValue = inputEditText.getText().toString();
        final boolean isValid = validator.validate(newValue, mandatory);
        // The validator's resource id picks the message; -1 keeps the message from the layout
        // attribute.
        updateFieldIndicators(isValid, validator.getErrorMessageResourceId());

        return isValid;
    }

    @Override
    public String getInvalidNonMandatoryFieldLabel(StockMetadataFieldType stockMetadataFieldType) {
        return "";
    }

    /**
     * Enables or disables the editing of the {@link #inputEditText}.
     *
     * @param enabled True if this view must be enabled, false if it must be disabled
     */
    public void setEnabled(boolean enabled) {
        // Only the edit text is toggled; super.setEnabled is not called, so this frame's own
        // enabled state stays as it was.
        inputEditText.setEnabled(enabled);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so an existing click listener cannot be removed this way.
        if ((inputEditText != null) && (onClickListener != null)) {
            inputEditText.setOnClickListener(onClickListener);
        }
    }

    /**
     * Call this method to add a {@link TextWatcher} to the {@link #inputEditText}.
     *
     * @param textWatcher The TextWatcher to add
     */
    public void setOnTextChangedListener(TextWatcher textWatcher) {
        if ((inputEditText != null) && (textWatcher != null)) {
            // Watchers are added, not replaced; each call adds another one.
            inputEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Validates this view to it's configured {@link InputValidator}.
     * It also updates the view's error indicators accordingly.
     * <p>
     * This method should be used with caution as it updates the view with an error message.
     *
     * @return True if this view is valid with it's configured {@link InputValidator}, false otherwise
     */
    public boolean validateInput() {
        // Non-mandatory fields always count as valid, and their indicators are left untouched.
        boolean isValid = true;

        if (mandatory && !validationInProgress) {
            validationInProgress = true;
            if (validator == null) {
                validator = new NotEmptyInputValidator();
            }

            final String newValue = getFieldValue(null);
            isValid = validator.validate(newValue, mandatory);
            // Uses the one-argument overload, so the error text shown is whatever was last set.
            updateFieldIndicators(isValid);
        }
        validationInProgress = false;

        return isValid;
    }

    public void handleValidation(String firstValue, String secondValue) {
        // Only MAKE, MODEL and VARIANT fields get the pair check. The new validator replaces the
        // old one for all later isValid and validateInput calls.
        if (stockMetadataFieldType != null && (stockMetadataFieldType == StockMetadataFieldType.MAKE || stockMetadataFieldType == StockMetadataFieldType.MODEL ||
                                               stockMetadataFieldType == StockMetadataFieldType.VARIANT)) {
            validator = new NotMatchingCategorySubCategoryInputValidator(stockMetadataFieldType, firstValue, secondValue);
            isValid(stockMetadataFieldType);
        }
    }

    /**
     * Updates this field's error indication according to the passed parameter.
     * Whenever invalid, the error message is shown and the input is tinted red.
     *
     * @param valid True if the field is valid and the indicators must be reset, false - set
     */
    public void updateFieldIndicators(boolean valid) {
        // Re-applies the label so a changed mandatory asterisk shows up.
        labelTextView.setText(text);
        errorMessageTextView.setVisibility(valid ? TextView.GONE : TextView.VISIBLE);
        Drawable drawable = inputEditText.getBackground();
        if (valid) {
            CompatibilityUtil.clearColorFilter(drawable);
        } else {
            // Tints the edit text's background drawable red; the valid branch clears the filter
            // again.
            drawable.mutate().setColorFilter(ContextCompat.getColor(context, R.color.dealer_edit_red), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Updates this field's error indication according to the passed parameter.
     * Whenever invalid, the error message is shown and the input is tinted red.
     *
     * @param valid                 True if the field is valid and the indicators must be reset, false - set
     * @param errorMessageStringRes This new error message to be displayed to the user, or -1 for the default one
     */
    private void updateFieldIndicators(boolean valid, int errorMessageStringRes) {
        // -1 is the sentinel for the default message from the layout attribute.
        final String newErrorMessage = (errorMessageStringRes == -1) ? errorMessage : context.getString(errorMessageStringRes);
        errorMessageTextView.setText(newErrorMessage);
        updateFieldIndicators(valid);
    }

    private void setStockMetadataFieldType(StockMetadataFieldType stockMetadataFieldType) {
        this.stockMetadataFieldType = stockMetadataFieldType;
    }

    private void setValueChangedListener(IOnStockItemFieldValueChangedListener listener) {
        this.onStockItemFieldValueChangedListener = listener;
    }

    private String getErrorMessageOnSave() {
        return errorMessageOnSave;
    }

    /**
     * Fetches the defined attributes.
     *
     * @param attributeSet Attribute set for this view.
     */
    private void initializeAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.popup_input_view, 0, 0);
        // Indices follow the attribute order in popup_input_view: 0 colour (default black), 1
        // label, 2 error message, 3 save message.
        textColor = typedArray.getColor(0, ContextCompat.getColor(context, android.R.color.black));
        initializeText(typedArray.getString(1));
        errorMessage = typedArray.getString(2);
        initializeErrorMessageOnSave(typedArray.getString(3));
        typedArray.recycle();
    }

    /**
     * Formats the label text, prefixing a red asterisk when the field is mandatory.
     *
     * @param labelText Label for text
     */
    private void initializeText(String labelText) {
        // An empty label yields "", and initializeViews then hides the label view.
        if (TextUtil.isEmpty(labelText)) {
            text = "";
        } else {
            // Drops one leading asterisk so a label read back from the view can be reformatted.
            if (ASTERISK_SYMBOL.equals(labelText.substring(0, 1))) {
                labelText = labelText.substring(1);
            }

            text = new SpannableStringBuilder(labelText);

            if (mandatory && mandatoryDisplayed) {
                SpannableStringBuilder ssbText = new SpannableStringBuilder();

                // A label that still starts with an asterisk, such as "**Price", keeps it instead
                // of gaining another.
                if (!ASTERISK_SYMBOL.equals(labelText.substring(0, 1))) {
                    ssbText.append(ASTERISK_SYMBOL);
                }

                ssbText.append(labelText);
                // Colours only index 0, the asterisk: "Price" becomes "*Price" with a red "*".
                ssbText.setSpan(highlightColorRed, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                text = ssbText;
            }
        }
    }

    private void initializeViews(LinearLayout linearLayout) {
        // -1 is MATCH_PARENT for width and height.
        addView(linearLayout, -1, -1);

        labelTextView = linearLayout.findViewById(R.id.popup_input_view_label_text_view);

        // Once hidden here, the label view is not made visible again anywhere in this class.
        if ((text != null) && TextUtil.isNotEmpty(text.toString())) {
            labelTextView.setText(text);
            labelTextView.setTextColor(textColor);
        } else {
            labelTextView.setVisibility(TextView.GONE);
        }

        inputEditText = linearLayout.findViewById(R.id.popup_input_view_edit_text);
        // A null key listener stops keyboard input while still letting the field take focus and
        // clicks.
        inputEditText.setKeyListener(null);

        inputEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every text change, including those made by setFieldValue.
                if (onStockItemFieldValueChangedListener != null) {
                    onStockItemFieldValueChangedListener.onStockItemFieldValueChanged(stockMetadataFieldType);
                }
            }
        });

        errorMessageTextView = linearLayout.findViewById(R.id.popup_input_view_error_message_text_view);
        errorMessageTextView.setText(errorMessage);

        // Starts with no error shown and no red tint.
        updateFieldIndicators(true);

        wireUpEventHandlers();
    }

    private void wireUpEventHandlers() {
        // A touch that gives the field focus is treated as a click
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewTouched = true;
                // Returning false lets the edit text still handle the touch itself, such as taking
                // focus.
                return false;
            }
        });

        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A first tap on an unfocused edit text only gives it focus, so the click is
                // forced here. viewTouched is reset on every focus change, so only a focus gain
                // that follows a touch clicks.
                if (hasFocus && viewTouched) {
                    inputEditText.performClick();
                }
                viewTouched = false;
            }
        });
    }

    /**
     * Ensures a proper error message to be displayed when field is invalid.
     *
     * @param errorMessageOnSave Passed in attribute
     */
    private void initializeErrorMessageOnSave(String errorMessageOnSave) {
        // Runs after initializeText, so text is set. While constructing, mandatory is false, so
        // the fallback label carries no asterisk.
        if (!TextUtil.isNotEmpty(errorMessageOnSave)) {
            if (mandatoryDisplayed) {
                errorMessageOnSave = text.toString();
            } else {
                errorMessageOnSave = "";
            }
        }

        this.errorMessageOnSave = errorMessageOnSave;
    }
}
