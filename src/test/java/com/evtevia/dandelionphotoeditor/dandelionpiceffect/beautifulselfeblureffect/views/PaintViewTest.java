/*
 * Gives a 200×200 PaintView a red and a blue 10×10 bitmap as its pattern and paints one horizontal
 * stroke along y = 100. It then draws the view into a bitmap and checks that the stamps along the
 * stroke alternate red, blue, red and that nothing is drawn away from it.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintViewTest {

    @Test
    public void strokePaintsThePatternBitmapsInTurn() {
        PaintView paintView = new PaintView(RuntimeEnvironment.getApplication());
        paintView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        paintView.layout(0, 0, 200, 200);
        paintView.setBitmap(new ArrayList<>(Arrays.asList(square(Color.RED), square(Color.BLUE))));
        paintView.setPenBrushSize(5);
        paintView.mode = PaintView.Mode.PAINT;

        // stamps 20 px wide (pen size 5 at density 1), one per 20 px of travel
        touch(paintView, MotionEvent.ACTION_DOWN, 20);
        touch(paintView, MotionEvent.ACTION_MOVE, 180);
        // The up comes at the last move's x, so lifting the finger adds no travel.
        touch(paintView, MotionEvent.ACTION_UP, 180);

        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        paintView.draw(new Canvas(shown));
        // Stamps fall every 20 px from x = 20: the stamp at 20 takes the first bitmap (red), the
        // one at 40 the second (blue), and the one at 60 wraps back to red.
        assertEquals(Color.RED, shown.getPixel(20, 100));
        assertEquals(Color.BLUE, shown.getPixel(40, 100));
        assertEquals(Color.RED, shown.getPixel(60, 100));
        // (100, 150) lies 50 px below the stroke, beyond a 20 px stamp, so the fresh bitmap's
        // transparent start shows there.
        assertEquals(Color.TRANSPARENT, shown.getPixel(100, 150));
    }

    private static Bitmap square(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
