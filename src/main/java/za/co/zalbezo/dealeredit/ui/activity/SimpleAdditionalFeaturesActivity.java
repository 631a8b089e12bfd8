/*
 * Flat-list form of the additional features screen: it loads the features for the current category
 * group and category, shows them through an adapter that tracks which are checked and which feed
 * the seller comments, and answers the base class's hooks from that adapter. The adapter is only
 * created in initialize, so onPause, onSaveInstanceState and the getters depend on initialize
 * having run first.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.adapter.SimpleFeaturesPageAdapter;

public class SimpleAdditionalFeaturesActivity extends BaseAdditionalFeaturesActivity {

    private List<String> features;
    private SimpleFeaturesPageAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_features_page;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    protected void onPause() {
        // Clearing before addAll replaces the shared selection rather than appending, so repeated
        // pauses do not duplicate entries.
        selectedFeatures.clear();
        selectedFeatures.addAll(adapter.getSelectedFeatures());

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // putStringArrayList takes only ArrayList, so these casts require the adapter to return
        // ArrayList instances.
        outState.putStringArrayList("PARCELABLE_STOCK_ITEM_FEATURES", (ArrayList<String>) adapter.getSelectedFeatures());
        outState.putStringArrayList("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS", (ArrayList<String>) adapter.getFeaturesToUseInSellerComments());
        outState.putString("PARCELABLE_CATEGORY", category);
        outState.putParcelable("PARCELABLE_CATEGORY_GROUP_TYPE", categoryGroupType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initialize() {
        features = getFeaturesFromService();
        adapter = new SimpleFeaturesPageAdapter(this, features, selectedFeatures, sellerComments);

        ListView listView = findViewById(R.id.features_page_list_view);
        listView.setAdapter(adapter);
    }

    @Override
    protected List<String> getSelectedFeatures() {
        return adapter.getSelectedFeatures();
    }

    @Override
    protected String getSellerComments() {
        // Returns the sellerComments field as it stands; the adapter's choice of features for
        // comments is exposed separately.
        return sellerComments;
    }

    @Override
    protected List<String> getAllFeaturesAsList() {
        return features;
    }

    @Override
    protected List<String> getFeaturesToUseInSellerComments() {
        return adapter.getFeaturesToUseInSellerComments();
    }

    private List<String> getFeaturesFromService() {
        return DefaultStockMetadataService.getInstance().getFeatures(categoryGroupType, category);
    }

}
