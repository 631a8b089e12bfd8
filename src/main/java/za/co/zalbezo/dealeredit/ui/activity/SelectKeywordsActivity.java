package za.co.zalbezo.dealeredit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.util.ConstantUtil;

/**
 * Lets the user check keywords for a stock item: the ones it already has, the suggested keywords of
 * its category group and category, and the auto-suggest keywords. Up returns the checked keywords
 * to the caller as result and as local broadcast (KeywordsView); back leaves RESULT_CANCELED.
 */
public class SelectKeywordsActivity extends BaseActivity {

    /**
     * This activity sends out a broadcast message with this action when the keywords are chosen.
     */
    public static final String ACTION_KEYWORDS_SELECTED = "ACTION_KEYWORDS_SELECTED";

    /**
     * Broadcast message parameter. An {@link ArrayList} of the chosen keywords.
     */
    public static final String EXTRA_SELECTED_KEYWORDS = "EXTRA_SELECTED_KEYWORDS";

    private List<String> keywords;
    private ListView keywordsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keywords);

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.select_keywords_title), true);

        List<String> selectedKeywords = getIntent().getStringArrayListExtra(ConstantUtil.PARCELABLE_STOCK_ITEM_KEYWORDS);
        String category = getIntent().getStringExtra(ConstantUtil.PARCELABLE_CATEGORY);
        CategoryGroupType categoryGroupType = getIntent().getParcelableExtra(ConstantUtil.PARCELABLE_CATEGORY_GROUP_TYPE);

        keywords = getKeywords(selectedKeywords, categoryGroupType, category);

        keywordsListView = findViewById(R.id.select_keywords_list_view);
        keywordsListView.setEmptyView(findViewById(R.id.select_keywords_empty_text_view));
        keywordsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, keywords));
        // After a recreation the list view restores its own checked positions.
        for (String selectedKeyword : selectedKeywords) {
            keywordsListView.setItemChecked(keywords.indexOf(selectedKeyword), true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ArrayList<String> checkedKeywords = getCheckedKeywords();

            Intent intent = getIntent();
            intent.putStringArrayListExtra(ConstantUtil.PARCELABLE_STOCK_ITEM_KEYWORDS, checkedKeywords);
            setResult(Activity.RESULT_OK, intent);

            Intent broadcastIntent = new Intent(ACTION_KEYWORDS_SELECTED);
            broadcastIntent.putStringArrayListExtra(EXTRA_SELECTED_KEYWORDS, checkedKeywords);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The stock item's keywords first, then the suggested and the auto-suggest keywords, each
     * keyword once.
     */
    private List<String> getKeywords(List<String> selectedKeywords, CategoryGroupType categoryGroupType, String category) {
        IStockMetadataService stockMetadataService = DefaultStockMetadataService.getInstance();

        Set<String> allKeywords = new LinkedHashSet<>(selectedKeywords);
        allKeywords.addAll(stockMetadataService.getSuggestedKeywords(categoryGroupType, category));
        allKeywords.addAll(stockMetadataService.getAutoSuggestKeywords());

        return new ArrayList<>(allKeywords);
    }

    /**
     * The checked keywords in list order.
     */
    private ArrayList<String> getCheckedKeywords() {
        ArrayList<String> checkedKeywords = new ArrayList<>();
        SparseBooleanArray checkedPositions = keywordsListView.getCheckedItemPositions();

        for (int position = 0; position < keywords.size(); position++) {
            if (checkedPositions.get(position)) {
                checkedKeywords.add(keywords.get(position));
            }
        }

        return checkedKeywords;
    }
}
