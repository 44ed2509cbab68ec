package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.view.MotionEvent;

/**
 * Dragging this icon scales and turns the selected sticker around its centre.
 */
public class ScaleIconEvent implements StickerIconEvent {

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // Called on every move. Each call starts again from the matrix saved on touch down, so
        // steps do not pile up.
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Called when the finger lifts, to report the finished scale and turn.
        stickerView.zoomFinished();
    }
}
