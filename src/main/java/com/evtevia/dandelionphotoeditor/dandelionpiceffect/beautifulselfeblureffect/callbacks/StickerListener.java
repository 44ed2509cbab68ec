package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

public interface StickerListener {
    void onStickerSelected(int position, String imageURL, boolean invokePanel);
}
