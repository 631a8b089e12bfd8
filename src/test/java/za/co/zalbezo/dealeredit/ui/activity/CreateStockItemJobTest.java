/*
 * Drives the create flow from the stock list: the create button, the main category tile, the
 * category row and then the edit form. One test saves an empty form for every entry in FORMS and
 * compares the toast that lists the missing fields. Two others fill in a tractor. Saved online,
 * the tractor's fields must reach the stub server; saved with no network, the item must stay
 * local. In both cases the list must show its title.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static java.util.Collections.singletonList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.ui.adapter.SelectCategoryAdapter;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;

public class CreateStockItemJobTest extends StockItemScreensTest {

    /** Per category group: a category of it, and the fields its empty form asks for on save. */
    private static final Object[][] FORMS = {
            {CategoryGroupType.TRUCK, "Dropside", "Sub-category", "Year", "Make", "Model", "Engine capacity", "Mileage",
                    "Transmission", "Axle configuration", "Sale price"},
            {CategoryGroupType.BUS, "Minibus", "Sub-category", "Enter a valid VIN or registration number", "Year",
                    "Make", "Model", "Variant", "Engine capacity", "Fuel type", "Mileage", "Drive", "Transmission", "Sale price"},
            {CategoryGroupType.LCV, "Pickup", "Sub-category", "Enter a valid VIN or registration number", "Year",
                    "Make", "Model", "Variant", "Engine capacity", "Fuel type", "Mileage", "Drive", "Transmission", "Sale price"},
            {CategoryGroupType.ATTACHMENT, "Bucket", "Make", "Model", "Sale price"},
            {CategoryGroupType.TRAILER, "Tautliner", "Sub-category", "Make", "Model", "Number of axles", "Sale price"},
            {CategoryGroupType.CONSTRUCTION_MINING, "Excavator", "Sub-category", "Make", "Model", "Sale price"},
            {CategoryGroupType.MATERIALS_HANDLING, "Forklift", "Sub-category", "Make", "Model", "Sale price"},
            {CategoryGroupType.AGRICULTURE, "Tractor", "Sub-category", "Make", "Model", "Sale price"}};

    @Test
    public void everyCategoryGroupOpensItsFormThatAsksForItsMandatoryFields() {
        ListStockItemsActivity list = loginWithItem(null, null);

        for (Object[] form : FORMS) {
            EditStockItemActivity edit = createNew(list, (CategoryGroupType) form[0], (String) form[1]);
            edit.findViewById(R.id.edit_stock_item_save_button).performClick();

            // The expected toast is the header followed by one label per line. For TRAILER that is
            // the header plus "\nSub-category\nMake\nModel\nNumber of axles\nSale price".
            StringBuilder missing = new StringBuilder(edit.getString(R.string.validation_missing_fields));
            for (int i = 2; i < form.length; i++) {
                missing.append('\n').append(form[i]);
            }
            // The group name is the failure message, so a failure shows which form differed.
            assertEquals(form[0].toString(), missing.toString(), ShadowToast.getTextOfLatestToast());
            // Closes the form before the next group's form is opened from the same list.
            edit.finish();
        }
    }

    @Test
    public void aNewItemIsSavedAndUploaded() {
        EditStockItemActivity edit = newTractor(loginWithItem(null, null));
        edit.findViewById(R.id.edit_stock_item_save_button).performClick();

        ListStockItemsActivity back = followTo(edit, ListStockItemsActivity.class);
        assertEquals(edit.getString(R.string.edit_stock_item_advert_save_success), ShadowToast.getTextOfLatestToast());
        List<String> ids = server.getStockItemIds(dealerId);
        assertEquals(1, ids.size());
        // The server stores the group by its display name, Agriculture, not by the enum constant.
        assertEquals(singletonList("Agriculture"), server.getStockItemValues(ids.get(0), "categoryGroup"));
        assertEquals(singletonList("Tractor"), server.getStockItemValues(ids.get(0), "category"));
        assertEquals(singletonList("4WD"), server.getStockItemValues(ids.get(0), "subCategory"));
        assertEquals(singletonList("6M"), server.getStockItemValues(ids.get(0), "model"));
        // isUsed arrives as "true" although the form never sets it.
        assertEquals(singletonList("true"), server.getStockItemValues(ids.get(0), "isUsed"));
        // The row title is the make and model joined by a space.
        assertEquals("John Deere 6M", onlyRowTitle(back));
    }

    @Test
    public void aNewItemSavedOfflineStaysInTheOfflineStore() {
        EditStockItemActivity edit = newTractor(loginWithItem(null, null));
        // With no active network the save must not upload.
        shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        edit.findViewById(R.id.edit_stock_item_save_button).performClick();

        ListStockItemsActivity back = followTo(edit, ListStockItemsActivity.class);
        assertEquals(edit.getString(R.string.edit_stock_item_advert_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("John Deere 6M", onlyRowTitle(back));
        // Nothing reached the server, so the item exists only in the offline store.
        assertEquals(0, server.getStockItemIds(dealerId).size());
    }

    /**
     * Fills exactly AGRICULTURE's mandatory fields from FORMS: sub-category, make, model and sale
     * price. Save therefore passes validation.
     */
    private static EditStockItemActivity newTractor(ListStockItemsActivity list) {
        EditStockItemActivity edit = createNew(list, CategoryGroupType.AGRICULTURE, "Tractor");
        select(edit, R.id.edit_stock_item_sub_category_input_view, "4WD");
        pick(edit, R.id.edit_stock_item_make_input_view, "John Deere");
        pick(edit, R.id.edit_stock_item_model_input_view, "6M");
        type(edit, R.id.edit_stock_item_sale_price_input_view, "750000");
        return edit;
    }

    private static String onlyRowTitle(ListStockItemsActivity list) {
        RecyclerView rows = list.findViewById(R.id.list_stock_items_recycler_view);
        // The list refreshes after the save, so the test waits until exactly one row is laid out.
        waitUntil("the new item in the list", () -> rows.getChildCount() == 1);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.stock_list_item_title_text_view)).getText().toString().trim();
    }

    /** The list's create button, the main category's tile and the category's row. */
    private static EditStockItemActivity createNew(ListStockItemsActivity list, CategoryGroupType group, String category) {
        // Takes the first MainCategoryType whose groups contain the group; the tiles follow the
        // enum order. If no type contains it, values()[tile] throws
        // ArrayIndexOutOfBoundsException.
        list.findViewById(R.id.list_stock_items_create_button_layout).performClick();
        SelectMainCategoryActivity mainCategories = followTo(list, SelectMainCategoryActivity.class);
        int tile = 0;
        while (!MainCategoryType.values()[tile].getCategoryGroups().contains(group)) {
            tile++;
        }
        // Tiles sit two to a row, so tile t is child t % 2 of row t / 2. For example, tile 3 is
        // the second child of row 1.
        ViewGroup tiles = mainCategories.findViewById(R.id.select_main_category_tiles_layout);
        ((ViewGroup) tiles.getChildAt(tile / 2)).getChildAt(tile % 2).performClick();

        SelectCategoryActivity categories = followTo(mainCategories, SelectCategoryActivity.class);
        RecyclerView rows = categories.findViewById(R.id.select_category_recycler_view);
        int position = 0;
        // Counts keys in the adapter data's iteration order, taken as row positions. If nothing
        // matches, position ends at the key count and the wait below times out.
        for (CategoryGroupWithCategory row : ((SelectCategoryAdapter) rows.getAdapter()).getData().keySet()) {
            if (row.equals(new CategoryGroupWithCategory(group, category))) {
                break;
            }
            position++;
        }
        // The lambda needs an effectively final copy, because position was changed in the loop.
        int row = position;
        // RecyclerView binds only visible rows. Without scrolling,
        // findViewHolderForAdapterPosition returns null for rows further down.
        rows.scrollToPosition(row);
        waitUntil("the row of " + category, () -> rows.findViewHolderForAdapterPosition(row) != null);
        View rowView = rows.findViewHolderForAdapterPosition(row).itemView;
        // Confirms the row shows the expected category before clicking it.
        assertEquals(category, ((TextView) rowView.findViewById(R.id.category_selector_category_title)).getText().toString());
        rowView.performClick();
        return followTo(categories, EditStockItemActivity.class);
    }
}
