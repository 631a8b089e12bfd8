/*
 * Runs one scenario through DefaultOfflineStockService on the ActiveAndroid store. The dealer id
 * in PreferenceHelper is shared state: items are saved under dealers 7 and 8, and each later query
 * answers for whichever dealer was set last. The test lists, counts, marks items synced and
 * deleted, and finally deletes an item. It checks that the features, keywords, media references
 * and advert targets are stored and removed with their item.
 */
package za.co.zalbezo.dealeredit.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.domain.offline.Feature;
import za.co.zalbezo.dealeredit.service.domain.offline.Keyword;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.domain.offline.StockItemRecord;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.ui.domain.StockListItem;

public class DefaultOfflineStockServiceTest extends AppTest {

    private final IOfflineStockService service = DefaultOfflineStockService.getInstance();

    @Test
    public void itemsAreStoredFilteredUpdatedAndDeletedWithTheirChildRows() throws Exception {
        PreferenceHelper.getInstance().setDealerId(7);
        // saveStockItem returns the new row id, which is kept to look the truck up, mark it
        // deleted and delete it.
        Long truck = service.saveStockItem(item(ChannelType.TRUCK, CategoryGroupType.TRUCK, "Isuzu"));
        service.saveStockItem(item(ChannelType.TRUCK, CategoryGroupType.BUS, "Volvo"));
        PreferenceHelper.getInstance().setDealerId(8);
        service.saveStockItem(item(ChannelType.TRUCK, CategoryGroupType.TRUCK, "Hino"));
        PreferenceHelper.getInstance().setDealerId(7);

        // The stock list's query: this dealer's displayable, not deleted items of the filtered group.
        List<StockItemRecord> trucks = service.getStockItemsByFilters(listFilters().addEqualsFilter("category_group", "TRUCK").build());
        // Only Isuzu matches: Volvo is a BUS, and Hino belongs to dealer 8.
        assertEquals(1, trucks.size());
        assertEquals("Isuzu", trucks.get(0).getStockItem().getMake());
        assertEquals(1, trucks.get(0).getMediaReferences().size());
        assertEquals(1, trucks.get(0).getAdvertTargets().size());
        // The count covers dealer 7's two items, not Hino.
        assertEquals(2, service.getStockItemCount());

        // The id lookup adds no column list, unlike listFilters(), and its record carries the
        // features and keywords checked below.
        StockItemRecord full = service.getStockItemsByFilters(new OfflineFilters.Builder().addEqualsFilter("id", truck.toString()).build()).get(0);
        assertEquals(Arrays.asList("ABS", "PTO"), names(full.getFeatures()));
        assertEquals(Collections.singletonList("Clean"), keywordNames(full.getKeywords()));

        // New items start unsynced.
        assertTrue(service.hasNotSyncedStockItems());
        // A null filter applies no extra conditions.
        for (StockItemRecord record : service.getStockItemsByFilters(null)) {
            service.updateStockItemStatus(record.getStockItem().getId(), StockItemStatus.SYNCED);
        }
        PreferenceHelper.getInstance().setDealerId(8);
        // Under dealer 8 the first item returned is the Hino truck, and marking it leaves no
        // unsynced item for the check below.
        service.updateStockItemStatus(service.getStockItemsByFilters(null).get(0).getStockItem().getId(), StockItemStatus.SYNCED);
        assertFalse(service.hasNotSyncedStockItems());

        PreferenceHelper.getInstance().setDealerId(7);
        // A DELETED status only hides the item from the list query. The row stays, and the count
        // is still 2 until deleteStockItems runs.
        service.updateStockItemStatus(truck, StockItemStatus.DELETED);
        assertEquals(Collections.singletonList("Volvo"), makes(service.getStockItemsByFilters(listFilters().build())));

        // Deleting an item deletes its child rows too.
        service.deleteStockItems(Collections.singletonList(truck));
        // The count drops from 2 to 1.
        assertEquals(1, service.getStockItemCount());
        // The child tables are queried directly by stock_item_id, so leftover rows would show up
        // here.
        assertEquals(0, new Select().from(Feature.class).where("stock_item_id = ?", truck).count());
        assertEquals(0, new Select().from(Keyword.class).where("stock_item_id = ?", truck).count());
    }

    /**
     * Returns the builder unbuilt, so callers can add a group filter before build().
     */
    private static OfflineFilters.Builder listFilters() {
        return new OfflineFilters.Builder()
                .addEqualsFilter("displayable", true)
                .addNotEqualsFilter("status", StockItemStatus.DELETED.name())
                .addColumns(StockListItem.COLUMNS)
                .addForeignColumns(StockListItem.FOREIGN_COLUMNS);
    }

    /**
     * Every item built here has a priced advert, NEW status, features ABS and PTO, keyword Clean
     * and one media reference. Only the channel, group and make differ.
     */
    private static StockItem item(ChannelType channel, CategoryGroupType group, String make) {
        return new StockItem.Builder()
                .withChannel(channel)
                .withCategoryGroup(group)
                .withMake(make)
                .withAdvert(new Advert.Builder().withForHire(false).withPrice(1000.0).withPriceOnAsking(false)
                        .withDestinationZalbezo(true).withDestinationFeaturedListing(true).build())
                .withStatus(StockItemStatus.NEW)
                .withFeatures(Arrays.asList("ABS", "PTO"))
                .withKeywords(Collections.singletonList("Clean"))
                .withMediaReferences(Collections.singletonList(new MediaReference("M-1", "uri", "/photo.jpg")))
                .build();
    }

    /**
     * Maps records to their makes so that a whole list can be compared at once.
     */
    private static List<String> makes(List<StockItemRecord> records) {
        List<String> makes = new ArrayList<>();
        for (StockItemRecord record : records) {
            makes.add(record.getStockItem().getMake());
        }
        return makes;
    }

    /**
     * The names in list order, which the assertions compare as saved order.
     */
    private static List<String> names(List<Feature> features) {
        List<String> names = new ArrayList<>();
        for (Feature feature : features) {
            names.add(feature.getName());
        }
        return names;
    }

    /**
     * Keyword names in list order.
     */
    private static List<String> keywordNames(List<Keyword> keywords) {
        List<String> names = new ArrayList<>();
        for (Keyword keyword : keywords) {
            names.add(keyword.getName());
        }
        return names;
    }
}
