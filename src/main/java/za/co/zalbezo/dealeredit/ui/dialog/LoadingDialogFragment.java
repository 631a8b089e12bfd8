/*
 * Fragment that shows a non-cancellable progress dialog with a transparent window and a custom
 * layout.
 */
package za.co.zalbezo.dealeredit.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.util.DialogUtil;

public class LoadingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // show() runs the dialog's onCreate, where ProgressDialog installs its own layout, so
        // setting the custom layout afterwards replaces it.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        return progressDialog;
    }

    @Override
    public void onDetach() {
        // Hides the dialog through DialogUtil, using the fragment manager, before the fragment
        // detaches.
        DialogUtil.hideLoadingDialog(getFragmentManager());
        super.onDetach();
    }

    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        // Fragment-level setCancelable(false) blocks dismissal by the back key, and touch-outside
        // is disabled on the dialog itself.
        loadingDialogFragment.setCancelable(false);
        return loadingDialogFragment;
    }
}
