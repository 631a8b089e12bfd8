/*
 * Builds a domain StockItem from an offline StockItemRecord, which wraps the stored stock item
 * together with its feature, keyword, media reference, advert product and advert target lists.
 * convertStockItem fills one builder in two passes, common fields and then category-specific
 * fields, and builds it; convertStockItems applies that to each record of a list. Child lists
 * become fresh lists or sets, and a null list becomes an immutable empty one. Enum fields are
 * restored in two ways: the channel through EnumConverter's lenient string match, and the category
 * group, product and target types through valueOf, which needs the exact constant name.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.AdvertProduct;
import za.co.zalbezo.dealeredit.domain.AdvertTarget;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.domain.offline.Feature;
import za.co.zalbezo.dealeredit.service.domain.offline.Keyword;
import za.co.zalbezo.dealeredit.service.domain.offline.MediaReference;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;

/**
 * Converter that converts from offline flavour of the {@link StockItem}.
 */
public final class OfflineStockItemFromConverter {

    private OfflineStockItemFromConverter() {
    }

    /**
     * This holder is loaded only on the first getInstance call, so the single stateless instance
     * is created lazily, and only once.
     */
    private static class InstanceHolder {
        private static final OfflineStockItemFromConverter INSTANCE = new OfflineStockItemFromConverter();
    }

    /**
     * Get the singular instance of this converter.
     *
     * @return the instance
     */
    public static OfflineStockItemFromConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Convert a list of stock items. Works like {@link #convertStockItem(za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord)}.
     *
     * @param sourceList the list to convert
     * @return the converted list
     */
    public List<StockItem> convertStockItems(List<StockItemRecord> sourceList) {
        // A null input list yields this immutable empty list rather than null, so callers must not
        // add to it.
        List<StockItem> reportList = Collections.emptyList();

        if (sourceList != null) {
            // The list is presized to the input length, which is the most entries the result can
            // hold.
            reportList = new ArrayList<>(sourceList.size());

            for (StockItemRecord item : sourceList) {
                StockItem converted = convertStockItem(item);
                // Only non-null conversions are kept, so the returned list can be shorter than the
                // input while still keeping the input order.
                if (converted != null) {
                    reportList.add(converted);
                }
            }
        }

        return reportList;
    }

    /**
     * Copies the id, URI and file path of each reference and keeps the source order; nothing is
     * checked or resolved.
     */
    private List<za.co.zalbezo.dealeredit.domain.MediaReference> convertMediaReferences(List<MediaReference> mediaReferences) {
        List<za.co.zalbezo.dealeredit.domain.MediaReference> result = Collections.emptyList();

        if (mediaReferences != null) {
            result = new ArrayList<>(mediaReferences.size());

            for (MediaReference item : mediaReferences) {
                result.add(new za.co.zalbezo.dealeredit.domain.MediaReference(
                        item.getMediaReferenceId(),
                        item.getUri(),
                        item.getFilePath()));
            }
        }

        return result;
    }

    /**
     * Convert an input offline stock item record and return a domain object.
     *
     * @param source the source
     * @return the converted object
     */
    public StockItem convertStockItem(StockItemRecord source) {
        StockItem.Builder stockItem = StockItem.builder();

        // Both passes set different fields on the one builder, so build sees the fields from both,
        // and nothing here depends on which pass runs first.
        buildCommonProperties(stockItem, source);
        buildSpecificProperties(stockItem, source);

        return stockItem.build();
    }

    private StockItem.Builder buildCommonProperties(StockItem.Builder target, StockItemRecord sourceResult) {
        // The record must hold a stock item: each pass reads it first, and a record without one
        // fails with a NullPointerException on the first getter.
        za.co.zalbezo.dealeredit.service.domain.offline.StockItem source = sourceResult.getStockItem();

        // The channel goes through EnumConverter, which strips the res:Response prefix and
        // compares ignoring case, so "res:ResponseVan" and "van" both give VAN, and an unknown
        // string gives null. The category group uses valueOf instead, so the stored text must
        // match a constant name exactly: an unknown name throws IllegalArgumentException and a
        // null one throws NullPointerException, which aborts the whole conversion. The condition
        // ratings are gathered into one nested ConditionValues object.
        target
                .withId(source.getStockItemId())
                .withLocalPrimaryKey(source.getId())
                .withChannel(EnumConverter.getInstance().convertChannelType(source.getChannel()))
                .withCategoryGroup(CategoryGroupType.valueOf(source.getCategoryGroup()))
                .withMake(source.getMake())
                .withModel(source.getModel())
                .withVariant(source.getVariant())
                .withRegistrationYear(source.getRegistrationYear())
                .withManufactureYear(source.getManufactureYear())
                .withUsed(source.getUsed())
                .withConditionValues(new ConditionValues.Builder()
                        .withBody(source.getConditionBody())
                        .withInterior(source.getConditionInterior())
                        .withMechanical(source.getConditionMechanical())
                        .withTyres(source.getConditionTyres())
                        .withOverall(source.getConditionOverall())
                        .build())
                .withFeatures(convertFeatures(sourceResult.getFeatures()))
                .withSellerComments(source.getSellerComments())
                .withMediaReferences(convertMediaReferences(sourceResult.getMediaReferences()))
                .withAdvert(convertAdvert(sourceResult))
                .withCreatedBy(source.getCreatedBy())
                .withCreatedDate(source.getCreatedDate())
                .withUpdatedDate(source.getUpdatedDate())
                .withVersion(source.getVersion())
                .withStatus(source.getStatus());

        return target;
    }

    private StockItem.Builder buildSpecificProperties(StockItem.Builder target, StockItemRecord sourceResult) {
        za.co.zalbezo.dealeredit.service.domain.offline.StockItem source = sourceResult.getStockItem();

        // Measured quantities are handed over as separate unit and value arguments without
        // conversion. Apart from keywords, every field in this pass is copied unchanged.
        target
                .withCategory(source.getCategory())
                .withSubCategory(source.getSubCategory())
                .withRebuilt(source.getRebuilt())
                .withVin(source.getVin())
                .withRegistrationNumber(source.getRegistrationNumber())
                .withStockNumber(source.getStockNumber())
                .withMileage(source.getMileageUnit(), source.getMileageValue())
                .withEngineCapacity(source.getEngineCapacityUnit(), source.getEngineCapacityValue())
                .withEngineDetails(source.getEngineDetails())
                .withEnginePower(source.getEnginePowerUnit(), source.getEnginePowerValue())
                .withTransmissionDrive(source.getTransmissionDrive())
                .withTransmission(source.getTransmission())
                .withFuelType(source.getFuelType())
                .withBodyType(source.getBodyType())
                .withNumberOfDoors(source.getNumberOfDoors())
                .withColor(source.getColor())
                .withManufacturerColor(source.getManufacturerColor())
                .withNumberOfPreviousOwners(source.getNumberOfPreviousOwners())
                .withServiceHistory(source.getServiceHistory())
                .withGrossVehicleWeight(source.getGrossVehicleWeightUnit(), source.getGrossVehicleWeightValue())
                .withGrossTrailerWeight(source.getGrossTrailerWeightUnit(), source.getGrossTrailerWeightValue())
                .withAxelDrive(source.getAxelDrive())
                .withNumberOfAxles(source.getNumberOfAxles())
                .withVolumeCapacity(source.getVolumeCapacityUnit(), source.getVolumeCapacityValue())
                .withExternalHeight(source.getExternalHeightUnit(), source.getExternalHeightValue())
                .withExternalLength(source.getExternalLengthUnit(), source.getExternalLengthValue())
                .withExternalWidth(source.getExternalWidthUnit(), source.getExternalWidthValue())
                .withInternalHeight(source.getInternalHeightUnit(), source.getInternalHeightValue())
                .withInternalLength(source.getInternalLengthUnit(), source.getInternalLengthValue())
                .withInternalWidth(source.getInternalWidthUnit(), source.getInternalWidthValue())
                .withMaximumPayload(source.getMaximumPayloadUnit(), source.getMaximumPayloadValue())
                .withMaximumHeight(source.getMaximumHeightUnit(), source.getMaximumHeightValue())
                .withMaximumReach(source.getMaximumReachUnit(), source.getMaximumReachValue())
                .withLiftingCapacity(source.getLiftingCapacityUnit(), source.getLiftingCapacityValue())
                .withHoursInOperation(source.getHoursInOperation())
                .withOperatingType(source.getOperatingType())
                .withOperatingWidth(source.getOperatingWidthUnit(), source.getOperatingWidthValue())
                .withWheelbaseType(source.getWheelbaseType())
                .withWheelbaseUnit(source.getWheelbaseUnitUnit(), source.getWheelbaseUnitValue())
                .withWarrantyRemaining(source.getWarrantyRemaining())
                .withLastRwcDate(source.getLastRwcDate())
                .withRwcOnDelivery(source.getRwcOnDelivery())
                .withAdQuality(source.getAdQuality())
                .withKeywords(convertKeywords(sourceResult.getKeywords()));

        return target;
    }

    /**
     * Only each feature's name is kept, so the domain item sees features as plain strings in
     * source order.
     */
    private List<String> convertFeatures(List<Feature> features) {
        List<String> result = Collections.emptyList();

        if (features != null) {
            result = new ArrayList<>(features.size());

            for (Feature item : features) {
                result.add(item.getName());
            }
        }

        return result;
    }

    /**
     * Keywords get the same reduction as features and become their names only, in source order.
     */
    private List<String> convertKeywords(List<Keyword> keywords) {
        List<String> result = Collections.emptyList();

        if (keywords != null) {
            result = new ArrayList<>(keywords.size());

            for (Keyword item : keywords) {
                result.add(item.getName());
            }
        }

        return result;
    }

    /**
     * Builds the advert from two places: the price and hire fields come from the inner stock item,
     * and the product and target sets come from the record's own lists. No advert id is set here.
     */
    private Advert convertAdvert(StockItemRecord stockItemRecord) {
        za.co.zalbezo.dealeredit.service.domain.offline.StockItem source = stockItemRecord.getStockItem();

        // A null product list leaves this immutable empty set in place.
        Set<AdvertProduct> advertProducts = Collections.emptySet();
        List<za.co.zalbezo.dealeredit.service.domain.offline.AdvertProduct> sourceAdvertProducts = stockItemRecord.getAdvertProducts();
        if (sourceAdvertProducts != null) {
            advertProducts = new HashSet<>(sourceAdvertProducts.size());

            for (za.co.zalbezo.dealeredit.service.domain.offline.AdvertProduct item : sourceAdvertProducts) {
                // The stored type must be the enum constant name, for example "FEATURED_LISTING".
                // The short code "WCFL" that EnumConverter maps would throw
                // IllegalArgumentException here, and a null type would throw NullPointerException.
                advertProducts.add(new AdvertProduct(
                        AdvertProduct.Type.valueOf(item.getType())));
            }
        }

        Set<AdvertTarget> advertTargets = Collections.emptySet();
        List<za.co.zalbezo.dealeredit.service.domain.offline.AdvertTarget> sourceAdvertTargets = stockItemRecord.getAdvertTargets();
        if (sourceAdvertTargets != null) {
            advertTargets = new HashSet<>(sourceAdvertTargets.size());

            for (za.co.zalbezo.dealeredit.service.domain.offline.AdvertTarget item : sourceAdvertTargets) {
                // Targets carry only their type, again through valueOf, so "DEALER_WEBSITE"
                // converts while "D" throws. Entries equal under AdvertTarget's equals collapse
                // into one.
                advertTargets.add(new AdvertTarget(
                        AdvertTarget.Type.valueOf(item.getType())));
            }
        }

        // Both sets are non-null by the time they reach the builder, either filled or the empty
        // default.
        return new Advert.Builder()
                .withForHire(source.getForHire())
                .withPrice(source.getPrice())
                .withTradePrice(source.getTradePrice())
                .withPriceOnAsking(source.getPriceOnAsking())
                .withPriceSuffix(source.getPriceSuffix())
                .withAdvertProducts(advertProducts)
                .withAdvertTargets(advertTargets)
                .build();
    }

}
