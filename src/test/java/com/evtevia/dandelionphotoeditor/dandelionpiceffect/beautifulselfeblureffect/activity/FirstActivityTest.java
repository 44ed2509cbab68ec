/*
 * Robolectric tests of the home screen, FirstActivity, as reached after the splash, StartActivity,
 * has filled AdState.appInfo or given up. They cover the promo card, which shows served apps in
 * turn and opens the shown app's store page; the privacy link; the fallback block shown when no
 * app data arrived; the editor buttons, which store FirstActivity.nextDestination and open the
 * photo picker; a storage permission answer delivered after a recreate; and the album and app hub
 * buttons. The static fields are cleared in setUp because they outlive the activities.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.waitFor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.host.Device;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Granted up front so editor taps start the picker at once; the permission test denies
        // them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static; cleared so app data from an earlier test cannot leak in.
        AdState.appInfo = null;
        FirstActivity.nextDestination = null;
    }

    // The home screen after the splash has read the app data, or has failed to reach the server.
    private static FirstActivity home(boolean served) throws Exception {
        // The splash runs first because the home screen reads what it stored. With served true the
        // wait ends once AdState.appInfo is set; with served false it ends when the splash hides
        // its progress bar, the only sign left when the server cannot be reached.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> served ? AdState.appInfo != null : start.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A fresh FirstActivity, built only after the splash's wait is over.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private static String text(FirstActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent tap(FirstActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the tap started, or null if it started none; the call also removes
        // that intent, so a later call sees only later launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Bitmap image(ImageSwitcher promo, int child) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) promo.getChildAt(child)).getDrawable();
        // Null while the child has no drawable yet, which the waits below rely on.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void promoShowsServedAppRotatesAndOpensItsStorePage() throws Exception {
        FirstActivity activity = home(true);
        ImageSwitcher promo = activity.findViewById(R.id.promo_button_image);
        assertEquals("Blur Studio: blur the background of any photo", text(activity, R.id.promo_button_text));
        // the promo image arrives from the image loader's thread
        waitFor(() -> image(promo, promo.getDisplayedChild()) != null);
        // Kept so the rotated promo can be told apart from it.
        Bitmap first = image(promo, promo.getDisplayedChild());
        assertNotNull(first);

        // The promo moves to the next served app by itself; the wait gives it time.
        waitFor(() -> text(activity, R.id.promo_button_text).startsWith("Neon Text"));
        assertEquals("Neon Text: glowing words on your pictures", text(activity, R.id.promo_button_text));
        // the next promo's image went into the switcher (Robolectric's ShadowViewAnimator shows another child than the real one)
        waitFor(() -> {
            Bitmap a = image(promo, 0), b = image(promo, 1);
            // && binds tighter than ||, so either child passes if it holds a bitmap that differs
            // from the first one.
            return a != null && !a.sameAs(first) || b != null && !b.sameAs(first);
        });
        // The store link is for the app shown now, not the first one.
        assertEquals("market://details?id=com.example.neontext", tap(activity, R.id.layoutPromo).getDataString());
    }

    @Test
    public void homeOpensWhileThePromoImageIsStillOnItsWay() throws Exception {
        home(true);
        // a slow network: the image server takes the connection and has not answered yet
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            long start = System.currentTimeMillis();
            FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
            // Setup must return within 10 s, so the promo image fetch must not hold up the screen.
            assertTrue(System.currentTimeMillis() - start < 10_000);
            assertEquals("Blur Studio: blur the background of any photo", text(activity, R.id.promo_button_text));
        } finally {
            // try-with-resources closes the socket before this block; StubServer.start() runs
            // whether or not the checks passed.
            StubServer.start();
        }
    }

    @Test
    public void privacyPolicyOpensLinkFromAppData() throws Exception {
        Intent policy = tap(home(true), R.id.text_privacy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://apps-api.example/privacy-policy.html", policy.getDataString());
    }

    @Test
    public void withoutAppDataHomeOffersMoreAppsAndPrivacyPolicyToast() throws Exception {
        // Stopped before the splash runs, so home(false) waits for the progress bar instead of app
        // data.
        StubServer.stop();
        FirstActivity activity = home(false);
        assertEquals(View.GONE, activity.findViewById(R.id.llPromo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMore).getVisibility());
        // With no app data, the more-apps button opens a store search by publisher.
        assertEquals("market://search?q=pub:EvteVia", tap(activity, R.id.btnMore).getDataString());
        // The tap starts no activity here; only the toast below shows.
        tap(activity, R.id.text_privacy);
        assertEquals("Privacy Policy Not Available Right Now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorButtonsOpenPhotoPickerWithTheirDestination() throws Exception {
        FirstActivity activity = home(true);
        // buttons and destinations are paired by index.
        int[] buttons = {R.id.btnPhotoEditor, R.id.btnBlurShape, R.id.btnBWShape};
        FirstActivity.Destination[] destinations = {FirstActivity.Destination.PhotoEdit, FirstActivity.Destination.BLUR, FirstActivity.Destination.SHAPE};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(PicsSelectActivity.class.getName(), tap(activity, buttons[i]).getComponent().getClassName());
            // Each tap sets the static destination that the feather screen's save reads later.
            assertEquals(destinations[i], FirstActivity.nextDestination);
        }
    }

    // The screen turns while storage is asked for, then the user allows it: no crash, and the next tap opens the picker.
    @Test
    public void allowingStorageAfterTheScreenTurnedDoesNotCrash() throws Exception {
        home(true);
        // Denied so the click below asks for permission instead of opening the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        home.get().findViewById(R.id.btnPhotoEditor).performClick();
        // The shadow keeps the request code and permissions of the last request.
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        // After this, home.get() returns the rebuilt activity, and the answer goes to it rather
        // than to the one that asked.
        home.recreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission is reported
        // granted.
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(PicsSelectActivity.class.getName(), tap(home.get(), R.id.btnPhotoEditor).getComponent().getClassName());
    }

    @Test
    public void appHubAndMyAlbumOpenTheirScreens() throws Exception {
        FirstActivity activity = home(true);
        assertEquals(AppsHubActivity.class.getName(), tap(activity, R.id.btnAppHub).getComponent().getClassName());
        // Two taps in a row; each getNextStartedActivity call takes its own intent.
        assertEquals(ViewAlbumActivity.class.getName(), tap(activity, R.id.btnMyAlbum).getComponent().getClassName());
    }
}
