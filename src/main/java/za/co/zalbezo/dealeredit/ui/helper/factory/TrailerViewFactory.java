package za.co.zalbezo.dealeredit.ui.helper.factory;

import android.view.View;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.ui.view.SwitchInputView;

/**
 * Trailer form. Trailer axles is the one extra mandatory field, and it is the only target of the
 * rebuilt switch.
 */
public class TrailerViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.TRAILER;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_trailer;
  }

  @Override
  public int[] getMandatoryFieldIds() {
    return new int[] {
        R.id.edit_stock_item_sub_category_input_view,
        R.id.edit_stock_item_make_input_view,
        R.id.edit_stock_item_model_input_view,
        R.id.edit_stock_item_trailer_axles_input_view,
        R.id.edit_stock_item_sale_price_input_view,
        R.id.edit_stock_item_rental_price_input_view};
  }

  @Override
  void initializeValidation(View view) {
    // Keeps the subcategory-to-make link from the base class.
    super.initializeValidation(view);

    SwitchInputView rebuiltSwitchInputView = view.findViewById(StockMetadataFieldType.REBUILT.getFieldResourceId());
    // If the layout has no rebuilt switch, the trailer-axles field gets no switch listener.
    if (rebuiltSwitchInputView == null) {
      return;
    }

    // A missing view is passed as null. A view of another type throws ClassCastException.
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.TRAILER_AXLES.getFieldResourceId()));
  }

  /**
   * The trailer dimensions layout has neither axle nor trailer-axle fields.
   */
  @Override
  public int getDimensionLayoutResourceId() {
    return R.layout.layout_dimensions_without_axel_and_trailer_axles;
  }
}
