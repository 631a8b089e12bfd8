package za.co.zalbezo.dealeredit.ui.listener;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * Listener to be attached to any kind of view that could have its value changed by a user e.g. a
 * {@link android.widget.Spinner}.
 */
public interface IOnInputViewValueChangeListener {
    /**
     * This method will get called when the values of a spinner or similar view is changed.
     *
     * @param stockMetadataFieldType To specify which {@link StockMetadataFieldType} should be
     *                               updated.
     */
    void inputViewValueChanged(final StockMetadataFieldType stockMetadataFieldType);
}
