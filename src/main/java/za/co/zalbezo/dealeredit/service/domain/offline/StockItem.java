/*
 * Maps one row of the table_stock_item SQLite table onto an ActiveAndroid Model, with one
 * annotated field per column and a getter and setter for each. Data moves in and out only through
 * those accessors. The class does no validation, defaulting or cross-field checking, so callers
 * decide which combinations of values make sense. Most fields are boxed types, so null stands for
 * an unset column, while version is a primitive int that starts at 0. The three date fields are
 * held as epoch-millisecond Longs and converted to and from java.util.Date in their accessors, and
 * the row id is assigned through DbUtil rather than through a field declared here.
 */
package za.co.zalbezo.dealeredit.service.domain.offline;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.util.DbUtil;

/**
 * ActiveAndroid takes the table name and the name of the primary-key column from this annotation,
 * so the row id lives in the column "id", which is managed by Model. Renaming either string
 * changes the table or key that every query against this class reads and writes.
 */
@Table(name = "table_stock_item", id = "id")
public class StockItem extends Model {

    /**
     * Kept as a separate String column beside the numeric row id. The two identifiers are
     * independent here: setting one never changes the other, and nothing in this class checks that
     * stockItemId is present or unique.
     */
    @Column(name = "stock_item_id")
    private String stockItemId;

    @Column(name = "dealer_id")
    private Integer dealerId;

    /**
     * Boxed Boolean, so the column can hold true, false or null. Null means no value was ever set,
     * not false.
     */
    @Column(name = "displayable")
    private Boolean displayable;

    @Column(name = "channel")
    private String channel;

    @Column(name = "category_group")
    private String categoryGroup;

    @Column(name = "make")
    private String make;

    @Column(name = "model")
    private String model;

    @Column(name = "variant")
    private String variant;

    @Column(name = "registration_year")
    private Integer registrationYear;

    @Column(name = "manufacture_year")
    private Integer manufactureYear;

    /**
     * Like the other Boolean columns, this distinguishes an unset value (null) from an explicit
     * false. Callers that unbox it directly will throw on an unset row.
     */
    @Column(name = "used")
    private Boolean used;

    /**
     * The five condition scores and adQuality are stored as nullable Integers with no range check
     * here. Any bounds on the scores must be enforced by whoever sets them.
     */
    @Column(name = "condition_body")
    private Integer conditionBody;

    @Column(name = "condition_interior")
    private Integer conditionInterior;

    @Column(name = "condition_tyres")
    private Integer conditionTyres;

    @Column(name = "condition_mechanical")
    private Integer conditionMechanical;

    @Column(name = "condition_overall")
    private Integer conditionOverall;

    @Column(name = "ad_quality")
    private Integer adQuality;

    @Column(name = "seller_comments")
    private String sellerComments;

    @Column(name = "for_hire")
    private Boolean forHire;

    /**
     * Price and trade price are independent nullable Doubles, so null (no price recorded) stays
     * distinct from 0.0. Nothing here links them to priceOnAsking or priceSuffix; those are
     * separate columns that the caller must keep consistent.
     */
    @Column(name = "price")
    private Double price;

    @Column(name = "trade_price")
    private Double tradePrice;

    @Column(name = "price_on_asking")
    private Boolean priceOnAsking;

    @Column(name = "price_suffix")
    private String priceSuffix;

    /**
     * Stored as given, with no normalisation; null is allowed.
     */
    @Column(name = "created_by")
    private String createdBy;

    /**
     * Held as epoch milliseconds rather than as a Date, and only converted at the accessors below.
     * Code that queries this column directly must compare long millisecond values, not Date
     * objects.
     */
    @Column(name = "created_date")
    private Long createdDate;

    @Column(name = "updated_date")
    private Long updatedDate;

    /**
     * Primitive int, unlike the boxed columns around it, so it can never be null and a freshly
     * constructed instance reads 0. No method in this class increments it; any change comes only
     * through setVersion.
     */
    @Column(name = "version")
    private int version;

    @Column(name = "category")
    private String category;

    @Column(name = "sub_category")
    private String subCategory;

    @Column(name = "rebuilt")
    private Boolean rebuilt;

    @Column(name = "vin")
    private String vin;

    @Column(name = "registration_number")
    private String registrationNumber;

    @Column(name = "stock_number")
    private String stockNumber;

    /**
     * Each measurement from here on is split into a String unit column and a numeric value column.
     * The pair is only loosely tied: setting one never touches the other and no conversion is
     * done, so a caller that changes a value's scale must also update the matching unit.
     */
    @Column(name = "mileage_unit")
    private String mileageUnit;

    @Column(name = "mileage_value")
    private Integer mileageValue;

    /**
     * Engine capacity and power use the same unit-plus-value pattern as mileage. engineDetails, by
     * contrast, is a single free String column.
     */
    @Column(name = "engine_capacity_unit")
    private String engineCapacityUnit;

    @Column(name = "engine_capacity_value")
    private Double engineCapacityValue;

    @Column(name = "engine_details")
    private String engineDetails;

    @Column(name = "engine_power_unit")
    private String enginePowerUnit;

    @Column(name = "engine_power_value")
    private Double enginePowerValue;

    @Column(name = "transmission_drive")
    private String transmissionDrive;

    @Column(name = "transmission")
    private String transmission;

    @Column(name = "fuel_type")
    private String fuelType;

    @Column(name = "body_type")
    private String bodyType;

    @Column(name = "number_of_doors")
    private Integer numberOfDoors;

    @Column(name = "color")
    private String color;

    @Column(name = "manufacturer_color")
    private String manufacturerColor;

    @Column(name = "number_of_previous_owners")
    private Integer numberOfPreviousOwners;

    @Column(name = "service_history")
    private String serviceHistory;

    /**
     * Weight pairs follow the unit/value split. A row may legitimately carry a value with a null
     * unit or the reverse, since nothing here rejects that.
     */
    @Column(name = "gross_vehicle_weight_unit")
    private String grossVehicleWeightUnit;

    @Column(name = "gross_vehicle_weight_value")
    private Double grossVehicleWeightValue;

    @Column(name = "gross_trailer_weight_unit")
    private String grossTrailerWeightUnit;

    @Column(name = "gross_trailer_weight_value")
    private Double grossTrailerWeightValue;

    /**
     * The field and column keep this spelling, so queries and accessor calls must use "axel"
     * exactly as written.
     */
    @Column(name = "axel_drive")
    private String axelDrive;

    @Column(name = "number_of_axles")
    private Integer numberOfAxles;

    @Column(name = "volume_capacity_unit")
    private String volumeCapacityUnit;

    @Column(name = "volume_capacity_value")
    private Double volumeCapacityValue;

    /**
     * External and internal dimensions each get three unit/value pairs (height, length, width),
     * giving twelve columns that are read and written independently.
     */
    @Column(name = "external_height_unit")
    private String externalHeightUnit;

    @Column(name = "external_height_value")
    private Double externalHeightValue;

    @Column(name = "external_length_unit")
    private String externalLengthUnit;

    @Column(name = "external_length_value")
    private Double externalLengthValue;

    @Column(name = "external_width_unit")
    private String externalWidthUnit;

    @Column(name = "external_width_value")
    private Double externalWidthValue;

    @Column(name = "internal_height_unit")
    private String internalHeightUnit;

    @Column(name = "internal_height_value")
    private Double internalHeightValue;

    @Column(name = "internal_length_unit")
    private String internalLengthUnit;

    @Column(name = "internal_length_value")
    private Double internalLengthValue;

    @Column(name = "internal_width_unit")
    private String internalWidthUnit;

    @Column(name = "internal_width_value")
    private Double internalWidthValue;

    /**
     * Payload, maximum height, reach and lifting capacity continue the same unit/value pairing
     * with nullable Doubles.
     */
    @Column(name = "maximum_payload_unit")
    private String maximumPayloadUnit;

    @Column(name = "maximum_payload_value")
    private Double maximumPayloadValue;

    @Column(name = "maximum_height_unit")
    private String maximumHeightUnit;

    @Column(name = "maximum_height_value")
    private Double maximumHeightValue;

    @Column(name = "maximum_reach_unit")
    private String maximumReachUnit;

    @Column(name = "maximum_reach_value")
    private Double maximumReachValue;

    @Column(name = "lifting_capacity_unit")
    private String liftingCapacityUnit;

    @Column(name = "lifting_capacity_value")
    private Double liftingCapacityValue;

    /**
     * Single nullable Integer with no unit column, unlike the measurements around it.
     */
    @Column(name = "hours_in_operation")
    private Integer hoursInOperation;

    @Column(name = "operating_type")
    private String operatingType;

    @Column(name = "operating_width_unit")
    private String operatingWidthUnit;

    @Column(name = "operating_width_value")
    private Double operatingWidthValue;

    /**
     * Unlike every other column name here, this one is written in camel case, so raw SQL or
     * ActiveAndroid where-clauses must use "wheelbaseType" exactly.
     */
    @Column(name = "wheelbaseType")
    private String wheelbaseType;

    /**
     * The column names repeat "unit" ("wheelbase_unit_unit", "wheelbase_unit_value"), and the
     * accessors mirror that, so look them up by these exact strings.
     */
    @Column(name = "wheelbase_unit_unit")
    private String wheelbaseUnitUnit;

    @Column(name = "wheelbase_unit_value")
    private Double wheelbaseUnitValue;

    @Column(name = "warranty_remaining")
    private Integer warrantyRemaining;

    /**
     * Stored as epoch milliseconds like the created and updated dates, and converted in
     * getLastRwcDate and setLastRwcDate.
     */
    @Column(name = "last_rwc_date")
    private Long lastRwcDate;

    @Column(name = "rwc_on_delivery")
    private Boolean rwcOnDelivery;

    /**
     * The column's Java type is StockItemStatus. How it is written to SQLite is left to
     * ActiveAndroid's handling of that type, not to any code in this class.
     */
    @Column(name = "status")
    private StockItemStatus status;

    /**
     * Model declares no setter for its row id, so assignment is passed to DbUtil.setId along with
     * this instance. What that helper writes, and whether a later save() updates or inserts,
     * depends on DbUtil.
     */
    public void setId(Long id) {
        DbUtil.setId(this, id);
    }

    public String getStockItemId() {
        return stockItemId;
    }

    public void setStockItemId(String stockItemId) {
        this.stockItemId = stockItemId;
    }

    public Integer getDealerId() {
        return dealerId;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }

    /**
     * Returns the boxed value unchanged, so a caller writing if (item.isDisplayable()) throws a
     * NullPointerException for a row whose column was never set.
     */
    public Boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(Boolean displayable) {
        this.displayable = displayable;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCategoryGroup() {
        return categoryGroup;
    }

    public void setCategoryGroup(String categoryGroup) {
        this.categoryGroup = categoryGroup;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public Integer getRegistrationYear() {
        return registrationYear;
    }

    public void setRegistrationYear(Integer registrationYear) {
        this.registrationYear = registrationYear;
    }

    public Integer getManufactureYear() {
        return manufactureYear;
    }

    public void setManufactureYear(Integer manufactureYear) {
        this.manufactureYear = manufactureYear;
    }

    /**
     * Named get rather than is, unlike isDisplayable. It returns the stored Boolean as is,
     * including null.
     */
    public Boolean getUsed() {
        return used;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }

    public Integer getConditionBody() {
        return conditionBody;
    }

    public void setConditionBody(Integer conditionBody) {
        this.conditionBody = conditionBody;
    }

    public Integer getConditionInterior() {
        return conditionInterior;
    }

    public void setConditionInterior(Integer conditionInterior) {
        this.conditionInterior = conditionInterior;
    }

    public Integer getConditionTyres() {
        return conditionTyres;
    }

    public void setConditionTyres(Integer conditionTyres) {
        this.conditionTyres = conditionTyres;
    }

    public Integer getConditionMechanical() {
        return conditionMechanical;
    }

    public void setConditionMechanical(Integer conditionMechanical) {
        this.conditionMechanical = conditionMechanical;
    }

    public Integer getConditionOverall() {
        return conditionOverall;
    }

    public void setConditionOverall(Integer conditionOverall) {
        this.conditionOverall = conditionOverall;
    }

    public String getSellerComments() {
        return sellerComments;
    }

    public void setSellerComments(String sellerComments) {
        this.sellerComments = sellerComments;
    }

    /**
     * Returns null when the flag was never set. Callers that need a default must supply it
     * themselves.
     */
    public Boolean getForHire() {
        return forHire;
    }

    public void setForHire(Boolean forHire) {
        this.forHire = forHire;
    }

    /**
     * A null return means no price is stored. A return of 0.0 means an explicit zero.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(Double tradePrice) {
        this.tradePrice = tradePrice;
    }

    /**
     * Read independently of getPrice; a row can report true here and still carry a non-null price.
     */
    public Boolean getPriceOnAsking() {
        return priceOnAsking;
    }

    public void setPriceOnAsking(Boolean priceOnAsking) {
        this.priceOnAsking = priceOnAsking;
    }

    public String getPriceSuffix() {
        return priceSuffix;
    }

    public void setPriceSuffix(String priceSuffix) {
        this.priceSuffix = priceSuffix;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Builds a new Date from the stored millis on every call, so changing the returned object
     * never alters the stored value. For example, a stored 1000L yields new Date(1000), and null
     * yields null.
     */
    public Date getCreatedDate() {
        return createdDate == null ? null : new Date(createdDate);
    }

    /**
     * Copies the millisecond value at call time. Mutating the passed Date afterwards has no effect
     * here: passing a Date whose getTime() is 1000 stores 1000L, and passing null clears the
     * column.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate == null ? null : createdDate.getTime();
    }

    /**
     * Same conversion as getCreatedDate: a fresh Date per call from the stored millis, or null
     * when unset.
     */
    public Date getUpdatedDate() {
        return updatedDate == null ? null : new Date(updatedDate);
    }

    /**
     * Stores updatedDate.getTime() at call time, or null. Nothing in this class sets it
     * automatically when other fields change.
     */
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate == null ? null : updatedDate.getTime();
    }

    /**
     * Never null; returns 0 for an instance whose version was never set or loaded.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Accepts any int, including negatives, with no check against the current value.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public Boolean getRebuilt() {
        return rebuilt;
    }

    public void setRebuilt(Boolean rebuilt) {
        this.rebuilt = rebuilt;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    /**
     * Returns the unit string alone. Pair it with getMileageValue to interpret the number.
     */
    public String getMileageUnit() {
        return mileageUnit;
    }

    public void setMileageUnit(String mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    /**
     * Integer, unlike most measurement values, which are Doubles. Fractional mileage cannot be
     * stored.
     */
    public Integer getMileageValue() {
        return mileageValue;
    }

    public void setMileageValue(Integer mileageValue) {
        this.mileageValue = mileageValue;
    }

    /**
     * Unit for engineCapacityValue. The two are set separately and may disagree or be null
     * independently.
     */
    public String getEngineCapacityUnit() {
        return engineCapacityUnit;
    }

    public void setEngineCapacityUnit(String engineCapacityUnit) {
        this.engineCapacityUnit = engineCapacityUnit;
    }

    public Double getEngineCapacityValue() {
        return engineCapacityValue;
    }

    public void setEngineCapacityValue(Double engineCapacityValue) {
        this.engineCapacityValue = engineCapacityValue;
    }

    public String getEngineDetails() {
        return engineDetails;
    }

    public void setEngineDetails(String engineDetails) {
        this.engineDetails = engineDetails;
    }

    public String getEnginePowerUnit() {
        return enginePowerUnit;
    }

    public void setEnginePowerUnit(String enginePowerUnit) {
        this.enginePowerUnit = enginePowerUnit;
    }

    public Double getEnginePowerValue() {
        return enginePowerValue;
    }

    public void setEnginePowerValue(Double enginePowerValue) {
        this.enginePowerValue = enginePowerValue;
    }

    public String getTransmissionDrive() {
        return transmissionDrive;
    }

    public void setTransmissionDrive(String transmissionDrive) {
        this.transmissionDrive = transmissionDrive;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public Integer getNumberOfDoors() {
        return numberOfDoors;
    }

    public void setNumberOfDoors(Integer numberOfDoors) {
        this.numberOfDoors = numberOfDoors;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getManufacturerColor() {
        return manufacturerColor;
    }

    public void setManufacturerColor(String manufacturerColor) {
        this.manufacturerColor = manufacturerColor;
    }

    public Integer getNumberOfPreviousOwners() {
        return numberOfPreviousOwners;
    }

    public void setNumberOfPreviousOwners(Integer numberOfPreviousOwners) {
        this.numberOfPreviousOwners = numberOfPreviousOwners;
    }

    public String getServiceHistory() {
        return serviceHistory;
    }

    public void setServiceHistory(String serviceHistory) {
        this.serviceHistory = serviceHistory;
    }

    /**
     * Unit for grossVehicleWeightValue. No conversion is applied by either accessor.
     */
    public String getGrossVehicleWeightUnit() {
        return grossVehicleWeightUnit;
    }

    public void setGrossVehicleWeightUnit(String grossVehicleWeightUnit) {
        this.grossVehicleWeightUnit = grossVehicleWeightUnit;
    }

    public Double getGrossVehicleWeightValue() {
        return grossVehicleWeightValue;
    }

    public void setGrossVehicleWeightValue(Double grossVehicleWeightValue) {
        this.grossVehicleWeightValue = grossVehicleWeightValue;
    }

    public String getGrossTrailerWeightUnit() {
        return grossTrailerWeightUnit;
    }

    public void setGrossTrailerWeightUnit(String grossTrailerWeightUnit) {
        this.grossTrailerWeightUnit = grossTrailerWeightUnit;
    }

    public Double getGrossTrailerWeightValue() {
        return grossTrailerWeightValue;
    }

    public void setGrossTrailerWeightValue(Double grossTrailerWeightValue) {
        this.grossTrailerWeightValue = grossTrailerWeightValue;
    }

    public String getAxelDrive() {
        return axelDrive;
    }

    public void setAxelDrive(String axelDrive) {
        this.axelDrive = axelDrive;
    }

    /**
     * Nullable Integer with no range check, so zero or negative counts are stored as given.
     */
    public Integer getNumberOfAxles() {
        return numberOfAxles;
    }

    public void setNumberOfAxles(Integer numberOfAxles) {
        this.numberOfAxles = numberOfAxles;
    }

    public String getVolumeCapacityUnit() {
        return volumeCapacityUnit;
    }

    public void setVolumeCapacityUnit(String volumeCapacityUnit) {
        this.volumeCapacityUnit = volumeCapacityUnit;
    }

    public Double getVolumeCapacityValue() {
        return volumeCapacityValue;
    }

    public void setVolumeCapacityValue(Double volumeCapacityValue) {
        this.volumeCapacityValue = volumeCapacityValue;
    }

    public String getExternalHeightUnit() {
        return externalHeightUnit;
    }

    public void setExternalHeightUnit(String externalHeightUnit) {
        this.externalHeightUnit = externalHeightUnit;
    }

    public Double getExternalHeightValue() {
        return externalHeightValue;
    }

    public void setExternalHeightValue(Double externalHeightValue) {
        this.externalHeightValue = externalHeightValue;
    }

    public String getExternalLengthUnit() {
        return externalLengthUnit;
    }

    public void setExternalLengthUnit(String externalLengthUnit) {
        this.externalLengthUnit = externalLengthUnit;
    }

    public Double getExternalLengthValue() {
        return externalLengthValue;
    }

    public void setExternalLengthValue(Double externalLengthValue) {
        this.externalLengthValue = externalLengthValue;
    }

    public String getExternalWidthUnit() {
        return externalWidthUnit;
    }

    public void setExternalWidthUnit(String externalWidthUnit) {
        this.externalWidthUnit = externalWidthUnit;
    }

    public Double getExternalWidthValue() {
        return externalWidthValue;
    }

    public void setExternalWidthValue(Double externalWidthValue) {
        this.externalWidthValue = externalWidthValue;
    }

    public String getInternalHeightUnit() {
        return internalHeightUnit;
    }

    public void setInternalHeightUnit(String internalHeightUnit) {
        this.internalHeightUnit = internalHeightUnit;
    }

    public Double getInternalHeightValue() {
        return internalHeightValue;
    }

    public void setInternalHeightValue(Double internalHeightValue) {
        this.internalHeightValue = internalHeightValue;
    }

    public String getInternalLengthUnit() {
        return internalLengthUnit;
    }

    public void setInternalLengthUnit(String internalLengthUnit) {
        this.internalLengthUnit = internalLengthUnit;
    }

    public Double getInternalLengthValue() {
        return internalLengthValue;
    }

    public void setInternalLengthValue(Double internalLengthValue) {
        this.internalLengthValue = internalLengthValue;
    }

    public String getInternalWidthUnit() {
        return internalWidthUnit;
    }

    public void setInternalWidthUnit(String internalWidthUnit) {
        this.internalWidthUnit = internalWidthUnit;
    }

    public Double getInternalWidthValue() {
        return internalWidthValue;
    }

    public void setInternalWidthValue(Double internalWidthValue) {
        this.internalWidthValue = internalWidthValue;
    }

    public String getMaximumPayloadUnit() {
        return maximumPayloadUnit;
    }

    public void setMaximumPayloadUnit(String maximumPayloadUnit) {
        this.maximumPayloadUnit = maximumPayloadUnit;
    }

    public Double getMaximumPayloadValue() {
        return maximumPayloadValue;
    }

    public void setMaximumPayloadValue(Double maximumPayloadValue) {
        this.maximumPayloadValue = maximumPayloadValue;
    }

    public String getMaximumHeightUnit() {
        return maximumHeightUnit;
    }

    public void setMaximumHeightUnit(String maximumHeightUnit) {
        this.maximumHeightUnit = maximumHeightUnit;
    }

    public Double getMaximumHeightValue() {
        return maximumHeightValue;
    }

    public void setMaximumHeightValue(Double maximumHeightValue) {
        this.maximumHeightValue = maximumHeightValue;
    }

    public String getMaximumReachUnit() {
        return maximumReachUnit;
    }

    public void setMaximumReachUnit(String maximumReachUnit) {
        this.maximumReachUnit = maximumReachUnit;
    }

    public Double getMaximumReachValue() {
        return maximumReachValue;
    }

    public void setMaximumReachValue(Double maximumReachValue) {
        this.maximumReachValue = maximumReachValue;
    }

    public String getLiftingCapacityUnit() {
        return liftingCapacityUnit;
    }

    public void setLiftingCapacityUnit(String liftingCapacityUnit) {
        this.liftingCapacityUnit = liftingCapacityUnit;
    }

    public Double getLiftingCapacityValue() {
        return liftingCapacityValue;
    }

    public void setLiftingCapacityValue(Double liftingCapacityValue) {
        this.liftingCapacityValue = liftingCapacityValue;
    }

    public Integer getHoursInOperation() {
        return hoursInOperation;
    }

    public void setHoursInOperation(Integer hoursInOperation) {
        this.hoursInOperation = hoursInOperation;
    }

    public String getOperatingType() {
        return operatingType;
    }

    public void setOperatingType(String operatingType) {
        this.operatingType = operatingType;
    }

    public String getOperatingWidthUnit() {
        return operatingWidthUnit;
    }

    public void setOperatingWidthUnit(String operatingWidthUnit) {
        this.operatingWidthUnit = operatingWidthUnit;
    }

    public Double getOperatingWidthValue() {
        return operatingWidthValue;
    }

    public void setOperatingWidthValue(Double operatingWidthValue) {
        this.operatingWidthValue = operatingWidthValue;
    }

    public String getWheelbaseType() {
        return wheelbaseType;
    }

    public void setWheelbaseType(String wheelbaseType) {
        this.wheelbaseType = wheelbaseType;
    }

    /**
     * Returns the unit half of the wheelbase pair. getWheelbaseType is a separate column and is
     * not derived from it.
     */
    public String getWheelbaseUnitUnit() {
        return wheelbaseUnitUnit;
    }

    public void setWheelbaseUnitUnit(String wheelbaseUnitUnit) {
        this.wheelbaseUnitUnit = wheelbaseUnitUnit;
    }

    public Double getWheelbaseUnitValue() {
        return wheelbaseUnitValue;
    }

    public void setWheelbaseUnitValue(Double wheelbaseUnitValue) {
        this.wheelbaseUnitValue = wheelbaseUnitValue;
    }

    /**
     * Nullable Integer. This class records no unit for it.
     */
    public Integer getWarrantyRemaining() {
        return warrantyRemaining;
    }

    public void setWarrantyRemaining(Integer warrantyRemaining) {
        this.warrantyRemaining = warrantyRemaining;
    }

    /**
     * Rebuilds a Date from the stored millis on each call, or returns null when no date was set.
     */
    public Date getLastRwcDate() {
        return lastRwcDate == null ? null : new Date(lastRwcDate);
    }

    /**
     * Stores lastRwcDate.getTime() at the moment of the call. A null argument clears the column
     * rather than throwing.
     */
    public void setLastRwcDate(Date lastRwcDate) {
        this.lastRwcDate = lastRwcDate == null ? null : lastRwcDate.getTime();
    }

    /**
     * Boxed Boolean, so null (unset) is returned as is.
     */
    public Boolean getRwcOnDelivery() {
        return rwcOnDelivery;
    }

    public void setRwcOnDelivery(Boolean rwcOnDelivery) {
        this.rwcOnDelivery = rwcOnDelivery;
    }

    /**
     * Declared with the condition scores but read and written independently of them. Nothing here
     * computes it from those scores.
     */
    public Integer getAdQuality() {
        return adQuality;
    }

    public void setAdQuality(Integer adQuality) {
        this.adQuality = adQuality;
    }

    /**
     * Returns whatever StockItemStatus was last set or loaded, or null for a row without one.
     */
    public StockItemStatus getStatus() {
        return status;
    }

    /**
     * Assigns the status directly, with no check on the transition from the previous value.
     */
    public void setStatus(StockItemStatus status) {
        this.status = status;
    }
}
