/*
 * Robolectric tests for the apps hub screen, which loads the app catalogue, shows it as tabs of
 * pages and opens store pages when items are tapped. The tests check that it falls back to cached
 * data when it is offline or when the server answers with errors, and shows a no-data text when it
 * has nothing. Every test opens the hub through open(), which waits until either the pager has an
 * adapter or the no-data text is visible. Device.setUp prepares the test environment before each
 * test.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class AppsHubActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The static full-screen ad is cleared so that nothing left by an earlier test takes part
        // in this one.
        AdState.fullScreenAd = null;
    }

    @Test
    public void showsServedTabsAndOpensTappedAppsStorePage() {
        AppsHubActivity hub = open();
        // The tab titles are expected in exactly this order.
        assertEquals(List.of("Home", "Top", "New", "Photo", "Stickers"), tabs(hub));
        // The first fragment is the page of the first tab.
        View page = hub.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Snap Color", ((TextView) page.findViewById(R.id.txtAppName)).getText().toString());

        // the list under the top grid shows the fifth app on
        RecyclerView list = page.findViewById(R.id.recyclerViewAdList);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) item.findViewById(R.id.txtAppName)).getText().toString();
        item.findViewById(R.id.layoutAd).performClick();
        String link = null;
        // Looks for the tapped item's name among the first home group's fifth and sixth apps
        // (subList 4 to 6) and keeps that app's link; if the name isn't found, link stays null and
        // the assertion below fails.
        for (AppsData.AppHubItem.AdItem app : AppsHubActivity.appsData.getHomeApps().get(0).getAdItems().subList(4, 6)) {
            link = app.getName().equals(name) ? app.getLink() : link;
        }
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + link, store.getDataString());

        // The like button opens the store page of this app's own package.
        hub.findViewById(R.id.img_likeApp).performClick();
        assertEquals("market://details?id=" + hub.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineReadsTheCachedStoreElseShowsNoData() {
        // The first open, while online, leaves a cached store on disk.
        open().finish();
        // With no active network, the hub counts as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(5, tabs(open()).size());

        // Deleting the cache directory leaves the offline hub nothing to show; the assert also
        // checks that the directory existed.
        assertTrue(StorageUtil.getStoreAdDataDir(RuntimeEnvironment.getApplication()).delete());
        AppsHubActivity hub = open();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.textNoData).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.viewpagerApps).getVisibility());
    }

    @Test
    public void serverErrorReadsTheCachedStore() throws Exception {
        open().finish();
        // the server answers every request with an error status (404): it has no data
        System.setProperty("stubs.data", Files.createTempDirectory("nodata").toString());
        try {
            assertEquals(List.of("Home", "Top", "New", "Photo", "Stickers"), tabs(open()));
        } finally {
            System.clearProperty("stubs.data");
        }
    }

    @Test
    public void recreatedHubShowsTheStoreAgainAndItsButtonsWork() {
        ActivityController<AppsHubActivity> controller = Robolectric.buildActivity(AppsHubActivity.class).setup();
        open(controller);
        // recreate builds a new activity instance, so open(controller) waits again for the new
        // instance to load.
        controller.recreate();
        AppsHubActivity hub = open(controller);
        assertEquals(List.of("Home", "Top", "New", "Photo", "Stickers"), tabs(hub));
        hub.findViewById(R.id.img_likeApp).performClick();
        assertEquals("market://details?id=" + hub.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        hub.findViewById(R.id.img_home).performClick();
        // The home button finishes the hub.
        assertTrue(hub.isFinishing());
    }

    private static AppsHubActivity open() {
        return open(Robolectric.buildActivity(AppsHubActivity.class).setup());
    }

    private static AppsHubActivity open(ActivityController<AppsHubActivity> controller) {
        AppsHubActivity hub = controller.get();
        ViewPager pager = hub.findViewById(R.id.viewpagerApps);
        View noData = hub.findViewById(R.id.textNoData);
        // Polls up to 100 rounds, each one moving the main looper on 100 ms and sleeping 50 ms of
        // real time so that loading on other threads can finish; it stops early once an adapter or
        // the no-data text appears.
        for (int i = 0; i < 100 && pager.getAdapter() == null && noData.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A further 500 ms lets the tabs and page fragments settle before any checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return hub;
    }

    private static List<String> tabs(AppsHubActivity hub) {
        TabLayout tabLayout = hub.findViewById(R.id.tabViewPagerApps);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // String.valueOf turns a missing title into "null", so the comparison fails instead of
            // throwing.
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }
}
