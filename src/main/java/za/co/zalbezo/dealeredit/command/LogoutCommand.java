/*
 * Logs out by turning off auto-login, closing an optional dialog, and starting the login screen in
 * a fresh task that replaces the current one, with a fade transition. It is built through its
 * Builder: the activity is required and the dialog may be left null.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.ui.activity.LoginActivity;

/**
 * Logout the authenticated user
 */
public final class LogoutCommand implements ICommand {

    private final Activity initiatingActivity;
    private final Dialog initiatingDialog;

    private LogoutCommand(final Builder builder) {
        initiatingActivity = builder.initiatingActivity;
        initiatingDialog = builder.initiatingDialog;
    }

    @Override
    public void execute() {
        // Cleared before the login screen is started, so the preference is already off when that
        // screen opens.
        PreferenceHelper.getInstance().setAutoLogin(false);

        // The dialog is optional, for example when logout is triggered from an activity rather
        // than a dialog.
        if (null != initiatingDialog) {
            initiatingDialog.dismiss();
        }

        Intent loginIntent = new Intent(initiatingActivity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task. Back from
        // the login screen therefore cannot return to screens opened while logged in.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        initiatingActivity.startActivity(loginIntent);
        initiatingActivity.overridePendingTransition(R.xml.set_activity_transition_fade_in,
                R.xml.set_activity_transition_fade_out);
    }

    /**
     * The Builder Pattern - Effective Java 2nd Edition (Joshua Bloch) Item 2
     */
    public static final class Builder {

        private Activity initiatingActivity;
        private Dialog initiatingDialog;

        public LogoutCommand.Builder withInitiatingActivity(final Activity initiatingActivity) {
            this.initiatingActivity = initiatingActivity;
            return this;
        }

        public LogoutCommand.Builder withInitiatingDialog(final Dialog initiatingDialog) {
            this.initiatingDialog = initiatingDialog;
            return this;
        }

        public LogoutCommand build() {
            return new LogoutCommand(this);
        }
    }
}
