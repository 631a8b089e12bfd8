/*
 * Scores a Light Commercials stock item by adding fourteen field checks to the base condition and
 * advert score. Twelve checks weigh 5, and VIN-or-registration and keywords weigh 10. Together
 * they sum to 80, reaching 100 with a full base of 20. The logic and weights are the same as in
 * BusAdQualityMeasurer.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * This class is about measuring ad quality for stockitems from Light Commercials
 * category group.
 */
public class LcvAdQualityMeasurer extends BaseAdQualityMeasurer {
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
        // A single photo gives 5, and two or more give 10.
        if (stockItem.getMediaReferences().size() > 0) {
            quality += MAIN_PHOTO_WEIGHT;
        }
        if (stockItem.getMediaReferences().size() > 1) {
            quality += ADDITIONAL_PHOTOS_WEIGHT;
        }
        // Earned either by a filled sub-category or by a category the app state lists as having no
        // sub-categories. The second test only runs when the first fails.
        if (TextUtil.isNotEmpty(stockItem.getSubCategory()) || DealerEditApplication.getAppState()
                .isCategoryWithoutSubcategories(stockItem.getCategoryGroup(), stockItem.getCategory())) {
            quality += SUB_CATEGORY_WEIGHT;
        }
        // A VIN or a registration number suffices; both together still add 10 once.
        if (TextUtil.isNotEmpty(stockItem.getVin()) || TextUtil.isNotEmpty(stockItem.getRegistrationNumber())) {
            quality += VIN_OR_REGISTRATION_NUMBER_WEIGHT;
        }
        // Registration year or manufacture year earns 5, never 10.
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
        // Needs both the mileage object and its value, so an empty wrapper scores 0. The engine
        // capacity check uses the same two-level test.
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
        // Any keyword at all earns the full 10, however many keywords there are.
        if (!stockItem.getKeywords().isEmpty()) {
            quality += KEYWORDS_WEIGHT;
        }
        return quality;
    }
}
