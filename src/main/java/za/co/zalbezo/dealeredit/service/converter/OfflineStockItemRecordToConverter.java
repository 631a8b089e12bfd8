/*
 * Turns a domain stock item into a StockItemRecord for offline storage: a flat offline StockItem
 * plus lists of advert products, advert targets, media references, features and keywords.
 * convertStockItemRecord builds the flat item first, from general data, dimensions and the
 * remaining fields. It then hands that same instance to every child-list conversion, so each child
 * row points back at one parent object. Measurements held as unit/value objects are split across
 * separate unit and value setters. A null child collection becomes an empty list. One shared
 * instance is reached through getInstance.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.domain.offline.AdvertProduct;
import za.co.zalbezo.dealeredit.service.domain.offline.AdvertTarget;
import za.co.zalbezo.dealeredit.service.domain.offline.Feature;
import za.co.zalbezo.dealeredit.service.domain.offline.Keyword;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItem;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;

/**
 * Has no fields, so the shared instance carries no state from one conversion to the next.
 */
public final class OfflineStockItemRecordToConverter {

    private OfflineStockItemRecordToConverter() {
    }

    /**
     * Returns the single instance held by InstanceHolder; the JVM initialises that nested class,
     * and so creates the instance, only on the first call.
     */
    public static OfflineStockItemRecordToConverter getInstance() {
        return OfflineStockItemRecordToConverter.InstanceHolder.INSTANCE;
    }

    /**
     * Builds the full record for one stock item. localStockItemId becomes the offline item's id,
     * while the domain item's own id is kept as stockItemId, so the record carries both keys. The
     * advert, channel, category group and condition values are dereferenced without null checks,
     * so each must be present or a NullPointerException escapes before any record is built.
     */
    public StockItemRecord convertStockItemRecord(za.co.zalbezo.dealeredit.domain.StockItem stockItem, Long localStockItemId) {
        // The parent must exist before the child lists are built, since each child conversion
        // stores this instance as its owner.
        StockItem offlineStockItem = convertStockItem(stockItem, localStockItemId);

        return new StockItemRecord.Builder()
                .withStockItem(offlineStockItem)
                .withAdvertProducts(convertAdvertProducts(offlineStockItem, stockItem.getAdvert().getAdvertProducts()))
                .withAdvertTargets(convertAdvertTargets(offlineStockItem, stockItem.getAdvert().getAdvertTargets()))
                .withMediaReferences(convertMediaReferences(offlineStockItem, stockItem.getMediaReferences()))
                .withFeatures(convertFeatures(offlineStockItem, stockItem.getFeatures()))
                .withKeywords(convertKeywords(offlineStockItem, stockItem.getKeywords()))
                .build();
    }

    /**
     * Copies scalar fields straight across and splits each measurement object into a unit and a
     * value. When a measurement is null neither setter is called, so both offline fields keep
     * whatever a new StockItem starts with. General data, dimensions and the rest touch different
     * setters, so the three groups do not overwrite one another.
     */
    private StockItem convertStockItem(za.co.zalbezo.dealeredit.domain.StockItem stockItem, Long localStockItemId) {
        StockItem offlineStockItem = new StockItem();

        convertGeneralAndCommonData(stockItem, localStockItemId, offlineStockItem);

        convertDimensions(stockItem, offlineStockItem);

        offlineStockItem.setCategory(stockItem.getCategory());
        offlineStockItem.setSubCategory(stockItem.getSubCategory());
        offlineStockItem.setRebuilt(stockItem.isRebuilt());
        offlineStockItem.setVin(stockItem.getVin());
        offlineStockItem.setRegistrationNumber(stockItem.getRegistrationNumber());
        offlineStockItem.setStockNumber(stockItem.getStockNumber());

        // Example: a mileage with unit "km" and value 120000 sets mileageUnit to "km" and
        // mileageValue to 120000, while a null mileage leaves both fields unset rather than
        // writing nulls.
        if (stockItem.getMileage() != null) {
            offlineStockItem.setMileageUnit(stockItem.getMileage().getUnit());
            offlineStockItem.setMileageValue(stockItem.getMileage().getValue());
        }

        if (stockItem.getEngineCapacity() != null) {
            offlineStockItem.setEngineCapacityUnit(stockItem.getEngineCapacity().getUnit());
            offlineStockItem.setEngineCapacityValue(stockItem.getEngineCapacity().getValue());
        }

        offlineStockItem.setEngineDetails(stockItem.getEngineDetails());

        if (stockItem.getEnginePower() != null) {
            offlineStockItem.setEnginePowerUnit(stockItem.getEnginePower().getUnit());
            offlineStockItem.setEnginePowerValue(stockItem.getEnginePower().getValue());
        }

        offlineStockItem.setTransmissionDrive(stockItem.getTransmissionDrive());
        offlineStockItem.setTransmission(stockItem.getTransmission());
        offlineStockItem.setFuelType(stockItem.getFuelType());
        offlineStockItem.setBodyType(stockItem.getBodyType());
        offlineStockItem.setNumberOfDoors(stockItem.getNumberOfDoors());
        offlineStockItem.setColor(stockItem.getColor());
        offlineStockItem.setManufacturerColor(stockItem.getManufacturerColor());
        offlineStockItem.setNumberOfPreviousOwners(stockItem.getNumberOfPreviousOwners());
        offlineStockItem.setServiceHistory(stockItem.getServiceHistory());
        offlineStockItem.setAxelDrive(stockItem.getAxelDrive());
        offlineStockItem.setNumberOfAxles(stockItem.getNumberOfAxles());

        if (stockItem.getVolumeCapacity() != null) {
            offlineStockItem.setVolumeCapacityUnit(stockItem.getVolumeCapacity().getUnit());
            offlineStockItem.setVolumeCapacityValue(stockItem.getVolumeCapacity().getValue());
        }

        if (stockItem.getMaximumPayload() != null) {
            offlineStockItem.setMaximumPayloadUnit(stockItem.getMaximumPayload().getUnit());
            offlineStockItem.setMaximumPayloadValue(stockItem.getMaximumPayload().getValue());
        }

        if (stockItem.getLiftingCapacity() != null) {
            offlineStockItem.setLiftingCapacityUnit(stockItem.getLiftingCapacity().getUnit());
            offlineStockItem.setLiftingCapacityValue(stockItem.getLiftingCapacity().getValue());
        }

        offlineStockItem.setHoursInOperation(stockItem.getHoursInOperation());
        offlineStockItem.setOperatingType(stockItem.getOperatingType());
        offlineStockItem.setWheelbaseType(stockItem.getWheelbaseType());

        if (stockItem.getWheelbaseUnit() != null) {
            offlineStockItem.setWheelbaseUnitUnit(stockItem.getWheelbaseUnit().getUnit());
            offlineStockItem.setWheelbaseUnitValue(stockItem.getWheelbaseUnit().getValue());
        }

        offlineStockItem.setWarrantyRemaining(stockItem.getWarrantyRemaining());
        offlineStockItem.setLastRwcDate(stockItem.getLastRwcDate());
        offlineStockItem.setRwcOnDelivery(stockItem.isRwcOnDelivery());

        offlineStockItem.setAdQuality(stockItem.getAdQuality());

        return offlineStockItem;
    }

    /**
     * Handles the eleven size and weight measurements with the same null guard as
     * convertStockItem, so an absent dimension leaves its unit and value fields untouched.
     */
    private void convertDimensions(za.co.zalbezo.dealeredit.domain.StockItem stockItem, StockItem offlineStockItem) {
        if (stockItem.getGrossVehicleWeight() != null) {
            offlineStockItem.setGrossVehicleWeightUnit(stockItem.getGrossVehicleWeight().getUnit());
            offlineStockItem.setGrossVehicleWeightValue(stockItem.getGrossVehicleWeight().getValue());
        }
        if (stockItem.getGrossTrailerWeight() != null) {
            offlineStockItem.setGrossTrailerWeightUnit(stockItem.getGrossTrailerWeight().getUnit());
            offlineStockItem.setGrossTrailerWeightValue(stockItem.getGrossTrailerWeight().getValue());
        }
        if (stockItem.getExternalHeight() != null) {
            offlineStockItem.setExternalHeightUnit(stockItem.getExternalHeight().getUnit());
            offlineStockItem.setExternalHeightValue(stockItem.getExternalHeight().getValue());
        }
        if (stockItem.getExternalLength() != null) {
            offlineStockItem.setExternalLengthUnit(stockItem.getExternalLength().getUnit());
            offlineStockItem.setExternalLengthValue(stockItem.getExternalLength().getValue());
        }
        if (stockItem.getExternalWidth() != null) {
            offlineStockItem.setExternalWidthUnit(stockItem.getExternalWidth().getUnit());
            offlineStockItem.setExternalWidthValue(stockItem.getExternalWidth().getValue());
        }
        if (stockItem.getInternalHeight() != null) {
            offlineStockItem.setInternalHeightUnit(stockItem.getInternalHeight().getUnit());
            offlineStockItem.setInternalHeightValue(stockItem.getInternalHeight().getValue());
        }
        if (stockItem.getInternalLength() != null) {
            offlineStockItem.setInternalLengthUnit(stockItem.getInternalLength().getUnit());
            offlineStockItem.setInternalLengthValue(stockItem.getInternalLength().getValue());
        }

        if (stockItem.getInternalWidth() != null) {
            offlineStockItem.setInternalWidthUnit(stockItem.getInternalWidth().getUnit());
            offlineStockItem.setInternalWidthValue(stockItem.getInternalWidth().getValue());
        }

        if (stockItem.getMaximumHeight() != null) {
            offlineStockItem.setMaximumHeightUnit(stockItem.getMaximumHeight().getUnit());
            offlineStockItem.setMaximumHeightValue(stockItem.getMaximumHeight().getValue());
        }

        if (stockItem.getMaximumReach() != null) {
            offlineStockItem.setMaximumReachUnit(stockItem.getMaximumReach().getUnit());
            offlineStockItem.setMaximumReachValue(stockItem.getMaximumReach().getValue());
        }

        if (stockItem.getOperatingWidth() != null) {
            offlineStockItem.setOperatingWidthUnit(stockItem.getOperatingWidth().getUnit());
            offlineStockItem.setOperatingWidthValue(stockItem.getOperatingWidth().getValue());
        }
    }

    /**
     * Fills identity, ownership, description and pricing fields. The dealer id is read from
     * PreferenceHelper rather than from the stock item, so the row is tagged with whichever dealer
     * id preferences hold at conversion time.
     */
    private void convertGeneralAndCommonData(za.co.zalbezo.dealeredit.domain.StockItem stockItem, Long localStockItemId, StockItem offlineStockItem) {
        offlineStockItem.setId(localStockItemId);
        offlineStockItem.setStockItemId(stockItem.getId());
        offlineStockItem.setDealerId(PreferenceHelper.getInstance().getDealerId());
        // Every converted item is marked displayable, whatever the source item holds.
        offlineStockItem.setDisplayable(true);

        // Both enums are stored through name(), so renaming an enum constant changes the text
        // written to the offline row.
        offlineStockItem.setChannel(stockItem.getChannel().name());
        offlineStockItem.setCategoryGroup(stockItem.getCategoryGroup().name());
        offlineStockItem.setMake(stockItem.getMake());
        offlineStockItem.setModel(stockItem.getModel());
        offlineStockItem.setVariant(stockItem.getVariant());
        offlineStockItem.setRegistrationYear(stockItem.getRegistrationYear());
        offlineStockItem.setManufactureYear(stockItem.getManufactureYear());
        offlineStockItem.setUsed(stockItem.isUsed());
        // getConditionValues is read five times here and must not return null.
        offlineStockItem.setConditionBody(stockItem.getConditionValues().getBody());
        offlineStockItem.setConditionInterior(stockItem.getConditionValues().getInterior());
        offlineStockItem.setConditionTyres(stockItem.getConditionValues().getTyres());
        offlineStockItem.setConditionMechanical(stockItem.getConditionValues().getMechanical());
        offlineStockItem.setConditionOverall(stockItem.getConditionValues().getOverall());
        offlineStockItem.setSellerComments(stockItem.getSellerComments());

        // Price data lives on the advert rather than on the stock item, so it is flattened onto
        // the offline row here; the same advert later supplies the product and target lists.
        Advert advert = stockItem.getAdvert();
        offlineStockItem.setForHire(advert.isForHire());
        offlineStockItem.setPrice(advert.getPrice());
        offlineStockItem.setTradePrice(advert.getTradePrice());
        offlineStockItem.setPriceOnAsking(advert.isPriceOnAsking());
        offlineStockItem.setPriceSuffix(advert.getPriceSuffix());
        offlineStockItem.setCreatedBy(stockItem.getCreatedBy());
        offlineStockItem.setCreatedDate(stockItem.getCreatedDate());
        offlineStockItem.setUpdatedDate(stockItem.getUpdatedDate());
        offlineStockItem.setVersion(stockItem.getVersion());
        offlineStockItem.setStatus(stockItem.getStatus());
    }

    /**
     * Turns each advert product into an offline row linked to stockItem, storing its type by enum
     * name. A null set gives an immutable empty list. Products whose type is null are skipped, so
     * three products with one null type yield two rows. The order of the result follows the set's
     * iteration order.
     */
    private List<AdvertProduct> convertAdvertProducts(StockItem stockItem, Set<za.co.zalbezo.dealeredit.domain.AdvertProduct> advertProducts) {
        List<AdvertProduct> convertedAdvertProducts = Collections.emptyList();

        if (advertProducts != null) {
            // Sized to the input, which is an upper bound since entries with a null type are
            // dropped.
            convertedAdvertProducts = new ArrayList<>(advertProducts.size());

            for (za.co.zalbezo.dealeredit.domain.AdvertProduct advertProduct : advertProducts) {
                if (advertProduct.getType() != null) {
                    AdvertProduct convertedAdvertProduct = new AdvertProduct();
                    convertedAdvertProduct.setStockItem(stockItem);
                    convertedAdvertProduct.setType(advertProduct.getType().name());
                    convertedAdvertProducts.add(convertedAdvertProduct);
                }
            }
        }

        return convertedAdvertProducts;
    }

    /**
     * Mirrors convertAdvertProducts for advert targets. A null set gives an immutable empty list,
     * targets with a null type are dropped, and each kept target is linked to stockItem with its
     * type stored by name.
     */
    private List<AdvertTarget> convertAdvertTargets(StockItem stockItem, Set<za.co.zalbezo.dealeredit.domain.AdvertTarget> advertTargets) {
        List<AdvertTarget> convertedAdvertTargets = Collections.emptyList();

        if (advertTargets != null) {
            convertedAdvertTargets = new ArrayList<>(advertTargets.size());

            for (za.co.zalbezo.dealeredit.domain.AdvertTarget advertTarget : advertTargets) {
                if (advertTarget.getType() != null) {
                    AdvertTarget convertedAdvertTarget = new AdvertTarget();
                    convertedAdvertTarget.setStockItem(stockItem);
                    convertedAdvertTarget.setType(advertTarget.getType().name());
                    convertedAdvertTargets.add(convertedAdvertTarget);
                }
            }
        }

        return convertedAdvertTargets;
    }

    /**
     * Copies every media reference, with no filtering, into an offline row linked to stockItem.
     * The domain reference's id goes into mediaReferenceId, not into the row's own id, and the uri
     * and file path are copied as they are. A null list gives an immutable empty list, and the
     * output keeps the input order.
     */
    private List<za.co.zalbezo.dealeredit.service.domain.offline.MediaReference> convertMediaReferences(StockItem stockItem, List<za.co.zalbezo.dealeredit.domain.MediaReference> mediaReferences) {
        List<za.co.zalbezo.dealeredit.service.domain.offline.MediaReference> convertedMediaReferences = Collections.emptyList();

        if (mediaReferences != null) {
            convertedMediaReferences = new ArrayList<>(mediaReferences.size());

            for (za.co.zalbezo.dealeredit.domain.MediaReference mediaReference : mediaReferences) {
                za.co.zalbezo.dealeredit.service.domain.offline.MediaReference convertedMediaReference = new za.co.zalbezo.dealeredit.service.domain.offline.MediaReference();
                convertedMediaReference.setStockItem(stockItem);
                convertedMediaReference.setMediaReferenceId(mediaReference.getId());
                convertedMediaReference.setUri(mediaReference.getUri());
                convertedMediaReference.setFilePath(mediaReference.getFilePath());
                convertedMediaReferences.add(convertedMediaReference);
            }
        }

        return convertedMediaReferences;
    }

    /**
     * Wraps each feature name in a Feature linked to stockItem, in input order. Duplicates and
     * null names are kept as separate rows, and a null list yields an immutable empty list.
     */
    private List<Feature> convertFeatures(StockItem stockItem, List<String> features) {
        List<Feature> convertedFeatures = Collections.emptyList();

        if (features != null) {
            convertedFeatures = new ArrayList<>(features.size());

            for (String featureName : features) {
                Feature feature = new Feature();
                feature.setStockItem(stockItem);
                feature.setName(featureName);
                convertedFeatures.add(feature);
            }
        }

        return convertedFeatures;
    }

    /**
     * Same as convertFeatures for keywords: one Keyword per string, in input order, and an
     * immutable empty list when the input is null.
     */
    private List<Keyword> convertKeywords(StockItem stockItem, List<String> keywords) {
        List<Keyword> convertedKeywords = Collections.emptyList();

        if (keywords != null) {
            convertedKeywords = new ArrayList<>(keywords.size());

            for (String keywordName : keywords) {
                Keyword keyword = new Keyword();
                keyword.setStockItem(stockItem);
                keyword.setName(keywordName);
                convertedKeywords.add(keyword);
            }
        }

        return convertedKeywords;
    }

    /**
     * Holder for the lazy singleton: the JVM initialises its static field once, when getInstance
     * first touches the class, without explicit locking.
     */
    private static class InstanceHolder {

        private static final OfflineStockItemRecordToConverter INSTANCE = new OfflineStockItemRecordToConverter();

    }
}
