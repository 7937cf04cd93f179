/*
 * Shows one thumbnail per theme folder, decoding an image file named by the theme_img_name string
 * inside each folder. selectedPosition marks one highlighted row; setSelectedPosition moves it by
 * rebinding the old and new rows, and a tap anywhere on a row's root layout sends its position to
 * the ThemeClickListener.
 */
package com.bramerel.animation.videomaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import java.io.File;

public class ThemeAdapter extends RecyclerView.Adapter {
    private ThemeClickListener clickListener;
    private Context context;
    private File[] files;
    private int selectedPosition;

    public ThemeAdapter(File[] files, Context context) {
        this.files = files;
        this.context = context;
        // Starts at 1, so the second row is highlighted; with a single folder no row is.
        this.selectedPosition = 1;
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeHolder) holder, position);
    }

    public void bindHolder(ThemeHolder holder, int position) {
        // The image is decoded on the calling thread at every bind; e.g. for folder /x/theme1 the
        // file read is "/x/theme1/" followed by the theme_img_name value. decodeFile returns null
        // for a missing or undecodable file, which leaves the thumbnail empty.
        holder.thumb.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath() + "/" + context.getResources().getString(R.string.theme_img_name), new BitmapFactory.Options()));
        if (this.selectedPosition == position) {
            holder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedLayout.setVisibility(View.GONE);
        }
    }

    public void setClickListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ThemeHolder createHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_effect_list, parent, false));
    }

    /**
     * Rebinds only the old and new rows, e.g. 1 and 4; any exception is printed and swallowed
     * after selectedPosition is already updated.
     */
    public void setSelectedPosition(int position) {
        try {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(this.selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ThemeClickListener {
        void onItemClick(int position);
    }

    public class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout selectedLayout;
        ImageView thumb;
        RelativeLayout root;

        public ThemeHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            selectedLayout = itemView.findViewById(R.id.laySelected);
            root = itemView.findViewById(R.id.relMain);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is passed straight through and is RecyclerView.NO_POSITION (-1)
            // while the row is being removed or rebound; a listener must be set first.
            ThemeAdapter.this.clickListener.onItemClick(getAdapterPosition());
        }
    }
}
