/*
 * Connects an activity to the Android account authenticator flow. onCreate takes the authenticator
 * response from the launching intent and reports that the request is continuing. A subclass stores
 * its outcome through setAccountAuthenticatorResult, and finish reports that outcome to the
 * response. The class also opts out of the base class's sync handling and looks up the stored
 * account of the app's type.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import za.co.zalbezo.dealeredit.helper.PreferenceHelper;

public abstract class BaseAccountAuthenticatorActivity extends BaseActivity {

    private AccountManager accountManager;
    private AccountAuthenticatorResponse accountAuthenticatorResponse;
    /**
     * Stays null until setAccountAuthenticatorResult is called, and finish treats null as a
     * cancellation.
     */
    private Bundle resultBundle;

    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected boolean supportSync() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }

        accountManager = AccountManager.get(this);
    }

    @Override
    public void finish() {
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so that a second finish call does not report to the response again.
            accountAuthenticatorResponse = null;
        }

        super.finish();
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * Only valid after onCreate, because accountManager is assigned there.
     */
    public Account getAccount() {
        Account[] accounts = accountManager.getAccountsByType("za.co.zalbezo.dealeredit");

        // Returns the first account only when an auto-login entry also exists in preferences; with
        // no accounts, or no such entry, the result is null.
        return accounts.length > 0 && PreferenceHelper.getInstance().containsAutoLogin() ? accounts[0] : null;
    }
}
