/*
 * Renders one stock-item field as either a free-text box or a dropdown list. It can also show a
 * unit dropdown beside the field, a label with an optional red asterisk, and an error line below
 * it. The constructor reads XML attributes, inflates the layout and wires listeners.
 * initializeView later binds a field type, its input filters, a validator and a range-based error
 * message. Text edits and spinner selections share one TextWatcher, which clears the error
 * indicators and notifies up to two listeners; losing focus reformats thousand-separated text and
 * runs validation. The editable flag decides whether values are read from and written to the text
 * box or the list spinner.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.adapter.DefaultEmptySpinnerAdapter;
import za.co.zalbezo.dealeredit.ui.adapter.ExtendedArrayAdapter;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.BaseTextWatcher;
import za.co.zalbezo.dealeredit.ui.helper.IMandatoryFieldView;
import za.co.zalbezo.dealeredit.ui.helper.validator.AlphanumericalInputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.CompositeInputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.InputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.LengthInputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.NotEmptyInputValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.RangeInputValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnInputViewValueChangeListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Also listens to switch changes, so a switch on another field can toggle whether this field is
 * mandatory.
 */
public class InputView extends FrameLayout implements IListingView, IStockItemFieldView, IMandatoryFieldView, IViewValidator, IOnSwitchViewValueChangedListener
{
    /**
     * Marks a mandatory label. initializeText strips a leading one and adds it back in red when
     * the field is mandatory and marked as such.
     */
    private static final String ASTERISK_SYMBOL = "*";

    // Constants
    private static final float UNIT_TEXT_VIEW_WEIGHT = 3.0f;
    /**
     * Defaults used when the XML omits the line-count or input-type attributes.
     */
    private static final int DEFAULT_NUMBER_OF_LINES = 1;
    private static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT;
    private static final int HIDING_ITEM_POSITION = 0; // Passed to DefaultEmptySpinnerAdapter when empty values are disabled

    // Views
    private final Context context;
    private TextView labelTextView;
    /**
     * Built by initializeText, either plain or with a red leading asterisk. Every
     * updateFieldIndicators call writes it back to labelTextView.
     */
    private CharSequence label;
    private CharSequence hint;
    private CharSequence textExplanation;
    private EditText inputEditText;
    private Spinner inputSpinner;
    private ArrayAdapter<String> inputSpinnerAdapter;
    private ImageView inputSpinnerArrowImageView;
    private Spinner unitSpinner;
    private ImageView unitSpinnerArrowImageView;
    private TextView errorMessageTextView;

    // Layout parameters
    private int textColor;
    private Drawable spinnerArrowDrawable;
    private boolean bordered;
    private int inputType;
    private int numberOfLines;

    /**
     * Shown under the field when it is invalid. When the field type has validation limits,
     * initializeView replaces the XML value with a message built from those limits.
     */
    private String errorMessage;
    /**
     * Returned by getInvalidMandatoryFieldLabel. It defaults to the label text when no attribute
     * supplies it.
     */
    private String errorMessageOnSave;

    private StockMetadataFieldType stockMetadataFieldType;

    private IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener;
    private IOnInputViewValueChangeListener inputViewValueChangeListener;

    /**
     * True means the EditText holds the value. fillValues sets it false when it switches to a list
     * spinner, and nothing in this class sets it back.
     */
    private boolean editable;
    /**
     * When false, fillValues gives the list adapter HIDING_ITEM_POSITION instead of null.
     */
    private boolean emptyValueEnabled;
    private boolean mandatory;
    /**
     * Controls whether the asterisk is drawn, and whether the label doubles as the save error
     * message.
     */
    private boolean mandatoryDisplayed;
    /**
     * When true, text gets separators on focus loss and is stripped with TextUtil.manageFormatting
     * on focus gain and in getInput.
     */
    private boolean thousandSeparated;

    private InputValidator validator;
    /**
     * Set only while validateInput runs and cleared at its end, so a nested call during validation
     * returns true without validating.
     */
    private boolean validationInProgress;

    /**
     * A single span instance is reused for every label built by initializeText.
     */
    private final ForegroundColorSpan highlightColorRed;

    /**
     * The EditText and the spinner's selection listener both use this watcher. Any value change
     * therefore resets the indicators to valid before the listeners are told; errors are shown
     * again only by isValid or validateInput.
     */
    private final TextWatcher textChangedListener = new BaseTextWatcher()
    {
        @Override
        public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count)
        {
            updateFieldIndicators(true);
            if (onStockItemFieldValueChangedListener != null)
                onStockItemFieldValueChangedListener.onStockItemFieldValueChanged(stockMetadataFieldType);

            if( inputViewValueChangeListener != null )
                inputViewValueChangeListener.inputViewValueChanged(stockMetadataFieldType);
        }
    };

    /**
     * Passes null attributes, so every attribute falls back to its default.
     */
    public InputView(final Context context)
    {
        this(context, null);
    }

    public InputView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Created before initializeAttributes, because initializeText uses it to colour the
        // asterisk.
        highlightColorRed = new ForegroundColorSpan(ContextCompat.getColor(context, android.R.color.holo_red_dark));

        // Must run before inflation: initializeViews applies the label, colour, input type, line
        // count, hint and arrow drawable read here.
        initializeAttributes(context, attrs);

        // Inflated without attaching; initializeViews adds it to this frame with match-parent
        // size.
        LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_input_view, this, false);

        initializeViews(mainLayout);
    }

    @Override
    public boolean hasFocus()
    {
        // Only the text box counts, so focus on a spinner is not reported.
        return inputEditText.hasFocus();
    }

    @Override
    public void fillValues(final StockMetadataListType stockMetadataListType, final List<String> valuesToAddToSpinner, final String selectedValue)
    {
        // A null or empty list leaves the view unchanged.
        if ((valuesToAddToSpinner != null) && (!valuesToAddToSpinner.isEmpty()))
        {
            String[] items = valuesToAddToSpinner.toArray(new String[valuesToAddToSpinner.size()]);

            // A unit list keeps the text box and shows the unit spinner at weight 3. With exactly
            // one item, for example ["km"], the spinner is disabled and its arrow is made
            // INVISIBLE, which keeps its space in the layout.
            if (stockMetadataListType.isUnitSelector())
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, UNIT_TEXT_VIEW_WEIGHT);
                unitSpinner.setLayoutParams(params);

                final boolean hasSingleItem = items.length == 1;
                unitSpinner.setVisibility(View.VISIBLE);
                unitSpinner.setEnabled(!hasSingleItem);
                unitSpinnerArrowImageView.setVisibility(hasSingleItem ? View.INVISIBLE : View.VISIBLE);
                ArrayAdapter<String> unitSpinnerAdapter = new ExtendedArrayAdapter<>(context, R.layout.layout_unit_spinner_item, items);
                unitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                unitSpinner.setAdapter(unitSpinnerAdapter);
                // Selects the unit that matches ignoring case. With no match, the adapter's
                // default selection stays.
                setSelection(unitSpinner, unitSpinnerAdapter, selectedValue);
            }
            else
            {
                // Any other list replaces the text box with the spinner. Clearing editable routes
                // setFieldValue, getFieldValue and getInput to the spinner. selectedValue is not
                // applied in this branch.
                editable = false;
                inputEditText.setVisibility(View.GONE);
                inputSpinner.setVisibility(View.VISIBLE);
                inputSpinnerArrowImageView.setVisibility(View.VISIBLE);
                // The adapter gets null when empty values are allowed, otherwise position 0.
                inputSpinnerAdapter = new DefaultEmptySpinnerAdapter(context, android.R.layout.simple_spinner_item, emptyValueEnabled ? null : Integer.valueOf(HIDING_ITEM_POSITION));
                inputSpinnerAdapter.addAll(items);
                inputSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                inputSpinner.setAdapter(inputSpinnerAdapter);
            }
        }
    }

    @Override
    public void setFieldValue(final String fieldValue, final StockMetadataFieldType stockMetadataFieldType)
    {
        // A null value leaves the current content in place, while an empty string still clears the
        // text box.
        if (fieldValue == null)
            return;

        if ((inputEditText != null) && editable)
            inputEditText.setText(fieldValue);
        else if ((inputSpinner != null) && (inputSpinnerAdapter != null))
        {
            // Searches ignoring case, so "Petrol" selects "PETROL". With no match, the first item
            // is selected if the list is not empty. Passing false to setSelection skips the
            // animation.
            int setPosition = -1;
            for (int i = 0; i < inputSpinnerAdapter.getCount(); i++)
            {
                if (inputSpinnerAdapter.getItem(i).equalsIgnoreCase(fieldValue))
                {
                    inputSpinner.setSelection(i, false);
                    setPosition = i;
                    break;
                }
            }
            if (setPosition < 0)
            {
                if (inputSpinnerAdapter.getCount() > 0)
                    inputSpinner.setSelection(0, false);
            }
        }
    }

    @Override
    public void setUnitFieldValue(final String unitFieldValue)
    {
        // Null or empty units are ignored. Otherwise this uses the same search and first-item
        // fallback as setFieldValue.
        if ((unitFieldValue == null) || unitFieldValue.isEmpty() || (unitSpinner == null))
            return;

        int setPosition = -1;
        for (int i = 0; i < unitSpinner.getCount(); i++)
        {
            if (unitSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(unitFieldValue))
            {
                unitSpinner.setSelection(i, false);
                setPosition = i;
                break;
            }
        }
        if (setPosition < 0)
        {
            if (unitSpinner.getCount() > 0)
                unitSpinner.setSelection(0, false);
        }
    }

    @Override
    public String getFieldValue(final StockMetadataFieldType stockMetadataFieldType)
    {
        String fieldValue;
        // Reads the spinner only when it is in use and has a selection. Empty results come back as
        // null, so callers see a single "absent" value.
        if ((inputSpinner != null) && (inputSpinner.getSelectedItem() != null) && !editable)
            fieldValue = inputSpinner.getSelectedItem().toString();
        else
            fieldValue = getInput();

        return TextUtil.isEmpty(fieldValue) ? null : fieldValue;
    }

    @Override
    public String getUnitFieldValue(final StockMetadataFieldType stockMetadataFieldType)
    {
        // Null when there is no unit spinner, nothing is selected, or the selected text is empty.
        return (unitSpinner == null) || (unitSpinner.getSelectedItem() == null) || (!TextUtil.isNotEmpty(unitSpinner.getSelectedItem().toString())) ? null : unitSpinner.getSelectedItem().toString();
    }

    @Override
    public boolean isMandatory()
    {
        return mandatory;
    }

    @Override
    public void setMandatory(final boolean mandatory)
    {
        // Both flags are set together, so the asterisk follows the mandatory state even if the XML
        // turned its display off.
        this.mandatory = mandatory;
        this.mandatoryDisplayed = mandatory;
        // Rebuilds the label from its current text. initializeText strips a leading asterisk
        // before deciding whether to add one, so repeated toggling never stacks asterisks.
        initializeText(labelTextView.getText().toString());
        labelTextView.setText(label);
    }

    @Override
    public String getInvalidMandatoryFieldLabel(final StockMetadataFieldType stockMetadataFieldType)
    {
        return mandatory ? getErrorMessageOnSave() : "";
    }

    @Override
    public String getInvalidNonMandatoryFieldLabel(final StockMetadataFieldType stockMetadataFieldType)
    {
        // Non-mandatory fields report their label as plain text; mandatory ones report "".
        return !mandatory ? label.toString() : "";
    }

    @Override
    public void initializeView(final StockMetadataFieldType stockMetadataFieldType, final IOnStockItemFieldValueChangedListener valueChangedListener)
    {
        // The type must be stored first, because the filters, validation limits and focus-loss
        // validation all read this.stockMetadataFieldType.
        setStockMetadataFieldType(stockMetadataFieldType);
        setValueChangedListener(valueChangedListener);

        // The EditText's filters are replaced only when the type supplies some.
        setInputFilters(this.stockMetadataFieldType.getInputFilters());

        setValidator(stockMetadataFieldType);
        // With limits, the upper bound is always thousand-separated. The lower bound goes through
        // the integer message only when it is whole. For example, (1000.0, 500000) passes "1000"
        // through setThousandSeparation, while (0.5, 10) passes 0.5 as a raw Double to the
        // double-limits string.
        Pair<Double, Integer> validationLimits = this.stockMetadataFieldType.getValidationLimits();
        if (validationLimits != null)
        {
            // To be displayed with thousand separator
            String formattedUpperLimit = TextUtil.setThousandSeparation(validationLimits.second.toString());

            if (isInteger(validationLimits.first))
            {
                String formattedLowerLimit = TextUtil.setThousandSeparation(TextUtil.toString(Integer.valueOf(validationLimits.first.intValue())));
                errorMessage = getResources().getString(R.string.validation_with_integer_limits, formattedLowerLimit, formattedUpperLimit);
            }
            else
                errorMessage = getResources().getString(R.string.validation_with_double_limits, validationLimits.first, formattedUpperLimit);
        }
    }

    @Override
    public boolean isValid(final StockMetadataFieldType stockMetadataFieldType)
    {
        // Falls back to a non-empty check when setValidator picked nothing or initializeView was
        // never called.
        if (validator == null)
            validator = new NotEmptyInputValidator();

        boolean valid;
        // A view that is not VISIBLE (including INVISIBLE) counts as valid, so it cannot block a
        // save. The indicators are still refreshed.
        if (this.getVisibility() == View.VISIBLE)
            valid = validator.validate(getInput(), mandatory);
        else
            valid = true;

        updateFieldIndicators(valid);
        return valid;
    }

    @Override
    public void onSwitchViewValueChanged(StockMetadataFieldType stockMetadataFieldType, boolean isSwitchChecked)
    {
        // Only the REBUILT switch matters here. Checked makes this field optional, unchecked makes
        // it mandatory, and validating again at once shows or clears the error.
        if( stockMetadataFieldType == StockMetadataFieldType.REBUILT )
        {
            setMandatory(!isSwitchChecked);
            isValid(this.stockMetadataFieldType);
        }

    }

    private void setValidator(StockMetadataFieldType stockMetadataFieldType)
    {
        // VIN needs exactly 17 alphanumeric characters and REG_NUMBER needs 6 to 10. Other types
        // get a range check when they have limits; otherwise the validator is left as it was.
        switch (stockMetadataFieldType)
        {
            case VIN:
                validator = new CompositeInputValidator(new AlphanumericalInputValidator(), new LengthInputValidator(17, 17));
                break;
            case REG_NUMBER:
                validator = new CompositeInputValidator(new AlphanumericalInputValidator(), new LengthInputValidator(6, 10));
                break;
            default:
                if (stockMetadataFieldType.getValidationLimits() != null)
                    validator = new RangeInputValidator(stockMetadataFieldType.getValidationLimits().first, stockMetadataFieldType.getValidationLimits().second);
        }
    }

    private void setStockMetadataFieldType(final StockMetadataFieldType stockMetadataFieldType)
    {
        this.stockMetadataFieldType = stockMetadataFieldType;
    }

    private void setValueChangedListener(final IOnStockItemFieldValueChangedListener valueChangedListener)
    {
        this.onStockItemFieldValueChangedListener = valueChangedListener;
    }

    private void setInputFilters(final InputFilter[] inputFilters)
    {
        if (inputFilters != null)
            inputEditText.setFilters(inputFilters);
    }

    private boolean isInteger(Double doubleValue)
    {
        // Whole-number test: 5.0 % 1 is 0, so it returns true; 5.5 % 1 is 0.5, so it returns
        // false.
        return doubleValue % 1 == 0;
    }

    private void initializeAttributes(final Context context, final AttributeSet attributeSet)
    {
        // Recycled in finally, so the TypedArray is released even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.input_view, 0, 0);
        try
        {
            // Both mandatory flags are read before initializeText, because the asterisk depends on
            // them.
            mandatory = typedArray.getBoolean(13, false);

            mandatoryDisplayed = typedArray.getBoolean(12, true);
            errorMessage = typedArray.getString(9);

            initializeText(typedArray.getString(1));

            textExplanation = typedArray.getString(11);

            // Must follow initializeText, because the default message is taken from the label.
            initializeErrorMessageOnSave(typedArray.getString(10));
            hint = typedArray.getString(2);
            textColor = typedArray.getColor(0, ContextCompat.getColor(context, android.R.color.black));
            thousandSeparated = typedArray.getBoolean(14, false);
            bordered = typedArray.getBoolean(6, false);
            inputType = typedArray.getInt(5, DEFAULT_INPUT_TYPE);
            numberOfLines = typedArray.getInt(3, DEFAULT_NUMBER_OF_LINES);
            spinnerArrowDrawable = typedArray.getDrawable(4);
            emptyValueEnabled = typedArray.getBoolean(8, true);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    /**
     * Empty text gives an empty label. "*Price" becomes "Price", then "*Price" with a red asterisk
     * when mandatory and displayed; otherwise it stays plain "Price".
     */
    private void initializeText(String text)
    {
        if (TextUtil.isEmpty(text))
        {
            label = "";
            return;
        }

        boolean hasAsterisk = text
                .substring(0, 1)
                .equals(ASTERISK_SYMBOL);

        if (hasAsterisk)
            text = text.substring(1);

        label = new SpannableStringBuilder(text);

        if (mandatory && mandatoryDisplayed)
        {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // An asterisk still leading after stripping one (as in "**Price") is reused rather
            // than doubled.
            if (!text.substring(0, 1).equals(ASTERISK_SYMBOL))
                spannableStringBuilder.append(ASTERISK_SYMBOL);

            spannableStringBuilder.append(text);
            // The span covers only the first character, the asterisk.
            spannableStringBuilder.setSpan(highlightColorRed, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            label = spannableStringBuilder;
        }
    }

    private void initializeErrorMessageOnSave(String errorMessageOnSave)
    {
        // Uses the label's plain text when the asterisk is displayed, otherwise "".
        if (!TextUtil.isNotEmpty(errorMessageOnSave))
            errorMessageOnSave = mandatoryDisplayed ? label.toString() : "";

        this.errorMessageOnSave = errorMessageOnSave;
    }

    private void initializeViews(final LinearLayout mainLayout)
    {
        this.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        labelTextView = mainLayout.findViewById(R.id.input_view_label_text_view);
        labelTextView.setText(label);
        labelTextView.setTextColor(textColor);

        TextView explanationTextView = mainLayout.findViewById(R.id.input_view_label_explanation_text_view);
        // The explanation line is shown, in bold, only when the attribute gives text.
        if (textExplanation != null)
        {
            explanationTextView.setText(textExplanation);
            explanationTextView.setVisibility(View.VISIBLE);
            explanationTextView.setTypeface(explanationTextView.getTypeface(), Typeface.BOLD);
        }

        // Starts in text mode; fillValues may switch it to the list spinner.
        editable = true;
        inputEditText = mainLayout.findViewById(R.id.input_view_input_edit_text);
        inputEditText.setInputType(inputType);
        inputEditText.setLines(numberOfLines);
        inputEditText.setHint(hint);

        if (bordered)
            CompatibilityUtil.setBackground(inputEditText, R.drawable.shape_edit_text_input_border);

        inputSpinner = mainLayout.findViewById(R.id.input_view_input_spinner);
        inputSpinnerArrowImageView = mainLayout.findViewById(R.id.input_view_input_spinner_arrow_image_view);

        unitSpinner = mainLayout.findViewById(R.id.input_view_unit_spinner);
        unitSpinnerArrowImageView = mainLayout.findViewById(R.id.input_view_unit_spinner_arrow_image_view);

        // One custom arrow drawable is applied to both spinners.
        if (spinnerArrowDrawable != null)
        {
            inputSpinnerArrowImageView.setImageDrawable(spinnerArrowDrawable);
            unitSpinnerArrowImageView.setImageDrawable(spinnerArrowDrawable);
        }

        errorMessageTextView = mainLayout.findViewById(R.id.input_view_error_message_text_view);
        errorMessageTextView.setText(errorMessage);

        // Starts without a visible error, although the error text is already filled in.
        updateFieldIndicators(true);
        wireUpEventHandlers();
    }

    private void wireUpEventHandlers()
    {
        inputEditText.addTextChangedListener(textChangedListener);
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus)
            {
                // Focus gain strips separators for editing, focus loss adds them back. Each
                // setText also fires textChangedListener and notifies listeners.
                if (thousandSeparated)
                {
                    String text = ((EditText) view).getText().toString();

                    if (!TextUtil.isEmpty(text))
                    {
                        if (hasFocus)
                            inputEditText.setText(TextUtil.manageFormatting(text));
                        else
                            inputEditText.setText(TextUtil.setThousandSeparation(text));
                    }
                }
                // Validation runs only after initializeView has set a field type.
                if (!hasFocus && stockMetadataFieldType != null) // handle the validation and update the fields only when we dont have focus
                    handleValidation();
            }
        });

        // Applies only to the exact multi-line text input type. While a touch is in progress the
        // parent is told not to intercept, so the box can scroll inside a scrolling parent.
        // Returning false lets the EditText still handle the touch.
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE))
            inputEditText.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent)
                {
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP)
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    else
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });

        if (inputSpinner != null)
        {
            inputSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    // Routes selections through the shared watcher, so list changes notify
                    // listeners the same way as typing.
                    textChangedListener.onTextChanged(inputSpinner.getSelectedItem().toString(), 0, 0, 0);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent)
                {
                }
            });
        }

        // The arrow images open their spinners, since they sit beside them as separate views.
        inputSpinnerArrowImageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(final View view)
            {
                inputSpinner.performClick();
            }
        });

        unitSpinnerArrowImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                unitSpinner.performClick();
            }
        });
    }

    /**
     * Validates, then notifies only the input-view listener; the stock-item listener is not
     * called.
     */
    public void handleValidation()
    {
        if (stockMetadataFieldType != null)
        {
            isValid(stockMetadataFieldType);
            if( inputViewValueChangeListener != null )
                inputViewValueChangeListener.inputViewValueChanged(stockMetadataFieldType);
        }

    }

    public String getInput()
    {
        // The text box is read first, then replaced by the spinner's selection when not in text
        // mode.
        String input = inputEditText.getText().toString();
        if (editable)
        {
            if (thousandSeparated)
                input = TextUtil.manageFormatting(input);
        }
        else
            input = inputSpinner.getSelectedItem().toString();

        return input;
    }

    private String getErrorMessageOnSave()
    {
        return errorMessageOnSave;
    }

    public String getUnit()
    {
        // Returns the raw selection, which can be null or empty. getUnitFieldValue turns empty
        // text into null.
        return unitSpinner != null ? (String) unitSpinner.getSelectedItem() : null;
    }

    /**
     * An invalid state tints both backgrounds red. mutate() keeps the tint from reaching other
     * views that share the same drawable state.
     */
    public void updateFieldIndicators(boolean isValid)
    {
        labelTextView.setText(label);

        errorMessageTextView.setText(errorMessage);
        errorMessageTextView.setVisibility(isValid ? View.GONE : View.VISIBLE);

        Drawable backgroundInputSpinner = inputSpinner.getBackground();
        Drawable backgroundEditText = inputEditText.getBackground();
        if (isValid)
        {
            CompatibilityUtil.clearColorFilter(backgroundInputSpinner);
            CompatibilityUtil.clearColorFilter(backgroundEditText);
        }
        else
        {
            backgroundInputSpinner.mutate().setColorFilter(ContextCompat.getColor(context, R.color.dealer_edit_red), PorterDuff.Mode.SRC_IN);
            backgroundEditText.mutate().setColorFilter(ContextCompat.getColor(context, R.color.dealer_edit_red), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Only mandatory fields are checked; for others it returns true and leaves the indicators
     * alone. Unlike isValid, it ignores visibility.
     */
    public boolean validateInput()
    {
        boolean valid = true;

        if (mandatory && !validationInProgress)
        {
            validationInProgress = true;

            if (validator == null)
                validator = new NotEmptyInputValidator();

            valid = validator.validate(getInput(), mandatory);
            updateFieldIndicators(valid);

        }
        // Cleared even when validation was skipped, so the guard lasts only for one call.
        validationInProgress = false;
        return valid;
    }

    /**
     * With no case-insensitive match, the current selection stays unchanged.
     */
    private void setSelection(Spinner spinner, ArrayAdapter<String> adapter, String value)
    {
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (adapter.getItem(i).equalsIgnoreCase(value))
            {
                spinner.setSelection(i, false);
                break;
            }
        }
    }

    public void setInputViewValueChangeListener( IOnInputViewValueChangeListener listener )
    {
        // A null listener is ignored, so the current listener cannot be cleared this way.
        if( listener != null )
            this.inputViewValueChangeListener = listener;
    }

}
