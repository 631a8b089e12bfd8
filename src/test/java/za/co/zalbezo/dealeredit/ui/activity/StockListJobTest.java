/*
 * Runs the stock list screen end to end against the test server. Each test logs in a new dealer,
 * puts items on the server, pulls to refresh and waits for the sync, then works the list as a user
 * would. It covers the row contents, quick search, the filter and sort dialog and its saved
 * choices, the drawer's FAQ page, and swipe-to-delete both online and offline. Offline deletion is
 * checked in two stages: first the local mark, then the server delete made by the next sync.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.StockAppTest;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.adapter.ListStockItemsAdapter;
import za.co.zalbezo.dealeredit.ui.view.TextPicker;

public class StockListJobTest extends StockAppTest {

    /**
     * Pipe-separated items: the assertions read the first three parts as the row title, the fifth
     * as the year and the sixth as the price, so "250000" is shown as "R 250 000".
     */
    private static final String ISUZU = "Isuzu|N-Series|NPR 400|Dropside|2019|250000";
    private static final String HILUX = "Toyota|Hilux|2.8 GD-6 Legend|Pickup|2017|199000";
    private static final String VOLVO = "Volvo|FH|FH 440|Truck Tractor|2020|990000";

    /**
     * The first sync settles the new dealer's empty list before the items are put on the server;
     * the refresh and second sync then bring them in.
     */
    private static ListStockItemsActivity listWithServerItems(String... items) {
        grantStoragePermission();
        ListStockItemsActivity list = loginAsNewDealer();
        waitForSync();
        for (String item : items) {
            // Items whose string starts with "Toyota" go on the "Van" channel and all others on
            // "Truck"; the flag is true only for the item priced 250000, the one later expected to
            // show one image and a downloaded photo.
            putServerItem(item.startsWith("Toyota") ? "Van" : "Truck", item, item.equals(ISUZU));
        }
        pullToRefresh(list);
        waitForSync();
        return list;
    }

    @Test
    public void listShowsTheItemsAndQuickSearchNarrowsThem() {
        ListStockItemsActivity list = listWithServerItems(ISUZU, HILUX);

        assertEquals("2 of 2 stock items", header(list));
        // Row order is not fixed without a chosen sort, so the row is found by its title's
        // position.
        int position = titles(list).indexOf("Isuzu N-Series NPR 400");
        View isuzu = rows(list).get(position);
        assertEquals("2019", text(isuzu, R.id.stock_list_item_registration_year_text_view));
        assertEquals("R 250 000", text(isuzu, R.id.stock_list_item_price_text_view));
        assertEquals("1", text(isuzu, R.id.stock_list_item_number_of_images_text_view));
        // The channel icon is checked by the resource it was created from, which must be the truck
        // icon because this item was put on the "Truck" channel.
        assertEquals(R.drawable.icon_channel_truck_small, shadowOf(((ImageView) isuzu.findViewById(
                R.id.stock_list_item_channel_image_view)).getDrawable()).getCreatedFromResId());
        ImageView photo = isuzu.findViewById(R.id.stock_list_item_main_image_view);
        // The ad quality percentage is read from the adapter's item, not from the row's views.
        assertTrue(((ListStockItemsAdapter) ((RecyclerView) list.findViewById(R.id.list_stock_items_recycler_view))
                .getAdapter()).getItem(position).getAdQualityPercent() > 0);
        // The photo loads in the background, so the test waits until the view holds a
        // BitmapDrawable whose bitmap is 8 pixels wide instead of whatever it showed before the
        // download.
        waitUntil("the downloaded photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);

        // The lowercase query matches the model name; the header then counts shown items against
        // all items, "1 of 2".
        quickSearch(list, "hilux", "Toyota Hilux 2.8 GD-6 Legend");
        assertEquals("1 of 2 stock items", header(list));
        // A bare number matches the price, so quick search covers the price as well as the title.
        quickSearch(list, "250000", "Isuzu N-Series NPR 400");
    }

    @Test
    public void filterAndSortDialogOrdersAndNarrowsTheListAndIsRemembered() {
        ListStockItemsActivity list = listWithServerItems(ISUZU, HILUX, VOLVO);

        // PRICE_ASC over all channels gives 199000, 250000, 990000.
        chooseInFilterSortDialog(list, SortType.PRICE_ASC, CategoryGroupType.ALL);
        assertEquals(Arrays.asList("Toyota Hilux 2.8 GD-6 Legend", "Isuzu N-Series NPR 400", "Volvo FH FH 440"), titles(list));

        // The TRUCK filter drops the item put on the "Van" channel, and PRICE_DESC puts 990000
        // before 250000, leaving "2 of 3".
        chooseInFilterSortDialog(list, SortType.PRICE_DESC, CategoryGroupType.TRUCK);
        assertEquals(Arrays.asList("Volvo FH FH 440", "Isuzu N-Series NPR 400"), titles(list));
        assertEquals("2 of 3 stock items", header(list));
        assertEquals(R.drawable.icon_action_filter, shadowOf(((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_filter).getIcon()).getCreatedFromResId());
        // Both choices are saved in preferences as their enum ordinals.
        assertEquals(SortType.PRICE_DESC.ordinal(), PreferenceHelper.getInstance().getSelectedStockListSort());
        assertEquals(CategoryGroupType.TRUCK.ordinal(), PreferenceHelper.getInstance().getSelectedStockListFilter());

        // A pause and resume makes the screen load and sync again; the same order afterwards shows
        // that the saved sort and filter are applied again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitForSync();
        assertEquals(Arrays.asList("Volvo FH FH 440", "Isuzu N-Series NPR 400"), titles(list));
    }

    @Test
    public void faqOpensFromTheDrawerAndExpandsATopic() {
        grantStoragePermission();
        ListStockItemsActivity list = loginAsNewDealer();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which includes its navigation button,
        // so the drawer opens before its FAQ entry is tapped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        list.findViewById(R.id.custom_navigation_drawer_faq).performClick();

        FaqActivity faq = followTo(list, FaqActivity.class);
        ExpandableListView topics = faq.findViewById(R.id.faq_page_expendable_list_view);
        // Clicking flat position 0 expands the first topic.
        topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
        assertTrue(topics.isGroupExpanded(0));
        String answer = faq.getResources().getStringArray(R.array.faq_answers)[0];
        // Once the first topic is expanded, flat position 1 is its child, which is the answer to
        // that topic.
        TextView answerView = (TextView) topics.getAdapter().getView(1, null, topics);
        // The answers are stored as HTML, so they are compared as rendered plain text.
        assertEquals(Html.fromHtml(answer).toString(), answerView.getText().toString());
    }

    @Test
    public void swipedItemIsDeletedLocallyAndOnTheServerOnceConfirmed() {
        ListStockItemsActivity list = listWithServerItems(ISUZU, HILUX);
        // Narrowing the list to one row makes row 0 the item to be deleted.
        quickSearch(list, "isuzu", "Isuzu N-Series NPR 400");

        swipeAndTapDelete(rows(list).get(0));
        // The delete only happens after the confirmation dialog's positive button is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The other item stays on the server, so there is one id left; the header reads "0 of 1"
        // because the quick search still hides that item.
        waitUntil("the delete", () -> server.getStockItemIds(dealerId()).size() == 1 && rows(list).isEmpty());
        assertEquals("0 of 1 stock items", header(list));
    }

    @Test
    public void itemDeletedOfflineIsMarkedAndDeletedOnTheServerByTheNextSync() throws Exception {
        ListStockItemsActivity list = listWithServerItems(HILUX);
        // A null active network makes the device look offline; the real network info is kept so it
        // can be restored later.
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        swipeAndTapDelete(rows(list).get(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the row to go", () -> rows(list).isEmpty());
        assertEquals("0 of 0 stock items", header(list));
        // While offline the item is only removed from the list: the server still has it, and the
        // offline store marks it as not yet synced.
        assertEquals(1, server.getStockItemIds(dealerId()).size());
        assertTrue(DefaultOfflineStockService.getInstance().hasNotSyncedStockItems());

        // Restoring the network, then pausing and resuming, lets the sync that follows send the
        // pending delete to the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        agreeToSync();
        waitForSync();
        assertTrue(server.getStockItemIds(dealerId()).isEmpty());
        assertTrue(!DefaultOfflineStockService.getInstance().hasNotSyncedStockItems());
    }

    /**
     * The pickers are set by enum ordinal, so their value order must follow the declaration order
     * of SortType and CategoryGroupType.
     */
    private static void chooseInFilterSortDialog(ListStockItemsActivity list, SortType sort, CategoryGroupType filter) {
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        // The dialog opened by the filter action is taken as the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextPicker) dialog.findViewById(R.id.sort_picker)).setValue(sort.ordinal());
        ((TextPicker) dialog.findViewById(R.id.filter_picker)).setValue(filter.ordinal());
        dialog.findViewById(R.id.done_button).performClick();
    }

    /**
     * Expands the toolbar's SearchView, types the query into its text field, and waits until
     * exactly one row with the given title remains.
     */
    private static void quickSearch(ListStockItemsActivity list, String query, String shownTitle) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_quick_search).getActionView();
        search.findViewById(R.id.search_button).performClick();
        ((EditText) search.findViewById(R.id.search_src_text)).setText(query);
        waitUntil("the quick search", () -> titles(list).equals(Collections.singletonList(shownTitle)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
