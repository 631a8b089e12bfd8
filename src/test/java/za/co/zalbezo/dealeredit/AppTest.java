package za.co.zalbezo.dealeredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.karumi.dexter.Dexter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.activity.LoginActivity;
import za.co.zalbezo.dealeredit.util.PreferenceUtil;

/**
 * Runs the app as Android would (DealerEditApplication, then the launcher activity) against the
 * stand-in server, which is started once and reached through the dealeredit.server.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger NEXT_DEALER_ID = new AtomicInteger(9000);

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("dealeredit.server.url", "http://127.0.0.1:" + server.start(0));
        }
    }

    /**
     * Each test is a new process: drop what PreferenceUtil and Dexter keep statically from the last
     * test's application, set Dexter up again as DealerEditApplication does, and give the host an
     * empty media store.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "prefs", null);
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "prefsEditor", null);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        MediaStoreProvider.IMAGES.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The host's media store: image rows of the files a test puts in the gallery. It has indexed
     * nothing else, so a delete matches no rows (Robolectric's own fake throws there).
     */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<File> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File image : IMAGES) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Images.Media.DATA, image.getAbsolutePath());
                row.add(MediaStore.Images.Media.DISPLAY_NAME, image.getName());
                row.add(MediaStore.Images.Media._ID, IMAGES.indexOf(image) + 1);
                row.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The app's start: the launcher activity, created, started and resumed. */
    protected static LoginActivity startApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** A new dealer account on the server, with all channel rights; returns its username. */
    protected static String newDealer() {
        int dealerId = NEXT_DEALER_ID.incrementAndGet();
        String username = "dealer" + dealerId + "@example.com";
        server.addAccount(username, "secret" + dealerId, dealerId, false);
        return username;
    }

    protected static String passwordOf(String username) {
        return "secret" + username.replaceAll("\\D", "");
    }

    protected static void typeCredentials(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit_text)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
    }

    /** Waits until the activity starts another activity of the given class, and starts it. */
    protected static <T extends Activity> T followTo(Activity from, Class<T> target) {
        Intent[] next = new Intent[1];
        waitUntil(target.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(target.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(target, next[0]).setup().get();
    }

    /** Logs a new dealer in through the login screen and opens the stock list. */
    protected static ListStockItemsActivity loginAsNewDealer() {
        String username = newDealer();
        LoginActivity login = startApp();
        typeCredentials(login, username, passwordOf(username));
        login.findViewById(R.id.login_login_button).performClick();
        ListStockItemsActivity list = followTo(login, ListStockItemsActivity.class);
        assertNotNull(list);
        assertEquals(RuntimeEnvironment.getApplication(), DealerEditApplication.getAppContext());
        return list;
    }
}
