/*
 * Feature-selection page that shows the current item's features, grouped by name, in an expandable
 * list by filling in the hooks of BaseAdditionalFeaturesActivity. initialize reads the grouped map
 * from the application state and builds the adapter. The adapter then owns the selection state,
 * and getSelectedFeatures, getFeaturesToUseInSellerComments and onSaveInstanceState all read from
 * it. The group list and the flat feature list are both derived from the same map.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.ui.adapter.GroupedFeaturesPageAdapter;
import za.co.zalbezo.dealeredit.util.CompatibilityUtil;

/**
 * This page displays the available additional features for the advert with an expandable list view.
 */
public class GroupedAdditionalFeaturesActivity extends BaseAdditionalFeaturesActivity {

    /**
     * Created in initialize; every method that reads it, including onSaveInstanceState, fails with
     * a NullPointerException if called before initialize.
     */
    private GroupedFeaturesPageAdapter adapter;
    private Map<String, List<Feature>> features;

    @Override
    protected void onStart() {
        super.onStart();

        // Send analytics data.
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The casts require the adapter to return ArrayList instances; any other List type throws
        // ClassCastException here.
        outState.putStringArrayList("PARCELABLE_STOCK_ITEM_FEATURES", (ArrayList<String>) adapter.getSelectedFeatures());
        outState.putStringArrayList("PARCELABLE_STOCK_ITEM_SELLER_COMMENTS", (ArrayList<String>) adapter.getFeaturesToUseInSellerComments());
        outState.putString("PARCELABLE_CATEGORY", category);
        outState.putParcelable("PARCELABLE_CATEGORY_GROUP_TYPE", categoryGroupType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initialize() {
        // Show the expandable features page.
        features = DealerEditApplication.getAppState().getCurrentItemFeatures();
        // Group titles come from getGroups in the map's own iteration order, which is the order
        // the map's values are walked elsewhere.
        adapter = new GroupedFeaturesPageAdapter(this, getGroups(), features, selectedFeatures, sellerComments);
        ExpandableListView contentView = findViewById(R.id.features_page_expendable_list_view);
        contentView.setAdapter(adapter);

        // Get display width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        CompatibilityUtil.setIndicatorBounds(contentView, width - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_left_bound), width - getResources().getDimensionPixelSize(R.dimen.expandable_listview_indicator_right_bound));
    }

    @Override
    protected List<String> getSelectedFeatures() {
        return adapter.getSelectedFeatures();
    }

    @Override
    protected String getSellerComments() {
        // Returns the field as passed in at start rather than reading it from the adapter, unlike
        // the feature getters.
        return sellerComments;
    }

    @Override
    protected List<String> getAllFeaturesAsList() {
        // Flattens every group into a single list of names; a name that appears in two groups
        // appears twice.
        List<String> allFeatures = new ArrayList<>();

        // Get a list of all values.
        for (List<Feature> featureGroup : features.values()) {
            for (Feature feature : featureGroup) {
                allFeatures.add(feature.getName());
            }
        }

        return allFeatures;
    }

    @Override
    protected List<String> getFeaturesToUseInSellerComments() {
        return adapter.getFeaturesToUseInSellerComments();
    }

    private List<String> getGroups() {
        List<String> groups = new ArrayList<>();

        for (Map.Entry<String, List<Feature>> entry : features.entrySet()) {
            groups.add(entry.getKey());
        }

        return groups;
    }

    @Override
    protected int getContentView() {
        // This layout must contain features_page_expendable_list_view, which initialize looks up.
        return R.layout.activity_expandable_features_page;
    }

}
