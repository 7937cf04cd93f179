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

/**
 * Sets each view field of a CoverActivity from the view under the matching R.id in source.
 * Renaming an id or changing a view's class in the layout means changing the matching line here
 * too.
 */
public class CoverActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this binding fills. It is kept after the constructor returns.
     */
    private CoverActivity target;

    public CoverActivity_ViewBinding(CoverActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.a(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.a(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.btnStartCover = Utils.a(source, R.id.btnStartCover, "field 'btnStartCover'", TextView.class);
        target.btnEndCover = Utils.a(source, R.id.btnEndCover, "field 'btnEndCover'", TextView.class);
        target.linStart = Utils.a(source, R.id.linStart, "field 'linStart'", LinearLayout.class);
        target.imgStart = Utils.a(source, R.id.imgStart, "field 'imgStart'", ImageView.class);
        target.recycleStart = Utils.a(source, R.id.recycleStart, "field 'recycleStart'", RecyclerView.class);
        target.layStartNoPreview = Utils.a(source, R.id.layStartNoPreview, "field 'layStartNoPreview'", LinearLayout.class);
        target.linEnd = Utils.a(source, R.id.linEnd, "field 'linEnd'", LinearLayout.class);
        target.imgEnd = Utils.a(source, R.id.imgEnd, "field 'imgEnd'", ImageView.class);
        target.recycleEnd = Utils.a(source, R.id.recycleEnd, "field 'recycleEnd'", RecyclerView.class);
        target.layEndNoPreview = Utils.a(source, R.id.layEndNoPreview, "field 'layEndNoPreview'", LinearLayout.class);

        // The banner container is bound last and kept apart from the cover-picker views.
        target.adBanner = Utils.a(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }
}
