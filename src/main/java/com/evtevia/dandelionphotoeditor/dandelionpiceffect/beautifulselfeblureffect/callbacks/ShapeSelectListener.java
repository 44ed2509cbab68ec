/*
 * Callback for a chosen shape, with its position and two image paths.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface ShapeSelectListener {
    void onShapeSelected(int position, String imagePath, String secondaryPath, boolean invokePanel);
}
