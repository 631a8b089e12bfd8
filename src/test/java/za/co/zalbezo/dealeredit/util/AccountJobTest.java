package za.co.zalbezo.dealeredit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.ui.activity.LoginActivity;

/**
 * Adding an account in the system's account settings: the system finds the app's authenticator
 * service, binds it and asks it, through its binder, to add an account of the app's type.
 */
public class AccountJobTest extends AppTest {

    private static final String ACCOUNT_TYPE = "za.co.zalbezo.dealeredit";

    @Test
    public void addingAnAccountInTheSettingsOpensTheLoginScreen() throws Exception {
        Response response = new Response();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, addAccount(response)).setup().get();
        assertTrue(response.continued);

        String username = newDealer();
        typeCredentials(login, username, passwordOf(username));
        login.findViewById(R.id.login_login_button).performClick();

        followTo(login, ListStockItemsActivity.class);
        assertEquals(username, AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE)[0].name);
    }

    @Test
    public void leavingTheLoginScreenCancelsTheRequest() throws Exception {
        Response response = new Response();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, addAccount(response)).setup().get();

        // Back with no field focused leaves the screen. Robolectric's Activity.onBackPressed marks it
        // finished without calling finish(), so finish() is called here, as Android's would.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        login.finish();

        assertEquals(AccountManager.ERROR_CODE_CANCELED, response.errorCode);
    }

    /** What the system does for AccountManager.addAccount; returns the Intent the settings start. */
    private static Intent addAccount(Response response) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager()
                .queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(ACCOUNT_TYPE, accountTypeOf(service, app.getPackageManager()));

        bind.setClassName(service.packageName, service.name);
        IBinder binder = Robolectric.buildService(AuthenticationService.class, bind).create().get().onBind(bind);
        // The caller is the system, which holds this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, ACCOUNT_TYPE, null, null, new Bundle());

        Intent intent = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The account type in the authenticator's meta-data, read as the system's services cache does. */
    private static String accountTypeOf(ServiceInfo service, PackageManager packageManager) throws Exception {
        XmlResourceParser parser = service.loadXmlMetaData(packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME);
        while (parser.next() != XmlResourceParser.START_TAG) {
            // skip to the account-authenticator element
        }
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
    }

    /** The system's side of an authenticator request. */
    private static final class Response extends IAccountAuthenticatorResponse.Stub {
        Bundle result;
        boolean continued;
        int errorCode;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
            continued = true;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }
}
