package za.co.zalbezo.dealeredit.ui.helper.factory;

import android.view.View;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.ui.view.SwitchInputView;

/**
 * Truck form. Axle drive is mandatory here, and VIN, registration and variant are not. The rebuilt
 * switch targets the year, engine, mileage, transmission and axle fields.
 */
public class TruckViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.TRUCK;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_truck;
  }

  @Override
  public int[] getMandatoryFieldIds() {
    return new int[] {
        R.id.edit_stock_item_sub_category_input_view,
        R.id.edit_stock_item_year_input_view,
        R.id.edit_stock_item_make_input_view,
        R.id.edit_stock_item_model_input_view,
        R.id.edit_stock_item_engine_capacity_input_view,
        R.id.edit_stock_item_mileage_input_view,
        R.id.edit_stock_item_transmission_input_view,
        R.id.edit_stock_item_axel_drive_input_view,
        R.id.edit_stock_item_sale_price_input_view,
        R.id.edit_stock_item_rental_price_input_view};
  }

  @Override
  void initializeValidation(View view) {
    // Keeps the subcategory-to-make link from the base class.
    super.initializeValidation(view);

    SwitchInputView rebuiltSwitchInputView = view.findViewById(StockMetadataFieldType.REBUILT.getFieldResourceId());
    // If the layout has no rebuilt switch, none of the fields below get switch listeners.
    if (rebuiltSwitchInputView == null) {
      return;
    }

    // A missing target view is passed as null. A target of the wrong type throws
    // ClassCastException.
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.YEARS.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.ENGINE_CAPACITY.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.MILEAGE.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.TRANSMISSION.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.AXEL.getFieldResourceId()));
  }

  /**
   * Trucks use the dimensions layout without axle fields.
   */
  @Override
  public int getDimensionLayoutResourceId() {
    return R.layout.layout_dimensions_without_axel;
  }
}
