/*
 * Keeps a sticker's placement as a matrix from local coordinates, which run from 0 to the width
 * and height, to view coordinates. The view changes that matrix during gestures. Corners, centre
 * and hit tests are all worked out by mapping through it or through its inverse. Opacity starts at
 * full alpha, 255.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A sticker placed on the StickerView by its matrix, with the tint bar position and opacity the editor set on it.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * Toggled by each flip, so two flips cancel. It tells getMappedCorners to swap local left and
     * right.
     */
    private boolean flipped;
    private int opacity = 255;
    private int colorBarPosition;

    public abstract Drawable getDrawable();

    abstract int getWidth();

    abstract int getHeight();

    abstract void draw(Canvas canvas);

    Matrix getMatrix() {
        return matrix;
    }

    void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    void flip() {
        // The mirror is pre-applied about the local centre, so the sticker mirrors in place rather
        // than jumping sideways.
        matrix.preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        flipped = !flipped;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public void setColorBarPosition(int colorBarPosition) {
        this.colorBarPosition = colorBarPosition;
    }

    /** Corners on the view as seen: left-top, right-top, left-bottom, right-bottom (x, y each). */
    float[] getMappedCorners() {
        // After a flip the matrix mirrors local x, so local x = width lands on the visual left.
        // Swapping keeps corner 0 at the visual left-top and icons on their screen corners.
        float left = flipped ? getWidth() : 0f, right = flipped ? 0f : getWidth();
        float[] corners = {left, 0f, right, 0f, left, getHeight(), right, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    boolean contains(float x, float y) {
        // The view point is mapped back into local coordinates and then tested against the
        // unrotated rectangle, edges included.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0f && point[0] <= getWidth() && point[1] >= 0f && point[1] <= getHeight();
    }
}
