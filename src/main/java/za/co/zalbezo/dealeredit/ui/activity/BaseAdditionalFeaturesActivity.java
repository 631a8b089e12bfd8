/*
 * Base for feature-editing screens. It restores the selected features, seller comments, category
 * and category group from saved state, or else from the launching intent. It then sets the layout
 * and toolbar and hands setup to the subclass. On pause and on home, it merges the features the
 * subclass chooses into the seller comments text. Home also returns the features and comments to
 * the caller.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.util.TextUtil;

public abstract class BaseAdditionalFeaturesActivity extends BaseActivity {

    protected List<String> selectedFeatures;
    protected String sellerComments;
    protected String category;
    protected CategoryGroupType categoryGroupType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getContentView());

        // Saved state wins over the intent, so edits survive recreation instead of being reset to
        // the launch values.
        if (bundle != null) {
            selectedFeatures = bundle.getStringArrayList("PARCELABLE_STOCK_ITEM_FEATURES");
            sellerComments = bundle.getString("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS");
            category = bundle.getString("PARCELABLE_CATEGORY");
            categoryGroupType = bundle.getParcelable("PARCELABLE_CATEGORY_GROUP_TYPE");
        } else {
            selectedFeatures = getIntent().getStringArrayListExtra("PARCELABLE_STOCK_ITEM_FEATURES");
            sellerComments = getIntent().getStringExtra("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS");
            category = getIntent().getStringExtra("PARCELABLE_CATEGORY");
            categoryGroupType = getIntent().getParcelableExtra("PARCELABLE_CATEGORY_GROUP_TYPE");
        }

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.edit_stock_item_features), true);
        initialize();
    }

    @Override
    protected void onPause() {
        updateSellerCommentsWithFeaturesIfNecessary();
        super.onPause();
    }

    /**
     * Example: with comments "Low mileage, Sunroof, Tow bar", all features [Sunroof, Tow bar,
     * Aircon] and features to use [Sunroof, Aircon], Sunroof is already present, ", Tow bar" is
     * removed, and ", Aircon" is appended.
     */
    private void updateSellerCommentsWithFeaturesIfNecessary() {
        // This list is modified in place, so the subclass must return a list that supports remove.
        List<String> featuresNotInSellerComments = getFeaturesToUseInSellerComments();

        if (sellerComments != null) {
            for (String feature : getAllFeaturesAsList()) {
                if (sellerComments.contains(feature)) {
                    if (!featuresNotInSellerComments.contains(feature)) {
                        // Removes only the ", feature" form, so an unwanted feature at the very
                        // start of the comments, with no leading comma, is left in place.
                        sellerComments = sellerComments.replace(", " + feature, "");
                    } else {
                        featuresNotInSellerComments.remove(feature);
                    }
                }
            }
        }

        if(!featuresNotInSellerComments.isEmpty()){
            String features = TextUtils.join(", ", featuresNotInSellerComments);

            // With null or empty comments, the result is just the joined features.
            sellerComments = (TextUtil.isNotEmpty(sellerComments) ? sellerComments + ", " : "") + features;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                updateSellerCommentsWithFeaturesIfNecessary();
                // Reuses the launching intent, so its other extras are returned to the caller as
                // well.
                Intent intent = getIntent();
                // The raw cast requires getSelectedFeatures to return an ArrayList, or a
                // ClassCastException is thrown.
                intent.putStringArrayListExtra("PARCELABLE_STOCK_ITEM_FEATURES", (ArrayList) getSelectedFeatures());
                intent.putExtra("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS", getSellerComments());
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

    protected abstract void initialize();

    protected abstract int getContentView();

    protected abstract List<String> getSelectedFeatures();

    protected abstract List<String> getFeaturesToUseInSellerComments();

    protected abstract List<String> getAllFeaturesAsList();

    protected abstract String getSellerComments();
}
