package za.co.zalbezo.dealeredit.ui.helper.factory;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;

/**
 * Attachment form. It has the same mandatory set as agriculture but uses a dimensions layout
 * without axle fields.
 */
public class AttachmentViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.ATTACHMENT;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_attachment;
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

  @Override
  public int getDimensionLayoutResourceId() {
    return R.layout.layout_dimensions_without_axel;
  }
}
