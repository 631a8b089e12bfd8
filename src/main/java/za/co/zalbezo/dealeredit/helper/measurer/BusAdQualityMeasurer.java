/*
 * Scores a Bus stock item by adding fourteen field checks to the base condition and advert score.
 * Most checks weigh 5; VIN-or-registration and keywords weigh 10. That gives 80 from these fields,
 * and 100 with a full base score of 20. The checks and weights are the same as in
 * LcvAdQualityMeasurer.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * This class is about measuring ad quality for stockitems from Bus category
 * group.
 */
public class BusAdQualityMeasurer extends BaseAdQualityMeasurer {
    private static final int SUB_CATEGORY_WEIGHT = 5;
    private static final int MAIN_PHOTO_WEIGHT = 5;
    private static final int ADDITIONAL_PHOTOS_WEIGHT = 5;
    private static final int MAKE_WEIGHT = 5;
    private static final int MODEL_WEIGHT = 5;
    private static final int VIN_OR_REGISTRATION_NUMBER_WEIGHT = 10;
    private static final int YEAR_WEIGHT = 5;
    private static final int VARIANT_WEIGHT = 5;
    private static final int MILEAGE_WEIGHT = 5;
    private static final int ENGINE_CAPACITY_WEIGHT = 5;
    private static final int FUEL_TYPE_WEIGHT = 5;
    private static final int TRANSMISSION_DRIVE_WEIGHT = 5;
    private static final int TRANSMISSION_WEIGHT = 5;
    private static final int KEYWORDS_WEIGHT = 10;
    
    @Override
    public int measure(StockItem stockItem) {
        int quality = super.measure(stockItem);
        // One photo earns 5, and two or more earn 10; further photos add nothing.
        if (stockItem.getMediaReferences().size() > 0) {
            quality += MAIN_PHOTO_WEIGHT;
        }
        if (stockItem.getMediaReferences().size() > 1) {
            quality += ADDITIONAL_PHOTOS_WEIGHT;
        }
        // Given when the sub-category is filled, or when the app state says the category has none.
        // The lookup is only made when the sub-category is empty.
        if (TextUtil.isNotEmpty(stockItem.getSubCategory()) || DealerEditApplication.getAppState()
                .isCategoryWithoutSubcategories(stockItem.getCategoryGroup(), stockItem.getCategory())) {
            quality += SUB_CATEGORY_WEIGHT;
        }
        // Either identifier is enough, and having both still adds 10 only once.
        if (TextUtil.isNotEmpty(stockItem.getVin()) || TextUtil.isNotEmpty(stockItem.getRegistrationNumber())) {
            quality += VIN_OR_REGISTRATION_NUMBER_WEIGHT;
        }
        // Either year earns the 5 points; both together add nothing more.
        if (stockItem.getRegistrationYear() != null || stockItem.getManufactureYear() != null) {
            quality += YEAR_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getMake())) {
            quality += MAKE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getModel())) {
            quality += MODEL_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getVariant())) {
            quality += VARIANT_WEIGHT;
        }
        // The wrapper and its value must both be present, so a mileage object with a null value
        // scores nothing. Engine capacity below follows the same rule.
        if (stockItem.getMileage() != null && stockItem.getMileage().getValue() != null){
            quality += MILEAGE_WEIGHT;
        }
        if (stockItem.getEngineCapacity() != null && stockItem.getEngineCapacity().getValue() != null) {
            quality += ENGINE_CAPACITY_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getFuelType())) {
            quality += FUEL_TYPE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getTransmissionDrive())) {
            quality += TRANSMISSION_DRIVE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getTransmission())) {
            quality += TRANSMISSION_WEIGHT;
        }
        if (!stockItem.getKeywords().isEmpty()) {
            quality += KEYWORDS_WEIGHT;
        }
        return quality;
    }    
}
