/*
 * Feeds an expandable list where each group header is a condition category and its children are
 * the possible conditions, each drawn with a colored circle. The constructor copies the group list
 * and child map, then preselects one condition per group by matching the stock item's stored value
 * against each condition's value. selectChild changes that per-group choice, and getGroupView
 * reads it to show the chosen condition's name and circle in the header, placed using the width
 * given through setDeviceWidth. Position lookups return null or a count of 0 when the position or
 * group has no data, instead of throwing.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.domain.ConditionValues;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class ConditionPageAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ConditionPageAdapter";

    private final Context context;
    /**
     * The list and the map are copied, so later changes to the caller's collections don't alter
     * the group order here, but the child lists inside the map are the caller's own lists.
     */
    private final List<ConditionGroup> groups;
    private final Map<ConditionGroup, List<Condition>> children;
    private final ConditionValues stockItemConditions;
    /**
     * Holds at most one chosen condition per group; it is seeded from the stock item's values and
     * updated by selectChild.
     */
    private final Map<ConditionGroup, Condition> selectedChildren;
    /**
     * Holds the width passed to setDeviceWidth and stays 0 until that call.
     */
    private int deviceWidth;

    public ConditionPageAdapter(final Context context, final List<ConditionGroup> groups,
                                final Map<ConditionGroup, List<Condition>> children, ConditionValues conditionValues) {
        this.context = context;
        this.groups = new ArrayList<>(groups);
        this.children = new HashMap<>(children);
        this.stockItemConditions = conditionValues;
        // Must run after children and stockItemConditions are assigned, because
        // fillUpSelectedChildren reads both.
        this.selectedChildren = fillUpSelectedChildren();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        final ChildViewHolder viewHolder;
        final View view;
        // A new row gets a holder stored as its tag; a recycled row fetches that holder back, so
        // the findViewById lookups run once per view.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_condition_list_child, parent, false);
            viewHolder = new ChildViewHolder((ViewGroup) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }

        Condition child = (Condition) getChild(groupPosition, childPosition);

        viewHolder.conditionIndicatorView.setImageDrawable(getIndicator(child.getColor()));
        viewHolder.childTextView.setText(child.getName());

        return view;
    }

    /**
     * The choice is keyed by the condition's own group, not by groups.get(groupPosition), and a
     * position with no child changes nothing. Headers show the new choice the next time
     * getGroupView runs for them.
     */
    public void selectChild(int groupPosition, int childPosition) {
        Condition condition = (Condition) getChild(groupPosition, childPosition);
        if (condition != null) {
            ConditionGroup group = condition.getGroup();
            selectedChildren.put(group, condition);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             final View convertView, final ViewGroup parent) {
        final GroupViewHolder viewHolder;
        final View view;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_condition_list_group, parent, false);
            viewHolder = new GroupViewHolder((ViewGroup) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }

        ConditionGroup conditionGroup = (ConditionGroup) getGroup(groupPosition);

        viewHolder.groupTextView.setText(getGroupText(conditionGroup));
        ImageView indicatorImageView = viewHolder.groupIndicatorImageView;
        TextView indicatorTextView = viewHolder.groupIndicatorTextView;

        // Both indicator views are cleared when nothing is chosen, because convertView may be a
        // recycled header still showing another group's choice.
        Condition selectedCondition = selectedChildren.get(conditionGroup);
        if (selectedCondition == null) {
            indicatorImageView.setImageDrawable(null);
            indicatorTextView.setText("");
        } else {
            indicatorImageView.setImageDrawable(getIndicator(selectedCondition.getColor()));
            indicatorTextView.setText(selectedCondition.getName());

            // The indicator's parent must be a RelativeLayout for this cast; only the left margin
            // changes, e.g. a width of 1080 and a dimension of 300 place the circle 780 from the
            // left.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) indicatorImageView.getLayoutParams();
            layoutParams.setMargins(calculateLeftMargin(), layoutParams.topMargin, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            indicatorImageView.setLayoutParams(layoutParams);
        }

        return view;
    }

    @Override
    public int getChildrenCount(final int i) {
        // A group with no entry in the children map counts as having 0 children.
        final List<Condition> group = children.get(getGroup(i));
        return group != null ? group.size() : 0;
    }

    @Override
    public Object getGroup(final int i) {
        // A position at or past the end gives null instead of throwing; a negative position still
        // reaches groups.get.
        return groups.size() > i ? groups.get(i) : null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int i) {
        // Ids are plain positions, which is why hasStableIds reports false.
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
        // Gives null when either the group or the child position has no data, so callers such as
        // selectChild must check for null.
        final List<Condition> children = this.children.get(getGroup(i));
        return children != null && children.size() > i1 ? children.get(i1) : null;
    }

    @Override
    public boolean isChildSelectable(final int i, final int i1) {
        return true;
    }

    private final class ChildViewHolder {

        protected final TextView childTextView;
        protected final ImageView conditionIndicatorView;

        private ChildViewHolder(final ViewGroup view) {
            conditionIndicatorView = view.findViewById(R.id.condition_list_child_image);
            childTextView = view.findViewById(R.id.condition_list_child_label);
        }
    }

    private final class GroupViewHolder {

        protected final TextView groupTextView;
        protected final ImageView groupIndicatorImageView;
        protected final TextView groupIndicatorTextView;

        private GroupViewHolder(final ViewGroup view) {
            groupTextView = view.findViewById(R.id.condition_list_group_label);
            groupIndicatorImageView = view.findViewById(R.id.condition_list_group_indicator);
            groupIndicatorTextView = view.findViewById(R.id.condition_list_group_indicator_label);
        }
    }

    /**
     * For each group from ConditionGroup.values() that has a stored value and a child list, picks
     * the condition whose value equals it, and if several match the last one in the list wins.
     * Example: a stored value of 3 with conditions valued 1, 2 and 3 selects the third.
     */
    private Map<ConditionGroup, Condition> fillUpSelectedChildren() {
        Map<ConditionGroup, Condition> selectedChildren = new HashMap<>();
        for (int i = 0; i < ConditionGroup.values().length; i++) {
            ConditionGroup group = ConditionGroup.values()[i];
            Integer value = stockItemConditions.getValue(group);
            if (value != null) {
                List<Condition> conditions = children.get(group);
                if (conditions == null) {
                    continue;
                }
                for (Condition c : conditions) {
                    if (c.getValue().equals(value)) {
                        selectedChildren.put(group, c);
                    }
                }
            }
        }
        return selectedChildren;
    }

    private ShapeDrawable getIndicator(String colorHex) {
        ShapeDrawable indicator = new ShapeDrawable(new OvalShape());

        Resources resources = context.getResources();

        indicator.setIntrinsicHeight(resources.getDimensionPixelSize(R.dimen.condition_indicator_circle_size));
        indicator.setIntrinsicWidth(resources.getDimensionPixelSize(R.dimen.condition_indicator_circle_size));
        indicator.getPaint().setAntiAlias(true);
        try {
            // Color.parseColor throws IllegalArgumentException for a string it can't parse; the
            // warning is logged and the circle keeps the paint's default color.
            indicator.getPaint().setColor(Color.parseColor(colorHex));
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "Invalid hex color code! (" + colorHex + ")");
        }

        return indicator;
    }

    public void setDeviceWidth(int screenWidth) {
        this.deviceWidth = screenWidth;
    }

    private String getGroupText(ConditionGroup conditionGroup){
        String groupText
         = context.getString(conditionGroup.getTextResourceId());
        // The localized group name is inserted into the header template string.
        return context.getString(R.string.condition_page_header_template, groupText);
    }

    private int calculateLeftMargin(){
        // setDeviceWidth should be called before headers with a choice are drawn; while the width
        // is 0 the result is the negated dimension offset.
        return deviceWidth - context.getResources()
                .getDimensionPixelOffset(R.dimen.expandable_listview_group_value_left_margin);
    }
}
