package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom adapter, which:
 * - adds empty string as spinner selection (default view)
 * - hides the item at the given position, making it invisible and unclickable in the dropdown
 */
public class DefaultEmptySpinnerAdapter extends ExtendedArrayAdapter<String> {

    private final Context context;
    /**
     * Null means no item is hidden.
     */
    private final Integer hidingItemPosition;


    public DefaultEmptySpinnerAdapter(Context context, int textViewResourceId,
                                      Integer hidingItemPosition) {
        super(context, textViewResourceId);
        this.context = context;
        this.hidingItemPosition = hidingItemPosition;
        // The blank entry sits at position 0, so real items start at index 1.
        addEmptyItem();
    }

    @Override
    public void clear() {
        // Restores the blank first entry, so a cleared spinner still has its empty default. setAll
        // relies on this.
        super.clear();
        addEmptyItem();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // hide the item at the position, accordingly to hidingItemPosition value
        // otherwise return super method result
        View view;
        if (hidingItemPosition != null && position == hidingItemPosition) {
            // A gone placeholder keeps the positions aligned with the data instead of removing the
            // item.
            view = new View(context);
            view.setVisibility(View.GONE);
        } else {
            // Passes null as convertView so that a recycled gone placeholder is never reused as a
            // visible row.
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }

    /**
     * Add Empty string value to be shown as a default value for spinner
     */
    private void addEmptyItem() {
        add("");
    }
}
