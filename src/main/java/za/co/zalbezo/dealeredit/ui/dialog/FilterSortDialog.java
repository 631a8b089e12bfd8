/*
 * Bottom-anchored dialog with two pickers, one for sort and one for category filter, both preset
 * from values stored through PreferenceHelper. Static helpers read those saved values back with
 * app-wide defaults. On Done, the picked sort ordinal and filter ordinal are written together and
 * each registered listener is told the new pair, but only if something changed. The filter picker
 * lists ALL first and then the VALUES_CMT groups, and picker positions are mapped to types through
 * a parallel array of text ids.
 */
package za.co.zalbezo.dealeredit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;
import za.co.zalbezo.dealeredit.listener.IOnFilterSortChangeListener;
import za.co.zalbezo.dealeredit.ui.view.TextPicker;

/**
 * Dialog for choosing the sort and filter options of the stock list
 */
public class FilterSortDialog extends Dialog {

    private final Context context;
    /**
     * Listeners are weak keys with null values, so a listener held nowhere else may be collected
     * and stop being notified, and adding the same listener twice keeps one entry.
     */
    private final WeakHashMap<IOnFilterSortChangeListener, Object> filterSortChangeListeners;

    private TextPicker sortPicker;
    private TextPicker filterPicker;
    private Button doneButton;
    private String[] sortItems;
    private String[] filterItems;
    private int[] filterItemTextIds;

    public FilterSortDialog(Context context) {
        super(context);
        this.context = context;
        filterSortChangeListeners = new WeakHashMap<>();
    }

    /**
     * Returns current selected sort
     */
    public static SortType getSavedSort() {
        // The stored ordinal is resolved with DEFAULT_SORT passed as the fallback.
        return SortType.byOrdinal(
                PreferenceHelper.getInstance().getSelectedStockListSort(),
                DealerEditApplication.AppConfig.DEFAULT_SORT);
    }

    /**
     * Returns current selected filter
     */
    public static CategoryGroupType getSavedFilter() {
        return CategoryGroupType.fromOrdinal(
                PreferenceHelper.getInstance().getSelectedStockListFilter(),
                DealerEditApplication.AppConfig.DEFAULT_FILTER);
    }

    /**
     * Returns true if a filter other than the default has been selected
     */
    public static boolean isFilterSet() {
        CategoryGroupType savedFilter = getSavedFilter();
        return savedFilter != DealerEditApplication.AppConfig.DEFAULT_FILTER;
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.dealer_edit_blue)));

        // The attributes are copied, set to full width, wrapped height and bottom gravity, and
        // applied only after super.show() has shown the dialog.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        super.show();
        window.setAttributes(wlp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter_sort);

        sortPicker = findViewById(R.id.sort_picker);
        filterPicker = findViewById(R.id.filter_picker);
        doneButton = findViewById(R.id.done_button);

        // The pickers must be found before initialize(), and initialize() builds the
        // filterItemTextIds array that getFilterPickerValue and saveSelectedOptions read.
        initialize();
        wireUpEventHandlers();
    }

    /**
     * Adds a listener that is notified when the sort or filter options change
     */
    public void addFilterSortChangeListener(IOnFilterSortChangeListener listener) {
        if (listener != null) {
            filterSortChangeListeners.put(listener, null);
        }
    }

    /**
     * initialize the filter and sort picker dialog components
     */
    private void initialize() {
        initializeSortItems();
        sortPicker.setDisplayedValues(sortItems);
        // The picker index equals the SortType ordinal, which holds as long as VALUES lists the
        // constants in ordinal order.
        sortPicker.setValue(getSavedSort().ordinal());

        initializeFilterItems();
        filterPicker.setDisplayedValues(filterItems);
        filterPicker.setValue(getFilterPickerValue(getSavedFilter()));
    }

    /**
     * initialize the different sorting types
     */
    private void initializeSortItems() {
        sortItems = new String[SortType.VALUES.length];
        for (int i = 0; i < SortType.VALUES.length; ++i) {
            int textId = SortType.VALUES[i].getTextId();
            sortItems[i] = context.getString(textId);
        }
    }

    /**
     * Initialize the filter items
     */
    private void initializeFilterItems() {
        // One extra slot puts ALL at index 0, so a picker index i above zero corresponds to
        // VALUES_CMT[i - 1].
        filterItemTextIds = new int[CategoryGroupType.VALUES_CMT.length + 1];
        filterItems = new String[CategoryGroupType.VALUES_CMT.length + 1];

        // add CategoryGroupType.ALL first
        filterItemTextIds[0] = CategoryGroupType.ALL.getTextId();
        filterItems[0] = context.getString(filterItemTextIds[0]);

        // add all other CategoryGroupType
        for (int i = 0; i < CategoryGroupType.VALUES_CMT.length; ++i) {
            filterItemTextIds[i + 1] = CategoryGroupType.VALUES_CMT[i].getTextId();
            filterItems[i + 1] = context.getString(filterItemTextIds[i + 1]);
        }
    }

    /**
     * Convert the saved filter type, which is based on a textId, to the index that should be used as picker value
     */
    private int getFilterPickerValue(CategoryGroupType type) {
        // Linear search by text id; a type whose id is absent falls back to index 0, the ALL
        // entry.
        int textId = type.getTextId();
        int value = 0;

        for (int i = 0; i < filterItemTextIds.length; ++i) {
            if (textId == filterItemTextIds[i]) {
                value = i;
                break;
            }
        }
        return value;
    }

    /**
     * Register the event handlers for the click events of the different dialog components
     */
    private void wireUpEventHandlers() {
        // Done is the only path that saves; closing the dialog any other way keeps the stored
        // options.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedOptions();
                dismiss();
            }
        });
    }

    /**
     * Save and apply the filter and sort options that have been selected
     */
    private void saveSelectedOptions() {
        // Compares both pickers with the stored values; if neither differs, nothing is written and
        // no listener fires.
        if (getFilterPickerValue(getSavedFilter()) != filterPicker.getValue()
                || getSavedSort().ordinal() != sortPicker.getValue()) {
            // The picker index is turned back into a type through its text id; for example, index
            // 2 reads filterItemTextIds[2], the id of VALUES_CMT[1].
            CategoryGroupType type = CategoryGroupType.fromTextId(filterItemTextIds[filterPicker.getValue()]);
            PreferenceHelper
                    .getInstance()
                    .setSelectedStockListSortAndFilterOptions(sortPicker.getValue(), type.ordinal());

            // trigger filter sort change listeners
            for (IOnFilterSortChangeListener listener : filterSortChangeListeners.keySet()) {
                // The values are re-read from preferences after the write, so each listener gets
                // what was stored.
                listener.filterSortChanged(getSavedFilter(), getSavedSort());
            }
        }
    }
}
