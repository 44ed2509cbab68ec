/*
 * Loads a JPEG-decoded photo into a 100×100 BrushCanvasView and drags a radius-5 stroke across its
 * middle row. Through getFinalBitmap it checks that the stroke left transparent pixels while
 * pixels away from it keep the photo, then that undo brings the stroked pixel back.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushCanvasViewTest {

    @Test
    public void erasedStrokeIsTransparentAndUndoBringsItBack() {
        // a photo as the picker hands it on: decoded from a JPEG (no alpha channel)
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(0, 160, 0));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // JPEG may shift the colour a little, so the checks below compare against the decoded
        // photo's own pixels, not against rgb(0, 160, 0).
        Bitmap photo = BitmapFactory.decodeStream(new ByteArrayInputStream(jpeg.toByteArray()));

        BrushCanvasView canvas = new BrushCanvasView(RuntimeEnvironment.getApplication());
        canvas.setImageBitmap(photo);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The checks below assume that, at this size, a touch at (x, y) works on bitmap pixel (x,
        // y).
        canvas.layout(0, 0, 100, 100);
        canvas.setTouchEnabled(true);
        canvas.setMode(1);
        canvas.setRadius(5);
        // One stroke along y = 50: down at x = 10, through 50, up at 90.
        touch(canvas, MotionEvent.ACTION_DOWN, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 50);
        touch(canvas, MotionEvent.ACTION_UP, 90);

        Bitmap shown = onRed(canvas.getFinalBitmap());
        assertEquals(Color.RED, shown.getPixel(50, 50));
        // (50, 20) lies 30 px above the stroke's line, well outside radius 5, so it must still
        // match the photo.
        assertEquals(photo.getPixel(50, 20), shown.getPixel(50, 20));
        canvas.undo();
        assertEquals(photo.getPixel(50, 50), canvas.getFinalBitmap().getPixel(50, 50));
    }

    // the cut-out over a red background: red shows where it is transparent
    private static Bitmap onRed(Bitmap cutOut) {
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.RED);
        new Canvas(shown).drawBitmap(cutOut, 0, 0, null);
        return shown;
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
