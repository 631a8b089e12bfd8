/*
 * Contract for a view bound to stock item field types. It is initialized per type with a change
 * listener, and then values and unit values are set and read as strings per type.
 */
package za.co.zalbezo.dealeredit.ui.view;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;

public interface IStockItemFieldView {

    void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener listener);

    void setFieldValue(String value, StockMetadataFieldType stockMetadataFieldType);
    String getFieldValue(StockMetadataFieldType stockMetadataFieldType);
    void setUnitFieldValue(String value);
    String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType);
}
