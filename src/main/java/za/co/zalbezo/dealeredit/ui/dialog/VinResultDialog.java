/*
 * Shows the stock items found by a VIN search in a list dialog that can't be cancelled and lets
 * the user pick one or close it. The caller must use the three-argument show, which stores the
 * results and queues a resize of the window. The results are stored before the view is built, so
 * the adapter sees them. The Done button passes the adapter's selected item to the hosting
 * activity through its listener interface. The close icon instead tells the activity not to reopen
 * the dialog.
 */
package za.co.zalbezo.dealeredit.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.listener.IOnStockItemSelected;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.adapter.VinScanResultAdapter;

public class VinResultDialog extends DialogFragment {

    public static final String TAG_VIN_RESULT_DIALOG = "TAG_VIN_RESULT_DIALOG";
    /**
     * Horizontal margin in raw display pixels, taken off each side of the screen width in
     * resizeDialog.
     */
    private static final int DIALOG_MARGIN = 20;

    /**
     * Assigned in show right after super.show. The fragment transaction that super.show commits
     * runs later, so this is already set when onCreateView hands it to the adapter.
     */
    private List<StockItem> scanResult;
    /**
     * Taken from the hosting activity in onCreateView, so that activity must implement
     * IOnStockItemSelected or the cast throws.
     */
    private IOnStockItemSelected listener;
    private VinScanResultAdapter adapter;
    /**
     * Kept from onCreateDialog so the posted resize can reach its window.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before any content is set on the window, which
        // is why it is done here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches don't close the dialog, so it leaves the screen only
        // through the Done button, the close icon or onPause.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vin_search_results, container);
        listener = (IOnStockItemSelected) getActivity();
        
        initializeDoneButton(view);
        initializeCloseButton(view);
        // The adapter is created here, so the Done button's click handler must not run before this
        // step.
        initializeRecyclerViewSelection(view);
        
        return view;
    }

    private void initializeDoneButton(View view) {
        ((Button) view.findViewById(R.id.edit_stock_item_vin_result_done_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports whatever the adapter currently holds as selected and then closes
                        // the dialog.
                        listener.onStockItemSelected(adapter.getSelectedStockItem());
                        dismiss();
                    }
                });    
    }

    private void initializeCloseButton(View view) {
        ((ImageView) view.findViewById(R.id.edit_stock_item_vin_search_result_close_dialog))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditStockItemActivity) getActivity()).setNeedToShowDialog(false);
                        dismiss();
                    }
                });
    }

    private void initializeRecyclerViewSelection(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.edit_stock_item_vin_search_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(DealerEditApplication.getAppContext()));
        adapter = new VinScanResultAdapter(scanResult);
        recyclerView.setAdapter(adapter);
    }
    
    public void show(@NonNull FragmentManager manager, String tag, List<StockItem> scanResult) {
        super.show(manager, tag);
        this.scanResult = scanResult;

        // Runs after super.show so that the resize is queued behind the transaction that creates
        // the dialog.
        resizeDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog never outlives a pause, as it does not save the scan results itself; the
        // activity saves them and opens it again on resume.
        dismiss();
    }

    private void resizeDialog() {
        // Posting to the current thread's queue delays the resize until the pending show
        // transaction has run onCreateDialog. Before that, the dialog field is still null.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Window window = dialog.getWindow();
                // Copies the current window attributes and then forces full width and wrap-content
                // height, so the height that setLayout reuses below is wrap-content.
                LayoutParams layoutParams = new LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                WindowManager windowManager = (WindowManager) DealerEditApplication.getAppContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                // For example, a display 1080 pixels wide gives 1080 - 20 * 2 = 1040 pixels.
                int width = display.getWidth() - DIALOG_MARGIN * 2;

                window.setLayout(width, window.getAttributes().height);
            }
        });
    }
}
