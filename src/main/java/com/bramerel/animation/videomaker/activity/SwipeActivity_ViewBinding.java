/*
 * Connects SwipeActivity's back and done icons, title, image grid and banner container to their
 * views by resource id, and detaches them on unbind. The constructor uses
 * Utils.findRequiredViewAsType, so a missing view or a wrong class fails when binding rather than
 * leaving a null field. unbind clears the stored target and then nulls all five fields.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class SwipeActivity_ViewBinding implements Unbinder {
    private SwipeActivity target;

    public SwipeActivity_ViewBinding(SwipeActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        // SwipeActivity.setupRecycler sets the layout manager and adapter on this field, so it has
        // to be bound first.
        target.recycleSwipe = Utils.findRequiredViewAsType(source, R.id.recycleSwipe, "field 'recycleSwipe'", RecyclerView.class);
        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SwipeActivity target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivDone = null;
        target.recycleSwipe = null;
        target.adBanner = null;
    }
}
