/*
 * Connects ProcessActivity's progress text, ad container and thumbnail fields to the views with
 * matching ids in source, and clears them again on unbind. After the first unbind, target is null,
 * so a second call throws.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class ProcessActivity_ViewBinding implements Unbinder {
  private ProcessActivity target;

  public ProcessActivity_ViewBinding(ProcessActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws here if the id is absent or the view is not of the requested
    // class, so a layout mismatch fails at bind time instead of leaving a null field.
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.nativeAd = Utils.findRequiredViewAsType(source, R.id.nativeAd, "field 'nativeAd'", FrameLayout.class);
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.nativeAd = null;
    target.imgThumb = null;
  }
}
