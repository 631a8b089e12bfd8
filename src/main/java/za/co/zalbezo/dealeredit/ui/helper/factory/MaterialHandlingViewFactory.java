package za.co.zalbezo.dealeredit.ui.helper.factory;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

/**
 * Materials handling form, using the MATERIALS_HANDLING group. Only subcategory, make, model and
 * prices are mandatory.
 */
public class MaterialHandlingViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.MATERIALS_HANDLING;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_material_handling;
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
