/*
 * Converts stock items in both directions between the server and the domain. A list of server
 * result items becomes domain StockItems, and a domain StockItem is wrapped with the stored access
 * key into an upsert envelope. The result-to-domain path converts the channel first through
 * EnumConverter, because the category group is looked up against that channel. It hands the advert
 * to AdvertConverter, flattens feature and keyword objects into their names, and normalises engine
 * capacity from cc to litres. Every item built this way is marked SYNCED.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.domain.envelope.UpsertStockItemEnvelope;
import za.co.zalbezo.dealeredit.service.domain.result.Feature;
import za.co.zalbezo.dealeredit.service.domain.result.Keyword;
import za.co.zalbezo.dealeredit.service.domain.result.MediaRef;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;

/**
 * Holds only constants, so the shared instance keeps no state between calls.
 */
public final class StockItemConverter {

    /**
     * Divisor for turning cc into litres; the int is promoted to double in the division, so the
     * quotient is not truncated to a whole number.
     */
    private static final int CC_TO_LITRE_CONVERSION_RATE = 1000;
    /**
     * Matched case-insensitively, so both "CC" and "cc" trigger the conversion.
     */
    private static final String ENGINE_CAPACITY_UNIT_CC = "cc";

    private StockItemConverter() {
    }

    /**
     * Returns the single instance that InstanceHolder creates on first use.
     */
    public static StockItemConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Converts a server list in order. A null list gives an immutable empty list, and any item
     * whose conversion returns null is left out, so the result may be shorter than the input.
     */
    public List<StockItem> convertStockItems(List<za.co.zalbezo.dealeredit.service.domain.result.StockItem> stockItems) {
        List<StockItem> convertedStockItems = Collections.emptyList();

        if (stockItems != null) {
            convertedStockItems = new ArrayList<>(stockItems.size());

            for (za.co.zalbezo.dealeredit.service.domain.result.StockItem stockItem : stockItems) {
                StockItem convertedStockItem = convertStockItem(stockItem);
                if (convertedStockItem != null) {
                    convertedStockItems.add(convertedStockItem);
                }
            }
        }

        return convertedStockItems;
    }

    /**
     * Reads the access key from preferences on every call, so a key changed in preferences is used
     * by the next envelope.
     */
    public UpsertStockItemEnvelope convertStockItem(StockItem stockItem) {
        return new UpsertStockItemEnvelope(PreferenceHelper.getInstance().getAccessKey(), stockItem);
    }

    /**
     * Builds a domain StockItem from one server item. The server's derivative becomes the variant,
     * and the status is SYNCED for every item. The engine-capacity unit is replaced by the unit
     * string from app resources, while the value goes through convertEngineCapacity. Other
     * unit/value pairs pass through unchanged. The application context must be available for
     * getString.
     */
    public StockItem convertStockItem(za.co.zalbezo.dealeredit.service.domain.result.StockItem stockItem) {
        // Stored in a local because it is used twice, once as the channel and once by
        // CategoryGroupType.fromNameOnServer to resolve the server's category group name.
        ChannelType channelType = EnumConverter.getInstance().convertChannelType(stockItem.getChannel());
        return StockItem.builder()
                .withId(stockItem.getId())
                .withChannel(channelType)
                .withStockItemType(stockItem.getStockItemType())
                .withCategoryGroup(CategoryGroupType.fromNameOnServer(channelType, stockItem.getCategoryGroup()))
                .withMake(stockItem.getMake())
                .withModel(stockItem.getModel())
                .withVariant(stockItem.getDerivative())
                .withRegistrationYear(stockItem.getRegistrationYear())
                .withManufactureYear(stockItem.getManufactureYear())
                .withSoldStatus(stockItem.getSoldStatus())
                .withUsed(stockItem.isUsed())
                .withConditionValues(new ConditionValues.Builder()
                        .withBody(stockItem.getConditionBody())
                        .withInterior(stockItem.getConditionInterior())
                        .withTyres(stockItem.getConditionTyres())
                        .withMechanical(stockItem.getConditionMechanical())
                        .withOverall(stockItem.getConditionOverall())
                        .build())
                .withFeatures(convertFeatures(stockItem.getFeatures()))
                .withSellerComments(stockItem.getSellerComments())
                .withMediaReferences(convertMediaReferences(stockItem.getMediaReferences()))
                .withAdvert(AdvertConverter.getInstance().convertAdvert(stockItem.getAdvert()))
                .withCreatedBy(stockItem.getCreatedBy())
                .withCreatedDate(stockItem.getCreatedDate())
                .withUpdatedDate(stockItem.getUpdatedDate())
                .withVersion(stockItem.getVersion())
                .withStatus(StockItemStatus.SYNCED)
                .withCategory(stockItem.getCategory())
                .withSubCategory(stockItem.getSubCategory())
                .withRebuilt(stockItem.isRebuilt())
                .withVin(stockItem.getVin())
                .withRegistrationNumber(stockItem.getRegistrationNumber())
                .withStockNumber(stockItem.getStockNumber())
                .withMileage(stockItem.getMileageUnit(), stockItem.getMileageValue())
                .withEngineCapacity(
                        DealerEditApplication.getAppContext().getString(R.string.edit_stock_item_engine_capacity_unit),
                        convertEngineCapacity(stockItem.getEngineCapacityUnit(), stockItem.getEngineCapacityValue())
                )
                .withEngineDetails(stockItem.getEngineDetails())
                .withEnginePower(stockItem.getEnginePowerUnit(), stockItem.getEnginePowerValue())
                .withTransmissionDrive(stockItem.getTransmissionDrive())
                .withTransmission(stockItem.getTransmission())
                .withFuelType(stockItem.getFuelType())
                .withBodyType(stockItem.getBodyType())
                .withNumberOfDoors(stockItem.getNumberOfDoors())
                .withColor(stockItem.getColor())
                .withManufacturerColor(stockItem.getManufacturerColor())
                .withNumberOfPreviousOwners(stockItem.getNumberOfPreviousOwners())
                .withServiceHistory(stockItem.getServiceHistory())
                .withGrossVehicleWeight(stockItem.getGrossVehicleWeightUnit(), stockItem.getGrossVehicleWeightValue())
                .withGrossTrailerWeight(stockItem.getGrossTrailerWeightUnit(), stockItem.getGrossTrailerWeightValue())
                .withAxelDrive(stockItem.getAxelDrive())
                .withNumberOfAxles(stockItem.getNumberOfAxles())
                .withVolumeCapacity(stockItem.getVolumeCapacityUnit(), stockItem.getVolumeCapacityValue())
                .withExternalHeight(stockItem.getExternalHeightUnit(), stockItem.getExternalHeightValue())
                .withExternalLength(stockItem.getExternalLengthUnit(), stockItem.getExternalLengthValue())
                .withExternalWidth(stockItem.getExternalWidthUnit(), stockItem.getExternalWidthValue())
                .withInternalHeight(stockItem.getInternalHeightUnit(), stockItem.getInternalHeightValue())
                .withInternalLength(stockItem.getInternalLengthUnit(), stockItem.getInternalLengthValue())
                .withInternalWidth(stockItem.getInternalWidthUnit(), stockItem.getInternalWidthValue())
                .withMaximumPayload(stockItem.getMaximumPayloadUnit(), stockItem.getMaximumPayloadValue())
                .withMaximumHeight(stockItem.getMaximumHeightUnit(), stockItem.getMaximumHeightValue())
                .withMaximumReach(stockItem.getMaximumReachUnit(), stockItem.getMaximumReachValue())
                .withLiftingCapacity(stockItem.getLiftingCapacityUnit(), stockItem.getLiftingCapacityValue())
                .withHoursInOperation(stockItem.getHoursInOperation())
                .withOperatingType(stockItem.getOperatingType())
                .withOperatingWidth(stockItem.getOperatingWidthUnit(), stockItem.getOperatingWidthValue())
                .withWheelbaseType(stockItem.getWheelbaseType())
                .withWheelbaseUnit(stockItem.getWheelbaseUnitUnit(), stockItem.getWheelbaseUnitValue())
                .withWarrantyRemaining(stockItem.getWarrantyRemaining())
                .withLastRwcDate(stockItem.getLastRwcDate())
                .withRwcOnDelivery(stockItem.isRwcOnDelivery())
                .withKeywords(convertKeywords(stockItem.getKeywords()))
                .build();
    }

    // Converts a capacity given in cc to litres, rounded to one decimal place; other units pass through.
    private Double convertEngineCapacity(String unit, Double value) {
        // Example: 1598 cc gives 1.598 and rounds to 1.6, and 1250 cc gives 1.25, exact in binary,
        // which rounds to 1.3. new BigDecimal(double) keeps the double's exact binary value, so
        // 1450 cc gives a 1.45 that lies slightly below 1.45 and rounds to 1.4. A null value, or
        // any unit other than cc, returns the input value as it is. Calling equalsIgnoreCase on
        // the constant also accepts a null unit without throwing.
        if (ENGINE_CAPACITY_UNIT_CC.equalsIgnoreCase(unit) && value != null) {
            return new BigDecimal(value / CC_TO_LITRE_CONVERSION_RATE)
                    .setScale(1, RoundingMode.HALF_UP).doubleValue();
        }

        return value;
    }

    /**
     * Keeps only each feature's name, in order. A null list gives an immutable empty list, and a
     * null name is added as null.
     */
    private List<String> convertFeatures(List<Feature> features) {
        List<String> convertedFeatures = Collections.emptyList();

        if (features != null) {
            convertedFeatures = new ArrayList<>(features.size());

            for (Feature feature : features) {
                convertedFeatures.add(feature.getName());
            }
        }

        return convertedFeatures;
    }

    /**
     * Flattens keywords to their names exactly as convertFeatures does for features.
     */
    private List<String> convertKeywords(List<Keyword> keywords) {
        List<String> convertedKeywords = Collections.emptyList();

        if (keywords != null) {
            convertedKeywords = new ArrayList<>(keywords.size());

            for (Keyword keyword : keywords) {
                convertedKeywords.add(keyword.getName());
            }
        }

        return convertedKeywords;
    }

    /**
     * Builds a domain media reference from each server MediaRef's id and uri, passing an empty
     * string as the third constructor argument because MediaRef supplies nothing for it. Order is
     * kept, and a null list gives an immutable empty list.
     */
    private List<za.co.zalbezo.dealeredit.domain.MediaReference> convertMediaReferences(
            List<MediaRef> mediaReferences) {

        List<za.co.zalbezo.dealeredit.domain.MediaReference> convertedMediaReferences = Collections.emptyList();

        if (mediaReferences != null) {
            convertedMediaReferences = new ArrayList<>(mediaReferences.size());

            for (MediaRef mediaReference : mediaReferences) {
                convertedMediaReferences.add(new za.co.zalbezo.dealeredit.domain.MediaReference(mediaReference.getId(),
                        mediaReference.getUri(), ""));
            }
        }

        return convertedMediaReferences;
    }

    /**
     * Lazy holder: the JVM creates INSTANCE once, when getInstance first loads this class.
     */
    private static class InstanceHolder {

        private static final StockItemConverter INSTANCE = new StockItemConverter();

    }
}
