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

        target.ivBack = Utils.a(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);

        target.adBanner = Utils.a(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }
}
