/*
 * Lists font asset paths as rows of sample text, each drawn in its own typeface. The callbacks
 * forward to createHolder and bindHolder, and the rows take no clicks here.
 */
package com.bramerel.animation.videomaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    private List<String> fonts;
    private Activity activity;

    public FontAdapter(Activity activity, List<String> fonts) {
        this.fonts = fonts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FontHolder) holder, position);
    }

    public void bindHolder(FontHolder holder, int position) {
        // A new Typeface is loaded from assets on every bind, with nothing cached; each entry of
        // fonts must be a path inside assets, and a missing one makes createFromAsset throw.
        holder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position)));
    }

    public FontHolder createHolder(ViewGroup parent, int viewType) {
        // The layout must contain txtFont, whose text comes from the layout, not from fonts.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_itm_text_font, parent, false);
        return new FontHolder(view);
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        TextView label;

        public FontHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtFont);
        }
    }
}
