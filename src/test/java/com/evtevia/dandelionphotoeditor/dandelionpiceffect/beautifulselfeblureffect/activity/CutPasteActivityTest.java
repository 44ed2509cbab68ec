/*
 * Robolectric tests for the cut-out screen: erase and restore strokes on its brush canvas, and the
 * chain of screens from cut-out to feather to editor, each passing the picture along. Pictures go
 * in and come out through the static BitmapHolder.selectedBitmap. Each next screen is built from
 * the Intent that the shadow recorded, as the system would start it. settle moves the looper on so
 * that layout and image loading finish before checks.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.BrushCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import stubs.host.Device;

/**
 * Native graphics mode makes drawing produce real pixels that the tests read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutPasteActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Static state is reset before each test so that results don't depend on test order.
        FirstActivity.nextDestination = FirstActivity.Destination.PhotoEdit;
        AdManager.featherAdCounter = 0;
    }

    // the cut-out screen as the picker opens it, with the photo in BitmapHolder.selectedBitmap
    private static CutPasteActivity open(Bitmap photo) {
        BitmapHolder.selectedBitmap = photo;
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class).setup().get();
        settle(500);
        return activity;
    }

    private static BrushCanvasView canvas(CutPasteActivity activity) {
        // The brush canvas is the second child, at index 1, of main_rel.
        return (BrushCanvasView) ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(1);
    }

    // a finger drawn across the middle of the picture
    private static void stroke(View view) {
        float y = view.getHeight() / 2f;
        // Seven events along the middle row: DOWN at 20% of the width, five MOVEs, UP at 80%, 16
        // ms apart.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i * 16L, action, view.getWidth() * (0.2f + 0.1f * i), y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static int transparentPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Only fully transparent pixels are counted.
            count += Color.alpha(pixel) == 0 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void erasedStrokeIsRestoredWhereTheFingerGoesAgain() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Loads a photo file from the DCIM Camera folder.
        CutPasteActivity activity = open(BitmapFactory.decodeFile(new File(camera, "IMG_20240501_101500.jpg").getPath()));
        BrushCanvasView canvas = canvas(activity);

        activity.findViewById(R.id.eraseBtn).performClick();
        stroke(canvas);
        // The erase stroke must have made at least one pixel transparent.
        assertTrue(transparentPixels(canvas.getFinalBitmap()) > 0);

        // the brush point stays where the offset slider put it, tap after tap
        activity.findViewById(R.id.restoreBtn).performClick();
        assertEquals(225, ((SeekBar) activity.findViewById(R.id.offsetSeekBar)).getProgress());
        stroke(canvas);
        // Restoring along the same path must bring back every erased pixel.
        assertEquals(0, transparentPixels(canvas.getFinalBitmap()));
    }

    // red above blue, the boundary across the middle
    private static void assertRedOverBlue(Bitmap bitmap) {
        // Samples 8 px above and below the middle, away from the red/blue boundary at row 200.
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2 - 8));
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2 + 8));
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void eachScreenShowsWhatTheOneBeforeProduced() {
        // 300×400: rows 0 to 199 stay red, and setPixels paints rows 200 to 399 blue.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        int[] blue = new int[300 * 200];
        Arrays.fill(blue, Color.BLUE);
        photo.setPixels(blue, 0, 300, 0, 200, 300, 200);
        CutPasteActivity cutOut = open(photo);
        assertRedOverBlue(shown(canvas(cutOut)));

        cutOut.findViewById(R.id.saveBtn).performClick();
        settle(500);
        Intent next = shadowOf(cutOut).getNextStartedActivity();
        // Save must start the feather screen, which the test then builds from that Intent.
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());
        FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class, next).setup().get();
        settle(500);
        assertRedOverBlue(shown(feather.findViewById(R.id.main_img)));

        feather.findViewById(R.id.save_image_btn).performClick();
        settle(500);
        assertEquals(ImageEditingActivity.class.getName(), shadowOf(feather).getNextStartedActivity().getComponent().getClassName());
        // After the feather save, the editor is started and the picture is passed on in
        // BitmapHolder.selectedBitmap.
        assertRedOverBlue(BitmapHolder.selectedBitmap);
    }
}
