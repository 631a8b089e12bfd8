/*
 * Helpers shared by the stock-list tests. They put items for the logged-in dealer on the server,
 * imitate the user's pull-to-refresh and swipe-to-delete gestures, and answer the sync question.
 * They also read the list's counter and row titles after forcing a layout pass. Items are stored
 * under the dealer id that login saved in preferences, so call these only after a login.
 */
package za.co.zalbezo.dealeredit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;

/**
 * Stock list support: server items, the user's pull and swipe gestures, and what the list shows.
 */
public abstract class StockAppTest extends AppTest {

    /** The storage permission as a user granted it earlier, so no Dexter prompt comes up. */
    protected static void grantStoragePermission() {
        // Granted before the app checks, so the permission check passes and no DexterActivity is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static int dealerId() {
        // Holds a value only after a login has stored the dealer id.
        return PreferenceHelper.getInstance().getDealerId();
    }

    /** A stock item of the logged-in dealer made elsewhere: "make|model|variant|category|regYear|price". */
    protected static String putServerItem(String channel, String description, boolean withPhoto) {
        // The pipe is escaped because split takes a regex. The description needs six non-empty
        // fields: split drops trailing empty strings, so fewer fields throw
        // ArrayIndexOutOfBoundsException. The variant field is stored under "derivative".
        String[] parts = description.split("\\|");
        Map<String, String> fields = new HashMap<>();
        String[] names = {"make", "model", "derivative", "category", "regYear", "price"};
        for (int i = 0; i < names.length; i++) {
            fields.put(names[i], parts[i]);
        }
        // With a photo, the JPEG is added to the server's media first and its reference is
        // attached to the new item.
        return withPhoto ? server.putStockItem(dealerId(), channel, fields, server.addMedia(jpeg()))
                : server.putStockItem(dealerId(), channel, fields);
    }

    protected static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8x8 bitmap compressed at quality 90 gives small but valid JPEG bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected static void waitForSync() {
        // Returns at once when no sync is under way, so it only waits for a sync that has already
        // begun.
        waitUntil("the sync to finish", () -> !DealerEditApplication.getAppState().isOngoingSync());
    }

    /**
     * Pulls the list down. Robolectric runs no view animation callbacks, so the end of the
     * spinner's animation, which tells the layout's listener, is delivered as the renderer would.
     */
    protected static void pullToRefresh(ListStockItemsActivity list) {
        ViewGroup swipeLayout = list.findViewById(R.id.list_stock_items_swipe_refresh);
        long time = SystemClock.uptimeMillis();
        // All events use x 100. The drag runs from y 10 through 60 to 500, a 490-px pull, which
        // takes the layout past its touch slop and into refreshing before the finger lifts.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 100, 500, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        // The spinner child is matched by its simple class name.
        for (int i = 0; i < swipeLayout.getChildCount(); i++) {
            View child = swipeLayout.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    // onAnimationEnd is protected on View, so it is looked up on View and made
                    // accessible. Invoking it on the child runs the child's own override.
                    Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
                    onAnimationEnd.setAccessible(true);
                    onAnimationEnd.invoke(child);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Swipes the row from right to left and taps the delete button it reveals. */
    protected static void swipeAndTapDelete(View row) {
        long time = SystemClock.uptimeMillis();
        // A 150-px leftward move, from x 300 to 150, in 50 ms with no MOVE events between.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 150, 20, 0));
        // A negative translationX means the row has slid left and uncovered the delete button.
        waitUntil("the delete button", () -> row.getTranslationX() < 0);
        row.findViewById(R.id.stock_list_item_delete_image_view).performClick();
    }

    /** Answers the question the app asks before syncing unsynced local items. */
    protected static void agreeToSync() {
        // The assertion fails if the latest dialog asks something other than the sync question.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sync_dialog_message),
                shadowOf(dialog).getMessage().toString());
        // The positive button is the user's yes, which lets the sync go on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static String header(ListStockItemsActivity list) {
        // For example "1 of 1 stock items".
        return ((TextView) list.findViewById(R.id.list_stock_items_counter_text_view)).getText().toString();
    }

    protected static List<View> rows(ListStockItemsActivity list) {
        return rows((RecyclerView) list.findViewById(R.id.list_stock_items_recycler_view));
    }

    /** The rows on screen, laid out as they are drawn. */
    protected static List<View> rows(RecyclerView recyclerView) {
        // Measured and laid out at an exact 480x2000 px so the RecyclerView creates its row views.
        // Only rows that fit in 2000 px are returned.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    protected static List<String> titles(ListStockItemsActivity list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.stock_list_item_title_text_view)).getText().toString());
        }
        return titles;
    }
}
