package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

/**
 * Holds the PagerListener callback of BitmapHolder.saveBitmap.
 */
public class PagerHelper {

    // told by BitmapHolder.saveBitmap once the picture is written, with the flags it was given
    public interface PagerListener {
        void onSaveFinished(boolean isShare, boolean isWallpaper);
    }
}
