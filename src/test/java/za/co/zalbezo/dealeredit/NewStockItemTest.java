package za.co.zalbezo.dealeredit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Predicate;

import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectCategoryActivity;
import za.co.zalbezo.dealeredit.ui.activity.SelectMainCategoryActivity;
import za.co.zalbezo.dealeredit.ui.adapter.SelectCategoryAdapter;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;

/**
 * Reaches the edit form of a new stock item from the app's start, as a user does, and answers the
 * storage permission prompt that the app asks through Dexter.
 */
public abstract class NewStockItemTest extends AppTest {

    /**
     * Logs a new dealer in, grants the storage permission the list's sync asks for, waits for the
     * metadata refresh, then goes create button -> main category tile -> category row.
     */
    protected static EditStockItemActivity openNewItemForm(MainCategoryType mainCategory, String category) {
        ListStockItemsActivity list = loginAsNewDealer();
        answerStoragePermission();
        waitUntil("the category lists", () -> !DefaultStockMetadataService.getInstance()
                .getCategorySubcategories(mainCategory.getCategoryGroups()).isEmpty());

        list.findViewById(R.id.list_stock_items_create_button_layout).performClick();
        SelectMainCategoryActivity mainCategories = followTo(list, SelectMainCategoryActivity.class);
        ViewGroup tiles = mainCategories.findViewById(R.id.select_main_category_tiles_layout);
        int index = mainCategory.ordinal();
        ((ViewGroup) tiles.getChildAt(index / 2)).getChildAt(index % 2).performClick();

        SelectCategoryActivity categories = followTo(mainCategories, SelectCategoryActivity.class);
        RecyclerView rows = categories.findViewById(R.id.select_category_recycler_view);
        int position = 0;
        for (CategoryGroupWithCategory row : ((SelectCategoryAdapter) rows.getAdapter()).getData().keySet()) {
            if (row.getCategory().equals(category)) {
                break;
            }
            position++;
        }
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return followTo(categories, EditStockItemActivity.class);
    }

    /** Waits until the app starts an activity whose Intent matches, and returns that Intent. */
    protected static Intent nextStartedIntent(String what, Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && matches.test(intent)) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static Intent nextStartedIntent(Class<?> activityClass) {
        return nextStartedIntent(activityClass.getSimpleName(), intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activityClass.getName()));
    }

    /**
     * Runs the Dexter activity the app started; when it asks the system for the permission, the
     * user grants it.
     */
    protected static void answerStoragePermission() {
        Intent intent = nextStartedIntent(DexterActivity.class);
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        if (request != null) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
    }

}
