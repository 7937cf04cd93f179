/*
 * Connects AlbumVideoActivity's seven annotated view fields to the views in its layout, and
 * disconnects them again. The constructor looks up each id under source and assigns the view to
 * the matching field; unbind clears those same fields and the stored target.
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

public class AlbumVideoActivity_ViewBinding implements Unbinder {
    private AlbumVideoActivity target;

    public AlbumVideoActivity_ViewBinding(AlbumVideoActivity target, View source) {
        this.target = target;
        // Utils.findRequiredViewAsType fails with an exception naming the field if the id is
        // missing or the view has another type. A layout that doesn't match these fields therefore
        // fails here, when the views are bound.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.recycleImage =  Utils.findRequiredViewAsType(source, R.id.recycleImage, "field 'recycleImage'", RecyclerView.class);
        target.recycleFolder =  Utils.findRequiredViewAsType(source, R.id.recycleFolder, "field 'recycleFolder'", RecyclerView.class);
        target.linGrid =  Utils.findRequiredViewAsType(source, R.id.linGrid, "field 'linGrid'", LinearLayout.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
        target.adBanner=Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AlbumVideoActivity target = this.target;
        // The target is cleared first, so a second call to unbind throws rather than clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These must match the constructor's assignments one for one; a field added there needs to
        // be cleared here as well.
        target.ivBack = null;
        target.tvTitle = null;
        target.recycleImage = null;
        target.recycleFolder = null;
        target.linGrid = null;
        target.txtNoData = null;
        target.adBanner = null;
    }
}
