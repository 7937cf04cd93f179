/*
 * Binds a CoverActivity's view fields to the views with matching ids inside a given root view, and
 * clears them again later. The constructor fills each field through Butter Knife's
 * Utils.findRequiredViewAsType, which fails at once if a view is missing or has another type, so a
 * layout change surfaces when binding runs. unbind() then nulls the stored target and every field
 * it set, and may run only once per binding object.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class CoverActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between construction and unbind(); null afterwards marks this binding as
     * already cleared.
     */
    private CoverActivity target;

    public CoverActivity_ViewBinding(CoverActivity target, View source) {
        this.target = target;

        // The quoted field description goes into the error message raised when the id is absent or
        // the view is not an ImageView.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.btnStartCover = Utils.findRequiredViewAsType(source, R.id.btnStartCover, "field 'btnStartCover'", TextView.class);
        target.btnEndCover = Utils.findRequiredViewAsType(source, R.id.btnEndCover, "field 'btnEndCover'", TextView.class);
        target.linStart = Utils.findRequiredViewAsType(source, R.id.linStart, "field 'linStart'", LinearLayout.class);
        target.imgStart = Utils.findRequiredViewAsType(source, R.id.imgStart, "field 'imgStart'", ImageView.class);
        target.recycleStart = Utils.findRequiredViewAsType(source, R.id.recycleStart, "field 'recycleStart'", RecyclerView.class);
        target.layStartNoPreview = Utils.findRequiredViewAsType(source, R.id.layStartNoPreview, "field 'layStartNoPreview'", LinearLayout.class);
        target.linEnd = Utils.findRequiredViewAsType(source, R.id.linEnd, "field 'linEnd'", LinearLayout.class);
        target.imgEnd = Utils.findRequiredViewAsType(source, R.id.imgEnd, "field 'imgEnd'", ImageView.class);
        target.recycleEnd = Utils.findRequiredViewAsType(source, R.id.recycleEnd, "field 'recycleEnd'", RecyclerView.class);
        target.layEndNoPreview = Utils.findRequiredViewAsType(source, R.id.layEndNoPreview, "field 'layEndNoPreview'", LinearLayout.class);

        // Container handed elsewhere to hold an ad banner; bound like the other fields, so the
        // layout must include it.
        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CoverActivity target = this.target;
        // Guards against a second unbind(): the stored target is null after the first call, so a
        // repeat throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so adding a binding there needs a
        // matching line here.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivDone = null;
        target.btnStartCover = null;
        target.btnEndCover = null;
        target.linStart = null;
        target.imgStart = null;
        target.recycleStart = null;
        target.layStartNoPreview = null;
        target.linEnd = null;
        target.imgEnd = null;
        target.recycleEnd = null;
        target.layEndNoPreview = null;
        target.adBanner = null;
    }
}
