/*
 * Holds one stock listing as a value object that can cross Android component and process
 * boundaries as a Parcel. Instances come from two paths. The nested Builder collects optional
 * values, fills in placeholder measurement pairs, empty lists and an empty ConditionValues, then
 * hands itself to the package-private constructor. CREATOR instead reads a Parcel written by
 * writeToParcel, and that reader must consume values in exactly the order writeToParcel produced
 * them. After construction only localPrimaryKey, status and the media reference list can change,
 * and all three feed equals and hashCode. The ad quality score is fixed at build time, either
 * supplied or measured.
 */
package za.co.zalbezo.dealeredit.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import za.co.zalbezo.dealeredit.helper.measurer.AdQualityManager;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.util.ParcelUtil;

/**
 * Nullable numbers are held as boxed Integer and Long so that "not set" stays distinct from zero
 * in memory. The Parcel format used here has no null for these primitives, so writeToParcel writes
 * a sentinel in their place and the Parcel constructor maps it back through ParcelUtil. Any new
 * field must be added to the Builder, both constructors, writeToParcel and, if it should count for
 * identity, to equals, hashCode and toString.
 */
public class StockItem implements Parcelable {

    /**
     * The Parcelable contract finds this public static field by name when rebuilding items from a
     * Parcel, so renaming it or reducing its visibility breaks unparceling at run time rather than
     * at compile time.
     */
    public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
        @Override
        public StockItem createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields back in
            // writeToParcel's order.
            return new StockItem(source);
        }

        @Override
        public StockItem[] newArray(int size) {
            // Used by the framework when unparceling arrays of items: it returns an array of nulls
            // of the requested length, which the framework then fills one element at a time.
            return new StockItem[size];
        }
    };

    /**
     * Nullable. It is written with writeString, so a null id survives a Parcel round trip as null
     * rather than as an empty string.
     */
    private final String id;
    private final ChannelType channel;
    private final String stockItemType;
    private final CategoryGroupType categoryGroup;
    private final String make;
    private final String model;
    private final String variant;
    /**
     * Boxed so an unknown year stays null in memory. Through a Parcel, null is written as 0 and
     * the read value is passed through ParcelUtil.handleDefaultIntegerValue, so a year of 0 and no
     * year share one encoding on the wire.
     */
    private final Integer registrationYear;
    private final Integer manufactureYear;
    private final String soldStatus;
    /**
     * Primitive flag: Builder.withUsed turns a null argument into false, so an item cannot record
     * "unknown" separately from "not used".
     */
    private final boolean used;
    /**
     * An item built without withConditionValues gets the empty ConditionValues its Builder
     * created, so this is non-null unless null is passed explicitly or read back from a Parcel.
     */
    private final ConditionValues conditionValues;
    /**
     * Owned by this item: filled once from the Builder's list or from the Parcel, and only exposed
     * through an unmodifiable view, so nothing outside can change it after construction.
     */
    private final List<String> features = new ArrayList<>();
    /**
     * The only list that changes after construction. setMediaReferences replaces its contents in
     * place, and views already returned by getMediaReferences see the new contents because they
     * wrap this same list.
     */
    private final List<MediaReference> mediaReferences = new ArrayList<>();
    private final Advert advert;
    private final String createdBy;
    /**
     * Holds the Date instance the Builder received; the getter returns that same instance.
     */
    private final Date createdDate;
    private final Date updatedDate;
    /**
     * Primitive; Builder.withVersion maps a null argument to 0, so a built item always has a
     * number here.
     */
    private final int version;
    /**
     * Not final: setStatus may replace it after build. Because it takes part in equals and
     * hashCode, changing it changes the item's hash.
     */
    private StockItemStatus status;
    private final String category;
    private final String subCategory;
    private final boolean rebuilt;

    /**
     * Plain strings from here on are written with writeString, so null values cross a Parcel
     * unchanged.
     */
    private final String vin;
    private final String registrationNumber;
    private final String stockNumber;
    /**
     * For a built item this holds either the Builder's shared placeholder pair or the pair created
     * in withMileage. It is the only measurement carrying an Integer amount; every other pair
     * below carries a Double.
     */
    private final UnitValuePair<String, Integer> mileage;
    private final UnitValuePair<String, Double> engineCapacity;
    private final String engineDetails;
    private final UnitValuePair<String, Double> enginePower;
    private final String transmissionDrive;
    private final String transmission;
    private final String fuelType;
    private final String bodyType;
    private final Integer numberOfDoors;
    private final String color;
    private final String manufacturerColor;
    private final Integer numberOfPreviousOwners;
    private final String serviceHistory;

    /**
     * Like every UnitValuePair field, each is written and read as a nested Parcelable, so null and
     * non-null pairs both survive a round trip.
     */
    private final UnitValuePair<String, Double> grossVehicleWeight;
    private final UnitValuePair<String, Double> grossTrailerWeight;
    private final String axelDrive;
    private final Integer numberOfAxles;

    private final UnitValuePair<String, Double> volumeCapacity;
    private final UnitValuePair<String, Double> externalHeight;
    private final UnitValuePair<String, Double> externalLength;
    private final UnitValuePair<String, Double> externalWidth;
    private final UnitValuePair<String, Double> internalHeight;
    private final UnitValuePair<String, Double> internalLength;
    private final UnitValuePair<String, Double> internalWidth;

    private final UnitValuePair<String, Double> maximumPayload;
    private final UnitValuePair<String, Double> maximumHeight;
    private final UnitValuePair<String, Double> maximumReach;
    private final UnitValuePair<String, Double> liftingCapacity;
    private final Integer hoursInOperation;
    private final String operatingType;
    private final UnitValuePair<String, Double> operatingWidth;

    private final String wheelbaseType;
    private final UnitValuePair<String, Double> wheelbaseUnit;

    /**
     * Boxed; through a Parcel a null is written as 0 and read back through
     * ParcelUtil.handleDefaultIntegerValue.
     */
    private final Integer warrantyRemaining;
    /**
     * Written to a Parcel as epoch milliseconds, with -1 standing for null; readDate performs the
     * reverse mapping.
     */
    private final Date lastRwcDate;
    private final boolean rwcOnDelivery;
    private final String sellerComments;

    /**
     * Not final: setLocalPrimaryKey assigns it after construction. Through a Parcel, null is
     * written as -1L and read back through ParcelUtil.handleDefaultLongValue, so a stored key of
     * -1 is encoded the same way as null.
     */
    private Long localPrimaryKey;
    /**
     * Parcelled and printed by toString, but left out of equals and hashCode, so two items
     * differing only here compare equal.
     */
    private final Long atMmvCode;
    private final List<String> keywords = new ArrayList<>();
    /**
     * Fixed at construction: either the Builder's value or the result of calculateAdQuality. The
     * Parcel carries the stored score, so an unparcelled item keeps it without measuring again.
     * Like atMmvCode it is left out of equals and hashCode.
     */
    private final int adQuality;

    /**
     * Returns a fresh Builder on each call; builders are not shared between callers.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads fields in lockstep with writeToParcel; every read consumes exactly what the matching
     * write produced. Reordering, adding or removing a field on one side only shifts every later
     * read and yields wrong values or a failure partway through. Reached through CREATOR.
     */
    protected StockItem(Parcel in) {
        this.id = in.readString();
        // writeToParcel stores -1L for a null key; the raw long is passed to
        // ParcelUtil.handleDefaultLongValue before being assigned.
        this.localPrimaryKey = ParcelUtil.handleDefaultLongValue(in.readLong());
        // Each nested Parcelable is read with its own class loader so the framework can locate
        // that type's CREATOR; a null written by writeParcelable reads back as null.
        this.channel = in.readParcelable(ChannelType.class.getClassLoader());
        this.stockItemType = in.readString();
        this.categoryGroup = in.readParcelable(CategoryGroupType.class.getClassLoader());
        // Same -1L convention as localPrimaryKey, and it occupies the same position relative to
        // categoryGroup and make as in writeToParcel.
        this.atMmvCode = ParcelUtil.handleDefaultLongValue(in.readLong());
        this.make = in.readString();
        this.model = in.readString();
        this.variant = in.readString();
        this.registrationYear = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.manufactureYear = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.soldStatus = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.used = in.readByte() != 0;
        this.conditionValues = in.readParcelable(ConditionValues.class.getClassLoader());
        // createStringArrayList builds a new list from the written string list; its entries are
        // copied into the final field because the field itself cannot be reassigned.
        this.features.clear();
        this.features.addAll(in.createStringArrayList());
        // Fills the existing list using MediaReference.CREATOR, mirroring writeTypedList in
        // writeToParcel.
        in.readTypedList(this.mediaReferences, MediaReference.CREATOR);
        this.advert = in.readParcelable(Advert.class.getClassLoader());
        this.createdBy = in.readString();
        // Each readDate call consumes one long, so the two calls here must match the two writeLong
        // calls for createdDate and updatedDate in the same order.
        this.createdDate = readDate(in);
        this.updatedDate = readDate(in);
        // Read as a plain int with no default handling, because writeToParcel writes the primitive
        // directly.
        this.version = in.readInt();
        this.status = in.readParcelable(StockItemStatus.class.getClassLoader());
        this.category = in.readString();
        this.subCategory = in.readString();
        this.rebuilt = in.readByte() != 0;
        this.vin = in.readString();
        this.registrationNumber = in.readString();
        this.stockNumber = in.readString();
        // The generic unit and amount types are not checked on read; the field takes whatever pair
        // the Parcel yields at this position.
        this.mileage = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.engineCapacity = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.engineDetails = in.readString();
        this.enginePower = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.transmissionDrive = in.readString();
        this.transmission = in.readString();
        this.fuelType = in.readString();
        this.bodyType = in.readString();
        this.numberOfDoors = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.color = in.readString();
        this.manufacturerColor = in.readString();
        this.numberOfPreviousOwners = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.serviceHistory = in.readString();
        this.grossVehicleWeight = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.grossTrailerWeight = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.axelDrive = in.readString();
        this.numberOfAxles = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.volumeCapacity = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.externalHeight = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.externalLength = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.externalWidth = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.internalHeight = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.internalLength = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.internalWidth = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.maximumPayload = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.maximumHeight = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.maximumReach = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.liftingCapacity = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.hoursInOperation = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        this.operatingType = in.readString();
        this.operatingWidth = in.readParcelable(UnitValuePair.class.getClassLoader());
        this.wheelbaseType = in.readString();
        this.wheelbaseUnit = in.readParcelable(UnitValuePair.class.getClassLoader());
        // Same 0-for-null convention as the other boxed Integer fields.
        this.warrantyRemaining = ParcelUtil.handleDefaultIntegerValue(in.readInt());
        // Third and last readDate call, matching the lastRwcDate write.
        this.lastRwcDate = readDate(in);
        this.rwcOnDelivery = in.readByte() != 0;
        this.keywords.clear();
        // Keywords follow the same copy-into-final-list pattern as features.
        this.keywords.addAll(in.createStringArrayList());
        this.sellerComments = in.readString();
        // Read last because adQuality is written last. On this path calculateAdQuality is never
        // run; the score stored at build time is reused.
        this.adQuality = in.readInt();
    }

    /**
     * Copies each Builder value. Lists are copied with addAll so that later changes to the
     * Builder's lists do not reach this item, and the same Builder can be built again without the
     * items sharing list objects; the list elements themselves are shared.
     */
    StockItem(Builder builder) {
        this.id = builder.id;
        this.localPrimaryKey = builder.localPrimaryKey;
        this.channel = builder.channel;
        this.stockItemType = builder.stockItemType;
        this.categoryGroup = builder.categoryGroup;
        this.atMmvCode = builder.atMmvCode;
        this.make = builder.make;
        this.model = builder.model;
        this.variant = builder.variant;
        this.registrationYear = builder.registrationYear;
        this.manufactureYear = builder.manufactureYear;
        this.soldStatus = builder.soldStatus;
        this.used = builder.used;
        this.conditionValues = builder.conditionValues;
        // Copies the Builder's list contents rather than holding the Builder's list.
        this.features.addAll(builder.features);
        this.mediaReferences.addAll(builder.mediaReferences);
        this.advert = builder.advert;
        this.createdBy = builder.createdBy;
        this.createdDate = builder.createdDate;
        this.updatedDate = builder.updatedDate;
        this.version = builder.version;
        this.status = builder.status;
        this.category = builder.category;
        this.subCategory = builder.subCategory;
        this.rebuilt = builder.rebuilt;
        this.vin = builder.vin;
        this.registrationNumber = builder.registrationNumber;
        this.stockNumber = builder.stockNumber;
        this.mileage = builder.mileage;
        this.engineCapacity = builder.engineCapacity;
        this.engineDetails = builder.engineDetails;
        this.enginePower = builder.enginePower;
        this.transmissionDrive = builder.transmissionDrive;
        this.transmission = builder.transmission;
        this.fuelType = builder.fuelType;
        this.bodyType = builder.bodyType;
        this.numberOfDoors = builder.numberOfDoors;
        this.color = builder.color;
        this.manufacturerColor = builder.manufacturerColor;
        this.numberOfPreviousOwners = builder.numberOfPreviousOwners;
        this.serviceHistory = builder.serviceHistory;
        this.grossVehicleWeight = builder.grossVehicleWeight;
        this.grossTrailerWeight = builder.grossTrailerWeight;
        this.axelDrive = builder.axelDrive;
        this.numberOfAxles = builder.numberOfAxles;
        this.volumeCapacity = builder.volumeCapacity;
        this.externalHeight = builder.externalHeight;
        this.externalLength = builder.externalLength;
        this.externalWidth = builder.externalWidth;
        this.internalHeight = builder.internalHeight;
        this.internalLength = builder.internalLength;
        this.internalWidth = builder.internalWidth;
        this.maximumPayload = builder.maximumPayload;
        this.maximumHeight = builder.maximumHeight;
        this.maximumReach = builder.maximumReach;
        this.liftingCapacity = builder.liftingCapacity;
        this.hoursInOperation = builder.hoursInOperation;
        this.operatingType = builder.operatingType;
        this.operatingWidth = builder.operatingWidth;
        this.wheelbaseType = builder.wheelbaseType;
        this.wheelbaseUnit = builder.wheelbaseUnit;
        this.warrantyRemaining = builder.warrantyRemaining;
        this.lastRwcDate = builder.lastRwcDate;
        this.rwcOnDelivery = builder.rwcOnDelivery;
        this.keywords.addAll(builder.keywords);
        this.sellerComments = builder.sellerComments;
        // Must stay the final assignment: when the Builder has no score, calculateAdQuality passes
        // this partly constructed item to AdQualityManager, which can then read every other field
        // already set. Moved earlier, the measurer would see defaults for fields not yet assigned.
        // Example: withAdQuality(70) stores 70; withAdQuality(0) stores 0 without measuring; no
        // call, or withAdQuality(null), measures.
        this.adQuality = builder.adQuality == null ? calculateAdQuality() : builder.adQuality;
    }

    public String getId() {
        return id;
    }

    public Long getLocalPrimaryKey() {
        return localPrimaryKey;
    }

    /**
     * Changing the key changes equals and hashCode, so an item held in a hash-based collection
     * should be removed before the change and re-added after it.
     */
    public void setLocalPrimaryKey(Long localPrimaryKey) {
        this.localPrimaryKey = localPrimaryKey;
    }

    public ChannelType getChannel() {
        return channel;
    }

    public String getStockItemType() {
        return stockItemType;
    }

    public CategoryGroupType getCategoryGroup() {
        return categoryGroup;
    }

    public Long getAtMmvCode() {
        return atMmvCode;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getVariant() {
        return variant;
    }

    public Integer getRegistrationYear() {
        return registrationYear;
    }

    public Integer getManufactureYear() {
        return manufactureYear;
    }

    public String getSoldStatus() {
        return soldStatus;
    }

    public boolean isUsed() {
        return used;
    }

    public ConditionValues getConditionValues() {
        return conditionValues;
    }

    public List<String> getFeatures() {
        // Read-only view over the item's own list; add or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(features);
    }

    public List<MediaReference> getMediaReferences() {
        // A view over the live list, so it reflects later setMediaReferences calls rather than a
        // snapshot at the time of the call.
        return Collections.unmodifiableList(mediaReferences);
    }

    /**
     * Replaces the contents instead of the list object, keeping existing views valid. A null
     * argument clears the list. The argument's elements are copied in, so later changes to the
     * caller's list do not reach this item. Example: after setting [a, b] and then null,
     * getMediaReferences returns an empty view.
     */
    public void setMediaReferences(List<MediaReference> mediaReferences) {
        this.mediaReferences.clear();
        if (mediaReferences != null) {
            this.mediaReferences.addAll(mediaReferences);
        }
    }

    public Advert getAdvert() {
        return advert;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        // Returns the stored Date instance itself, unlike getUpdatedDate, which returns a copy.
        return createdDate;
    }

    public Date getUpdatedDate() {
        // Returns a new Date with the same milliseconds, so changes a caller makes to the result
        // do not reach the stored value; null stays null.
        return updatedDate == null ? null : new Date(updatedDate.getTime());
    }

    public int getVersion() {
        return version;
    }

    public StockItemStatus getStatus() {
        return status;
    }

    /**
     * Like setLocalPrimaryKey, this changes the item's equals and hashCode results.
     */
    public void setStatus(StockItemStatus status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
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
        return registrationNumber;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public UnitValuePair<String, Integer> getMileage() {
        return mileage;
    }

    public UnitValuePair<String, Double> getEngineCapacity() {
        return engineCapacity;
    }

    public String getEngineDetails() {
        return engineDetails;
    }

    public UnitValuePair<String, Double> getEnginePower() {
        return enginePower;
    }

    public String getTransmissionDrive() {
        return transmissionDrive;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public Integer getNumberOfDoors() {
        return numberOfDoors;
    }

    public String getColor() {
        return color;
    }

    public String getManufacturerColor() {
        return manufacturerColor;
    }

    public Integer getNumberOfPreviousOwners() {
        return numberOfPreviousOwners;
    }

    public String getServiceHistory() {
        return serviceHistory;
    }

    public UnitValuePair<String, Double> getGrossVehicleWeight() {
        return grossVehicleWeight;
    }

    public UnitValuePair<String, Double> getGrossTrailerWeight() {
        return grossTrailerWeight;
    }

    public String getAxelDrive() {
        return axelDrive;
    }

    public Integer getNumberOfAxles() {
        return numberOfAxles;
    }

    public UnitValuePair<String, Double> getVolumeCapacity() {
        return volumeCapacity;
    }

    public UnitValuePair<String, Double> getExternalHeight() {
        return externalHeight;
    }

    public UnitValuePair<String, Double> getExternalLength() {
        return externalLength;
    }

    public UnitValuePair<String, Double> getExternalWidth() {
        return externalWidth;
    }

    public UnitValuePair<String, Double> getInternalHeight() {
        return internalHeight;
    }

    public UnitValuePair<String, Double> getInternalLength() {
        return internalLength;
    }

    public UnitValuePair<String, Double> getInternalWidth() {
        return internalWidth;
    }

    public UnitValuePair<String, Double> getMaximumPayload() {
        return maximumPayload;
    }

    public UnitValuePair<String, Double> getMaximumHeight() {
        return maximumHeight;
    }

    public UnitValuePair<String, Double> getMaximumReach() {
        return maximumReach;
    }

    public UnitValuePair<String, Double> getLiftingCapacity() {
        return liftingCapacity;
    }

    public Integer getHoursInOperation() {
        return hoursInOperation;
    }

    public String getOperatingType() {
        return operatingType;
    }

    public UnitValuePair<String, Double> getOperatingWidth() {
        return operatingWidth;
    }

    public String getWheelbaseType() {
        return wheelbaseType;
    }

    public UnitValuePair<String, Double> getWheelbaseUnit() {
        return wheelbaseUnit;
    }

    public Integer getWarrantyRemaining() {
        return warrantyRemaining;
    }

    public Date getLastRwcDate() {
        // Returns the stored Date instance itself, not a copy.
        return lastRwcDate;
    }

    public boolean isRwcOnDelivery() {
        return rwcOnDelivery;
    }

    public List<String> getKeywords() {
        return Collections.unmodifiableList(keywords);
    }

    public String getSellerComments() {
        return sellerComments;
    }

    public int getAdQuality() {
        // The value fixed at construction or read from the Parcel; it is not recomputed when other
        // state changes.
        return adQuality;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads against. flags is
        // passed on to every nested writeParcelable so that nested items are written under the
        // same flags.
        dest.writeString(this.id);
        // null becomes -1L; see the Parcel constructor for the reverse mapping.
        dest.writeLong(this.localPrimaryKey != null ? this.localPrimaryKey : -1L);
        dest.writeParcelable(this.channel, flags);
        dest.writeString(this.stockItemType);
        dest.writeParcelable(this.categoryGroup, flags);
        dest.writeLong(this.atMmvCode != null ? this.atMmvCode : -1L);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeString(this.variant);
        // A null year is written as 0, so 0 and "no year" cannot be told apart once parcelled.
        dest.writeInt(this.registrationYear != null ? this.registrationYear : 0);
        dest.writeInt(this.manufactureYear != null ? this.manufactureYear : 0);
        dest.writeString(this.soldStatus);
        // Booleans are written as one byte, 1 or 0, because the reader uses readByte.
        dest.writeByte((byte) (this.used ? 1 : 0));
        dest.writeParcelable(this.conditionValues, flags);
        // writeStringList pairs with createStringArrayList on the reading side.
        dest.writeStringList(this.features);
        dest.writeTypedList(this.mediaReferences);
        dest.writeParcelable(this.advert, flags);
        dest.writeString(this.createdBy);
        // Dates are written as epoch milliseconds, with -1 standing for null, to be decoded by
        // readDate.
        dest.writeLong(this.createdDate != null ? this.createdDate.getTime() : -1);
        dest.writeLong(this.updatedDate != null ? this.updatedDate.getTime() : -1);
        // Written as a raw int; version has no null state to encode.
        dest.writeInt(this.version);
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.category);
        dest.writeString(this.subCategory);
        dest.writeByte((byte) (this.rebuilt ? 1 : 0));
        dest.writeString(this.vin);
        dest.writeString(this.registrationNumber);
        dest.writeString(this.stockNumber);
        dest.writeParcelable(this.mileage, flags);
        dest.writeParcelable(this.engineCapacity, flags);
        dest.writeString(this.engineDetails);
        dest.writeParcelable(this.enginePower, flags);
        dest.writeString(this.transmissionDrive);
        dest.writeString(this.transmission);
        dest.writeString(this.fuelType);
        dest.writeString(this.bodyType);
        dest.writeInt(this.numberOfDoors != null ? this.numberOfDoors : 0);
        dest.writeString(this.color);
        dest.writeString(this.manufacturerColor);
        dest.writeInt(this.numberOfPreviousOwners != null ? this.numberOfPreviousOwners : 0);
        dest.writeString(this.serviceHistory);
        dest.writeParcelable(this.grossVehicleWeight, flags);
        dest.writeParcelable(this.grossTrailerWeight, flags);
        dest.writeString(this.axelDrive);
        dest.writeInt(this.numberOfAxles != null ? this.numberOfAxles : 0);
        dest.writeParcelable(this.volumeCapacity, flags);
        dest.writeParcelable(this.externalHeight, flags);
        dest.writeParcelable(this.externalLength, flags);
        dest.writeParcelable(this.externalWidth, flags);
        dest.writeParcelable(this.internalHeight, flags);
        dest.writeParcelable(this.internalLength, flags);
        dest.writeParcelable(this.internalWidth, flags);
        dest.writeParcelable(this.maximumPayload, flags);
        dest.writeParcelable(this.maximumHeight, flags);
        dest.writeParcelable(this.maximumReach, flags);
        dest.writeParcelable(this.liftingCapacity, flags);
        // Same 0-for-null convention as the other boxed Integer fields.
        dest.writeInt(this.hoursInOperation != null ? this.hoursInOperation : 0);
        dest.writeString(this.operatingType);
        dest.writeParcelable(this.operatingWidth, flags);
        dest.writeString(this.wheelbaseType);
        dest.writeParcelable(this.wheelbaseUnit, flags);
        dest.writeInt(this.warrantyRemaining != null ? this.warrantyRemaining : 0);
        // Last date written, matching the third readDate call.
        dest.writeLong(this.lastRwcDate != null ? this.lastRwcDate.getTime() : -1);
        dest.writeByte((byte) (this.rwcOnDelivery ? 1 : 0));
        dest.writeStringList(this.keywords);
        dest.writeString(this.sellerComments);
        // Written last, where the Parcel constructor reads it last.
        dest.writeInt(this.adQuality);
    }

    /**
     * Delegates to the AdQualityManager singleton, passing this item. It is only called from the
     * Builder constructor, as that constructor's last step, so the measurer sees all other fields
     * assigned.
     */
    private int calculateAdQuality() {
        return AdQualityManager.getInstance().measure(this);
    }

    /**
     * Reads a Date written by writeToParcel, where -1 stands in for null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * Compares every field except atMmvCode and adQuality. The exact class must match, so an
     * instance of a subclass is never equal to a plain StockItem. Lists and nested objects use
     * their own equals; status, channel and categoryGroup are compared by reference with !=.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: equal without comparing fields.
        if (this == o) return true;
        // getClass rather than instanceof keeps the comparison symmetric between this class and
        // any subclass.
        if (o == null || getClass() != o.getClass()) return false;

        StockItem stockItem = (StockItem) o;

        // Primitive fields are checked first because they are the cheapest comparisons.
        if (used != stockItem.used) return false;
        if (version != stockItem.version) return false;
        // Reference comparison: two distinct status objects make the items unequal even if those
        // objects would report themselves equal.
        if (status != stockItem.status) return false;
        if (rebuilt != stockItem.rebuilt) return false;
        if (rwcOnDelivery != stockItem.rwcOnDelivery) return false;
        // Each reference field below follows the same null-safe pattern: both null counts as a
        // match, one null as a mismatch, otherwise the field's own equals decides.
        if (id != null ? !id.equals(stockItem.id) : stockItem.id != null) return false;
        if (localPrimaryKey != null ? !localPrimaryKey.equals(stockItem.localPrimaryKey) : stockItem.localPrimaryKey != null)
            return false;
        if (channel != stockItem.channel) return false;
        if (categoryGroup != stockItem.categoryGroup) return false;
        if (stockItemType != null ? !stockItemType.equals(stockItem.stockItemType) : stockItem.stockItemType != null)
            return false;
        if (make != null ? !make.equals(stockItem.make) : stockItem.make != null) return false;
        if (model != null ? !model.equals(stockItem.model) : stockItem.model != null) return false;
        if (variant != null ? !variant.equals(stockItem.variant) : stockItem.variant != null)
            return false;
        if (registrationYear != null ? !registrationYear.equals(stockItem.registrationYear) : stockItem.registrationYear != null)
            return false;
        if (manufactureYear != null ? !manufactureYear.equals(stockItem.manufactureYear) : stockItem.manufactureYear != null)
            return false;
        if (soldStatus != null ? !soldStatus.equals(stockItem.soldStatus) : stockItem.soldStatus != null)
            return false;
        if (conditionValues != null ? !conditionValues.equals(stockItem.conditionValues) : stockItem.conditionValues != null)
            return false;
        // List.equals compares size and elements in order, so the same features in a different
        // order make two items unequal.
        if (features != null ? !features.equals(stockItem.features) : stockItem.features != null)
            return false;
        if (mediaReferences != null ? !mediaReferences.equals(stockItem.mediaReferences) : stockItem.mediaReferences != null)
            return false;
        if (advert != null ? !advert.equals(stockItem.advert) : stockItem.advert != null)
            return false;
        if (createdBy != null ? !createdBy.equals(stockItem.createdBy) : stockItem.createdBy != null)
            return false;
        // Date.equals compares milliseconds, so two distinct Date objects holding the same instant
        // match.
        if (createdDate != null ? !createdDate.equals(stockItem.createdDate) : stockItem.createdDate != null)
            return false;
        if (updatedDate != null ? !updatedDate.equals(stockItem.updatedDate) : stockItem.updatedDate != null)
            return false;
        if (category != null ? !category.equals(stockItem.category) : stockItem.category != null)
            return false;
        if (subCategory != null ? !subCategory.equals(stockItem.subCategory) : stockItem.subCategory != null)
            return false;
        if (vin != null ? !vin.equals(stockItem.vin) : stockItem.vin != null) return false;
        if (registrationNumber != null ? !registrationNumber.equals(stockItem.registrationNumber) : stockItem.registrationNumber != null)
            return false;
        if (stockNumber != null ? !stockNumber.equals(stockItem.stockNumber) : stockItem.stockNumber != null)
            return false;
        if (mileage != null ? !mileage.equals(stockItem.mileage) : stockItem.mileage != null)
            return false;
        if (engineCapacity != null ? !engineCapacity.equals(stockItem.engineCapacity) : stockItem.engineCapacity != null)
            return false;
        if (engineDetails != null ? !engineDetails.equals(stockItem.engineDetails) : stockItem.engineDetails != null)
            return false;
        if (enginePower != null ? !enginePower.equals(stockItem.enginePower) : stockItem.enginePower != null)
            return false;
        if (transmissionDrive != null ? !transmissionDrive.equals(stockItem.transmissionDrive) : stockItem.transmissionDrive != null)
            return false;
        if (transmission != null ? !transmission.equals(stockItem.transmission) : stockItem.transmission != null)
            return false;
        if (fuelType != null ? !fuelType.equals(stockItem.fuelType) : stockItem.fuelType != null)
            return false;
        if (bodyType != null ? !bodyType.equals(stockItem.bodyType) : stockItem.bodyType != null)
            return false;
        if (numberOfDoors != null ? !numberOfDoors.equals(stockItem.numberOfDoors) : stockItem.numberOfDoors != null)
            return false;
        if (color != null ? !color.equals(stockItem.color) : stockItem.color != null) return false;
        if (manufacturerColor != null ? !manufacturerColor.equals(stockItem.manufacturerColor) : stockItem.manufacturerColor != null)
            return false;
        if (numberOfPreviousOwners != null ? !numberOfPreviousOwners.equals(stockItem.numberOfPreviousOwners) : stockItem.numberOfPreviousOwners != null)
            return false;
        if (serviceHistory != null ? !serviceHistory.equals(stockItem.serviceHistory) : stockItem.serviceHistory != null)
            return false;
        if (grossVehicleWeight != null ? !grossVehicleWeight.equals(stockItem.grossVehicleWeight) : stockItem.grossVehicleWeight != null)
            return false;
        if (grossTrailerWeight != null ? !grossTrailerWeight.equals(stockItem.grossTrailerWeight) : stockItem.grossTrailerWeight != null)
            return false;
        if (axelDrive != null ? !axelDrive.equals(stockItem.axelDrive) : stockItem.axelDrive != null)
            return false;
        if (numberOfAxles != null ? !numberOfAxles.equals(stockItem.numberOfAxles) : stockItem.numberOfAxles != null)
            return false;
        if (volumeCapacity != null ? !volumeCapacity.equals(stockItem.volumeCapacity) : stockItem.volumeCapacity != null)
            return false;
        if (externalHeight != null ? !externalHeight.equals(stockItem.externalHeight) : stockItem.externalHeight != null)
            return false;
        if (externalLength != null ? !externalLength.equals(stockItem.externalLength) : stockItem.externalLength != null)
            return false;
        if (externalWidth != null ? !externalWidth.equals(stockItem.externalWidth) : stockItem.externalWidth != null)
            return false;
        if (internalHeight != null ? !internalHeight.equals(stockItem.internalHeight) : stockItem.internalHeight != null)
            return false;
        if (internalLength != null ? !internalLength.equals(stockItem.internalLength) : stockItem.internalLength != null)
            return false;
        if (internalWidth != null ? !internalWidth.equals(stockItem.internalWidth) : stockItem.internalWidth != null)
            return false;
        if (maximumPayload != null ? !maximumPayload.equals(stockItem.maximumPayload) : stockItem.maximumPayload != null)
            return false;
        if (maximumHeight != null ? !maximumHeight.equals(stockItem.maximumHeight) : stockItem.maximumHeight != null)
            return false;
        if (maximumReach != null ? !maximumReach.equals(stockItem.maximumReach) : stockItem.maximumReach != null)
            return false;
        if (liftingCapacity != null ? !liftingCapacity.equals(stockItem.liftingCapacity) : stockItem.liftingCapacity != null)
            return false;
        if (hoursInOperation != null ? !hoursInOperation.equals(stockItem.hoursInOperation) : stockItem.hoursInOperation != null)
            return false;
        if (operatingType != null ? !operatingType.equals(stockItem.operatingType) : stockItem.operatingType != null)
            return false;
        if (operatingWidth != null ? !operatingWidth.equals(stockItem.operatingWidth) : stockItem.operatingWidth != null)
            return false;
        if (wheelbaseType != null ? !wheelbaseType.equals(stockItem.wheelbaseType) : stockItem.wheelbaseType != null)
            return false;
        if (wheelbaseUnit != null ? !wheelbaseUnit.equals(stockItem.wheelbaseUnit) : stockItem.wheelbaseUnit != null)
            return false;
        if (warrantyRemaining != null ? !warrantyRemaining.equals(stockItem.warrantyRemaining) : stockItem.warrantyRemaining != null)
            return false;
        if (lastRwcDate != null ? !lastRwcDate.equals(stockItem.lastRwcDate) : stockItem.lastRwcDate != null)
            return false;
        if (keywords != null ? !keywords.equals(stockItem.keywords) : stockItem.keywords != null)
            return false;
        // The last field's result is returned directly instead of falling through to a final
        // return true.
        return sellerComments != null ? sellerComments.equals(stockItem.sellerComments) : stockItem.sellerComments == null;

    }

    @Override
    public int hashCode() {
        // Folds each field into the running result with multiplier 31, using the same fields as
        // equals, so equal items always hash equally. Nulls contribute 0 and booleans 1 or 0.
        // Example: a null id gives 0; localPrimaryKey 5L then gives 31 * 0 + 5 = 5; a null channel
        // next gives 31 * 5 + 0 = 155.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (localPrimaryKey != null ? localPrimaryKey.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (stockItemType != null ? stockItemType.hashCode() : 0);
        result = 31 * result + (categoryGroup != null ? categoryGroup.hashCode() : 0);
        result = 31 * result + (make != null ? make.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (variant != null ? variant.hashCode() : 0);
        result = 31 * result + (registrationYear != null ? registrationYear.hashCode() : 0);
        result = 31 * result + (manufactureYear != null ? manufactureYear.hashCode() : 0);
        result = 31 * result + (soldStatus != null ? soldStatus.hashCode() : 0);
        // Booleans map to 1 for true and 0 for false, mirroring their comparison in equals.
        result = 31 * result + (used ? 1 : 0);
        result = 31 * result + (conditionValues != null ? conditionValues.hashCode() : 0);
        result = 31 * result + (features != null ? features.hashCode() : 0);
        result = 31 * result + (mediaReferences != null ? mediaReferences.hashCode() : 0);
        result = 31 * result + (advert != null ? advert.hashCode() : 0);
        result = 31 * result + (createdBy != null ? createdBy.hashCode() : 0);
        result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
        result = 31 * result + (updatedDate != null ? updatedDate.hashCode() : 0);
        // version contributes its raw int value, since it cannot be null.
        result = 31 * result + version;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (subCategory != null ? subCategory.hashCode() : 0);
        result = 31 * result + (rebuilt ? 1 : 0);
        result = 31 * result + (vin != null ? vin.hashCode() : 0);
        result = 31 * result + (registrationNumber != null ? registrationNumber.hashCode() : 0);
        result = 31 * result + (stockNumber != null ? stockNumber.hashCode() : 0);
        result = 31 * result + (mileage != null ? mileage.hashCode() : 0);
        result = 31 * result + (engineCapacity != null ? engineCapacity.hashCode() : 0);
        result = 31 * result + (engineDetails != null ? engineDetails.hashCode() : 0);
        result = 31 * result + (enginePower != null ? enginePower.hashCode() : 0);
        result = 31 * result + (transmissionDrive != null ? transmissionDrive.hashCode() : 0);
        result = 31 * result + (transmission != null ? transmission.hashCode() : 0);
        result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
        result = 31 * result + (bodyType != null ? bodyType.hashCode() : 0);
        result = 31 * result + (numberOfDoors != null ? numberOfDoors.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (manufacturerColor != null ? manufacturerColor.hashCode() : 0);
        result = 31 * result + (numberOfPreviousOwners != null ? numberOfPreviousOwners.hashCode() : 0);
        result = 31 * result + (serviceHistory != null ? serviceHistory.hashCode() : 0);
        result = 31 * result + (grossVehicleWeight != null ? grossVehicleWeight.hashCode() : 0);
        result = 31 * result + (grossTrailerWeight != null ? grossTrailerWeight.hashCode() : 0);
        result = 31 * result + (axelDrive != null ? axelDrive.hashCode() : 0);
        result = 31 * result + (numberOfAxles != null ? numberOfAxles.hashCode() : 0);
        result = 31 * result + (volumeCapacity != null ? volumeCapacity.hashCode() : 0);
        result = 31 * result + (externalHeight != null ? externalHeight.hashCode() : 0);
        result = 31 * result + (externalLength != null ? externalLength.hashCode() : 0);
        result = 31 * result + (externalWidth != null ? externalWidth.hashCode() : 0);
        result = 31 * result + (internalHeight != null ? internalHeight.hashCode() : 0);
        result = 31 * result + (internalLength != null ? internalLength.hashCode() : 0);
        result = 31 * result + (internalWidth != null ? internalWidth.hashCode() : 0);
        result = 31 * result + (maximumPayload != null ? maximumPayload.hashCode() : 0);
        result = 31 * result + (maximumHeight != null ? maximumHeight.hashCode() : 0);
        result = 31 * result + (maximumReach != null ? maximumReach.hashCode() : 0);
        result = 31 * result + (liftingCapacity != null ? liftingCapacity.hashCode() : 0);
        result = 31 * result + (hoursInOperation != null ? hoursInOperation.hashCode() : 0);
        result = 31 * result + (operatingType != null ? operatingType.hashCode() : 0);
        result = 31 * result + (operatingWidth != null ? operatingWidth.hashCode() : 0);
        result = 31 * result + (wheelbaseType != null ? wheelbaseType.hashCode() : 0);
        result = 31 * result + (wheelbaseUnit != null ? wheelbaseUnit.hashCode() : 0);
        result = 31 * result + (warrantyRemaining != null ? warrantyRemaining.hashCode() : 0);
        result = 31 * result + (lastRwcDate != null ? lastRwcDate.hashCode() : 0);
        result = 31 * result + (rwcOnDelivery ? 1 : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (sellerComments != null ? sellerComments.hashCode() : 0);
        // Repeated multiplication overflows int and wraps around; the wrapped value is still a
        // valid hash.
        return result;
    }

    @Override
    public String toString() {
        // Dumps one field per line with a leading comma, and wraps string fields in single quotes.
        // It includes atMmvCode and adQuality, which equals ignores, so two items that print
        // differently can still be equal.
        return "Stock item attributes: "
                + "id='" + id + "''\n"
                + ", localPrimaryKey=" + localPrimaryKey + "'\n"
                + ", channel=" + channel + "'\n"
                + ", stockItemType='" + stockItemType + "''\n"
                + ", categoryGroup=" + categoryGroup + "'\n"
                + ", atMmvCode=" + atMmvCode + "'\n"
                + ", make='" + make + "''\n"
                + ", model='" + model + "''\n"
                + ", variant='" + variant + "''\n"
                + ", registrationYear=" + registrationYear + "'\n"
                + ", manufactureYear=" + manufactureYear + "'\n"
                + ", soldStatus='" + soldStatus + "''\n"
                + ", used=" + used + "'\n"
                + ", conditionValues=" + conditionValues + "'\n"
                + ", features=" + features + "'\n"
                + ", mediaReferences=" + mediaReferences + "'\n"
                + ", advert=" + advert + "'\n"
                + ", createdBy='" + createdBy + "''\n"
                + ", createdDate=" + createdDate + "'\n"
                + ", updatedDate=" + updatedDate + "'\n"
                + ", version=" + version + "'\n"
                + ", status=" + status + "'\n"
                + ", category='" + category + "''\n"
                + ", subCategory='" + subCategory + "''\n"
                + ", rebuilt=" + rebuilt + "'\n"
                + ", vin='" + vin + "''\n"
                + ", registrationNumber='" + registrationNumber + "''\n"
                + ", stockNumber='" + stockNumber + "''\n"
                + ", mileage=" + mileage + "'\n"
                + ", engineCapacity=" + engineCapacity + "'\n"
                + ", engineDetails='" + engineDetails + "''\n"
                + ", enginePower=" + enginePower + "'\n"
                + ", transmissionDrive='" + transmissionDrive + "''\n"
                + ", transmission='" + transmission + "''\n"
                + ", fuelType='" + fuelType + "''\n"
                + ", bodyType='" + bodyType + "''\n"
                + ", numberOfDoors=" + numberOfDoors + "'\n"
                + ", color='" + color + "''\n"
                + ", manufacturerColor='" + manufacturerColor + "''\n"
                + ", numberOfPreviousOwners=" + numberOfPreviousOwners + "'\n"
                + ", serviceHistory='" + serviceHistory + "''\n"
                + ", grossVehicleWeight=" + grossVehicleWeight + "'\n"
                + ", grossTrailerWeight=" + grossTrailerWeight + "'\n"
                + ", axelDrive='" + axelDrive + "''\n"
                + ", numberOfAxles=" + numberOfAxles + "'\n"
                + ", volumeCapacity=" + volumeCapacity + "'\n"
                + ", externalHeight=" + externalHeight + "'\n"
                + ", externalLength=" + externalLength + "'\n"
                + ", externalWidth=" + externalWidth + "'\n"
                + ", internalHeight=" + internalHeight + "'\n"
                + ", internalLength=" + internalLength + "'\n"
                + ", internalWidth=" + internalWidth + "'\n"
                + ", maximumPayload=" + maximumPayload + "'\n"
                + ", maximumHeight=" + maximumHeight + "'\n"
                + ", maximumReach=" + maximumReach + "'\n"
                + ", liftingCapacity=" + liftingCapacity + "'\n"
                + ", hoursInOperation=" + hoursInOperation + "'\n"
                + ", operatingType='" + operatingType + "''\n"
                + ", operatingWidth=" + operatingWidth + "'\n"
                + ", wheelbaseType='" + wheelbaseType + "''\n"
                + ", wheelbaseUnit=" + wheelbaseUnit + "'\n"
                + ", warrantyRemaining=" + warrantyRemaining + "'\n"
                + ", lastRwcDate=" + lastRwcDate + "'\n"
                + ", rwcOnDelivery=" + rwcOnDelivery + "'\n"
                + ", keywords=" + keywords + "'\n"
                + ", sellerComments='" + sellerComments + "''\n"
                + ", adQuality=" + adQuality + "}";
    }

    /**
     * Collects values through chained with-methods, each returning this. Until a setter is called,
     * strings, years and dates stay null, booleans stay false and version 0, lists are empty, each
     * measurement points at a shared placeholder pair, conditionValues is a fresh empty instance,
     * and adQuality is null, meaning "measure at build". The same Builder can be built more than
     * once.
     */
    public static final class Builder {

        /**
         * Created once when the class loads and shared by every Builder, and so by every item
         * built without that measurement. There are two constants because the generic amount types
         * differ; both are created with a null unit and a null value.
         */
        private static final UnitValuePair<String, Integer> DEFAULT_UNIT_INTEGER_VALUE_PAIR = UnitValuePair.create(null, null);
        private static final UnitValuePair<String, Double> DEFAULT_UNIT_DOUBLE_VALUE_PAIR = UnitValuePair.create(null, null);

        private String id;
        private Long localPrimaryKey;
        private ChannelType channel;
        private String stockItemType;
        private CategoryGroupType categoryGroup;
        private Long atMmvCode;
        private String make;
        private String model;
        private String variant;
        private Integer registrationYear;
        private Integer manufactureYear;
        private String soldStatus;
        private boolean used;
        /**
         * Built per Builder instance, so separate builders do not share a ConditionValues object
         * by default.
         */
        private ConditionValues conditionValues = new ConditionValues.Builder().build();
        /**
         * Final so that withFeatures replaces the contents in place; build copies them into the
         * item.
         */
        private final List<String> features = new ArrayList<>();
        private final List<MediaReference> mediaReferences = new ArrayList<>();
        private Advert advert;
        private String createdBy;
        private Date createdDate;
        private Date updatedDate;
        private int version;
        private StockItemStatus status;
        private String category;
        private String subCategory;
        private boolean rebuilt;
        private String vin;
        private String registrationNumber;
        private String stockNumber;
        private UnitValuePair<String, Integer> mileage = DEFAULT_UNIT_INTEGER_VALUE_PAIR;
        private UnitValuePair<String, Double> engineCapacity = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private String engineDetails;
        private UnitValuePair<String, Double> enginePower = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private String transmissionDrive;
        private String transmission;
        private String fuelType;
        private String bodyType;
        private Integer numberOfDoors;
        private String color;
        private String manufacturerColor;
        private Integer numberOfPreviousOwners;
        private String serviceHistory;
        private UnitValuePair<String, Double> grossVehicleWeight = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> grossTrailerWeight = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private String axelDrive;
        private Integer numberOfAxles;
        private UnitValuePair<String, Double> volumeCapacity = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> externalHeight = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> externalLength = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> externalWidth = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> internalHeight = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> internalLength = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> internalWidth = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> maximumPayload = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> maximumHeight = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> maximumReach = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private UnitValuePair<String, Double> liftingCapacity = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private Integer hoursInOperation;
        private String operatingType;
        private UnitValuePair<String, Double> operatingWidth = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private String wheelbaseType;
        private UnitValuePair<String, Double> wheelbaseUnit = DEFAULT_UNIT_DOUBLE_VALUE_PAIR;
        private Integer warrantyRemaining;
        private Date lastRwcDate;
        private boolean rwcOnDelivery;
        private final List<String> keywords = new ArrayList<>();
        private String sellerComments;
        /**
         * Boxed so that null can mean "compute at build time"; any non-null value, including 0, is
         * stored as given.
         */
        private Integer adQuality;

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withLocalPrimaryKey(Long localPrimaryKey) {
            this.localPrimaryKey = localPrimaryKey;
            return this;
        }

        public Builder withChannel(ChannelType channel) {
            this.channel = channel;
            return this;
        }

        public Builder withStockItemType(String stockItemType) {
            this.stockItemType = stockItemType;
            return this;
        }

        public Builder withCategoryGroup(CategoryGroupType categoryGroup) {
            this.categoryGroup = categoryGroup;
            return this;
        }

        public Builder withAtMmvCode(Long atMmvCode) {
            this.atMmvCode = atMmvCode;
            return this;
        }

        public Builder withMake(String make) {
            this.make = make;
            return this;
        }

        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        public Builder withVariant(String variant) {
            this.variant = variant;
            return this;
        }

        public Builder withRegistrationYear(Integer registrationYear) {
            this.registrationYear = registrationYear;
            return this;
        }

        public Builder withManufactureYear(Integer manufactureYear) {
            this.manufactureYear = manufactureYear;
            return this;
        }

        public Builder withSoldStatus(String soldStatus) {
            this.soldStatus = soldStatus;
            return this;
        }

        public Builder withUsed(Boolean used) {
            // Boolean.TRUE.equals maps both null and FALSE to false without unboxing, so a null
            // argument cannot throw here.
            this.used = Boolean.TRUE.equals(used);
            return this;
        }

        public Builder withConditionValues(ConditionValues conditionValues) {
            this.conditionValues = conditionValues;
            return this;
        }

        /**
         * Replaces rather than appends: only the last call counts, and null clears. Example:
         * withFeatures([a]) followed by withFeatures(null) builds an item with no features.
         */
        public Builder withFeatures(List<String> features) {
            this.features.clear();
            if (features != null) {
                this.features.addAll(features);
            }
            return this;
        }

        /**
         * Same replace-or-clear rule as withFeatures.
         */
        public Builder withMediaReferences(List<MediaReference> mediaReferences) {
            this.mediaReferences.clear();
            if (mediaReferences != null) {
                this.mediaReferences.addAll(mediaReferences);
            }
            return this;
        }

        public Builder withAdvert(Advert advert) {
            this.advert = advert;
            return this;
        }

        public Builder withCreatedBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withUpdatedDate(Date updatedDate) {
            this.updatedDate = updatedDate;
            return this;
        }

        public Builder withVersion(Integer version) {
            // A null argument becomes 0, matching the primitive field.
            this.version = version == null ? 0 : version;
            return this;
        }

        public Builder withStatus(StockItemStatus status) {
            this.status = status;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withSubCategory(String subCategory) {
            this.subCategory = subCategory;
            return this;
        }

        public Builder withRebuilt(Boolean rebuilt) {
            // Same null-to-false rule as withUsed.
            this.rebuilt = Boolean.TRUE.equals(rebuilt);
            return this;
        }

        public Builder withVin(String vin) {
            this.vin = vin;
            return this;
        }

        public Builder withRegistrationNumber(String registrationNumber) {
            this.registrationNumber = registrationNumber;
            return this;
        }

        public Builder withStockNumber(String stockNumber) {
            this.stockNumber = stockNumber;
            return this;
        }

        /**
         * Replaces the shared placeholder with a new pair built from both arguments; either
         * argument may be null and is passed to UnitValuePair.create as given.
         */
        public Builder withMileage(String unit, Integer amount) {
            this.mileage = UnitValuePair.create(unit, amount);
            return this;
        }

        /**
         * Every two-argument measurement setter below follows the pattern of withMileage, with a
         * Double amount.
         */
        public Builder withEngineCapacity(String unit, Double amount) {
            this.engineCapacity = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withEngineDetails(String engineDetails) {
            this.engineDetails = engineDetails;
            return this;
        }

        public Builder withEnginePower(String unit, Double amount) {
            this.enginePower = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withTransmissionDrive(String transmissionDrive) {
            this.transmissionDrive = transmissionDrive;
            return this;
        }

        public Builder withTransmission(String transmission) {
            this.transmission = transmission;
            return this;
        }

        public Builder withFuelType(String fuelType) {
            this.fuelType = fuelType;
            return this;
        }

        public Builder withBodyType(String bodyType) {
            this.bodyType = bodyType;
            return this;
        }

        public Builder withNumberOfDoors(Integer numberOfDoors) {
            this.numberOfDoors = numberOfDoors;
            return this;
        }

        public Builder withColor(String color) {
            this.color = color;
            return this;
        }

        public Builder withManufacturerColor(String manufacturerColor) {
            this.manufacturerColor = manufacturerColor;
            return this;
        }

        public Builder withNumberOfPreviousOwners(Integer numberOfPreviousOwners) {
            this.numberOfPreviousOwners = numberOfPreviousOwners;
            return this;
        }

        public Builder withServiceHistory(String serviceHistory) {
            this.serviceHistory = serviceHistory;
            return this;
        }

        public Builder withGrossVehicleWeight(String unit, Double amount) {
            this.grossVehicleWeight = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withGrossTrailerWeight(String unit, Double amount) {
            this.grossTrailerWeight = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withAxelDrive(String axelDrive) {
            this.axelDrive = axelDrive;
            return this;
        }

        public Builder withNumberOfAxles(Integer numberOfAxles) {
            this.numberOfAxles = numberOfAxles;
            return this;
        }

        public Builder withVolumeCapacity(String unit, Double amount) {
            this.volumeCapacity = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withExternalHeight(String unit, Double amount) {
            this.externalHeight = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withExternalLength(String unit, Double amount) {
            this.externalLength = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withExternalWidth(String unit, Double amount) {
            this.externalWidth = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withInternalHeight(String unit, Double amount) {
            this.internalHeight = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withInternalLength(String unit, Double amount) {
            this.internalLength = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withInternalWidth(String unit, Double amount) {
            this.internalWidth = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withMaximumPayload(String unit, Double amount) {
            this.maximumPayload = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withMaximumHeight(String unit, Double amount) {
            this.maximumHeight = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withMaximumReach(String unit, Double amount) {
            this.maximumReach = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withLiftingCapacity(String unit, Double amount) {
            this.liftingCapacity = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withHoursInOperation(Integer hoursInOperation) {
            this.hoursInOperation = hoursInOperation;
            return this;
        }

        public Builder withOperatingType(String operatingType) {
            this.operatingType = operatingType;
            return this;
        }

        public Builder withOperatingWidth(String unit, Double amount) {
            this.operatingWidth = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withWheelbaseType(String wheelbaseType) {
            this.wheelbaseType = wheelbaseType;
            return this;
        }

        public Builder withWheelbaseUnit(String unit, Double amount) {
            this.wheelbaseUnit = UnitValuePair.create(unit, amount);
            return this;
        }

        public Builder withWarrantyRemaining(Integer warrantyRemaining) {
            this.warrantyRemaining = warrantyRemaining;
            return this;
        }

        public Builder withLastRwcDate(Date lastRwcDate) {
            this.lastRwcDate = lastRwcDate;
            return this;
        }

        public Builder withRwcOnDelivery(Boolean rwcOnDelivery) {
            // Same null-to-false rule as withUsed.
            this.rwcOnDelivery = Boolean.TRUE.equals(rwcOnDelivery);
            return this;
        }

        /**
         * Passing null switches back to measuring at build time; any other value bypasses
         * AdQualityManager entirely.
         */
        public Builder withAdQuality(Integer adQuality) {
            this.adQuality = adQuality;
            return this;
        }

        /**
         * Same replace-or-clear rule as withFeatures.
         */
        public Builder withKeywords(List<String> keywords) {
            this.keywords.clear();
            if (keywords != null) {
                this.keywords.addAll(keywords);
            }
            return this;
        }

        public Builder withSellerComments(String sellerComments) {
            this.sellerComments = sellerComments;
            return this;
        }

        /**
         * Each call returns a new item with its own copies of the lists and, when adQuality is
         * null, a fresh measurement; the Builder itself is left unchanged and can be built again.
         */
        public StockItem build() {
            return new StockItem(this);
        }
    }

}
