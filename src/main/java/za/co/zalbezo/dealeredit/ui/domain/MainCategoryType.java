/*
 * Lists the top-level vehicle categories. Each constant carries two background drawables, an icon,
 * a label string and the category groups it covers. The enum is Parcelable through its ordinal
 * alone: writeToParcel stores the position and CREATOR looks it up in values(). This means
 * parceled values depend on the declaration order of the constants.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

public enum MainCategoryType implements Parcelable {

    /**
     * Arguments follow the constructor order: group background, category background, icon, label
     * text and the covered groups.
     */
    COMMERCIAL_TRANSPORTATION(
        R.drawable.background_main_category_selector_transportation,
        R.drawable.background_category_selector_transportation,
        R.drawable.icon_commercial_truck,
        R.string.select_main_category_transportation,
        Arrays.asList(
            CategoryGroupType.TRUCK,
            CategoryGroupType.BUS,
            CategoryGroupType.LCV,
            CategoryGroupType.ATTACHMENT,
            CategoryGroupType.TRAILER
        )
    ),
    /**
     * A single-element list, because this main category covers exactly one group.
     */
    COMMERCIAL_CONSTRUCTION_AND_MINING(
        R.drawable.background_main_category_selector_construction_and_mining,
        R.drawable.background_category_selector_construction_and_mining,
        R.drawable.icon_commercial_plant,
        R.string.select_main_category_construction_and_mining,
        Collections.singletonList(CategoryGroupType.CONSTRUCTION_MINING)
    ),
    COMMERCIAL_MATERIALS_HANDLING_EQUIPMENT(
        R.drawable.background_main_category_selector_materials_handling_equipment,
        R.drawable.background_category_selector_materials_handling_equipment,
        R.drawable.icon_commercial_materials,
        R.string.select_main_category_materials_handling_equipment,
        Collections.singletonList(CategoryGroupType.MATERIALS_HANDLING)
    ),
    COMMERCIAL_AGRICULTURE(
        R.drawable.background_main_category_selector_agriculture,
        R.drawable.background_category_selector_agriculture,
        R.drawable.icon_commercial_agriculture,
        R.string.select_main_category_agriculture,
        Collections.singletonList(CategoryGroupType.AGRICULTURE)
    );
    
    private final int categoryGroupImageResourceId;
    private final int categoryImageResourceId;
    private final int categoryIconResourceId;
    private final int textResourceId;
    private final List<CategoryGroupType> categoryGroups;

    /**
     * The list is stored as given. Both Arrays.asList and singletonList produce lists whose size
     * can't change, so callers of getCategoryGroups can't add or remove groups.
     */
    MainCategoryType(int categoryGroupImageResourceId, int categoryImageResourceId,
                     int categoryIconResourceId, int textResourceId,
                     List<CategoryGroupType> categoryGroups) {
        this.categoryGroupImageResourceId = categoryGroupImageResourceId;
        this.categoryImageResourceId = categoryImageResourceId;
        this.categoryIconResourceId = categoryIconResourceId;
        this.textResourceId = textResourceId;
        this.categoryGroups = categoryGroups;
    }
    
    @Override
    public int describeContents() {
        // Zero means the parceled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the position is written. Adding or reordering constants changes which constant a
        // stored int maps to.
        dest.writeInt(ordinal());
    }

    public int getCategoryGroupImageResourceId() {
        return categoryGroupImageResourceId;
    }

    public int getCategoryImageResourceId() {
        return categoryImageResourceId;
    }

    public int getCategoryIconResourceId() {
        return categoryIconResourceId;
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    public List<CategoryGroupType> getCategoryGroups() {
        return categoryGroups;
    }

    /**
     * Android finds this field by name when it reads a MainCategoryType back from a Parcel.
     */
    public static final Creator<MainCategoryType> CREATOR = new Creator<MainCategoryType>() {
        @Override
        public MainCategoryType createFromParcel(Parcel source) {
            // An int outside 0 to 3 would throw ArrayIndexOutOfBoundsException.
            return MainCategoryType.values()[source.readInt()];
        }

        @Override
        public MainCategoryType[] newArray(int size) {
            return new MainCategoryType[size];
        }
    };
}
