/*
 * Drives a checklist of features grouped under string headers, tracking by name which features are
 * selected and which are to be used in seller comments. The constructor adds every standard
 * feature to the selection, then marks any feature whose name appears in the seller comments text
 * as both selected and used in comments. Each child row binds a checkbox and a toggle label from
 * those two lists, its listeners write changes back to them, and callers read the results through
 * getSelectedFeatures and getFeaturesToUseInSellerComments. The label is visible only while its
 * feature is checked, and unchecking a feature also removes it from seller comments.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Feature;

public class GroupedFeaturesPageAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> groups;
    private final Map<String, List<Feature>> features;
    /**
     * Stored without copying, so the caller's list gains the standard and comment-matched features
     * at construction and reflects every later toggle.
     */
    private final List<String> selectedFeatures;
    /**
     * Names of features whose label is in the remove state; it starts empty and is filled only
     * from sellerComments and from label clicks.
     */
    private final List<String> featuresToUseInSellerComments;
    private final String sellerComments;

    public GroupedFeaturesPageAdapter(final Context context, final List<String> groups,
                                      final Map<String, List<Feature>> features, final List<String> selectedFeatures,
                                      final String sellerComments) {
        this.context = context;
        this.groups = groups;
        this.features = features;
        this.selectedFeatures = selectedFeatures;
        this.featuresToUseInSellerComments = new ArrayList<>();
        this.sellerComments = sellerComments;
        // Standard features are added first; the seller comments pass then adds more while
        // skipping names already present, so no name is listed twice.
        initializeSelectedFeatures();
        initializeFeaturesToUseInSellerComments();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        final ChildViewHolder viewHolder;
        final View view;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_features_for_lcv_list_child, parent, false);
            viewHolder = new ChildViewHolder((ViewGroup) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }

        Feature child = (Feature) getChild(groupPosition, childPosition);

        String featureName = child.getName();

        // The old listener is detached before setChecked, because on a recycled row it would
        // otherwise fire and toggle the selection of the feature it was bound to before.
        viewHolder.addFeatureCheckbox.setOnCheckedChangeListener(null);

        viewHolder.featureLabel.setText(featureName);
        // Checked state and label visibility come from selectedFeatures, not from the recycled
        // row's previous state.
        if (selectedFeatures.contains(featureName)) {
            viewHolder.addFeatureCheckbox.setChecked(true);
            viewHolder.useInSellerCommentsLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addFeatureCheckbox.setChecked(false);
            viewHolder.useInSellerCommentsLabel.setVisibility(View.INVISIBLE);
        }

        // The label text and color show the next action: red remove text when the feature is
        // already used in comments, blue use text otherwise.
        if (featuresToUseInSellerComments.contains(featureName)) {
            viewHolder.useInSellerCommentsLabel.setText(
                    context.getString(R.string.features_remove_from_sellers_comments));
            viewHolder.useInSellerCommentsLabel
                    .setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_red));
        } else {
            viewHolder.useInSellerCommentsLabel.setText(
                    context.getString(R.string.features_use_in_sellers_comments));
            viewHolder.useInSellerCommentsLabel
                    .setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_blue));
        }

        // New listeners are made on each bind and capture the current positions, so a recycled row
        // acts on the feature it now shows.
        viewHolder.useInSellerCommentsLabel.setOnClickListener(
                new SellerCommentsOnClickListener(groupPosition, childPosition, viewHolder));

        viewHolder.addFeatureCheckbox.setOnCheckedChangeListener(
                new FeatureCheckedChangeListener(groupPosition, childPosition, viewHolder.useInSellerCommentsLabel));

        // Standard features are preselected in the constructor, and disabling their checkbox keeps
        // them selected.
        viewHolder.addFeatureCheckbox.setEnabled(!child.isStandard());
        return view;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             final View convertView, final ViewGroup parent) {
        final GroupViewHolder viewHolder;
        final View view;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_features_for_lcv_list_group, parent, false);
            viewHolder = new GroupViewHolder((ViewGroup) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }
        final String registeredDealer = (String) getGroup(groupPosition);

        viewHolder.groupLabelTextView.setText(registeredDealer);
        return view;
    }

    @Override
    public int getChildrenCount(final int i) {
        // Every group name is expected to have an entry in features, since the group count comes
        // from groups alone.
        final List<Feature> dealers = features.get(getGroup(i));
        return dealers.size();
    }

    @Override
    public Object getGroup(final int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getChildId(final int i, final int i1) {
        return i1;
    }

    @Override
    public Object getChild(final int i, final int i1) {
        final List<Feature> dealers = features.get(getGroup(i));
        return dealers.get(i1);
    }

    /**
     * Returns the live list that was passed to the constructor, not a copy.
     */
    public List<String> getSelectedFeatures() {
        return selectedFeatures;
    }

    public List<String> getFeaturesToUseInSellerComments() {
        return featuresToUseInSellerComments;
    }

    @Override
    public boolean isChildSelectable(final int i, final int i1) {
        return true;
    }

    private final class ChildViewHolder {

        protected final CheckBox addFeatureCheckbox;
        protected final TextView featureLabel;
        protected final TextView useInSellerCommentsLabel;

        private ChildViewHolder(final ViewGroup view) {
            addFeatureCheckbox = view.findViewById(R.id.features_list_child_checkbox);
            featureLabel = view.findViewById(R.id.features_list_child_label);
            useInSellerCommentsLabel = view.findViewById(R.id.features_list_child_use_in_seller_comments_label);
        }
    }

    private final class GroupViewHolder {

        protected final TextView groupLabelTextView;

        private GroupViewHolder(final ViewGroup view) {
            groupLabelTextView = view.findViewById(R.id.features_list_group_label);
        }
    }

    private class FeatureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private final int groupPosition;
        private final int childPosition;
        private final View useInSellerCommentsLabel;

        FeatureCheckedChangeListener(int groupPosition, int childPosition, View useInSellerCommentsLabel) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.useInSellerCommentsLabel = useInSellerCommentsLabel;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
            Feature child = (Feature) getChild(groupPosition, childPosition);
            String featureName = child.getName();
            // Membership is flipped by whether the name is present, not by the checked flag b, so
            // the list stays in step only while each change event matches one toggle; this is why
            // getChildView detaches the listener before calling setChecked.
            if (selectedFeatures.contains(featureName)) {
                selectedFeatures.remove(featureName);
            } else {
                selectedFeatures.add(featureName);
            }
            if (b) {
                useInSellerCommentsLabel.setVisibility(View.VISIBLE);
            } else {
                useInSellerCommentsLabel.setVisibility(View.INVISIBLE);
                // Unchecking also drops the feature from seller comments: performClick runs
                // SellerCommentsOnClickListener, which removes the name and resets the label to
                // the blue use text.
                if (featuresToUseInSellerComments.contains(featureName)) {
                    useInSellerCommentsLabel.performClick();
                }
            }
        }
    }

    private class SellerCommentsOnClickListener implements View.OnClickListener {

        private final int groupPosition;
        private final int childPosition;
        private final ChildViewHolder holder;

        SellerCommentsOnClickListener(int groupPosition, int childPosition, ChildViewHolder holder) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Feature feature = (Feature) getChild(groupPosition, childPosition);
            String featureName = feature.getName();
            // Toggles the name in featuresToUseInSellerComments and updates this holder's label to
            // match; e.g. a feature already listed is removed and its label turns blue with the
            // use text.
            if (featuresToUseInSellerComments.contains(featureName)) {
                featuresToUseInSellerComments.remove(featureName);
                holder.useInSellerCommentsLabel.setText(context
                        .getString(R.string.features_use_in_sellers_comments));
                holder.useInSellerCommentsLabel
                        .setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_blue));
            } else {
                featuresToUseInSellerComments.add(featureName);
                holder.useInSellerCommentsLabel
                        .setText(context.getString(R.string.features_remove_from_sellers_comments));
                holder.useInSellerCommentsLabel
                        .setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_red));
            }
        }
    }

    /**
     * Adds every standard feature across all groups to selectedFeatures, skipping names already
     * present.
     */
    private void initializeSelectedFeatures() {
        for (List<Feature> featuresSet : features.values()) {
            for (Feature feature : featuresSet) {
                if (feature.isStandard() && !selectedFeatures.contains(feature.getName())) {
                    selectedFeatures.add(feature.getName());
                }
            }
        }
    }

    private void initializeFeaturesToUseInSellerComments() {
        // A null sellerComments leaves both lists as they are.
        if (sellerComments != null) {
            for (List<Feature> featuresSet : features.values()) {
                for (Feature feature : featuresSet) {
                    String featureName = feature.getName();
                    // This is a plain substring test on the whole comments text: comments reading
                    // "Has ABS and Sunroof" mark features named "ABS" and "Sunroof", and a name
                    // also matches inside a longer word.
                    if (sellerComments.contains(featureName)) {
                        if (!featuresToUseInSellerComments.contains(featureName)) {
                            featuresToUseInSellerComments.add(featureName);
                        }
                        // A feature mentioned in the comments is also selected, since its label
                        // only shows for checked features.
                        if (!selectedFeatures.contains(featureName)) {
                            selectedFeatures.add(featureName);
                        }
                    }
                }
            }
        }
    }
}
