/*
 * Attaches the views of a single-image editor layout to an EditorSingleActivity's fields and later
 * detaches them. Construction does every lookup in one pass over the given root, and unbind may
 * run once, leaving each bound field null. Its fields overlap the multi-image editor's but add
 * imgSelected and flMain. It has no preview, seek, time or effect widgets.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

import pl.droidsonroids.gif.GifImageView;

public class EditorSingleActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, and a non-null value is what lets unbind
   * proceed.
   */
  private EditorSingleActivity target;

  /**
   * If the root lacks any id below, or holds a view of a different class under it, this throws
   * IllegalStateException naming the quoted field. The activity then keeps only the fields bound
   * before that line.
   */
  public EditorSingleActivity_ViewBinding(EditorSingleActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // imgSelected is bound only by this class among the editor bindings shown, as a plain
    // ImageView.
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imgSelected, "field 'imgSelected'", ImageView.class);
    target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.mIvFrame, "field 'mIvFrame'", ImageView.class);
    // flMain and layDimension are two distinct ids, each of which must resolve to a FrameLayout or
    // a subclass of it.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.layDimension = Utils.findRequiredViewAsType(source, R.id.layDimension, "field 'layDimension'", FrameLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    // imgPlayPause is bound here without the seek bar and time TextViews that the multi-image
    // screen binds next to it.
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    target.imgAddText = Utils.findRequiredViewAsType(source, R.id.imgAddText, "field 'imgAddText'", ImageView.class);
    target.txtAddText = Utils.findRequiredViewAsType(source, R.id.txtAddText, "field 'txtAddText'", TextView.class);
    target.linAddTextClik = Utils.findRequiredViewAsType(source, R.id.linAddTextClik, "field 'linAddTextClik'", LinearLayout.class);
    // This is the same AppCompatImageView type the multi-image screen requests. Keep the layout's
    // view at imdAddStrickers compatible with it.
    target.imdAddStrickers = Utils.findRequiredViewAsType(source, R.id.imdAddStrickers, "field 'imdAddStrickers'", AppCompatImageView.class);
    target.txtAddStrickers = Utils.findRequiredViewAsType(source, R.id.txtAddStrickers, "field 'txtAddStrickers'", TextView.class);
    target.linAddStickersClik = Utils.findRequiredViewAsType(source, R.id.linAddStickersClik, "field 'linAddStickersClik'", LinearLayout.class);
    target.imgStyle = Utils.findRequiredViewAsType(source, R.id.imgStyle, "field 'imgStyle'", ImageView.class);
    target.txtStyle = Utils.findRequiredViewAsType(source, R.id.txtStyle, "field 'txtStyle'", TextView.class);
    target.linImgStyleClick = Utils.findRequiredViewAsType(source, R.id.linImgStyleClick, "field 'linImgStyleClick'", LinearLayout.class);
    target.imgAddMusic = Utils.findRequiredViewAsType(source, R.id.imgAddMusic, "field 'imgAddMusic'", ImageView.class);
    target.txtAddMusic = Utils.findRequiredViewAsType(source, R.id.txtAddMusic, "field 'txtAddMusic'", TextView.class);
    target.linImgAddMusicClick = Utils.findRequiredViewAsType(source, R.id.linImgAddMusicClick, "field 'linImgAddMusicClick'", LinearLayout.class);
    target.imgFrameRecycle = Utils.findRequiredViewAsType(source, R.id.imgFrameRecycle, "field 'imgFrameRecycle'", ImageView.class);
    target.txtFrameRecycle = Utils.findRequiredViewAsType(source, R.id.txtFrameRecycle, "field 'txtFrameRecycle'", TextView.class);
    target.linImgFrameRecycleClick = Utils.findRequiredViewAsType(source, R.id.linImgFrameRecycleClick, "field 'linImgFrameRecycleClick'", LinearLayout.class);
    // This requires the layout's gifEffect view to be a GifImageView, as in the other editor
    // bindings.
    target.gifEffect = Utils.findRequiredViewAsType(source, R.id.gifEffect, "field 'gifEffect'", GifImageView.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
  }

  /**
   * Clears the views bound in the constructor, or throws IllegalStateException if this binding was
   * already unbound.
   */
  @Override
  public void unbind() {
    EditorSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the writes below, so the guard above rejects any later call;
    // the writes use the local copy.
    this.target = null;

    // Mirrors the constructor field by field, so adding or removing a binding means editing both
    // lists.
    target.ivBack = null;
    target.ivDone = null;
    target.tvTitle = null;
    target.imgSelected = null;
    target.mIvFrame = null;
    target.flMain = null;
    target.layDimension = null;
    target.constraintLayout = null;
    target.imgPlayPause = null;
    target.imgAddText = null;
    target.txtAddText = null;
    target.linAddTextClik = null;
    target.imdAddStrickers = null;
    target.txtAddStrickers = null;
    target.linAddStickersClik = null;
    target.imgStyle = null;
    target.txtStyle = null;
    target.linImgStyleClick = null;
    target.imgAddMusic = null;
    target.txtAddMusic = null;
    target.linImgAddMusicClick = null;
    target.imgFrameRecycle = null;
    target.txtFrameRecycle = null;
    target.linImgFrameRecycleClick = null;
    target.gifEffect = null;
    target.adBanner = null;
  }
}
