/*
 * Drives the edit form against the stub server, through helpers such as loginWithItem,
 * openTheItem, pick, type, select and returnResult. It covers editing a listed item: validation
 * and scrolling, the quality score, the unsaved-changes dialog, and the sub-pages handing values
 * back. It also covers LCV features looked up by spec after the VIN dialog, and a parcel round
 * trip of an empty item. The features and keywords pages are also started alone with hand-built
 * intents, and their result intents are checked.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.domain.StockItem;

public class EditStockItemJobTest extends StockItemScreensTest {

    @Test
    public void anItemFromTheListIsEditedValidatedAndSaved() {
        // fields() takes alternating server field names and values for the item in the list.
        EditStockItemActivity edit = openTheItem(loginWithItem("Truck", fields("category", "Dropside", "make", "Isuzu",
                "manufactureYear", "2018", "price", "250000.0")));
        assertEquals("Isuzu", popupText(edit, R.id.edit_stock_item_make_input_view));
        assertEquals(30, quality(edit));

        // Save marks the missing mandatory fields, lists them and scrolls to the first one.
        edit.findViewById(R.id.edit_stock_item_save_button).performClick();
        // These are TRUCK's mandatory labels from CreateStockItemJobTest's FORMS, in order, minus
        // Year, Make and Sale price, which the item already has.
        assertEquals(edit.getString(R.string.validation_missing_fields) + "\nSub-category\nModel\nEngine capacity"
                + "\nMileage\nTransmission\nAxle configuration", ShadowToast.getTextOfLatestToast());
        View subCategory = edit.findViewById(R.id.edit_stock_item_sub_category_input_view);
        assertEquals(View.VISIBLE, subCategory.findViewById(R.id.input_view_error_message_text_view).getVisibility());
        ScrollView scrollView = edit.findViewById(R.id.edit_stock_item_scroll_view);
        // Lets the smooth scroll started by save run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll(); // as the next frame drawn after the smooth scroll does
        // The sub-category field now sits at the top of the scroll view, so the form scrolled to
        // the first missing field.
        assertEquals(topInWindow(scrollView), topInWindow(subCategory));

        pick(edit, R.id.edit_stock_item_model_input_view, "N-Series");
        pick(edit, R.id.edit_stock_item_variant_input_view, "NPR 400");
        // Model and variant raise the score from 30 to 35.
        assertEquals(35, quality(edit));

        // Leaving with unsaved changes asks first; "No" stays on the form.
        edit.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.edit_stock_item_unsaved_changes_message), shadowOf(leave).getMessage().toString());
        // The negative button closes only the dialog, so the form does not finish.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());

        select(edit, R.id.edit_stock_item_sub_category_input_view, "Steel");
        type(edit, R.id.edit_stock_item_engine_capacity_input_view, "5.2");
        type(edit, R.id.edit_stock_item_mileage_input_view, "120000");
        select(edit, R.id.edit_stock_item_transmission_input_view, "Manual");
        select(edit, R.id.edit_stock_item_axel_drive_input_view, "4x2");
        // The five remaining mandatory fields take the score to 65, and save now passes.
        assertEquals(65, quality(edit));
        edit.findViewById(R.id.edit_stock_item_save_button).performClick();

        followTo(edit, ListStockItemsActivity.class);
        assertEquals(edit.getString(R.string.edit_stock_item_advert_save_success), ShadowToast.getTextOfLatestToast());
        // This dealer has only the one item.
        String id = server.getStockItemIds(dealerId).get(0);
        // The server uses its own field names: the variant is saved as derivative and the axle
        // setting as axleConfig.
        assertEquals(singletonList("NPR 400"), server.getStockItemValues(id, "derivative"));
        assertEquals(singletonList("Steel"), server.getStockItemValues(id, "subCategory"));
        assertEquals(singletonList("5.2"), server.getStockItemValues(id, "engineCapacityValue"));
        assertEquals(singletonList("120000"), server.getStockItemValues(id, "mileageValue"));
        assertEquals(singletonList("4x2"), server.getStockItemValues(id, "axleConfig"));
    }

    @Test
    public void anItemHandedToTheFormKeepsItsMissingDatesMissing() {
        Parcel parcel = Parcel.obtain();
        StockItem.builder().build().writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);

        StockItem handedOver = StockItem.CREATOR.createFromParcel(parcel);

        // The dates the empty item never had must read back as null, not as some value.
        assertNull(handedOver.getCreatedDate());
        assertNull(handedOver.getLastRwcDate());
    }

    @Test
    public void subPagesHandTheirValuesToTheFormAndTheyAreSaved() {
        ListStockItemsActivity list = loginWithItem("Truck", fields("category", "Tipper", "make", "Volvo", "model", "FH",
                "derivative", "FH 440", "manufactureYear", "2018", "mileageUnit", "km", "mileageValue", "300000",
                "engineCapacityUnit", "l", "engineCapacityValue", "12.8", "transmissionType", "Manual", "axleConfig", "6x4",
                "descriptionText", "Well kept", "price", "950000.0"));
        EditStockItemActivity edit = openTheItem(list);
        // This item already fills every TRUCK mandatory field, and scores 65 as at the end of the
        // first test.
        assertEquals(65, quality(edit));

        edit.findViewById(R.id.edit_stock_item_dimensions_view).performClick();
        DimensionsPageActivity dimensions = openForResult(edit, DimensionsPageActivity.class);
        type(dimensions, R.id.edit_stock_item_external_length_input_view, "8500");
        returnResult(dimensions, edit);

        edit.findViewById(R.id.edit_stock_item_condition_view).performClick();
        ConditionPageActivity conditions = openForResult(edit, ConditionPageActivity.class);
        ExpandableListView conditionGroups = conditions.findViewById(R.id.condition_page_expendable_listview);
        conditionGroups.expandGroup(0);
        idle();
        // Clicks the fourth child of the first group, which reaches the server as conditionBody 4.
        shadowOf(conditionGroups).performItemClick(conditionGroups.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(0, 3)));
        returnResult(conditions, edit);
        // The dimension and condition bring the score from 65 to 67.
        assertEquals(67, quality(edit));

        edit.findViewById(R.id.edit_stock_item_feature_view).performClick();
        SimpleAdditionalFeaturesActivity features = openForResult(edit, SimpleAdditionalFeaturesActivity.class);
        View pto = row(features.findViewById(R.id.features_page_list_view), R.id.features_list_label, "PTO");
        pto.findViewById(R.id.features_list_checkbox).performClick();
        // Marking PTO for seller comments appends ", PTO" to the item's description, "Well kept".
        pto.findViewById(R.id.features_list_use_in_seller_comments_label).performClick();
        returnResult(features, edit);
        assertEquals("Well kept, PTO", typed(edit, R.id.edit_stock_item_seller_comments_input_view));

        edit.findViewById(R.id.edit_stock_item_keywords_input_view).findViewById(R.id.popup_input_view_edit_text).performClick();
        SelectKeywordsActivity keywords = openForResult(edit, SelectKeywordsActivity.class);
        ListView keywordRows = keywords.findViewById(R.id.select_keywords_list_view);
        // Checks every row whose text is one of the two keywords, wherever the list puts them.
        for (int i = 0; i < keywordRows.getCount(); i++) {
            if (asList("One owner", "Warranty").contains(keywordRows.getItemAtPosition(i))) {
                shadowOf(keywordRows).performItemClick(i);
            }
        }
        returnResult(keywords, edit);
        assertEquals("2 keywords selected", popupText(edit, R.id.edit_stock_item_keywords_input_view));
        // The features and keywords bring the score from 67 to 77.
        assertEquals(77, quality(edit));

        edit.findViewById(R.id.edit_stock_item_save_button).performClick();
        followTo(edit, ListStockItemsActivity.class);
        String id = server.getStockItemIds(dealerId).get(0);
        // The length typed as 8500 reaches the server as a decimal, 8500.0.
        assertEquals(singletonList("8500.0"), server.getStockItemValues(id, "externalLengthValue"));
        assertEquals(singletonList("4"), server.getStockItemValues(id, "conditionBody"));
        assertEquals(singletonList("PTO"), server.getStockItemValues(id, "features"));
        assertEquals(singletonList("Well kept, PTO"), server.getStockItemValues(id, "descriptionText"));
        assertEquals(asList("One owner", "Warranty"), server.getStockItemValues(id, "keywords"));
    }

    @Test
    public void lcvFeaturesAreLookedUpByTheVehicleSpec() {
        EditStockItemActivity edit = openTheItem(loginWithItem("Van", fields("category", "Panel Van", "make", "Toyota",
                "model", "Hilux", "derivative", "2.8 GD-6 Legend", "manufactureYear", "2019", "serialNumber", "ABCDEFGH123456789",
                "mileageUnit", "km", "mileageValue", "80000", "engineCapacityUnit", "l", "engineCapacityValue", "2.8",
                "fuelType", "Diesel", "transmissionDriveType", "4WD", "transmissionType", "Automatic", "price", "450000.0")));
        // Opening this item shows the VIN scan dialog, and manual entry closes it. The features
        // section appears only after the spec lookup finishes, hence the wait.
        DialogFragment scanVin = (DialogFragment) edit.getFragmentManager().findFragmentByTag("TAG_SCAN_VIN_DIALOG");
        scanVin.getDialog().findViewById(R.id.edit_stock_item_manual_entry_button).performClick();
        View featuresSection = edit.findViewById(R.id.edit_stock_item_feature_view);
        waitUntil("the features of the spec", () -> featuresSection.getVisibility() == View.VISIBLE);

        featuresSection.performClick();
        GroupedAdditionalFeaturesActivity features = openForResult(edit, GroupedAdditionalFeaturesActivity.class);
        ExpandableListView groups = features.findViewById(R.id.features_page_expendable_list_view);
        // Expands every group so that row() can find children in any of them.
        for (int group = 0; group < groups.getExpandableListAdapter().getGroupCount(); group++) {
            groups.expandGroup(group);
        }
        CheckBox abs = row(groups, R.id.features_list_child_label, "ABS").findViewById(R.id.features_list_child_checkbox);
        // ABS comes from the spec, so it is checked and cannot be unchecked.
        assertTrue(abs.isChecked());
        assertFalse(abs.isEnabled());
        row(groups, R.id.features_list_child_label, "Tow bar").findViewById(R.id.features_list_child_checkbox).performClick();
        returnResult(features, edit);

        edit.findViewById(R.id.edit_stock_item_save_button).performClick();
        followTo(edit, ListStockItemsActivity.class);
        String id = server.getStockItemIds(dealerId).get(0);
        // The spec's features are saved along with the added Tow bar.
        assertEquals(asList("ABS", "Airbags", "Air conditioning", "Bluetooth", "Tow bar"), server.getStockItemValues(id, "features"));
    }

    @Test
    public void sellerCommentsFollowTheFeaturesMarkedForThem() {
        Map<String, List<Feature>> specFeatures = new LinkedHashMap<>();
        specFeatures.put("Comfort", asList(new Feature("Air conditioning", true), new Feature("Bluetooth", false)));
        specFeatures.put("Exterior", singletonList(new Feature("Tow bar", false)));
        // The page reads its features from the app state, so they are set before the activity is
        // built.
        DealerEditApplication.getAppState().setCurrentItemFeatures(specFeatures);
        // Bluetooth arrives selected and already named in the seller comments, while Air
        // conditioning is built with true and is not in the selected list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupedAdditionalFeaturesActivity.class)
                .putStringArrayListExtra("PARCELABLE_STOCK_ITEM_FEATURES", new ArrayList<>(singletonList("Bluetooth")))
                .putExtra("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS", "Low mileage, Bluetooth");
        GroupedAdditionalFeaturesActivity page = Robolectric.buildActivity(GroupedAdditionalFeaturesActivity.class, intent).setup().get();
        ExpandableListView groups = page.findViewById(R.id.features_page_expendable_list_view);
        groups.expandGroup(0);
        groups.expandGroup(1);

        View bluetooth = row(groups, R.id.features_list_child_label, "Bluetooth");
        TextView bluetoothComments = bluetooth.findViewById(R.id.features_list_child_use_in_seller_comments_label);
        // Because Bluetooth is already in the comments, its label offers to remove it.
        assertEquals(page.getString(R.string.features_remove_from_sellers_comments), bluetoothComments.getText().toString());
        bluetooth.findViewById(R.id.features_list_child_checkbox).performClick();
        View towBar = row(groups, R.id.features_list_child_label, "Tow bar");
        towBar.findViewById(R.id.features_list_child_checkbox).performClick();
        towBar.findViewById(R.id.features_list_child_use_in_seller_comments_label).performClick();
        // The home button finishes the page with its result intent.
        shadowOf(page).clickMenuItem(android.R.id.home);

        Intent result = shadowOf(page).getResultIntent();
        // Unchecking Bluetooth takes it out of "Low mileage, Bluetooth", and marking Tow bar
        // appends it. That gives "Low mileage, Tow bar".
        assertEquals("Low mileage, Tow bar", result.getStringExtra("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS"));
        // Air conditioning is returned although the intent never selected it.
        assertEquals(asList("Air conditioning", "Tow bar"), result.getStringArrayListExtra("PARCELABLE_STOCK_ITEM_FEATURES"));
    }

    @Test
    public void keywordsPageListsTheItemsKeywordsCheckedBeforeTheSuggestionsAndReturnsTheChecked() {
        // The suggestions come from downloaded metadata, so the test waits for it first.
        waitForMetadata();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectKeywordsActivity.class)
                .putStringArrayListExtra("PARCELABLE_STOCK_ITEM_KEYWORDS", new ArrayList<>(asList("Warranty", "Towbar fitted")))
                .putExtra("PARCELABLE_CATEGORY", "Tipper")
                .putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) CategoryGroupType.TRUCK);
        SelectKeywordsActivity page = Robolectric.buildActivity(SelectKeywordsActivity.class, intent).setup().get();

        ListView rows = page.findViewById(R.id.select_keywords_list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((String) rows.getItemAtPosition(i));
        }
        // The item's keywords come first in their given order, then the suggestions. Towbar fitted
        // is listed although it is not among the suggestions.
        assertEquals(asList("Warranty", "Towbar fitted", "Clean", "One owner", "Full service history", "Low mileage",
                "Finance available"), shown);
        assertTrue(rows.isItemChecked(0) && rows.isItemChecked(1) && !rows.isItemChecked(2));
        // Clicking row 0 unchecks Warranty and clicking row 2 checks Clean. The result keeps the
        // list order: Towbar fitted, then Clean.
        shadowOf(rows).performItemClick(0);
        shadowOf(rows).performItemClick(2);
        shadowOf(page).clickMenuItem(android.R.id.home);

        assertEquals(asList("Towbar fitted", "Clean"), shadowOf(page).getResultIntent().getStringArrayListExtra("PARCELABLE_STOCK_ITEM_KEYWORDS"));
    }

    /**
     * Returns the view's y position in the window, so the scroll view and a field inside it can be
     * compared.
     */
    private static int topInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** The list row whose label shows the text. */
    private static View row(ListView list, int labelId, String text) {
        // Runs pending layout first, because getChildCount covers only rows that are laid out.
        idle();
        // Searches only attached children, so a row scrolled out of view fails with the
        // AssertionError below. contentEquals compares the label's CharSequence with the text as
        // characters.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(labelId);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text);
    }
}
