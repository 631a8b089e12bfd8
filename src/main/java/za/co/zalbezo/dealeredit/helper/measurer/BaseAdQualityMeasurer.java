/*
 * Supplies the score shared by every category measurer: up to 10 points from condition ratings and
 * up to 10 from advert pricing. Subclasses call it through super.measure before adding their own
 * field weights. The item must be non-null, which AdQualityManager checks before delegating.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.domain.StockItem;

/**
 * This is the base class about measuring ad quality for all stockitem category.
 * All other measurers must be extended from this
 */
class BaseAdQualityMeasurer implements IAdQualityMeasurer{
    private static final int RENTAL_PRICE_WEIGHT = 10;
    private static final int SALE_OR_TRADE_PRICE_WEIGHT = 10;
    private static final int PRICE_ON_ASKING_WEIGHT = 10;
    /**
     * Applied once per rated aspect, so five aspects give at most 10.
     */
    private static final int CONDITION_WEIGHT = 2;
    
    @Override
    public int measure(StockItem stockItem) {
        return measureConditionQuality(stockItem) + measureAdvertQuality(stockItem);
    }
    
    private int measureConditionQuality(StockItem stockItem) {
        int conditionQuality = 0;
        ConditionValues conditionValues = stockItem.getConditionValues();
        // Each aspect counts on its own; for example, rating only body and tyres gives 4.
        if (conditionValues != null) {
            if (conditionValues.getBody() != null) {
                conditionQuality += CONDITION_WEIGHT;
            }
            if (conditionValues.getInterior() != null) {
                conditionQuality += CONDITION_WEIGHT;
            }
            if (conditionValues.getTyres() != null) {
                conditionQuality += CONDITION_WEIGHT;    
            }
            if (conditionValues.getMechanical() != null) {
                conditionQuality += CONDITION_WEIGHT;
            }
            if (conditionValues.getOverall() != null) {
                conditionQuality += CONDITION_WEIGHT;
            }                        
        }
        return conditionQuality;        
    }
    
    private int measureAdvertQuality(StockItem stockItem) {
        int advertQuality = 0;
        Advert advert = stockItem.getAdvert();
        if (advert != null) {
            // The branches assign rather than add, so only one weight applies and the result is
            // either 0 or 10. Price on asking wins over any price fields.
            if (advert.isPriceOnAsking()) {
                advertQuality = PRICE_ON_ASKING_WEIGHT;
            } else {
                // A hire ad counts only its price, so a trade price alone gives 0 here. A sale ad
                // with only a trade price still earns 10.
                if (advert.isForHire()) {
                    if (advert.getPrice() != null) {
                        advertQuality = RENTAL_PRICE_WEIGHT;
                    }
                } else {
                    if (advert.getPrice() != null || advert.getTradePrice() != null) {
                        advertQuality = SALE_OR_TRADE_PRICE_WEIGHT;
                    }
                }                
            }
        }
        return advertQuality;
    }
}
