/*
 * Logs a user in with the username and password typed into two fields. It takes an online path
 * when the network is connected and an offline path otherwise. Online, three asynchronous service
 * calls run in sequence: authenticate, get an access key, then fetch advertisers. Each observer is
 * given this command, each success callback starts the next call, and all three share one User.
 * After the last call the stored Android account is replaced, dealer id, access key and auto-login
 * are saved, and the stock list opens. Offline, the input is compared with the stored account, and
 * errors go through onErrorDuringLogin.
 */
package za.co.zalbezo.dealeredit.command;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.service.impl.DefaultAdvertiserService;
import za.co.zalbezo.dealeredit.service.impl.DefaultTokenService;
import za.co.zalbezo.dealeredit.service.impl.DefaultUserService;
import za.co.zalbezo.dealeredit.service.observer.IOnAccessKeyRequestResultListener;
import za.co.zalbezo.dealeredit.service.observer.IOnAdvertiserRequestResultListener;
import za.co.zalbezo.dealeredit.service.observer.IOnAuthenticationRequestResultListener;
import za.co.zalbezo.dealeredit.service.observer.IOnErrorDuringLoginListener;
import za.co.zalbezo.dealeredit.service.observer.impl.AuthenticationObserver;
import za.co.zalbezo.dealeredit.service.observer.impl.GetAccessKeyObserver;
import za.co.zalbezo.dealeredit.service.observer.impl.GetAllowedChannelsObserver;
import za.co.zalbezo.dealeredit.ui.activity.BaseAccountAuthenticatorActivity;
import za.co.zalbezo.dealeredit.ui.activity.ListStockItemsActivity;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

public final class LoginCommand implements
        ICommand,
        IOnErrorDuringLoginListener,
        IOnAccessKeyRequestResultListener,
        IOnAuthenticationRequestResultListener,
        IOnAdvertiserRequestResultListener {

    public static final String FAILURE_TYPE_USER_BLOCKED_EXCEPTION = "UserBlockedException";
    private static final String TAG = "LoginCommand";

    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    /**
     * Milliseconds passed to Vibrator.vibrate when a login error is shown.
     */
    private static final int VIBRATION_DURATION = 500;

    private static final String APP_KEY_DEALER_EDIT = "YOUR_APP_KEY";

    private final BaseAccountAuthenticatorActivity initiatorActivity;
    private final TextView errorMessageTextView;
    private final EditText usernameEditText;
    private final EditText passwordEditText;
    private final AccountManager accountManager;

    private LoginCommand(final LoginCommand.Builder builder) {
        initiatorActivity = builder.initiatorActivity;
        errorMessageTextView = builder.errorMessageTextView;
        usernameEditText = builder.usernameEditText;
        passwordEditText = builder.passwordEditText;
        // The constructor reads the account manager here, so the builder must be given an activity
        // before build(). Without one, this line throws a NullPointerException.
        accountManager = initiatorActivity.getAccountManager();
    }

    @Override
    public void execute() {
        // Stored credentials are checked only when there is no connection. A connected device
        // always goes through the full server chain.
        if (NetworkUtil.isConnected()) {
            loginOnline();
        } else {
            loginOffline();
        }
    }

    private void loginOnline() {
        // This User travels through all three service calls. onAdvertiserRequestSuccess later
        // reads its username and password to store the account.
        User user = new User();
        user.setUsername(usernameEditText.getText().toString());
        user.setPassword(passwordEditText.getText().toString());

        AuthenticationObserver authenticationObserver = new AuthenticationObserver(user, this);
        // Returns before the result arrives. The observer holds this command, and on success the
        // chain continues in onAuthenticationRequestSuccess.
        DefaultUserService.getInstance().authenticate(APP_KEY_DEALER_EDIT, user, authenticationObserver);
    }

    private void loginOffline() {
        final Account storedAccount = initiatorActivity.getAccount();
        // With no stored account there is nothing to compare offline. The service-failure message
        // is shown directly, without the vibration, password reset and auto-login change done by
        // onErrorDuringLogin.
        if (null == storedAccount) {
            //if registered account removed for this app, return to login
            errorMessageTextView.setVisibility(View.VISIBLE);
            errorMessageTextView.setText(initiatorActivity.getString(R.string.login_error_message_service_failure));
            return;
        }

        final String inputUsername = usernameEditText.getText().toString();
        final String inputPassword = passwordEditText.getText().toString();
        final boolean isCredentialsMatch = authenticateAccount(inputUsername, inputPassword, storedAccount);

        // Auto-login follows the outcome, so it is true only on a match. On a mismatch
        // onErrorDuringLogin sets it false again.
        PREF_HELPER.setAutoLogin(isCredentialsMatch);

        if (isCredentialsMatch) {
            navigateToStockList();
        } else {
            onErrorDuringLogin(initiatorActivity.getString(R.string.login_error_message_invalid_credentials));
        }
    }

    /**
     * Display login error message
     *
     * @param errorMessage The error message
     */
    @Override
    public void onErrorDuringLogin(final String errorMessage) {
        PREF_HELPER.setAutoLogin(false); // prevent auto-logins

        // Vibration gives feedback alongside the visible message.
        Vibrator vibrator = (Vibrator) initiatorActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATION_DURATION);

        errorMessageTextView.setText(errorMessage);
        errorMessageTextView.setVisibility(View.VISIBLE);

        // reset password field
        passwordEditText.setText("");
        // Hiding the dialog last leaves the fields editable for a retry, with the password already
        // cleared.
        DialogUtil.hideLoadingDialog(initiatorActivity.getFragmentManager());
    }

    @Override
    public void onAuthenticationRequestSuccess(User user) {
        // Second step: the authenticated User is passed on to request an access key.
        GetAccessKeyObserver accessKeyObserver = new GetAccessKeyObserver(user, this);
        DefaultTokenService.getInstance().getAccessKey(user, accessKeyObserver);
    }

    @Override
    public void onAccessKeyRequestSuccess(User user) {
        // Third step: advertisers are fetched for the User. Its dealer id and access key are then
        // read and saved in onAdvertiserRequestSuccess.
        GetAllowedChannelsObserver getAllowedChannelsObserver = new GetAllowedChannelsObserver(user, this);
        DefaultAdvertiserService.getInstance().getAdvertisersByDealerId(user, getAllowedChannelsObserver);
    }

    @Override
    public void onAdvertiserRequestSuccess(final User user) {
        // removeAccount blocks on AccountManager futures, so it runs in doInBackground.
        // onPostExecute runs on the UI thread only after removal has completed, so the old account
        // is gone before the new one is added. Preferences and navigation also happen on the UI
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                removeAccount();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                addAccount(user.getUsername(), user.getPassword());

                PREF_HELPER.setDealerId(user.getDealerId());
                PREF_HELPER.setAccessKey(user.getAccessKey());
                // Auto-login is enabled only after all three online steps have succeeded.
                PREF_HELPER.setAutoLogin(true);

                navigateToStockList();
            }
        }.execute();
    }

    private void navigateToStockList() {
        // This uses StartActivityCommand, not StartAndFinishActivityCommand, so the login activity
        // is not finished here. The fade transition and dialog hiding follow the start.
        new StartActivityCommand(initiatorActivity, new Intent(initiatorActivity, ListStockItemsActivity.class)).execute();
        initiatorActivity.overridePendingTransition(R.xml.set_activity_transition_fade_in, R.xml.set_activity_transition_fade_out);
        DialogUtil.hideLoadingDialog(initiatorActivity.getFragmentManager());
    }

    /*Using accountType as authToken type as well.*/
    private String getAccountType() {
        // For example, an intent with no "auth.token" extra yields "za.co.zalbezo.dealeredit".
        // This value becomes both the account type and the auth token in removeAccount.
        String authTokenType = initiatorActivity.getIntent().getStringExtra("auth.token");
        return authTokenType != null ? authTokenType : "za.co.zalbezo.dealeredit";
    }

    private void removeAccount() {
        // When no account is stored nothing is removed, and addAccount still runs afterwards.
        Account storedAccount = initiatorActivity.getAccount();
        if (storedAccount != null) {
            try {
                boolean accountRemoved;
                // API 22 and later use the overload that takes an Activity and returns a Bundle.
                // Older levels return a Boolean. getResult() blocks in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { //Check if API level is 22 or Greater
                    Bundle accountRemovedBundle = accountManager.removeAccount(storedAccount, initiatorActivity, null, null).getResult();
                    accountRemoved = accountRemovedBundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                } else { //API Level less than 22, This supported for compatibility
                    accountRemoved = accountManager.removeAccount(storedAccount, null, null).getResult();
                }

                // Only a confirmed removal is reported back. The extras carry the removed
                // account's name, with the account type used for both type and auth token.
                if (accountRemoved) {
                    String accountType = getAccountType();

                    final Intent accountRemovedIntent = new Intent();
                    accountRemovedIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, storedAccount.name);
                    accountRemovedIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                    accountRemovedIntent.putExtra(AccountManager.KEY_AUTHTOKEN, accountType);

                    // The same extras go to the authenticator result and to the activity's result
                    // with RESULT_OK.
                    initiatorActivity.setAccountAuthenticatorResult(accountRemovedIntent.getExtras());
                    initiatorActivity.setResult(Activity.RESULT_OK, accountRemovedIntent);
                }
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                // Failures are only logged, and login continues: addAccount still runs in
                // onPostExecute.
                LogUtil.e(TAG, "Removing account (" + storedAccount + ") failed!");
            }
        }
    }

    private void addAccount(String username, String password) {
        // The account is keyed by username and type. The password stored with it is what
        // authenticateAccount compares against on a later offline login.
        final Account account = new Account(username, getAccountType());

        if (!accountManager.addAccountExplicitly(account, password, null)) {
            // account already exists, so keep its stored password current
            accountManager.setPassword(account, password);
        }
    }

    /**
     * Check if supplied credentials match those in stored account
     */
    private boolean authenticateAccount(String inputUsername, String inputPassword, Account storedAccount) {
        // Both checks use case-sensitive equals. For example, input "Alice" against stored "alice"
        // returns false without reading the password. A null stored password never matches.
        boolean isCredentialsMatch = false;
        String storedAccountPassword;

        if (inputUsername.equals(storedAccount.name)) {
            storedAccountPassword = accountManager.getPassword(storedAccount);
            if (inputPassword.equals(storedAccountPassword)) {
                isCredentialsMatch = true;
            }
        }
        return isCredentialsMatch;
    }

    /**
     * The Builder Pattern - Effective Java 2nd Edition (Joshua Bloch) Item 2
     */
    public static final class Builder {

        /**
         * Every builder field defaults to null, and build() validates none of them.
         */
        private TextView errorMessageTextView;
        private EditText usernameEditText;
        private EditText passwordEditText;
        private BaseAccountAuthenticatorActivity initiatorActivity;

        public Builder withErrorMessageTextView(TextView errorMessageTextView) {
            this.errorMessageTextView = errorMessageTextView;
            return this;
        }

        public Builder withActivity(BaseAccountAuthenticatorActivity initiatorActivity) {
            this.initiatorActivity = initiatorActivity;
            return this;
        }

        public LoginCommand.Builder withUsernameEditText(EditText usernameEditText) {
            this.usernameEditText = usernameEditText;
            return this;
        }

        public LoginCommand.Builder withPasswordEditText(EditText passwordEditText) {
            this.passwordEditText = passwordEditText;
            return this;
        }

        /**
         * A missing activity fails in the constructor. Missing views fail only when execute() or
         * an error path first touches them.
         */
        public LoginCommand build() {
            return new LoginCommand(this);
        }
    }
}
