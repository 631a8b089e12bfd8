/*
 * Shows one tile per MainCategoryType in a grid of two columns, built in code inside the layout's
 * tiles container. Tapping a tile starts SelectCategoryActivity with that type as a Parcelable
 * extra. The toolbar's home item closes the screen. An analytics page view is sent each time the
 * screen becomes visible.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;
import za.co.zalbezo.dealeredit.ui.view.SquareButton;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;
import za.co.zalbezo.dealeredit.util.ConstantUtil;

/**
 * First step of creating a stock item: one tile per main category. A tile opens the category
 * selection of that main category.
 */
public class SelectMainCategoryActivity extends BaseActivity {

    /**
     * The number of tiles in a row
     */
    private static final int TILE_COLUMN_NUMBER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_select_main_category);

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.select_main_category_title), true);

        // Tiles are built on every creation, so a recreated activity rebuilds the grid and does
        // not duplicate it.
        addMainCategoryTiles((LinearLayout) findViewById(R.id.select_main_category_tiles_layout));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user comes back from SelectCategoryActivity, so the page view
        // is sent again then.
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) item finishes this screen and returns to the one that started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds the tiles in rows of TILE_COLUMN_NUMBER, in the order of MainCategoryType.
     */
    private void addMainCategoryTiles(LinearLayout tilesLayout) {
        // values() keeps declaration order, so the tile for a type sits in row ordinal / 2, column
        // ordinal % 2. NewStockItemTest finds tiles this way.
        MainCategoryType[] mainCategoryTypes = MainCategoryType.values();
        LinearLayout rowLayout = null;

        for (int index = 0; index < mainCategoryTypes.length; index++) {
            // With five types, indexes 0, 2 and 4 start rows, giving rows of 2, 2 and 1 tiles.
            // Index 0 always creates a row first, so rowLayout is never null at the addView below.
            if (index % TILE_COLUMN_NUMBER == 0) {
                rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A last row with fewer tiles keeps the tile width of the full rows.
                rowLayout.setWeightSum(TILE_COLUMN_NUMBER);
                // Each row spans the container's width; its height wraps the tallest tile.
                tilesLayout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            rowLayout.addView(createTile(rowLayout, mainCategoryTypes[index]));
        }
    }

    private SquareButton createTile(LinearLayout rowLayout, final MainCategoryType mainCategoryType) {
        // The row is passed as parent but the tile is not attached, so the tile's XML layout
        // attributes are resolved as LinearLayout params and applied when the caller adds it.
        SquareButton tile = (SquareButton) getLayoutInflater().inflate(R.layout.layout_main_category_tile, rowLayout, false);
        CompatibilityUtil.setBackground(tile, mainCategoryType.getCategoryGroupImageResourceId());
        // The category icon is drawn above the tile's text.
        tile.setCompoundDrawablesWithIntrinsicBounds(0, mainCategoryType.getCategoryIconResourceId(), 0, 0);
        tile.setText(mainCategoryType.getTextResourceId());

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectMainCategoryActivity.this, SelectCategoryActivity.class);
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra(ConstantUtil.PARCELABLE_MAIN_CATEGORY_TYPE, (Parcelable) mainCategoryType);
                new StartActivityCommand(SelectMainCategoryActivity.this, intent).execute();
            }
        });

        return tile;
    }
}
