/*
 * Callback for a chosen item, with its position and image.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface StickerListener {
    void onFrameSelected(int position, String imageURL, boolean invokePanel);
}
