package com.bramerel.animation.videomaker.Emoji;

import android.view.MotionEvent;

/** Removes the current sticker when the finger leaves the icon. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(EmojiView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(EmojiView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(EmojiView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
