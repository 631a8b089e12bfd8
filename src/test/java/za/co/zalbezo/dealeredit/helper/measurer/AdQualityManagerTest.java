/*
 * Tests AdQualityManager.measure. For every group in VALUES_CMT, a fully described item must score
 * 100 and one with only its group set must score 0. An item with no group scores 0 even with a
 * make. priceScore isolates what an Advert adds by measuring the same trailer with and without it.
 */
package za.co.zalbezo.dealeredit.helper.measurer;

import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

import org.junit.Test;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;

public class AdQualityManagerTest extends AppTest {

    private static final AdQualityManager MANAGER = AdQualityManager.getInstance();

    @Test
    public void everyCategoryGroupScoresAFullyDescribedItem100AndABareOne0() {
        for (CategoryGroupType group : CategoryGroupType.VALUES_CMT) {
            StockItem full = StockItem.builder().withCategoryGroup(group).withCategory("Tipper").withSubCategory("Steel")
                    .withVin("ABCDEFGH123456789").withManufactureYear(2018).withMake("Isuzu").withModel("N-Series")
                    .withVariant("NPR 400").withMileage("km", 1000).withEngineCapacity("l", 5.2).withFuelType("Diesel")
                    .withTransmissionDrive("2WD").withTransmission("Manual").withAxelDrive("4x2").withNumberOfAxles(2)
                    .withKeywords(singletonList("Clean"))
                    .withMediaReferences(asList(new MediaReference(null, null, "1.jpg"), new MediaReference(null, null, "2.jpg")))
                    .withConditionValues(new ConditionValues.Builder().withBody(1).withInterior(2).withTyres(3)
                            .withMechanical(4).withOverall(5).build())
                    .withAdvert(Advert.builder().withPrice(250000.0).build()).build();

            assertEquals(group.name(), 100, MANAGER.measure(full));
            // The bare item has nothing but its group, so the group alone earns no points.
            assertEquals(group.name(), 0, MANAGER.measure(StockItem.builder().withCategoryGroup(group).build()));
        }
        // A make without a category group still scores 0.
        assertEquals(0, MANAGER.measure(StockItem.builder().withMake("Isuzu").build()));
    }

    @Test
    public void onePriceScoresOnceAndAnAdvertForHireNeedsItsOwnPrice() {
        // Price on asking counts as a price even though a price is also given.
        assertEquals(10, priceScore(Advert.builder().withPriceOnAsking(true).withPrice(1000.0).build()));
        // A sale price and a trade price together give 10, not 20, so the price counts once.
        assertEquals(10, priceScore(Advert.builder().withPrice(250000.0).withTradePrice(200000.0).build()));
        assertEquals(10, priceScore(Advert.builder().withTradePrice(200000.0).build()));
        // For hire with its own price scores.
        assertEquals(10, priceScore(Advert.builder().withForHire(true).withPrice(500.0).build()));
        // For hire with only a trade price scores 0, because a trade price alone does not count
        // for hire.
        assertEquals(0, priceScore(Advert.builder().withForHire(true).withTradePrice(200000.0).build()));
    }

    private static int priceScore(Advert advert) {
        StockItem.Builder trailer = StockItem.builder().withCategoryGroup(CategoryGroupType.TRAILER).withMake("Afrit");
        // Both measurements start from a trailer of make Afrit, one with the advert and one with
        // none, so the difference is only the advert's points. For example, 10 means the price
        // rule was met.
        return MANAGER.measure(trailer.withAdvert(advert).build()) - MANAGER.measure(trailer.withAdvert(null).build());
    }
}
