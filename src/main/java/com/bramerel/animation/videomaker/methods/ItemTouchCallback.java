package com.bramerel.animation.videomaker.methods;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g;

import com.bramerel.animation.videomaker.adapter.SwipeAdapter;

/**
 * Forwards item events to ItemMoveListener, but only for SwipeAdapter.SwipeViewHolder instances.
 */
public class ItemTouchCallback extends g.a_2
{

    private final ItemMoveListener listener;

    public interface ItemMoveListener
    {
        void onItemCleared(SwipeAdapter.SwipeViewHolder swipeViewHolder);

        void onItemMoved(int i, int i2);

        void onItemSelected(SwipeAdapter.SwipeViewHolder swipeViewHolder);
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    public ItemTouchCallback(ItemMoveListener itemMoveListener) {
        this.listener = itemMoveListener;
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.x xVar) {
        super.d(recyclerView, xVar);
        // Holders of other types are ignored here.
        if (xVar instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemSelected((SwipeAdapter.SwipeViewHolder) xVar);
        }
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.x xVar, RecyclerView.x xVar2) {
        // Passes e() of the moved holder and of the target holder, and always accepts the move.
        this.listener.onItemMoved(xVar.e(), xVar2.e());
        return true;
    }

    @Override
    public void a(RecyclerView.x xVar, int i) {
    }

    @Override
    public void b(RecyclerView.x xVar, int i) {
        // Notifies only for a nonzero i, and before the superclass handling runs.
        if (i != 0 && xVar instanceof SwipeAdapter.SwipeViewHolder) {
            this.listener.onItemCleared((SwipeAdapter.SwipeViewHolder) xVar);
        }
        super.b(xVar, i);
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.x xVar) {
        // Drag flags 15, swipe flags 0
        return g.a_2.b(15, 0);
    }
}
