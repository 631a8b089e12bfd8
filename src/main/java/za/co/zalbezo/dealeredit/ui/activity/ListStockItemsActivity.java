/*
 * Shows the dealer's locally stored stock items in a swipeable, searchable list and keeps it in
 * step with background synchronization. Each onResume clears the list and registers a local
 * broadcast receiver. It then either starts a sync or loads items straight from the offline
 * database through getOfflineStockItems. Sync broadcasts then reload the whole list, append single
 * synced items or recompute the header counts. The header is held in two atomic counters that
 * updateHeader either sets from the adapter and database or shifts by a difference. Swipes on a
 * row toggle its delete state in the adapter, while plain taps open the item for editing.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.command.sync.SyncActionType;
import za.co.zalbezo.dealeredit.command.sync.SyncErrorType;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.LocalDatabaseException;
import za.co.zalbezo.dealeredit.listener.IOnFilterSortChangeListener;
import za.co.zalbezo.dealeredit.listener.IOnStockListStatusChangedListener;
import za.co.zalbezo.dealeredit.listener.impl.SwipeListener;
import za.co.zalbezo.dealeredit.service.converter.OfflineStockItemFromConverter;
import za.co.zalbezo.dealeredit.service.domain.offline.OfflineFilters;
import za.co.zalbezo.dealeredit.service.impl.DefaultOfflineStockService;
import za.co.zalbezo.dealeredit.ui.adapter.ListStockItemsAdapter;
import za.co.zalbezo.dealeredit.ui.dialog.FilterSortDialog;
import za.co.zalbezo.dealeredit.ui.domain.StockItemStatus;
import za.co.zalbezo.dealeredit.ui.domain.StockListItem;
import za.co.zalbezo.dealeredit.ui.view.CustomNavigationDrawerView;
import za.co.zalbezo.dealeredit.ui.view.DividerItemDecoration;
import za.co.zalbezo.dealeredit.util.AnimationUtil;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.NetworkUtil;

/**
 * Acts as the adapter's click, status and list-change listener and as the filter dialog's change
 * listener, so list changes from all of these funnel into updateHeader and loadOfflineStockItems.
 */
public class ListStockItemsActivity extends BaseActivity implements AdapterView.OnItemClickListener, IOnStockListStatusChangedListener,
        IOnFilterSortChangeListener {

    private static final String TAG = ListStockItemsActivity.class.getSimpleName();

    /**
     * Number of items currently shown. It is set to the adapter size on full refreshes and shifted
     * by a difference after removals or single inserts.
     */
    private final AtomicInteger stockItemCount = new AtomicInteger();
    /**
     * Second number in the header. It is taken from the database count, a passed-in value or the
     * same differences applied to the shown count.
     */
    private final AtomicInteger totalStockItemCount = new AtomicInteger();

    private CustomNavigationDrawerView customNavigationDrawerView;
    private TextView noResultTextView;
    private TextView counterTextView;
    private SwipeRefreshLayout swipeLayout;

    private SearchView.SearchAutoComplete quickSearchAutoCompleteTextView;
    private SearchView quickSearchView;

    private Menu menu;

    private SwipeListener swipeListener;

    private ListStockItemsAdapter listStockItemsAdapter;
    private RecyclerView listStockItemsRecyclerView;

    /**
     * Refilters the adapter on every change, reading the whole current text of the search field
     * rather than only the changed segment.
     */
    private final TextWatcher quickSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listStockItemsAdapter.getFilter().filter(quickSearchAutoCompleteTextView.getText());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Not necessary to implement this method
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Not necessary to implement this method
        }
    };

    /**
     * Routes each sync broadcast by action name. SYNC_FINISHED carries an optional SyncErrorType
     * where null means success, and STOCK_SYNCED carries the id of the one item just stored.
     */
    private final BroadcastReceiver syncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SyncActionType.SYNC_STARTED.getActionName().equals(action)) {
                onSyncStarted();
            } else if (SyncActionType.SYNC_FINISHED.getActionName().equals(action)) {
                onSyncFinished((SyncErrorType) intent.getSerializableExtra(SyncActionType.SYNC_FINISHED.getParamName()));
            } else if (SyncActionType.LOAD_STOCKS.getActionName().equals(action)) {
                onLoadStocks();
            } else if (SyncActionType.STOCK_SYNCED.getActionName().equals(action)) {
                onStockSynced((Long) intent.getSerializableExtra(SyncActionType.STOCK_SYNCED.getParamName()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_stock_items);
        customNavigationDrawerView = findViewById(R.id.custom_navigation_drawer);
        customNavigationDrawerView.initializeDrawer(this, (ViewGroup) findViewById(R.id.list_stock_items_main_content));

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), null, false);
        swipeListener = new SwipeListener();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        counterTextView = findViewById(R.id.list_stock_items_counter_text_view);
        noResultTextView = findViewById(R.id.list_stock_items_no_result_text_view);

        listStockItemsAdapter = new ListStockItemsAdapter(this);
        listStockItemsAdapter.setStockListStatusChangedListener(this);
        listStockItemsAdapter.setClickListener(this);
        listStockItemsAdapter.setTouchListener(swipeListener);
        listStockItemsAdapter.setImageLoadingListener(new AnimateOnFirstDisplayListener());
        listStockItemsAdapter.setStatusChangedListener(this);
        // The list-loading code below calls notifyDataSetChanged itself after each batch of add,
        // addAll or clear calls.
        listStockItemsAdapter.setNotifyOnChange(false);
        listStockItemsRecyclerView = findViewById(R.id.list_stock_items_recycler_view);
        listStockItemsRecyclerView.setLayoutManager(layoutManager);
        listStockItemsRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        listStockItemsRecyclerView.setAdapter(listStockItemsAdapter);
        // Opens SelectMainCategoryActivity through StartActivityCommand to begin creating an item.
        findViewById(R.id.list_stock_items_create_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListStockItemsActivity.this, SelectMainCategoryActivity.class);
                new StartActivityCommand(ListStockItemsActivity.this, intent).execute();
            }
        });

        // A negative right margin on the RecyclerView leaves room for the delete button on the
        // right side of the screen. Horizontal translation of the stock item for the swipe to delete
        // action can be no more than this margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listStockItemsRecyclerView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, -getResources().getDimensionPixelSize(R.dimen
                .stock_list_item_delete_image_width), params.bottomMargin);
        listStockItemsRecyclerView.setLayoutParams(params);

        // Needs the same layout manager the RecyclerView uses, so the scroll listener can ask for
        // the first fully visible row.
        handleSwipeToRefresh(layoutManager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    protected void onResume() {
        // Order matters here. The list is emptied and the header zeroed before anything loads, and
        // the receiver is registered before a sync can start, so its SYNC_STARTED and later
        // broadcasts are not missed.
        showLoadingIndicator(true);
        listStockItemsAdapter.clear();
        updateHeader(null, 0);
        registerSyncBroadcastReceiver();
        // The flag is set before shouldStartSynchronization is asked. When that returns true the
        // list is left for sync broadcasts to fill; otherwise it is loaded straight from the
        // offline database below.
        DealerEditApplication.getAppState().setHasToSync(true);
        boolean hasStartedSync = shouldStartSynchronization();
        super.onResume();
        setAllAvailableCategoriesWithoutSubcategories();
        if (!hasStartedSync) {
            loadOfflineStockItems(null);
        }
        // The spinner stays on only while a sync is running, and onSyncFinished turns it off
        // later.
        if (!DealerEditApplication.getAppState().isOngoingSync()) {
            showLoadingIndicator(false);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the shared list means images fade in again the next time the screen is shown.
        // Unregistering pairs with the registration in onResume.
        AnimateOnFirstDisplayListener.DISPLAYED_IMAGES.clear();
        unregisterSyncBroadcastReceiver();
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A detected swipe takes priority over a tap. Right-to-left only moves a row into the
        // delete state and left-to-right only moves it back, so a second swipe in the same
        // direction does nothing. Each move animates over 300 ms and flips the adapter's flag for
        // that position.
        if (swipeListener.isActionDetected()) {
            if (view != null) {
                if (swipeListener.isActionRightToLeftDetected() && !listStockItemsAdapter.isInDeleteState(position)) {
                    AnimationUtil.translateStockItemHorizontally(this, view, 300L, true);
                    listStockItemsAdapter.flipInDeleteState(position);
                } else if (swipeListener.isActionLeftToRightDetected() && listStockItemsAdapter.isInDeleteState(position)) {
                    AnimationUtil.translateStockItemHorizontally(this, view, 300L, false);
                    listStockItemsAdapter.flipInDeleteState(position);
                }
            }
        } else {
            // A plain tap opens the editor, passing the item's primary key under the StockItem
            // class's simple name as the extra key.
            Intent intent = new Intent(this, EditStockItemActivity.class);
            intent.putExtra(StockItem.class.getSimpleName(), listStockItemsAdapter.getItem(position).getPrimaryKey());
            startActivity(intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search view's inner widgets are found by their AppCompat resource names through
        // getIdentifier in this app's package. They are then restyled with white text, a
        // transparent field and this app's icons and background.
        quickSearchView = (SearchView) menu.findItem(R.id.action_quick_search).getActionView();
        Resources resources = getResources();
        quickSearchAutoCompleteTextView = (SearchView.SearchAutoComplete) quickSearchView
                .findViewById(resources.getIdentifier("search_src_text", "id", getPackageName()));
        quickSearchAutoCompleteTextView.setHint("");
        quickSearchAutoCompleteTextView.setTextColor(Color.WHITE);
        quickSearchAutoCompleteTextView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        quickSearchAutoCompleteTextView.addTextChangedListener(quickSearchTextWatcher);
        ImageView quickSearchButton = quickSearchView.findViewById(resources.getIdentifier("search_button", "id",
                getPackageName()));
        quickSearchButton.setImageResource(R.drawable.icon_action_quick_search_open);
        ImageView quickSearchCloseButton = quickSearchView.findViewById(resources.getIdentifier("search_close_btn", "id",
                getPackageName()));
        quickSearchCloseButton.setImageResource(R.drawable.icon_action_quick_search_close);
        View quickSearchViewBackground = quickSearchView.findViewById(resources.getIdentifier("search_plate", "id", getPackageName()));
        quickSearchViewBackground.setBackgroundResource(R.drawable.background_edit_text_activated);
        // Clearing the text each time the menu is prepared resets the quick search. Through the
        // watcher this also refilters the adapter with an empty query.
        quickSearchAutoCompleteTextView.setText("");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_stock_items, menu);
        // The menu is kept so updateFilterMenuIcon can change the filter icon later, for example
        // after the filter dialog changes. Until this runs the field is null and that method does
        // nothing.
        this.menu = menu;
        updateFilterMenuIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // The home button is handed to the navigation drawer view instead of navigating
                // up.
                customNavigationDrawerView.animateDrawer();
                return true;
            case R.id.action_filter:
                openFilterSortDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back collapses the quick search view when it is expanded.
        if (!quickSearchView.isIconified()) {
            quickSearchView.onActionViewCollapsed();
        }
    }

    @Override
    public void quickSearchFinished() {
        // After a quick search the shown count becomes the adapter's filtered size while the total
        // is kept. For example, 3 matches out of 40 items show 3 of 40.
        updateHeader(null, totalStockItemCount.get());
    }

    @Override
    public void stockItemRemoved(int removedCount) {
        // Subtracts from both counts. For example, header 10 of 40 becomes 9 of 39 after one
        // removal.
        updateHeader(-removedCount, null);
    }

    @Override
    public void stockItemRemovalCancelled(int position) {
        // The row may be scrolled out of view, in which case no view is returned and only the
        // adapter's delete flag is flipped back.
        View itemView = listStockItemsRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            AnimationUtil.translateStockItemHorizontally(this, itemView, 300L, false);
        }
        listStockItemsAdapter.flipInDeleteState(position);
    }

    @Override
    public void filterSortChanged(CategoryGroupType categoryGroupType, SortType sortType) {
        // Any filter or sort change rebuilds the full list from the database and refreshes the
        // filter icon.
        loadOfflineStockItems(null);
        updateFilterMenuIcon();
    }

    @Override
    protected Drawable getHomeIndicator(boolean isInverted, Toolbar toolbar) {
        // SRC_IN paints every opaque pixel of the icon white while keeping its shape.
        Drawable homeIndicator = CompatibilityUtil.getDrawable(R.drawable.icon_reorder_picker);
        homeIndicator.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
        return homeIndicator;
    }

    private void handleSwipeToRefresh(final LinearLayoutManager layoutManager) {
        swipeLayout = findViewById(R.id.list_stock_items_swipe_refresh);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is refused with a toast when offline or when a sync is already running,
                // and the spinner the pull started is turned off. Otherwise the list and header
                // are emptied before showSyncDialogIfNeeded, so old rows are not shown during the
                // sync.
                if (!NetworkUtil.isConnected()) {
                    showLoadingIndicator(false);
                    Toast.makeText(ListStockItemsActivity.this, R.string.sync_refresh_offline, Toast.LENGTH_SHORT).show();
                } else if (DealerEditApplication.getAppState().isOngoingSync()) {
                    showLoadingIndicator(false);
                    Toast.makeText(ListStockItemsActivity.this, R.string.sync_refresh_in_progress, Toast.LENGTH_SHORT).show();
                } else {
                    listStockItemsAdapter.clear();
                    updateHeader(null, 0);
                    showSyncDialogIfNeeded();
                }
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        listStockItemsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first row is fully visible, so
                // scrolling up inside the list is not taken as a refresh.
                swipeLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void updateFilterMenuIcon() {
        // The icon shows whether a saved filter is active. Nothing happens before the menu exists.
        if (menu != null) {
            MenuItem filterMenuItem = menu.findItem(R.id.action_filter);
            if (FilterSortDialog.isFilterSet()) {
                filterMenuItem.setIcon(R.drawable.icon_action_filter);
            } else {
                filterMenuItem.setIcon(R.drawable.icon_action_filter_inactive);
            }
        }
    }

    private void openFilterSortDialog() {
        FilterSortDialog filterDialog = new FilterSortDialog(this);
        filterDialog.addFilterSortChangeListener(this);
        filterDialog.show();
    }

    /**
     * With a null id the list is rebuilt from every matching item and both counts are recomputed.
     * With an id only that item is appended and both counts rise by one. An id with no matching
     * row changes nothing.
     */
    private void loadOfflineStockItems(Long id) {
        List<StockItem> allOfflineStockItems = new ArrayList<>();
        // Any failure while reading is logged and treated as no items, so a null id still leaves
        // an empty list and updated header.
        try {
            allOfflineStockItems.addAll(getOfflineStockItems(id));
        } catch (Throwable t) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(t));
        }

        if (id == null) {
            listStockItemsAdapter.clear();
            if (!allOfflineStockItems.isEmpty()) {
                List<StockListItem> stockItemsForTheAdapter = new ArrayList<>(allOfflineStockItems.size());
                for (StockItem stockItem : allOfflineStockItems) {
                    stockItemsForTheAdapter.add(new StockListItem(stockItem));
                }
                listStockItemsAdapter.addAll(stockItemsForTheAdapter);
            }
            listStockItemsAdapter.notifyDataSetChanged();

            updateHeader(null, null);
        } else if (!allOfflineStockItems.isEmpty()) {
            listStockItemsAdapter.add(new StockListItem(allOfflineStockItems.get(0)));
            listStockItemsAdapter.notifyDataSetChanged();
            // For example, 12 of 12 becomes 13 of 13 when a synced item arrives.
            updateHeader(1, null);
        }
    }

    private int getOfflineStockItemCount() throws LocalDatabaseException {
        return DefaultOfflineStockService.getInstance().getStockItemCount();
    }

    /**
     * Builds one query for displayable items that are not deleted. It narrows them to the saved
     * category group when that group has a server name, and to one id when given. Only the list's
     * own columns and foreign columns are fetched, and a database error yields an empty list.
     */
    private List<StockItem> getOfflineStockItems(Long id) {
        OfflineFilters.Builder offlineFiltersBuilder = new OfflineFilters.Builder();
        // Only displayable stock items that are not deleted
        offlineFiltersBuilder.addEqualsFilter("displayable", true);
        offlineFiltersBuilder.addNotEqualsFilter("status", StockItemStatus.DELETED.name());

        CategoryGroupType selectedCategoryGroupType = FilterSortDialog.getSavedFilter();
        if (selectedCategoryGroupType != null && selectedCategoryGroupType.getNameOnServer()
                != null) {
            offlineFiltersBuilder.addEqualsFilter("category_group", selectedCategoryGroupType.name());
        }

        if (id != null) {
            offlineFiltersBuilder.addEqualsFilter("id", id.toString());
        }

        offlineFiltersBuilder.addColumns(StockListItem.COLUMNS);
        offlineFiltersBuilder.addForeignColumns(StockListItem.FOREIGN_COLUMNS);
        try {
            List<StockItem> allOfflineStockItems = new ArrayList<>();
            allOfflineStockItems.addAll(OfflineStockItemFromConverter.getInstance()
                    .convertStockItems(DefaultOfflineStockService.getInstance().getStockItemsByFilters(offlineFiltersBuilder.build())));
            return allOfflineStockItems;
        } catch (LocalDatabaseException e) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
        }
        return new ArrayList<>();
    }

    private void showLoadingIndicator(final boolean show) {
        // Posting queues the change on the swipe layout's message queue. Calls made during
        // lifecycle methods or broadcasts therefore apply in call order once the current work
        // finishes.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(show);
            }
        });
    }

    /**
     * A non-null difference shifts both counters by it and ignores the total argument. Otherwise
     * the shown count is taken from the adapter, and the total is either the given value or, when
     * null, DefaultOfflineStockService's stock item count. A failed count keeps the old total. For
     * example, updateHeader(null, 0) on an empty adapter shows 0 of 0 and the no-result text.
     */
    private void updateHeader(Integer stockItemCountDifference, Integer totalStockItemCount) {
        int stockItemCountForAdapter = listStockItemsAdapter.getItemCount();
        if (noResultTextView != null) {
            // The no-result text depends only on the adapter size, not on the counters.
            noResultTextView.setVisibility(stockItemCountForAdapter == 0 ? View.VISIBLE : View.GONE);
        }
        if (stockItemCountDifference != null) {
            this.stockItemCount.addAndGet(stockItemCountDifference);
            this.totalStockItemCount.addAndGet(stockItemCountDifference);
        } else {
            stockItemCount.set(stockItemCountForAdapter);
            if (totalStockItemCount == null) {
                try {
                    this.totalStockItemCount.set(getOfflineStockItemCount());
                } catch (LocalDatabaseException e) {
                    LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(e));
                }
            } else {
                this.totalStockItemCount.set(totalStockItemCount);
            }
        }
        counterTextView.setText(getString(R.string.list_stock_items_header, stockItemCount.get(), this.totalStockItemCount.get()));
    }

    private void registerSyncBroadcastReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The single receiver gets one filter per action type, so every SyncActionType reaches it.
        // unregisterReceiver later removes all these registrations at once.
        for (SyncActionType syncActionType : SyncActionType.values()) {
            localBroadcastManager.registerReceiver(syncBroadcastReceiver, new IntentFilter(syncActionType.getActionName()));
        }
    }

    private void unregisterSyncBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncBroadcastReceiver);
    }

    private void onSyncStarted() {
        showLoadingIndicator(true);
    }

    private void onSyncFinished(SyncErrorType syncErrorType) {
        // On success the current rows are kept and only the counts are recomputed. After an error
        // the whole list is reloaded from the database.
        if (syncErrorType == null) {
            updateHeader(null, null);
        } else {
            loadOfflineStockItems(null);
        }
        // The flag is set again after every sync, whether or not it failed.
        DealerEditApplication.getAppState().setHasToSync(true);
        showLoadingIndicator(false);
    }

    private void onLoadStocks() {
        loadOfflineStockItems(null);
    }

    private void onStockSynced(Long id) {
        loadOfflineStockItems(id);
    }

    /**
     * Fades each image in only on its first successful load. The static list is shared by all
     * instances and lasts until onPause clears it.
     */
    private static final class AnimateOnFirstDisplayListener extends SimpleImageLoadingListener {

        private static final List<String> DISPLAYED_IMAGES = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads with a null bitmap are not recorded, so the next successful load of
            // that URI still fades in. contains is a linear scan of the linked list.
            if (loadedImage != null) {
                if (DISPLAYED_IMAGES.contains(imageUri)) {
                    return;
                }

                FadeInBitmapDisplayer.animate(view, 500);
                DISPLAYED_IMAGES.add(imageUri);
            }
        }
    }
}
