/*
 * Connects SplashActivity's six layout fields to their views inside a source view, and later
 * detaches them. The constructor finds each view by resource id with Utils.findRequiredViewAsType.
 * That call fails at bind time if a required view is missing or is of another class, rather than
 * leaving a null field. unbind nulls every field and the stored target, so the pair works as a
 * single bind-then-release cycle.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // The quoted field name is only used in the error message when the lookup fails, so it has
        // to match the field being assigned.
        target.layoutCommon = Utils.findRequiredViewAsType(source, R.id.layoutCommon, "field 'layoutCommon'", LinearLayout.class);
        target.layoutUpdate = Utils.findRequiredViewAsType(source, R.id.layoutUpdate, "field 'layoutUpdate'", LinearLayout.class);
        target.updateTitle = Utils.findRequiredViewAsType(source, R.id.updateTitle, "field 'updateTitle'", TextView.class);
        target.updateDesc = Utils.findRequiredViewAsType(source, R.id.updateDesc, "field 'updateDesc'", TextView.class);
        target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", AppCompatTextView.class);
        target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A null target means unbind already ran once, so a second call fails loudly instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutCommon = null;
        target.layoutUpdate = null;
        target.updateTitle = null;
        target.updateDesc = null;
        target.btnSkip = null;
        target.btnUpdate = null;
    }
}
