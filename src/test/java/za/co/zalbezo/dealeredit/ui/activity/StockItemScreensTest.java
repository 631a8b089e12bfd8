package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;

/**
 * Support for the stock item screen tests: logs a dealer in with the storage permission granted,
 * waits for the metadata refresh, and works the form's fields and sub-pages as a user would.
 */
public abstract class StockItemScreensTest extends AppTest {

    protected int dealerId;
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Logs a new dealer in, with the given item of theirs on the server (none when fields is null). */
    protected ListStockItemsActivity loginWithItem(String channel, Map<String, String> fields) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String username = newDealer();
        dealerId = Integer.parseInt(username.replaceAll("\\D", ""));
        if (fields != null) {
            server.putStockItem(dealerId, channel, fields);
        }
        LoginActivity login = startApp();
        typeCredentials(login, username, passwordOf(username));
        login.findViewById(R.id.login_login_button).performClick();
        ListStockItemsActivity list = followTo(login, ListStockItemsActivity.class);
        waitForMetadata();
        return list;
    }

    /** Waits until the background refresh has stored the lists the screens read. */
    protected static void waitForMetadata() {
        IStockMetadataService metadata = DefaultStockMetadataService.getInstance();
        waitUntil("the metadata refresh", () -> {
            for (CategoryGroupType group : CategoryGroupType.VALUES_CMT) {
                if (metadata.getMmv(group).isEmpty()
                        || metadata.getCategorySubcategories(Collections.singletonList(group)).isEmpty()) {
                    return false;
                }
            }
            return !metadata.getAutoSuggestKeywords().isEmpty();
        });
    }

    /** Taps the list's only row once the sync has shown it, and opens the item's form. */
    protected static EditStockItemActivity openTheItem(ListStockItemsActivity list) {
        RecyclerView rows = list.findViewById(R.id.list_stock_items_recycler_view);
        waitUntil("the item in the list", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        return followTo(list, EditStockItemActivity.class);
    }

    protected static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int quality(EditStockItemActivity edit) {
        return ReflectionHelpers.getField(edit.findViewById(R.id.edit_stock_item_ad_quality_bar), "adQualityPercent");
    }

    protected static String popupText(Activity activity, int popupId) {
        return ((EditText) activity.findViewById(popupId).findViewById(R.id.popup_input_view_edit_text)).getText().toString();
    }

    /** Opens the make, model or variant picker from the form and taps the value there. */
    protected static void pick(EditStockItemActivity edit, int popupId, String value) {
        edit.findViewById(popupId).findViewById(R.id.popup_input_view_edit_text).performClick();
        SelectMakeModelVariantActivity picker = followTo(edit, SelectMakeModelVariantActivity.class);
        ListView results = picker.findViewById(R.id.select_make_model_variant_search_results_list_view);
        for (int i = 0; i < results.getCount(); i++) {
            if (value.equals(results.getItemAtPosition(i))) {
                shadowOf(results).performItemClick(i);
            }
        }
        assertTrue(picker.isFinishing());
        waitUntil(value + " in the form", () -> value.equals(popupText(edit, popupId)));
    }

    /** Chooses a value from an input view's drop-down list. */
    protected static void select(Activity activity, int inputId, String value) {
        Spinner spinner = activity.findViewById(inputId).findViewById(R.id.input_view_input_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
        assertEquals(value, spinner.getSelectedItem());
    }

    protected static void type(Activity activity, int inputId, String text) {
        ((EditText) activity.findViewById(inputId).findViewById(R.id.input_view_input_edit_text)).setText(text);
    }

    protected static String typed(Activity activity, int inputId) {
        return ((EditText) activity.findViewById(inputId).findViewById(R.id.input_view_input_edit_text)).getText().toString();
    }

    /** Starts the page the activity has just started for a result. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> page) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(page.getName(), next.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, next.intent).setup().get();
        requests.put(activity, next.intent);
        return activity;
    }

    /** Taps the page's up button and hands its result back to the activity that started it. */
    protected void returnResult(Activity page, Activity to) {
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        shadowOf(to).receiveResult(requests.get(page), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }
}
