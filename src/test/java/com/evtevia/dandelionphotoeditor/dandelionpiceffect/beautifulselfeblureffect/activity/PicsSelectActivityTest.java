/*
 * Robolectric tests for the photo picker, run with native graphics so that JPEG encoding and
 * decoding really happen. setUp writes one 2000 by 2000 single-colour JPEG into a Pictures/Big
 * folder. It then grants both storage permissions and tells AppController they were granted, and
 * only after that builds the picker, so the picker's folder scan sees the new file. One test
 * checks the order of the folder list and that choosing a folder refills the photo list. The other
 * follows one photo through the crop screen and its result to the cut-out screen, and checks the
 * bitmap handed over through BitmapHolder.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;
import static stubs.host.Device.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsSelectActivityTest {

    /**
     * Kept so the crop test can compare the crop intent's source Uri with this exact file.
     */
    private File bigPhoto;
    private PicsSelectActivity picker;

    // the three photos in DCIM/Camera, and a 2000 x 2000 one alone in Pictures/Big; the picker opened as the home screen opens it
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        File big = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Big");
        big.mkdirs();
        bigPhoto = new File(big, "IMG_big.jpg");
        Bitmap bitmap = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        // Every pixel is 0xff3366cc (red 0x33, blue 0xcc), so any pixel sampled after cropping and
        // scaling should still show those channels, within the small error JPEG adds.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(bigPhoto)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Permissions come first, then AppController is told, then the activity is built; the
        // picker is created only after storage access is in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppController.getInstance().onPermissionsGranted();
        picker = Robolectric.buildActivity(PicsSelectActivity.class).setup().get();
        // Gives the picker's first loading work a chance to run before a test reads its lists.
        settle(100);
    }

    /**
     * Returns null when the position has no laid-out holder, and callers dereference the result
     * directly, so the position must already be on screen.
     */
    private RecyclerView.ViewHolder item(int listId, int position) {
        return ((RecyclerView) picker.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts the child views laid out in the photo list, not the adapter's item count.
     */
    private int photosShown() {
        return ((RecyclerView) picker.findViewById(R.id.rvImageAlbum)).getChildCount();
    }

    @Test
    public void listsTheImageFoldersAndThePhotosOfTheChosenOne() throws Exception {
        assertEquals("Big", ((TextView) item(R.id.rvAlbum, 0).itemView.findViewById(R.id.textView1)).getText());
        assertEquals("Camera", ((TextView) item(R.id.rvAlbum, 1).itemView.findViewById(R.id.textView1)).getText());
        // At the start the photo list holds the first folder's photos, and Big holds only the one
        // file written in setUp.
        assertEquals(1, photosShown());

        item(R.id.rvAlbum, 1).itemView.findViewById(R.id.clickableView).performClick();
        // The list is refilled after the click rather than inside it, so the test polls until the
        // three Camera photos are laid out.
        waitFor(() -> photosShown() == 3);
        assertEquals(3, photosShown());
    }

    @Test
    public void chosenPhotoIsCroppedCompressedAndHandedToTheCutOutScreen() throws Exception {
        View photo = item(R.id.rvImageAlbum, 0).itemView;
        // The photo is clicked only after its thumbnail has a drawable.
        waitFor(() -> ((ImageView) photo.findViewById(R.id.imageView1)).getDrawable() != null);
        photo.findViewById(R.id.clickableView).performClick();
        // The picker starts the crop screen for a result, and the crop screen's source must be the
        // chosen file.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(bigPhoto), crop.intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));

        // the crop screen confirmed as it is
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(android.R.id.button1).performClick();
        // Robolectric does not pass a result between activities that were built separately, so the
        // crop screen's result code and intent are handed back to the picker by hand.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CutPasteActivity.class.getName(), next.getComponent().getClassName());
        // The crop keeps the full 2000-pixel photo, yet the bitmap handed on is 1000 wide, so the
        // picker's compression halves it in this case.
        assertEquals(1000, BitmapHolder.selectedBitmap.getWidth());
        // The middle pixel of the scaled bitmap; red and blue are allowed 4 steps of JPEG error.
        int pixel = BitmapHolder.selectedBitmap.getPixel(500, 500);
        assertEquals(0x33, Color.red(pixel), 4);
        assertEquals(0xcc, Color.blue(pixel), 4);
    }
}
