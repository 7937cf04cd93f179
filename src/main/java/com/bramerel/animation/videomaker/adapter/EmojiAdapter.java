/*
 * Shows ready-made Drawables in a RecyclerView, one ImageView per entry, with no click handling.
 * The framework callbacks forward to createHolder and bindHolder.
 */
package com.bramerel.animation.videomaker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Drawable> drawables;

    public EmojiAdapter(List<Drawable> drawables, Context context) {
        // Held by reference, so the caller must notify the adapter after changing the list.
        this.drawables = drawables;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EmojiHolder) holder, position);
    }

    public void bindHolder(EmojiHolder holder, int position) {
        // The same Drawable object goes to whichever holder binds this position; it is not copied
        // or mutated here.
        holder.image.setImageDrawable(drawables.get(position));
    }

    public EmojiHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's; the layout must contain
        // ivSticker.
        return new EmojiHolder(LayoutInflater.from(context).inflate(R.layout.custom_itm_emoji, parent, false));
    }

    public class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public EmojiHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivSticker);
        }
    }
}
