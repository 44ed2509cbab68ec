/*
 * Robolectric tests for the photo editor's Adjust, Effect and Shape tools on a fixed 360×640 dp
 * xhdpi screen. Each test opens the editor with EditorMenuTest.open, picks a tool by tapping its
 * entry in the bottom menu, and works the panel fragment placed in source_fragment. It then checks
 * what Done hands back through ImageEditingActivity's static sourceBitmap and secondLayerBitmap,
 * and the picture shown in myTouchView1. PanelHost puts the Adjust and Shape panels on a bare
 * activity so that they can be recreated. Taps, drags and waits go through the stubs.host.Device
 * helpers.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.drag;
import static stubs.host.Device.settle;
import static stubs.host.Device.tap;
import static stubs.host.Device.waitFor;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.AdjustmentFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.EffectState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.ShapeFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.ShapeGridFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoShapeDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor's Adjust, Effect and Shape entries; GPUImage and CGE are plain stand-ins, only flips change pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorAdjustEffectShapeTest {
    /**
     * Positions in the bottom menu; tapItem scrolls to them first, so entries off-screen work too.
     */
    private static final int ADJUST = 2, EFFECT = 3, SHAPE = 4, BLUR = 12;

    private ImageEditingActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Storage permissions are granted before the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = EditorMenuTest.open();
    }

    @Test
    public void adjustFlipsRunsItsSlidersAndDoneHandsTheFlippedPictureToTheEditor() {
        // Blur is opened and closed with back first, so the flip below is checked after another
        // tool has come and gone.
        menu(BLUR);
        editor.onBackPressed();
        Bitmap photo = ImageEditingActivity.sourceBitmap;
        Bitmap shown = shownPhoto();
        menu(ADJUST);
        View panel = top().getView();
        RecyclerView list = panel.findViewById(R.id.recyclerViewAdjust);
        tapItem(list, 6);
        drag(panel.findViewById(R.id.adjustOpacity), 0.5f, 0.5f, 0.5f, 0.2f);
        tapItem(list, 2);
        drag(panel.findViewById(R.id.adjustOpacity), 0.5f, 0.5f, 0.5f, 0.3f);
        tapItem(list, 0);
        tap(panel.findViewById(R.id.imgAdjustDone));
        // Done removes the panel from source_fragment.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        Bitmap flipped = ImageEditingActivity.sourceBitmap;
        Bitmap shownNow = shownPhoto();
        int w = photo.getWidth();
        // Samples every 97th row and 61st column; in a mirror, pixel x matches w - 1 - x, e.g.
        // with w = 300, column 0 matches 299.
        for (int y = 0; y < photo.getHeight(); y += 97) {
            for (int x = 0; x < w; x += 61) {
                assertEquals(photo.getPixel(w - 1 - x, y), flipped.getPixel(x, y));
                // The picture shown in the editor must be mirrored the same way.
                assertEquals(shown.getPixel(w - 1 - x, y), shownNow.getPixel(x, y));
            }
        }
    }

    @Test
    public void adjustAndShapePanelsTurnedWithTheScreenKeepTheFlipAndStayUsable() {
        ActivityController<PanelHost> screen = Robolectric.buildActivity(PanelHost.class).setup();
        // commitNow adds the panel at once, so its view exists for the next tap.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AdjustmentFragment.newInstance()).commitNow();
        settle(300);
        // Item 0 is the flip, as the previous test checks, so the preview gets a new bitmap.
        tapItem(panel(screen).findViewById(R.id.recyclerViewAdjust), 0);
        Bitmap flipped = ((BitmapDrawable) ((ImageView) panel(screen).findViewById(R.id.myTouchView1)).getDrawable()).getBitmap();
        assertNotEquals(ImageEditingActivity.sourceBitmap, flipped);
        screen.recreate();
        settle(300);
        // assertSame: after recreation the panel shows the very same flipped bitmap instance
        // instead of a new one.
        assertSame(flipped, ((BitmapDrawable) ((ImageView) panel(screen).findViewById(R.id.myTouchView1)).getDrawable()).getBitmap());
        tap(panel(screen).findViewById(R.id.imgAdjustDone));
        // Done hands that same instance to the editor.
        assertSame(flipped, ImageEditingActivity.sourceBitmap);

        screen.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ShapeFragment.newInstance()).commitNow();
        screen.recreate();
        settle(300);
        assertTrue(((RecyclerView) panel(screen).findViewById(R.id.recyclerViewShape)).getAdapter() != null);
        tap(panel(screen).findViewById(R.id.imgShapeDone));
        // Done with no shape chosen only shows a toast.
        assertEquals("Please Select Shape First", ShadowToast.getTextOfLatestToast());
    }

    /** A screen the Adjust and Shape panels can be put on and turned with. */
    public static class PanelHost extends FragmentActivity implements AdjustmentFragment.OnEffectFragmentListener,
            ShapeFragment.OnShapeSelectedListener {
        /**
         * The panels are placed on a host that implements their listener interfaces; here the
         * callbacks do nothing.
         */
        @Override
        public void onAdjustDone() {
        }

        @Override
        public void onShapeConfirmed() {
        }

        @Override
        public void onShapeReset() {
        }
    }

    private static View panel(ActivityController<PanelHost> screen) {
        // The panel is whichever fragment sits in the content container.
        return screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @Test
    public void effectOpensAGroupAppliesAnEffectAndDoneHandsItToTheEditorWhileBackClosesTheSubListFirst() {
        menu(EFFECT);
        View panel = top().getView();
        // Group 1 opens the sub-list, and sub-item 2 then shows the opacity bar.
        tapItem(panel.findViewById(R.id.recyclerViewEffect), 1);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_effect_sub).getVisibility());
        tapItem(panel.findViewById(R.id.recyclerViewEffectSub), 2);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layAdjustOpacity).getVisibility());
        drag(panel.findViewById(R.id.adjustOpacity), 0.5f, 0.5f, 0.5f, 0.2f);
        // Back first closes only the sub-list and returns to the group list while the panel stays
        // open.
        editor.onBackPressed();
        settle(100);
        assertEquals(View.GONE, panel.findViewById(R.id.layout_effect_sub).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_effect).getVisibility());
        Bitmap effect = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.myTouchView1)).getDrawable()).getBitmap();
        tap(panel.findViewById(R.id.imgEffectDone));
        // Done hands the bitmap shown in the preview to the editor as the same instance.
        assertSame(effect, ImageEditingActivity.sourceBitmap);
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
    }

    @Test
    public void aLockedEffectGroupAsksForARewardedVideoAndStaysLockedWithoutTheReward() {
        menu(EFFECT);
        EffectState effects = (EffectState) top();
        RecyclerView groups = effects.getView().findViewById(R.id.recyclerViewEffect);
        // Group 2 is locked, so tapping it asks before showing a video ad.
        tapItem(groups, 2);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You Need to Show Video Ad In Order to Unlock This Effect. Do You Wants to Show Ad?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        // Without the reward, a generic error toast appears and the lock icon stays visible.
        assertEquals(editor.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, groups.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLock).getVisibility());
        tapItem(groups, 2);
        assertEquals(View.GONE, effects.getView().findViewById(R.id.layout_effect_sub).getVisibility());
        // A second tap asks again with a new dialog instead of opening the sub-list.
        assertNotEquals(question, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShapeFetchedWithMoreIsSavedAppliedAndDoneLaysItOverThePictureWhileNoneTakesItOff() {
        menu(SHAPE);
        ShapeFragment shapes = (ShapeFragment) top();
        tap(shapes.getView().findViewById(R.id.moreShapeView));
        // More opens ShapeGridFragment, which loads its items later, so waitFor polls for it and
        // its view.
        waitFor(() -> top() instanceof ShapeGridFragment && top().getView() != null);
        RecyclerView grid = top().getView().findViewById(R.id.shapeRecyclerview);
        // Three shapes are offered.
        assertEquals(3, grid.getAdapter().getItemCount());
        tapItem(grid, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download dialog is confirmed, the Shape panel comes back.
        waitFor(() -> top() == shapes);
        // The saved shape has id 701 in the database, and the panel's list now holds one item.
        assertEquals(701, new PhotoShapeDao().loadPhotoShapes(editor).get(0).getShapeId());
        assertEquals(1, ((RecyclerView) shapes.getView().findViewById(R.id.recyclerViewShape)).getAdapter().getItemCount());
        ImageView preview = shapes.getView().findViewById(R.id.myTouchView1);
        Bitmap faint = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        drag(shapes.getView().findViewById(R.id.adjustOpacity), 0.5f, 0.9f, 0.5f, 0.1f);
        // After the drag, the preview must be brighter than before, by the alpha-weighted sum in
        // brightness.
        assertTrue(brightness(((BitmapDrawable) preview.getDrawable()).getBitmap()) > brightness(faint));
        tap(shapes.getView().findViewById(R.id.imgShapeDone));
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        // Finds an opaque red pixel of the shape layer and maps it to picture coordinates.
        int[] outline = redPixel(ImageEditingActivity.secondLayerBitmap, shownPhoto());
        assertTrue(isRed(shownPhoto().getPixel(outline[0], outline[1])));
        menu(SHAPE);
        tap(top().getView().findViewById(R.id.noShapeImageView));
        // None takes the layer off, so that pixel is no longer red.
        assertTrue(!isRed(shownPhoto().getPixel(outline[0], outline[1])));
    }

    @Test
    public void moreOffersOnlyTheShapesNotAlreadySaved() {
        // Shape 701 is saved first, so More offers the other two of the three.
        new PhotoShapeDao().insertPhotoShape(editor, 701, "http://cdn.example/shapes/heart_preview.png",
                "http://cdn.example/shapes/photo/heart_frame.png");
        menu(SHAPE);
        tap(top().getView().findViewById(R.id.moreShapeView));
        waitFor(() -> top() instanceof ShapeGridFragment && top().getView() != null);
        assertEquals(2, ((RecyclerView) top().getView().findViewById(R.id.shapeRecyclerview)).getAdapter().getItemCount());
    }

    private Fragment top() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment);
    }

    private Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.myTouchView1)).getDrawable()).getBitmap();
    }

    // A pixel of the layer's opaque red outline, placed on the picture (the layer is stretched over it).
    private static int[] redPixel(Bitmap layer, Bitmap picture) {
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                if (Color.alpha(layer.getPixel(x, y)) == 255 && isRed(layer.getPixel(x, y))) {
                    // Maps a layer pixel to the centre of the picture pixels stretched from it:
                    // (x·W + W/2)/L, e.g. layer 100 wide, picture 300, x = 10 gives (3000 +
                    // 150)/100 = 31.
                    return new int[]{(x * picture.getWidth() + picture.getWidth() / 2) / layer.getWidth(),
                            (y * picture.getHeight() + picture.getHeight() / 2) / layer.getHeight()};
                }
            }
        }
        // Fails the test if the layer has no opaque red pixel at all.
        throw new AssertionError("no red outline in the shape");
    }

    private static boolean isRed(int color) {
        // Loose thresholds so that filtered or blended reds still count.
        return Color.red(color) > 180 && Color.green(color) < 110 && Color.blue(color) < 110;
    }

    private static double brightness(Bitmap bitmap) {
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 8) {
            for (int x = 0; x < bitmap.getWidth(); x += 8) {
                int c = bitmap.getPixel(x, y);
                // Alpha-weighted, so transparent pixels add nothing; e.g. opaque white adds 765,
                // and white at alpha 128 adds 765·128/255 = 384. Only every 8th pixel is sampled.
                sum += (Color.red(c) + Color.green(c) + Color.blue(c)) * Color.alpha(c) / 255;
            }
        }
        return sum;
    }

    private void menu(int position) {
        tapItem(editor.findViewById(R.id.recyclerViewBottom), position);
    }

    // A finger on the item's picture (its first view).
    private void tapItem(RecyclerView list, int position) {
        // Scrolling first makes the holder exist, because findViewHolderForAdapterPosition returns
        // null for positions not laid out.
        list.scrollToPosition(position);
        settle(100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An item with no children is tapped itself.
        tap(item instanceof ViewGroup ? ((ViewGroup) item).getChildAt(0) : item);
        settle(500);
    }
}
