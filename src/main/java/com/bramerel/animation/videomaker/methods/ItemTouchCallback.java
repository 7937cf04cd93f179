/*
 * Lets a user reorder RecyclerView items by long-press drag and forwards each drag event to an
 * ItemMoveListener. ItemTouchHelper calls onSelectedChanged when a drag starts, onMove for each
 * swap past another item, and clearView when the item is released. The start and release events
 * reach the listener only for SwipeViewHolder instances, and swiping is turned off.
 */
package com.bramerel.animation.videomaker.methods;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bramerel.animation.videomaker.adapter.SwipeAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback
{

    /**
     * Receives every drag callback; it is set once in the constructor and never checked for null.
     */
    private final ItemMoveListener listener;

    /**
     * Callbacks run in this order: onItemSelected when the drag starts, onItemMoved zero or more
     * times, then onItemCleared when the item is dropped.
     */
    public interface ItemMoveListener
    {
        void onItemCleared(SwipeAdapter.SwipeViewHolder swipeViewHolder);

        void onItemMoved(int fromPosition, int toPosition);

        void onItemSelected(SwipeAdapter.SwipeViewHolder swipeViewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public ItemTouchCallback(ItemMoveListener itemMoveListener) {
        this.listener = itemMoveListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Other holder types still get the superclass reset, but the listener is not told.
        if (viewHolder instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemCleared((SwipeAdapter.SwipeViewHolder) viewHolder);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Passes getAdapterPosition() of the moved holder and of the target holder, and always accepts the move.
        this.listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty because getMovementFlags passes no swipe directions, so a swipe is never
     * reported.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Notifies only for a state other than idle, and before the superclass handling runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemSelected((SwipeAdapter.SwipeViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions, so items can move in vertical or grid layouts,
        // and the swipe flags of 0 disable swiping.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
}
