/*
 * Callback for a chosen background border, with its position and image.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface BgBorderSelectListener {
    void onFrameSelected(int position, String imageURL, boolean invokePanel);
}
