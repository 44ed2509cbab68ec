/*
 * Robolectric test of the full-screen promo. The splash, StartActivity, runs until it has filled
 * AdState.fullScreenAd; then FullScreenAdActivity is opened twice with a resultCode extra. The
 * first opening shows one app's details, and a touch opens that app's store page, sets the result
 * and finishes. The second opening shows the next app and closes on its close button. The static
 * ad state and AdManager.fullScreenAdIndex are cleared first, so the data and the order both come
 * from this run's splash.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        AdState.appInfo = null;
        // Chained assignment: both fields are set to null.
        AdState.adItems = AdState.fullScreenAd = null;
        AdManager.fullScreenAdIndex = 0;
    }

    @Test
    public void showsTheSplashsPromoAppsInTurnAndReturnsTheRequestCode() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        // At most 100 rounds of 100 ms looper time plus a real 50 ms sleep; if the ad is still
        // null after that, the checks below fail.
        for (int i = 0; i < 100 && AdState.fullScreenAd == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        FullScreenAdActivity promo = open();
        assertEquals("Snap Color", text(promo, R.id.txtAppName));
        assertEquals("4.5", text(promo, R.id.txtRating));
        assertEquals("1,000,000+", text(promo, R.id.txtInstalls));
        assertEquals("Splash colour on black and white photos", text(promo, R.id.txtDescription2));
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10) on the root view is enough to open the store; no
        // ACTION_UP is sent.
        promo.findViewById(R.id.rootView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.snapcolor", store.getDataString());
        // The result code is the 400 passed in the intent extra.
        assertEquals(400, shadowOf(promo).getResultCode());
        assertTrue(promo.isFinishing());

        // A new instance, yet it shows the second app, because the index lives in static state
        // that the first opening moved on.
        promo = open();
        assertEquals("Pixel Pop", text(promo, R.id.txtAppName));
        promo.findViewById(R.id.btnClose).performClick();
        assertEquals(400, shadowOf(promo).getResultCode());
        assertTrue(promo.isFinishing());
    }

    private static FullScreenAdActivity open() {
        // The extra key must match the one the activity reads for its result code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenAdActivity.class).putExtra("resultCode", 400);
        return Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
    }

    private static String text(FullScreenAdActivity promo, int id) {
        return ((TextView) promo.findViewById(id)).getText().toString();
    }
}
