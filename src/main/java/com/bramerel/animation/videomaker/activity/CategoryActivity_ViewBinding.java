/*
 * Binds CategoryActivity's view fields to their views by id within the given root view, and clears
 * them again on unbind. For each field the constructor finds the required view and casts it to the
 * field's type; the quoted field name is used in the error raised when the view is missing or has
 * another type.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class CategoryActivity_ViewBinding implements Unbinder {
	private CategoryActivity target;

	public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
		this.target = target;

		target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
		target.imgCatImage = Utils.findRequiredViewAsType(source, R.id.imgCatImage, "field 'imgCatImage'", ImageView.class);
		target.imgCatVideo = Utils.findRequiredViewAsType(source, R.id.imgCatVideo, "field 'imgCatVideo'", ImageView.class);
		target.nativeAd = Utils.findRequiredViewAsType(source, R.id.nativeAd, "field 'nativeAd'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		CategoryActivity target = this.target;
		// The target is copied into a local and the field is set to null first, so a second call
		// to unbind throws instead of clearing the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBack = null;
		target.tvTitle = null;
		target.imgCatImage = null;
		target.imgCatVideo = null;
		target.nativeAd = null;
	}
}
