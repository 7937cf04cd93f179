/*
 * Binds CategoryImageActivity's five view fields to their views by id within the given root view,
 * and clears them on unbind. For each field the constructor finds the required view and casts it
 * to the field's type; the quoted field name is used in the error raised when the view is missing
 * or has another type.
 */
package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

public class CategoryImageActivity_ViewBinding implements Unbinder {
	private CategoryImageActivity target;

	public CategoryImageActivity_ViewBinding(CategoryImageActivity target, View source) {
		this.target = target;

		target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
		target.imgSingle = Utils.findRequiredViewAsType(source, R.id.imgSingle, "field 'imgSingle'", ImageView.class);
		target.imgMulti = Utils.findRequiredViewAsType(source, R.id.imgMulti, "field 'imgMulti'", ImageView.class);
		target.nativeAd = Utils.findRequiredViewAsType(source, R.id.nativeAd, "field 'nativeAd'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		CategoryImageActivity target = this.target;
		// Setting the target field to null before clearing the views means that calling unbind a
		// second time throws instead of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBack = null;
		target.tvTitle = null;
		target.imgSingle = null;
		target.imgMulti = null;
		target.nativeAd = null;
	}
}
