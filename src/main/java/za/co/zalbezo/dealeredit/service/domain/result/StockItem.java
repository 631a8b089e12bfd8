/*
 * Holds one stock item read from XML: the IceSoap annotations tie each private field to an element
 * or attribute path, and the parser fills the fields directly, because the class has no setters
 * and no constructor taking values. Callers then read the values through getters, several of which
 * have names that differ from both the field and the XML element behind them. Nested data is kept
 * as Feature and Keyword lists, MediaRef lists and a single Advert. toString walks every getter in
 * a fixed order and builds a two-section, multi-line text report.
 */
package za.co.zalbezo.dealeredit.service.domain.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.Date;
import java.util.List;

/**
 * Each field path below is read relative to the element this XPath selects; a path starting with @
 * reads an attribute of that element rather than a child element.
 */
@XMLObject("//stockItems")
public class StockItem {

    /**
     * The type attribute, not a child element, is what fills channel, and it is exposed through
     * getChannel.
     */
    @XMLField("@type")
    private String channel;

    /**
     * Read from the id attribute and kept as text, so no numeric check or conversion happens here.
     */
    @XMLField("@id")
    private String id;

    /**
     * Primitive int, so when the version element is missing the field stays 0 instead of null, and
     * toString prints that 0.
     */
    @XMLField("version")
    private int version;

    @XMLField("stockItemType")
    private String stockItemType;

    /**
     * The referenceNumber element fills stockNumber and is exposed as getStockNumber.
     */
    @XMLField("referenceNumber")
    private String stockNumber;

    @XMLField("make")
    private String make;

    @XMLField("model")
    private String model;

    @XMLField("derivative")
    private String derivative;

    /**
     * Boxed Integer, so a missing element leaves null, and toString prints the text "null" for it.
     */
    @XMLField("manufactureYear")
    private Integer manufactureYear;

    // STATUSes
    @XMLField("soldStatus")
    private String soldStatus;

    @XMLField("categoryGroup")
    private String categoryGroup;

    @XMLField("category")
    private String category;

    @XMLField("subCategory")
    private String subCategory;

    /**
     * The pattern has date and time fields but no zone field, so the text must follow the
     * yyyy-MM-dd'T'HH:mm:ss layout for the parser to produce a Date.
     */
    @XMLField(dateFormat = "yyyy-MM-dd'T'HH:mm:ss", value = "createdDate")
    private Date createdDate;

    /**
     * The createdByClientType element is exposed through getCreatedBy, not under a client-type
     * name.
     */
    @XMLField("createdByClientType")
    private String createdClientType;

    /**
     * Uses the same pattern as createdDate; toString prints the parsed Date in Date's own text
     * form, not in this pattern.
     */
    @XMLField(dateFormat = "yyyy-MM-dd'T'HH:mm:ss", value = "updatedDate")
    private Date updatedDate;

    // VEHICLES

    @XMLField("rebuilt")
    private boolean rebuilt;

    /**
     * The serialNumber element fills vin and is exposed as getVin.
     */
    @XMLField("serialNumber")
    private String vin;

    /**
     * The regFull element fills regNo and is exposed as getRegistrationNumber.
     */
    @XMLField("regFull")
    private String regNo;

    /**
     * The regYear element is exposed as getRegistrationYear and sits apart from manufactureYear,
     * which comes from its own element.
     */
    @XMLField("regYear")
    private Integer regYear;

    // end vehicle

    @XMLField("mileageUnit")
    private String mileageUnit;

    /**
     * Paired with mileageUnit; the two are read independently, so either may be present without
     * the other, and nothing here checks that they agree.
     */
    @XMLField("mileageValue")
    private Integer mileage;

    @XMLField("engineCapacityUnit")
    private String engineCapacityUnit;

    /**
     * Boxed Double like the other measure values, so a missing element gives null rather than 0.0.
     */
    @XMLField("engineCapacityValue")
    private Double engineCapacity;

    @XMLField("engineDetails")
    private String engineDetails;

    @XMLField("enginePowerUnit")
    private String enginePowerUnit;

    @XMLField("enginePowerValue")
    private Double enginePower;

    /**
     * Primitive boolean: a missing isUsed element reads as false, which cannot be told apart from
     * an explicit false.
     */
    @XMLField("isUsed")
    private boolean used;

    /**
     * The transmissionDriveType element is exposed as getTransmissionDrive.
     */
    @XMLField("transmissionDriveType")
    private String transmissionDrivePart;

    /**
     * The transmissionType element is exposed as getTransmission.
     */
    @XMLField("transmissionType")
    private String transmissionPart;

    @XMLField("fuelType")
    private String fuelType;

    @XMLField("colour")
    private String color;

    @XMLField("bodyType")
    private String bodyType;

    @XMLField("grossVehicleWeightUnit")
    private String grossVehicleWeightUnit;

    @XMLField("grossVehicleWeightValue")
    private Double grossVehicleWeight;

    @XMLField("grossTrailerWeightUnit")
    private String grossTrailerWeightUnit;

    @XMLField("grossTrailerWeightValue")
    private Double grossTrailerWeight;

    /**
     * The axleConfig element fills axelDrive and is exposed as getAxelDrive.
     */
    @XMLField("axleConfig")
    private String axelDrive;

    /**
     * The trailerAxles element is exposed as getNumberOfAxles and is printed under the label
     * "trailer axles".
     */
    @XMLField("trailerAxles")
    private Integer axelCount;

    // CAPACITY

    @XMLField("capacityVolumeUnit")
    private String volumeCapacityUnit;

    /**
     * Volume value paired with capacityVolumeUnit and printed with it as one entry, value first.
     */
    @XMLField("capacityVolumeValue")
    private Double volumeCapacityValue;

    // END CAPACITY

    // DIMENSIONS

    @XMLField("externalHeightUnit")
    private String externalHeightUnit;

    @XMLField("externalHeightValue")
    private Double externalHeightValue;

    @XMLField("externalLengthUnit")
    private String externalLengthUnit;

    @XMLField("externalLengthValue")
    private Double externalLengthValue;

    @XMLField("externalWidthUnit")
    private String externalWidthUnit;

    @XMLField("externalWidthValue")
    private Double externalWidthValue;

    /**
     * The capacityHeight, capacityLength and capacityWidth elements fill the internal dimension
     * fields, while the external ones come from elements named external.
     */
    @XMLField("capacityHeightUnit")
    private String internalHeightUnit;

    @XMLField("capacityHeightValue")
    private Double internalHeightValue;

    @XMLField("capacityLengthUnit")
    private String internalLengthUnit;

    @XMLField("capacityLengthValue")
    private Double internalLengthValue;

    @XMLField("capacityWidthUnit")
    private String internalWidthUnit;

    @XMLField("capacityWidthValue")
    private Double internalWidthValue;

    // END DIMENSIONS

    // CRANE

    @XMLField("capacityWeightUnit")
    private String maximumPayloadUnit;

    /**
     * The capacityWeightValue element fills maximumPayloadPower, which getMaximumPayloadValue
     * returns.
     */
    @XMLField("capacityWeightValue")
    private Double maximumPayloadPower;

    /**
     * Maximum height is read from maxHeight elements, a separate source from the internal and
     * external heights.
     */
    @XMLField("maxHeightUnit")
    private String maximumHeightUnit;

    @XMLField("maxHeightValue")
    private Double maximumHeightValue;

    @XMLField("maxReachUnit")
    private String maximumReachUnit;

    @XMLField("maxReachValue")
    private Double maximumReachValue;

    /**
     * The capacityLiftingWeight elements are exposed through the lifting capacity getters.
     */
    @XMLField("capacityLiftingWeightUnit")
    private String liftingCapacityUnit;

    @XMLField("capacityLiftingWeightValue")
    private Double liftingCapacityValue;

    // END CRANE

    @XMLField("hoursUsed")
    private Integer hoursUsed;

    /**
     * The hoursUsed element above is exposed as getHoursInOperation; operatingType is kept as
     * text.
     */
    @XMLField("operatingType")
    private String operatingType;

    @XMLField("operatingWidthUnit")
    private String operatingWidthUnit;

    @XMLField("operatingWidthValue")
    private Double operatingWidthValue;

    // WHEELBASE

    @XMLField("wheelbaseType")
    private String wheelbaseType;

    /**
     * The wheelbaseUnit element fills wheelbaseUnitUnit and wheelbaseValue fills
     * wheelbaseUnitValue; the getters keep these doubled names.
     */
    @XMLField("wheelbaseUnit")
    private String wheelbaseUnitUnit;

    @XMLField("wheelbaseValue")
    private Double wheelbaseUnitValue;

    // END WHEELBASE

    @XMLField("serviceHistory")
    private String serviceHistory;

    @XMLField("doors")
    private Integer doors;

    @XMLField("previousOwners")
    private Integer previousOwners;

    /**
     * The warrantyMonths element is exposed as getWarrantyRemaining, as a plain count of months.
     */
    @XMLField("warrantyMonths")
    private Integer warrantyMonths;

    /**
     * The colourDescription element is exposed as getManufacturerColor, while the colour element
     * fills color.
     */
    @XMLField("colourDescription")
    private String colorInfo; // MANUFACTURE COLOR

    /**
     * The yyyyMM pattern has only year and month fields; the value is exposed as getLastRwcDate
     * and printed under "last RWC year month".
     */
    @XMLField(dateFormat = "yyyyMM", value = "motYearMonth")
    private Date motDate;

    /**
     * The isMotOnDelivery element is exposed as isRwcOnDelivery; as a primitive it reads false
     * when missing.
     */
    @XMLField("isMotOnDelivery")
    private boolean onDelivery;

    /**
     * The descriptionText element is exposed as getSellerComments.
     */
    @XMLField("descriptionText")
    private String sellerComments;

    /**
     * The condition ratings are boxed Integers with no range check here, so any number the XML
     * holds is kept as read.
     */
    @XMLField("conditionBody")
    private Integer conBody;

    @XMLField("conditionInterior")
    private Integer conInterior;

    @XMLField("conditionTyres")
    private Integer conTyre;

    @XMLField("conditionMechanical")
    private Integer conMechanical;

    @XMLField("conditionOverall")
    private Integer conOverall;

    /**
     * Stays null when no features element is present; toString then leaves out the features line
     * entirely.
     */
    @XMLField("features")
    private List<Feature> features;

    @XMLField("keywords")
    private List<Keyword> keywords;

    /**
     * The adverts element maps to a single Advert object, not a list.
     */
    @XMLField("adverts")
    private Advert advert;

    /**
     * Stays null when the element is missing, and toString then omits the media references line.
     */
    @XMLField("mediaReferences")
    private List<MediaRef> mediaReferences;

    public String getStockItemType() {
        return stockItemType;
    }

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    public String getCategoryGroup() {
        return categoryGroup;
    }

    public String getCategory() {
        return category;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getDerivative() {
        return derivative;
    }

    public Integer getRegistrationYear() {
        return regYear;
    }

    public Integer getManufactureYear() {
        return manufactureYear;
    }

    public String getSoldStatus() {
        return soldStatus;
    }

    /**
     * Returns the list held by this object, so changes made through it change this item.
     */
    public List<MediaRef> getMediaReferences() {
        return mediaReferences;
    }

    public Advert getAdvert() {
        return advert;
    }

    /**
     * Returns the Date object held by this object, so changes made to it change this item.
     */
    public Date getUpdatedDate() {
        return updatedDate;
    }

    public String getSubCategory() {
        return subCategory;
    }
    public boolean isRebuilt() {
        return rebuilt;
    }

    public String getVin() {
        return vin;
    }

    public String getRegistrationNumber() {
        return regNo;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public String getMileageUnit() {
        return mileageUnit;
    }

    public Integer getMileageValue() {
        return mileage;
    }
    public String getEngineCapacityUnit() {
        return engineCapacityUnit;
    }

    public Double getEngineCapacityValue() {
        return engineCapacity;
    }
    public String getEngineDetails() {
        return engineDetails;
    }
    public String getEnginePowerUnit() {
        return enginePowerUnit;
    }

    public Double getEnginePowerValue() {
        return enginePower;
    }

    public boolean isUsed() {
        return used;
    }

    public String getTransmissionDrive() {
        return transmissionDrivePart;
    }

    public String getTransmission() {
        return transmissionPart;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public Integer getNumberOfDoors() {
        return doors;
    }

    public String getColor() {
        return color;
    }

    public String getManufacturerColor() {
        return colorInfo;
    }

    public Integer getNumberOfPreviousOwners() {
        return previousOwners;
    }

    public String getServiceHistory() {
        return serviceHistory;
    }

    public String getGrossVehicleWeightUnit() {
        return grossVehicleWeightUnit;
    }

    public Double getGrossVehicleWeightValue() {
        return grossVehicleWeight;
    }

    public String getGrossTrailerWeightUnit() {
        return grossTrailerWeightUnit;
    }

    public Double getGrossTrailerWeightValue() {
        return grossTrailerWeight;
    }

    public String getAxelDrive() {
        return axelDrive;
    }

    public Integer getNumberOfAxles() {
        return axelCount;
    }

    public String getVolumeCapacityUnit() {
        return volumeCapacityUnit;
    }

    public Double getVolumeCapacityValue() {
        return volumeCapacityValue;
    }

    public String getExternalHeightUnit() {
        return externalHeightUnit;
    }

    public Double getExternalHeightValue() {
        return externalHeightValue;
    }

    public String getExternalLengthUnit() {
        return externalLengthUnit;
    }

    public Double getExternalLengthValue() {
        return externalLengthValue;
    }

    public String getExternalWidthUnit() {
        return externalWidthUnit;
    }

    public Double getExternalWidthValue() {
        return externalWidthValue;
    }

    public String getInternalHeightUnit() {
        return internalHeightUnit;
    }

    public Double getInternalHeightValue() {
        return internalHeightValue;
    }

    public String getInternalLengthUnit() {
        return internalLengthUnit;
    }

    public Double getInternalLengthValue() {
        return internalLengthValue;
    }

    public String getInternalWidthUnit() {
        return internalWidthUnit;
    }

    public Double getInternalWidthValue() {
        return internalWidthValue;
    }

    public String getMaximumPayloadUnit() {
        return maximumPayloadUnit;
    }

    public Double getMaximumPayloadValue() {
        return maximumPayloadPower;
    }

    public String getMaximumHeightUnit() {
        return maximumHeightUnit;
    }

    public Double getMaximumHeightValue() {
        return maximumHeightValue;
    }

    public String getMaximumReachUnit() {
        return maximumReachUnit;
    }

    public Double getMaximumReachValue() {
        return maximumReachValue;
    }

    public String getLiftingCapacityUnit() {
        return liftingCapacityUnit;
    }

    public Double getLiftingCapacityValue() {
        return liftingCapacityValue;
    }

    public Integer getHoursInOperation() {
        return hoursUsed;
    }

    public String getOperatingType() {
        return operatingType;
    }

    public String getOperatingWidthUnit() {
        return operatingWidthUnit;
    }

    public Double getOperatingWidthValue() {
        return operatingWidthValue;
    }

    public String getWheelbaseType() {
        return wheelbaseType;
    }

    public String getWheelbaseUnitUnit() {
        return wheelbaseUnitUnit;
    }

    public Double getWheelbaseUnitValue() {
        return wheelbaseUnitValue;
    }

    public Integer getWarrantyRemaining() {
        return warrantyMonths;
    }

    /**
     * Returns the value parsed from motYearMonth, which holds only the year and month from the
     * XML.
     */
    public Date getLastRwcDate() {
        return motDate;
    }

    /**
     * Returns the isMotOnDelivery flag, which is false both when the XML says false and when the
     * element is missing.
     */
    public boolean isRwcOnDelivery() {
        return onDelivery;
    }

    public Integer getConditionBody() {
        return conBody;
    }

    public Integer getConditionInterior() {
        return conInterior;
    }

    public Integer getConditionTyres() {
        return conTyre;
    }

    public Integer getConditionMechanical() {
        return conMechanical;
    }

    public Integer getConditionOverall() {
        return conOverall;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    public String getSellerComments() {
        return sellerComments;
    }

    public String getCreatedBy() {
        return createdClientType;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Returns 0 when the XML had no version element, since the field is a primitive int.
     */
    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Builds the report in order: a base header and its properties, then an "other" header and
        // the rest, then one trailing newline. Every entry starts with a newline, so the text
        // begins with an empty first line.
        StringBuilder result = new StringBuilder();
        result.append("\n=== BASE PROPERTIES ===");
        appendBaseProperties(result);
        result.append("\n=== OTHER PROPERTIES ===");
        appendOtherProperties(result);
        result.append("\n");
        return result.toString();
    }

    /**
     * Appends the identifying fields. A null value goes through StringBuilder.append(Object),
     * which writes the text "null", so missing values still produce their label line.
     */
    private void appendBaseProperties(StringBuilder builder) {
        builder.append("\nid: ");
        builder.append(this.getId());

        builder.append("\nchannel: ");
        builder.append(this.getChannel());

        builder.append("\nstockItemType: ");
        builder.append(this.getStockItemType());

        builder.append("\ncategory group: ");
        builder.append(this.getCategoryGroup());

        builder.append("\ncategory: ");
        builder.append(this.getCategory());

        builder.append("\nmake: ");
        builder.append(this.getMake());

        builder.append("\nmodel: ");
        builder.append(this.getModel());

        builder.append("\nderivative: ");
        builder.append(this.getDerivative());

        builder.append("\nregistration year: ");
        builder.append(this.getRegistrationYear());

        builder.append("\nmanufacture year: ");
        builder.append(this.getManufactureYear());

        builder.append("\nsold status: ");
        builder.append(this.getSoldStatus());

        // Unlike the other entries, media references are printed only when non-null, so a missing
        // list leaves no "media references" line at all.
        if (this.getMediaReferences() != null) {
            builder.append("\nmedia references: ");
            builder.append(this.getMediaReferences().toString());
        }

        // Printed even when null, giving "advert: null"; otherwise the Advert's own toString
        // supplies the text.
        builder.append("\nadvert: ");
        builder.append(this.getAdvert());

        builder.append("\nupdated date: ");
        builder.append(this.getUpdatedDate());
    }

    /**
     * Appends the remaining fields. Measures are written as value, space, unit, and missing parts
     * print as "null".
     */
    private void appendOtherProperties(StringBuilder builder) {
        builder.append("\nsub category: ");
        builder.append(this.getSubCategory());

        builder.append("\nrebuilt: ");
        builder.append(this.isRebuilt());

        builder.append("\nvin: ");
        builder.append(this.getVin());

        builder.append("\nregistration number: ");
        builder.append(this.getRegistrationNumber());

        builder.append("\nstock number: ");
        builder.append(this.getStockNumber());

        // Example: mileage 85000 with no mileageUnit element gives "mileage: 85000 null"; with
        // neither element it gives "mileage: null null".
        builder.append("\nmileage: ");
        builder.append(this.getMileageValue());
        builder.append(" ");
        builder.append(this.getMileageUnit());

        builder.append("\nengine capacity: ");
        builder.append(this.getEngineCapacityValue());
        builder.append(" ");
        builder.append(this.getEngineCapacityUnit());

        builder.append("\nengine details: ");
        builder.append(this.getEngineDetails());

        builder.append("\nengine power: ");
        builder.append(this.getEnginePowerValue());
        builder.append(" ");
        builder.append(this.getEnginePowerUnit());

        // Primitive booleans print as true or false, never null, so a missing isUsed element shows
        // "used: false".
        builder.append("\nused: ");
        builder.append(this.isUsed());

        builder.append("\ntransmission drive: ");
        builder.append(this.getTransmissionDrive());

        builder.append("\ntransmission: ");
        builder.append(this.getTransmission());

        builder.append("\nfuel type: ");
        builder.append(this.getFuelType());

        builder.append("\nbody type: ");
        builder.append(this.getBodyType());

        builder.append("\nnumber of doors: ");
        builder.append(this.getNumberOfDoors());

        builder.append("\ncolor: ");
        builder.append(this.getColor());

        builder.append("\nmanufacturer color: ");
        builder.append(this.getManufacturerColor());

        builder.append("\nnumber of previous owners: ");
        builder.append(this.getNumberOfPreviousOwners());

        builder.append("\nservice history: ");
        builder.append(this.getServiceHistory());

        builder.append("\ngross vehicle weight: ");
        builder.append(this.getGrossVehicleWeightValue());
        builder.append(" ");
        builder.append(this.getGrossVehicleWeightUnit());

        builder.append("\ngross trailer weight: ");
        builder.append(this.getGrossTrailerWeightValue());
        builder.append(" ");
        builder.append(this.getGrossTrailerWeightUnit());

        builder.append("\naxel drive: ");
        builder.append(this.getAxelDrive());

        // The label says trailer axles, while the getter is getNumberOfAxles.
        builder.append("\ntrailer axles: ");
        builder.append(this.getNumberOfAxles());

        builder.append("\nvolume/capacity: ");
        builder.append(this.getVolumeCapacityValue());
        builder.append(" ");
        builder.append(this.getVolumeCapacityUnit());

        builder.append("\nexternal height: ");
        builder.append(this.getExternalHeightValue());
        builder.append(" ");
        builder.append(this.getExternalHeightUnit());

        builder.append("\nexternal length: ");
        builder.append(this.getExternalLengthValue());
        builder.append(" ");
        builder.append(this.getExternalLengthUnit());

        builder.append("\nexternal width: ");
        builder.append(this.getExternalWidthValue());
        builder.append(" ");
        builder.append(this.getExternalWidthUnit());

        builder.append("\ninternal height: ");
        builder.append(this.getInternalHeightValue());
        builder.append(" ");
        builder.append(this.getInternalHeightUnit());

        builder.append("\ninternal length: ");
        builder.append(this.getInternalLengthValue());
        builder.append(" ");
        builder.append(this.getInternalLengthUnit());

        builder.append("\ninternal width: ");
        builder.append(this.getInternalWidthValue());
        builder.append(" ");
        builder.append(this.getInternalWidthUnit());

        builder.append("\nmaximum payload: ");
        builder.append(this.getMaximumPayloadValue());
        builder.append(" ");
        builder.append(this.getMaximumPayloadUnit());

        builder.append("\nmaximum height: ");
        builder.append(this.getMaximumHeightValue());
        builder.append(" ");
        builder.append(this.getMaximumHeightUnit());

        builder.append("\nmaximum reach: ");
        builder.append(this.getMaximumReachValue());
        builder.append(" ");
        builder.append(this.getMaximumReachUnit());

        builder.append("\nlifting capacity: ");
        builder.append(this.getLiftingCapacityValue());
        builder.append(" ");
        builder.append(this.getLiftingCapacityUnit());

        builder.append("\nhours in operation: ");
        builder.append(this.getHoursInOperation());

        builder.append("\noperating type: ");
        builder.append(this.getOperatingType());

        builder.append("\noperating width: ");
        builder.append(this.getOperatingWidthValue());
        builder.append(" ");
        builder.append(this.getOperatingWidthUnit());

        builder.append("\nwheelbase type: ");
        builder.append(this.getWheelbaseType());

        // The label says "wheelbase unit", but the line holds the wheelbase value followed by its
        // unit.
        builder.append("\nwheelbase unit: ");
        builder.append(this.getWheelbaseUnitValue());
        builder.append(" ");
        builder.append(this.getWheelbaseUnitUnit());

        builder.append("\nwarranty remaining: ");
        builder.append(this.getWarrantyRemaining());

        // Printed with Date's own toString, so the year-month value read from the XML appears as a
        // full date-time text.
        builder.append("\nlast RWC year month: ");
        builder.append(this.getLastRwcDate());

        builder.append("\nRWC on delivery: ");
        builder.append(this.isRwcOnDelivery());

        builder.append("\nbody condition: ");
        builder.append(this.getConditionBody());

        builder.append("\ninterior condition: ");
        builder.append(this.getConditionInterior());

        builder.append("\ntyre condition: ");
        builder.append(this.getConditionTyres());

        builder.append("\nmechanical condition: ");
        builder.append(this.getConditionMechanical());

        builder.append("\noverall condition: ");
        builder.append(this.getConditionOverall());

        // Features and keywords, like media references, are skipped when null instead of printing
        // "null".
        if (this.getFeatures() != null) {
            builder.append("\nfeatures: ");
            builder.append(this.getFeatures().toString());
        }

        if (this.getKeywords() != null) {
            builder.append("\nkeywords: ");
            builder.append(this.getKeywords().toString());
        }

        builder.append("\nseller comments: ");
        builder.append(this.getSellerComments());

        builder.append("\ncreated by: ");
        builder.append(this.getCreatedBy());

        builder.append("\ncreated date: ");
        builder.append(this.getCreatedDate());

        // Version comes last and, being an int, always prints a number.
        builder.append("\nversion: ");
        builder.append(this.getVersion());
    }
}
