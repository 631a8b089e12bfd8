/*
 * Pairs a category group with a category name as one value, treating names that differ only in
 * letter case as equal.
 */
package za.co.zalbezo.dealeredit.ui.domain;

import java.util.Locale;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

public class CategoryGroupWithCategory {

    private final CategoryGroupType categoryGroup;
    private final String category;

    public CategoryGroupWithCategory(CategoryGroupType categoryGroup, String category) {
        this.categoryGroup = categoryGroup;
        this.category = category;
    }
    
    public CategoryGroupType getCategoryGroup() {
        return categoryGroup;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        CategoryGroupWithCategory that = (CategoryGroupWithCategory) o;
        // Groups are compared by identity, which works for enum constants, and names are compared
        // without regard to case.
        return categoryGroup == that.getCategoryGroup() && category.equalsIgnoreCase(that.getCategory());
    }

    @Override
    public int hashCode() {
        int result = categoryGroup != null ? categoryGroup.hashCode() : 0;
        // Upper-casing and then lower-casing in the root locale maps "Trucks" and "TRUCKS" to the
        // same "trucks". Names that equals treats as equal therefore hash alike.
        result = 31 * result + (category != null ? category.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode() : 0);
        return result;
    }
}
