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
        target.ivBack = Utils.a(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.recycleImage =  Utils.a(source, R.id.recycleImage, "field 'recycleImage'", RecyclerView.class);
        target.recycleFolder =  Utils.a(source, R.id.recycleFolder, "field 'recycleFolder'", RecyclerView.class);
        target.linGrid =  Utils.a(source, R.id.linGrid, "field 'linGrid'", LinearLayout.class);
        target.txtNoData = Utils.a(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
        target.adBanner=Utils.a(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }
}
