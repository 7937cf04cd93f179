/*
 * Sets the six view fields of an EffectDlActivity from a view tree when constructed and sets them
 * back to null in unbind. unbind may be called only once.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

/**
 * Binds EffectDlActivity's views and clears them again in unbind(). Each lookup fails at once if
 * the layout lacks the id or the view has another type.
 */
public class EffectDlActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private EffectDlActivity target;

  public EffectDlActivity_ViewBinding(EffectDlActivity target, View source) {
    this.target = target;

    // Lookups run in this order, so if several ids are missing, the first one here is the one
    // reported.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvEffect = Utils.findRequiredViewAsType(source, R.id.rvEffect, "field 'rvEffect'", RecyclerView.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EffectDlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so a repeated call throws instead of clearing twice.
    this.target = null;

    // From here on these activity fields are null, so code that reads them after unbind must allow
    // for null.
    target.ivBack = null;
    target.tvTitle = null;
    target.rvEffect = null;
    target.txtNoData = null;
    target.progressBar = null;
    target.adBanner = null;
  }
}
