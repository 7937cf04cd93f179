/*
 * Binds a list of drawables to thumbnail rows that all use the transition item layout, showing an
 * overlay on the one selected row. setSelectedPosition moves that highlight by rebinding only the
 * previous and the new row. The drawable list is kept by reference and read on every bind.
 */
package com.bramerel.animation.videomaker.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import java.util.List;

public class TransitionFrameAdapter extends RecyclerView.Adapter<TransitionFrameAdapter.TransitionViewHolder> {
    private List<Drawable> frames;
    /**
     * Starts at 0, so the first row is highlighted until a selection is made.
     */
    private int selectedPosition = 0;

    public class TransitionViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        FrameLayout selectedLayout;

        public TransitionViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            selectedLayout = view.findViewById(R.id.laySelected);
        }
    }


    public TransitionFrameAdapter(List<Drawable> frames) {
        this.frames = frames;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_frame_transition, parent, false);
        TransitionViewHolder vh = new TransitionViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder viewHolder, int position) {

        viewHolder.thumb.setImageDrawable(frames.get(position));
        // Visibility is set in both branches because a recycled holder may still carry the overlay
        // state of its previous row.
        if (selectedPosition == position) {
            viewHolder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies only the old and new rows; for example, 0 to 3 rebinds rows 0 and 3. An exception
     * is printed and swallowed after selectedPosition has already changed.
     */
    public void setSelectedPosition(int position) {
        try {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldSelectedPosition);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
