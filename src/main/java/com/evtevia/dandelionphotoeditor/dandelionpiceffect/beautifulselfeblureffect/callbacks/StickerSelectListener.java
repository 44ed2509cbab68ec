/*
 * Callback giving the image URL of a chosen sticker.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface StickerSelectListener {
    void onStickerSelected(String imageURL);
}
