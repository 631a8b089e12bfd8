/*
 * Shows the sign-in screen: each resume restores the saved username, clears the password, and then
 * either offers a snackbar link to the app's settings page (when a permanent permission denial is
 * recorded) or runs an automatic login with the stored account password. Login is delegated to a
 * LoginCommand built around this activity, the error view and both fields; the login button and
 * auto-login both execute one. Text watchers keep the field labels, username validator icon,
 * password visibility icon and over-length tint in step with the input. Focus listeners track
 * which field is focused, shifting the layout and letting back clear focus before leaving.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandWrapper;
import za.co.zalbezo.dealeredit.command.LoginCommand;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.task.UpgradeApplicationTask;
import za.co.zalbezo.dealeredit.ui.helper.BaseTextWatcher;
import za.co.zalbezo.dealeredit.ui.view.BackAwareEditText;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.DialogUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class LoginActivity extends BaseAccountAuthenticatorActivity {

    // Account credentials max length
    private static final int INPUT_FIELD_MAX_LENGTH = 50;

    /**
     * Field ids passed to FocusChangeListener and then to setHasFocus to choose which focus flag
     * to update.
     */
    private static final int INPUT_FIELD_USERNAME = 0;
    private static final int INPUT_FIELD_PASSWORD = 1;

    // Only used when the user is not logged in automatically
    private static final int ANIMATION_DURATION = 1000;

    /**
     * Delay in milliseconds after which the indefinite permission snackbar is dismissed by a
     * posted Runnable.
     */
    private static final int SNACKBAR_CUSTOM_DURATION = 4000; // 4 seconds

    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();

    /**
     * Written only by setHasFocus; if either is true, onBackPressed clears focus instead of
     * leaving, and setHasFocus shifts the views up.
     */
    private boolean usernameFieldHasFocus;
    private boolean passwordFieldHasFocus;

    private ImageView backgroundImage;
    private View backgroundDropShadowLayout;
    private ImageView logo;
    private TextView errorTextView;
    private BackAwareEditText usernameEditText;
    private ImageView usernameValidatorIcon;
    private BackAwareEditText passwordEditText;
    private ImageView passwordVisibilityIcon;
    private Button loginButton;
    private View inputFieldsLayout;
    private View inputFieldsCoverLayout;

    /**
     * Toggled by the visibility icon, which passes the current value to updatePasswordVisibility
     * and then flips it, so the first tap passes true.
     */
    private boolean needToMakePasswordVisible = true;

    /**
     * Both fields route a keyboard back press to onBackPressed, which moves focus off a focused
     * field before any default back handling.
     */
    private final BackAwareEditText.IOnBackPressedListener backPressedListener = new BackAwareEditText.IOnBackPressedListener() {

        @Override
        public void onImeBack(final BackAwareEditText ctrl) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window is set up before any
        // content view exists.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        backgroundImage = findViewById(R.id.login_logo_background);
        backgroundDropShadowLayout = findViewById(R.id.logo_background_drop_shadow);
        inputFieldsLayout = findViewById(R.id.login_input_fields_layout);
        inputFieldsCoverLayout = findViewById(R.id.login_input_fields_cover_layout);
        logo = findViewById(R.id.login_logo);
        errorTextView = findViewById(R.id.login_error_message_text_view);
        usernameEditText = findViewById(R.id.login_username_edit_text);
        usernameValidatorIcon = findViewById(R.id.login_username_validator_icon);
        passwordEditText = findViewById(R.id.login_password_edit_text);
        passwordVisibilityIcon = findViewById(R.id.login_password_visibility_icon);
        loginButton = findViewById(R.id.login_login_button);

        // Must follow the findViewById calls, since every listener wired there uses these view
        // fields.
        wireUpEventHandlers();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        // A zero duration lets the intro animation jump to its end state when auto-login will run
        // in onResume; otherwise it lasts twice ANIMATION_DURATION in total.
        animateViews((PREF_HELPER.isAutoLogin() && getAccount() != null) ? 0 : ANIMATION_DURATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume, not just on first creation.
        new UpgradeApplicationTask().execute();
        // The username comes back from the value onPause saved; the password is blanked on each
        // resume, so only handleAutoLogin refills it, from the account.
        usernameEditText.setText(PREF_HELPER.getLoginUsername());
        passwordEditText.setText("");

        // A recorded permanent denial takes priority and skips auto-login for this resume.
        if (PREF_HELPER.isPermissionDeniedPermanently()) {
            handlePermissionDeniedPermanently();
        } else {
            handleAutoLogin();
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the next onResume can restore whatever was typed.
        PREF_HELPER.setLoginUsername(usernameEditText.getText().toString());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Requesting focus on the container makes the focused field lose focus, which fires its
        // FocusChangeListener and reverses the layout shift.
        if (usernameFieldHasFocus || passwordFieldHasFocus) {
            // Clear focus from input fields
            inputFieldsLayout.requestFocus();
        } else {
            // Default behaviour
            super.onBackPressed();
        }
    }

    private void handlePermissionDeniedPermanently() {
        // LENGTH_INDEFINITE is used with a manual dismiss below, which gives a custom 4-second
        // display.
        final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),
                R.string.permission_settings_denied_permanently_dialog_message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_settings_button_title, new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        final Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The flag is cleared before opening settings, so the next onResume takes
                        // the auto-login path unless the flag is set again.
                        PREF_HELPER.setPermissionDeniedPermanently(false);
                        startActivity(appSettingsIntent);
                    }
                });
        snackbar.show();

        // The Handler is created on the thread that runs onResume, so the dismiss runs there after
        // the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                snackbar.dismiss();
            }
        }, SNACKBAR_CUSTOM_DURATION);
    }

    private void handleAutoLogin() {
        final Account account = getAccount();

        // Auto-login needs both a stored account and the preference; either one missing leaves the
        // form for manual entry.
        if (account != null && PREF_HELPER.isAutoLogin()) {
            DialogUtil.showLoadingDialog(getFragmentManager());
            // The stored password is placed in the field because the command is built around the
            // two edit texts, not around raw values.
            passwordEditText.setText(getAccountManager().getPassword(account));
            buildLoginCommand().execute();
        }
    }

    private void wireUpEventHandlers() {
        // Each field gets two watchers: one refreshes the whole UI state, the other only tints the
        // field when it reaches the length limit.
        usernameEditText.addTextChangedListener(credentialTextWatcher());
        usernameEditText.addTextChangedListener(textLengthWatcher(usernameEditText));

        passwordEditText.addTextChangedListener(credentialTextWatcher());
        passwordEditText.addTextChangedListener(textLengthWatcher(passwordEditText));

        passwordVisibilityIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                updatePasswordVisibility(needToMakePasswordVisible);
                needToMakePasswordVisible = !needToMakePasswordVisible;
            }
        });

        usernameEditText.setOnFocusChangeListener(new FocusChangeListener(INPUT_FIELD_USERNAME));
        passwordEditText.setOnFocusChangeListener(new FocusChangeListener(INPUT_FIELD_PASSWORD));

        usernameEditText.setBackPressedListener(backPressedListener);
        passwordEditText.setBackPressedListener(backPressedListener);

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Every editor action is reported as handled; only DONE also hides the keyboard
                // and clears focus through onBackPressed.
                boolean result = true;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    onBackPressed();
                }

                return result;
            }
        });

        // This command is built once, here; each auto-login builds a fresh one.
        loginButton.setOnClickListener(CommandWrapper.onClick(buildLoginCommand()));
    }

    private LoginCommand buildLoginCommand() {
        return new LoginCommand.Builder().withActivity(this)
                .withErrorMessageTextView(errorTextView)
                .withUsernameEditText(usernameEditText)
                .withPasswordEditText(passwordEditText).build();
    }

    /**
     * The background fades in while the input fields move up by the top margin and then to a
     * centred position; the logo fade and the button slide start together after the fields finish.
     * With 1000 ms, each field phase lasts 500 ms and the logo and button last 1000 ms, giving
     * 2000 ms in total; with 0, all of it ends at once.
     */
    private void animateViews(final int animationDuration) {
        final ObjectAnimator backgroundImageAnimator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0f, 1f);
        backgroundImageAnimator.setDuration(animationDuration);

        final ObjectAnimator inputFieldsAnimatorPhase1 = ObjectAnimator.ofFloat(inputFieldsLayout, "translationY",
                -getResources().getDimensionPixelSize(R.dimen.login_input_fields_margin_top));
        inputFieldsAnimatorPhase1.setDuration(animationDuration / 2);
        // The target 0 is only provisional; the phase-1 end listener replaces it with
        // calculateTranslationValue once the layout height can be read.
        final ObjectAnimator inputFieldsAnimatorPhase2 = ObjectAnimator.ofFloat(inputFieldsLayout, "translationY", 0);
        inputFieldsAnimatorPhase2.setDuration(animationDuration / 2);
        final AnimatorListenerAdapter inputFieldsPart1AnimatorListener = createInputFieldsPhase1AnimationListener(inputFieldsAnimatorPhase2);
        inputFieldsAnimatorPhase1.addListener(inputFieldsPart1AnimatorListener);

        final AnimatorSet inputFieldsAnimatorSet = new AnimatorSet();
        inputFieldsAnimatorSet.playSequentially(inputFieldsAnimatorPhase1, inputFieldsAnimatorPhase2);

        final ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f);
        logoAnimator.setDuration(animationDuration);
        final AnimatorListenerAdapter logoAnimatorListener = createLogoAnimationListener();
        logoAnimator.addListener(logoAnimatorListener);

        final ObjectAnimator loginButtonAnimator = ObjectAnimator.ofFloat(loginButton, "translationY", -getResources().getDimensionPixelSize(R.dimen.login_login_button_height));
        loginButtonAnimator.setDuration(animationDuration);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(backgroundImageAnimator).with(inputFieldsAnimatorSet);
        animatorSet.play(logoAnimator).after(inputFieldsAnimatorSet);
        animatorSet.play(loginButtonAnimator).after(inputFieldsAnimatorSet);
        animatorSet.play(loginButtonAnimator).with(logoAnimator);
        animatorSet.start();
    }

    /**
     * Centres inputFieldsLayout in the screen height left after the background, drop shadow and
     * button, less the top margin, using integer halves. Example: heightPixels 1920, background
     * 600, shadow 20, button 150 leave 1150; with margin 100 and layout height 400 the result is
     * -100 + 575 - 200 = 275.
     */
    private float calculateTranslationValue() {
        final Resources res = getResources();
        final int heightWithoutImage = res.getDisplayMetrics().heightPixels
                - res.getDimensionPixelSize(R.dimen.login_logo_background_height)
                - res.getDimensionPixelSize(R.dimen.login_drop_shadow_height)
                - res.getDimensionPixelSize(R.dimen.login_login_button_height);
        final int margin = res.getDimensionPixelSize(R.dimen.login_input_fields_margin_top);
        final int mainLayoutHeight = inputFieldsLayout.getHeight();
        return -(margin) + (heightWithoutImage / 2) - (mainLayoutHeight / 2);
    }

    /**
     * Labels show only for non-empty fields; the error text is hidden once both fields are filled
     * and is never shown from here.
     */
    private void updateUiState() {
        final TextView usernameTextView = findViewById(R.id.login_username_text_view);
        final boolean isUsernameEmpty = usernameEditText.getText().toString().isEmpty();

        if (isUsernameEmpty) {
            usernameTextView.setVisibility(View.INVISIBLE);
        } else {
            usernameTextView.setVisibility(View.VISIBLE);
        }

        updateUsernameValidatorIcon();

        final TextView passwordTextView = findViewById(R.id.login_password_text_view);
        final boolean isPasswordEmpty = passwordEditText.getText().toString().isEmpty();

        if (isPasswordEmpty) {
            passwordTextView.setVisibility(View.INVISIBLE);
        } else {
            passwordTextView.setVisibility(View.VISIBLE);
        }

        updatePasswordVisibilityIcon();

        // If both username and password present then hide error message
        if (!isUsernameEmpty && !isPasswordEmpty) {
            errorTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUsernameValidatorIcon() {
        final String username = usernameEditText.getText().toString();
        boolean isValid = true;

        if (TextUtil.isEmpty(username) || !(Patterns.EMAIL_ADDRESS.matcher(username).matches())) {
            isValid = false;
        }

        usernameValidatorIcon.setVisibility(isValid ? View.VISIBLE : View.INVISIBLE);
    }

    private void updatePasswordVisibilityIcon() {
        final boolean isPasswordEmpty = passwordEditText.getText().toString().isEmpty();
        // GONE rather than INVISIBLE, so an empty password also frees the icon's space.
        passwordVisibilityIcon.setVisibility(isPasswordEmpty ? View.GONE : View.VISIBLE);
    }

    private void updatePasswordVisibility(final boolean visibilityFlag) {
        // True sets the password variation alone; false combines it with the text class. The icon
        // is tinted black when true, and its filter is cleared otherwise.
        passwordEditText.setInputType(visibilityFlag ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        Drawable passwordVisibilityDrawable = passwordVisibilityIcon.getDrawable();

        if (visibilityFlag) {
            passwordVisibilityDrawable.setColorFilter(ContextCompat.getColor(this, android.R.color.black), PorterDuff.Mode.SRC_IN);
        } else {
            CompatibilityUtil.clearColorFilter(passwordVisibilityDrawable);
        }
    }

    /**
     * The shift is applied relative to each view's current Y on every focus event, so the net
     * offset depends on the order of lose and gain events. Example: with a cover height of 300,
     * each event moves all five views by 150 px, up if any field is focused and down otherwise.
     */
    private void setHasFocus(final int field, final boolean hasFocus) {
        if (field == INPUT_FIELD_USERNAME) {
            usernameFieldHasFocus = hasFocus;
        } else if (field == INPUT_FIELD_PASSWORD) {
            passwordFieldHasFocus = hasFocus;
        }

        // Read at call time, so the step size follows the cover's current laid-out height.
        final int halfCoverHeight = inputFieldsCoverLayout.getHeight() / 2;

        if (usernameFieldHasFocus || passwordFieldHasFocus) {
            inputFieldsCoverLayout.setY(inputFieldsCoverLayout.getY() - halfCoverHeight);
            backgroundImage.setY(backgroundImage.getY() - halfCoverHeight);
            logo.setY(logo.getY() - halfCoverHeight);
            backgroundDropShadowLayout.setY(backgroundDropShadowLayout.getY() - halfCoverHeight);
            inputFieldsLayout.setY(inputFieldsLayout.getY() - halfCoverHeight);
        } else {
            inputFieldsCoverLayout.setY(inputFieldsCoverLayout.getY() + halfCoverHeight);
            backgroundImage.setY(backgroundImage.getY() + halfCoverHeight);
            logo.setY(logo.getY() + halfCoverHeight);
            backgroundDropShadowLayout.setY(backgroundDropShadowLayout.getY() + halfCoverHeight);
            inputFieldsLayout.setY(inputFieldsLayout.getY() + halfCoverHeight);
        }
    }

    private TextWatcher credentialTextWatcher() {

        return new BaseTextWatcher() {

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
                updateUiState();
            }
        };
    }

    private TextWatcher textLengthWatcher(final EditText editText) {

        return new BaseTextWatcher() {

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
                // Only marks the field red at 50 or more characters and clears the tint below
                // that; it does not limit what can be typed.
                if (sequence.length() >= INPUT_FIELD_MAX_LENGTH) {
                    editText.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.dealer_edit_red), PorterDuff.Mode.SRC_IN);
                } else {
                    CompatibilityUtil.clearColorFilter(editText.getBackground());
                }
            }
        };
    }

    private AnimatorListenerAdapter createInputFieldsPhase1AnimationListener(final ObjectAnimator inputFieldsAnimatorPhase2) {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                // A single value makes phase 2 animate from wherever phase 1 left the view to the
                // centred position computed now.
                inputFieldsAnimatorPhase2.setFloatValues(calculateTranslationValue());
            }
        };
    }

    private AnimatorListenerAdapter createLogoAnimationListener() {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(final Animator animation) {
                // The logo becomes visible only when its fade starts, with alpha already at 0, so
                // it never pops in before the fade.
                logo.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Binds one field id to the shared setHasFocus, so both fields can use the same listener
     * class.
     */
    private final class FocusChangeListener implements View.OnFocusChangeListener {

        private final int inputField;

        FocusChangeListener(final int field) {
            inputField = field;
        }

        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            setHasFocus(inputField, hasFocus);
        }
    }
}
