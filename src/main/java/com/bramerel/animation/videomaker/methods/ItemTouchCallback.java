package com.bramerel.animation.videomaker.methods;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bramerel.animation.videomaker.adapter.SwipeAdapter;

/**
 * Forwards item events to ItemMoveListener, but only for SwipeAdapter.SwipeViewHolder instances.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback
{

    private final ItemMoveListener listener;

    public interface ItemMoveListener
    {
        void onItemCleared(SwipeAdapter.SwipeViewHolder swipeViewHolder);

        void onItemMoved(int i, int i2);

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
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder xVar) {
        super.clearView(recyclerView, xVar);
        // Holders of other types are ignored here.
        if (xVar instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemSelected((SwipeAdapter.SwipeViewHolder) xVar);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder xVar, RecyclerView.ViewHolder xVar2) {
        // Passes getAdapterPosition() of the moved holder and of the target holder, and always accepts the move.
        this.listener.onItemMoved(xVar.getAdapterPosition(), xVar2.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder xVar, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder xVar, int i) {
        // Notifies only for a nonzero i, and before the superclass handling runs.
        if (i != 0 && xVar instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemCleared((SwipeAdapter.SwipeViewHolder) xVar);
        }
        super.onSelectedChanged(xVar, i);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder xVar) {
        // Drag flags 15, swipe flags 0
        return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    }
}
