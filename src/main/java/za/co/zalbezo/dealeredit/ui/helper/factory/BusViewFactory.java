package za.co.zalbezo.dealeredit.ui.helper.factory;

import android.view.View;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.ui.view.SwitchInputView;

/**
 * Bus form. Registration number is mandatory but is not tied to the rebuilt switch. The other
 * vehicle detail fields listed below are.
 */
public class BusViewFactory extends BaseViewFactory {
  @Override
  CategoryGroupType getCategoryGroup() {
    return CategoryGroupType.BUS;
  }

  @Override
  int getMainLayoutResourceId() {
    return R.layout.layout_edit_bus;
  }

  @Override
  public int[] getMandatoryFieldIds() {
    return new int[] {
        R.id.edit_stock_item_sub_category_input_view,
        R.id.edit_stock_item_vin_number_input_view,
        R.id.edit_stock_item_registration_number_input_view,
        R.id.edit_stock_item_year_input_view,
        R.id.edit_stock_item_make_input_view,
        R.id.edit_stock_item_model_input_view,
        R.id.edit_stock_item_variant_input_view,
        R.id.edit_stock_item_engine_capacity_input_view,
        R.id.edit_stock_item_fuel_type_input_view,
        R.id.edit_stock_item_mileage_input_view,
        R.id.edit_stock_item_transmission_drive_input_view,
        R.id.edit_stock_item_transmission_input_view,
        R.id.edit_stock_item_sale_price_input_view,
        R.id.edit_stock_item_rental_price_input_view};
  }

  @Override
  void initializeValidation(View view) {
    // Keeps the subcategory-to-make link from the base class before adding the switch listeners.
    super.initializeValidation(view);

    SwitchInputView rebuiltSwitchInputView = view.findViewById(StockMetadataFieldType.REBUILT.getFieldResourceId());
    // If the layout has no rebuilt switch, none of the fields below get switch listeners.
    if (rebuiltSwitchInputView == null) {
      return;
    }

    // Each target is cast to the listener type. A missing view is passed as null, and a view of
    // another type throws ClassCastException.
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.VIN.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.YEARS.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.VARIANT.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.ENGINE_CAPACITY.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.FUEL_TYPE.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.MILEAGE.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.TRANSMISSION_DRIVE.getFieldResourceId()));
    rebuiltSwitchInputView.addSwitchValueChangedListener((IOnSwitchViewValueChangedListener) view.findViewById(StockMetadataFieldType.TRANSMISSION.getFieldResourceId()));
  }
}
