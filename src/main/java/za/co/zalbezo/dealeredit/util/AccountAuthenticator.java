/*
 * Answers the Android account manager for the app's account type. Adding an account, confirming
 * credentials, getting an auth token and updating credentials all return a bundle that holds an
 * intent for LoginActivity. The account manager then shows the login screen instead of getting a
 * result directly. Editing properties is not supported, no token label is given, and every feature
 * query answers false.
 */
package za.co.zalbezo.dealeredit.util;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import za.co.zalbezo.dealeredit.ui.activity.LoginActivity;

/**
 * Authenticator of the app's accounts. Every request that needs the user's credentials opens the
 * login screen, which creates the account (see LoginCommand).
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used only to build the explicit LoginActivity intent.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Callers asking to edit account properties get an UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The requested token type and features are ignored; only the account type reaches the
        // login screen.
        return createLoginIntentBundle(response, accountType);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return createLoginIntentBundle(response, account.type);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No token is returned from here, so every token request goes through the login screen,
        // even for an existing account.
        return createLoginIntentBundle(response, account.type);
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return createLoginIntentBundle(response, account.type);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // No feature is supported: any feature list, even an empty one, gets false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * LoginActivity reports back through the response and takes the account type from
     * "auth.token" (the account type is the auth token type as well).
     */
    private Bundle createLoginIntentBundle(AccountAuthenticatorResponse response, String accountType) {
        Intent intent = new Intent(context, LoginActivity.class);
        // LoginActivity uses this response to send its result back to whoever called the account
        // manager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("auth.token", accountType);

        Bundle bundle = new Bundle();
        // Under KEY_INTENT, the account manager starts this intent for the user instead of
        // treating the bundle as a final result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
