/*
 * Checks the comparator that StockListItemComparatorDelegator picks for each SortType on three
 * items: prices 250000, 199000 and 990000, with price on asking set only on the last one; ad
 * quality 40, 80 and 10; and updated times 2000, 3000 and 1000. The make order is alphabetical in
 * the order the items are listed.
 */
package za.co.zalbezo.dealeredit.ui.adapter.comparator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

/** The orders of the stock list's sort choices. */
public class StockListSortOrderTest extends AppTest {

    @Test
    public void everySortChoiceOrdersTheListAndPriceOnAskingComesAfterPricesBothWays() {
        StockListItem isuzu = item("Isuzu", 250000.0, false, 40, 2000L);
        StockListItem toyota = item("Toyota", 199000.0, false, 80, 3000L);
        StockListItem volvo = item("Volvo", 990000.0, true, 10, 1000L);

        assertOrder(SortType.ALPHA_ASC, isuzu, toyota, volvo);
        assertOrder(SortType.ALPHA_DESC, volvo, toyota, isuzu);
        // The price-on-asking item comes last in both price orders even though its price is the
        // highest, so PRICE_DESC gives 250000, 199000 and then that item.
        assertOrder(SortType.PRICE_ASC, toyota, isuzu, volvo);
        assertOrder(SortType.PRICE_DESC, isuzu, toyota, volvo);
        assertOrder(SortType.AD_QUALITY_ASC, volvo, isuzu, toyota);
        assertOrder(SortType.AD_QUALITY_DESC, toyota, isuzu, volvo);
        assertOrder(SortType.DATE_MODIFIED_ASC, volvo, isuzu, toyota);
        assertOrder(SortType.DATE_MODIFIED_DESC, toyota, isuzu, volvo);
    }

    private static void assertOrder(SortType sortType, StockListItem... expected) {
        // Sorting starts from the expected order reversed, so an input that is already sorted
        // cannot pass by accident.
        List<StockListItem> items = new ArrayList<>(Arrays.asList(expected));
        Collections.reverse(items);
        Collections.sort(items, new StockListItemComparatorDelegator(sortType));
        // The sort type's name is the failure message, so a failing assertion shows which choice
        // broke.
        assertEquals(sortType.name(), Arrays.asList(expected), items);
    }

    /**
     * Incremented for every item, so each item built by the test gets a distinct local primary
     * key.
     */
    private static long nextKey;

    private static StockListItem item(String make, double price, boolean priceOnAsking, int adQuality, long updated) {
        return new StockListItem(StockItem.builder().withLocalPrimaryKey(++nextKey).withMake(make)
                .withCategoryGroup(CategoryGroupType.TRUCK).withAdQuality(adQuality).withUpdatedDate(new Date(updated))
                .withAdvert(Advert.builder().withPrice(price).withPriceOnAsking(priceOnAsking).build()).build());
    }
}
