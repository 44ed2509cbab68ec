/*
 * Robolectric test of the photo viewer. Photos are copied into the album folder under the public
 * Pictures directory, the album grid ViewAlbumActivity is opened and its item at position 1
 * tapped, and the intent that tap starts is used to build ImageViewActivity. The test checks that
 * the page on screen shows a laid-out image, that the share button sends the file of the current
 * page even after paging, and that the imgWhatsApp button shows a toast until that app's package
 * is installed, then shares through that package.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.settle;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Newest first, so album[i] matches the grid's adapter position i.
     */
    private File[] album;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        album = savedPhotos();
    }

    @Test
    public void showsTheChosenPhotoAndSharesThePhotoOnScreen() throws Exception {
        ViewAlbumActivity albumScreen = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        RecyclerView grid = albumScreen.findViewById(R.id.image_recyclerview);
        // The grid gets its adapter only later, so the loop mixes looper time with real sleeps for
        // up to about 100 rounds.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            settle(100);
            Thread.sleep(50);
        }
        // Returns null if position 1 is not laid out; a tap on it should choose album[1].
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewClick).performClick();
        Intent chosen = shadowOf(app).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, chosen).setup().get();
        // The page's image loads later, so the loop waits until its ImageView has a drawable.
        for (int i = 0; i < 50 && pageOnScreen(viewer).getDrawable() == null; i++) {
            settle(100);
            Thread.sleep(50);
        }
        assertNotNull(pageOnScreen(viewer).getDrawable());
        // A height above 0 shows the image was measured and laid out, not merely given a drawable.
        assertTrue(pageOnScreen(viewer).getHeight() > 0);
        assertEquals(album[1], shared(viewer, R.id.imgShare));

        ((ViewPager) viewer.findViewById(R.id.view_pager_album)).setCurrentItem(2);
        settle(1000);
        assertEquals(album[2], shared(viewer, R.id.imgShare));

        viewer.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is known to the shadow package manager, the same button shares instead
        // of showing the toast.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertEquals(album[2], shared(viewer, R.id.imgWhatsApp));
    }

    // the file of the photo a share button sends through its chooser
    private File shared(ImageViewActivity viewer, int button) {
        // Clicks the button and expects a chooser that wraps the send intent; only the imgWhatsApp
        // button may target a package. The stream must be a file: Uri, whose path gives the file
        // returned.
        viewer.findViewById(button).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(button == R.id.imgWhatsApp ? "com.whatsapp" : null, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        return new File(stream.getPath());
    }

    private static ImageView pageOnScreen(ImageViewActivity viewer) {
        // The pager keeps neighbouring pages as children, so the shown one is found by layout: its
        // left edge equals the pager's scroll x, which is 2 x width when item 2 is current and
        // pages are full width.
        ViewPager pager = viewer.findViewById(R.id.view_pager_album);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                // The image is the first child inside the page's mainView.
                return (ImageView) ((ViewGroup) page.findViewById(R.id.mainView)).getChildAt(0);
            }
        }
        throw new AssertionError("no page on screen");
    }

    // the device's photos saved into the album folder, one a minute apart: newest first as the album lists them
    private static File[] savedPhotos() throws Exception {
        // The album folder under the public Pictures directory, created if it is missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EvteVia");
        dir.mkdirs();
        File[] photos = new File("stubs/data/photos").listFiles();
        // listFiles has no set order, so the files are sorted by name and the timestamps below
        // follow name order.
        Arrays.sort(photos);
        File[] saved = new File[photos.length];
        // Timestamps start an hour back and each copy is one minute later than the one before. It
        // is stored at the reversed index, so with files a, b, c sorted by name, a gets minus 59
        // min into saved[2] and c gets minus 57 min into saved[0], the newest.
        long time = System.currentTimeMillis() - 3_600_000L;
        for (int i = 0; i < photos.length; i++) {
            saved[photos.length - 1 - i] = Files.copy(photos[i].toPath(), new File(dir, photos[i].getName()).toPath()).toFile();
            saved[photos.length - 1 - i].setLastModified(time += 60_000L);
        }
        return saved;
    }
}
