/*
 * Shows two buttons that choose between for-rent and for-sale, and keeps the choice in one boolean
 * that is reported as the FOR_HIRE field value. A click on either button sets that boolean,
 * restyles both buttons, and then notifies the field-value listener and the rental-state listener,
 * each only if it has been set. setFieldValue loads a stored value and restyles the buttons but
 * notifies no one. Until setFieldValue or a click runs handleButtonsStyle, both buttons keep
 * whatever style the layout gives them. initializeView only stores the field-value listener, so
 * clicks before it is called reach just the rental-state listener.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnRentalStateChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * View containing buttons for selecting a rental type.
 */
public class RentalTypeView extends LinearLayout implements IStockItemFieldView {
    private final Button forRentRentalButton;
    private final Button forSaleRentalButton;
    private final Context context;
    private IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener;
    private IOnRentalStateChangedListener onRentalStateChangedListener;
    /**
     * The only selection state: true means the for-rent button is active, false (the default)
     * means the for-sale button is active.
     */
    private boolean isForRental;

    public RentalTypeView(Context context) {
        this(context, null);
    }

    public RentalTypeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root and attaching it lets findViewById below find both buttons
        // in this view.
        inflater.inflate(R.layout.layout_rental_type_view, this);

        forRentRentalButton = findViewById(R.id.disposition_and_pricing_for_rental_button);
        forSaleRentalButton = findViewById(R.id.disposition_and_pricing_for_sale_button);

        wireUpEventHandlers();
    }

    public RentalTypeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet);
    }

    /**
     * @see IStockItemFieldView#setFieldValue
     */
    @Override
    public void setFieldValue(String value, StockMetadataFieldType stockMetadataFieldType) {
        // A null value leaves both the state and the styling unchanged. Field types other than
        // FOR_HIRE fall through the switch and do nothing. Boolean.valueOf returns true only for
        // "true" in any letter case, so for example "yes" or "1" selects for-sale.
        if (value != null) {
            switch (stockMetadataFieldType) {
                case FOR_HIRE:
                    isForRental = Boolean.valueOf(value);
                    handleButtonsStyle();
                    break;
            }
        }
    }

    /**
     * @see IStockItemFieldView#getFieldValue
     */
    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        String returnValue = null;

        // Only FOR_HIRE yields a value; every other field type returns null.
        switch (stockMetadataFieldType) {
            case FOR_HIRE:
                returnValue = TextUtil.toString(Boolean.valueOf(isForRental));
                break;
        }

        return returnValue;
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
     * @see IStockItemFieldView#initializeView(StockMetadataFieldType, IOnStockItemFieldValueChangedListener)
     */
    @Override
    public void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener) {
        // No field type required
        this.onStockItemFieldValueChangedListener = onStockItemFieldValueChangedListener;
    }

    public void setOnRentalStateChangedListener(IOnRentalStateChangedListener onRentalStateChangedListener) {
        this.onRentalStateChangedListener = onRentalStateChangedListener;
    }

    /**
     * Exactly one button is styled active and the other inactive, so the two can never both look
     * selected.
     */
    private void handleButtonsStyle() {
        if (isForRental) {
            setButtonStyleActive(forRentRentalButton);
            setButtonStyleInactive(forSaleRentalButton);
        } else {
            setButtonStyleActive(forSaleRentalButton);
            setButtonStyleInactive(forRentRentalButton);
        }
    }

    /**
     * Wire up all event handlers.
     */
    private void wireUpEventHandlers() {
        forSaleRentalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isForRental = false;
                handleButtonsStyle();

                // The flag and the styling are updated before the listeners run, so a listener
                // that calls getFieldValue sees the new choice.
                if (onStockItemFieldValueChangedListener != null) {
                    onStockItemFieldValueChangedListener.onStockItemFieldValueChanged(StockMetadataFieldType.FOR_HIRE);
                }

                if (onRentalStateChangedListener != null) {
                    onRentalStateChangedListener.onRentalStateChangedListener(isForRental);
                }
            }
        });

        forRentRentalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isForRental = true;
                handleButtonsStyle();

                if (onStockItemFieldValueChangedListener != null) {
                    onStockItemFieldValueChangedListener.onStockItemFieldValueChanged(StockMetadataFieldType.FOR_HIRE);
                }

                if (onRentalStateChangedListener != null) {
                    onRentalStateChangedListener.onRentalStateChangedListener(isForRental);
                }
            }
        });
    }

    /**
     * Applies style used to display an active button.
     *
     * @param button The button to be updated as active
     */
    private void setButtonStyleActive(Button button) {
        // Active buttons get a solid colour background while inactive ones get a drawable, so each
        // style call fully replaces whatever background the other style set.
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.dealer_edit_light_blue));
        button.setTextColor(ContextCompat.getColor(context, android.R.color.white));
    }

    /**
     * Applies style used to display an inactive button.
     *
     * @param button The button to be updated as inactive
     */
    private void setButtonStyleInactive(Button button) {
        button.setBackgroundResource(R.drawable.shape_button_inactive);
        button.setTextColor(ContextCompat.getColor(context, android.R.color.black));
    }
}
