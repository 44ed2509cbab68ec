/*
 * Places an icon on one corner of the selected sticker. The index into the mapped-corner array is
 * gravity times two, so gravity 3 reads x at 6 and y at 7. The icon keeps that point for both
 * drawing and a circular hit test.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A corner icon of the selected sticker. Gravity: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x, y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** Puts the icon on its corner of the given corners (as Sticker.getMappedCorners gives them). */
    void placeOn(float[] corners) {
        x = corners[gravity * 2];
        y = corners[gravity * 2 + 1];
    }

    /**
     * This compares squared distances, so no square root is needed.
     */
    boolean isTouched(float touchX, float touchY, float radius) {
        float dx = touchX - x, dy = touchY - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    void draw(Canvas canvas, float radius, Paint background) {
        // The drawable fills a square of 0.7 radius on each side, inside a dark circle. At radius
        // 42 px that is 29 px each way from the centre.
        canvas.drawCircle(x, y, radius, background);
        drawable.setBounds((int) (x - radius * 0.7f), (int) (y - radius * 0.7f),
                (int) (x + radius * 0.7f), (int) (y + radius * 0.7f));
        drawable.draw(canvas);
    }
}
