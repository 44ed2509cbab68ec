/*
 * Robolectric tests with native graphics cover the editor panels whose items come from a server
 * grid (More) and from the database: sticker, paint, overlay, frame, photo border, background
 * border and text with downloaded fonts, plus the font downloader and a promo that opens before a
 * panel. Before each test the static ad state and counters are reset, then EditorMenuTest.open
 * builds the editor on the same photo. A typical test opens a panel, opens More, chooses the first
 * grid item with No (applied, not listed) or Yes (applied and saved), and compares StickerView
 * renders with changed(), the share of clearly different pixels. savedAndPicked holds the shared
 * second half: a saved item is listed in the panel, gives the same picture there, and is left out
 * of the next More.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.Device.drag;
import static stubs.host.Device.settle;
import static stubs.host.Device.waitFor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.PhotoThumbAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.FontListFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.StickerFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FileDownloader;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FontListModel;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.StickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StubServer;

/** The editor's panels whose items come from the servers and the database, from the photo the feather screen hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {
    /**
     * Positions in the same bottom menu that EditorMenuTest uses, where STICKER is also 10.
     */
    private static final int PAINT = 5, OVERLAY = 6, FRAME = 7, PHOTO_BORDER = 8, BG_BORDER = 9, STICKER = 10, TEXT = 11;
    /**
     * Buttons for choose(): as the tests assert, YES lists the item in the panel and NO only
     * applies it.
     */
    private static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

    private ImageEditingActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Static state is shared by all tests in the JVM, so it is reset here; the promo test sets
        // it again itself.
        AdState.fullScreenAd = null;
        AdManager.panelAdCounter = 0;
        AdManager.listAdCounter = 0;
        editor = EditorMenuTest.open();
    }

    @Test
    public void stickerFromMoreGoesOnThePictureAndOnceSavedIsListedAndNotOfferedAgain() {
        // Rendered before any sticker, as the baseline.
        Bitmap plain = picture();
        menu(STICKER);
        int offered = more(R.id.moreStickerView);
        // No puts the sticker on the picture without saving it, so the list further on is still
        // empty.
        choose(NO);
        back();
        // More than 1% of the sampled pixels change.
        assertTrue(changed(plain, picture()) > 0.01);
        menu(STICKER);
        assertEquals(0, listed(R.id.recyclerViewSticker));
        more(R.id.moreStickerView);
        choose(YES);
        back();
        menu(STICKER);
        // Yes saved one sticker; it is listed once and the grid offers one fewer.
        assertEquals(1, listed(R.id.recyclerViewSticker));
        assertEquals(offered - 1, more(R.id.moreStickerView));
    }

    // A row bound to a sticker still loading, then recycled for one already loaded, keeps showing the second.
    @Test
    public void aRecycledStickerRowShowsItsOwnStickerWhenTheEarlierLoadEndsLate() throws Exception {
        // Two 80×80 solid PNGs, red then blue, saved in the cache directory and given as file
        // URIs.
        ArrayList<StickerModels.StickerGroup.StickerItem> stickers = new ArrayList<>();
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            Bitmap image = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            image.eraseColor(colour);
            File file = new File(editor.getCacheDir(), "sticker" + colour + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StickerModels.StickerGroup.StickerItem sticker = new StickerModels.StickerGroup.StickerItem();
            sticker.setImage("file://" + file.getPath());
            stickers.add(sticker);
        }
        // The blue sticker is loaded ahead into the memory cache at 50×50, so binding position 1
        // can find it there while position 0's red load is still under way.
        ImageLoader.getInstance().loadImageSync(stickers.get(1).getPath(), new ImageSize(50, 50),
                new DisplayImageOptions.Builder().cacheInMemory(true).build());
        // The row's click callback does nothing; only what the row shows is checked.
        PhotoThumbAdapter adapter = new PhotoThumbAdapter(editor, stickers, path -> { });
        // One holder bound twice, as a recycled row is.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(editor.findViewById(R.id.recyclerViewSticker), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Gives the red load time to end after the blue bind.
        settle(1000);
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // A blue pixel means the late red result did not overwrite the rebound row.
        assertEquals(Color.BLUE, shown.getPixel(25, 25));
    }

    @Test
    public void paintPatternFromMoreStrokesThePictureWithPenSizeOpacityEraserAndNoneClearsIt() {
        menu(PAINT);
        Bitmap plain = picture();
        // Only the size of the first grid is kept, for the later check that Yes removes one item.
        int offered = more(R.id.morePaintView);
        choose(NO);
        assertEquals(0, listed(R.id.recyclerViewPaint));
        // The first stroke, in the pattern applied with No, is the reference for pen size.
        double painted = stroke(plain);
        assertTrue(painted > 0.01);
        tap(R.id.eraserImageView);
        // The eraser size slider is dragged from its centre to its top edge.
        drag(editor.findViewById(R.id.resize_EraseSeek), 0.5f, 0.5f, 0.5f, 0f);
        // Erasing along the same line must bring the render back exactly to the plain picture.
        assertEquals(0, stroke(plain), 0);
        more(R.id.morePaintView);
        choose(YES);
        // None clears the picture before the saved pattern is picked from the list.
        tap(R.id.noPaintImageView);
        assertEquals(1, listed(R.id.recyclerViewPaint));
        tap(firstItem(R.id.recyclerViewPaint));
        // Pen size dragged from 90% down to 10% of the slider's height, so the next stroke should
        // change fewer pixels.
        drag(editor.findViewById(R.id.seekPenSize), 0.5f, 0.9f, 0.5f, 0.1f);
        drag(editor.findViewById(R.id.seekPenOpacity), 0.5f, 0.1f, 0.5f, 0.5f);
        assertTrue(stroke(plain) < painted);
        // The paint view's alpha is the opacity progress over 255: progress 128 gives about 0.5.
        assertEquals(((SeekBar) editor.findViewById(R.id.seekPenOpacity)).getProgress() / 255f,
                editor.findViewById(R.id.paintView).getAlpha(), 0.01f);
        // None removes all strokes; the render equals the plain picture again.
        tap(R.id.noPaintImageView);
        assertEquals(0, changed(plain, picture()), 0);
        assertEquals(offered - 1, more(R.id.morePaintView));
    }

    @Test
    public void overlayFromMoreCoversThePictureUntilNoneAndOnceSavedIsPickedFromThePanel() {
        menu(OVERLAY);
        Bitmap plain = picture();
        int offered = more(R.id.moreOverlayView);
        choose(NO);
        assertEquals(0, listed(R.id.recyclerViewOverlay));
        // Kept so savedAndPicked can check that picking the saved overlay gives the same picture.
        Bitmap covered = picture();
        assertTrue(changed(plain, covered) > 0.01);
        tap(R.id.noOverlayImageView);
        assertEquals(0, changed(plain, picture()), 0);
        savedAndPicked(R.id.moreOverlayView, R.id.noOverlayImageView, R.id.recyclerViewOverlay, covered, offered);
    }

    @Test
    public void frameFromMoreIsTheBackgroundUntilNoneAndOnceSavedIsPickedFromThePanel() {
        menu(FRAME);
        Bitmap plain = picture();
        int offered = more(R.id.moreBgView);
        choose(NO);
        assertEquals(0, listed(R.id.recyclerViewBG));
        Bitmap framed = picture();
        // More than half of the pixels change, since the frame takes over the background.
        assertTrue(changed(plain, framed) > 0.5);
        tap(R.id.noBgImageView);
        // None hides the frame view.
        assertEquals(View.GONE, editor.findViewById(R.id.imgViewFrame).getVisibility());
        savedAndPicked(R.id.moreBgView, R.id.noBgImageView, R.id.recyclerViewBG, framed, offered);
    }

    @Test
    public void photoBorderFromMoreIsBlendedIntoThePhotoUntilNoneAndOnceSavedIsPickedFromThePanel() {
        menu(PHOTO_BORDER);
        Bitmap plain = picture();
        int offered = more(R.id.morePhotoBorderView);
        choose(NO);
        assertEquals(0, listed(R.id.recyclerViewPhotoBorder));
        Bitmap bordered = picture();
        // At least 10% of the pixels change.
        assertTrue(changed(plain, bordered) > 0.1);
        tap(R.id.noPhotoBorderImageView);
        assertEquals(0, changed(plain, picture()), 0);
        savedAndPicked(R.id.morePhotoBorderView, R.id.noPhotoBorderImageView, R.id.recyclerViewPhotoBorder, bordered, offered);
    }

    @Test
    public void bgBorderFromMoreIsBlendedIntoTheBackgroundUntilNoneAndOnceSavedIsPickedFromThePanel() {
        menu(BG_BORDER);
        Bitmap plain = picture();
        int offered = more(R.id.moreBgBorderView);
        choose(NO);
        assertEquals(0, listed(R.id.recyclerViewBgBorder));
        Bitmap bordered = picture();
        // At least 10% of the pixels change.
        assertTrue(changed(plain, bordered) > 0.1);
        tap(R.id.noBgBorderImageView);
        assertEquals(0, changed(plain, picture()), 0);
        savedAndPicked(R.id.moreBgBorderView, R.id.noBgBorderImageView, R.id.recyclerViewBgBorder, bordered, offered);
    }

    @Test
    public void textInADownloadedFontGoesOnThePictureAndEmptyTextIsRefused() {
        menu(TEXT);
        Bitmap plain = picture();
        // Done with no text refuses and shows the add-text toast.
        tap(R.id.btn_done);
        assertEquals(editor.getString(R.string.pl_s_add_text), ShadowToast.getTextOfLatestToast());
        tap(R.id.buttonGetData);
        File typefaces = new File(editor.getFilesDir(), "typefaces");
        // Waits until a dialog has been shown and then dismissed, which ends the download.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        String[] downloaded = typefaces.list();
        Arrays.sort(downloaded);
        assertEquals(Arrays.asList("DejaVuSansMono-Bold.ttf", "DejaVuSerif-Italic.ttf"), Arrays.asList(downloaded));
        // Two rows more than the 1 + 3 listed with no download (see the closed-panel test), one
        // per file downloaded.
        assertEquals(1 + 3 + 2, listed(R.id.recyclerViewFont));
        TextView text = editor.findViewById(R.id.addTxtEditText);
        text.setText("Hello");
        RecyclerView fonts = editor.findViewById(R.id.recyclerViewFont);
        View font = fonts.findViewHolderForAdapterPosition(4).itemView;
        // A zero-length drag used as a tap on row 4.
        drag(font, 0.5f, 0.5f, 0.5f, 0.5f);
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        tap(R.id.btn_done);
        assertNull(fragment());
        // Done closes the text fragment and the text changes at least 0.2% of the pixels.
        assertTrue(changed(plain, picture()) > 0.002);
    }

    // Fonts downloaded before stay when the server is gone as the list asks for one more.
    @Test
    public void fontsDownloadedBeforeStayWhenTheServerIsGone() throws Exception {
        File typefaces = StorageUtil.getTypefacesDir(editor);
        // The first sync, with two fonts, leaves them in the typefaces directory.
        sync(typefaces, "DejaVuSerif-Italic.ttf", "DejaVuSansMono-Bold.ttf");
        // Starting and at once stopping the stub server leaves a port with nothing listening on
        // it.
        int port = StubServer.start();
        StubServer.stop();
        // The HTTP proxy is pointed at that dead port, so the next download fails to connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        sync(typefaces, "DejaVuSerif-Italic.ttf", "DejaVuSansMono-Bold.ttf", "DejaVuSans.ttf");
        // The third font is dropped; the two files and two list entries from before remain.
        assertEquals(2, typefaces.list().length);
        assertEquals(2, AdState.fontList.getFonts().size());
    }

    // A font whose download is cut short (the server closes mid-file) leaves no part of it on disk or in the list.
    @Test
    public void aFontCutShortLeavesNothingBehind() throws Exception {
        File typefaces = StorageUtil.getTypefacesDir(editor);
        // Port 0 picks a free port; the socket listens only on loopback, with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    // Promises 1000 bytes but sends four and closes, so the download ends short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // Points the HTTP proxy port at this socket.
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            sync(typefaces, "DejaVuSerif-Italic.ttf");
        }
        // The partial file is not left on disk and the font is not listed.
        assertEquals(0, typefaces.list().length);
        assertEquals(0, AdState.fontList.getFonts().size());
    }

    // What the font screen's task does once the server has listed these fonts.
    private static void sync(File typefaces, String... names) {
        // A fresh list, so no fonts from an earlier test are carried over.
        AdState.fontList = new FontListModel();
        AdState.fontList.setFonts(new ArrayList<>(Arrays.asList(names)));
        // The tests assert right after this call, so the sync has finished when it returns.
        FileDownloader.syncFiles(typefaces);
    }

    @Test
    public void theTextPanelClosedLeavesNoFontPageBehindAndOpensAgainWithItsFonts() {
        menu(TEXT);
        // Four rows when nothing has been downloaded.
        assertEquals(1 + 3, listed(R.id.recyclerViewFont));
        back();
        assertNull(fragment());
        // No FontListFragment is left in the fragment manager once the panel is closed.
        assertTrue(editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FontListFragment));
        menu(TEXT);
        // Opening again lists the same four rows, with no duplicates.
        assertEquals(1 + 3, listed(R.id.recyclerViewFont));
    }

    @Test
    public void promoOpensBeforeThePanelAndThePanelOpensWhenItComesBackWithItsRequestCode() {
        // Building the start screen loads a full-screen ad into AdState.fullScreenAd; the wait
        // below holds until it is set.
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> AdState.fullScreenAd != null);
        // Set so that this More tap is the one that shows the promo.
        AdManager.panelAdCounter = 2;
        menu(STICKER);
        tap(R.id.moreStickerView);
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult promo = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FullScreenAdActivity.class.getName(), promo.intent.getComponent().getClassName());
        // The promo is started for a result with request code 500, and the panel is not opened
        // yet.
        assertEquals(500, promo.requestCode);
        assertNull(fragment());
        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, promo.intent).setup().get();
        ad.findViewById(R.id.btnClose).performClick();
        // Closing the promo and passing its result code back is what makes the editor open the
        // sticker panel.
        shadowOf(editor).receiveResult(promo.intent, shadowOf(ad).getResultCode(), null);
        settle(300);
        assertTrue(fragment() instanceof StickerFragment);
    }

    // The first item of a new More taken with Yes: listed in the panel, picked there after None it shows as before;
    // left out of the next More.
    private void savedAndPicked(int moreId, int noneId, int listId, Bitmap shown, int offered) {
        // The grid must offer the same number as when the test first opened it.
        assertEquals(offered, more(moreId));
        choose(YES);
        assertEquals(1, listed(listId));
        tap(noneId);
        tap(firstItem(listId));
        // Picking the saved item after None gives the earlier picture again, allowing 0.1% of
        // pixels.
        assertEquals(0, changed(shown, picture()), 0.001);
        assertEquals(offered - 1, more(moreId));
    }

    // A finger drawn across the middle of the paint view; how much of the picture it changed.
    private double stroke(Bitmap plain) {
        // A horizontal drag at mid-height, from 20% to 90% of the paint view's width.
        drag(editor.findViewById(R.id.paintView), 0.2f, 0.5f, 0.9f, 0.5f);
        return changed(plain, picture());
    }

    private void menu(int position) {
        RecyclerView menu = editor.findViewById(R.id.recyclerViewBottom);
        menu.scrollToPosition(position);
        settle(100);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits 500 ms, less than EditorMenuTest's 1000 ms, since none of these panels blurs.
        settle(500);
    }

    // Taps More and waits for the grid of what the server offers; the number of items in its (first) grid.
    private int more(int id) {
        tap(id);
        // Waits for both the fragment and its grid; the extra settle lets the rows bind before
        // counting.
        waitFor(() -> fragment() != null && editor.findViewById(R.id.stickerRecyclerview) != null);
        settle(500);
        return listed(R.id.stickerRecyclerview);
    }

    // The grid's first item, answered with the dialog's button; waits until it is applied (the grid closes).
    private void choose(int button) {
        // The first grid item is tapped; its dialog is then answered with the given button.
        tap(((RecyclerView) editor.findViewById(R.id.stickerRecyclerview)).findViewHolderForAdapterPosition(0).itemView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The fragment closing marks that the item has been applied.
        waitFor(() -> fragment() == null);
        settle(300);
    }

    // Back: the sticker just put on is let go, the menu comes back.
    private void back() {
        editor.onBackPressed();
        settle(300);
    }

    private void tap(int id) {
        tap(editor.findViewById(id));
    }

    private void tap(View view) {
        // Clicks the view directly, then lets posted work run for 300 ms.
        view.performClick();
        settle(300);
    }

    private View firstItem(int listId) {
        // Returns the row's inner image view, which receives the click.
        return ((RecyclerView) editor.findViewById(listId)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
    }

    private int listed(int id) {
        RecyclerView list = editor.findViewById(id);
        // A list whose adapter is not set yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private Fragment fragment() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment);
    }

    // What Save writes: the photo's layers and stickers.
    private Bitmap picture() {
        // Renders the layers and stickers as one bitmap, which the tests compare before and after
        // each step.
        return ((StickerView) editor.findViewById(R.id.stickerView)).createBitmap();
    }

    // Share of the pictures' pixels (same size) that differ clearly in some channel.
    private static double changed(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        // Every second pixel in each direction is sampled; all counts the samples.
        int count = 0, all = 0;
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2, all++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A pixel counts as changed when any channel differs by more than 24 of 255; alpha
                // is ignored.
                if (Math.abs(Color.red(p) - Color.red(q)) > 24 || Math.abs(Color.green(p) - Color.green(q)) > 24
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 24) {
                    count++;
                }
            }
        }
        // A result of 0.01 means 1% of the sampled pixels changed.
        return count / (double) all;
    }
}
