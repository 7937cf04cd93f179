/*
 * Binds the views of a multi-image editor layout into the fields of an EditorMultiActivity and
 * releases them again. The constructor resolves every id against the root view it is given. unbind
 * nulls the same fields and drops the activity reference, throwing if it is called a second time.
 * Besides the toolbar and tool groups, it binds playback widgets and a GifImageView from the
 * droidsonroids gif library.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

import pl.droidsonroids.gif.GifImageView;

public class EditorMultiActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind's null check relies on that.
   */
  private EditorMultiActivity target;

  /**
   * A missing id, or a view of the wrong class, makes findRequiredViewAsType throw
   * IllegalStateException with the quoted field in its message. The fields listed after the
   * failing line stay unset.
   */
  public EditorMultiActivity_ViewBinding(EditorMultiActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.mIvFrame, "field 'mIvFrame'", ImageView.class);
    target.layDimension = Utils.findRequiredViewAsType(source, R.id.layDimension, "field 'layDimension'", FrameLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    // imgPreview through linProcess are an ImageView, an ImageView, a TextView, a SeekBar, a
    // TextView and a LinearLayout. Among these editor bindings, only this screen binds imgPreview,
    // tvCurrentTime, seekbarPlay, tvEndTime and linProcess.
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.imgPreview, "field 'imgPreview'", ImageView.class);
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.seekbarPlay = Utils.findRequiredViewAsType(source, R.id.seekbarPlay, "field 'seekbarPlay'", SeekBar.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.linProcess = Utils.findRequiredViewAsType(source, R.id.linProcess, "field 'linProcess'", LinearLayout.class);
    target.imgAddText = Utils.findRequiredViewAsType(source, R.id.imgAddText, "field 'imgAddText'", ImageView.class);
    target.txtAddText = Utils.findRequiredViewAsType(source, R.id.txtAddText, "field 'txtAddText'", TextView.class);
    target.linAddTextClik = Utils.findRequiredViewAsType(source, R.id.linAddTextClik, "field 'linAddTextClik'", LinearLayout.class);
    // The requested class here is AppCompatImageView, not ImageView as on the video editor screen.
    // The view under imdAddStrickers in this layout must be an instance of AppCompatImageView, or
    // binding throws.
    target.imdAddStrickers = Utils.findRequiredViewAsType(source, R.id.imdAddStrickers, "field 'imdAddStrickers'", AppCompatImageView.class);
    target.txtAddStrickers = Utils.findRequiredViewAsType(source, R.id.txtAddStrickers, "field 'txtAddStrickers'", TextView.class);
    target.linAddStickersClik = Utils.findRequiredViewAsType(source, R.id.linAddStickersClik, "field 'linAddStickersClik'", LinearLayout.class);
    target.imgStyle = Utils.findRequiredViewAsType(source, R.id.imgStyle, "field 'imgStyle'", ImageView.class);
    target.txtStyle = Utils.findRequiredViewAsType(source, R.id.txtStyle, "field 'txtStyle'", TextView.class);
    target.linImgStyleClick = Utils.findRequiredViewAsType(source, R.id.linImgStyleClick, "field 'linImgStyleClick'", LinearLayout.class);
    // The imgEffect, txtEffect and linImgEffectClick group is bound here but not by the
    // single-image or video editor bindings, so their layouts need not declare these ids.
    target.imgEffect = Utils.findRequiredViewAsType(source, R.id.imgEffect, "field 'imgEffect'", ImageView.class);
    target.txtEffect = Utils.findRequiredViewAsType(source, R.id.txtEffect, "field 'txtEffect'", TextView.class);
    target.linImgEffectClick = Utils.findRequiredViewAsType(source, R.id.linImgEffectClick, "field 'linImgEffectClick'", LinearLayout.class);
    target.imgAddMusic = Utils.findRequiredViewAsType(source, R.id.imgAddMusic, "field 'imgAddMusic'", ImageView.class);
    target.txtAddMusic = Utils.findRequiredViewAsType(source, R.id.txtAddMusic, "field 'txtAddMusic'", TextView.class);
    target.linImgAddMusicClick = Utils.findRequiredViewAsType(source, R.id.linImgAddMusicClick, "field 'linImgAddMusicClick'", LinearLayout.class);
    target.imgFrameRecycle = Utils.findRequiredViewAsType(source, R.id.imgFrameRecycle, "field 'imgFrameRecycle'", ImageView.class);
    target.txtFrameRecycle = Utils.findRequiredViewAsType(source, R.id.txtFrameRecycle, "field 'txtFrameRecycle'", TextView.class);
    target.linImgFrameRecycleClick = Utils.findRequiredViewAsType(source, R.id.linImgFrameRecycleClick, "field 'linImgFrameRecycleClick'", LinearLayout.class);
    // gifEffect must be a GifImageView from the pl.droidsonroids.gif library. That dependency is
    // required for this line to compile, and the layout's view must be of that class.
    target.gifEffect = Utils.findRequiredViewAsType(source, R.id.gifEffect, "field 'gifEffect'", GifImageView.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
  }

  /**
   * Releases the bound views. If a previous unbind already nulled the target reference, it throws
   * IllegalStateException instead.
   */
  @Override
  public void unbind() {
    EditorMultiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the field writes means the binding no longer holds the
    // activity; the assignments below use the local copy.
    this.target = null;

    // Each field set in the constructor is nulled here. A field added above needs a matching line
    // here, or the activity keeps that view after unbind.
    target.ivBack = null;
    target.ivDone = null;
    target.tvTitle = null;
    target.mIvFrame = null;
    target.layDimension = null;
    target.constraintLayout = null;
    target.imgPreview = null;
    target.imgPlayPause = null;
    target.tvCurrentTime = null;
    target.seekbarPlay = null;
    target.tvEndTime = null;
    target.linProcess = null;
    target.imgAddText = null;
    target.txtAddText = null;
    target.linAddTextClik = null;
    target.imdAddStrickers = null;
    target.txtAddStrickers = null;
    target.linAddStickersClik = null;
    target.imgStyle = null;
    target.txtStyle = null;
    target.linImgStyleClick = null;
    target.imgEffect = null;
    target.txtEffect = null;
    target.linImgEffectClick = null;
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
