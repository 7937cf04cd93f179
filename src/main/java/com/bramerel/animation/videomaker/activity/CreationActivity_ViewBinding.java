/*
 * Binds CreationActivity's back icon, title and ad container to views with matching ids in a given
 * root view, failing fast if any is missing or of another type. unbind() nulls them and can be
 * called only once. The grid and "no data" views are looked up by the activity itself, not here.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class CreationActivity_ViewBinding implements Unbinder {
    private CreationActivity target;

    public CreationActivity_ViewBinding(CreationActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);

        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CreationActivity target = this.target;
        // A null target means unbind() already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.adBanner = null;
    }
}
