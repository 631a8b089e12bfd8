/*
 * Lists category groups with their subcategories and, when a row is tapped, opens the stock item
 * editor for a new item in that category. Each map entry becomes one row. Binding finds the entry
 * at the row's position, shows its category and comma-joined subcategories, and stores the key as
 * the row's tag. The click listener attached when the row is created reads that tag back to fill
 * the intent extras.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;

public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.ViewHolder> {

    /**
     * Row order follows this map's iteration order, which must stay the same between binds.
     */
    private final Map<CategoryGroupWithCategory, List<String>> categoryGroupCategoriesSubcategories;
    private final Activity activity;

    public SelectCategoryAdapter(Activity activity, Map<CategoryGroupWithCategory, List<String>> data) {

        this.activity = activity;
        categoryGroupCategoriesSubcategories = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_category_selector_list_item, parent, false);

        // Relies on onBindViewHolder having set the tag to the row's key. The listener is attached
        // once per created view and reads the current tag on each click, so it follows whatever
        // row the view was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final CategoryGroupWithCategory category = (CategoryGroupWithCategory) view.getTag();
                final Intent intent = new Intent(activity, EditStockItemActivity.class);
                intent.putExtra("EXTRA_NEW_STOCK_ITEM", true);
                // The category group is cast to Parcelable so that the Parcelable overload of
                // putExtra is chosen.
                intent.putExtra("PARCELABLE_CATEGORY_GROUP_TYPE", (Parcelable) category.getCategoryGroup());
                intent.putExtra("PARCELABLE_CATEGORY", category.getCategory());
                new StartActivityCommand(activity, intent).execute();
            }
        });

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A map has no index access, so the entries are walked and counted until the bound
        // position is reached; for example, position 2 stops at the third entry.
        int index = 0;
        for (final Map.Entry<CategoryGroupWithCategory, List<String>> entry : categoryGroupCategoriesSubcategories.entrySet()) {

            if (index == position) {

                final CategoryGroupWithCategory key = entry.getKey();
                holder.categoryTitle.setText(key.getCategory());
                // A subcategory list of "Sedan" and "Hatch" shows as "Sedan, Hatch".
                holder.subCategories.setText(TextUtils.join(", ", entry.getValue()));
                holder.itemView.setTag(key);
                break;
            }
            index++;
        }
    }

    @Override
    public int getItemCount() {

        return categoryGroupCategoriesSubcategories.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView categoryTitle;
        private final TextView subCategories;
        /**
         * Holds the same view as the base class's itemView.
         */
        private final View itemView;

        public ViewHolder(View itemView) {
            super(itemView);

            categoryTitle = itemView.findViewById(R.id.category_selector_category_title);
            subCategories = itemView.findViewById(R.id.category_selector_sub_category);
            this.itemView = itemView;
        }
    }

    /**
     * Returns the map the adapter was built with, not a copy.
     */
    public Map<CategoryGroupWithCategory, List<String>> getData() {

        return categoryGroupCategoriesSubcategories;
    }
}
