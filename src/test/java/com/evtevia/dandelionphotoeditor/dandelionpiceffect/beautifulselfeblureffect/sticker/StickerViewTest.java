/*
 * Shows a blue sticker in a 200×200 StickerView whose only icon is a delete icon, and renders the
 * view into a bitmap to see the sticker. It then taps the sticker's corner with a down and an up
 * event and renders again to see the sticker gone.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    @Test
    public void addedStickerShowsAndItsDeleteIconRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        StickerView stickerView = new StickerView(context);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(context, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        // The delete icon is the only icon, so no other icon can take the tap at (50, 50).
        stickerView.setIcons(Collections.singletonList(deleteIcon));
        stickerView.setShowIcons(true);
        // Measure and layout give the view its 200×200 size; without them getWidth and getHeight
        // are 0, and shown could not make its bitmap because Bitmap.createBitmap rejects a zero
        // size.
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 200, 200);

        Bitmap blue = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(context.getResources(), blue)));
        // Shown at half the view, the sticker is 100×100 and spans (50, 50) to (150, 150), so the
        // centre pixel (100, 100) lies inside it.
        assertEquals(Color.BLUE, shown(stickerView).getPixel(100, 100));

        // placed centred at half the view's size: its left-top corner, where the delete icon sits, is at (50, 50)
        tap(stickerView, MotionEvent.ACTION_DOWN);
        tap(stickerView, MotionEvent.ACTION_UP);
        // Only non-blue is checked, because this test does not fix what the emptied view draws
        // there.
        assertNotEquals(Color.BLUE, shown(stickerView).getPixel(100, 100));
    }

    /**
     * Renders the view as it is now, through View.draw, into a new ARGB bitmap of its laid-out
     * size.
     */
    private static Bitmap shown(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
