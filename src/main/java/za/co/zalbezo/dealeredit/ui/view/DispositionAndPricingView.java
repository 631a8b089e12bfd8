/*
 * Lays out the pricing block of the stock item editor and routes each pricing field type to one
 * child view: sale, trade and rental price inputs, a rental-or-sale toggle, a price-on-application
 * switch and one shared price suffix input. Callers call initializeView for each field type, which
 * records the price fields' mandatory flags and hooks this view to the toggle and the switch. They
 * then fill the suffix lists and set values. The toggle decides which prices are shown and which
 * suffix list the shared input offers, carrying the chosen suffix across the swap. Turning POA on
 * makes the prices optional.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.helper.validator.RangeInputValidator;
import za.co.zalbezo.dealeredit.ui.listener.IOnRentalStateChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;

public class DispositionAndPricingView extends LinearLayout implements IListingView, IStockItemFieldView,
        IViewValidator, IOnSwitchViewValueChangedListener, IOnRentalStateChangedListener {

    private final Context context;

    private InputView priceSuffixInputView;
    private InputView salePriceInputView;
    private InputView tradePriceInputView;
    private InputView rentalPriceInputView;
    private RentalTypeView rentalTypeView;
    private SwitchInputView poaSwitchInputView;

    /**
     * Suffix lists for each disposition; the shared suffix input is refilled from one of them
     * whenever the rental toggle changes.
     */
    private List<String> priceSuffixesForRental;
    private List<String> priceSuffixesForSale;
    /**
     * Last known suffix, kept so a selection survives the list swap between sale and rental.
     */
    private String priceSuffixValue;
    /**
     * Mandatory flags as the price inputs had them at initializeView, restored when POA is
     * switched off. They stay false for a type that was never initialized.
     */
    private boolean originalSalePriceMandatoryValue;
    private boolean originalTradePriceMandatoryValue;
    private boolean originalRentalPriceMandatoryValue;

    public DispositionAndPricingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DispositionAndPricingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeView();
    }

    @Override
    public void fillValues(StockMetadataListType stockMetadataListType,  List<String> data, String preselectedValue) {
        if (stockMetadataListType != null && data != null) {
            switch (stockMetadataListType) {
                // The sale list is pushed to the input at once, while the rental list is only
                // stored until onForRentalClicked loads it.
                case PRICE_SUFFIX_FOR_SALE:
                    this.priceSuffixesForSale = data;
                    priceSuffixInputView.fillValues(StockMetadataListType.PRICE_SUFFIX_FOR_SALE, priceSuffixesForSale, null);
                    break;
                case PRICE_SUFFIX_FOR_RENTAL:
                    this.priceSuffixesForRental = data;
                    break;
                default:
                    // Only the two suffix list types belong here. A null type or null data is
                    // ignored instead of reaching this throw.
                    throw new IllegalArgumentException(stockMetadataListType + " is not supported by "
                            + getClass().getCanonicalName() + "!");
            }
        }
    }

    @Override
    public String getInvalidMandatoryFieldLabel(StockMetadataFieldType stockMetadataFieldType) {
        String invalidFieldLabel = "";
        switch (stockMetadataFieldType){
            case SALE_PRICE:
                // Only the visible price can report a missing value. For the hidden one the label
                // stays empty and its indicators are set to the valid state, so an empty sale
                // price is not reported for a rental item. isForRental yields a string, and
                // Boolean.valueOf treats only "true", ignoring case, as rental; null counts as
                // sale.
                if (!Boolean.valueOf(isForRental())) invalidFieldLabel = salePriceInputView.getInvalidMandatoryFieldLabel(stockMetadataFieldType);
                else salePriceInputView.updateFieldIndicators(true);
                break;
            case RENTAL_PRICE:
                if (Boolean.valueOf(isForRental())) invalidFieldLabel = rentalPriceInputView.getInvalidMandatoryFieldLabel(stockMetadataFieldType);
                else rentalPriceInputView.updateFieldIndicators(true);
                break;
        }
        return invalidFieldLabel;
    }

    @Override
    public String getInvalidNonMandatoryFieldLabel(StockMetadataFieldType stockMetadataFieldType) {
        // Non-mandatory checks flag nothing in this view.
        return "";
    }

    @Override
    public String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        // Pricing fields have no unit, so no unit value is returned or stored.
        return null;
    }

    @Override
    public void setUnitFieldValue(String unitValue) {
        /*DO NOTHING*/
    }

    @Override
    public void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener listener) {
        InputView inputView = null;
        SwitchInputView switchInputView = null;
        RentalTypeView rentalTypeView = null;
        switch (stockMetadataFieldType) {
            case SALE_PRICE:
                inputView = this.salePriceInputView;
                // The flag is read here, before any POA change, so it becomes the baseline that is
                // later restored.
                originalSalePriceMandatoryValue = salePriceInputView.isMandatory();
                break;
            case RENTAL_PRICE:
                inputView = this.rentalPriceInputView;
                originalRentalPriceMandatoryValue = rentalPriceInputView.isMandatory();
                break;
            case FOR_HIRE:
                rentalTypeView = this.rentalTypeView;
                break;
            case TRADE_PRICE:
                inputView = this.tradePriceInputView;
                originalTradePriceMandatoryValue = tradePriceInputView.isMandatory();
                break;
            case PRICE_SUFFIX_FOR_SALE:
            case PRICE_SUFFIX_FOR_RENTAL:
                inputView = this.priceSuffixInputView;
                break;
            case POA:
                switchInputView = this.poaSwitchInputView;
                break;
        }
        if (inputView != null) {
            inputView.initializeView(stockMetadataFieldType, listener);
        }
        if (switchInputView != null) {
            switchInputView.initializeView(stockMetadataFieldType, listener);
            // Registering this view makes POA changes call onSwitchViewValueChanged.
            switchInputView.addSwitchValueChangedListener(this);
        }
        if (rentalTypeView != null) {
            rentalTypeView.initializeView(stockMetadataFieldType, listener);
            // The toggle calls onRentalStateChangedListener, which swaps the prices and the suffix
            // list.
            rentalTypeView.setOnRentalStateChangedListener(this);
        }
    }

    @Override
    public void setFieldValue(String value, StockMetadataFieldType stockMetadataFieldType) {
        // A null value leaves every child untouched.
        if (value != null) {
            switch (stockMetadataFieldType) {
                case SALE_PRICE:
                    this.salePriceInputView.setFieldValue(value, stockMetadataFieldType);
                    break;
                case RENTAL_PRICE:
                    this.rentalPriceInputView.setFieldValue(value, stockMetadataFieldType);
                    break;
                case FOR_HIRE:
                    this.rentalTypeView.setFieldValue(value, stockMetadataFieldType);
                    // After the flag is stored, the visible prices and the suffix list are
                    // switched to match; for example, "true" shows only the rental price.
                    if (Boolean.valueOf(value)) {
                        this.onForRentalClicked();
                    } else {
                        this.onForSaleClicked();
                    }
                    break;
                case TRADE_PRICE:
                    this.tradePriceInputView.setFieldValue(value, stockMetadataFieldType);
                    break;
                case PRICE_SUFFIX_FOR_SALE:
                    this.priceSuffixInputView.setFieldValue(value, stockMetadataFieldType);
                    // Both suffix types write to the one shared input and remember the value for
                    // the next list swap.
                    priceSuffixValue = value;
                    break;
                case PRICE_SUFFIX_FOR_RENTAL:
                    this.priceSuffixInputView.setFieldValue(value, stockMetadataFieldType);
                    priceSuffixValue = value;
                    break;
                case POA:
                    this.poaSwitchInputView.setFieldValue(value, stockMetadataFieldType);
                    break;
            }
        }
    }

    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        String drivetrain = null;
        switch (stockMetadataFieldType) {
            case SALE_PRICE:
            case RENTAL_PRICE:
                // Both price types answer with whichever price matches the current toggle, so
                // asking for SALE_PRICE on a rental item returns the rental price.
                drivetrain = getPrice();
                break;
            case FOR_HIRE:
                drivetrain = rentalTypeView.getFieldValue(stockMetadataFieldType);
                break;
            case TRADE_PRICE:
                drivetrain = tradePriceInputView.getFieldValue(StockMetadataFieldType.TRADE_PRICE);
                break;
            case PRICE_SUFFIX_FOR_SALE:
                drivetrain = priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_SALE);
                break;
            case PRICE_SUFFIX_FOR_RENTAL:
                drivetrain = priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_RENTAL);
                break;
            case POA:
                drivetrain = poaSwitchInputView.getFieldValue(StockMetadataFieldType.POA);
                break;
        }
        return drivetrain;
    }

    @Override
    public boolean isValid(StockMetadataFieldType stockMetadataFieldType) {
        // Types other than the three prices count as valid.
        boolean isValid = true;
        InputView inputView = null;

        switch (stockMetadataFieldType) {
            case SALE_PRICE:
                inputView = this.salePriceInputView;
                break;
            case RENTAL_PRICE:
                inputView = this.rentalPriceInputView;
                break;
            case TRADE_PRICE:
                inputView = this.tradePriceInputView;
                break;
        }
        if (inputView != null) {
            isValid = inputView.isValid(stockMetadataFieldType);
        }

        return isValid;
    }

    @Override
    public void onSwitchViewValueChanged(StockMetadataFieldType stockMetadataFieldType, boolean newValue) {
        switch (stockMetadataFieldType) {
            case POA:
                // POA on clears all three mandatory flags, and POA off restores each original. For
                // example, a sale price that was mandatory at initialization becomes optional with
                // POA on and mandatory again with POA off.
                boolean isSalePriceMandatory = !newValue && originalSalePriceMandatoryValue;
                updateInputViewRegardingPOAValue(salePriceInputView, isSalePriceMandatory);

                boolean isTradePriceMandatory = !newValue && originalTradePriceMandatoryValue;
                updateInputViewRegardingPOAValue(tradePriceInputView, isTradePriceMandatory);

                boolean isRentalPriceMandatory = !newValue && originalRentalPriceMandatoryValue;
                updateInputViewRegardingPOAValue(rentalPriceInputView, isRentalPriceMandatory);
                break;
        }
    }

    @Override
    public void onRentalStateChangedListener(boolean isForRental) {
        if (isForRental) {
            onForRentalClicked();
        } else {
            onForSaleClicked();
        }
    }

    private void updateInputViewRegardingPOAValue(InputView inputView, boolean isMandatory) {
        inputView.setMandatory(isMandatory);
        // Revalidate now so the indicators reflect the new flag without waiting for an edit.
        inputView.handleValidation();
    }

    private void initializeView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_disposition_and_pricing, this);

        rentalTypeView = findViewById(R.id.edit_stock_item_rental_type_view);
        salePriceInputView = findViewById(R.id.edit_stock_item_sale_price_input_view);
        tradePriceInputView = findViewById(R.id.edit_stock_item_trade_price_input_view);
        rentalPriceInputView = findViewById(R.id.edit_stock_item_rental_price_input_view);
        poaSwitchInputView = findViewById(R.id.edit_stock_item_poa_switch_input_view);
        priceSuffixInputView = findViewById(R.id.edit_stock_item_price_suffix_input_view);

        // The rental price starts hidden; onForRentalClicked shows it.
        rentalPriceInputView.setVisibility(View.GONE);

        wireUpEventHandlers();
    }

    private void wireUpEventHandlers() {
        salePriceInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Prices are checked when focus leaves the field: sale and trade against
                    // 1100.00 to 11000000, and rental against 1 to 11000000. RangeInputValidator
                    // is also given the mandatory flag.
                    validateView(1100.00, 11000000, salePriceInputView);
                }
            }
        });
        tradePriceInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateView(1100.00, 11000000, tradePriceInputView);
                }
            }
        });
        rentalPriceInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateView(1, 11000000, rentalPriceInputView);
                }
            }
        });
    }

    private void validateView(double min, double max, InputView inputView) {
        // The validator's result drives the field's indicators directly.
        boolean isFormattedIndicator = new RangeInputValidator(min, max).validate(inputView.getInput(), inputView.isMandatory());
        inputView.updateFieldIndicators(isFormattedIndicator);
    }

    private String getPrice() {
        return Boolean.valueOf(isForRental()) ?
                rentalPriceInputView.getFieldValue(StockMetadataFieldType.RENTAL_PRICE)
                : salePriceInputView.getFieldValue(StockMetadataFieldType.SALE_PRICE);
    }

    /**
     * Returns the toggle's value as a string, which callers parse with Boolean.valueOf.
     */
    private String isForRental() {
        return rentalTypeView.getFieldValue(StockMetadataFieldType.FOR_HIRE);
    }

    private void onForSaleClicked() {
        salePriceInputView.setVisibility(VISIBLE);
        tradePriceInputView.setVisibility(VISIBLE);
        rentalPriceInputView.setVisibility(GONE);

        // Coming from rental, the shared input holds a rental suffix. A non-null one replaces the
        // remembered value; otherwise the earlier value is kept.
        String priceSuffixFieldValue = priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_RENTAL);
        priceSuffixValue = priceSuffixFieldValue != null ?
                priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_RENTAL) : priceSuffixValue;
        // The refill passes no preselection, so the remembered suffix is set again afterwards.
        priceSuffixInputView.fillValues(StockMetadataListType.PRICE_SUFFIX_FOR_SALE, priceSuffixesForSale, null);
        if (priceSuffixValue != null) {
            priceSuffixInputView.setFieldValue(priceSuffixValue, StockMetadataFieldType.PRICE_SUFFIX_FOR_SALE);
        }
    }

    private void onForRentalClicked() {
        salePriceInputView.setVisibility(GONE);
        tradePriceInputView.setVisibility(GONE);
        rentalPriceInputView.setVisibility(VISIBLE);

        // Mirror of onForSaleClicked: the current sale suffix, if any, is kept and set again on
        // the rental list after the refill.
        priceSuffixValue = priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_SALE) != null ?
                priceSuffixInputView.getFieldValue(StockMetadataFieldType.PRICE_SUFFIX_FOR_SALE) : priceSuffixValue;
        priceSuffixInputView.fillValues(StockMetadataListType.PRICE_SUFFIX_FOR_RENTAL, priceSuffixesForRental, null);
        if (priceSuffixValue != null) {
            priceSuffixInputView.setFieldValue(priceSuffixValue, StockMetadataFieldType.PRICE_SUFFIX_FOR_RENTAL);
        }
    }
}
