/*
 * List-backed base adapter whose mutators change the list and send the matching RecyclerView
 * notification only when notifyOnChange is on. The flag starts false, so callers must notify
 * themselves until setNotifyOnChange(true). Every access is synchronized on the adapter instance.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class RecyclerViewArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, VH> {

	/**
	 * The list given to the constructor is used directly, not copied.
	 */
	private final List<T> items;
	private boolean notifyOnChange;

	RecyclerViewArrayAdapter(final List<T> items) {
		this.items = items;
	}

	@Override
	public synchronized int getItemCount() {
		return items.size();
	}

	@Override
	public synchronized T getItem(final int position) {
		return items.get(position);
	}

	public synchronized void add(final T item) {
		items.add(item);
		if(notifyOnChange) {
			// The appended item is the last match even among equal items, so this reports size-1.
			notifyItemInserted(items.lastIndexOf(item));
		}
	}

	public synchronized void add(final int position, final T item) {
		items.add(position, item);
		if(notifyOnChange) {
			notifyItemInserted(position);
		}
	}

	synchronized void addAll(final List<T> items) {

		// An empty list returns early, so no empty range is notified.
		if(items.isEmpty()) {
			return;
		}

		// Example: 3 items plus 2 new ones notifies the range starting at 3 with a count of 2.
		final int start = this.items.size();
		this.items.addAll(items);
		if(notifyOnChange) {
			// second argument is the number of inserted items
			notifyItemRangeInserted(start, items.size());
		}
	}

	public synchronized void remove(final int position) {
		items.remove(position);
		if(notifyOnChange) {
			notifyItemRemoved(position);
		}
	}

	synchronized void remove(final T item) {
		// An item not in the list gives -1, and List.remove then throws IndexOutOfBoundsException.
		final int position = items.lastIndexOf(item);
		items.remove(position);
		if(notifyOnChange) {
			notifyItemRemoved(position);
		}
	}

	synchronized void clear() {

		if(items.isEmpty()) {
			return;
		}

		items.clear();
		if(notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	synchronized List<T> getItems() {
		// Read-only view that reflects later changes to the list.
		return Collections.unmodifiableList(items);
	}

	public void setNotifyOnChange(final boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}
}
