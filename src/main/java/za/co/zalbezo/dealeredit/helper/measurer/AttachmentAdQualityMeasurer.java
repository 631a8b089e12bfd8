/*
 * Scores an Attachment stock item from the base condition and advert score plus weights for
 * photos, sub-category, make, model, axle count and keywords. No category weight is given, and the
 * sub-category weight is doubled to 20. The maximum is therefore still 20 + 80 = 100, and the
 * weights match TrailerAdQualityMeasurer.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * This class is about measuring ad quality for stockitems from Attachment
 * category group.
 */
public class AttachmentAdQualityMeasurer extends BaseAdQualityMeasurer {
    private static final int SUB_CATEGORY_WEIGHT = 20;
    private static final int MAIN_PHOTO_WEIGHT = 10;
    private static final int ADDITIONAL_PHOTOS_WEIGHT = 10;
    private static final int MAKE_WEIGHT = 10;
    private static final int MODEL_WEIGHT = 10;
    private static final int NUMBER_OF_AXLES_WEIGHT = 10;
    private static final int KEYWORDS_WEIGHT = 10;

    @Override
    public int measure(StockItem stockItem) {
        int quality = super.measure(stockItem);
        // One photo earns 10, and two or more earn 20.
        if (stockItem.getMediaReferences().size() > 0) {
            quality += MAIN_PHOTO_WEIGHT;
        }
        if (stockItem.getMediaReferences().size() > 1) {
            quality += ADDITIONAL_PHOTOS_WEIGHT;
        }
        // Worth 20 whether the sub-category is filled or the app state lists the category as
        // having no sub-categories.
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
