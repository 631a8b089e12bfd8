/*
 * Builds, styles and shows dialogs on the platform FragmentManager and AlertDialog APIs: a tagged
 * loading dialog fragment that is shown and later removed by tag, and alert dialogs where -1 marks
 * a title, message, button or button color to leave out. showSyncDialog chains createAlertDialog
 * and customizeAndShowAlertDialog, and turns the user's answer into a SyncCommand run through
 * CommandManager. Alert dialogs must be shown before their buttons and message view are styled,
 * which customizeAndShowAlertDialog does in that order.
 */
package za.co.zalbezo.dealeredit.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.sync.SyncCommand;
import za.co.zalbezo.dealeredit.ui.activity.BaseActivity;
import za.co.zalbezo.dealeredit.ui.dialog.LoadingDialogFragment;

public final class DialogUtil {

    /**
     * Tag under which the loading dialog is added, found again and removed; show and hide only
     * work as a pair through this shared tag.
     */
    private static final String TAG_LOADING_DIALOG = "TAG_LOADING_DIALOG";
    /**
     * Key passed to CommandManager along with the cancellable sync command.
     */
    private static final String TAG_SYNC_DIALOG = "TAG_SYNC_DIALOG";

    private DialogUtil() {
    }

    public static void showLoadingDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction;
        transaction = fragmentManager.beginTransaction();

        // Any dialog left under the same tag is removed in the same transaction that adds the new
        // one, so repeated calls do not stack loading dialogs.
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(TAG_LOADING_DIALOG);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }

        DialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance();
        // show adds the fragment under the tag and commits the passed transaction.
        loadingDialogFragment.show(transaction, TAG_LOADING_DIALOG);
    }

    public static void hideLoadingDialog(final FragmentManager fragmentManager) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        // Posting defers the lookup until queued work has run, giving a show transaction committed
        // just before a chance to execute first so the tag can be found.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction;
                transaction = fragmentManager.beginTransaction();
                Fragment fragmentByTag = fragmentManager.findFragmentByTag(TAG_LOADING_DIALOG);
                if (fragmentByTag != null) {
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // activity has saved its state, at the cost that the removal can be lost if
                    // that state is later restored.
                    transaction.remove(fragmentByTag).commitAllowingStateLoss();
                }
            }
        });
    }

    public static AlertDialog createAlertDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positiveButtonText, @StringRes int negativeButtonText, @NonNull DialogInterface.OnClickListener onClickListener) {
        // The context is wrapped in app_holo_theme so the dialog takes that style regardless of
        // the caller's theme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.app_holo_theme));

        // Each part is added only when its resource id is not -1; for example showSyncDialog
        // passes -1 as title and gets a dialog with a message and two buttons only.
        if (title != -1) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != -1) {
            alertDialogBuilder.setMessage(message);
        }
        if (positiveButtonText != -1) {
            // Both buttons share one listener, which tells them apart by the which argument it
            // receives.
            alertDialogBuilder.setPositiveButton(positiveButtonText, onClickListener);
        }
        if (negativeButtonText != -1) {
            alertDialogBuilder.setNegativeButton(negativeButtonText, onClickListener);
        }

        return alertDialogBuilder.create();
    }

    public static void customizeAndShowAlertDialog(AlertDialog alertDialog, Context context, @ColorRes int positiveButtonColor, @ColorRes int negativeButtonColor, boolean isCanceledOnTouch) {
        // The dialog is shown first because its buttons and message view are only created then;
        // before that getButton returns null.
        alertDialog.show();
        setDialogFont(alertDialog);
        if (positiveButtonColor != -1) {
            initializeDialogButton(context, alertDialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveButtonColor);
        }
        if (negativeButtonColor != -1) {
            initializeDialogButton(context, alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeButtonColor);
        }
        // The same flag controls both outside touches and the back key, so false makes a button
        // the only way to close the dialog.
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouch);
        alertDialog.setCancelable(isCanceledOnTouch);
    }

    public static void showSyncDialog(final BaseActivity activity) {
        AlertDialog alertDialog = createAlertDialog(activity, -1, R.string.sync_dialog_message,
                R.string.yes,
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stays false for the negative button or any other which value, so
                        // answering No still starts a sync, just without forcing it.
                        boolean forceSync = false;

                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                forceSync = true;
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                break;
                        }

                        CommandManager.getInstance().executeCancellableCommand(TAG_SYNC_DIALOG, new SyncCommand(activity, forceSync));
                    }
                });

        customizeAndShowAlertDialog(alertDialog, activity, R.color.default_dialog_negative_button_color, R.color.default_dialog_positive_button_color, false);
    }

    /**
     * Centres the message text, if the dialog has a message view.
     */
    private static void setDialogFont(AlertDialog alertDialog) {
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
    }

    @SuppressLint("NewApi")
    private static void initializeDialogButton(Context context, Button dialogButton, @ColorRes int dialogButtonColor) {
        // The color resource is resolved against the given context; a null button, as for one left
        // out with -1, is skipped.
        if (dialogButton != null) {
            dialogButton.setTextColor(ContextCompat.getColor(context, dialogButtonColor));
            dialogButton.setFocusable(false);
        }
    }

}
