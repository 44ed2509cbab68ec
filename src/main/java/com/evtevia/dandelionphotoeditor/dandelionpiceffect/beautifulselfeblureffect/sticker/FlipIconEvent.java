package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the selected sticker left to right.
 */
public class FlipIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Flips around the sticker's own centre, so it stays where it was on screen.
        stickerView.flipCurrentSticker();
    }
}
