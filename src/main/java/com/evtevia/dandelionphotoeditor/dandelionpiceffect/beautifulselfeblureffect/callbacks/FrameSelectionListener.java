/*
 * Callback for a chosen frame, with its position and image.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface FrameSelectionListener {
    void onFrameSelected(int position, String imageURL, boolean invokePanel);
}
