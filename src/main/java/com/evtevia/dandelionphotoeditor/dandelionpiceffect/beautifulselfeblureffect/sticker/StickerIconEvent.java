package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.view.MotionEvent;

/**
 * What a corner icon does when the finger that went down on it moves and lifts.
 */
public interface StickerIconEvent {

    /**
     * Empty by default, because most icons act only when the finger lifts.
     */
    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
