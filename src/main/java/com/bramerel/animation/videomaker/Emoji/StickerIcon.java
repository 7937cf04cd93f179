package com.bramerel.animation.videomaker.Emoji;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the current sticker. Gravity is the corner: 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom (the index into Sticker.getCorners()).
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Draws the icon as a square of side 2 * radius centred on (x, y). */
    public void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds(Math.round(x - radius), Math.round(y - radius),
                Math.round(x + radius), Math.round(y + radius));
        drawable.draw(canvas);
    }
}
