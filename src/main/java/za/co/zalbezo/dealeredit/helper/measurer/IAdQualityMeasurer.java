package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * Base interface for measuring AdQuality based on data quality
 */
public interface IAdQualityMeasurer {
    
    /**
     * Analyze the stockItem and returns the quality of an ad in certain range
     * (most likely [0, 100]).
     */
    int measure(StockItem stockItem);     
}
