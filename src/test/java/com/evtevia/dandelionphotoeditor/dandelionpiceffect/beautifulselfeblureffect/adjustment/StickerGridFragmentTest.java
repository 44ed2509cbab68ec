/*
 * Robolectric tests for the sticker, frame, shape and paint panels, each hosted alone in a bare
 * FragmentActivity. Every panel takes its listener and data through its constructor. The tests
 * check four things. Choosing a sticker saves it into StickerDao and passes its full address to
 * the listener. A panel restored after the process died removes itself instead of crashing or
 * showing nothing. The sticker panel still lists its stickers after recreate. The shape and paint
 * grids show a progress dialog while loading and only later call back. open and confirm hold the
 * steps that last test repeats.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.waitFor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.StickerDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class StickerGridFragmentTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void yesSavesTheStickerAndHandsItsUrlToTheListener() throws Exception {
        // The sticker's imagePath is relative, and the listener is expected to receive it joined
        // to the server's base address.
        StickerModels.StickerGroup group = new Gson().fromJson(
                "{\"items\":[{\"id\":7,\"imagePath\":\"stickers/heart.png\"}]}", StickerModels.StickerGroup.class);
        List<String> chosen = new ArrayList<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StickerGridFragment(chosen::add, group, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.stickerRecyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 15 seconds, advancing the main looper 100 ms a round. The sleep lets
        // background work run between rounds.
        for (long end = System.currentTimeMillis() + 15_000; chosen.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(List.of("http://cdn.example/stickers/heart.png"), chosen);
        // The saved row keeps the server id and the full address, not the relative path.
        StickerModels.StickerGroup.StickerItem saved = new StickerDao().loadStickers(activity).get(0);
        assertEquals(7, saved.getStickerId());
        assertEquals("http://cdn.example/stickers/heart.png", saved.getPath());
    }

    @Test
    public void panelsRestoredAfterTheProcessDiedCloseInsteadOfCrashingOrShowingNothing() {
        Gson gson = new Gson();
        // Each panel gets groups deserialised from an empty JSON object, so their fields hold only
        // Gson's defaults.
        List<Fragment> panels = List.of(
                new StickerFragment(url -> { }, new ArrayList<>(List.of(gson.fromJson("{}", StickerModels.StickerGroup.class)))),
                new StickerTabsFragment((p, url, panel) -> { }, new ArrayList<>(List.of(gson.fromJson("{}", FrameCatalog.FrameCategory.class)))),
                new StickerGridFragment3((p, url, panel) -> { }, gson.fromJson("{}", FrameModels.class), true),
                new FrameGridFragment2((p, url, panel) -> { }, new ArrayList<BgBorderGroup.BgBorderItem>(), true),
                new BgBorderFragment((p, url, panel) -> { }, new ArrayList<BgBorderGroup.BgBorderItem>(), true),
                new ShapeGridFragment((p, path, second, panel) -> { }, false, 0, new ArrayList<>(), false),
                new StickerGridFragment2((p, bitmaps, panel) -> { }, gson.fromJson("{}", PaintGroup.class), false),
                new StickerGridFragment(url -> { }, gson.fromJson("{}", StickerModels.StickerGroup.class), false),
                new TextStickerFragment(text -> { }));
        for (Fragment panel : panels) {
            ActivityController<FragmentActivity> before = Robolectric.buildActivity(FragmentActivity.class).setup();
            before.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
            Bundle saved = new Bundle();
            // Pausing, saving state and stopping the activity puts the added fragment's state into
            // the Bundle, as when the process is killed in the background.
            before.pause().saveInstanceState(saved).stop();

            // The new activity restores from that Bundle. The framework re-creates the fragment
            // without the listener and data the constructor received, and the panel must then
            // leave nothing in the content view.
            FragmentActivity after = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
            shadowOf(Looper.getMainLooper()).idle();

            // The panel's class name is the failure message, so a failure names the panel that
            // stayed.
            assertNull(panel.getClass().getSimpleName(), after.getSupportFragmentManager().findFragmentById(android.R.id.content));
        }
    }

    @Test
    public void theStickerPanelTurnedWithTheScreenStillListsItsStickers() {
        StickerModels.StickerGroup group = new Gson().fromJson(
                "{\"title\":\"Shapes\",\"items\":[{\"id\":7,\"imagePath\":\"stickers/heart.png\"}]}", StickerModels.StickerGroup.class);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StickerFragment(url -> { }, new ArrayList<>(List.of(group)))).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreate rebuilds the panel from saved state, and the grid must still show the one
        // sticker.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = screen.get().findViewById(R.id.stickerRecyclerview);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void shapeAndPaintGridsLoadTheChosenImagesOffTheMainThread() {
        ShapeGroup shapes = new Gson().fromJson("{\"shapes\":[{\"id\":701,\"previewPath\":\"shapes/heart_preview.png\","
                + "\"maskPath\":\"shapes/photo/heart_frame.png\"}]}", ShapeGroup.class);
        PaintGroup paints = new Gson().fromJson("{\"items\":[{\"id\":3,\"imageUrl\":\"paints/paint1.png\","
                + "\"imageUrls\":[\"paints/paint1_1.png\",\"paints/paint1_2.png\"]}]}", PaintGroup.class);
        List<String> chosenShapes = new ArrayList<>();
        List<List<Bitmap>> chosenPaints = new ArrayList<>();

        FragmentActivity activity = open(new ShapeGridFragment((p, path, second, panel) -> chosenShapes.add(path),
                true, 2, shapes.getShapes(), false));
        // Right after Yes, the progress dialog is showing and nothing has been delivered yet, so
        // the work runs after the click returns.
        Dialog saving = confirm(activity, R.id.shapeRecyclerview);
        assertTrue(saving.isShowing() && chosenShapes.isEmpty());
        waitFor(() -> !chosenShapes.isEmpty());
        // The listener receives the shape's mask address, not its preview address, and the
        // progress dialog is closed by then.
        assertEquals(List.of("http://cdn.example/shapes/photo/heart_frame.png"), chosenShapes);
        assertTrue(!saving.isShowing());

        activity = open(new StickerGridFragment2((p, bitmaps, panel) -> chosenPaints.add(bitmaps), paints, false));
        saving = confirm(activity, R.id.stickerRecyclerview);
        assertTrue(saving.isShowing() && chosenPaints.isEmpty());
        waitFor(() -> !chosenPaints.isEmpty());
        // One list arrives holding two bitmaps, one for each of the paint's two imageUrls.
        assertEquals(2, chosenPaints.get(0).size());
        assertTrue(!saving.isShowing());
    }

    private static FragmentActivity open(Fragment grid) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Taps the grid's first item and answers Yes; the progress dialog, as the main thread is free again.
    private static Dialog confirm(FragmentActivity activity, int gridId) {
        ((RecyclerView) activity.findViewById(gridId)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread tasks one by one, at most 100, until the latest dialog is a
        // ProgressDialog, without waiting for the background load to finish.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowDialog.getLatestDialog();
    }
}
