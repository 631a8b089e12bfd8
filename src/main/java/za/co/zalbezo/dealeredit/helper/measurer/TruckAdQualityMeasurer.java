/*
 * Scores a Truck stock item by adding eleven field checks to the base condition and advert score.
 * Weights vary by field: the main photo earns 5 but additional photos earn 10. Sub-category, year,
 * make and keywords earn 10, and the other five checks earn 5. They sum to 80, or 100 with a full
 * base of 20. Unlike the Bus and LCV measurers, there is no VIN, variant or fuel-type check.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * This class is about measuring ad quality for stockitems from Truck category
 * group.
 */
public class TruckAdQualityMeasurer extends BaseAdQualityMeasurer {
    private static final int SUB_CATEGORY_WEIGHT = 10;
    private static final int MAIN_PHOTO_WEIGHT = 5;
    private static final int ADDITIONAL_PHOTOS_WEIGHT = 10;
    private static final int MAKE_WEIGHT = 10;
    private static final int MODEL_WEIGHT = 5;
    private static final int YEAR_WEIGHT = 10;
    private static final int MILEAGE_WEIGHT = 5;
    private static final int ENGINE_CAPACITY_WEIGHT = 5;
    private static final int AXEL_DRIVE_WEIGHT = 5;
    private static final int TRANSMISSION_WEIGHT = 5;    
    private static final int KEYWORDS_WEIGHT = 10;

    @Override
    public int measure(StockItem stockItem) {
        int quality = super.measure(stockItem);
        // The main-photo and additional-photo weights differ here: one photo gives 5, and two or
        // more give 15.
        if (stockItem.getMediaReferences().size() > 0) {
            quality += MAIN_PHOTO_WEIGHT;
        }
        if (stockItem.getMediaReferences().size() > 1) {
            quality += ADDITIONAL_PHOTOS_WEIGHT;
        }
        // Earns 10 when the sub-category is filled, or when the app state reports the category has
        // none; the lookup runs only for an empty sub-category.
        if (TextUtil.isNotEmpty(stockItem.getSubCategory()) || DealerEditApplication.getAppState()
                .isCategoryWithoutSubcategories(stockItem.getCategoryGroup(), stockItem.getCategory())) {
            quality += SUB_CATEGORY_WEIGHT;
        }
        // Either year is enough, and both together still add only 10.
        if (stockItem.getRegistrationYear() != null || stockItem.getManufactureYear() != null) {
            quality += YEAR_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getMake())) {
            quality += MAKE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getModel())) {
            quality += MODEL_WEIGHT;
        }
        // Requires the mileage object and its value, so a wrapper holding null scores 0. Engine
        // capacity is tested the same way.
        if (stockItem.getMileage() != null && stockItem.getMileage().getValue() != null){
            quality += MILEAGE_WEIGHT;
        }
        if (stockItem.getEngineCapacity() != null && stockItem.getEngineCapacity().getValue() != null) {
            quality += ENGINE_CAPACITY_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getAxelDrive())) {
            quality += AXEL_DRIVE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getTransmission())) {
            quality += TRANSMISSION_WEIGHT;
        }        
        // A non-empty keyword collection earns the full 10, whatever its size.
        if (!stockItem.getKeywords().isEmpty()) {
            quality += KEYWORDS_WEIGHT;
        }        
        return quality;
    }    
}
