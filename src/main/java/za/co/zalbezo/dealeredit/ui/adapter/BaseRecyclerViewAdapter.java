package za.co.zalbezo.dealeredit.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for RecyclerView adapters that can return their backing item by position.
 */
abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Return the specified item.
     *
     * @param pos The position of item within the data set.
     * @return The data at the requested position.
     */
    public abstract T getItem(int pos);
}
