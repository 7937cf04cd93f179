/*
 * Shows one circular swatch per entry of colors, with position 0 as a "none" choice and every
 * other position as a white circle tinted with its color. The framework callbacks forward to the
 * public createHolder and bindHolder.
 */
package com.bramerel.animation.videomaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private int[] colors;

    public ColorAdapter(Activity activity, int[] colors) {
        this.colors = colors;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorHolder) holder, position);
    }

    public void bindHolder(ColorHolder holder, int position) {
        if (position == 0) {
            // Clearing the filter removes any tint a recycled holder carried from a colored row,
            // so the "none" icon always shows untinted and colors[0] is never drawn.
            holder.colorView.clearColorFilter();
            holder.colorView.setImageResource(R.drawable.ic_text_none);
        } else {
            holder.colorView.setImageResource(R.drawable.ic_circle_white);
            holder.colorView.setColorFilter(colors[position]);
        }
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the same layout and imgBg view as BgColorAdapter.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_itm_text_bgcolor, parent, false);
        return new ColorHolder(view);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        CircleImageView colorView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.imgBg);
        }
    }
}
