/*
 * Backs a features list in which each row has a checkbox to select a feature and a label to toggle
 * whether that feature is used in seller comments. Both choices are kept as string lists.
 * selectedFeatures is the caller's list and is changed in place, while
 * featuresToUseInSellerComments is built here. At construction, any feature whose text appears in
 * the seller comments is put in both lists. getView paints each row from the lists and attaches
 * per-position listeners, and unchecking a feature also clicks its label to drop it from the
 * seller comments list.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;

public class SimpleFeaturesPageAdapter extends BaseAdapter {
    private final List<String> features;
    /**
     * The caller's list, changed in place by the constructor and by the checkbox listener;
     * getSelectedFeatures returns this same list.
     */
    private final List<String> selectedFeatures;
    private final List<String> featuresToUseInSellerComments;
    /**
     * May be null, in which case nothing is preselected.
     */
    private final String sellerComments;
    private final Context context;

    public SimpleFeaturesPageAdapter(final Context context, final List<String> features, final List<String> selectedFeatures, final String sellerComments) {
        this.context = context;
        this.features = features;
        this.selectedFeatures = selectedFeatures;
        this.sellerComments = sellerComments;
        featuresToUseInSellerComments = new ArrayList<>();

        initializeFeaturesToUseInSellerComments();
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns null for a position past the end instead of throwing.
        return (features.size() > position) ? features.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        // A new row is inflated and its holder stored as the row's tag; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup rowLayout = (ViewGroup) inflater.inflate(R.layout.layout_features_list_item, parent, false);
            rowView = rowLayout;
            viewHolder = new ViewHolder(rowLayout);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Detaches the old listener first, so the setChecked calls below do not fire the previous
        // position's listener and toggle that other feature.
        viewHolder.addFeatureCheckbox.setOnCheckedChangeListener(null);
        viewHolder.featureLabel.setText((String) getItem(position));

        // The label reads "remove" in red when the feature is already in the seller comments list,
        // and "use" in blue otherwise.
        if (featuresToUseInSellerComments.contains(features.get(position))) {

            viewHolder.useInSellerCommentsLabel.setText(context.getString(R.string.features_remove_from_sellers_comments));
            viewHolder.useInSellerCommentsLabel.setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_red));
        } else {

            viewHolder.useInSellerCommentsLabel.setText(context.getString(R.string.features_use_in_sellers_comments));
            viewHolder.useInSellerCommentsLabel.setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_blue));
        }

        // The label is shown only for checked features; INVISIBLE keeps its space in the row.
        if (selectedFeatures.contains(features.get(position))) {

            viewHolder.addFeatureCheckbox.setChecked(true);
            viewHolder.useInSellerCommentsLabel.setVisibility(View.VISIBLE);
        } else {

            viewHolder.addFeatureCheckbox.setChecked(false);
            viewHolder.useInSellerCommentsLabel.setVisibility(View.INVISIBLE);
        }

        // The new listeners are bound to this position, so a recycled row never acts on the
        // feature it showed before.
        viewHolder.useInSellerCommentsLabel.setOnClickListener(new SellerCommentsOnClickListener(position, viewHolder));
        viewHolder.addFeatureCheckbox.setOnCheckedChangeListener(new FeatureCheckedChangeListener(position, viewHolder.useInSellerCommentsLabel));
        return rowView;
    }

    public List<String> getSelectedFeatures() {
        return selectedFeatures;
    }

    public List<String> getFeaturesToUseInSellerComments() {
        return featuresToUseInSellerComments;
    }

    /**
     * Matching is a case-sensitive substring test. For example, the comments "Has Sunroof and ABS"
     * with features ABS, Sunroof and Tow bar add ABS and Sunroof to both lists, and a feature that
     * is already selected is not added twice.
     */
    private void initializeFeaturesToUseInSellerComments() {

        if (sellerComments != null) {

            for (final String feature : features) {

                if (sellerComments.contains(feature)) {

                    featuresToUseInSellerComments.add(feature);
                    if (!selectedFeatures.contains(feature)) {
                        selectedFeatures.add(feature);
                    }
                }
            }
        }
    }

    private final class ViewHolder {

        protected final CheckBox addFeatureCheckbox;
        protected final TextView featureLabel;
        protected final TextView useInSellerCommentsLabel;

        private ViewHolder(final ViewGroup parent) {
            addFeatureCheckbox = parent.findViewById(R.id.features_list_checkbox);
            featureLabel = parent.findViewById(R.id.features_list_label);
            useInSellerCommentsLabel = parent.findViewById(R.id.features_list_use_in_seller_comments_label);
        }
    }

    /**
     * Created for each row in getView, holding that row's position and label.
     */
    private class FeatureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private final int position;
        private final View useInSellerCommentsLabel;

        FeatureCheckedChangeListener(final int position, final View useInSellerCommentsLabel) {
            this.position = position;
            this.useInSellerCommentsLabel = useInSellerCommentsLabel;
        }

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

            // Toggles membership instead of setting it from isChecked; getView makes the checkbox
            // match the list before this listener is attached.
            final String feature = features.get(position);

            if (selectedFeatures.contains(feature)) {

                selectedFeatures.remove(feature);
            } else {

                selectedFeatures.add(feature);
            }

            if (isChecked) {

                useInSellerCommentsLabel.setVisibility(View.VISIBLE);
            } else {

                useInSellerCommentsLabel.setVisibility(View.INVISIBLE);

                if (featuresToUseInSellerComments.contains(feature)) {
                    // performClick runs SellerCommentsOnClickListener, which removes the feature
                    // from the seller comments list and resets the label's text and colour.
                    useInSellerCommentsLabel.performClick();
                }
            }
        }
    }

    private class SellerCommentsOnClickListener implements View.OnClickListener {

        private final int position;
        private final ViewHolder holder;

        SellerCommentsOnClickListener(final int position, final ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View view) {

            // Toggles the feature in the seller comments list and restyles the label to match the
            // new state.
            final String feature = features.get(position);
            if (featuresToUseInSellerComments.contains(feature)) {

                featuresToUseInSellerComments.remove(feature);
                holder.useInSellerCommentsLabel.setText(context.getString(R.string.features_use_in_sellers_comments));
                holder.useInSellerCommentsLabel.setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_blue));
            } else {

                featuresToUseInSellerComments.add(feature);
                holder.useInSellerCommentsLabel.setText(context.getString(R.string.features_remove_from_sellers_comments));
                holder.useInSellerCommentsLabel.setTextColor(ContextCompat.getColor(context, R.color.dealer_edit_red));
            }
        }
    }
}
