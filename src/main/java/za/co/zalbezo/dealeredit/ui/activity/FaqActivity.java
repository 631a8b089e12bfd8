/*
 * Shows the FAQ entries from FaqPageAdapter in an expandable list whose group indicator bounds are
 * placed from the right edge of the screen; toolbar home simply closes the page.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.adapter.FaqPageAdapter;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;

/**
 * This page displays the FAQs.
 */
public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_faq);

        // Title and back navigation
        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.show_faq_placeholder_faq), true);

        // Get display width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Show the FAQs.
        ExpandableListView contentView = findViewById(R.id.faq_page_expendable_list_view);
        // Both bounds are measured back from the right edge of the display width; for example, a
        // width of 1080 with dimensions of 60 and 20 gives bounds of 1020 and 1060.
        CompatibilityUtil.setIndicatorBounds(contentView, width - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_left_bound), width - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_right_bound));
        contentView.setAdapter(new FaqPageAdapter(this));
        contentView.setGroupIndicator(null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Send analytics data.
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes without setting a result, since this page edits nothing.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
