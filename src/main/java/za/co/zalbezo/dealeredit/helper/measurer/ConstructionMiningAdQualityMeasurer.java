/*
 * Scores a Construction and Mining stock item by adding eight ten-point checks to the base
 * condition and advert score. The checks cover category, photos, sub-category, make, model, axle
 * count and keywords. With all of them met and a full base score of 20, the result is 100, the
 * same scale as the Agriculture measurer.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * This class is about measuring ad quality for stockitems from Construction and Mining
 * category group.
 */
public class ConstructionMiningAdQualityMeasurer extends BaseAdQualityMeasurer {
    private static final int CATEGORY_WEIGHT = 10;
    private static final int SUB_CATEGORY_WEIGHT = 10;
    private static final int MAIN_PHOTO_WEIGHT = 10;
    private static final int ADDITIONAL_PHOTOS_WEIGHT = 10;
    private static final int MAKE_WEIGHT = 10;
    private static final int MODEL_WEIGHT = 10;
    private static final int NUMBER_OF_AXLES_WEIGHT = 10;
    private static final int KEYWORDS_WEIGHT = 10;

    @Override
    public int measure(StockItem stockItem) {
        int quality = super.measure(stockItem);
        if (TextUtil.isNotEmpty(stockItem.getCategory())) {
            quality += CATEGORY_WEIGHT;
        }
        // The first photo gives 10 and a second gives another 10, so three or more photos still
        // total 20.
        if (stockItem.getMediaReferences().size() > 0) {
            quality += MAIN_PHOTO_WEIGHT;
        }
        if (stockItem.getMediaReferences().size() > 1) {
            quality += ADDITIONAL_PHOTOS_WEIGHT;
        }
        // Credited when the sub-category is filled, or when the app state reports that the
        // category has no sub-categories. The app state is consulted only if the sub-category is
        // empty.
        if (TextUtil.isNotEmpty(stockItem.getSubCategory()) || DealerEditApplication.getAppState()
                .isCategoryWithoutSubcategories(stockItem.getCategoryGroup(), stockItem.getCategory())) {
            quality += SUB_CATEGORY_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getMake())) {
            quality += MAKE_WEIGHT;
        }
        if (TextUtil.isNotEmpty(stockItem.getModel())) {
            quality += MODEL_WEIGHT;
        }
        if (stockItem.getNumberOfAxles() != null) {
            quality += NUMBER_OF_AXLES_WEIGHT;
        }        
        if (!stockItem.getKeywords().isEmpty()) {
            quality += KEYWORDS_WEIGHT;
        }
        return quality;
    }    
}
