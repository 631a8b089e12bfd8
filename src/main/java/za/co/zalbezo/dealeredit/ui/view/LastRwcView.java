/*
 * Edits a last-RWC entry through a month picker, a year picker and a switch, and the switch is
 * enabled only while both pickers are above index 0. Any change in either picker, and every
 * setFieldValue call, recomputes the switch state through setRwcOnDeliverySwitchAvailability. The
 * year list starts from a fixed array, and fillValues replaces it. setFieldValue parses a date
 * string and selects the matching picker entries by their text. The getters return picker indexes
 * rather than the displayed text.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Also wires up picker value changes to toggle the availability of the RWC on delivery switch
 */
public class LastRwcView extends LinearLayout implements IListingView, IStockItemFieldView {
    /**
     * Year entries shown until fillValues supplies a list; getYearDisplayedValue also reads from
     * this array until then.
     */
    private static final String[] DUMMY_YEAR_PICKER_VALUES = new String[]{"2010", "2011", "2012", "2013", "2014"};
    private final Context context;
    private final Resources resources;
    private TextPicker monthPicker;
    private TextPicker yearPicker;
    private SwitchInputView rwcOnDeliverySwitch;

    /**
     * Both pickers share this listener, so a change in either one re-evaluates whether the switch
     * is enabled.
     */
    private final NumberPicker.OnValueChangeListener pickerValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker pPicker, int pOldVal, int pNewVal) {
            setRwcOnDeliverySwitchAvailability();
        }
    };
    /**
     * Field initializers run before the constructor body, so this is already set when
     * initializeView passes it to the year picker.
     */
    private String[] displayedValues = DUMMY_YEAR_PICKER_VALUES;

    public LastRwcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastRwcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        resources = getResources();
        initializeView();
    }

    @Override
    public void fillValues(StockMetadataListType pMetadataListType, List<String> pValues, String pCurrentValue) {
        // A null list keeps the current year entries; the metadata type and current value are not
        // used.
        if (pValues != null) {
            displayedValues = pValues.toArray(new String[pValues.size()]);
            yearPicker.setDisplayedValues(displayedValues);
        }
    }

    private void initializeView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_last_rwc, this);
        monthPicker = findViewById(R.id.last_rwc_month_picker);
        yearPicker = findViewById(R.id.last_rwc_year_picker);
        rwcOnDeliverySwitch = findViewById(R.id.last_rwc_rwc_on_delivery_switch);

        monthPicker.setDisplayedValues(resources.getStringArray(R.array.months));
        yearPicker.setDisplayedValues(displayedValues);

        // Runs once from the pickers' starting positions, before the listeners are attached, so
        // the switch matches the initial selection.
        setRwcOnDeliverySwitchAvailability();
        wireUpEventHandlers();
    }

    private void setRwcOnDeliverySwitchAvailability() {
        boolean shouldBeEnabled = true;

        // Index 0 means no month or year has been selected
        if (0 == monthPicker.getValue() || 0 == yearPicker.getValue()) {
            shouldBeEnabled = false;
        }

        rwcOnDeliverySwitch.setEnabled(shouldBeEnabled);
    }

    private void wireUpEventHandlers() {
        monthPicker.setOnValueChangedListener(pickerValueChangeListener);
        yearPicker.setOnValueChangedListener(pickerValueChangeListener);
    }


    @Override
    public void setFieldValue(String fieldValue, StockMetadataFieldType stockMetadataFieldType) {
        Calendar calendar = Calendar.getInstance();
        // The pattern matches the text produced by Date.toString, and it is read with the app's
        // default locale so day and month names parse the same way each time.
        SimpleDateFormat dateFormatParser = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", TextUtil.DEFAULT_LOCALE);
        try {
            calendar.setTime(dateFormatParser.parse(fieldValue));
        } catch (ParseException pe) {
            // Unparseable input returns here, which leaves both pickers and the switch unchanged.
            ExceptionUtil.getDetailedExceptionDescription(pe);
            return;
        }

        // The year is matched as text: for example, year 2013 becomes "2013". The month uses its
        // full name in the default locale, such as March, and is compared case-insensitively with
        // the entries of the month array.
        selectPickerValue(TextUtil.toString(calendar.get(Calendar.YEAR)), yearPicker);
        selectPickerValue(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, TextUtil.DEFAULT_LOCALE), monthPicker);
        setRwcOnDeliverySwitchAvailability();
    }

    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        String fieldValue = null;

        // LAST_RWC yields the year picker's index, not its displayed year; any type other than the
        // two below yields null.
        switch (stockMetadataFieldType) {
            case LAST_RWC:
                fieldValue = TextUtil.toString(yearPicker.getValue());
                break;
            case RWC_ON_DELIVERY:
                fieldValue = rwcOnDeliverySwitch.getFieldValue(stockMetadataFieldType);
                break;
        }

        return fieldValue;
    }

    @Override
    public String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        // Returns the month picker's index for every field type, where 0 means no month selected.
        return TextUtil.toString(monthPicker.getValue());
    }

    public String getYearDisplayedValue(int pValue) {
        // Index 0 gives "0"; any other index n gives entry n-1 of the current year list, so 3
        // returns displayedValues[2].
        return pValue == 0 ? Integer.toString(0) : displayedValues[pValue - 1];
    }

    @Override
    public void setUnitFieldValue(String unitFieldValue) {
    }

    @Override
    public void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener pListener) {
    }

    private void selectPickerValue(String pDisplayedValue, TextPicker pPicker) {
        if (pPicker != null && pDisplayedValue != null) {
            String[] displayedValues = pPicker.getDisplayedValues();
            // Every entry is checked, so if several match, the last one wins; with no match the
            // picker keeps its value, and a null picker or value does nothing.
            for (int index = 0; index < displayedValues.length; index++) {
                if (displayedValues[index].equalsIgnoreCase(pDisplayedValue)) {
                    pPicker.setValue(index);
                }
            }
        }
    }
}
