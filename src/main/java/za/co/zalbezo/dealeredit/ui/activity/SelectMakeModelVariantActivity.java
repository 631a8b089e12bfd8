package za.co.zalbezo.dealeredit.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.helper.AnalyticsHelper;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Screen that allows the user to select a Make, Model or Variant for a car stock item.
 */
public class SelectMakeModelVariantActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * This activity sends out a broadcast message with this action when an item is selected.
     */
    public static final String ACTION_ITEM_SELECTED = "ACTION_ITEM_SELECTED";

    /**
     * Intent parameter. The category selected by the user.
     */
    public static final String EXTRA_SELECTED_CATEGORY = "EXTRA_SELECTED_CATEGORY";

    /**
     * Intent parameter. The sub category selected by the user.
     */
    public static final String EXTRA_SELECTED_SUB_CATEGORY = "EXTRA_SELECTED_SUB_CATEGORY";

    /**
     * Broadcast message parameter. An int indicating the {@link StockMetadataFieldType} whose values (Makes, Models
     * or Variants) were being searched/selected.
     */
    public static final String EXTRA_STOCK_METADATA_FIELD_TYPE = "EXTRA_STOCK_METADATA_FIELD_TYPE";

    /**
     * Intent parameter (optional). An {@link ArrayList} of values (Makes, Models or Variants) that can be selected by
     * the user in the {@link SelectMakeModelVariantActivity} screen.
     */
    public static final String EXTRA_SELECTED_ITEM_PLACEHOLDER_UNUSED = null;
    public static final String EXTRA_SELECTABLE_ITEMS = "EXTRA_SELECTABLE_ITEMS";

    /**
     * Intent and broadcast message parameter (optional). The value (Make, Model or Variant) selected by the user.
     * This value is not necessarily present in the {@link SelectMakeModelVariantActivity#selectableItems} list.
     */
    public static final String EXTRA_SELECTED_ITEM = "EXTRA_SELECTED_ITEM";

    private SearchView searchView;
    private ListView searchResultsListView;
    private ArrayAdapter<String> searchResultsAdapter;
    private View noSearchResultsView;

    private CharSequence queryHint = "";
    private CharSequence noSearchResultsText = "";

    private List<String> selectableItems;
    private String selectedItem;

    private String selectedCategory;

    private String selectedSubCategory;
    private boolean categoryGroupLcv;

    /**
     * Stock item metadata type being searched/selected in this screen.
     */
    private StockMetadataFieldType stockMetadataFieldType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_make_model_variant);

        // processIntent must run first: sendAnalyticsData and initializeTexts both switch on
        // stockMetadataFieldType, and a switch on a null enum throws a NullPointerException.
        processIntent(getIntent());
        sendAnalyticsData();
        initializeTexts();

        searchView = findViewById(R.id.select_make_model_variant_search_view);
        // Runs after initializeTexts because it reads queryHint; before that, the hint is still
        // the empty default.
        customizeSearchView();

        noSearchResultsView = findViewById(R.id.select_make_model_variant_no_search_results_view);
        TextView noSearchResultsTextView = noSearchResultsView.findViewById(R.id
                .select_make_model_variant_no_search_results_text_view);
        noSearchResultsTextView.setText(noSearchResultsText);

        searchResultsListView = findViewById(R.id.select_make_model_variant_search_results_list_view);
        searchResultsListView.setOnItemClickListener(this);

        // Needs both views found above. The first list leaves out the incoming selected item,
        // which processIntent removed.
        refreshSearchResults(selectableItems);
        wireUpEventHandlers();
    }

    @Override
    protected void onDestroy() {
        //Reset screen name
        AnalyticsHelper.getInstance().screenLoad(getString(R.string.firebase_screen_name_details));
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A new adapter is built on every refresh, so the position refers to the list now shown.
        // That list may start with the user's raw query rather than a known value.
        selectedItem = searchResultsAdapter.getItem(position);
        dismiss(true);
    }

    @Override
    public void onBackPressed() {
        // Back never broadcasts, so the caller keeps its previous value.
        dismiss(false);
    }

    /**
     * Record screen hit for Selecting Make / Model / Variant screen. Knows which of the 3 it's recording for from
     * the stockMetadataFieldType.
     */
    private void sendAnalyticsData() {

        int screenNameResId = -1;

        switch (stockMetadataFieldType) {
            case MAKE:
                screenNameResId = R.string.firebase_screen_name_select_make;
                break;
            case MODEL:
                screenNameResId = R.string.firebase_screen_name_select_model;
                break;
            case VARIANT:
                screenNameResId = R.string.firebase_screen_name_select_variant;
                break;
        }

        // Record Select make / model / variant in Firebase
        AnalyticsHelper.getInstance().screenLoad(getString(screenNameResId));

    }

    private void initializeTexts() {
        // Initialize the hint and no results texts
        switch (stockMetadataFieldType) {
            case MAKE: {
                queryHint = getString(R.string.select_make_hint);
                noSearchResultsText = getString(R.string.no_search_results_make);
                break;
            }

            case MODEL: {
                queryHint = getString(R.string.select_model_hint);
                noSearchResultsText = getString(R.string.no_search_results_model);
                break;
            }

            case VARIANT: {
                queryHint = getString(R.string.select_variant_hint);
                noSearchResultsText = getString(R.string.no_search_results_variant);
                break;
            }
        }

        if (categoryGroupLcv) {
            noSearchResultsText = getString(R.string.no_search_results_lcv);
        }
    }

    private void processIntent(Intent intent) {
        selectedCategory = intent.getStringExtra(EXTRA_SELECTED_CATEGORY);
        selectedSubCategory = intent.getStringExtra(EXTRA_SELECTED_SUB_CATEGORY);
        // A missing extra gives null, which is not LCV, so the flag is false. The same key is
        // written by SimpleAdditionalFeaturesActivity when it saves its state.
        categoryGroupLcv = (CategoryGroupType) intent
                .getParcelableExtra("PARCELABLE_CATEGORY_GROUP_TYPE") == CategoryGroupType.LCV;

        // Callers must pass the enum ordinal, and dismiss sends ordinal() back in the same form. A
        // missing extra gives -1, and values()[-1] throws.
        int stockMetadataFieldTypeId = intent.getIntExtra(EXTRA_STOCK_METADATA_FIELD_TYPE, -1);
        stockMetadataFieldType = StockMetadataFieldType.values()[stockMetadataFieldTypeId];

        ArrayList<String> items = intent.getStringArrayListExtra(EXTRA_SELECTABLE_ITEMS);
        // Make a copy of the list so we can add/remove items at our leisure without messing up the original (in case
        // the user decides to go back without selecting a Make/Model/Variant field.
        selectableItems = (items == null) ? new ArrayList<String>() : new ArrayList<>(items);

        selectedItem = intent.getStringExtra(EXTRA_SELECTED_ITEM);

        // The current value is hidden from the pick list. remove(Object) drops only the first
        // equal entry, so a duplicate would still show.
        if (selectedItem != null && selectableItems.contains(selectedItem)) {
            // If we have a selected item and the item already exists in our list, then we must remove the item from
            // the list.
            selectableItems.remove(selectedItem);
        }
    }

    private void customizeSearchView() {
        // Opens the field expanded instead of as an icon, so the user can type at once.
        searchView.setIconified(false);
        searchView.setQueryHint(queryHint);

        Resources resources = getResources();

        // Internal text field of the search view where the user can type their query
        SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete)
                searchView.findViewById(resources.getIdentifier("search_src_text", "id", getPackageName()));
        // Text color
        searchAutoCompleteTextView.setTextColor(Color.WHITE);
        // Background
        searchAutoCompleteTextView.setBackgroundColor(resources.getColor(android.R.color.transparent));

        // Search icon
        ImageView searchIcon = searchView.findViewById(resources.getIdentifier("search_button", "id",
                getPackageName()));
        // Remove the search icon
        searchIcon.setImageDrawable(null);

        // Close button
        ImageView closeButton = searchView.findViewById(resources.getIdentifier("search_close_btn", "id",
                getPackageName()));
        // Add margin to the right of the close button
        LinearLayout.LayoutParams closeButtonLayoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        // The margin only takes effect once the params are set back, so setLayoutParams below is
        // needed.
        closeButtonLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.screen_horizontal_margin);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        // Change the close button icon
        closeButton.setImageResource(R.drawable.icon_action_quick_search_close);
    }

    private void wireUpEventHandlers() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus hides the keyboard. Returning true keeps SearchView from its own
                // submit handling; the list is already filtered as the user types.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, including when the text is cleared to empty.
                searchFor(query);
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Complete search and go back to the screen that initiated the search
                dismiss(false);
                // Returning false lets SearchView run its normal close handling while the activity
                // finishes.
                return false;
            }
        });
    }

    /**
     * Non-LCV example: selectable ["Toyota", "Tata"], query "toy" gives ["toy", "Toyota"]; query
     * "toyota" gives ["Toyota"], because the exact match removes the raw query. LCV lists only
     * matching items and never adds the raw query.
     */
    private void searchFor(String query) {
        List<String> items = new ArrayList<>();

        if (TextUtil.isNotEmpty(query)) {

            boolean queryAdded = false;
            if (!categoryGroupLcv && !doesQueryMatchCategoryOrSubCategory(query)) {
                // All non-LCV Make/Model/Variant selection screens put the user query as the first item in the result set
                // when the user types in the search field, but only when the query is not equal to the
                // selectedCategory or selectedSubCategory. Otherwise disregard the query, because we don't want the category
                // or sub-category selection in the search results.
                items.add(query);
                queryAdded = true;
            }

            String lowerCaseQuery = TextUtil.toLowerCase(query);

            for (String item : selectableItems) {
                String lowerCaseItem = TextUtil.toLowerCase(item);

                // Matching is a case-insensitive substring test. Items keep their own case; the
                // added query keeps the user's case.
                if (lowerCaseItem.contains(lowerCaseQuery)) {
                    // This item contains the query as a substring
                    items.add(item);

                    if (lowerCaseItem.equals(lowerCaseQuery) && queryAdded) {
                        // We have an exact match of the query and an item in the selectableItems list.
                        // Then we don't add the query string as the first item in the result set, because
                        // it is repetitive (the query word will be shown also as one of the found items,
                        // e.g. Toyota - that are in the result set)
                        items.remove(0);
                        queryAdded = false;
                    }
                }
            }
        }

        // An empty query never equals a non-empty category, so clearing the field shows the full
        // list in both modes. A non-LCV query equal to the category with no matches leaves the
        // list empty, and the no-results view shows.
        if ((!categoryGroupLcv && !doesQueryMatchCategoryOrSubCategory(query) && items.isEmpty()) ||
                (categoryGroupLcv && TextUtil.isEmpty(query))) {
            // Display all the items available when nothing was found for a non-LCV query that is not the
            // selected category or sub-category, or when no LCV search text is entered.
            items.addAll(selectableItems);
        }

        refreshSearchResults(items);
    }

    /**
     * Indicates whether the String param equals the selectedCategory or selectedSubCategory
     *
     * @param query input text in the search view field.
     * @return true if the search query matched Category / Sub Category
     */
    private boolean doesQueryMatchCategoryOrSubCategory(String query) {
        // Case-insensitive. An empty or null category or sub-category never matches.
        return (TextUtil.isNotEmpty(selectedCategory) && selectedCategory.equalsIgnoreCase(query)) ||
                (TextUtil.isNotEmpty(selectedSubCategory) && selectedSubCategory.equalsIgnoreCase(query));
    }

    private void refreshSearchResults(List<String> items) {
        searchResultsAdapter = new ArrayAdapter<>(this, R.layout
                .layout_select_make_model_variant_list_item, android.R.id.text1, items);

        searchResultsListView.setAdapter(searchResultsAdapter);
        // Exactly one of the list and the no-results view is visible at a time.
        searchResultsListView.setVisibility((items.size() > 0) ? View.VISIBLE : View.GONE);
        noSearchResultsView.setVisibility((items.size() > 0) ? View.GONE : View.VISIBLE);
    }

    private void dismiss(boolean itemSelected) {
        if (itemSelected) {
            // If the user selected a valid item, then broadcast that event
            Intent broadcastIntent = new Intent(ACTION_ITEM_SELECTED);
            // The ordinal is sent in the same int form that processIntent reads.
            broadcastIntent.putExtra(EXTRA_STOCK_METADATA_FIELD_TYPE, stockMetadataFieldType.ordinal());
            broadcastIntent.putExtra(EXTRA_SELECTED_ITEM, selectedItem);
            // LocalBroadcastManager delivers only to receivers registered in this app process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }

        // Make sure the Android keyboard is hidden when exiting this activity
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before finishing, because it would otherwise stay up over the
        // previous screen.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

        ActivityCompat.finishAfterTransition(SelectMakeModelVariantActivity.this);
    }
}
