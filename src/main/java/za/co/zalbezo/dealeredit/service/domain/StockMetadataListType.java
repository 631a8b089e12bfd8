package za.co.zalbezo.dealeredit.service.domain;

import java.util.Locale;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

import static za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType.*;

/**
 * The lists of stock metadata values kept in the local database. A simple list has its own
 * one-column table per category group; a unit selector feeds the unit spinner of its fields rather
 * than their value spinner. The lower-case constant name is both the column name and the table
 * name part in the local database.
 */
public enum StockMetadataListType {
    AXEL(true, false, StockMetadataFieldType.AXEL),
    BODY_TYPE(true, false, StockMetadataFieldType.BODY_TYPE),
    CATEGORY(false, false, StockMetadataFieldType.CATEGORY),
    COLOUR(true, false, StockMetadataFieldType.COLOUR),
    DOORS(true, false, StockMetadataFieldType.DOORS),
    FEATURE(false, false, StockMetadataFieldType.FEATURE),
    FUEL_TYPE(true, false, StockMetadataFieldType.FUEL_TYPE),
    KEYWORD(false, false, StockMetadataFieldType.KEYWORD),
    LAST_RWC_YEARS(true, false, LAST_RWC),
    MAKE(false, false, StockMetadataFieldType.MAKE),
    MODEL(false, false, StockMetadataFieldType.MODEL),
    OPERATING_TYPE(true, false, StockMetadataFieldType.OPERATING_TYPE),
    OWNERS(true, false, PREVIOUS_OWNERS),
    PRICE_SUFFIX_FOR_RENTAL(true, false, StockMetadataFieldType.PRICE_SUFFIX_FOR_RENTAL),
    PRICE_SUFFIX_FOR_SALE(true, false, StockMetadataFieldType.PRICE_SUFFIX_FOR_SALE),
    SERVICE_HISTORY(true, false, StockMetadataFieldType.SERVICE_HISTORY),
    SUBCATEGORY(false, false, StockMetadataFieldType.SUBCATEGORY),
    TRAILER_AXLES(true, false, StockMetadataFieldType.TRAILER_AXLES),
    TRANSMISSION(true, false, StockMetadataFieldType.TRANSMISSION),
    TRANSMISSION_DRIVE(true, false, StockMetadataFieldType.TRANSMISSION_DRIVE),
    UNIT_ENGINE_CAPACITY(true, true, ENGINE_CAPACITY),
    UNIT_ENGINE_POWER(true, true, ENGINE_POWER),
    UNIT_LENGTH(true, true, EXTERNAL_HEIGHT, EXTERNAL_LENGTH, EXTERNAL_WIDTH, INTERNAL_HEIGHT,
            INTERNAL_LENGTH, INTERNAL_WIDTH, MAXIMUM_HEIGHT, MAXIMUM_REACH, OPERATING_WIDTH, WHEELBASE_UNIT),
    UNIT_MILEAGE(true, true, MILEAGE),
    UNIT_VOLUME(true, true, VOLUME),
    UNIT_WARRANTY_REMAINING(true, true, WARRANTY_REMAINING),
    UNIT_WEIGHT(true, true, GROSS_VEHICLE_WEIGHT, GROSS_TRAILER_WEIGHT, MAXIMUM_PAYLOAD, LIFTING_CAPACITY),
    VARIANT(false, false, StockMetadataFieldType.VARIANT),
    WHEELBASE_TYPE(true, false, StockMetadataFieldType.WHEELBASE_TYPE),
    YEARS(true, false, StockMetadataFieldType.YEARS);

    private final boolean simpleList;
    private final boolean unitSelector;
    private final StockMetadataFieldType[] fields;

    StockMetadataListType(boolean simpleList, boolean unitSelector, StockMetadataFieldType... fields) {
        this.simpleList = simpleList;
        this.unitSelector = unitSelector;
        this.fields = fields;
    }

    /**
     * The form fields this list feeds; never empty.
     */
    public StockMetadataFieldType[] getFields() {
        return fields;
    }

    public boolean isSimpleList() {
        return simpleList;
    }

    public boolean isUnitSelector() {
        return unitSelector;
    }

    public String getPrimaryKey() {
        return name().toLowerCase(Locale.US);
    }

    public String getNameInLocalDb() {
        return name().toLowerCase(Locale.US);
    }
}
