/*
 * Runs Robolectric tests of the login flow through the real screens against the test `server`:
 * credentials are typed and login is clicked, then each test follows the started activities to the
 * stock list or checks the error shown. The cases cover a fresh online login, wrong or refused
 * credentials, auto-login on the next start, logout from the drawer, offline login against the
 * stored account, a required upgrade and a storage permission refused for good. `logIn` and
 * `logOut` chain, so a test can start from a logged-in or a logged-out state. `waitForError` polls
 * the main thread until the expected message is shown.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;

public class LoginJobTest extends AppTest {

    /**
     * Account type under which the app stores dealer accounts in `AccountManager`; counting
     * accounts of this type shows whether a login was kept. The same package name appears in the
     * market and settings URIs asserted below.
     */
    private static final String ACCOUNT_TYPE = "za.co.zalbezo.dealeredit";

    @Test
    public void onlineLoginStoresTheAccountAndOpensTheStockList() {
        ListStockItemsActivity list = loginAsNewDealer();

        assertNotNull(list);
        // A brand-new dealer must end with exactly one stored account, not zero and not a
        // duplicate.
        assertEquals(1, AccountManager.get(list).getAccountsByType(ACCOUNT_TYPE).length);
        assertNotNull(PreferenceHelper.getInstance().getAccessKey());
        assertNotNull(PreferenceHelper.getInstance().getDealerId());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndEmptiesThePassword() {
        String username = newDealer();
        LoginActivity login = startApp();
        typeCredentials(login, username, "wrong");
        login.findViewById(R.id.login_login_button).performClick();

        waitForError(login, R.string.login_error_message_invalid_credentials);
        // After a failed attempt the password field is emptied. Its label and visibility icon are
        // then hidden as for an empty field, while the username validator icon stays shown.
        assertEquals("", text(login, R.id.login_password_edit_text));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_password_text_view).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_password_visibility_icon).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_username_validator_icon).getVisibility());
        // A refused login stores no account.
        assertEquals(0, AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE).length);

        // Typing a password again hides the message.
        typeCredentials(login, username, passwordOf(username));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_error_message_text_view).getVisibility());
    }

    @Test
    public void blockedAccountAndMissingChannelRightsAreRefused() {
        LoginActivity login = startApp();
        // The test expects the server to answer these two usernames with the blocked reply and the
        // missing-rights reply respectively, each shown by its own message.
        typeCredentials(login, "blocked", "blocked123");
        login.findViewById(R.id.login_login_button).performClick();
        waitForError(login, R.string.login_error_message_account_blocked);

        typeCredentials(login, "novans", "novans123");
        login.findViewById(R.id.login_login_button).performClick();
        waitForError(login, R.string.login_error_message_not_have_cmt_rights);

        // Neither refusal stores an account or starts another activity such as the stock list.
        assertEquals(0, AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE).length);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void autoLoginOnTheNextStart() {
        logIn(newDealer());

        // `logIn` left a stored account and auto-login on, so a freshly started login screen goes
        // on to the stock list without any typing.
        LoginActivity next = startApp();

        assertNotNull(followTo(next, ListStockItemsActivity.class));
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheLoginScreen() {
        String username = newDealer();
        ListStockItemsActivity list = logIn(username);

        LoginActivity login = logOut(list);

        // Logout turns auto-login off but keeps the account, which is why the username is still
        // filled in below.
        assertFalse(PreferenceHelper.getInstance().isAutoLogin());
        assertEquals(1, AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE).length);
        assertEquals(username, text(login, R.id.login_username_edit_text));
        // No auto-login: it would have filled in the stored password.
        assertEquals("", text(login, R.id.login_password_edit_text));
    }

    @Test
    public void offlineLoginChecksTheStoredAccount() {
        String username = newDealer();
        LoginActivity login = logOut(logIn(username));
        // With no active network the app sees itself as offline. The re-added account reuses the
        // dealer id taken from the username's digits (for example "d17" gives 17).
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The server would now answer "blocked": offline, only the stored account counts.
        server.addAccount(username, passwordOf(username), Integer.parseInt(username.replaceAll("\\D", "")), true);

        typeCredentials(login, username, "wrong");
        login.findViewById(R.id.login_login_button).performClick();
        // Offline, a wrong password is still refused, checked against the account stored at the
        // earlier online login.
        waitForError(login, R.string.login_error_message_invalid_credentials);

        typeCredentials(login, username, passwordOf(username));
        login.findViewById(R.id.login_login_button).performClick();
        // The right password gets through offline even though the server would now refuse this
        // dealer.
        assertNotNull(followTo(login, ListStockItemsActivity.class));
    }

    @Test
    public void requiredUpgradeShowsTheBlockingDialogAndHoldsSync() throws Exception {
        logIn(newDealer());
        // Storage is granted up front, so the permission step seen in the storage-refusal test
        // does not come between the login screen and the stock list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without an activity for market: links, the store intent asserted at the end could not be
        // resolved.
        installPlayStore();
        // A minimum version of 2 triggers the required-upgrade path. The `finally` block puts it
        // back to 1 so later tests on the same `server` log in normally.
        server.setMinimumAppVersion(2);
        try {
            LoginActivity login = startApp();
            waitUntil("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();

            // Auto-login goes on behind the dialog; the stock list shows it again and starts no sync.
            ListStockItemsActivity list = followTo(login, ListStockItemsActivity.class);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The stock list shows its own dialog instance rather than reusing the login screen's.
            assertNotSame(loginDialog, dialog);
            assertTrue(dialog.isShowing());
            // Not cancelable: the user cannot dismiss it and go on using the app.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(list.getString(R.string.app_upgrade_warning_message), shadowOf(dialog).getMessage().toString());
            // A sync would be running, or done and asked for again; held, neither.
            assertFalse(DealerEditApplication.getAppState().isOngoingSync());
            assertFalse(DealerEditApplication.getAppState().hasToSync());

            // The positive button opens the store. Other intents may have been started before it,
            // so the loop skips them until it finds an ACTION_VIEW; if none is found, `store` is
            // null and the test fails on `getData`.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(list).getNextStartedActivity();
            while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
                store = shadowOf(list).getNextStartedActivity();
            }
            assertEquals(Uri.parse("market://details?id=za.co.zalbezo.dealeredit"), store.getData());
        } finally {
            server.setMinimumAppVersion(1);
        }
    }

    @Test
    public void refusingStorageForGoodLogsOutAndTheLoginScreenOffersTheSettings() {
        ListStockItemsActivity list = logIn(newDealer());

        // The list's sync asks for storage through Dexter's screen; the user refuses for good.
        DexterActivity dexter = followTo(list, DexterActivity.class);
        // Dexter's screen records the permission request in its shadow. Answering it with DENIED
        // stands in for the user's refusal.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The refusal makes the stock list start the login screen again.
        LoginActivity login = followTo(list, LoginActivity.class);
        View decor = login.getWindow().getDecorView();
        // The snackbar is added to the decor view after the screen starts, so the test polls for
        // its action view instead of looking once.
        waitUntil("the settings snackbar", () -> decor.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(login.getString(R.string.permission_settings_denied_permanently_dialog_message),
                ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(PreferenceHelper.getInstance().isAutoLogin());

        decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:za.co.zalbezo.dealeredit"), settings.getData());
        // Opening the settings clears the permanently-denied flag.
        assertFalse(PreferenceHelper.getInstance().isPermissionDeniedPermanently());
    }

    /** The host's store app, which opens market: links. */
    private static void installPlayStore() {
        // Registers an activity with a VIEW filter carrying CATEGORY_DEFAULT and the market
        // scheme. An implicit `startActivity` only matches filters that include CATEGORY_DEFAULT,
        // so without that category the store intent would find nothing.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packageManager.addIntentFilterForActivity(store, filter);
    }

    /** Logs in through the login screen, which the stock list then covers (paused and stopped, as Android does). */
    private static ListStockItemsActivity logIn(String username) {
        // `setup()` takes the login screen through create, start and resume, so it is ready for
        // typing.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        typeCredentials(controller.get(), username, passwordOf(username));
        controller.get().findViewById(R.id.login_login_button).performClick();
        ListStockItemsActivity list = followTo(controller.get(), ListStockItemsActivity.class);
        controller.pause().stop();
        return list;
    }

    /** Opens the drawer with the toolbar's home button, taps "Log out" and opens the login screen started. */
    private static LoginActivity logOut(ListStockItemsActivity list) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The first `ImageButton` child of the toolbar is taken as the home button. `break` makes
        // sure only one button is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        // One second of main-looper time lets the drawer finish opening. The drawer shifts the
        // main content sideways, so a positive `translationX` shows it is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = list.findViewById(R.id.list_stock_items_main_content);
        assertTrue("drawer opened", content.getTranslationX() > 0);

        list.findViewById(R.id.custom_navigation_drawer_logout).performClick();
        LoginActivity login = followTo(list, LoginActivity.class);
        // Masking with both flags checks that both are set, whatever other flags the intent has. A
        // new, cleared task means the stock list cannot be reached with Back.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return login;
    }

    private static void waitForError(LoginActivity login, int message) {
        String expected = login.getString(message);
        // Both conditions must hold, because the text alone says nothing about whether the message
        // is visible.
        waitUntil("error '" + expected + "'", () -> expected.equals(text(login, R.id.login_error_message_text_view))
                && login.findViewById(R.id.login_error_message_text_view).getVisibility() == View.VISIBLE);
    }

    private static String text(LoginActivity login, int id) {
        // The id must name a `TextView` or a subclass such as an `EditText`, or the cast fails.
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
