/*
 * Connects the views of a video editor layout to an EditorVideoActivity, including an ExoPlayer
 * PlayerView for the video, and disconnects them on unbind. The constructor resolves each id
 * against the root view in order. unbind may run once; it drops the activity reference and then
 * nulls each of those fields.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.bramerel.animation.videomaker.R;

import pl.droidsonroids.gif.GifImageView;

public class EditorVideoActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity. It is null only after unbind, which is how a repeated unbind is detected.
   */
  private EditorVideoActivity target;

  /**
   * Lookups run in order and fail with IllegalStateException on a missing id or a view of the
   * wrong class. The exception message carries the quoted field text, and any fields after the
   * failing line stay unassigned.
   */
  public EditorVideoActivity_ViewBinding(EditorVideoActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The field name and the id differ here: the view is found by R.id.videoPreview and stored in
    // previewExoplayer. Renaming either side means updating this line, and the layout must declare
    // a PlayerView under that id.
    target.previewExoplayer = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'previewExoplayer'", PlayerView.class);
    target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.mIvFrame, "field 'mIvFrame'", ImageView.class);
    // flMain and layDimension are both requested as FrameLayout, under separate ids.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.layDimension = Utils.findRequiredViewAsType(source, R.id.layDimension, "field 'layDimension'", FrameLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    // gifEffect is a GifImageView, so this binding also depends on the pl.droidsonroids.gif
    // library.
    target.gifEffect = Utils.findRequiredViewAsType(source, R.id.gifEffect, "field 'gifEffect'", GifImageView.class);
    // The field img_PlayPause is filled from the id imgPlayPause, so the field name has an
    // underscore that the id lacks. Activity code must use img_PlayPause, while the layout keeps
    // imgPlayPause.
    target.img_PlayPause = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'img_PlayPause'", ImageView.class);
    target.imgStyle = Utils.findRequiredViewAsType(source, R.id.imgStyle, "field 'imgStyle'", ImageView.class);
    target.txtStyle = Utils.findRequiredViewAsType(source, R.id.txtStyle, "field 'txtStyle'", TextView.class);
    target.linImgStyleClick = Utils.findRequiredViewAsType(source, R.id.linImgStyleClick, "field 'linImgStyleClick'", LinearLayout.class);
    target.imgAddText = Utils.findRequiredViewAsType(source, R.id.imgAddText, "field 'imgAddText'", ImageView.class);
    target.txtAddText = Utils.findRequiredViewAsType(source, R.id.txtAddText, "field 'txtAddText'", TextView.class);
    target.linAddTextClik = Utils.findRequiredViewAsType(source, R.id.linAddTextClik, "field 'linAddTextClik'", LinearLayout.class);
    // This is typed ImageView, whereas the multi-image and single-image editors request
    // AppCompatImageView for the same id.
    target.imdAddStrickers = Utils.findRequiredViewAsType(source, R.id.imdAddStrickers, "field 'imdAddStrickers'", ImageView.class);
    target.txtAddStrickers = Utils.findRequiredViewAsType(source, R.id.txtAddStrickers, "field 'txtAddStrickers'", TextView.class);
    target.linAddStickersClik = Utils.findRequiredViewAsType(source, R.id.linAddStickersClik, "field 'linAddStickersClik'", LinearLayout.class);
    target.imgFrameRecycle = Utils.findRequiredViewAsType(source, R.id.imgFrameRecycle, "field 'imgFrameRecycle'", ImageView.class);
    target.txtFrameRecycle = Utils.findRequiredViewAsType(source, R.id.txtFrameRecycle, "field 'txtFrameRecycle'", TextView.class);
    target.linImgFrameRecycleClick = Utils.findRequiredViewAsType(source, R.id.linImgFrameRecycleClick, "field 'linImgFrameRecycleClick'", LinearLayout.class);
    // adBanner must be a RelativeLayout or a subclass, matching the type requested by the other
    // editor bindings.
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
  }

  /**
   * Nulls the bound fields and drops the activity reference. A second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    EditorVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first marks this binding as cleared before any field is touched; the
    // writes below go through the local copy.
    this.target = null;

    // Only the field reference to the PlayerView is cleared here; this method does not act on the
    // player itself. The list follows the constructor's order, one line per bound field.
    target.ivBack = null;
    target.ivDone = null;
    target.tvTitle = null;
    target.previewExoplayer = null;
    target.mIvFrame = null;
    target.flMain = null;
    target.layDimension = null;
    target.constraintLayout = null;
    target.gifEffect = null;
    target.img_PlayPause = null;
    target.imgStyle = null;
    target.txtStyle = null;
    target.linImgStyleClick = null;
    target.imgAddText = null;
    target.txtAddText = null;
    target.linAddTextClik = null;
    target.imdAddStrickers = null;
    target.txtAddStrickers = null;
    target.linAddStickersClik = null;
    target.imgFrameRecycle = null;
    target.txtFrameRecycle = null;
    target.linImgFrameRecycleClick = null;
    target.adBanner = null;
  }
}
