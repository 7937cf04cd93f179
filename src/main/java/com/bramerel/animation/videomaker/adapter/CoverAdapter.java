/*
 * Shows CategoryItem covers in a RecyclerView, loading each image with Glide from either the
 * item's url or its title, as useAltUrl decides. Two separate marks are drawn per row: the
 * download overlay, hidden when the item reports isSelected, and the highlight, shown only on the
 * row at selectedPosition. setSelectedPosition moves the highlight by rebinding the old and new
 * rows, and taps on a row's download card reach the CoverClickListener.
 */
package com.bramerel.animation.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.model.CategoryItem;

import java.util.ArrayList;

public class CoverAdapter extends RecyclerView.Adapter {
    /**
     * When true, bindHolder loads the item's title as the image source instead of its url.
     */
    private boolean useAltUrl;
    private Context context;
    private CoverClickListener clickListener;
    private ArrayList<CategoryItem> items;
    private String shape;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public CoverAdapter(Context context, ArrayList<CategoryItem> items,boolean useAltUrl, String shape) {
        this.context = context;
        this.items = items;
        this.useAltUrl = useAltUrl;
        this.shape = shape;
        this.selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CoverHolder) holder, position);
    }

    public void bindHolder(CoverHolder holder, int position) {
        CategoryItem item = items.get(position);
        String url;
        // E.g. with useAltUrl true, Glide loads whatever string getTitle returns, and the item's
        // url is ignored.
        if (useAltUrl) {
            url = item.getTitle();
        } else {
            url = item.getUrl();
        }
        Glide.with(context)
                .load(url)
                .into( holder.thumb);
        // This reads the model's own flag and is independent of selectedPosition, so a row can be
        // highlighted and still show its download overlay.
        if (item.isSelected()) {
            holder.downloadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }
        if (selectedPosition == position) {
            holder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedLayout.setVisibility(View.GONE);
        }
    }

    public void setClickListener(CoverClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CoverHolder createHolder(ViewGroup parent, int viewType) {
        // Picks the item layout from shape. "portrait" gives the portrait layout; "square" and any
        // other value fall to the square one. shape must not be null.
        switch (shape) {
            case "square":
                return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_cover_square, parent, false));

            case "portrait":
                return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_cover_portrait, parent, false));


            default:
                return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_cover_square, parent, false));

        }
    }

    /**
     * Only the old and new rows are rebound; e.g. moving from 0 to 3 notifies rows 0 and 3, and
     * passing the current position notifies the same row twice. Any exception is printed and
     * swallowed, with selectedPosition already updated.
     */
    public void setSelectedPosition(int position) {
        try {
            int oldPosition = selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is the adapter position at tap time and item the CategoryItem at that index.
     */
    public interface CoverClickListener {
        void onItemClick(int position, CategoryItem item);
    }



    /**
     * Only the download card listens; the two overlays are just shown or hidden by bindHolder.
     */
    public class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        FrameLayout downloadLayout, selectedLayout;
        CardView downloadButton;

        public CoverHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            selectedLayout = itemView.findViewById(R.id.laySelected);
            downloadLayout = itemView.findViewById(R.id.layDownload);
            downloadButton = itemView.findViewById(R.id.crdDownload);
            downloadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the download card takes clicks, and a listener must be set first. The position
            // is read at click time, so it follows rows that moved since binding; a row being
            // removed or rebound has none, and its tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            clickListener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()));
        }
    }
}
