/*
 * Robolectric tests for the album of saved photos. savedPhotos copies sample images into
 * Pictures/EvteVia and spaces out their modification times. open builds the screen and waits for
 * its grid adapter. tap and answer drive touch selection and the confirmation dialogs. The first
 * test checks the listing order and the title, date and size text, then deletes two photos through
 * multi-select. The second drives one photo's toolbar menu through setting the wallpaper, sharing
 * and deleting, then checks that the empty album view opens the picker.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;

import stubs.host.Device;
import stubs.wallpaper.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class ViewAlbumActivityTest {

    /**
     * Used for the shadow calls that read started activities and grant permissions at the
     * application level.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewAlbumActivity albumScreen;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void listsSavedPhotosNewestFirstAndDeletesTheSelected() throws Exception {
        File[] saved = savedPhotos(3);
        open();
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Each title is the file name without ".jpg", in the same newest-first order
            // savedPhotos returns.
            assertEquals(saved[i].getName().replace(".jpg", ""), text(i, R.id.list_item_image_title));
        }
        assertEquals(DateFormat.getDateInstance().format(saved[0].lastModified()), text(0, R.id.list_item_image_date));
        // Size is shown as whole kilobytes followed by ".00". For example, 52300 bytes gives 52300
        // / 1024 = 51 in integer division, so "51.00 KB".
        assertEquals((saved[0].length() / 1024) + ".00 KB", text(0, R.id.list_item_image_size));

        // Edit mode first, so that taps select items instead of opening them.
        albumScreen.findViewById(R.id.action_edit).performClick();
        tap(0);
        tap(2);
        albumScreen.findViewById(R.id.imgDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved[0].exists());
        assertTrue(saved[1].exists());
        assertFalse(saved[2].exists());
        // Only the middle photo is left, and it moves up to position 0.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(saved[1].getName().replace(".jpg", ""), text(0, R.id.list_item_image_title));
    }

    @Test
    public void photoMenuSetsWallpaperSharesAndDeletesThenTheEmptyAlbumOpensThePicker() throws Exception {
        File photo = savedPhotos(1)[0];
        open();
        Menu menu = ((Toolbar) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_video_toolbar)).getMenu();

        menu.performIdentifierAction(R.id.action_set_wallpaper, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The stub wallpaper shadow records the bitmap set for the system wallpaper.
        assertNotNull(((ShadowWallpaperManager) Shadow.extract(WallpaperManager.getInstance(app))).getBitmap(WallpaperManager.FLAG_SYSTEM));

        menu.performIdentifierAction(R.id.action_share, 0);
        // Sharing goes through a chooser, so the started intent carries the real send intent as
        // its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu.performIdentifierAction(R.id.action_delete, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        // Deleting the last photo shows the no-image view.
        assertTrue(albumScreen.findViewById(R.id.relNoImage).isShown());

        // Permissions are granted just before the empty-view click that starts the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        albumScreen.findViewById(R.id.relNoImage).performClick();
        assertEquals(PicsSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(albumScreen.isFinishing());
    }

    private void open() throws InterruptedException {
        albumScreen = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        grid = albumScreen.findViewById(R.id.image_recyclerview);
        // The adapter is attached some time after setup returns, so the loop polls for at most 100
        // rounds.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            settle(100);
            Thread.sleep(50);
        }
        settle(100);
    }

    private String text(int position, int id) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // a finger on the photo, as selecting needs a touch
    private void tap(int position) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        // Down and up 50 ms apart, 10 pixels inside the item's top-left corner. The item's left
        // and top are relative to the grid, which is the view receiving the events.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.getLeft() + 10, item.getTop() + 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, item.getLeft() + 10, item.getTop() + 10, 0));
        settle(300);
    }

    // answers the dialog on screen and lets the work it starts finish
    private void answer(int button) throws InterruptedException {
        settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Always runs 20 rounds, giving the file or wallpaper work started by the button time to
        // finish.
        for (int i = 0; i < 20; i++) {
            settle(100);
            Thread.sleep(50);
        }
    }

    // n of the device's photos saved into the album folder, one a minute apart, newest first as the album lists them
    private static File[] savedPhotos(int n) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EvteVia");
        dir.mkdirs();
        // Sorting by name means the same sample files are chosen on every run; the path is
        // relative to the working directory.
        File[] photos = new File("stubs/data/photos").listFiles();
        Arrays.sort(photos);
        File[] saved = new File[n];
        // Times start an hour ago and step up a minute per copy, so photos[i] gets that start plus
        // (i + 1) minutes. It is stored at index n - 1 - i, which puts the newest first. With n =
        // 3, photos[2] at 57 minutes ago becomes saved[0], and photos[0] at 59 minutes ago becomes
        // saved[2].
        long time = System.currentTimeMillis() - 3_600_000L;
        for (int i = 0; i < n; i++) {
            saved[n - 1 - i] = Files.copy(photos[i].toPath(), new File(dir, photos[i].getName()).toPath()).toFile();
            saved[n - 1 - i].setLastModified(time += 60_000L);
        }
        return saved;
    }
}
