/*
 * Robolectric test of the save screen. The editor's bitmap is placed in BitmapHolder.savedBitmap
 * and PhotoSaveActivity is started with an imgFilePath extra, as the editor would start it. The
 * test opens an effect group, picks a filter, saves, and checks that the viewer starts with a
 * decodable image inside the album folder under Pictures. It then backs out and confirms the
 * dialog, after which the screen is finishing.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaveActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void filtersTheEditorsPictureSavesItAndOpensTheViewer() {
        // as the editor hands it over
        BitmapHolder.savedBitmap = BitmapFactory.decodeFile("stubs/data/photos/IMG_20240501_101500.jpg");
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), PhotoSaveActivity.class)
                .putExtra("imgFilePath", "/sdcard/Pictures/EvteVia/edited.jpg");
        PhotoSaveActivity save = Robolectric.buildActivity(PhotoSaveActivity.class, fromEditor).setup().get();
        settle(1000);

        // Tapping effect group 1 brings up the sub list of filters.
        tapImage(save.findViewById(R.id.recyclerViewEffect), 1);
        RecyclerView filters = save.findViewById(R.id.recyclerViewEffectSub);
        assertTrue(filters.isShown());
        // Choosing filter 2 brings up the opacity control.
        tapImage(filters, 2);
        assertTrue(save.findViewById(R.id.adjustOpacity).isShown());

        save.findViewById(R.id.imgSave).performClick();
        settle(1000);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is handed the path of the file just written.
        File saved = new File(viewer.getStringExtra("imgFilePath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EvteVia"),
                saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        // Back is pressed twice before the dialog is checked; its positive button then finishes
        // the screen.
        save.onBackPressed();
        save.onBackPressed();
        settle(1000);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
        assertTrue(save.isFinishing());
    }

    // the filter lists answer taps on the item's picture
    private static void tapImage(RecyclerView list, int position) {
        // The view to click is looked up with the position itself as its id, so the adapters must
        // give each item's picture an id equal to its position.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(position).performClick();
        settle(1000);
    }
}
