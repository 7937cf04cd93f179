package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;
import com.bramerel.animation.videomaker.R;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    public CropActivity_ViewBinding(CropActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.a(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.a(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.cropImageView = Utils.a(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
        target.linLeftRotate = Utils.a(source, R.id.linLeftRotate, "field 'linLeftRotate'", LinearLayout.class);
        target.linRightRotate = Utils.a(source, R.id.linRightRotate, "field 'linRightRotate'", LinearLayout.class);

        target.adBanner = Utils.a(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }
}
