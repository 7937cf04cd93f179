package com.bramerel.animation.videomaker.Emoji;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally when the finger leaves the icon. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(EmojiView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(EmojiView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(EmojiView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
