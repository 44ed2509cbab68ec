package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface StickerListener {
    void onStickerSelected(int position, String imageURL, boolean invokePanel);

    default void onStickerClicked(int position, String imageURL, boolean invokePanel) {
        onStickerSelected(position, imageURL, invokePanel);
    }
}
