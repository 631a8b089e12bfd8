/*
 * Logs in as a new dealer against the stub server and waits until the scheduled tasks have
 * recorded keyword, MMV and stock metadata refreshes. It checks that every group's update times
 * match the server's, that the category screen lists the downloaded categories, and that the
 * metadata service answers lookups. It then raises the server's minimum app version and expects
 * the upgrade task to set the upgrade flag and show the warning dialog.
 */
package za.co.zalbezo.dealeredit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.StockAppTest;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.schedule.ScheduledTask;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectCategoryActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectMainCategoryActivity;

public class MetadataRefreshJobTest extends StockAppTest {

    /** The server's last-update time of every group's data (stubs/server/data/metadata.json). */
    private static final long SERVER_LAST_UPDATE = 1700000000000L;

    @Test
    public void scheduledTasksFillTheMetadataDatabaseThatTheCreateScreensShow() {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        ListStockItemsActivity list = loginAsNewDealer();
        // The tasks run in the background, so the test polls until the keyword time and both
        // AGRICULTURE times are set before checking every group.
        waitUntil("the scheduled refresh", () -> preferences.getLastExecutionDateUpdateAutoSuggestKeyword() > 0
                && preferences.getLastUpdateDateMmv(CategoryGroupType.AGRICULTURE) > 0
                && preferences.getLastUpdateDateStockMetadata(CategoryGroupType.AGRICULTURE) > 0);
        for (CategoryGroupType group : CategoryGroupType.VALUES_CMT) {
            // Both update times must equal what the server reported, not the time of the download.
            assertEquals(SERVER_LAST_UPDATE, preferences.getLastUpdateDateMmv(group));
            assertEquals(SERVER_LAST_UPDATE, preferences.getLastUpdateDateStockMetadata(group));
        }

        list.findViewById(R.id.list_stock_items_create_button_layout).performClick();
        SelectMainCategoryActivity mainCategories = followTo(list, SelectMainCategoryActivity.class);
        ViewGroup tiles = mainCategories.findViewById(R.id.select_main_category_tiles_layout);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
        SelectCategoryActivity categories = followTo(mainCategories, SelectCategoryActivity.class);
        List<String> shown = new ArrayList<>();
        for (View row : rows((RecyclerView) categories.findViewById(R.id.select_category_recycler_view))) {
            shown.add(((TextView) row.findViewById(R.id.category_selector_category_title)).getText().toString());
        }
        // Dropside, Pickup and Tautliner belong to TRUCK, LCV and TRAILER in
        // CreateStockItemJobTest's FORMS, so this tile lists categories from several groups. The
        // list shown is the failure message.
        assertTrue(shown.toString(), shown.contains("Dropside") && shown.contains("Pickup") && shown.contains("Tautliner"));

        IStockMetadataService metadata = DefaultStockMetadataService.getInstance();
        // getMmv nests make, then model, then a collection of variants.
        assertTrue(metadata.getMmv(CategoryGroupType.TRUCK).get("Isuzu").get("N-Series").contains("NPR 400"));
        assertTrue(metadata.getCommonStockMetadata(CategoryGroupType.LCV, StockMetadataListType.BODY_TYPE).contains("Double cab"));
        assertTrue(metadata.getAutoSuggestKeywords().contains("Low mileage"));

        // The daily upgrade check: the server now demands a newer version than this one.
        server.setMinimumAppVersion(Integer.MAX_VALUE);
        try {
            ScheduledTask.APPLICATION_UPGRADE.execute();
            // The flag is set after execute() returns, so the test waits for it before looking for
            // the dialog.
            waitUntil("the upgrade flag", () -> DealerEditApplication.getAppState().isUpgradeApplicationNeeded());
            assertEquals(categories.getString(R.string.app_upgrade_warning_message),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Runs even when an assertion fails, so the raised minimum never outlasts this test.
            server.setMinimumAppVersion(1);
        }
    }
}
