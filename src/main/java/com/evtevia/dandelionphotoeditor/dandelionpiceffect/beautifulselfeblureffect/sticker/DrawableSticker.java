/*
 * Wraps a drawable as a sticker whose local size is the drawable's intrinsic size. That size feeds
 * the hit test, the corner and centre mapping, and the drawing.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable (a picture, or text rendered to a bitmap).
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        // The sticker's matrix is applied on the canvas so the drawable is drawn in local
        // coordinates; save and restore keep that transform from reaching the next sticker.
        canvas.concat(getMatrix());
        // The bounds match getWidth and getHeight, so the drawn picture and the touch area cover
        // the same rectangle.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(getOpacity());
        drawable.draw(canvas);
        canvas.restore();
    }
}
