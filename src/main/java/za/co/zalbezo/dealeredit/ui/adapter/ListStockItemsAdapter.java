/*
 * Backs the stock RecyclerView with two lists: the base items held by RecyclerViewArrayAdapter and
 * filteredItems, which is what rows are counted, bound and removed from. Adding items rebuilds
 * both lists, sorted by the saved sort, while the quick-search filter rebuilds only filteredItems
 * from the base items. Per-row delete flags, keyed by position, decide whether onBindViewHolder
 * slides a row into its delete state. Deleting from a row's dialog goes three ways: NEW items are
 * removed locally, others go to a cancellable DeleteStockItemCommand when connected, whose
 * callbacks come back here, or are marked DELETED when offline. The paths that succeed end by
 * removing the row.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandManager;
import za.co.zalbezo.dealeredit.command.listener.DeleteStockItemListener;
import za.co.zalbezo.dealeredit.command.sync.DeleteStockItemCommand;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.listener.IOnStockListStatusChangedListener;
import za.co.zalbezo.dealeredit.service.IOfflineStockService;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.activity.BaseActivity;
import za.co.zalbezo.dealeredit.ui.adapter.comparator.StockListItemComparatorDelegator;
import za.co.zalbezo.dealeredit.ui.dialog.FilterSortDialog;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.ui.domain.StockListItem;
import za.co.zalbezo.dealeredit.ui.view.AdQualityDonutGraph;
import za.co.zalbezo.dealeredit.util.AnimationUtil;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class ListStockItemsAdapter extends RecyclerViewArrayAdapter<StockListItem, ListStockItemsAdapter.ViewHolder> implements Filterable, DeleteStockItemListener {

	private static final String TAG = "ListStockItemsAdapter";
	/**
	 * Counts below 10 are one digit and get the narrower right padding.
	 */
	private static final int THRESHOLD_NUMBER_OF_IMAGES_TWO_DIGITS = 10;
	private static final IOfflineStockService OFFLINE_STOCK_SERVICE = DefaultOfflineStockService.getInstance();

	/**
	 * The rows on screen; getItemCount, getItem and position lookups all read this list, not the
	 * base items.
	 */
	private final List<StockListItem> filteredItems = new ArrayList<>();
	private final BaseActivity activity;
	/**
	 * Delete flags by adapter position; absent keys read as false.
	 */
	private final SparseBooleanArray inDeleteState;
	private final DisplayImageOptions displayImageOptions;

	/**
	 * Receives only removal cancellations from the delete dialog.
	 */
	private IOnStockListStatusChangedListener statusChangedListener;
	/**
	 * Receives quick-search completion and row removals.
	 */
	private IOnStockListStatusChangedListener stockListStatusChangedListener;
	private AdapterView.OnItemClickListener clickListener;
	private View.OnTouchListener touchListener;
	private ImageLoadingListener imageLoadingListener;

	public ListStockItemsAdapter(final BaseActivity activity) {
		super(new ArrayList<StockListItem>(0));
		this.activity = activity;
		this.inDeleteState = new SparseBooleanArray();

		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher)
				.showImageOnFail(R.drawable.image_no_photo)
				.showImageForEmptyUri(R.drawable.image_no_photo)
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public Filter getFilter() {

		return new Filter() {

			@Override
			protected FilterResults performFiltering(final CharSequence constraint) {

				final FilterResults results = new FilterResults();
				// Title is compared lowercased, the image count as text, year as is, and price
				// with spaces removed, so query "150000" matches a price "150 000".
				final String query = TextUtil.toLowerCase(constraint.toString());
				final List<StockListItem> filteredItems = new ArrayList<>();

				// Filtering always starts from the full base list, not from the previous result,
				// so widening a query brings rows back.
				for(final StockListItem item : getItems()) {

					if((TextUtil.toLowerCase(item.getTitle()).contains(query)) ||
							(TextUtil.toString(Integer.valueOf(item.getNumberOfImages())).contains(query)) ||
							(item.getYear().contains(query)) ||
							(item.getPrice().replaceAll(" ", "").contains(query))) {

						filteredItems.add(item);
					}
				}

				results.count = filteredItems.size();
				results.values = filteredItems;

				return results;
			}

			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results) {

				ListStockItemsAdapter.this.filteredItems.clear();
				// Only the shown list is replaced; the base items keep everything for the next
				// search.
				ListStockItemsAdapter.this.filteredItems.addAll((List<StockListItem>)results.values);

				if(stockListStatusChangedListener != null) {
					stockListStatusChangedListener.quickSearchFinished();
				}

				ListStockItemsAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public synchronized int getItemCount() {
		return filteredItems.size();
	}

	@Override
	public synchronized StockListItem getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public synchronized void add(final StockListItem item) {
		// Rebuilds from all loaded items plus the new one. The set drops an item equal to one
		// already loaded, and the base list is replaced by the same result.
		final Set<StockListItem> uniqueItems = new HashSet<>(getItems());
		uniqueItems.add(item);
		addItems(uniqueItems);
	}

	@Override
	public synchronized void addAll(final List<StockListItem> items) {
		addItems(items);
	}

	/**
	 * Replaces rather than appends: any active filter is discarded, the sorted result becomes the
	 * shown list, and the base list is refilled with the same order. Base notifications fire only
	 * if notifyOnChange is on.
	 */
	private void addItems(final Collection<StockListItem> items) {
		filteredItems.clear();
		filteredItems.addAll(items);
		Collections.sort(filteredItems, new StockListItemComparatorDelegator(FilterSortDialog.getSavedSort()));
		super.clear();
		super.addAll(filteredItems);
	}

	@Override
	public synchronized void remove(int position) {
		// The row is removed by position from the shown list, but from the base list by value at
		// the end, because the two lists can differ while a filter is active.
		final StockListItem itemToRemove = filteredItems.remove(position);
		notifyItemRemoved(position);
		// Delete flags are keyed by position, so the flag for this position is dropped and later
		// flags move up by one.
		final SparseBooleanArray shifted = new SparseBooleanArray();
		for(int i = 0; i < inDeleteState.size(); i++) {
			final int key = inDeleteState.keyAt(i);
			if(key != position) {
				// Example: flags at 2 and 5, removing 2, leaves a single flag at 4.
				shifted.put(key > position ? key - 1 : key, inDeleteState.valueAt(i));
			}
		}
		inDeleteState.clear();
		for(int i = 0; i < shifted.size(); i++) {
			inDeleteState.put(shifted.keyAt(i), shifted.valueAt(i));
		}

		if(stockListStatusChangedListener != null) {
			stockListStatusChangedListener.stockItemRemoved(1);
		}

		// Base removal uses lastIndexOf, so with equal items the last one in the base list goes.
		super.remove(itemToRemove);
	}

	@Override
	public synchronized void clear() {

		// No-op when both lists are already empty, which avoids a needless full refresh.
		if(filteredItems.isEmpty() && getItems().isEmpty()) {
			return;
		}

		filteredItems.clear();
		notifyDataSetChanged();
		super.clear();
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, final int recyclerViewPosition) {

		final LayoutInflater inflater = LayoutInflater.from(activity);
		final View view = inflater.inflate(R.layout.layout_stock_list_item, parent, false);
		return new ViewHolder(view, clickListener, touchListener);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int recyclerViewPosition) {

		final StockListItem item = getItem(recyclerViewPosition);
		initializeNumberOfImages(viewHolder, item.getNumberOfImages());
		viewHolder.titleTextView.setText(item.getTitle());
		viewHolder.registrationYearTextView.setText(item.getYear());
		viewHolder.priceTextView.setText(item.getPrice());
		viewHolder.channelImageView.setImageResource(item.getChannelImageResourceId());
		viewHolder.channelImageView.setColorFilter(item.getChannelColor());
		viewHolder.adQualityDonutGraph.setAdQualityPercent(item.getAdQualityPercent());
		viewHolder.setPosition(recyclerViewPosition);

		// Images load only once an image loading listener is set; without one the main image view
		// is left untouched.
		if(imageLoadingListener != null) {
			// A null path is passed through so the empty-URI placeholder is shown instead of a bad
			// file URI.
			final String mainImageFilePath = item.getMainImageFilePath() == null ? null : "file:///"+item.getMainImageFilePath();
			ImageLoader.getInstance().displayImage(mainImageFilePath, viewHolder.mainImageView, displayImageOptions, imageLoadingListener);
		}

		// Zero duration applies this position's delete state at once, which also resets recycled
		// views that were left slid.
		AnimationUtil.translateStockItemHorizontally(activity, viewHolder.view, 0L, isInDeleteState(recyclerViewPosition));
	}

	@Override
	public void onDeleteStockItemFailure(final Long primaryKey, final String stockItemId) {

		try {
			OFFLINE_STOCK_SERVICE.updateStockItemStatus(primaryKey, StockItemStatus.DELETED);
			removeDeletedItem(stockItemId);
		}
		catch(final LocalDatabaseException exception) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
		}
	}

	@Override
	public void onDeleteStockItemSuccess(final Long primaryKey, final String stockItemId) {

		try {
			DefaultOfflineStockService.getInstance().deleteStockItems(Collections.singletonList(primaryKey));
		}
		catch(final LocalDatabaseException exception) {
			LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
		}

		removeDeletedItem(stockItemId);
	}

	public void setStatusChangedListener(final IOnStockListStatusChangedListener statusChangedListener) {
		this.statusChangedListener = statusChangedListener;
	}

	public void setStockListStatusChangedListener(final IOnStockListStatusChangedListener stockListStatusChangedListener) {
		this.stockListStatusChangedListener = stockListStatusChangedListener;
	}

	public void setClickListener(final AdapterView.OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTouchListener(final View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setImageLoadingListener(final ImageLoadingListener imageLoadingListener) {
		this.imageLoadingListener = imageLoadingListener;
	}

    public boolean isInDeleteState(final int position) {
        return inDeleteState.get(position);
    }

	public void flipInDeleteState(final int position) {
        // Toggles; a position never set reads false and becomes true.
        inDeleteState.put(position, !inDeleteState.get(position));
    }

	private void removeDeletedItem(final String stockItemId) {
		// Looks up by stock id because the command callbacks report that id; an unknown id changes
		// nothing.
		final Integer positionFromId = getPositionFromId(stockItemId);

		if(positionFromId != null) {
			remove(positionFromId.intValue());
			// Full refresh after remove's per-item notification so rows rebind with their new
			// positions.
			notifyDataSetChanged();
		}
	}

	private void removeDeletedItem(final Long primaryKey) {
		final Integer positionFromPrimaryKey = getPositionFromPrimaryKey(primaryKey);

		if(positionFromPrimaryKey != null) {
			remove(positionFromPrimaryKey.intValue());
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the first index in the shown list whose id matches, as remove(int) takes it, or null
	 * for a null or unknown id.
	 */
	private Integer getPositionFromId(final String stockItemId) {

		if(stockItemId == null) {
			return null;
		}

		for(int i = 0; i < filteredItems.size(); i++) {

			if(stockItemId.equals(filteredItems.get(i).getId())) {
				return i;
			}
		}

		return null;
	}

	/**
	 * Same search as by id, matched on primary key; used by the local delete paths.
	 */
	private Integer getPositionFromPrimaryKey(final Long primaryKey) {

		if(primaryKey == null) {
			return null;
		}

		for(int i = 0; i < filteredItems.size(); i++) {

			if(primaryKey.equals(filteredItems.get(i).getPrimaryKey())) {
				return i;
			}
		}

		return null;
	}

	private void initializeNumberOfImages(final ViewHolder viewHolder, final int numberOfImages) {

		// Zero or negative counts hide the badge entirely.
		if(numberOfImages > 0) {

			viewHolder.numberOfImagesTextView.setVisibility(View.VISIBLE);
			viewHolder.numberOfImagesTextView.setText(TextUtil.toString(Integer.valueOf(numberOfImages)));

			final int existingPaddingBottom = viewHolder.numberOfImagesTextView.getPaddingBottom();
			// Example: 9 images gets the one-digit padding, 10 gets the two-digit padding.
			final int updatedPaddingRight = numberOfImages < THRESHOLD_NUMBER_OF_IMAGES_TWO_DIGITS
					? activity.getResources().getDimensionPixelSize(R.dimen.stock_list_item_number_of_images_padding_right_one_digit)
					: activity.getResources().getDimensionPixelSize(R.dimen.stock_list_item_number_of_images_padding_right_two_digits);

			// Left and top padding are reset to 0; only the bottom padding from the layout is
			// kept.
			viewHolder.numberOfImagesTextView.setPadding(0, 0, updatedPaddingRight, existingPaddingBottom);
		}
		else {
			viewHolder.numberOfImagesTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds a row's views and the position it was last bound to, which the delete and cancel
	 * actions read.
	 */
	public final class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Set in onBindViewHolder; the delete actions use this rather than getAdapterPosition.
		 */
		private int position;
        private final View view;
		private final ImageView mainImageView;
		private final TextView numberOfImagesTextView;
		private final TextView titleTextView;
		private final TextView registrationYearTextView;
		private final TextView priceTextView;
		private final ImageView channelImageView;
		private final AdQualityDonutGraph adQualityDonutGraph;
		private final ImageView deleteImageView;

		private ViewHolder(final View view, final AdapterView.OnItemClickListener clickListener, final View.OnTouchListener touchListener) {
			super(view);
            this.view = view;
			mainImageView = view.findViewById(R.id.stock_list_item_main_image_view);
			numberOfImagesTextView = view.findViewById(R.id.stock_list_item_number_of_images_text_view);
			titleTextView = view.findViewById(R.id.stock_list_item_title_text_view);
			registrationYearTextView = view.findViewById(R.id.stock_list_item_registration_year_text_view);
			priceTextView = view.findViewById(R.id.stock_list_item_price_text_view);
			channelImageView = view.findViewById(R.id.stock_list_item_channel_image_view);
			adQualityDonutGraph = view.findViewById(R.id.stock_list_item_ad_quality_donut_graph);
			deleteImageView = view.findViewById(R.id.stock_list_item_delete_image_view);

			wireUpEventHandlers(view, clickListener, touchListener);
		}

		public void setPosition(final int position) {
			this.position = position;
		}

		private void wireUpEventHandlers(final View view, final AdapterView.OnItemClickListener clickListener, final View.OnTouchListener touchListener) {

			if(clickListener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Reports the adapter position with a null parent and an id of -1; the
						// listener must rely on the position only.
						clickListener.onItemClick(null, view, getAdapterPosition(), -1L /*itemId*/);

						// The delete icon is wired only inside the row's click handler, so it does
						// nothing until the row has been clicked at least once.
						deleteImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View deleteView) {
								final AlertDialog.Builder builder = new AlertDialog.Builder(ListStockItemsAdapter.this.activity);
								// "Yes" runs the delete; "No" and dismissing the dialog both
								// report a cancellation.
								builder.setMessage(R.string.list_stock_items_confirm_deletion)
										.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												tryDeleteStockItem();
											}
										})
										.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialogCancelled();
											}
										})
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												dialogCancelled();
											}
										})
										.show();
							}
						});
					}
				});
			}

			if(touchListener != null) {
				view.setOnTouchListener(touchListener);
			}
		}

		private void tryDeleteStockItem() {
			// Id, key and status are read from the shown list at the last bound position.
			final String stockItemId = getItem(position).getId();
			final Long primaryKey = getItem(position).getPrimaryKey();

			// NEW items are deleted locally only; the row is removed even if the database delete
			// threw.
			if(getItem(position).getStatus() == StockItemStatus.NEW) {

				try {
					OFFLINE_STOCK_SERVICE.deleteStockItems(Collections.singletonList(primaryKey));
				}
				catch(final LocalDatabaseException exception) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
				}

				removeDeletedItem(primaryKey);
			}
			else if(NetworkUtil.isConnected()) {
				// The command is keyed by the activity's simple class name and calls back
				// onDeleteStockItemSuccess or onDeleteStockItemFailure here; the row stays until
				// then.
				CommandManager.getInstance().executeCancellableCommand(ListStockItemsAdapter.this.activity.getClass().getSimpleName(), new DeleteStockItemCommand(ListStockItemsAdapter.this, primaryKey, stockItemId));
			}
			else {

				try {
					// Offline: the item is marked DELETED and its row removed only if that update
					// succeeded.
					OFFLINE_STOCK_SERVICE.updateStockItemStatus(primaryKey, StockItemStatus.DELETED);
					removeDeletedItem(primaryKey);
				}
				catch(final LocalDatabaseException exception) {
					LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
				}
			}
		}

		private void dialogCancelled() {
			// setStatusChangedListener must have been called before a dialog can be cancelled.
			statusChangedListener.stockItemRemovalCancelled(position);
		}
	}
}
