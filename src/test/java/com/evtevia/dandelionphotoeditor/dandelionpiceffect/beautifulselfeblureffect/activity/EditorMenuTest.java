/*
 * Robolectric tests drive the photo editor through its bottom menu, one menu job per test, and
 * check what each job leaves behind: the activity started, the pixels of the layers, view
 * properties set by sliders, sticker gestures and how back is handled. Before each test, storage
 * permissions are granted and open() builds the editor on a photo from the device's camera folder;
 * EditorPanelsTest reuses open(). The helpers menu, addSticker and dragFrom act as a user would,
 * and settle lets posted work run after each step. roughness and difference turn bitmaps into
 * numbers, so the assertions allow small rendering differences.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.drag;
import static stubs.host.Device.settle;
import static stubs.host.Device.tap;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.StickerDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.Sticker;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import stubs.host.Device;
import stubs.wallpaper.ShadowWallpaperManager;

/** The editor's menu, each job from the photo the feather screen hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorMenuTest {
    /**
     * Adapter positions in the bottom menu's RecyclerView; menu(int) scrolls to and clicks these
     * positions, so each value must match the menu's order.
     */
    private static final int CHANGE = 0, RESET = 1, ADJUST = 2, STICKER = 10, BLUR = 12, SAVE = 13, SHARE = 14, WALLPAPER = 15, ALBUM = 16;

    /**
     * Replaced before every test, and again by the recreate test.
     */
    private ImageEditingActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Granted before open() builds the activity, so any permission check made while it is
        // created already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = open();
    }

    // The editor as the feather screen opens it: a device photo in BitmapHolder.selectedBitmap.
    static ImageEditingActivity open() throws IOException {
        // Called before anything reads storage or builds the activity.
        Device.setUp();
        // The editor takes its picture from this static field, not from an intent extra, so it
        // must be set before buildActivity. decodeFile returns null when the file cannot be
        // decoded.
        BitmapHolder.selectedBitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera/IMG_20240501_101500.jpg").getPath());
        // setup() takes the activity through create, start and resume; settle(500) lets posted
        // layout and image work finish before the tests touch views.
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        settle(500);
        return editor;
    }

    @Test
    public void blurShowsThePhotoOverItsBlurAndTheSliderSetsTheRadius() {
        menu(BLUR);
        ImageView frame = editor.findViewById(R.id.imgViewFrame);
        Bitmap radius16 = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        // A fully opaque centre pixel shows that the photo is drawn over the blurred layer there.
        assertEquals(255, Color.alpha(radius16.getPixel(radius16.getWidth() / 2, radius16.getHeight() / 2)));
        // A lower roughness than the source photo shows that the frame holds a smoothed copy.
        assertTrue(roughness(radius16) < roughness(ImageEditingActivity.sourceBitmap));
        // Dragging from the slider's centre up to its top edge should raise the radius; the larger
        // radius must give a still smoother frame.
        drag(editor.findViewById(R.id.image_effect_Opacity), 0.5f, 0.5f, 0.5f, 0f);
        Bitmap radius25 = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(roughness(radius25) < roughness(radius16));
    }

    @Test
    public void changeGoesBackToThePhotoPicker() {
        menu(CHANGE);
        // Change starts the picker and finishes the editor, so the picker does not return to a
        // stale editor.
        assertEquals(PicsSelectActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void resetBringsBackThePictureTheSlidersTheDefaultFrameAndClearsTheStickers() {
        // Blur is applied and its panel closed, so the frame differs from the default before Reset
        // runs.
        menu(BLUR);
        editor.onBackPressed();
        addSticker();
        // Moves the photo opacity slider to 90% of its width, away from its default.
        drag(editor.findViewById(R.id.seekImgOpacity), 0.5f, 0.5f, 0.9f, 0.5f);
        menu(RESET);
        ImageView photo = editor.findViewById(R.id.myTouchView1);
        // Scale 1 and translation 0 mean the photo view's transform is back to identity.
        assertEquals(1f, photo.getScaleX(), 0f);
        assertEquals(0f, photo.getTranslationX(), 0f);
        // 110 and 150 are the default progress values that Reset restores to the two sliders.
        assertEquals(110, ((SeekBar) editor.findViewById(R.id.seekImgOpacity)).getProgress());
        assertEquals(150, ((SeekBar) editor.findViewById(R.id.seekShapeBlur)).getProgress());
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgViewFrame)).getDrawable()).getBitmap();
        BitmapFactory.Options unscaled = new BitmapFactory.Options();
        // With inScaled off, the resource decodes at its own pixel size with no density scaling,
        // which is needed to compare it with the frame bitmap pixel for pixel.
        unscaled.inScaled = false;
        assertEquals(0, difference(BitmapFactory.decodeResource(editor.getResources(), R.drawable.default_frame, unscaled), frame), 0);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        // A tap would select any sticker under it; a null handling sticker shows that none is
        // left.
        tap(stickers);
        assertNull(stickers.getHandlingSticker());
    }

    @Test
    public void photoOpacitySliderSetsThePhotosAlpha() {
        SeekBar bar = editor.findViewById(R.id.seekImgOpacity);
        // Dragging to 80% of the width pushes the progress above its default of 110.
        drag(bar, 0.5f, 0.5f, 0.8f, 0.5f);
        assertTrue(bar.getProgress() > 110);
        // Alpha is 255 minus progress, so more progress means a more transparent photo: progress
        // 200 gives alpha 55.
        assertEquals(255 - bar.getProgress(), ((ImageView) editor.findViewById(R.id.myTouchView1)).getImageAlpha());
    }

    @Test
    public void saveWritesTheEditedPictureAsJpegAndOpensPhotoSaveWithIt() {
        menu(BLUR);
        editor.onBackPressed();
        addSticker();
        // Rendered before Save, as the reference for what the file must contain.
        Bitmap shown = ((StickerView) editor.findViewById(R.id.stickerView)).createBitmap();
        menu(SAVE);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("imgFilePath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppController.folderName), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        // A mean channel difference under 3 allows for JPEG's lossy compression.
        assertTrue(difference(shown, BitmapFactory.decodeFile(saved.getPath())) < 3);
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheFileProviderInAChooser() throws Exception {
        menu(SHARE);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The package name plus ".provider" as authority shows a content URI from the
        // FileProvider, not a raw file path.
        assertEquals(editor.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            // Reading through the content resolver proves the URI resolves; the decoded width must
            // equal the sticker view's width.
            assertEquals(editor.findViewById(R.id.stickerView).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void setWallpaperAfterYesGivesTheSavedPictureToTheWallpaperManager() {
        menu(WALLPAPER);
        // Wallpaper asks first; the picture is set only after the positive button.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        // Reads the bitmap that the stub wallpaper shadow recorded for the system wallpaper.
        Bitmap wallpaper = ((ShadowWallpaperManager) Shadow.extract(WallpaperManager.getInstance(editor))).getBitmap(WallpaperManager.FLAG_SYSTEM);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppController.folderName).listFiles();
        // Exactly one file in the app's picture folder: the one saved for the wallpaper.
        assertEquals(1, saved.length);
        assertEquals(0, difference(BitmapFactory.decodeFile(saved[0].getPath()), wallpaper), 0);
    }

    @Test
    public void albumOpensTheAlbum() {
        menu(ALBUM);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromFrames", false));
    }

    @Test
    public void aStickerIsSelectedMovedScaledFlippedTintedFadedAndDeletedOnThePicture() {
        addSticker();
        StickerView view = editor.findViewById(R.id.stickerView);
        // A tap at the view's centre selects the sticker just added.
        tap(view);
        Sticker sticker = view.getHandlingSticker();
        assertNotNull(sticker);
        // getMappedCorners gives four corners as x,y pairs in view pixels: indices 0-1, 2-3, 4-5
        // and 6-7.
        float[] before = corners(sticker);
        drag(view, 0.5f, 0.5f, 0.55f, 0.55f);
        // A drag of 5% of the width must move the sticker by 0.05 × width, within 1 px.
        assertEquals(before[0] + 0.05f * view.getWidth(), corners(sticker)[0], 1f);
        float[] c = corners(sticker);
        // Drags corner 6-7 outward by an eighth of its span from corner 0-1. Scaling about the
        // centre, the corner's distance from the centre (half that span) grows by a quarter: a 200
        // px span gives a 25 px drag and a 250 px span, so 1.25 within 2 px.
        dragFrom(view, c[6], c[7], c[6] + (c[6] - c[0]) / 8, c[7] + (c[7] - c[1]) / 8);
        assertEquals(1.25f * (c[6] - c[0]), corners(sticker)[6] - corners(sticker)[0], 2f);
        c = corners(sticker);
        // A drag of zero length acts as a tap on corner 2-3.
        dragFrom(view, c[2], c[3], c[2], c[3]);
        Matrix matrix = ReflectionHelpers.callInstanceMethod(sticker, "getMatrix");
        float[] m = new float[9];
        matrix.getValues(m);
        // A negative determinant of the matrix's 2×2 part means the sticker is mirrored.
        assertTrue(m[Matrix.MSCALE_X] * m[Matrix.MSCALE_Y] - m[Matrix.MSKEW_X] * m[Matrix.MSKEW_Y] < 0);
        // A tap on corner 4-5 opens the tint and opacity sliders.
        dragFrom(view, c[4], c[5], c[4], c[5]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutSeekBars).getVisibility());
        drag(editor.findViewById(R.id.sticker_seekBar1), 0.1f, 0.5f, 0.45f, 0.5f);
        assertNotNull(sticker.getDrawable().getColorFilter());
        // The tint slider's progress is stored on the sticker along with the colour filter.
        assertEquals(((SeekBar) editor.findViewById(R.id.sticker_seekBar1)).getProgress(), sticker.getColorBarPosition());
        drag(editor.findViewById(R.id.sticker_seekBar2), 0.9f, 0.5f, 0.3f, 0.5f);
        int opacity = ((SeekBar) editor.findViewById(R.id.sticker_seekBar2)).getProgress();
        // Opacity is held both on the sticker and as its drawable's alpha.
        assertEquals(opacity, sticker.getOpacity());
        assertEquals(opacity, sticker.getDrawable().getAlpha());
        c = corners(sticker);
        // A tap on corner 0-1 deletes the sticker.
        dragFrom(view, c[0], c[1], c[0], c[1]);
        assertNull(view.getHandlingSticker());
        // A tap where the sticker was still selects nothing, so it is gone, not just deselected.
        drag(view, 0.55f, 0.55f, 0.55f, 0.55f);
        assertNull(view.getHandlingSticker());
    }

    @Test
    public void backClosesTheOpenFragmentAndPanelFirstThenAsksBeforeLeaving() {
        menu(ADJUST);
        assertNotNull(editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        // The first back removes the Adjust fragment from source_fragment instead of leaving the
        // editor.
        editor.onBackPressed();
        settle(200);
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        menu(STICKER);
        // Back closes the sticker panel and keeps the activity open.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.layout_sticker).getVisibility());
        assertFalse(editor.isFinishing());
        // With nothing left open, back shows the quit question, and the editor stays until Yes.
        editor.onBackPressed();
        settle(200);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You Wants to Quite Current Page Editor?",
                ((TextView) question.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(editor.isFinishing());
    }

    // A turn of the phone recreates the editor with saved state: it shows the photo again and its menu and back work.
    @Test
    public void aRecreatedEditorShowsThePhotoAndItsMenuAndBackWork() {
        // recreate() destroys the activity and builds it again from its saved instance state, as a
        // configuration change does.
        editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().recreate().get();
        settle(500);
        assertNotNull(((ImageView) editor.findViewById(R.id.myTouchView1)).getDrawable());
        menu(ALBUM);
        assertEquals(ViewAlbumActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.onBackPressed();
        settle(200);
        // Back on the recreated editor still shows the quit question.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // A sticker saved from the sticker grid (StickerDao), picked in the sticker panel; back leaves it unselected.
    private void addSticker() {
        // Inserted with id 902 before the panel opens, so the panel lists it at position 0.
        new StickerDao().insertSticker(editor, 902, "http://cdn.example/stickers/star.png");
        menu(STICKER);
        RecyclerView list = editor.findViewById(R.id.recyclerViewSticker);
        // Tapping the first row puts that sticker on the picture; back then closes the panel.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        settle(300);
        editor.onBackPressed();
        settle(100);
    }

    private void menu(int position) {
        RecyclerView menu = editor.findViewById(R.id.recyclerViewBottom);
        // RecyclerView creates holders only for laid-out rows and findViewHolderForAdapterPosition
        // returns null for others, so the row is scrolled into view first.
        menu.scrollToPosition(position);
        settle(100);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits 1000 ms so slow jobs such as the blur finish before assertions.
        settle(1000);
    }

    private static float[] corners(Sticker sticker) {
        // Called through reflection; the array is read as view pixel coordinates by the gesture
        // test.
        return ReflectionHelpers.callInstanceMethod(sticker, "getMappedCorners");
    }

    // A finger put down at (x1,y1) of the view (pixels), moved to (x2,y2), lifted.
    private static void dragFrom(View view, float x1, float y1, float x2, float y2) {
        // Turns pixels into the fractions that Device.drag takes: x = 180 on a 360 px wide view
        // becomes 0.5.
        drag(view, x1 / view.getWidth(), y1 / view.getHeight(), x2 / view.getWidth(), y2 / view.getHeight());
    }

    // Mean difference of neighbouring pixels' green: lower is smoother.
    private static double roughness(Bitmap bitmap) {
        // A long total holds the sum of per-pixel differences of up to 255 each.
        long sum = 0;
        // Only every fourth row is sampled, to keep the loop fast.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                sum += Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(bitmap.getPixel(x - 1, y)));
            }
        }
        // The divisor (height/4) × width is 2500 for a 100×100 bitmap, close to the 25 × 99 pairs
        // summed.
        return sum / (double) (bitmap.getHeight() / 4 * bitmap.getWidth());
    }

    // Mean difference of the two pictures' channels (same size).
    private static double difference(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        long sum = 0;
        // Every second pixel in both directions is sampled; alpha is not compared.
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // (h+1)/2 × (w+1)/2 counts the sampled pixels, times three channels: a 5×5 bitmap gives 3
        // × 3 = 9 pixels and 27 values.
        return sum / (3.0 * ((a.getHeight() + 1) / 2) * ((a.getWidth() + 1) / 2));
    }
}
