/*
 * Callback for a chosen paint style, handing over its position and bitmaps.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface PaintSelectionListener {
    void onPaintSelected(int position, ArrayList<Bitmap> bitmaps, boolean invokePanel);
}
