package za.co.zalbezo.dealeredit.ui.listener;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * The new checked state is passed in directly, so the receiver does not have to read it back from
 * the Switch.
 */
public interface IOnSwitchViewValueChangedListener {
    /**
     * This method will get called when a {@link android.widget.Switch} bound to a stock item field
     * has its 'checked' state changed.
     *
     * @param stockMetadataFieldType             Specifies which type of stock item field is bound
     *                                           to the {@link android.widget.Switch}.
     * @param stockItemFieldNewCheckedStateValue The new 'checked' state of the {@link android.widget.Switch}.
     */
    void onSwitchViewValueChanged(final StockMetadataFieldType stockMetadataFieldType,
                                  final boolean stockItemFieldNewCheckedStateValue);
}
