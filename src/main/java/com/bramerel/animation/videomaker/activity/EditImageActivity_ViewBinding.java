/*
 * Looks up each view the image-editing layout must contain and stores it in the matching field of
 * an EditImageActivity, then clears those fields on request. The constructor does every lookup
 * against the given root view in one pass, and unbind undoes it. The only state this class keeps
 * is the target reference. It is set in the constructor and nulled by unbind, and that null is
 * also how a second unbind is detected.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class EditImageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity that receives the views. It is non-null from construction until the first
   * unbind and null afterwards, which is what the guard in unbind tests.
   */
  private EditImageActivity target;

  /**
   * Each lookup searches source and its descendants for the id, checks the view against the
   * requested class, and throws IllegalStateException naming the quoted field if the view is
   * missing or of another class. Lookups run top to bottom, so if one fails, the fields above it
   * are already set and those below are not. Every assigned field must be visible from this
   * package, so making one private stops this from compiling.
   */
  public EditImageActivity_ViewBinding(EditImageActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.main_image = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
    target.bitmapSize = Utils.findRequiredViewAsType(source, R.id.bitmapSize, "field 'bitmapSize'", RelativeLayout.class);
    target.recycle_strickers = Utils.findRequiredViewAsType(source, R.id.recycle_strickers, "field 'recycle_strickers'", RecyclerView.class);
    // Brightness and contrast each get a SeekBar, a TextView and a LinearLayout under parallel
    // ids, so a change to one group usually has a twin in the other.
    target.brightnessSeek = Utils.findRequiredViewAsType(source, R.id.brightnessSeek, "field 'brightnessSeek'", SeekBar.class);
    target.brightnessLeftTxt = Utils.findRequiredViewAsType(source, R.id.brightnessLeftTxt, "field 'brightnessLeftTxt'", TextView.class);
    target.brightnessViewLL = Utils.findRequiredViewAsType(source, R.id.brightnessViewLL, "field 'brightnessViewLL'", LinearLayout.class);
    target.contrastSeek = Utils.findRequiredViewAsType(source, R.id.contrastSeek, "field 'contrastSeek'", SeekBar.class);
    target.contrastLeftTxt = Utils.findRequiredViewAsType(source, R.id.contrastLeftTxt, "field 'contrastLeftTxt'", TextView.class);
    target.contrastViewLL = Utils.findRequiredViewAsType(source, R.id.contrastViewLL, "field 'contrastViewLL'", LinearLayout.class);
    // filter0 to filter9 are separate ImageView fields rather than an array. Adding a filter view
    // therefore means a line here, a line in unbind, the field in the activity and the id in the
    // layout.
    target.filter0 = Utils.findRequiredViewAsType(source, R.id.filter0, "field 'filter0'", ImageView.class);
    target.filter1 = Utils.findRequiredViewAsType(source, R.id.filter1, "field 'filter1'", ImageView.class);
    target.filter2 = Utils.findRequiredViewAsType(source, R.id.filter2, "field 'filter2'", ImageView.class);
    target.filter3 = Utils.findRequiredViewAsType(source, R.id.filter3, "field 'filter3'", ImageView.class);
    target.filter4 = Utils.findRequiredViewAsType(source, R.id.filter4, "field 'filter4'", ImageView.class);
    target.filter5 = Utils.findRequiredViewAsType(source, R.id.filter5, "field 'filter5'", ImageView.class);
    target.filter6 = Utils.findRequiredViewAsType(source, R.id.filter6, "field 'filter6'", ImageView.class);
    target.filter7 = Utils.findRequiredViewAsType(source, R.id.filter7, "field 'filter7'", ImageView.class);
    target.filter8 = Utils.findRequiredViewAsType(source, R.id.filter8, "field 'filter8'", ImageView.class);
    target.filter9 = Utils.findRequiredViewAsType(source, R.id.filter9, "field 'filter9'", ImageView.class);
    target.filterViewRL = Utils.findRequiredViewAsType(source, R.id.filterViewRL, "field 'filterViewRL'", RelativeLayout.class);
    // From here to filterLL the bindings come in threes per tool: an ImageView with an id ending
    // in Img, a TextView ending in Txt and a LinearLayout ending in LL.
    target.brightnessImg = Utils.findRequiredViewAsType(source, R.id.brightnessImg, "field 'brightnessImg'", ImageView.class);
    target.brightnessTxt = Utils.findRequiredViewAsType(source, R.id.brightnessTxt, "field 'brightnessTxt'", TextView.class);
    target.brightnessLL = Utils.findRequiredViewAsType(source, R.id.brightnessLL, "field 'brightnessLL'", LinearLayout.class);
    target.contrastImg = Utils.findRequiredViewAsType(source, R.id.contrastImg, "field 'contrastImg'", ImageView.class);
    target.contrastTxt = Utils.findRequiredViewAsType(source, R.id.contrastTxt, "field 'contrastTxt'", TextView.class);
    target.contrastLL = Utils.findRequiredViewAsType(source, R.id.contrastLL, "field 'contrastLL'", LinearLayout.class);
    target.cropImg = Utils.findRequiredViewAsType(source, R.id.cropImg, "field 'cropImg'", ImageView.class);
    target.cropTxt = Utils.findRequiredViewAsType(source, R.id.cropTxt, "field 'cropTxt'", TextView.class);
    target.cropLL = Utils.findRequiredViewAsType(source, R.id.cropLL, "field 'cropLL'", LinearLayout.class);
    target.stickerImg = Utils.findRequiredViewAsType(source, R.id.stickerImg, "field 'stickerImg'", ImageView.class);
    target.stickerTxt = Utils.findRequiredViewAsType(source, R.id.stickerTxt, "field 'stickerTxt'", TextView.class);
    target.stickerLL = Utils.findRequiredViewAsType(source, R.id.stickerLL, "field 'stickerLL'", LinearLayout.class);
    target.textImg = Utils.findRequiredViewAsType(source, R.id.textImg, "field 'textImg'", ImageView.class);
    target.textTxt = Utils.findRequiredViewAsType(source, R.id.textTxt, "field 'textTxt'", TextView.class);
    target.textLL = Utils.findRequiredViewAsType(source, R.id.textLL, "field 'textLL'", LinearLayout.class);
    target.filterImg = Utils.findRequiredViewAsType(source, R.id.filterImg, "field 'filterImg'", ImageView.class);
    target.filterTxt = Utils.findRequiredViewAsType(source, R.id.filterTxt, "field 'filterTxt'", TextView.class);
    target.filterLL = Utils.findRequiredViewAsType(source, R.id.filterLL, "field 'filterLL'", LinearLayout.class);
    // adBanner is requested as a RelativeLayout, so the layout's view under that id must be a
    // RelativeLayout or one of its subclasses.
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
  }

  /**
   * Nulls the activity's view fields so they stop referencing the inflated views. A second call
   * throws IllegalStateException, so each binding may be unbound at most once.
   */
  @Override
  public void unbind() {
    EditImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first and the fields are then cleared through the local copy. Any
    // later unbind call reaches the guard above and throws.
    this.target = null;

    // Fields are nulled in the same order they were bound. After this, any activity code that
    // reads one of them gets null.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivDone = null;
    target.constraintLayout = null;
    target.main_image = null;
    target.bitmapSize = null;
    target.recycle_strickers = null;
    target.brightnessSeek = null;
    target.brightnessLeftTxt = null;
    target.brightnessViewLL = null;
    target.contrastSeek = null;
    target.contrastLeftTxt = null;
    target.contrastViewLL = null;
    target.filter0 = null;
    target.filter1 = null;
    target.filter2 = null;
    target.filter3 = null;
    target.filter4 = null;
    target.filter5 = null;
    target.filter6 = null;
    target.filter7 = null;
    target.filter8 = null;
    target.filter9 = null;
    target.filterViewRL = null;
    target.brightnessImg = null;
    target.brightnessTxt = null;
    target.brightnessLL = null;
    target.contrastImg = null;
    target.contrastTxt = null;
    target.contrastLL = null;
    target.cropImg = null;
    target.cropTxt = null;
    target.cropLL = null;
    target.stickerImg = null;
    target.stickerTxt = null;
    target.stickerLL = null;
    target.textImg = null;
    target.textTxt = null;
    target.textLL = null;
    target.filterImg = null;
    target.filterTxt = null;
    target.filterLL = null;
    target.adBanner = null;
  }
}
