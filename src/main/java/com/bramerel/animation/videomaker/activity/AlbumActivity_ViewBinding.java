/*
 * Assigns AlbumActivity's eleven bound view fields. The constructor looks up each view by id in
 * source and stores it in the matching field of target; the lookup fails if a view is missing or
 * has a different type.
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

public class AlbumActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields the constructor filled.
     */
    private AlbumActivity target;

    public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.recycleFolder = Utils.findRequiredViewAsType(source, R.id.recycleFolder, "field 'recycleFolder'", RecyclerView.class);
        target.recycleImage = Utils.findRequiredViewAsType(source, R.id.recycleImage, "field 'recycleImage'", RecyclerView.class);
        target.linGrid = Utils.findRequiredViewAsType(source, R.id.linGrid, "field 'linGrid'", LinearLayout.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
        target.txtImageCount = Utils.findRequiredViewAsType(source, R.id.txtImageCount, "field 'txtImageCount'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.linBottom = Utils.findRequiredViewAsType(source, R.id.linBottom, "field 'linBottom'", LinearLayout.class);
        target.recycleSelected = Utils.findRequiredViewAsType(source, R.id.recycleSelected, "field 'recycleSelected'", RecyclerView.class);
        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    /**
     * Empty: neither the target nor its fields are cleared, so the views stay referenced after
     * unbind.
     */
    @Override
    public void unbind() {
    }
}
