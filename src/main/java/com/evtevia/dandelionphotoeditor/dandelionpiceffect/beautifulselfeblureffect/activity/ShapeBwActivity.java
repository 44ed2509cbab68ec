/*
 * Runs the shape screen in mode 1, so it uses the black-and-white stored shapes and server kind.
 * The outside layer is a greyscale copy of the picture, which is a new mutable bitmap as
 * composeShape requires.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * BW Shape: as Blur Shape, with the picture in black and white outside the shape.
 */
public class ShapeBwActivity extends ShapeBlurActivity {

    @Override
    protected int shapeMode() {
        return 1;
    }

    @Override
    protected Bitmap treatOutside(Bitmap picture) {
        Bitmap grey = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each colour into a grey of the same brightness.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(picture, 0, 0, paint);
        return grey;
    }
}
