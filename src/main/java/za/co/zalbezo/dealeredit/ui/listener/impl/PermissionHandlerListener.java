/*
 * Reacts to the outcome of a single Dexter permission request made on behalf of one activity. A
 * grant clears the shared preference flag that records a permanent denial. A denial records
 * whether it was permanent and then runs a LogoutCommand started from that activity. When Dexter
 * asks for a rationale, a dialog is shown, and the request only resumes once the user taps OK.
 */
package za.co.zalbezo.dealeredit.ui.listener.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.LogoutCommand;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.util.DialogUtil;

/**
 * Custom permission handler for the Dexter API
 */
public class PermissionHandlerListener implements PermissionListener {
    /**
     * Static, so every instance writes to the same preference helper, obtained once when the class
     * is initialized.
     */
    private static final PreferenceHelper PREF_HELPER = PreferenceHelper.getInstance();
    private final Activity activity;

    /**
     * Create a permission listener to handle permission responses.
     *
     * @param activity The context within which this class was instantiated.
     */
    public PermissionHandlerListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(final PermissionGrantedResponse permissionGrantedResponse) {
        PREF_HELPER.setPermissionDeniedPermanently(false);
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse permissionDeniedResponse) {
        // The flag is saved before the logout command runs, so this denial is recorded whatever
        // that command does next.
        PREF_HELPER.setPermissionDeniedPermanently(permissionDeniedResponse.isPermanentlyDenied());
        new LogoutCommand.Builder().withInitiatingActivity(activity).build().execute();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permissionRequest,
                                                   final PermissionToken permissionToken) {
        DialogUtil.createAlertDialog(activity, -1, R.string.permission_settings_denied_dialog_message, android.R.string.ok, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface,
                                        final int which) {
                        dialogInterface.dismiss();
                        // Continuing through the token resumes the paused Dexter request, so the
                        // permission check goes on only after the dialog is dismissed.
                        permissionToken.continuePermissionRequest();
                    }
                }).show();
    }
}
