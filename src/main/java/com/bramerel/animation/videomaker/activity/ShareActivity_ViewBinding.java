/*
 * Connects ShareActivity's eight view fields to the views with matching ids in source at
 * construction, and clears them on unbind. Each lookup also checks the view's class, so the back
 * button, title, player view, the four share icons and the ad frame are all set before the
 * activity's setupViews and initPlayer use them.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.bramerel.animation.videomaker.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another class, naming
    // the field in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'videoPreview'", PlayerView.class);
    target.imgWhatsapp = Utils.findRequiredViewAsType(source, R.id.imgWhatsapp, "field 'imgWhatsapp'", ImageView.class);
    target.imgFb = Utils.findRequiredViewAsType(source, R.id.imgFb, "field 'imgFb'", ImageView.class);
    target.imgInsta = Utils.findRequiredViewAsType(source, R.id.imgInsta, "field 'imgInsta'", ImageView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.nativeAd = Utils.findRequiredViewAsType(source, R.id.nativeAd, "field 'nativeAd'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first means that the binding keeps no reference to the activity, and
    // that any later unbind hits the null check above and throws.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.videoPreview = null;
    target.imgWhatsapp = null;
    target.imgFb = null;
    target.imgInsta = null;
    target.imgMore = null;
    target.nativeAd = null;
  }
}
