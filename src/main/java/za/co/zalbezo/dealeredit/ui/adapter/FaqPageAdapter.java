/*
 * Builds an expandable FAQ list from two string arrays in resources, with topics as group headers
 * and answers as each header's only child, matched by index. Headers show an up or down arrow on
 * the right depending on whether they are expanded, and answers are rendered from HTML markup.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import za.co.zalbezo.dealeredit.R;

public class FaqPageAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * descriptions must have at least as many entries as topics, in the same order, because the
     * group count comes from topics alone.
     */
    private final String[] topics;
    private final String[] descriptions;

    public FaqPageAdapter(Context context) {
        this.context = context;
        this.topics = context.getResources().getStringArray(R.array.faq_topic_names);
        this.descriptions = context.getResources().getStringArray(R.array.faq_answers);
    }

    @Override
    public int getGroupCount() {
        return topics.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each topic has exactly one child, its answer, so childPosition is ignored in getChild
        // and getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return topics[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return descriptions[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0; hasStableIds returns false, so the ids are not treated as identities.
        return 0L;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        View view;
        final String topic = (String) getGroup(groupPosition);

        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_faq_list_group, parent, false);
            viewHolder = new GroupViewHolder((ViewGroup) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }
        viewHolder.groupTextView.setText(topic);

        // The arrow is set on every bind, because a recycled header may still carry the opposite
        // arrow.
        if (isExpanded) {
            viewHolder.groupTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_arrow_up, 0);
        } else {
            viewHolder.groupTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_arrow_down, 0);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        View view;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.layout_faq_list_child, parent, false);
            // The root of layout_faq_list_child is cast to TextView, so that layout must have a
            // TextView as its root.
            viewHolder = new ChildViewHolder((TextView) view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }

        // Html.fromHtml turns markup in the answer strings into styled text.
        viewHolder.childTextView.setText(Html.fromHtml(descriptions[groupPosition]));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are not selectable, so tapping an answer does not trigger child click handling
        // in the list.
        return false;
    }

    private final class ChildViewHolder {
        protected final TextView childTextView;

        private ChildViewHolder(final TextView childTextView) {
            // View.findViewById also checks the view itself, so the root TextView is returned when
            // it carries this id.
            this.childTextView = childTextView.findViewById(R.id.faq_list_child_label);
        }
    }

    private final class GroupViewHolder {
        protected final TextView groupTextView;

        private GroupViewHolder(final ViewGroup view) {
            groupTextView = view.findViewById(R.id.faq_list_group_label);
        }
    }
}
