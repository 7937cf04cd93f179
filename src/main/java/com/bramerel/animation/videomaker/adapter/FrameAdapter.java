/*
 * Binds a list of drawables to thumbnail rows and highlights one selected row by showing its
 * overlay layout. The frame type given at construction picks the item layout that every row
 * inflates. setSelectedPosition moves the highlight by rebinding only the old and new rows. The
 * drawable list is kept by reference and read on every bind, so the caller must notify the adapter
 * after changing it.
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

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    /**
     * Layout key: "portrait" inflates the portrait item layout, while "square" and any other
     * non-null value use the transition layout. A null value makes the string switch throw
     * NullPointerException.
     */
    private String frameType;
    private List<Drawable> frames;
    /**
     * Index of the highlighted row. It starts at 0, so the first frame shows as selected before
     * any choice is made.
     */
    private int selectedPosition;

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        FrameLayout selectedLayout;

        public FrameViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            selectedLayout = view.findViewById(R.id.laySelected);
        }
    }


    public FrameAdapter(List<Drawable> frames, String frameType) {
        this.frames = frames;
        this.frameType = frameType;
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FrameViewHolder vh;
        switch (frameType) {
            case "square":
                View sqView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_frame_transition, parent, false);
                vh = new FrameViewHolder(sqView);
                break;
            case "portrait":
                View poView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_frame_portrait, parent, false);
                vh = new FrameViewHolder(poView);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_frame_transition, parent, false);
                vh = new FrameViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder viewHolder, int position) {

        viewHolder.thumb.setImageDrawable(frames.get(position));
        // Both branches set visibility because holders are recycled, and a reused row would
        // otherwise keep the overlay state of the row it showed before.
        if (selectedPosition == position) {
            viewHolder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: moving from 2 to 5 rebinds rows 2 and 5 only, hiding the overlay on 2 and showing
     * it on 5. An exception from notifying is printed and swallowed, with selectedPosition already
     * updated.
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
