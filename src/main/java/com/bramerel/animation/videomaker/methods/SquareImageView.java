/*
 * Image view whose measured height always equals its measured width, so it fills the width its
 * parent gives and becomes square; for example, 300 wide gives 300 by 300 whatever the height spec
 * says.
 */
package com.bramerel.animation.videomaker.methods;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension( width, width);
    }
}
