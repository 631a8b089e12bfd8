package za.co.zalbezo.dealeredit.ui.listener;

/**
 * Interface that is implemented by the adapter in order to support drag and drop functionality.
 * <p>
 * This class is designed to work with the ItemTouchHelperCallback.
 */
public interface IOnItemTouchHelperAdapter {
    /**
     * Called when an item is moved/swapped
     *
     * @param fromPosition The adapters current position index of the item that is being moved
     * @param toPosition   The adapter index of the target items position that the dragged item is
     *                     being moved to
     * @return {@code true} If the item was moved
     */
    boolean onItemMove(final int fromPosition,
                       final int toPosition);
}
