package com.bramerel.animation.videomaker.Emoji;

import android.view.MotionEvent;

/** What a StickerIcon does with a touch that starts on it. */
public interface StickerIconEvent {
    void onActionDown(EmojiView view, MotionEvent event);

    void onActionMove(EmojiView view, MotionEvent event);

    void onActionUp(EmojiView view, MotionEvent event);
}
