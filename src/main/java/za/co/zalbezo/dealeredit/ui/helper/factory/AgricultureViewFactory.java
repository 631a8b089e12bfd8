package za.co.zalbezo.dealeredit.ui.helper.factory;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

/**
 * Agriculture form. Mandatory ids that are missing from this layout, or that are not
 * IMandatoryFieldView, are skipped without error.
 */
public class AgricultureViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.AGRICULTURE;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_agriculture;
  }

  @Override
  public int[] getMandatoryFieldIds() {
    return new int[] {
        R.id.edit_stock_item_sub_category_input_view,
        R.id.edit_stock_item_make_input_view,
        R.id.edit_stock_item_model_input_view,
        R.id.edit_stock_item_sale_price_input_view,
        R.id.edit_stock_item_rental_price_input_view};
  }

  /**
   * Uses the dimensions layout that has axle and trailer-axle fields.
   */
  @Override
  public int getDimensionLayoutResourceId() {
    return R.layout.layout_dimensions_with_axel_and_trailer_axels;
  }
}
