package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.view.MotionEvent;

/**
 * Asks the listener to show the colour and opacity bars for the selected sticker.
 */
public class OpacityIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Only tells the listener; the sticker itself is not changed here.
        stickerView.editCurrentSticker();
    }
}
