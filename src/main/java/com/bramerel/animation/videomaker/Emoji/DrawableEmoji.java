/*
 * Wraps a Drawable as a Sticker: its intrinsic width and height become the sticker's content size,
 * and drawContent stretches the drawable over exactly that box. Placement, scale and flip are left
 * to Sticker's matrix and canvas transforms.
 */
package com.bramerel.animation.videomaker.Emoji;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size. */
public class DrawableEmoji extends Sticker {
    private final Drawable drawable;

    public DrawableEmoji(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
