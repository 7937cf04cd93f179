/*
 * Connects StartActivity's four image buttons and its ad banner container to their views by
 * resource id, and detaches them again on unbind. Each lookup uses Utils.findRequiredViewAsType,
 * so a missing view or a wrong type fails during binding. unbind clears the stored target first
 * and then nulls each field.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    public StartActivity_ViewBinding(StartActivity target, View source) {
        this.target = target;
        // Binding fills these fields before StartActivity.setupListeners reads them.
        target.imgStart = Utils.findRequiredViewAsType(source, R.id.imgStart, "field 'imgStart'", ImageView.class);
        target.imgCreation = Utils.findRequiredViewAsType(source, R.id.imgCreation, "field 'imgCreation'", ImageView.class);
        target.imgRate = Utils.findRequiredViewAsType(source, R.id.imgRate, "field 'imgRate'", ImageView.class);
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StartActivity target = this.target;
        // A null target means unbind already ran, so repeating it throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgStart = null;
        target.imgCreation = null;
        target.imgRate = null;
        target.imgShare = null;
        target.adBanner = null;
    }
}
