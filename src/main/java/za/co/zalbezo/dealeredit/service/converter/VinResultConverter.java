/*
 * Builds candidate StockItems from the vehicle specifications returned for a scanned VIN, one item
 * per specification. The VIN, MMV code, registration number and engine capacity are copied as
 * given. Make/model/variant, axle, body type, doors, drive, transmission, fuel type and
 * manufacture year are accepted only when they match a value in the stock metadata that
 * DefaultStockMetadataService holds for the chosen category group. Text matches ignore case, but
 * the metadata's own spelling is what gets stored.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.service.domain.rest.response.VehicleSpecResponse;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;

public final class VinResultConverter {
    /**
     * Resolved once at class initialisation; every metadata lookup below goes through this shared
     * service.
     */
    private static final IStockMetadataService STOCK_METADATA_SERVICE = DefaultStockMetadataService.getInstance();

    private static class InstanceHolder {
        private static final VinResultConverter INSTANCE = new VinResultConverter();
    }

    public static VinResultConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VinResultConverter() {
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it returns one StockItem per
     * response in the same order, and all of them carry the same vin.
     */
    public List<StockItem> convertVinScanResult(List<VehicleSpecResponse> vehicleList, String vin, CategoryGroupType categoryGroupType) {
        List<StockItem> stockItems = new ArrayList<>();
        if (vehicleList != null && !vehicleList.isEmpty()) {
            for (VehicleSpecResponse vehicle : vehicleList) {
                convertVinScanResult(vehicle, vin, categoryGroupType, stockItems);
            }
        }
        return stockItems;
    }

    private void convertVinScanResult(VehicleSpecResponse vehicle, String vin, CategoryGroupType categoryGroupType, List<StockItem> stockItems) {
        StockItem.Builder stockItemBuilder = StockItem.builder();
        stockItemBuilder.withVin(vin);
        stockItemBuilder.withAtMmvCode(vehicle.getAtMmvCode());
        stockItemBuilder.withRegistrationNumber(vehicle.getRegNo());
        // The unit label comes from the same string resource that StockMetadataConverter uses for
        // UNIT_ENGINE_CAPACITY, and it is paired with the litre value from the response.
        stockItemBuilder.withEngineCapacity(DealerEditApplication.getAppContext().getString(R.string.edit_stock_item_engine_capacity_unit),
                vehicle.getEngineCapacityInLitre());

        // fill in the fields whose values match the known stock metadata
        checkAndSetMmv(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetAxel(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetBodyType(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetNumberOfDoors(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetTransmissionDrive(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetTransmission(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetFuelType(stockItemBuilder, vehicle, categoryGroupType);
        checkAndSetManufactureYear(stockItemBuilder, vehicle, categoryGroupType);

        StockItem stockItem = stockItemBuilder.build();
        stockItems.add(stockItem);
    }

    /**
     * Matches in a cascade: the model is searched only under the matched make, and the variant
     * only under the matched model, so a failed step leaves the later levels unset. The service's
     * mmv map is dereferenced directly and must be non-null. For example, a response make "TOYOTA"
     * against the metadata key "Toyota" sets the make to "Toyota".
     */
    private void checkAndSetMmv(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        Map<String, Map<String, List<String>>> updatedMmv = STOCK_METADATA_SERVICE.getMmv(categoryGroupType);
        String matchedMake = containsIgnoreCase(updatedMmv.keySet(), vehicle.getMake());
        if (matchedMake != null) {
            stockItemBuilder.withMake(matchedMake);

            Map<String, List<String>> updateModels = updatedMmv.get(matchedMake);
            String matchedModel = containsIgnoreCase(updateModels.keySet(), vehicle.getModel());
            if (matchedModel != null) {
                stockItemBuilder.withModel(matchedModel);

                List<String> updatedVariants = updateModels.get(matchedModel);
                String matchedVariant = containsIgnoreCase(updatedVariants, vehicle.getVariant());
                if (matchedVariant != null) {
                    stockItemBuilder.withVariant(matchedVariant);
                }
            }
        }
    }

    /**
     * containsIgnoreCase returns null when nothing matches, and that null is still passed to the
     * builder; the door and year checks instead leave the builder untouched on a miss.
     */
    private void checkAndSetAxel(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> axelList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.AXEL);
        String matchedAxel = containsIgnoreCase(axelList, vehicle.getAxleConfiguration());
        stockItemBuilder.withAxelDrive(matchedAxel);
    }

    private void checkAndSetBodyType(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> bodyTypeList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.BODY_TYPE);
        String matchedBodyType = containsIgnoreCase(bodyTypeList, vehicle.getBodyType());
        stockItemBuilder.withBodyType(matchedBodyType);
    }

    private void checkAndSetNumberOfDoors(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> numberOfDoorList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.DOORS);
        // The door count is compared as its decimal string with exact equality, so a response of 4
        // matches a metadata entry "4".
        if (numberOfDoorList != null && vehicle.getNoOfDoors() != null) {
            String numberOfDoorsStr = vehicle.getNoOfDoors().toString();
            if (numberOfDoorList.contains(numberOfDoorsStr)) {
                stockItemBuilder.withNumberOfDoors(vehicle.getNoOfDoors());
            }
        }
    }

    private void checkAndSetTransmissionDrive(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> transmissionDriveList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.TRANSMISSION_DRIVE);
        String matchedTransmissionDrive = containsIgnoreCase(transmissionDriveList, vehicle.getTransmissionDrive());
        stockItemBuilder.withTransmissionDrive(matchedTransmissionDrive);
    }

    private void checkAndSetTransmission(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> transmissionList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.TRANSMISSION);
        String matchedTransmission = containsIgnoreCase(transmissionList, vehicle.getTransmission());
        stockItemBuilder.withTransmission(matchedTransmission);
    }

    private void checkAndSetFuelType(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> fuelTypeList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.FUEL_TYPE);
        String matchedFuelType = containsIgnoreCase(fuelTypeList, vehicle.getFuelType());
        stockItemBuilder.withFuelType(matchedFuelType);
    }

    /**
     * Takes the year of introDate using the default Calendar's time zone and sets it only if its
     * string is among the YEARS entries. For example, an intro date in 2015 is set only when
     * "2015" is listed.
     */
    private void checkAndSetManufactureYear(StockItem.Builder stockItemBuilder, VehicleSpecResponse vehicle, CategoryGroupType categoryGroupType) {
        List<String> yearList = STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroupType, StockMetadataListType.YEARS);
        if (yearList != null && vehicle.getIntroDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(vehicle.getIntroDate());
            Integer year = cal.get(Calendar.YEAR);
            String yearStr = year.toString();
            if (yearList.contains(yearStr)) {
                stockItemBuilder.withManufactureYear(year);
            }
        }
    }

    /**
     * Returns the collection's own element rather than the argument, so the stored casing wins,
     * and the first match in iteration order is used. A null collection or null value gives null,
     * and null elements never match because equalsIgnoreCase(null) is false.
     */
    private String containsIgnoreCase(Collection<String> valueList, String value) {
        String result = null;
        if (valueList != null && value != null) {
            for (String v : valueList) {
                if (value.equalsIgnoreCase(v)) {
                    result = v;
                    break;
                }
            }
        }
        return result;
    }
}
