/*
 * Robolectric tests for the shape-blur editor and for ShapeBwActivity, which open() accepts as a
 * kind of ShapeBlurActivity. setUp puts a striped picture into BitmapHolder.selectedBitmap, where
 * the screen finds it on create. Shapes reach a screen in two ways. ownBlurHeart writes one row
 * straight into BlurShapeDao. chooseFromServer opens the More grid, taps an item and answers Yes,
 * which saves a row the stub server listed. Each test then reads the bitmap shown in myTouchView1
 * to check which pixels kept the picture, which were blurred or turned grey, and which carry the
 * outline. The qualifiers fix the screen size and density, so the laid-out grid positions are the
 * same on every run.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BlurShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BwShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.host.Device;
import stubs.server.StubServer;

/** Blur Shape and BW Shape, from the picture the feather screen hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShapeBlurActivityTest {
    /**
     * Set again by every open(), so each test must call open before shapes(), shown() or
     * chooseFromServer().
     */
    private ShapeBlurActivity screen;

    // A picture of 2-pixel red and blue stripes, handed on as FeatherActivity does.
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Bitmap stripes = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // x / 2 % 2 paints columns in pairs: 0 and 1 red, 2 and 3 blue, 4 and 5 red, and
                // so on. Any x and x + 2 therefore differ, and a blur mixes neighbouring columns
                // into purple.
                stripes.setPixel(x, y, x / 2 % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        BitmapHolder.selectedBitmap = stripes;
    }

    @Test
    public void showsTheHandedOnPictureAndTheSavedShapes() {
        ownBlurHeart();
        open(ShapeBlurActivity.class);
        // Before any shape is chosen, the screen shows the very bitmap object it was handed, not a
        // copy of it.
        assertSame(BitmapHolder.selectedBitmap, shown());
        assertEquals(1, shapes().getAdapter().getItemCount());
    }

    @Test
    public void moreListsTheServersShapesNotOwnedAndYesSavesTheChosenOne() {
        ownBlurHeart();
        open(ShapeBlurActivity.class);
        chooseFromServer(0);
        // The More grid was filled by a request to the blur kind of shape list.
        assertTrue(StubServer.requests().toString().contains("/BlurShape"));
        assertEquals(2, new BlurShapeDao().loadBlurShapes(screen).size());
        // The heart owned in advance (801) stays first, and the server shape saved on Yes (802) is
        // added after it. The grid fragment is closed and the screen's list grows to two.
        assertEquals(802, new BlurShapeDao().loadBlurShapes(screen).get(1).getShapeId());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        assertEquals(2, shapes().getAdapter().getItemCount());
    }

    // The heart's middle is inside the mask, the corner outside it; its orange outline crosses x = 128 of 256 at y = 76.
    @Test
    public void choosingAShapeKeepsThePictureInsideBlursItOutsideAndPutsTheFrameOnTop() {
        ownBlurHeart();
        open(ShapeBlurActivity.class);
        ((ViewGroup) shapes().findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        Bitmap picture = BitmapHolder.selectedBitmap, result = shown();
        // The centre of the 300 by 400 picture. x = 150 gives 150 / 2 = 75, which is odd, so blue;
        // x = 152 gives 76, which is even, so red.
        int cx = 150, cy = 200;
        // Both stripes keep their exact colour inside the mask, so no blur reached the middle.
        assertEquals(picture.getPixel(cx, cy), result.getPixel(cx, cy));
        assertEquals(picture.getPixel(cx + 2, cy), result.getPixel(cx + 2, cy));
        int corner = result.getPixel(5, 5);
        // Outside the mask, a blurred pixel mixes red and blue stripes, so both channels rise
        // above 60; an unblurred stripe would have one of them at 0.
        assertTrue(Color.red(corner) > 60 && Color.blue(corner) > 60);
        // The 256-pixel outline is stretched over the 300 by 400 picture. x = 128 of 256 maps to
        // 150, and y = 76 maps to 76 * 400 / 256 = 30400 / 256, which is 118 in integer division.
        int outline = result.getPixel(150, 76 * 400 / 256);
        // Orange here means strong red, middling green and little blue.
        assertTrue(Color.red(outline) > 200 && Color.green(outline) > 100 && Color.blue(outline) < 60);
    }

    @Test
    public void saveWritesTheComposedPictureAsJpegAndOpensPhotoSaveWithIt() {
        open(ShapeBlurActivity.class);
        chooseFromServer(0);
        // The composed bitmap is taken before saving so the JPEG can be compared with it.
        Bitmap composed = shown();
        screen.findViewById(R.id.imgSave).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoSaveActivity.class.getName(), next.getComponent().getClassName());
        // PhotoSaveActivity receives the saved file's path as the imgFilePath extra.
        File saved = new File(next.getStringExtra("imgFilePath"));
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(composed.getWidth(), jpeg.getWidth());
        // Red is compared at a corner pixel, allowing 8 steps for JPEG loss.
        assertEquals(Color.red(composed.getPixel(5, 5)), Color.red(jpeg.getPixel(5, 5)), 8);
    }

    @Test
    public void backClosesTheShapeGridFirstThenAsksBeforeLeaving() {
        open(ShapeBlurActivity.class);
        screen.findViewById(R.id.moreShapeView).performClick();
        settle(1500);
        // With the grid open, back only closes the grid fragment and leaves the screen running.
        screen.onBackPressed();
        settle(200);
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        // The screen's own back button asks first, and the screen keeps running until Yes is
        // pressed.
        screen.findViewById(R.id.btn_back).performClick();
        settle(200);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You Wants to Quite Current Page Editor?",
                ((TextView) question.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(screen.isFinishing());
    }

    // BW Shape: its own saved shapes and server kind, Yes saves into BwShapeDao, grey outside the shape.
    @Test
    public void bwShapeListsItsOwnShapesFetchesTheBwKindAndGreysTheOutside() {
        ownBlurHeart();
        open(ShapeBwActivity.class);
        // The owned blur heart does not show here, because the BW screen reads its own table.
        assertEquals(0, shapes().getAdapter().getItemCount());
        chooseFromServer(0);
        assertTrue(StubServer.requests().toString().contains("/BWShape"));
        assertEquals(901, new BwShapeDao().loadBwShapes(screen).get(0).getShapeId());
        Bitmap result = shown();
        // Inside the shape the picture keeps its colour unchanged.
        assertEquals(BitmapHolder.selectedBitmap.getPixel(150, 200), result.getPixel(150, 200));
        int corner = result.getPixel(5, 5);
        // Equal red, green and blue at the corner mean grey outside the shape.
        assertEquals(Color.red(corner), Color.green(corner));
        assertEquals(Color.red(corner), Color.blue(corner));
    }

    // The heart as ShapeGridFragment's Yes saves it into BlurShapeDao.
    private static void ownBlurHeart() {
        // One shape row with id 801 and its preview, mask and outline addresses, in that order.
        String cdn = "http://cdn.example/shapes/";
        new BlurShapeDao().insertBlurShape(RuntimeEnvironment.getApplication(), 801, cdn + "heart_preview.png",
                cdn + "heart_mask.png", cdn + "heart_outline.png");
    }

    private void open(Class<? extends ShapeBlurActivity> kind) {
        screen = Robolectric.buildActivity(kind).setup().get();
        // Lets the screen load its saved shapes and show the picture before the test goes on.
        settle(300);
    }

    // More, then Yes on the grid's item.
    private void chooseFromServer(int item) {
        screen.findViewById(R.id.moreShapeView).performClick();
        // Allows time for the server's shape list to reach the grid.
        settle(1500);
        RecyclerView grid = screen.findViewById(R.id.shapeRecyclerview);
        // Tapping an item opens a confirmation dialog, and its positive button is the Yes that
        // saves the shape.
        grid.findViewHolderForAdapterPosition(item).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    private RecyclerView shapes() {
        return screen.findViewById(R.id.recyclerViewShape);
    }

    private Bitmap shown() {
        // The cast requires the view to hold a BitmapDrawable; any other drawable type fails with
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.myTouchView1)).getDrawable()).getBitmap();
    }
}
