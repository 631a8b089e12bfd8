/*
 * Dialog that lets the user start a VIN lookup for EditStockItemActivity: scan with the camera,
 * type a VIN and search, or skip to manual entry. Which of its two panels shows is driven by a
 * VinDialogStateType held on the host activity, so the choice outlives this dialog, which
 * dismisses itself on pause. The scan and enter buttons are hidden when the device lacks an
 * autofocus camera or the network is down. The close, manual, scan and search actions each dismiss
 * the dialog after setting activity state or calling into the activity.
 */
package za.co.zalbezo.dealeredit.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.ScanVinCommand;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.domain.VinDialogStateType;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

public class ScanVinDialog extends DialogFragment {
    public static final String TAG_SCAN_VIN_DIALOG = "TAG_SCAN_VIN_DIALOG";

    /**
     * Pixel margin that show() subtracts twice from the display width, once for each side.
     */
    private static final int DIALOG_MARGIN = 20;

    private Button search;
    private Button scanVinButton;
    private LinearLayout inputChooserLayout;
    private Button enterVinButton;
    private Button manualEntryButton;

    private LinearLayout enterVinLayout;
    private EditText vinNumberInputView;

    /**
     * The host must be EditStockItemActivity; onCreateView casts to it, and the handlers call it
     * for state and lookups.
     */
    private EditStockItemActivity activity;

    /**
     * Kept from onCreateDialog so the runnable posted in show() can resize its window.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setCancelable on the fragment blocks the back key and the next line blocks outside
        // touches, so only the dialog's own controls close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_vin_input_dialog, container);

        inputChooserLayout = rootView.findViewById(R.id.edit_stock_item_scan_vin_input_choose_layout);
        scanVinButton = rootView.findViewById(R.id.edit_stock_item_scan_vin_button);
        enterVinButton = rootView.findViewById(R.id.edit_stock_item_enter_vin_button);
        manualEntryButton = rootView.findViewById(R.id.edit_stock_item_manual_entry_button);

        enterVinLayout = rootView.findViewById(R.id.edit_stock_item_scan_vin_enter_vin_layout);
        vinNumberInputView = rootView.findViewById(R.id.edit_stock_item_scan_vin_dialog_vin_input_view);
        // The white SRC_IN filter tints the input's background drawable.
        vinNumberInputView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN);

        search = rootView.findViewById(R.id.edit_stock_item_vin_search);
        search.setIncludeFontPadding(false);

        activity = (EditStockItemActivity) getActivity();

        ImageView closeDialog = rootView.findViewById(R.id.edit_stock_item_scan_vin_close_dialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's need-to-show flag before closing.
                activity.setNeedToShowDialog(false);
                dismiss();
            }
        });

        // Both options are hidden before wiring, and wireUpChooseDialogEventHandlers skips the
        // scan listener when its button is GONE.
        if (!isCameraWithAutoFocusAvailable()) {
            scanVinButton.setVisibility(View.GONE);
        }

        // The connection is checked once, at view creation; later connection changes do not bring
        // the button back.
        if (!NetworkUtil.isConnected()) {
            enterVinButton.setVisibility(View.GONE);
        }

        // handleState may dismiss during creation for states other than MAIN_STATE and ENTER_VIN;
        // the listeners are still wired afterwards.
        handleState();
        wireUpChooseDialogEventHandlers();
        wireUpScanDialogEventHandlers();

        return rootView;
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);

        // A Handler made without arguments binds to this thread's looper. Posting defers the
        // resize until the show transaction has run and onCreateDialog has set dialog.
        Handler handler = new Handler();


        handler.post(new Runnable() {
            @Override
            public void run() {
                final Window window = dialog.getWindow();

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());

                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(layoutParams);

                WindowManager windowManager = (WindowManager) DealerEditApplication.getAppContext().getSystemService(
                        Context.WINDOW_SERVICE);
                // The width is in pixels from the default display; for example, a display 1080
                // wide gives a 1040-pixel dialog with 20 on each side.
                int width = windowManager.getDefaultDisplay().getWidth();
                // leave a margin on both sides of the dialog
                window.setLayout((width - 2 * DIALOG_MARGIN), window.getAttributes().height);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, and the state kept on the activity lets a recreated dialog
        // reopen the same panel through handleState.
        dismiss();
    }

    private void handleState() {
        VinDialogStateType vinDialogStateType = activity.getVinDialogStateType();
        // Other states dismiss without changing either panel.
        switch (vinDialogStateType) {
            case MAIN_STATE:
                inputChooserLayout.setVisibility(View.VISIBLE);
                enterVinLayout.setVisibility(View.GONE);
                break;
            case ENTER_VIN:
                inputChooserLayout.setVisibility(View.GONE);
                enterVinLayout.setVisibility(View.VISIBLE);
                break;
            default:
                dismiss();
                break;
        }
    }

    private void wireUpChooseDialogEventHandlers() {
        // Skips the listener when the scan button was hidden for lack of an autofocus camera.
        if (scanVinButton.getVisibility() != View.GONE) {
            scanVinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ScanVinCommand(getActivity()).execute();
                    dismiss();
                }
            });
        }

        enterVinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores ENTER_VIN on the activity first so a reopened dialog shows the input
                // panel, then switches panels and requests the keyboard.
                activity.setVinDialogStateType(VinDialogStateType.ENTER_VIN);
                inputChooserLayout.setVisibility(View.GONE);
                enterVinLayout.setVisibility(View.VISIBLE);
                vinNumberInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) DealerEditApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is a soft request, and the system may decline to show the
                // keyboard.
                imm.showSoftInput(vinNumberInputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        manualEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry does the same as closing: it clears the show flag and dismisses.
                activity.setNeedToShowDialog(false);
                dismiss();
            }
        });
    }

    private void wireUpScanDialogEventHandlers() {
        vinNumberInputView.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search is enabled only for non-empty text, and whitespace alone counts as
                // non-empty.
                if (s.length() > 0) {
                    search.setEnabled(true);
                } else {
                    search.setEnabled(false);
                }
            }
        });

        // Starts disabled because no text change has fired yet for the empty field.
        search.setEnabled(false);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text, untrimmed, goes to the activity before the dialog closes.
                activity.getStockItemByVinNumber(vinNumberInputView.getText().toString());
                dismiss();
            }
        });
    }

    // region Camera

    private boolean isCameraWithAutoFocusAvailable() {
        PackageManager pm = getActivity().getPackageManager();
        // Both the camera and the autofocus feature must be present for scanning to be offered.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    //endregion
}
