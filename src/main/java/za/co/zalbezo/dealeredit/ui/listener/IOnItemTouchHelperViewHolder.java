package za.co.zalbezo.dealeredit.ui.listener;

/**
 * Interface that is implemented by the view holder that represents each item in the list
 * supporting drag and drop functionality.
 * <p>
 * This class is designed to work with the ItemTouchHelperCallback.
 */
public interface IOnItemTouchHelperViewHolder {
    /**
     * Called when an item is registered as being dragged.
     * Implementations should update the item view to indicate its ACTIVE state.
     */
    void onItemSelected();

    /**
     * Called when the interaction with the item has completed, and the active item state should
     * be cleared.
     * Implementations should update the item view to indicate its INACTIVE state.
     */
    void onItemClear();
}
