package za.co.zalbezo.dealeredit.ui.listener.impl;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import za.co.zalbezo.dealeredit.ui.listener.IOnItemTouchHelperAdapter;
import za.co.zalbezo.dealeredit.ui.listener.IOnItemTouchHelperViewHolder;

/**
 * Implementation of the {@link ItemTouchHelper.Callback} which forwards drag and drop events to
 * an {@link IOnItemTouchHelperAdapter}.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Fully opaque. Swiping fades down from this value, and clearView restores it.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final IOnItemTouchHelperAdapter adapter;

    /**
     * Every move the ItemTouchHelper reports is forwarded to this adapter.
     */
    public ItemTouchHelperCallback(final IOnItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Indicate whether the ItemTouchHelper callback has swipe enabled<BR>
     * Swiping list items is not supported, so this is disabled.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Override to disable the long press functionality of dragging items.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when something calls
        // ItemTouchHelper.startDrag, such as an IOnStartDragListener.
        return false;
    }

    /**
     * Callback method that is invoked by the {@link ItemTouchHelper} to determine which drag and
     * drop or swipe movements are to be supported by a {@link RecyclerView.ViewHolder}.
     *
     * @param recyclerView The {@link RecyclerView} to which the {@link ItemTouchHelper} is attached.
     * @param viewHolder   The {@link RecyclerView} item for which movements are to be calculated.
     * @return A bitmask of allowed movements {@link ItemTouchHelper.Callback#makeMovementFlags(int, int)}
     */
    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed only up and down. START/END are given as swipe flags, but no swipe
        // starts from a gesture because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /**
     * Callback method that is invoked by the {@link ItemTouchHelper} while an item in the list is
     * being dragged to a new position.
     *
     * @param recyclerView The {@link RecyclerView} to which the {@link ItemTouchHelper} is attached.
     * @param source       The {@link RecyclerView} item that is being dragged.
     * @param target       The {@link RecyclerView} target item that the dragged item has been
     *                     dropped on.
     * @return {@code true} if both items are of the same view type, otherwise {@code false}
     */
    @Override
    public boolean onMove(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder source,
                          final RecyclerView.ViewHolder target) {
        // Positions come from getAdapterPosition and are handed to the adapter unchanged, so the
        // adapter receives whatever index the RecyclerView reports.
        final int sourceViewType = source.getItemViewType();
        final int targetViewType = target.getItemViewType();

        // Items may only be moved between items of the same view type
        final boolean canItemBeMoved = sourceViewType == targetViewType;

        // Swap the items in the dataset
        if (canItemBeMoved) {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        // ItemTouchHelper treats true as a completed move and then calls onMoved. False means the
        // target is not counted as a move.
        return canItemBeMoved;
    }

    /**
     * Fades and translates the item while it is being swiped, otherwise falls back to the default
     * drawing behaviour.
     *
     * @param canvas            The canvas to draw Decorations onto.
     * @param recyclerView      The {@link RecyclerView} to which the {@link ItemTouchHelper} is attached.
     * @param viewHolder        The {@link RecyclerView.ViewHolder} which is controlled by this {@link ItemTouchHelper.Callback}.
     * @param dX                Delta of horizontal position change in pixels for the horizontal movement.
     * @param dY                Delta of vertical position change in pixels for the vertical movement.
     * @param actionState       The type of interaction with the {@link RecyclerView.ViewHolder}. Could be
     *                          {@link ItemTouchHelper#ACTION_STATE_IDLE}, {@link ItemTouchHelper#ACTION_STATE_SWIPE}
     *                          or {@link ItemTouchHelper#ACTION_STATE_DRAG}.
     * @param isCurrentlyActive If true, this view is still being controlled by the user.
     */
    @Override
    public void onChildDraw(final Canvas canvas,
                            final RecyclerView recyclerView,
                            final RecyclerView.ViewHolder viewHolder,
                            final float dX,
                            final float dY,
                            final int actionState,
                            final boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with swipe distance. For example, a 400 px wide item swiped
            // 100 px gives 1 - 100/400 = 0.75.
            final float newAlpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(newAlpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags and idle states use the default drawing, which translates the view by dX/dY.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Swiping is not supported, so nothing is done here.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

    }

    /**
     * Callback method that is invoked by the {@link ItemTouchHelper} when one of its associated
     * {@link RecyclerView.ViewHolder} has its ItemTouchHelper.ACTION_STATE (IDLE, SWIPE, DRAG)
     * changed.
     *
     * @param viewHolder  The new {@link RecyclerView.ViewHolder} that is being swiped or dragged.
     * @param actionState One of {@link ItemTouchHelper#ACTION_STATE_IDLE},
     *                    {@link ItemTouchHelper#ACTION_STATE_SWIPE} or {@link ItemTouchHelper#ACTION_STATE_DRAG}.
     */
    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // Only the start of a drag marks the holder as active. The inactive state is restored in
        // clearView, not here. When the state is IDLE the holder can be null, and instanceof then
        // fails.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (viewHolder instanceof IOnItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                final IOnItemTouchHelperViewHolder viewHolderInterface = (IOnItemTouchHelperViewHolder) viewHolder;
                viewHolderInterface.onItemSelected();
            }
        }
        // The superclass is still called for every state so ItemTouchHelper keeps its own
        // selection handling.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Callback method that is invoked by the {@link ItemTouchHelper} when it is time to clear any
     * interaction settings on the visual {@link RecyclerView.ViewHolder} and return it to its resting state.
     *
     * @param recyclerView The {@link RecyclerView} to which the {@link ItemTouchHelper} is attached
     *                     to.
     * @param viewHolder   The {@link RecyclerView.ViewHolder} that's affected by changes introduced
     *                     by the {@link ItemTouchHelper}.
     * @see ItemTouchHelper.Callback#clearView(RecyclerView, RecyclerView.ViewHolder)
     */
    @Override
    public void clearView(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the view's translation. Alpha has to be reset here because
        // onChildDraw changes it during a swipe.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof IOnItemTouchHelperViewHolder) {
            // Let the view holder know that this item is no longer being touched or dragged around
            final IOnItemTouchHelperViewHolder viewHolderInterface = (IOnItemTouchHelperViewHolder) viewHolder;
            // Pairs with onItemSelected so the holder can drop its dragging appearance.
            viewHolderInterface.onItemClear();
        }
    }
}
