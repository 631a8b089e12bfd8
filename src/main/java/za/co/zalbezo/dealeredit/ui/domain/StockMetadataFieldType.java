/*
 * Maps each editable stock-item field to the layout view that shows it, the input filters and
 * numeric limits that view uses, and the code that copies the value between a StockItem and the
 * edit form. Each constant's setValueToView pushes a value from the StockItem, or from its Advert,
 * into an IStockItemFieldView. Each setValueToBuilder reads the view's text back, parses it and
 * passes it to StockItem.Builder or Advert.Builder. Several constants share one view id, and every
 * view call passes the asking constant, so one composite view can serve many fields. Numeric text
 * goes through getInteger and getDouble, which turn absent or unparseable text into null. Measures
 * with units also move a unit string and may supply a default unit from StockMetadata.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import android.text.InputFilter;

import androidx.core.util.Pair;

import java.util.Calendar;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.domain.UnitValuePair;
import za.co.zalbezo.dealeredit.service.domain.rest.response.StockMetadata;
import za.co.zalbezo.dealeredit.ui.helper.filter.AlphanumericInputFilter;
import za.co.zalbezo.dealeredit.ui.helper.filter.RangeInputFilter;
import za.co.zalbezo.dealeredit.ui.view.IStockItemFieldView;
import za.co.zalbezo.dealeredit.ui.view.KeywordsView;
import za.co.zalbezo.dealeredit.ui.view.LastRwcView;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Each constant carries three things: a layout view id (or null), an optional array of Android
 * InputFilters applied while typing, and an optional (min, max) pair of validation limits. Each
 * constant also overrides the two abstract copy methods. Constants are singletons, so the filter
 * array and limit pair of a constant are shared by every view that asks for them.
 */
public enum StockMetadataFieldType {

    /**
     * Booleans travel as text. On the way back, Boolean.parseBoolean yields true only for "true"
     * in any letter case; null or any other text yields false. An unset switch therefore writes
     * false to the builder, never null.
     */
    REBUILT(R.id.edit_stock_item_rebuilt_switch_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.isRebuilt()), REBUILT);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withRebuilt(Boolean.parseBoolean(fieldView.getFieldValue(REBUILT)));
        }
    },
    /**
     * A plain string field: the item's value goes into the view unchanged, and whatever the view
     * returns, null included, goes straight to the builder.
     */
    SUBCATEGORY(R.id.edit_stock_item_sub_category_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getSubCategory(), SUBCATEGORY);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withSubCategory(fieldView.getFieldValue(SUBCATEGORY));
        }
    },
    /**
     * VIN and REG_NUMBER use the same view id, so one view serves both and tells them apart by the
     * constant passed to setFieldValue and getFieldValue. Here the alphanumeric filter runs first,
     * then Android's LengthFilter, which cuts input beyond 17 characters.
     */
    VIN(R.id.edit_stock_item_vin_reg_number_view,
            new InputFilter[]{new AlphanumericInputFilter(),
                    new InputFilter.LengthFilter(Constants.VIN_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getVin(), VIN);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withVin(fieldView.getFieldValue(VIN));
        }
    },
    /**
     * Same shared view as VIN, with the same alphanumeric filter but a length cap of 10. These
     * filters enforce only the upper length bound; nothing in this constant checks
     * REGISTRATION_NUMBER_MIN_LENGTH.
     */
    REG_NUMBER(R.id.edit_stock_item_vin_reg_number_view,
            new InputFilter[]{new AlphanumericInputFilter(),
                    new InputFilter.LengthFilter(Constants.REGISTRATION_NUMBER_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getRegistrationNumber(), REG_NUMBER);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withRegistrationNumber(fieldView.getFieldValue(REG_NUMBER));
        }
    },
    /**
     * Only a length cap of 20 applies, with no character filter, so any characters up to that
     * length reach the builder.
     */
    STOCK_NUMBER(R.id.edit_stock_item_stock_number_input_view,
            new InputFilter[]{new InputFilter.LengthFilter(Constants.STOCK_NUMBER_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getStockNumber(), STOCK_NUMBER);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withStockNumber(fieldView.getFieldValue(STOCK_NUMBER));
        }
    },
    /**
     * The year goes out as text and comes back through getInteger. Empty or non-integer text such
     * as "20a1" becomes a null manufacture year rather than an exception.
     */
    YEARS(R.id.edit_stock_item_year_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getManufactureYear()), YEARS);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withManufactureYear(getInteger(fieldView, YEARS));
        }
    },
    /**
     * MAKE, MODEL and VARIANT all point at the make/model/variant view. Each call passes its own
     * constant, so the composite view knows which of its three sub-values to set or return.
     */
    MAKE(R.id.edit_stock_item_make_model_variant_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getMake(), MAKE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withMake(fieldView.getFieldValue(MAKE));
        }
    },
    MODEL(R.id.edit_stock_item_make_model_variant_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getModel(), MODEL);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withModel(fieldView.getFieldValue(MODEL));
        }
    },
    VARIANT(R.id.edit_stock_item_make_model_variant_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getVariant(), VARIANT);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withVariant(fieldView.getFieldValue(VARIANT));
        }
    },
    /**
     * A value-with-unit field. The typing filter allows 0.0 to 20, while the validation pair is
     * (0.1, 20). The number travels through setFieldValue and getDouble, and the unit string
     * travels separately through setUnitFieldValue and getUnitFieldValue.
     */
    ENGINE_CAPACITY(R.id.edit_stock_item_engine_capacity_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.ENGINE_CAPACITY_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.ENGINE_CAPACITY_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // Calls getEngineCapacity() twice and dereferences it directly, so the item must
            // return a non-null UnitValuePair here or a NullPointerException is thrown.
            fieldView.setFieldValue(TextUtil.toString(stockItem.getEngineCapacity().getValue()),
                    ENGINE_CAPACITY);
            fieldView.setUnitFieldValue(stockItem.getEngineCapacity().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // The unit and the parsed number are handed over together. For example, unit text plus
            // "1.6" gives 1.6, and an empty value gives null while the unit string is still
            // passed.
            builder.withEngineCapacity(fieldView.getUnitFieldValue(ENGINE_CAPACITY),
                    getDouble(fieldView, ENGINE_CAPACITY));
        }

        // Replaces the base method's null with the engine-capacity unit that StockMetadata reports
        // as default.
        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitEngineCapacity();
        }
    },
    /**
     * Free text capped at 10 characters by LengthFilter and copied back unchanged.
     */
    ENGINE_DETAILS(R.id.edit_stock_item_engine_details_input_view,
            new InputFilter[]{new InputFilter.LengthFilter(Constants.ENGINE_DETAILS_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getEngineDetails(), ENGINE_DETAILS);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withEngineDetails(fieldView.getFieldValue(ENGINE_DETAILS));
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    FUEL_TYPE(R.id.edit_stock_item_fuel_type_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getFuelType(), FUEL_TYPE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withFuelType(fieldView.getFieldValue(FUEL_TYPE));
        }
    },
    /**
     * Unlike the other unit fields, the number is read with getInteger. Decimal text such as
     * "1500.5" fails Integer.valueOf and leaves the mileage value null. The filter and the
     * validation pair both span 0 to 10,000,000, and the base getDefaultValue is kept, so the
     * default unit is null.
     */
    MILEAGE(R.id.edit_stock_item_mileage_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.MILEAGE_MAX_LIMIT)},
            new Pair<>(Constants.MILEAGE_MIN_LIMIT, Constants.MILEAGE_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // getMileage() must return a non-null pair, because both its value and its unit are
            // read without a check.
            fieldView.setFieldValue(TextUtil.toString(stockItem.getMileage().getValue()), MILEAGE);
            fieldView.setUnitFieldValue(stockItem.getMileage().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withMileage(fieldView.getUnitFieldValue(MILEAGE), getInteger(fieldView, MILEAGE));
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    TRANSMISSION_DRIVE(R.id.edit_stock_item_transmission_drive_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getTransmissionDrive(), TRANSMISSION_DRIVE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withTransmissionDrive(fieldView.getFieldValue(TRANSMISSION_DRIVE));
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    TRANSMISSION(R.id.edit_stock_item_transmission_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getTransmission(), TRANSMISSION);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withTransmission(fieldView.getFieldValue(TRANSMISSION));
        }
    },
    /**
     * Plain string copied both ways; the builder's setter is withAxelDrive.
     */
    AXEL(R.id.edit_stock_item_axel_drive_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getAxelDrive(), AXEL);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withAxelDrive(fieldView.getFieldValue(AXEL));
        }
    },
    /**
     * Axle count goes out through TextUtil.toString and comes back through getInteger, so
     * non-integer text gives null.
     */
    TRAILER_AXLES(R.id.edit_stock_item_trailer_axles_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getNumberOfAxles()), TRAILER_AXLES);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withNumberOfAxles(getInteger(fieldView, TRAILER_AXLES));
        }
    },
    /**
     * The upper bound of 100000 is written inline instead of in Constants. There is no validation
     * pair, so getValidationLimits returns null for this field.
     */
    HOURS_IN_OPERATION(R.id.edit_stock_item_hours_in_operation_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, 100000)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getHoursInOperation()), HOURS_IN_OPERATION);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // The this-qualified call is the same enum helper that the other constants call
            // without qualification.
            builder.withHoursInOperation(this.getInteger(fieldView, HOURS_IN_OPERATION));
        }
    },
    /**
     * Shares the disposition-and-pricing view with RENTAL_PRICE, TRADE_PRICE, FOR_HIRE, POA and
     * both price-suffix constants. The filter and the validation pair both span 1,100 to
     * 11,000,000.
     */
    SALE_PRICE(R.id.edit_stock_item_disposition_and_pricing_view,
            new InputFilter[]{new RangeInputFilter(Constants.SALE_AND_TRADE_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)},
            new Pair<>(Constants.SALE_AND_TRADE_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            // The advert's single price goes into the sale field only when the advert is not for
            // hire. RENTAL_PRICE shows it only when it is for hire, so at most one of the two
            // views is filled, and neither is filled when there is no advert.
            if (advert != null && !advert.isForHire()) {
                fieldView.setFieldValue(TextUtil.toString(advert.getPrice()), SALE_PRICE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // This parses directly instead of using getDouble. Null text gives a null price, but
            // non-numeric text lets NumberFormatException escape to the caller. SALE_PRICE and
            // RENTAL_PRICE both call withPrice on the same Advert.Builder, so if both run, the
            // later call's value is kept.
            advertBuilder.withPrice(fieldView.getFieldValue(SALE_PRICE) != null ?
                    Double.parseDouble(fieldView.getFieldValue(SALE_PRICE)) : null);
        }
    },
    /**
     * Rental uses a lower floor than sale: both the filter and the validation pair span 1 to
     * 11,000,000.
     */
    RENTAL_PRICE(R.id.edit_stock_item_disposition_and_pricing_view,
            new InputFilter[]{new RangeInputFilter(Constants.RENTAL_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)},
            new Pair<>(Constants.RENTAL_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null && advert.isForHire()) {
                fieldView.setFieldValue(TextUtil.toString(advert.getPrice()), RENTAL_PRICE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // Reads the text once and applies the same rule as SALE_PRICE: null gives a null
            // price, a number such as "850" gives 850.0, and other text throws
            // NumberFormatException.
            String fieldValue = fieldView.getFieldValue(RENTAL_PRICE);
            advertBuilder.withPrice(fieldValue != null ? Double.parseDouble(fieldValue) : null);
        }
    },

    /**
     * Has no view id, filters or limits, so getFieldResourceId, getInputFilters and
     * getValidationLimits all return null. Both copy methods do nothing.
     */
    CATEGORY_GROUP(null, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // No-op
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // No-op
        }
    },

    /**
     * Data moves only from view to builder. setValueToView leaves the view untouched, while
     * setValueToBuilder copies the view's text into the builder's category. The null view id means
     * getFieldResourceId returns null here too.
     */
    CATEGORY(null, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // No-op
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withCategory(fieldView.getFieldValue(CATEGORY));
        }
    },

    /**
     * Plain string copied both ways without conversion.
     */
    BODY_TYPE(R.id.edit_stock_item_body_type_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getBodyType(), BODY_TYPE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withBodyType(fieldView.getFieldValue(BODY_TYPE));
        }
    },
    /**
     * Has a view id but both copy methods are empty, so no condition data passes through this
     * enum.
     */
    CONDITION(R.id.edit_stock_item_condition_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // No-op
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // No-op
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    COLOUR(R.id.edit_stock_item_color_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getColor(), COLOUR);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withColor(fieldView.getFieldValue(COLOUR));
        }
    },
    /**
     * Publishing flags live on the Advert. They are shown only when the item has an Advert; with
     * none, the view keeps its current state. They are read back with parseBoolean into
     * Advert.Builder, so anything but "true" (any case), null included, records false.
     */
    DESTINATION_ZALBEZO_WEBSITE(R.id.edit_stock_item_destination_zalbezo_website_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isDestinationZalbezo()), DESTINATION_ZALBEZO_WEBSITE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withDestinationZalbezo(Boolean.parseBoolean(fieldView.getFieldValue(DESTINATION_ZALBEZO_WEBSITE)));
        }
    },
    /**
     * Same advert-guarded flag pattern as DESTINATION_ZALBEZO_WEBSITE, using the featured-listing
     * getter and setter.
     */
    DESTINATION_FEATURED_LISTING(R.id.edit_stock_item_destination_featured_listing_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isDestinationFeaturedListing()), DESTINATION_FEATURED_LISTING);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withDestinationFeaturedListing(Boolean.parseBoolean(fieldView.getFieldValue(DESTINATION_FEATURED_LISTING)));
        }
    },
    /**
     * Same advert-guarded flag pattern, using the third-party destination getter and setter.
     */
    DESTINATION_THIRD_PARTY_WEBSITE(R.id.edit_stock_item_destination_third_party_website_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isDestinationThirdParty()), DESTINATION_THIRD_PARTY_WEBSITE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withDestinationThirdParty(Boolean.parseBoolean(fieldView.getFieldValue(DESTINATION_THIRD_PARTY_WEBSITE)));
        }
    },
    /**
     * Same advert-guarded flag pattern, using the your-website destination getter and setter.
     */
    DESTINATION_YOUR_WEBSITE(R.id.edit_stock_item_destination_your_website_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isDestinationYourWebsite()), DESTINATION_YOUR_WEBSITE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withDestinationYourWebsite(Boolean.parseBoolean(fieldView.getFieldValue(DESTINATION_YOUR_WEBSITE)));
        }
    },
    /**
     * Door count goes out through TextUtil.toString and comes back through getInteger, so decimal
     * or non-numeric text gives null.
     */
    DOORS(R.id.edit_stock_item_number_of_doors_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getNumberOfDoors()), DOORS);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withNumberOfDoors(getInteger(fieldView, DOORS));
        }
    },
    /**
     * The filter allows 0.0 to 5,000 and the validation pair is (0.1, 5,000). The value is read as
     * Double, together with the unit.
     */
    ENGINE_POWER(R.id.edit_stock_item_engine_power_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.ENGINE_POWER_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.ENGINE_POWER_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // The pair is fetched once and null-checked, so an item without engine power leaves
            // both the value and the unit in the view untouched instead of throwing.
            UnitValuePair<String, Double> enginePowerText = stockItem.getEnginePower();
            if (enginePowerText != null) {
                fieldView.setFieldValue(TextUtil.toString(enginePowerText.getValue()), ENGINE_POWER);
                fieldView.setUnitFieldValue(enginePowerText.getUnit());
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withEnginePower(fieldView.getUnitFieldValue(ENGINE_POWER), getDouble(fieldView, ENGINE_POWER));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitEnginePower();
        }
    },
    /**
     * EXTERNAL_HEIGHT, EXTERNAL_LENGTH, EXTERNAL_WIDTH and OPERATING_WIDTH share a 0.0 to 100,000
     * filter and a (0.1, 100,000) validation pair. Each draws its default unit from its own
     * StockMetadata getter.
     */
    EXTERNAL_HEIGHT(R.id.edit_stock_item_external_height_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // As with the other direct-access measures, getExternalHeight() must return a non-null
            // pair here.
            fieldView.setFieldValue(TextUtil.toString(stockItem.getExternalHeight().getValue()),
                    EXTERNAL_HEIGHT);
            fieldView.setUnitFieldValue(stockItem.getExternalHeight().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withExternalHeight(fieldView.getUnitFieldValue(EXTERNAL_HEIGHT),
                    getDouble(fieldView, EXTERNAL_HEIGHT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitExternalHeight();
        }
    },
    /**
     * Same limits and value/unit handling as EXTERNAL_HEIGHT, applied to the external length.
     */
    EXTERNAL_LENGTH(R.id.edit_stock_item_external_length_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getExternalLength().getValue()),
                    EXTERNAL_LENGTH);
            fieldView.setUnitFieldValue(stockItem.getExternalLength().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withExternalLength(fieldView.getUnitFieldValue(EXTERNAL_LENGTH),
                    getDouble(fieldView, EXTERNAL_LENGTH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitExternalLength();
        }
    },
    /**
     * Same limits and value/unit handling as EXTERNAL_HEIGHT, applied to the external width.
     */
    EXTERNAL_WIDTH(R.id.edit_stock_item_external_width_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getExternalWidth().getValue()),
                    EXTERNAL_WIDTH);
            fieldView.setUnitFieldValue(stockItem.getExternalWidth().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withExternalWidth(fieldView.getUnitFieldValue(EXTERNAL_WIDTH),
                    getDouble(fieldView, EXTERNAL_WIDTH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitExternalWidth();
        }
    },
    /**
     * Has a view id but both copy methods are empty, so this enum moves no feature data.
     */
    FEATURE(R.id.edit_stock_item_feature_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // No-op
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // No-op
        }
    },
    /**
     * The for-hire flag that setValueToView reads from the advert also decides which of SALE_PRICE
     * or RENTAL_PRICE shows the price. It is read back through parseBoolean, so missing text
     * records false.
     */
    FOR_HIRE(R.id.edit_stock_item_disposition_and_pricing_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isForHire()), FOR_HIRE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withForHire(Boolean.parseBoolean(fieldView.getFieldValue(FOR_HIRE)));
        }
    },
    /**
     * Weight-like measures use a 0.0 to 1,000,000 filter and a (0.1, 1,000,000) validation pair.
     * The same bounds serve GROSS_TRAILER_WEIGHT, LIFTING_CAPACITY, MAXIMUM_PAYLOAD, VOLUME and
     * WHEELBASE_UNIT.
     */
    GROSS_VEHICLE_WEIGHT(R.id.edit_stock_item_gross_vehicle_weight_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getGrossVehicleWeight().getValue()),
                    GROSS_VEHICLE_WEIGHT);
            fieldView.setUnitFieldValue(stockItem.getGrossVehicleWeight().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withGrossVehicleWeight(fieldView.getUnitFieldValue(GROSS_VEHICLE_WEIGHT),
                    getDouble(fieldView, GROSS_VEHICLE_WEIGHT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitGrossVehicleWeight();
        }
    },
    /**
     * Same bounds and value/unit handling as GROSS_VEHICLE_WEIGHT, with its own default unit
     * getter.
     */
    GROSS_TRAILER_WEIGHT(R.id.edit_stock_item_gross_trailer_weight_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getGrossTrailerWeight().getValue()),
                    GROSS_TRAILER_WEIGHT);
            fieldView.setUnitFieldValue(stockItem.getGrossTrailerWeight().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withGrossTrailerWeight(fieldView.getUnitFieldValue(GROSS_TRAILER_WEIGHT),
                    getDouble(fieldView, GROSS_TRAILER_WEIGHT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitGrossTrailerWeight();
        }
    },
    /**
     * INTERNAL_HEIGHT, INTERNAL_LENGTH and INTERNAL_WIDTH use a tighter 0.0 to 50,000 filter and a
     * (0.1, 50,000) validation pair.
     */
    INTERNAL_HEIGHT(R.id.edit_stock_item_internal_height_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getInternalHeight().getValue()),
                    INTERNAL_HEIGHT);
            fieldView.setUnitFieldValue(stockItem.getInternalHeight().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withInternalHeight(fieldView.getUnitFieldValue(INTERNAL_HEIGHT),
                    getDouble(fieldView, INTERNAL_HEIGHT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitInternalHeight();
        }
    },
    /**
     * Same limits and value/unit handling as INTERNAL_HEIGHT, applied to the internal length.
     */
    INTERNAL_LENGTH(R.id.edit_stock_item_internal_length_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getInternalLength().getValue()),
                    INTERNAL_LENGTH);
            fieldView.setUnitFieldValue(stockItem.getInternalLength().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withInternalLength(fieldView.getUnitFieldValue(INTERNAL_LENGTH),
                    getDouble(fieldView, INTERNAL_LENGTH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitInternalLength();
        }
    },
    /**
     * Same limits and value/unit handling as INTERNAL_HEIGHT, applied to the internal width.
     */
    INTERNAL_WIDTH(R.id.edit_stock_item_internal_width_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.INTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getInternalWidth().getValue()),
                    INTERNAL_WIDTH);
            fieldView.setUnitFieldValue(stockItem.getInternalWidth().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withInternalWidth(fieldView.getUnitFieldValue(INTERNAL_WIDTH),
                    getDouble(fieldView, INTERNAL_WIDTH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitInternalWidth();
        }
    },
    /**
     * The last roadworthy-certificate date is shown as text but rebuilt from two picker positions
     * (a year index and a month) rather than parsed from that text.
     */
    LAST_RWC(R.id.edit_stock_item_last_rwc_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // Only a non-null date is written, using its toString(); otherwise the view keeps
            // whatever it shows.
            if (stockItem.getLastRwcDate() != null) {
                fieldView.setFieldValue(stockItem.getLastRwcDate().toString(), LAST_RWC);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            // Only LastRwcView can map a year index back to a displayed year, so for any other
            // view type the builder's date is left unchanged.
            if (fieldView instanceof LastRwcView) {

                // The field value is a position in the year picker, not a year, and the unit field
                // carries the month number. Integer.parseInt throws NumberFormatException for null
                // or non-numeric text, and this method does not catch it.
                int rwcYearIndex = Integer.parseInt(fieldView.getFieldValue(LAST_RWC));
                int rwcMonth = Integer.parseInt(fieldView.getUnitFieldValue(LAST_RWC));

                LastRwcView lastRwcView = (LastRwcView) fieldView;
                // Translates the picker position into the year label shown at that position, then
                // parses the label. This works only if the labels are numeric.
                int rwcYear = Integer.parseInt(lastRwcView.getYearDisplayedValue(rwcYearIndex));
                Calendar calendar = Calendar.getInstance();
                // Calendar months count from zero. With the default lenient Calendar, day-of-month
                // 0 rolls back to the last day of the previous month. For example, rwcMonth 5
                // gives the last day of May in rwcYear.
                calendar.set(rwcYear, rwcMonth, 0, 0, 0);

                // Nothing selected in either picker means no date
                builder.withLastRwcDate(rwcYearIndex == 0 && rwcMonth == 0 ? null : calendar.getTime());
            }
        }
    },
    /**
     * Same 0.0 to 1,000,000 bounds and value/unit handling as the weight fields, with the
     * lifting-capacity default unit.
     */
    LIFTING_CAPACITY(R.id.edit_stock_item_lifting_capacity_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getLiftingCapacity().getValue()),
                    LIFTING_CAPACITY);
            fieldView.setUnitFieldValue(stockItem.getLiftingCapacity().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withLiftingCapacity(fieldView.getUnitFieldValue(LIFTING_CAPACITY),
                    getDouble(fieldView, LIFTING_CAPACITY));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitLiftingCapacity();
        }
    },
    /**
     * Free text capped at 50 characters and copied back unchanged.
     */
    MANUFACTURER_COLOUR(R.id.edit_stock_item_manufacturer_color_input_view,
            new InputFilter[]{new InputFilter.LengthFilter(Constants.MANUFACTURER_COLOR_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getManufacturerColor(), MANUFACTURER_COLOUR);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withManufacturerColor(fieldView.getFieldValue(MANUFACTURER_COLOUR));
        }
    },
    /**
     * The filter allows 0.0 to 500,000 and the validation pair is (0.1, 500,000). The default unit
     * comes from StockMetadata.
     */
    MAXIMUM_HEIGHT(R.id.edit_stock_item_maximum_height_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.MAXIMUM_HEIGHT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.MAXIMUM_HEIGHT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getMaximumHeight().getValue()),
                    MAXIMUM_HEIGHT);
            fieldView.setUnitFieldValue(stockItem.getMaximumHeight().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withMaximumHeight(fieldView.getUnitFieldValue(MAXIMUM_HEIGHT),
                    getDouble(fieldView, MAXIMUM_HEIGHT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitMaximumHeight();
        }
    },
    /**
     * Uses the shared 0.0 to 1,000,000 bounds. Its default unit getter is
     * getDefaultValueUnitMaxPayload.
     */
    MAXIMUM_PAYLOAD(R.id.edit_stock_item_maximum_payload_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getMaximumPayload().getValue()),
                    MAXIMUM_PAYLOAD);
            fieldView.setUnitFieldValue(stockItem.getMaximumPayload().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withMaximumPayload(fieldView.getUnitFieldValue(MAXIMUM_PAYLOAD),
                    getDouble(fieldView, MAXIMUM_PAYLOAD));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitMaxPayload();
        }
    },
    /**
     * The narrowest measure range: the filter allows 0.0 to 1,000 and the validation pair is (0.1,
     * 1,000).
     */
    MAXIMUM_REACH(R.id.edit_stock_item_maximum_reach_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.MAXIMUM_REACH_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.MAXIMUM_REACH_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getMaximumReach().getValue()),
                    MAXIMUM_REACH);
            fieldView.setUnitFieldValue(stockItem.getMaximumReach().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withMaximumReach(fieldView.getUnitFieldValue(MAXIMUM_REACH),
                    getDouble(fieldView, MAXIMUM_REACH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitMaximumReach();
        }
    },
    /**
     * The view text mirrors isUsed(), so "true" means used. On read-back, anything but "true"
     * records the item as new.
     */
    NEW_USED(R.id.edit_stock_item_new_or_used_switch_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.isUsed()), NEW_USED);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withUsed(Boolean.parseBoolean(fieldView.getFieldValue(NEW_USED)));
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    OPERATING_TYPE(R.id.edit_stock_item_operating_type_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getOperatingType(), OPERATING_TYPE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withOperatingType(fieldView.getFieldValue(OPERATING_TYPE));
        }
    },
    /**
     * Uses the external-dimension limits of 0.0 to 100,000 and (0.1, 100,000), with its own
     * default unit.
     */
    OPERATING_WIDTH(R.id.edit_stock_item_operating_width_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.EXTERNAL_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getOperatingWidth().getValue()),
                    OPERATING_WIDTH);
            fieldView.setUnitFieldValue(stockItem.getOperatingWidth().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withOperatingWidth(fieldView.getUnitFieldValue(OPERATING_WIDTH),
                    getDouble(fieldView, OPERATING_WIDTH));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitOperatingWidth();
        }
    },
    /**
     * The price-on-asking flag is shown only when an advert exists and is read back through
     * parseBoolean into Advert.Builder.
     */
    POA(R.id.edit_stock_item_disposition_and_pricing_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.isPriceOnAsking()), POA);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withPriceOnAsking(Boolean.parseBoolean(fieldView.getFieldValue(POA)));
        }
    },
    /**
     * Owner count goes out as text and comes back through getInteger, so text that does not parse
     * gives null.
     */
    PREVIOUS_OWNERS(R.id.edit_stock_item_number_of_previous_owners_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getNumberOfPreviousOwners()), PREVIOUS_OWNERS);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withNumberOfPreviousOwners(getInteger(fieldView, PREVIOUS_OWNERS));
        }
    },
    /**
     * Both suffix constants show the same advert.getPriceSuffix() whatever the for-hire flag. Both
     * also write withPriceSuffix on the same Advert.Builder, so when both run, the later one
     * decides the suffix.
     */
    PRICE_SUFFIX_FOR_SALE(R.id.edit_stock_item_disposition_and_pricing_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(advert.getPriceSuffix(), PRICE_SUFFIX_FOR_SALE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withPriceSuffix(fieldView.getFieldValue(PRICE_SUFFIX_FOR_SALE));
        }
    },
    /**
     * Mirror of PRICE_SUFFIX_FOR_SALE. It reads the same suffix and competes for the same builder
     * setter.
     */
    PRICE_SUFFIX_FOR_RENTAL(R.id.edit_stock_item_disposition_and_pricing_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(advert.getPriceSuffix(), PRICE_SUFFIX_FOR_RENTAL);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withPriceSuffix(fieldView.getFieldValue(PRICE_SUFFIX_FOR_RENTAL));
        }
    },
    /**
     * Boolean switch copied like REBUILT: any text other than "true" records false.
     */
    RWC_ON_DELIVERY(R.id.last_rwc_rwc_on_delivery_switch, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.isRwcOnDelivery()), RWC_ON_DELIVERY);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withRwcOnDelivery(Boolean.parseBoolean(fieldView.getFieldValue(RWC_ON_DELIVERY)));
        }
    },
    /**
     * Free text capped at 1,500 characters by LengthFilter and copied back unchanged.
     */
    SELLER_COMMENTS(R.id.edit_stock_item_seller_comments_input_view,
            new InputFilter[]{new InputFilter.LengthFilter(Constants.SELLER_COMMENTS_MAX_LENGTH)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getSellerComments(), SELLER_COMMENTS);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withSellerComments(fieldView.getFieldValue(SELLER_COMMENTS));
        }
    },
    /**
     * Plain string copied both ways without conversion.
     */
    SERVICE_HISTORY(R.id.edit_stock_item_service_history_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(stockItem.getServiceHistory(), SERVICE_HISTORY);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withServiceHistory(fieldView.getFieldValue(SERVICE_HISTORY));
        }
    },
    /**
     * Shown whenever an advert exists, regardless of for-hire. It writes withTradePrice, so it
     * never competes with the sale or rental price. It uses the same 1,100 to 11,000,000 bounds
     * and the same null-or-parse rule as SALE_PRICE.
     */
    TRADE_PRICE(R.id.edit_stock_item_disposition_and_pricing_view,
            new InputFilter[]{new RangeInputFilter(Constants.SALE_AND_TRADE_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)},
            new Pair<>(Constants.SALE_AND_TRADE_PRICE_MIN_LIMIT, Constants.SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            Advert advert = stockItem.getAdvert();
            if (advert != null) {
                fieldView.setFieldValue(TextUtil.toString(advert.getTradePrice()), TRADE_PRICE);
            }
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            advertBuilder.withTradePrice(fieldView.getFieldValue(TRADE_PRICE) != null ?
                    Double.parseDouble(fieldView.getFieldValue(TRADE_PRICE)) : null);
        }
    },
    VOLUME(R.id.edit_stock_item_volume_capacity_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getVolumeCapacity().getValue()),
                    VOLUME);
            fieldView.setUnitFieldValue(stockItem.getVolumeCapacity().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withVolumeCapacity(fieldView.getUnitFieldValue(VOLUME),
                    getDouble(fieldView, VOLUME));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitVolumeCapacity();
        }
    },
    /**
     * The filter allows 0 to 100 with no validation pair. The unit picker chooses how the typed
     * count is read, and its default comes from StockMetadata.
     */
    WARRANTY_REMAINING(R.id.edit_stock_item_warranty_remaining_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, 100)}, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getWarrantyRemaining()), WARRANTY_REMAINING);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            try {
                Integer warrantyCount = this.getInteger(fieldView, WARRANTY_REMAINING);
                // Warranty is stored in months
                if ("years".equalsIgnoreCase(fieldView.getUnitFieldValue(WARRANTY_REMAINING))) {
                    builder.withWarrantyRemaining(warrantyCount == null ? null : warrantyCount * MONTH_COUNT);
                }
                else {
                    builder.withWarrantyRemaining(warrantyCount == null ? null : warrantyCount);
                }
            }
            catch (NumberFormatException e) {
                // Records no warranty when the count cannot be parsed.
                builder.withWarrantyRemaining(null);
            }
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitWarrantyRemaining();
        }
    },
    /**
     * The value goes out through TextUtil.toString but comes back as the raw view string with no
     * parsing.
     */
    WHEELBASE_TYPE(R.id.edit_stock_item_wheelbase_type_input_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getWheelbaseType()), WHEELBASE_TYPE);
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withWheelbaseType(fieldView.getFieldValue(WHEELBASE_TYPE));
        }
    },
    /**
     * Despite the name, this is a value-with-unit measure like the others. It has 0.0 to 1,000,000
     * bounds, a Double value and a default unit from StockMetadata.
     */
    WHEELBASE_UNIT(R.id.edit_stock_item_wheelbase_unit_input_view,
            new InputFilter[]{new RangeInputFilter(Constants.MILEAGE_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)},
            new Pair<>(Constants.DEFAULT_MIN_LIMIT, Constants.DEFAULT_MAX_LIMIT)) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            fieldView.setFieldValue(TextUtil.toString(stockItem.getWheelbaseUnit().getValue()),
                    WHEELBASE_UNIT);
            fieldView.setUnitFieldValue(stockItem.getWheelbaseUnit().getUnit());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            builder.withWheelbaseUnit(fieldView.getUnitFieldValue(WHEELBASE_UNIT),
                    getDouble(fieldView, WHEELBASE_UNIT));
        }

        @Override
        public String getDefaultValue(StockMetadata stockMetadata) {
            return stockMetadata.getDefaultValueUnitWheelbaseUnit();
        }
    },
    /**
     * Keywords travel as a selection, through handleKeywordSelection and getSelectedKeywords,
     * rather than as text.
     */
    KEYWORD(R.id.edit_stock_item_keywords_view, null, null) {
        @Override
        public void setValueToView(IStockItemFieldView fieldView, StockItem stockItem) {
            // The cast is unchecked, so the view registered for this id must be a KeywordsView or
            // a ClassCastException is thrown. The same applies to the read-back below.
            KeywordsView keywordsView = (KeywordsView) fieldView;
            keywordsView.handleKeywordSelection(stockItem.getKeywords());
        }

        @Override
        public void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder builder, Advert.Builder advertBuilder) {
            KeywordsView keywordsView = (KeywordsView) fieldView;
            builder.withKeywords(keywordsView.getSelectedKeywords());
        }
    };

    /**
     * Months per year. Only WARRANTY_REMAINING uses it, to turn a count of years into months.
     */
    private static final int MONTH_COUNT = 12;
    /**
     * Layout id of the view that edits this field. It is null for CATEGORY_GROUP and CATEGORY, and
     * it is shared by several constants, for example the seven pricing constants.
     */
    private final Integer fieldResourceId;
    /**
     * Filters applied while the user types, or null when the field has none.
     */
    private final InputFilter[] inputFilters;
    /**
     * First element is the minimum as a Double, second is the maximum as an Integer. For example,
     * SALE_PRICE holds (1100.0, 11000000). It is null for fields without a numeric range.
     */
    private final Pair<Double, Integer> validationLimits;

    /**
     * Stores the three arguments as given, with no copying or checks, so the arrays and pairs
     * built in the constant declarations are the ones handed out later.
     */
    StockMetadataFieldType(Integer fieldResourceId, InputFilter[] inputFilters,
                           Pair<Double, Integer> validationLimits) {
        this.fieldResourceId = fieldResourceId;
        this.inputFilters = inputFilters;
        this.validationLimits = validationLimits;
    }

    /**
     * Get integer value from view by field type key
     *
     * @param fieldView view field
     * @param fieldType field type key
     * @return Integer view value
     */
    public Integer getInteger(IStockItemFieldView fieldView, StockMetadataFieldType fieldType) {
        // Stays null when the view returns null or the text does not parse, so callers get null
        // instead of an exception.
        Integer fieldValue = null;
        try {
            String stringValue = fieldView.getFieldValue(fieldType);
            if (stringValue != null) {
                // Integer.valueOf accepts only an optional sign followed by digits. "42" gives 42
                // and "-7" gives -7. "4.0", " 42" and "3000000000" (beyond int range) throw
                // NumberFormatException, which is swallowed, so the result is null.
                fieldValue = Integer.valueOf(stringValue);
            }
        }
        catch (NumberFormatException ignored) {
        }

        return fieldValue;
    }

    /**
     * Get double value from view by field type key
     *
     * @param fieldView view field
     * @param fieldType field type key
     * @return Double view value
     */
    public Double getDouble(IStockItemFieldView fieldView, StockMetadataFieldType fieldType) {
        // Same null-on-absent-or-bad-input rule as getInteger, but for decimal fields.
        Double fieldValue = null;
        try {
            String stringValue = fieldView.getFieldValue(fieldType);
            if (stringValue != null) {
                // Double.valueOf ignores surrounding whitespace and accepts decimals and
                // exponents. "1.6" gives 1.6 and "2e3" gives 2000.0, while "abc" throws
                // NumberFormatException, which is swallowed, so the result is null.
                fieldValue = Double.valueOf(stringValue);
            }
        }
        catch (NumberFormatException ignored) {
        }

        return fieldValue;
    }

    /**
     * Pushes this field's value from the item into the given view. Advert-based constants do
     * nothing when the item has no advert, and the no-op constants leave the view as it is.
     */
    public abstract void setValueToView(IStockItemFieldView fieldView, StockItem stockItem);

    /**
     * May return null, for CATEGORY_GROUP and CATEGORY, so callers looking up a view by id must
     * handle that case.
     */
    public Integer getFieldResourceId() {
        return fieldResourceId;
    }

    /**
     * Reads the view and writes item properties to the first builder and advert properties to the
     * second. Each constant uses only one of the two, and the call order matters where two
     * constants share one setter.
     */
    public abstract void setValueToBuilder(IStockItemFieldView fieldView, StockItem.Builder stockMetadataBuilder, Advert.Builder advertBuilder);

    /**
     * Returns the constant's own array, not a copy, so a change made by one caller is seen by
     * every view using this field.
     */
    public InputFilter[] getInputFilters() {
        return inputFilters;
    }

    /**
     * Returns null for fields declared without limits, such as HOURS_IN_OPERATION and
     * WARRANTY_REMAINING, even though those fields have input filters.
     */
    public Pair<Double, Integer> getValidationLimits() {
        return validationLimits;
    }

    /**
     * Base default unit is null. Unit-bearing constants override this with a StockMetadata getter;
     * MILEAGE and LAST_RWC do not, so theirs stays null.
     */
    public String getDefaultValue(StockMetadata stockMetadata) {
        return null;
    }

    /**
     * Static constants for the stock metadata field.
     */
    public static class Constants {

        /**
         * Default min limit.
         */
        public static final double DEFAULT_MIN_LIMIT = 0.1d;

        /**
         * Default max limit.
         */
        public static final int DEFAULT_MAX_LIMIT = 1000000;

        /**
         * The minimum value for mileage.
         */
        public static final double MILEAGE_MIN_LIMIT = 0.0d;

        /**
         * The maximum value for mileage.
         */
        public static final int MILEAGE_MAX_LIMIT = 10000000;

        /**
         * The maximum value for engine power.
         */
        public static final int ENGINE_POWER_MAX_LIMIT = 5000;

        /**
         * The maximum value for engine capacity.
         */
        public static final int ENGINE_CAPACITY_MAX_LIMIT = 20;

        /**
         * External width, height and length max limit.
         */
        public static final int EXTERNAL_MAX_LIMIT = 100000;

        /**
         * Internal width, height and length max limit.
         */
        public static final int INTERNAL_MAX_LIMIT = 50000;

        /**
         * Maximum height max limit.
         */
        public static final int MAXIMUM_HEIGHT_MAX_LIMIT = 500000;

        /**
         * Maximum reach max limit.
         */
        public static final int MAXIMUM_REACH_MAX_LIMIT = 1000;

        /**
         * Minimum value for sale price.
         */
        public static final double SALE_AND_TRADE_PRICE_MIN_LIMIT = 1100d;

        /**
         * Minimum value for rental price.
         */
        public static final double RENTAL_PRICE_MIN_LIMIT = 1d;

        /**
         * Max value for rental and sale price.
         */
        public static final int SALE_AND_TRADE_AND_RENTAL_PRICE_MAX_LIMIT = 11000000;

        /*********************************** Start Stock metadata NUMBER field limit value *************************************/

        /**
         * Stock number field max length.
         */
        public static final int STOCK_NUMBER_MAX_LENGTH = 20;

        /*********************************** Start Stock metadata STRING field limit value *************************************/

        /**
         * Registration number field min length.
         */
        public static final int REGISTRATION_NUMBER_MIN_LENGTH = 6;

        /**
         * Registration number field max length.
         */
        public static final int REGISTRATION_NUMBER_MAX_LENGTH = 10;

        /**
         * Engine details field max length.
         */
        public static final int ENGINE_DETAILS_MAX_LENGTH = 10;

        /**
         * Vin field max length.
         */
        public static final int VIN_MAX_LENGTH = 17;

        /**
         * Manufacturer color field max length.
         */
        public static final int MANUFACTURER_COLOR_MAX_LENGTH = 50;

        /**
         * Seller comments field max length.
         */
        public static final int SELLER_COMMENTS_MAX_LENGTH = 1500;

        /*********************************** End Stock metadata STRING field limit value *************************************/

    }
}
