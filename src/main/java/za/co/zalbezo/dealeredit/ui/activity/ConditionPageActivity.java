/*
 * Edits a stock item's condition values in an expandable list: one group per ConditionGroup, with
 * the conditions for the item's category group as children. The values and category group come
 * from saved state, or else from the launching intent, and are saved again in onSaveInstanceState.
 * Tapping a child selects it in the adapter, writes the chosen Condition into the values, and
 * collapses the group. The home button returns the updated values to the caller as the result.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.adapter.ConditionPageAdapter;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;

public class ConditionPageActivity extends BaseActivity {

    /**
     * Changed in place by child clicks and sent back on home. It must be present in the intent or
     * saved state, or a child click fails.
     */
    private ConditionValues stockItemConditionsValues;
    private CategoryGroupType categoryGroupType;

    private ExpandableListView expandableListView;
    private ConditionPageAdapter expandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_page);

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.condition_page_title), true);

        // Saved state is preferred, so selections made before recreation are kept.
        if (savedInstanceState != null) {
            stockItemConditionsValues = savedInstanceState.getParcelable("PARCELABLE_STOCK_ITEM_CONDITIONS");
            categoryGroupType = savedInstanceState.getParcelable("PARCELABLE_CATEGORY_GROUP_TYPE");
        } else {
            stockItemConditionsValues = getIntent().getParcelableExtra("PARCELABLE_STOCK_ITEM_CONDITIONS");
            categoryGroupType = getIntent().getParcelableExtra("PARCELABLE_CATEGORY_GROUP_TYPE");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        expandableListView = findViewById(R.id.condition_page_expendable_listview);

        // Both bounds are measured from the right edge, so the group indicator sits at the right
        // of the row. Example: a width of 1080 with dimensions of 60 and 20 gives bounds of 1020
        // and 1060.
        int leftBound = deviceWidth - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_left_bound);
        int rightBound = deviceWidth - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_right_bound);

        CompatibilityUtil.setIndicatorBounds(expandableListView, leftBound, rightBound);

        expandableListAdapter = new ConditionPageAdapter(this,
                Arrays.asList(ConditionGroup.values()),
                DefaultStockMetadataService.getInstance().getConditions(categoryGroupType),
                stockItemConditionsValues);

        // The adapter receives the same screen width, so its rows are laid out against the width
        // used for the indicator bounds.
        expandableListAdapter.setDeviceWidth(deviceWidth);

        expandableListView.setAdapter(expandableListAdapter);
        wireUpEventHandlers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forced, so the page view is reported each time the screen becomes visible, whatever page
        // was last tracked.
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reuses the launching intent and replaces its conditions extra with the edited
                // values.
                Intent intent = getIntent();
                intent.putExtra("PARCELABLE_STOCK_ITEM_CONDITIONS", stockItemConditionsValues);
                setResult(Activity.RESULT_OK, intent);
                finish();

                onOptionsItemSelected = true;
                break;
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onOptionsItemSelected;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("PARCELABLE_STOCK_ITEM_CONDITIONS", stockItemConditionsValues);
        outState.putParcelable("PARCELABLE_CATEGORY_GROUP_TYPE", categoryGroupType);
        super.onSaveInstanceState(outState);
    }

    private void wireUpEventHandlers() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter's selection is updated before the value is read back, so the values
                // and the list show the same choice.
                expandableListAdapter.selectChild(groupPosition, childPosition);
                stockItemConditionsValues.updateConditionValue((Condition) expandableListAdapter.getChild(groupPosition, childPosition));
                expandableListView.collapseGroup(groupPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
