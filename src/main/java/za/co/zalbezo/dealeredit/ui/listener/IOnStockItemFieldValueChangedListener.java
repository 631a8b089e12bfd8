package za.co.zalbezo.dealeredit.ui.listener;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * Reports two kinds of change. Field edits carry a StockMetadataFieldType. Media reference changes
 * carry no field type.
 */
public interface IOnStockItemFieldValueChangedListener {
    /**
     * This method will get called when an input view value of a stock item field changes.
     *
     * @param stockMetadataFieldType Specifies which type of stock item field has changed.
     */
    void onStockItemFieldValueChanged(final StockMetadataFieldType stockMetadataFieldType);

    /**
     * This method will get called when the media references of a stock item have changed.
     */
    void onStockItemMediaReferencesChanged();
}
