/*
 * Scores an ad by finding the measurer registered for the stock item's category group and
 * delegating to it. The map of measurers is filled once, in the private constructor, and is only
 * read after that. Callers get the single instance through getInstance. A null item, a null group,
 * or a group with no entry in the map scores 0.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import java.util.HashMap;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * This class is responsible for measuring quality of an ad.
 * The measurer is chosen based on the category group for which the
 * measurement is taken
 */
public final class AdQualityManager {
    private static final int DEFAULT_AD_QUALITY_MEASURE = 0;
    /**
     * Holds one measurer per category group. A group with no entry here falls through to
     * DEFAULT_AD_QUALITY_MEASURE.
     */
    private final Map<CategoryGroupType, IAdQualityMeasurer> measurers = new HashMap<>();
    
    private AdQualityManager() {
        measurers.put(CategoryGroupType.TRUCK, new TruckAdQualityMeasurer());
        measurers.put(CategoryGroupType.BUS, new BusAdQualityMeasurer());
        measurers.put(CategoryGroupType.LCV, new LcvAdQualityMeasurer());
        measurers.put(CategoryGroupType.TRAILER, new TrailerAdQualityMeasurer());
        measurers.put(CategoryGroupType.ATTACHMENT, new AttachmentAdQualityMeasurer());
        measurers.put(CategoryGroupType.CONSTRUCTION_MINING, new ConstructionMiningAdQualityMeasurer());
        measurers.put(CategoryGroupType.MATERIALS_HANDLING, new MaterialsHandlingAdQualityMeasurer());
        measurers.put(CategoryGroupType.AGRICULTURE, new AgricultureAdQualityMeasurer());
    }
    
    /**
     * Nulls are screened here, so the measurers reached through this path always receive an item
     * with a category group.
     */
    public int measure(StockItem stockItem) {
        if (stockItem == null || stockItem.getCategoryGroup() == null) {
            return DEFAULT_AD_QUALITY_MEASURE;
        }
        IAdQualityMeasurer measurer = measurers.get(stockItem.getCategoryGroup());
        return measurer != null ? measurer.measure(stockItem) : DEFAULT_AD_QUALITY_MEASURE;
    }
    
    public static AdQualityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private static final class InstanceHolder {
        /**
         * Created when the holder class is initialized, which happens on the first getInstance
         * call. The JVM runs that initialization once, so every caller shares one fully built map.
         */
        private static final AdQualityManager INSTANCE = new AdQualityManager();
    }
}
