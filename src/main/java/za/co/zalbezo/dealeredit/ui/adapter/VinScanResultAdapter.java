/*
 * Lists the stock items found by a VIN scan, each with a checkbox, and lets one of them be chosen
 * like a radio group. selectedItem holds the chosen position and selectionArray holds the checked
 * flag for each position. Tapping a row or its checkbox moves the choice and refreshes the old and
 * new rows, and getSelectedStockItem returns the chosen item. The first item is chosen at the
 * start.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.StockItem;

public class VinScanResultAdapter extends RecyclerView.Adapter<VinScanResultAdapter.ViewHolder> {

    private final List<StockItem> scanResult;
    private final SparseBooleanArray selectionArray;
    /**
     * Defaults to 0, matching the flag set in the constructor.
     */
    private int selectedItem;

    public VinScanResultAdapter(final List<StockItem> scanResult) {

        this.scanResult = scanResult;
        // The size is only an initial capacity; the first item is flagged as chosen to match
        // selectedItem.
        selectionArray = new SparseBooleanArray(scanResult.size());
        selectionArray.put(0, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(DealerEditApplication.getAppContext()).inflate(R.layout.layout_vin_search_results_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final StockItem stockItem = scanResult.get(position);
        holder.title.setText(getScanResultStockItemTitle(stockItem));
        // The position tag is set before setChecked, so the checked-change listener compares
        // against this row's position.
        holder.selector.setTag(position);
        holder.selector.setChecked(selectionArray.get(position));
    }

    @Override
    public int getItemCount() {

        return scanResult.size();
    }

    public StockItem getSelectedStockItem() {

        return scanResult.get(selectedItem);
    }

    private String getScanResultStockItemTitle(final StockItem stockItem) {

        // Null fields become empty strings but their separating spaces stay; for example, year
        // 2015, make VW, no model and variant GTI give "2015 VW  GTI".
        return (stockItem.getManufactureYear() == null ? "" : stockItem.getManufactureYear()) + " " +
                (stockItem.getMake() == null ? "" : stockItem.getMake()) + " " +
                (stockItem.getModel() == null ? "" : stockItem.getModel()) + " " +
                (stockItem.getVariant() == null ? "" : stockItem.getVariant());
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox selector;
        private final TextView title;

        private ViewHolder(final View view) {
            super(view);
            selector = view.findViewById(R.id.edit_stock_item_vin_search_result_item_selector);
            title = view.findViewById(R.id.edit_stock_item_scan_vin_item_title);

            // Tapping anywhere on the row and tapping the checkbox both go to handleSelection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    handleSelection();
                }
            });

            selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    handleSelection();
                }
            });

            // The selected item cannot be unchecked directly.
            selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // For example, if row 1 is chosen and its checkbox is tapped, the box unchecks
                    // and is checked again here.
                    if (((Integer) buttonView.getTag()) == selectedItem) {
                        buttonView.setChecked(true);
                    }
                }
            });
        }

        private void handleSelection() {

            // Nothing happens when the chosen row is tapped again. Otherwise the old position's
            // flag is cleared and that row refreshed, then selectedItem moves to this row's layout
            // position, which is refreshed and flagged. For example, tapping row 3 while row 0 is
            // chosen unchecks 0 and checks 3.
            if (selectedItem != getLayoutPosition()) {

                selectionArray.put(selectedItem, false);
                notifyItemChanged(selectedItem);
                selectedItem = getLayoutPosition();
                notifyItemChanged(selectedItem);
                selectionArray.put(selectedItem, true);
            }
        }
    }
}
