/*
 * Shows one circular swatch per entry of colors in a RecyclerView. Position 0 shows the "none"
 * icon and every later position a white circle tinted with its color; onCreateViewHolder and
 * onBindViewHolder only forward to the public createHolder and bindHolder.
 */
package com.bramerel.animation.videomaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BgColorAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private int[] colors;

    public BgColorAdapter(Activity activity, int[] colors) {
        this.colors = colors;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BgColorHolder) holder,position);
    }

    public void bindHolder(BgColorHolder holder, int position) {
        // The tint is set before the position check, so the "none" icon at position 0 still
        // carries colors[0] as its filter.
        holder.colorView.setColorFilter(colors[position]);
        if (position == 0) {
            holder.colorView.setImageResource(R.drawable.ic_text_none);
        } else {
            holder.colorView.setImageResource(R.drawable.ic_circle_white);
            holder.colorView.setColorFilter(colors[position]);
        }
        holder.colorView.requestLayout();
    }

    public BgColorHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity rather than the parent's context; the layout must contain
        // imgBg.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_itm_text_bgcolor, parent, false);
        return new BgColorHolder(view);
    }

    public class BgColorHolder extends RecyclerView.ViewHolder {
        CircleImageView colorView;

        public BgColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.imgBg);
        }
    }
}
