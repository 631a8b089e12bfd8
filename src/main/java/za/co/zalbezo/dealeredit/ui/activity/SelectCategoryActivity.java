package za.co.zalbezo.dealeredit.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.adapter.SelectCategoryAdapter;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;
import za.co.zalbezo.dealeredit.ui.view.DividerItemDecoration;
import za.co.zalbezo.dealeredit.util.ConstantUtil;

/**
 * Second step of creating a stock item: lists the categories, with their subcategories, of the
 * category groups of the main category passed in "PARCELABLE_MAIN_CATEGORY_TYPE". A row opens the
 * edit form of a new stock item (see SelectCategoryAdapter).
 */
public class SelectCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        MainCategoryType mainCategoryType = getIntent().getParcelableExtra(ConstantUtil.PARCELABLE_MAIN_CATEGORY_TYPE);

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(mainCategoryType.getTextResourceId()), true);
        ((ImageView) findViewById(R.id.select_category_header_image_view)).setImageResource(mainCategoryType.getCategoryImageResourceId());

        // The categories are read from the local metadata database.
        RecyclerView categoriesRecyclerView = findViewById(R.id.select_category_recycler_view);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoriesRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        categoriesRecyclerView.setAdapter(new SelectCategoryAdapter(this,
                DefaultStockMetadataService.getInstance().getCategorySubcategories(mainCategoryType.getCategoryGroups())));
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
