package com.bramerel.animation.videomaker.Emoji;

import android.view.MotionEvent;

/** Scales and rotates the current sticker about its centre to follow the finger. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(EmojiView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(EmojiView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(EmojiView view, MotionEvent event) {
        view.zoomFinished();
    }
}
