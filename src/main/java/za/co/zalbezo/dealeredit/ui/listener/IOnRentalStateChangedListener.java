package za.co.zalbezo.dealeredit.ui.listener;

/**
 * Notified when the rental state of a stock item has been toggled.
 */
public interface IOnRentalStateChangedListener {
    /**
     * The argument carries the new rental state after the toggle, not the previous one.
     */
    void onRentalStateChangedListener(boolean rentalState);
}
