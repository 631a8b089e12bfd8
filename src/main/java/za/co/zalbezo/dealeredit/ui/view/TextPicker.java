package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import za.co.zalbezo.dealeredit.R;

/**
 * Vertical layout holding a label, previous/next buttons and a picker. Values are indexes into the
 * displayed strings, not the strings themselves.
 */
public class TextPicker extends LinearLayout {

    /**
     * Indicator that is shown at the beginning of the label to indicate that the respective
     * field is mandatory.
     */
    private static final String MANDATORY_SIGN = "*";

    /**
     * The listener that receives notifications when the number picker selected values changes.
     */
    private NumberPicker.OnValueChangeListener onValueChangeListener;

    /**
     * Replaced during construction by the attribute at index 2 when that attribute is present.
     * getDisplayedValue reports any entry equal to this value as null.
     */
    private String blankValue = "";

    /**
     * Flag indicating whether this text picker has been configured as mandatory.
     */
    private boolean mandatory;

    /**
     * Flag indicating whether this text picker should show an empty value at initialization.
     */
    private boolean initBlank;

    /**
     * Span indicating that the text picker's label has been set as mandatory.
     */
    private final ForegroundColorSpan mandatoryColor;

    /**
     * Text colour to use for all values in the picker.
     */
    private ColorStateList textColor;

    /**
     * Text size to use for all values in the picker.
     */
    private float textSize;

    /**
     * Drawable used as the picker's separator.
     */
    private Drawable dividerColor;

    /**
     * Colour of the previous and next buttons.
     */
    private int buttonColor;

    /**
     * Background colour of the picker's label.
     */
    private int labelBackground;

    /**
     * Text for the picker's label.
     */
    private String labelText;

    /**
     * Left margin of the text picker on the selection drawable which is blank space that should show
     * the background of the picker.
     */
    private float pickerMarginLeft;

    /**
     * Right margin of the text picker on the selection drawable which is blank space that should show
     * the background of the picker.
     */
    private float pickerMarginRight;

    /**
     * Text view showing the picker's label.
     */
    private final TextView label;

    /**
     * Picker which displays a scrollable group of values for the user to select from.
     */
    private final CustomizableNumberPicker picker;

    /**
     * Button to select the previous value.
     */
    private final ImageButton buttonPrev;

    /**
     * Button to select the next value.
     */
    private final ImageButton buttonNext;

    /**
     * Order matters: the layout must be inflated before the children are looked up, and the
     * children must exist before initializeView styles them and wireUpEventHandlers attaches the
     * button listeners.
     */
    public TextPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater
            .from(context)
            .inflate(R.layout.layout_text_picker, this);

        mandatoryColor    = new ForegroundColorSpan(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        label             = findViewById(R.id.label);
        buttonPrev        = findViewById(R.id.button_prev);
        picker            = findViewById(R.id.picker);
        buttonNext        = findViewById(R.id.button_next);

        initializeAttributes(context, attrs);
        initializeView();
        wireUpEventHandlers();
    }

    public TextPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gets the value of this text picker.
     *
     * @return The text picker's value.
     */
    public int getValue() {
        return picker.getValue();
    }

    /**
     * Sets the value of this text picker.
     *
     * @param value The text picker's new value. This is index of the string representation of the
     *              value which is to display.
     */
    public void setValue(int value) {
        // NumberPicker.setValue does not notify its listener, so the change is reported here. It
        // fires even when the value stays the same.
        int oldValue = getValue();
        picker.setValue(value);
        fireValueChange(oldValue);
    }

    /**
     * Increases the value of this text picker by one.
     */
    private void incrementValue() {
        // Stepping past either end is handled by picker.setValue, and the listener still fires.
        setValue(picker.getValue() + 1);
    }

    /**
     * Decreases the value of this text picker by one.
     */
    private void decrementValue() {
        setValue(picker.getValue() - 1);
    }

    /**
     * Sets the string representations of the values to display in this text picker.
     *
     * @param displayedValues The entries to display as a string array.
     */
    public void setDisplayedValues(String[] displayedValues) {
        // Reset the values (this must be done in order to avoid an "out of bounds" exception which the picker
        // throws if we update the picker's max value without clearing the values).
        picker.setDisplayedValues(null);

        // A null or empty array leaves a single blank entry with max 0. This branch does not
        // notify the listener.
        if ((displayedValues != null) && (displayedValues.length > 0)) {
            if (initBlank) {
                // Shifts every index by one: {"A", "B"} becomes {blank, "A", "B"}, max becomes 2,
                // and "A" is now value 1.
                displayedValues = addBlankValue(displayedValues);
            }

            int oldValue = getValue();
            // The max must not exceed the array's last index, so it is set from the final array
            // length after any blank entry has been added.
            picker.setMaxValue(displayedValues.length - 1);
            picker.setDisplayedValues(displayedValues);
            // The listener fires because shrinking the range may have moved the current value.
            fireValueChange(oldValue);
        }
        else {
            picker.setMaxValue(0);

            // As backup, always set the blankValue as empty value so as to avoid "out of bounds" exception.
            picker.setDisplayedValues(new String[] { blankValue });
        }
    }

    /**
     * Gets the displayed value (string representation) of this text picker's current value.
     *
     * @return The displayed value.
     */
    public String getDisplayedValue() {
        // Requires displayed values to have been set, otherwise there is no array to index. A
        // blank entry is reported as null.
        String displayedValue = picker.getDisplayedValues()[picker.getValue()];
        return ((blankValue != null) && blankValue.equals(displayedValue))
            ? null
            : displayedValue;
    }

    /**
     * Determines whether this text picker has been configured to show an empty value at initialization.
     *
     * @return True if the picker is initially blank; otherwise, false.
     */
    public boolean isInitBlank() {
        return initBlank;
    }

    /**
     * Sets this text picker's OnChangeListener. The listener will receive events whenever this picker's
     * value changes.
     *
     * @param onValueChangeListener The listener.
     */
    public void setOnValueChangedListener(NumberPicker.OnValueChangeListener onValueChangeListener) {
        // The picker only notifies the listener on changes the user makes with it. Changes made
        // through this class are reported by fireValueChange, so the listener is kept here too.
        this.onValueChangeListener = onValueChangeListener;
        this.picker.setOnValueChangedListener(onValueChangeListener);
    }

    /**
     * Gets the values this text picker is set to display.
     *
     * @return The displayed values.
     */
    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }

    /**
     * Fires the value changed event if listener has been registered. This should be called on a public
     * method which is expected to directly affect the picker's value.
     *
     * @param oldValue The picker's previous value.
     */
    private void fireValueChange(int oldValue) {
        if (onValueChangeListener != null) {
            // The new value is read after the change, so clamping by the picker is reflected.
            onValueChangeListener.onValueChange(picker, oldValue, getValue());
        }
    }

    /**
     * Initializes the corresponding attributes after parsing the attribute set received on this
     * instance's creation.
     *
     * @param context The context.
     * @param attrs The set of attributes.
     */
    private void initializeAttributes(Context context, AttributeSet attrs) {
        // The numeric indexes address entries of R.styleable.text_picker and must follow that
        // array's order. The fallbacks (0, -1, false) apply when an attribute is absent.
        TypedArray textPickerAttributes = context.obtainStyledAttributes(attrs, R.styleable.text_picker, 0, 0);

        try {
            pickerMarginLeft  = textPickerAttributes.getDimension(9, 0);
            pickerMarginRight = textPickerAttributes.getDimension(10, 0);
            textSize          = textPickerAttributes.getDimension(0, -1);
            textColor         = textPickerAttributes.getColorStateList(1);
            dividerColor      = textPickerAttributes.getDrawable(4);
            buttonColor       = textPickerAttributes.getColor(3, -1);
            labelBackground   = textPickerAttributes.getColor(6, -1);
            labelText         = textPickerAttributes.getString(7);
            mandatory         = textPickerAttributes.getBoolean(8, false);
            initBlank         = textPickerAttributes.getBoolean(5, false);
            String blank      = textPickerAttributes.getString(2);
            blankValue        = (blank != null) ? blank : blankValue;
        }
        finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            textPickerAttributes.recycle();
        }
    }

    /**
     * Configures the initial view of this text picker based on its parsed attributes.
     */
    private void initializeView() {
        // The cast to LinearLayout params requires the picker to sit directly inside a
        // LinearLayout.
        LayoutParams layoutParams = (LayoutParams)picker.getLayoutParams();
        // Margins are truncated to whole pixels, e.g. 12.7 becomes 12.
        layoutParams.setMargins((int)pickerMarginLeft, 0, (int)pickerMarginRight, 0);
        picker.setTextSize(textSize);
        picker.setTextColor(textColor);
        picker.setDividerColor(dividerColor);
        buttonPrev.setColorFilter(buttonColor);
        buttonNext.setColorFilter(buttonColor);
        label.setBackgroundColor(labelBackground);

        // Without a label attribute the label takes no space at all.
        if (labelText == null) {
            label.setVisibility(GONE);
        }
        else if (mandatory) {
            // Builds e.g. "*Make" from "Make", with only the sign coloured.
            SpannableStringBuilder labelText = new SpannableStringBuilder(MANDATORY_SIGN);
            labelText.append(this.labelText);
            // The span covers just the first character, which is the mandatory sign.
            labelText.setSpan(mandatoryColor, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            label.setText(labelText);
        }
        else {
            label.setText(labelText);
        }
    }

    /**
     * Adds an empty value at the start of the displayed values array.
     *
     * @param displayedValues The displayed values.
     */
    private String[] addBlankValue(String[] displayedValues) {
        // The new array is one longer, e.g. 3 values become 4, with the blank entry at index 0.
        String[] newDisplayedValues = new String[displayedValues.length + 1];
        newDisplayedValues[0] = blankValue;
        System.arraycopy(displayedValues, 0, newDisplayedValues, 1, displayedValues.length);
        return newDisplayedValues;
    }

    /**
     * Wires up the event handlers for events triggered by controls of this text picker.
     */
    private void wireUpEventHandlers() {
        // The buttons go through setValue, so a listener fires for each click.
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                decrementValue();
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                incrementValue();
            }
        });
    }
}
