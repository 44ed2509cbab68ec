/*
 * Robolectric tests, run with native graphics so bitmap pixels are real, for the feather screen.
 * Each test starts from a 200 x 200 bitmap that is transparent except for a 120 x 120 white
 * square, placed in BitmapHolder.originalBitmap before FeatherActivity is built, since the
 * activity shows that bitmap. The tests check how the slider fades the square's edge, which screen
 * each save opens from FirstActivity.nextDestination along with the AdManager.featherAdCounter
 * cycle, and that a recreated screen still shows and saves the picture.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherActivityTest {

    /**
     * Built fresh in setUp for every test; the recreate test swaps in its own rebuilt instance.
     */
    private FeatherActivity feather;

    // the feather screen as the cut-out screen opens it: a white square cut out of a 200 x 200 picture
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The counter is static and outlives activities, so it is zeroed here or earlier saves
        // would shift the (i + 1) % 5 checks.
        AdManager.featherAdCounter = 0;
        Bitmap cutOut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap has alpha 0 everywhere; setPixels with stride 120 writes this
        // block at (40, 40), so the square covers x and y 40..159.
        int[] white = new int[120 * 120];
        Arrays.fill(white, Color.WHITE);
        cutOut.setPixels(white, 0, 120, 40, 40, 120, 120);
        BitmapHolder.originalBitmap = cutOut;
        // The holder must be filled before setup(), which runs create, start and resume on the
        // activity.
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        // Advances the main looper's clock by 500 ms, running whatever the activity posted while
        // starting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Casts the drawable to BitmapDrawable, so it fails if main_img holds any other kind of
     * drawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) feather.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    @Test
    public void sliderSoftensTheEdgesByItsRadius() throws Exception {
        ((SeekBar) feather.findViewById(R.id.seek_bar)).setProgress(10);
        // The blurred bitmap replaces the original only after work that idling the looper alone
        // does not finish, so the loop alternates 100 ms of looper time with a real 20 ms sleep
        // until shown() changes or 15 s pass; on timeout the original is still shown and the
        // middle check fails.
        for (long end = System.currentTimeMillis() + 15_000; shown() == BitmapHolder.originalBitmap && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // radius 10: the square's edge (x = 40) fades in over about twice the radius
        assertEquals(0, Color.alpha(shown().getPixel(30, 100)));
        // x = 50 is 10 px inside the edge at 40, inside the fade, so its alpha must be strictly
        // between 0 and 255; x = 30 is 10 px outside and x = 70 is 30 px inside, both past it.
        int inside = Color.alpha(shown().getPixel(50, 100));
        assertTrue(inside > 0 && inside < 255);
        assertEquals(255, Color.alpha(shown().getPixel(70, 100)));
    }

    @Test
    public void saveOpensTheScreenOfTheDestinationAndCountsToTheFifth() {
        // Paired by index with screens: PhotoEdit opens ImageEditingActivity, BLUR opens
        // ShapeBlurActivity, SHAPE opens ShapeBwActivity.
        FirstActivity.Destination[] destinations = {FirstActivity.Destination.PhotoEdit, FirstActivity.Destination.BLUR,
                FirstActivity.Destination.SHAPE, FirstActivity.Destination.BLUR, FirstActivity.Destination.PhotoEdit};
        Class<?>[] screens = {ImageEditingActivity.class, ShapeBlurActivity.class, ShapeBwActivity.class,
                ShapeBlurActivity.class, ImageEditingActivity.class};
        // the fifth save, when the interstitial has not loaded, opens the screen all the same
        for (int i = 0; i < 5; i++) {
            // Static and read on save, so it is set before each click.
            FirstActivity.nextDestination = destinations[i];
            feather.findViewById(R.id.save_image_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity removes the intent it returns, so each round sees only its
            // own click's launch.
            assertEquals(screens[i].getName(), shadowOf(feather).getNextStartedActivity().getComponent().getClassName());
            // After saves 1 to 4 the counter reads 1, 2, 3, 4; the fifth wraps it back to 0.
            assertEquals((i + 1) % 5, AdManager.featherAdCounter);
        }
    }

    // a turn of the phone recreates the screen with saved state: the picture shows again and save goes on
    @Test
    public void aRecreatedScreenShowsThePictureAndSaves() {
        // recreate() destroys the activity and rebuilds it from its saved instance state; get()
        // then returns the new instance.
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // assertSame demands the very holder bitmap, not merely an equal one.
        assertSame(BitmapHolder.originalBitmap, shown());
        FirstActivity.nextDestination = FirstActivity.Destination.PhotoEdit;
        feather.findViewById(R.id.save_image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ImageEditingActivity.class.getName(), shadowOf(feather).getNextStartedActivity().getComponent().getClassName());
    }
}
