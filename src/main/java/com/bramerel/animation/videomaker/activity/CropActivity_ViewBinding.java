/*
 * Binds CropActivity's toolbar icons, title, crop view, rotate buttons and ad container to views
 * with matching ids in a given root view. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails immediately when an id is missing or the view has another type. unbind() nulls the
 * target reference and every field it set, and throws if called a second time.
 */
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

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        // The type check means the layout must use the simplecropview CropImageView (or a
        // subclass) for this id.
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
        target.linLeftRotate = Utils.findRequiredViewAsType(source, R.id.linLeftRotate, "field 'linLeftRotate'", LinearLayout.class);
        target.linRightRotate = Utils.findRequiredViewAsType(source, R.id.linRightRotate, "field 'linRightRotate'", LinearLayout.class);

        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CropActivity target = this.target;
        // A null target means this binding was already cleared, so a repeat call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared here, so a new binding needs a matching
        // line in both places.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivDone = null;
        target.cropImageView = null;
        target.linLeftRotate = null;
        target.linRightRotate = null;
        target.adBanner = null;
    }
}
