/*
 * Callback interface that receives the chosen category group and sort type together.
 */
package za.co.zalbezo.dealeredit.listener;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.SortType;

public interface IOnFilterSortChangeListener {

    void filterSortChanged(CategoryGroupType categoryGroupType, SortType sortType);
}
