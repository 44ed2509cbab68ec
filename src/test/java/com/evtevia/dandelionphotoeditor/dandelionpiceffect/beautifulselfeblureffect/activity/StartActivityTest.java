/*
 * Robolectric tests for the start screen. It fills AdState.appInfo from the stub server and shows
 * two app lists, top and bottom, with names and icons, and it falls back to the copy cached by an
 * earlier run when the server cannot be reached. The tests also follow the start button to
 * FirstActivity and its update dialog, and check that the lists come back after recreate. The last
 * test checks that back either finishes the screen or opens ExitActivity with the same apps. setUp
 * clears the static AdState.appInfo and UpdateState.dialogShown, so each test starts with no app
 * data and no update dialog counted as shown.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.UpdateState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Device;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdState.appInfo = null;
        UpdateState.dialogShown = false;
    }

    /**
     * Returns null when that position has no laid-out holder yet, so waitFor can poll on it
     * without failing early.
     */
    private static View item(StartActivity activity, int listId, int position, int viewId) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    private static String name(StartActivity activity, int listId, int position) {
        return ((TextView) item(activity, listId, position, R.id.txtAppName)).getText().toString();
    }

    /**
     * True only once the icon holds a BitmapDrawable, not just any drawable.
     */
    private static boolean imageShown(StartActivity activity, int listId, int position) {
        View icon = item(activity, listId, position, R.id.imageAppIcon);
        return icon != null && ((ImageView) icon).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void splashShowsServedAppListsWithImagesAndAppOpensStorePage() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits until position 2, the last checked, has an icon in both lists, since the images
        // arrive after setup returns.
        waitFor(() -> imageShown(activity, R.id.recyclerViewAdTop, 2) && imageShown(activity, R.id.recyclerViewAdBottom, 2));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAdTop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAdBottom).getVisibility());
        assertEquals("Pixel Pop", name(activity, R.id.recyclerViewAdTop, 1));
        assertEquals("Framely", name(activity, R.id.recyclerViewAdBottom, 2));
        assertTrue(imageShown(activity, R.id.recyclerViewAdTop, 0));
        assertTrue(imageShown(activity, R.id.recyclerViewAdBottom, 2));

        // Tapping an app row opens the store page for that app's package through ACTION_VIEW.
        item(activity, R.id.recyclerViewAdTop, 1, R.id.layoutAd).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.pixelpop", store.getDataString());
    }

    @Test
    public void splashReadsCachedListsWhenServerCannotBeReached() throws Exception {
        // The first run loads from the server and leaves a cached copy behind. The server is then
        // stopped, and appInfo is cleared, so the next wait passes only on a fresh load.
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> AdState.appInfo != null);
        StubServer.stop();
        AdState.appInfo = null;

        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> AdState.appInfo != null);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layoutAdTop).getVisibility());
        // These names can only come from the copy saved by the first run.
        assertEquals("Snap Color", name(offline, R.id.recyclerViewAdTop, 0));
        assertEquals("Framely", name(offline, R.id.recyclerViewAdBottom, 2));
    }

    @Test
    public void startOpensHomeScreenWhichAsksToUpdateToNewerVersion() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start button is pressed only after loading ends, when the progress bar is gone.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        activity.findViewById(R.id.layoutStart).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, home).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // FirstActivity opens an update dialog as soon as it is set up, with the getUpdateData
        // text as its message.
        assertEquals(first.getString(R.string.getUpdateData),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread tasks the Yes click queued before the started activity is read; the
        // store page opened is for the app's own package.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + first.getPackageName(), shadowOf(first).getNextStartedActivity().getDataString());
    }

    @Test
    public void recreatedStartScreenResumesAndStartsTheHomeScreen() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> AdState.appInfo != null);
        // The data is loaded before recreate, so the new instance must rebuild the lists and still
        // start the home screen.
        controller.recreate();
        StartActivity activity = controller.get();
        waitFor(() -> item(activity, R.id.recyclerViewAdTop, 1, R.id.txtAppName) != null);
        assertEquals("Pixel Pop", name(activity, R.id.recyclerViewAdTop, 1));

        activity.findViewById(R.id.layoutStart).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitListWhenThereAreExitAppsElseCloses() throws Exception {
        StubServer.stop();
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The server is stopped before any load, so there are no exit apps and back simply
        // finishes the screen.
        offline.onBackPressed();
        assertTrue(offline.isFinishing());

        // Device.setUp runs again so that the second screen can load the lists.
        Device.setUp();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> AdState.appInfo != null);
        activity.onBackPressed();
        // With apps loaded, back opens ExitActivity instead of finishing.
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        RecyclerView apps = exitActivity.findViewById(R.id.recyclerViewAds);
        // The exit list fills asynchronously, so the test waits until three rows are laid out.
        waitFor(() -> apps.getChildCount() == 3);
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals("Pixel Pop", ((TextView) apps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtAppName)).getText().toString());
    }
}
