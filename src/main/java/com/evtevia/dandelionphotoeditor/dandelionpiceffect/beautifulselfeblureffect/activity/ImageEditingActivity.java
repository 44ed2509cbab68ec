/*
 * Runs a one-screen photo editor. The chosen bitmap is fitted to the screen, blurred and shown in
 * a touchable image view, with background frame, overlay, paint, border and sticker layers stacked
 * around it in the layout. A horizontal bottom menu sends each of its seventeen entries to one of
 * three things: a panel strip, a fragment added into one container, or a save, share or wallpaper
 * action. Downloadable catalogues are fetched with Retrofit, parsed with Gson into AdState fields,
 * and opened through fragments gated by rotating AdManager ad counters. Most edits rebuild the
 * main image from sourceBitmap, so blurProgress, imageAlpha, the border alphas and the active
 * flags form shared state that every rebuild reads.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FrameAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FrameAdapter2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FrameAdapter3;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FrameThumbAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.PaintAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.PhotoThumbAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.ShapeAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.AdjustmentFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.BgBorderFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.EffectState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.FrameGridFragment2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.ShapeFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.StickerFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.StickerGridFragment2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.StickerGridFragment3;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.StickerTabsFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.TextStickerFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.BgBorderSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.PaintSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ZoomTouchListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BgBorderDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.FrameDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.OverlayDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PaintDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoBorderDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.StickerDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.DefaultFrames;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BlurHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PagerHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PermissionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.DeleteIconEvent;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.DrawableSticker;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.FlipIconEvent;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.OpacityIconEvent;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.ScaleIconEvent;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.Sticker;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.StickerIcon;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker.StickerView;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.ScreenUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CustomImageView;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.PaintView;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Implements the callbacks of the adjustment, shape and effect fragments, so those fragments
 * report completion here. Each completion handler rebuilds the displayed image from sourceBitmap
 * and removes the fragment that reported. Also handles clicks for every More, No and eraser button
 * through onClick.
 */
public class ImageEditingActivity extends BaseActivity implements View.OnClickListener, AdjustmentFragment.OnEffectFragmentListener, ShapeFragment.OnShapeSelectedListener,
        EffectState.EffectStateListener, PagerHelper.PagerListener {
    /**
     * Static handle to the live activity, set near the top of onCreate. The lambdas, toasts and ad
     * callbacks below use it as their Context. Nothing in this class clears it, so after finish it
     * still refers to the last instance created.
     */
    public static ImageEditingActivity instance;
    /**
     * Screen-fitted copy of the chosen photo, made in loadSourceImage. Every rebuild starts by
     * blurring this bitmap, so it must be set before any editing callback or picker runs.
     */
    public static Bitmap sourceBitmap;
    /**
     * The unscaled photo passed to loadSourceImage. Reset reloads from it, and the blur paths show
     * it in the frame view when BlurHelper throws.
     */
    public static Bitmap fallbackBitmap;
    /**
     * Blur amount handed to BitmapHolder.blur on every rebuild. loadSourceImage, onShapeReset and
     * Reset restore 150, the shape blur bar stores a released 0 as 1, and showBlurPanel sets it to
     * 1.
     */
    public static int blurProgress = 150;
    /**
     * When true, each rebuild passes the blurred photo and secondLayerBitmap through
     * BitmapHolder.mergeLayer. It also keeps the shape blur row hidden whenever panels close, and
     * onStickerSelected respects the same rule.
     */
    public static boolean hasSecondLayer;
    /**
     * Layer merged over the blurred photo while hasSecondLayer is true. onShapeConfirmed does
     * nothing at all while this is null.
     */
    public static Bitmap secondLayerBitmap;
    /**
     * Routes the shared opacity bar to the blur radius. Only showBlurPanel sets it, and
     * resetOpacityTarget clears it. onBackPressed also checks it to close the blur panel's opacity
     * row and restore the opacity icon.
     */
    public static boolean blurModeActive;
    /**
     * Eraser size bar. onCreate sets its progress to 25 and clears its change listener.
     */
    public static VerticalSeekBar eraseSeekBar;
    /**
     * Label resources for the bottom menu, indexed by adapter position. The order must match
     * menuIcons and the case numbers in onMenuItemSelected. For example, position 7 shows
     * txt_frame and runs case 7, showBgPanel, so reordering one without the other mislabels
     * actions.
     */
    private final int[] menuLabels = {
            R.string.txt_change,
            R.string.txt_reset,
            R.string.txt_adjust,
            R.string.txt_effect,
            R.string.txt_shape,
            R.string.txt_paint,
            R.string.txt_overlay,
            R.string.txt_frame,
            R.string.txt_photo_border,
            R.string.txt_bg_border,
            R.string.txt_sticker,
            R.string.txt_text,
            R.string.txt_blur,
            R.string.save,
            R.string.share,
            R.string.txt_set_wall,
            R.string.txt_album
    };
    /**
     * Icons in the same order as menuLabels; both arrays hold seventeen entries. BottomMenuAdapter
     * takes its item count from this array, so a new menu entry needs an icon here, a label in
     * menuLabels and a case in onMenuItemSelected.
     */
    private final int[] menuIcons = {
            R.drawable.ic_action_change,
            R.drawable.ic_action_reset,
            R.drawable.ic_action_adjust,
            R.drawable.ic_action_effect,
            R.drawable.ic_action_shape_white,
            R.drawable.ic_action_paint2,
            R.drawable.ic_action_overlay,
            R.drawable.ic_action_bg,
            R.drawable.ic_action_pic_border,
            R.drawable.ic_action_bg_border,
            R.drawable.ic_action_sticker,
            R.drawable.ic_action_text,
            R.drawable.ic_action_blur2,
            R.drawable.ic_action_save,
            R.drawable.ic_action_share,
            R.drawable.ic_action_wall_up,
            R.drawable.ic_action_album
    };
    /**
     * Lets the CGE native library fetch images by name from this app's assets; registered at the
     * end of onCreate. A name that is not an asset path gives null.
     */
    private final CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = ImageEditingActivity.this.getAssets();
            InputStream is;
            // A missing asset makes AssetManager.open throw IOException, which is turned into a
            // null result instead of propagating.
            try {
                is = am.open(name);
            } catch (IOException e) {
                return null;
            }
            // Try-with-resources on the already opened stream closes it after decoding. A close
            // failure also returns null, and BitmapFactory.decodeStream itself returns null for
            // data it cannot decode.
            try (is) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }
        }

        // Recycles the bitmap as soon as loading is reported finished. After this call, nothing
        // may draw or reuse the Bitmap that loadImage returned.
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };
    private final int maxPenProgress = 10;
    /**
     * showSaveAd shows an interstitial when AdManager.saveAdCounter equals this value, then wraps
     * the counter after it. With counter values 0 to 4 that is one ad in every five saves made
     * while online.
     */
    private final int saveAdFrequency = 4;
    /**
     * Pen size drops by this much per step of the pen size bar. With step 1 and bar max 6, sizes
     * run from 13 down to 8.
     */
    private final int penSizeStep = 1;
    /**
     * Kept as a field because BottomMenuAdapter reads its first and last visible positions to
     * scroll the menu after a tap.
     */
    private LinearLayoutManager bottomLayoutManager;
    /**
     * Catalogue fragments built by the show*List methods after a download. Each is added into
     * R.id.source_fragment. It is removed either by its own select listener or by onBackPressed.
     */
    private StickerFragment stickerFragment;
    private StickerTabsFragment overlayFragment;
    private FrameGridFragment2 photoBorderFragment;
    private BgBorderFragment bgBorderFragment;
    private TextStickerFragment textFragment;
    private StickerGridFragment3 frameFragment;
    private StickerGridFragment2 paintFragment;
    /**
     * One in-flight flag per downloadable catalogue; a More tap is ignored while its flag is set.
     * A flag is cleared on a failed or empty download, or when the select listener or Back removes
     * that catalogue's fragment. A successful download leaves it set while the fragment is open.
     */
    private boolean frameLoading;
    private boolean paintLoading;
    private boolean stickerLoading;
    private boolean overlayLoading;
    private boolean photoBorderLoading;
    private boolean bgBorderLoading;
    /**
     * Lock against overlapping saves. It is cleared in onStart, on synchronous save errors, in the
     * share and wallpaper branches of onSaveFinished, and 2000 ms after PhotoSaveActivity is
     * started.
     */
    private boolean saving;
    /**
     * Absolute path of the file being written. saveImage sets it before calling
     * BitmapHolder.saveBitmap, and onSaveFinished and openPhotoSaveActivity read it afterwards.
     * onCreate resets it to null.
     */
    private String savedPath = "";
    /**
     * Selection callbacks built in onCreate. Each is handed both to the catalogue fragment and to
     * the matching strip adapter, so a pick from either source runs the same code.
     */
    private FrameSelectListener overlaySelectListener;
    private PaintSelectionListener paintSelectionListener;
    private StickerSelectListener stickerSelectListener;
    private FrameSelectionListener photoBorderSelectListener;
    private BgBorderSelectListener bgBorderSelectListener;
    private StickerListener frameSelectListener;
    private TextStickerFragment.TextSubmitListener textSubmitListener;
    /**
     * Measured once in onCreate. loadSourceImage fits the photo to these, and the wallpaper branch
     * passes them to suggestDesiredDimensions.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Rebuilt in every onStart and shown by showSaveAd on the save where the counter reaches
     * saveAdFrequency.
     */
    private InterstitialAd facebookInterstitial;
    /**
     * Tool fragments created afresh on each menu tap. Their completion callbacks and onBackPressed
     * check isVisible before committing a remove.
     */
    private ShapeFragment shapeFragment;
    private AdjustmentFragment adjustmentFragment;
    private EffectState effectFragment;
    /**
     * Options for the initial background frame load: placeholder images while loading and for an
     * empty URI or a failure, memory and disk caching, EXIF-aware orientation, and ARGB_8888
     * decoding.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Last overlay loaded. The opacity bar redraws it at the new alpha while overlayActive is set.
     */
    private Bitmap overlayBitmap;
    /**
     * Border drawn over bgBitmap in the frame view at bgBorderAlpha.
     */
    private Bitmap bgBorderBitmap;
    /**
     * Border blended over the blurred photo at photoBorderAlpha in every rebuild that finds
     * photoBorderActive set.
     */
    private Bitmap photoBorderBitmap;
    /**
     * Background shown in frameImageView. It is set by the default frame load, frame picks and
     * resetEditor, and becomes null after the No Background button. While it is null,
     * background-border picks refuse with a toast and opacity changes skip the background blend.
     */
    private Bitmap bgBitmap;
    /**
     * Set only by loadSourceImage. Menu entries 1 to 15 refuse with a toast until it is true.
     */
    private boolean hasImage;
    /**
     * frameActive, overlayActive and blendActive choose which layer the shared opacity bar
     * adjusts. resetOpacityTarget clears them together with blurModeActive, and the picker that
     * ran then sets its own flag.
     */
    private boolean frameActive;
    private boolean overlayActive;
    private boolean blendActive;
    /**
     * Set when a paint brush is chosen and cleared by the No Paint button. The eraser button
     * refuses while it is false.
     */
    private boolean paintEnabled;
    /**
     * Both border pickers set one of these two flags and clear the other, so after any border pick
     * at most one is true. blendActive relies on them to know which border the bar adjusts.
     */
    private boolean photoBorderActive;
    private boolean bgBorderActive;
    /**
     * Panel rows shown by the show*Panel methods and hidden by hideAllPanels and onBackPressed.
     * Their visibility is also what Back inspects to decide what to close.
     */
    private LinearLayout eraseLayout;
    private LinearLayout overlayLayout;
    private LinearLayout paintLayout;
    private PaintView paintView;
    private LinearLayout photoBorderLayout;
    private LinearLayout bgBorderLayout;
    private LinearLayout bgLayout;
    private LinearLayout stickerLayout;
    private LinearLayout opacityLayout;
    private LinearLayout shapeSeekLayout;
    /**
     * Main image alpha bar, inverted: alpha = 255 - progress.
     */
    private SeekBar imgOpacitySeekBar;
    /**
     * Bar whose value, on release, becomes blurProgress (0 is stored as 1) and triggers a rebuild.
     */
    private SeekBar shapeBlurSeekBar;
    /**
     * Holds the sticker colour and opacity bars. onStickerColorEdit shows it; other sticker
     * actions and clearStickerSelection hide it.
     */
    private LinearLayout seekBarsLayout;
    /**
     * Holds the added stickers. saveImage saves whatever its createBitmap returns.
     */
    private StickerView stickerView;
    private RecyclerView bottomRecycler;
    private RecyclerView overlayRecycler;
    private RecyclerView paintRecycler;
    private RecyclerView bgRecycler;
    private RecyclerView stickerRecycler;
    private RecyclerView photoBorderRecycler;
    private RecyclerView bgBorderRecycler;
    private ProgressBar progressBar;
    private LinearLayout penSizeLayout;
    private LinearLayout penOpacityLayout;
    private ImageView frameImageView;
    private ImageView overlayImageView;
    private CustomImageView mainImageView;
    private ImageView opacityImageView;
    private TextView blurTextView;
    /**
     * Shared bar whose released value goes to the target chosen by the active flags. Its max is
     * 255 for layer alphas and 25 for the blur radius.
     */
    private VerticalSeekBar opacitySeekBar;
    private RelativeLayout snackBarLayout;
    private RelativeLayout noImageLayout;
    /**
     * Brush images for the current paint choice. The list is cleared on each paint selection and
     * passed whole to PaintView after every addition.
     */
    private ArrayList<Bitmap> brushBitmaps = new ArrayList<>();
    /**
     * Alphas run from 0 to 255. Both borders start fully opaque and each new pick of that border
     * type resets its alpha to 255.
     */
    private int photoBorderAlpha = 255;
    private int bgBorderAlpha = 255;
    /**
     * Main image alpha 110 of 255 is about 43 percent, and the overlay's 191 is about 75 percent.
     * blurRadius 16 is the blur panel's starting radius on a bar whose max is 25.
     */
    private int imageAlpha = 110;
    private int overlayAlpha = 191;
    private int blurRadius = 16;
    /**
     * Row holding the image opacity bar. It is shown together with the bottom menu and hidden
     * while a panel strip is open.
     */
    private LinearLayout imageSeekLayout;

    @Override
    public void onSaveFinished(boolean isShare, boolean isWallpaper) {

        if (isShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            String shareBody = getResources().getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with "
                            + "'" + shareBody + "'" + " at" + "\nhttps://play.google.com/store/apps/details?id="
                            + getPackageName() + "\nThis Photo Frame has been shared with you..\n");
            Uri photoURI;
            // From API 24, handing a file URI to another app throws FileUriExposedException. A
            // FileProvider content URI with authority packageName + ".provider" is used instead,
            // and the read-grant flag lets the receiving app open it.
            if (Build.VERSION.SDK_INT >= 24) {
                photoURI = FileProvider.getUriForFile(this,
                        (getPackageName() + ".provider"), new File(savedPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoURI = Uri.fromFile(new File(savedPath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            // Cleared before the chooser opens, so a new save can start while the chooser is still
            // showing.
            saving = false;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                startActivity(Intent.createChooser(intent,
                        "Share Via"));
            });

        } else if (isWallpaper) {
            // WallpaperManager.setBitmap throws IOException when it fails. The catch clears the
            // lock, hides progress and toasts, all on the UI thread. The image is decoded again
            // from savedPath rather than reused from memory.
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);
                WallpaperManager wallpaperManager =
                        WallpaperManager.getInstance(getApplicationContext());
                Bitmap wallpaperImage = BitmapHolder.decodeFile(savedPath);
                wallpaperManager.setBitmap(wallpaperImage);
                // Passes the screen size measured in onCreate as the desired wallpaper size.
                wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                saving = false;
                runOnUiThread(() -> {
                    Toast
                            .makeText(
                                    getApplicationContext(),
                                    getResources().getString(R.string.set_wall_msg),
                                    Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                });
            } catch (IOException e) {
                saving = false;
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                        "Sorry! An error occurred.",
                        Toast.LENGTH_SHORT).show());
            }
        } else {
            // Plain save: saving stays true here. openPhotoSaveActivity, reached through
            // showSaveAd, releases it later.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                showSaveAd();
            });
        }
    }

    @Override
    public void onEffectDone() {
        progressBar.setVisibility(View.VISIBLE);
        Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress);
        if (photoBorderActive) {
            source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
        } else if (bgBorderActive) {
            if (bgBitmap != null) {
                frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgBorderAlpha));
            }
        }
        Bitmap finalBitmap = source;
        if (hasSecondLayer) {
            finalBitmap = BitmapHolder.mergeLayer(finalBitmap, secondLayerBitmap);
        }
        mainImageView.setImageBitmap(finalBitmap);
        setImageOpacity(mainImageView, imageAlpha);
        // Removes the effect fragment only while it is still showing, so the callback never
        // commits a remove for a fragment Back already took away.
        if (effectFragment != null && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets an ImageView's drawable alpha, 0 to 255. Below API 16 only the deprecated setAlpha(int)
     * exists; later releases use setImageAlpha. Every rebuild calls this after setImageBitmap so
     * the new bitmap shows at imageAlpha.
     */
    private void setImageOpacity(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT < 16) {
            //noinspection deprecation
            imageView.setAlpha(alpha);
        } else {
            imageView.setImageAlpha(alpha);
        }
    }

    @Override
    public void onShapeConfirmed() {
        if (secondLayerBitmap != null) {
            final Bitmap bitmap = BitmapHolder.blur(sourceBitmap, blurProgress);
            Bitmap source;
            if (hasSecondLayer) {
                source = BitmapHolder.mergeLayer(bitmap, secondLayerBitmap);
            } else {
                source = bitmap;
            }
            if (photoBorderActive) {
                source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
            } else if (bgBorderActive) {
                if (bgBitmap != null) {
                    frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgBorderAlpha));
                }
            }
            mainImageView.setImageBitmap(source);
            setImageOpacity(mainImageView, imageAlpha);
            if (shapeFragment != null && shapeFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
            }
            shapeSeekLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShapeReset() {
        shapeSeekLayout.setVisibility(View.VISIBLE);
        hasSecondLayer = false;
        opacityLayout.setVisibility(View.GONE);
        imageAlpha = 110;
        imgOpacitySeekBar.setProgress(imageAlpha);
        blurProgress = 150;
        shapeBlurSeekBar.setProgress(blurProgress);
        Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress);
        mainImageView.setImageBitmap(source);
        setImageOpacity(mainImageView, imageAlpha);
        ShapeAdapter.selectedView = null;
    }

    @Override
    public void onAdjustDone() {
        Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress);
        if (photoBorderActive) {
            source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
        } else if (bgBorderActive) {
            if (bgBitmap != null) {
                frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgBorderAlpha));
            }
        }
        if (hasSecondLayer) {
            source = BitmapHolder.mergeLayer(source,
                    secondLayerBitmap);
        }
        mainImageView.setImageBitmap(source);
        setImageOpacity(mainImageView, imageAlpha);
        if (adjustmentFragment != null && adjustmentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(adjustmentFragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Assigned before the lambdas below are built, since those lambdas and the ad callbacks
        // use instance as their Context.
        instance = ImageEditingActivity.this;
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        overlayImageView = findViewById(R.id.imgViewOverlay);
        overlayImageView.setVisibility(View.GONE);
        findViewById(R.id.eraserImageView).setOnClickListener(this);
        noImageLayout = findViewById(R.id.relNoImage);
        noImageLayout.setVisibility(View.GONE);
        // Tapping the empty-state prompt starts the same image-choosing flow as menu entry 0.
        noImageLayout.setOnClickListener(view -> chooseImage());
        stickerView = findViewById(R.id.stickerView);
        bottomRecycler = findViewById(R.id.recyclerViewBottom);
        overlayRecycler = findViewById(R.id.recyclerViewOverlay);
        paintRecycler = findViewById(R.id.recyclerViewPaint);
        penSizeLayout = findViewById(R.id.layoutPenSize);
        penOpacityLayout = findViewById(R.id.layoutPenOpacity);
        frameImageView = findViewById(R.id.imgViewFrame);
        mainImageView = findViewById(R.id.myTouchView1);
        opacityImageView = findViewById(R.id.img_opacity);
        blurTextView = findViewById(R.id.txt_blur);
        snackBarLayout = findViewById(R.id.relSnackBar);
        opacitySeekBar = findViewById(R.id.image_effect_Opacity);
        // Shows the first default frame as the starting background. bgBitmap is only set when this
        // asynchronous load completes, so a background-border pick made before then sees null and
        // refuses.
        ImageLoader.getInstance().displayImage(DefaultFrames.frameUrls.get(0), frameImageView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    bgBitmap = loadedImage;
                } catch (Exception ex) {

                }
            }
        }, null);
        // Loads the sticker image synchronously with loadImageSync, pads it and adds it to the
        // sticker view. A load failure or OutOfMemoryError leaves bitmap null and adds nothing,
        // but the fragment is still removed.
        stickerSelectListener = imageURL -> {
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.getInstance().loadImageSync(imageURL);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Pad the sticker so the corner icons do not cover the image
                Bitmap padded = Bitmap.createBitmap(bitmap.getWidth() + 100, bitmap.getHeight() + 200,
                        bitmap.getConfig());
                // The image is drawn at (50, 100) on a canvas 100 wider and 200 taller. For
                // example, a 400 x 300 image becomes 500 x 500, with 50 px margins at the sides
                // and 100 px above and below.
                new Canvas(padded).drawBitmap(bitmap, 50f, 100f, null);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), padded);
                DrawableSticker sticker = new DrawableSticker(drawable);
                stickerView.addSticker(sticker);
                stickerLayout.setVisibility(View.GONE);
            }
            // stickerLoading is only cleared when the pick came with the fragment showing. Picks
            // from the local sticker strip leave it unchanged.
            if (stickerFragment != null && stickerFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
                stickerLoading = false;
            }
        };
        // Turns the submitted EditText into a sticker. It hides the cursor and composing text,
        // renders the field, pads the render and adds it, then restores the field and removes the
        // text fragment. A null EditText only shows a generic error toast.
        textSubmitListener = editText -> {
            if (editText != null) {
                editText.clearComposingText();
                editText.setCursorVisible(false);
                editText.setDrawingCacheEnabled(true);
                editText.buildDrawingCache();
                Bitmap bitmap;
                try {
                    // renderViewToBitmap throws when the view has no measured size, because
                    // Bitmap.createBitmap rejects a zero width or height. The drawing cache built
                    // just above is the fallback in that case.
                    bitmap = BitmapHolder.cropTransparent(renderViewToBitmap(editText));
                } catch (Exception e) {
                    bitmap = editText.getDrawingCache();
                    e.printStackTrace();
                }
                // Adds 50 px above and below: a 600 x 120 render becomes 600 x 220, drawn at y =
                // 50.
                Bitmap padded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 100,
                        bitmap.getConfig());
                new Canvas(padded).drawBitmap(bitmap, 0f, 50f, null);
                DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), padded));
                stickerView.addSticker(sticker);
                // Undoes the capture setup afterwards: drops the cache, shows the cursor again and
                // clears any shader on the text paint.
                editText.destroyDrawingCache();
                editText.setDrawingCacheEnabled(false);
                editText.setCursorVisible(true);
                editText.getPaint().setShader(null);
                if (textFragment != null && textFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
                }
                // Deletes the app's temporary directory after every text sticker.
                BitmapHolder.deleteFolder(StorageUtil.getTempDirectory(AppController.getInstance()
                        .getApplicationContext()));
            } else {
                Toast.makeText(instance, getResources().getString(R.string.generic_error_message),
                        Toast.LENGTH_SHORT).show();
            }
        };
        // Applies a picked overlay. It resets the shared bar to 191 of 255 and points the bar at
        // the overlay, then loads the image synchronously and shows it at that alpha. Finally it
        // closes the catalogue fragment.
        overlaySelectListener = (position, imageURL, invokePanel) -> {
            progressBar.setVisibility(View.VISIBLE);
            Bitmap bitmap = null;
            opacitySeekBar.setMax(255);
            overlayAlpha = 191;
            opacitySeekBar.setProgress(overlayAlpha);
            // Must run before overlayActive is set, because resetOpacityTarget clears every target
            // flag, this one included.
            resetOpacityTarget();
            overlayActive = true;
            try {
                bitmap = ImageLoader.getInstance().loadImageSync(imageURL);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                overlayBitmap = bitmap;
                opacityLayout.setVisibility(View.VISIBLE);
                setImageOpacity(overlayImageView, overlayAlpha);
                overlayImageView.setVisibility(View.VISIBLE);
                overlayImageView.setImageBitmap(overlayBitmap);
            }
            progressBar.setVisibility(View.GONE);
            if (overlayFragment != null && overlayFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
                overlayLoading = false;
            }
            // When invokePanel is true, the overlay strip reopens scrolled to position, so the
            // picked item is in view.
            if (invokePanel) {
                showOverlayPanel(position);
            }
        };
        // Switches PaintView to painting with the chosen brushes. It clears the previous list,
        // adds each non-null brush, and skips null ones. It then shows the pen size and opacity
        // rows and hides the eraser row.
        paintSelectionListener = (position, brushImages, invokePanel) -> {
            paintView.mode = PaintView.Mode.PAINT;
            paintEnabled = true;
            brushBitmaps.clear();
            for (int i = 0; i < brushImages.size(); i++) {
                Bitmap bitmap = brushImages.get(i);
                if (bitmap != null) {
                    // Each addition hands the whole list to PaintView, so three brushes mean three
                    // setBitmap calls, the last one carrying all three.
                    addBrushBitmap(bitmap);
                }
            }
            if (paintFragment != null && paintFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
                paintLoading = false;
            }
            if (invokePanel) {
                showPaintPanel(position);
            }
            // Must follow showPaintPanel, which hides both pen rows. If the order were reversed,
            // the rows would disappear right after a pick.
            penSizeLayout.setVisibility(View.VISIBLE);
            penOpacityLayout.setVisibility(View.VISIBLE);
            eraseLayout.setVisibility(View.GONE);
        };
        // Sets a picked frame as the background. The bar goes to its full 255, the frame view
        // becomes visible and fully opaque, and frameActive sends later bar changes to its View
        // alpha. A failed load keeps the old background but still resets the bar.
        frameSelectListener = (position, imageURL, invokeShowPanel) -> {
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.getInstance().loadImageSync(imageURL);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            opacitySeekBar.setMax(255);
            opacitySeekBar.setProgress(opacitySeekBar.getMax());
            resetOpacityTarget();
            if (bitmap != null) {
                bgBitmap = bitmap;
                frameActive = true;
                opacityLayout.setVisibility(View.VISIBLE);
                frameImageView.setVisibility(View.VISIBLE);
                frameImageView.setAlpha(1f);
                frameImageView.setImageBitmap(bgBitmap);
            }
            if (frameFragment != null && frameFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
                frameLoading = false;
            }
            if (invokeShowPanel) {
                showBgPanel(position);
            }
        };
        // Blends a picked border over the photo. It blurs the source, merges the second layer, and
        // blends the border at photoBorderAlpha. It then marks the photo border active and the
        // background border inactive, and sets the bar to 255.
        photoBorderSelectListener = (position, imageURL, invokePanel) -> {
            Bitmap borderBitmap = null;
            try {
                borderBitmap = ImageLoader.getInstance().loadImageSync(imageURL);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            resetOpacityTarget();
            if (borderBitmap != null) {
                Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress);
                photoBorderBitmap = borderBitmap;
                if (hasSecondLayer) {
                    source = BitmapHolder.mergeLayer(source, secondLayerBitmap);
                }
                source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
                mainImageView.setImageBitmap(source);
                setImageOpacity(mainImageView, imageAlpha);
                blendActive = true;
                photoBorderActive = true;
                bgBorderActive = false;
                opacityLayout.setVisibility(View.VISIBLE);
                opacitySeekBar.setMax(255);
                photoBorderAlpha = 255;
                opacitySeekBar.setProgress(opacitySeekBar.getMax());
            }
            if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
                photoBorderLoading = false;
            }
            if (invokePanel) {
                showPhotoBorderPanel(position);
            }
        };
        // Draws a picked border over the current background in frameImageView. With no background
        // it toasts and returns early. That early return also skips removing the fragment,
        // clearing bgBorderLoading and reopening the strip.
        bgBorderSelectListener = (position, imageURL, invokePanel) -> {
            Bitmap borderBitmap = null;
            try {
                borderBitmap = ImageLoader.getInstance().loadImageSync(imageURL);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }
            resetOpacityTarget();
            if (borderBitmap != null) {
                if (bgBitmap == null) {
                    Toast.makeText(instance, "Pl's Select BG First", Toast.LENGTH_SHORT).show();
                    return;
                }
                bgBorderBitmap = borderBitmap;
                frameImageView.setVisibility(View.VISIBLE);
                frameImageView.setImageBitmap(blendBitmaps(bgBitmap, bgBorderBitmap, bgBorderAlpha));
                blendActive = true;
                photoBorderActive = false;
                bgBorderActive = true;
                opacityLayout.setVisibility(View.VISIBLE);
                opacitySeekBar.setMax(255);
                bgBorderAlpha = 255;
                opacitySeekBar.setProgress(opacitySeekBar.getMax());
            }
            if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
                bgBorderLoading = false;
            }
            if (invokePanel) {
                showBgBorderPanel(position);
            }
        };
        savedPath = null;
        overlayLayout = findViewById(R.id.layoutOverlay);
        eraseLayout = findViewById(R.id.layErase);
        paintLayout = findViewById(R.id.layout_paint);
        eraseSeekBar = findViewById(R.id.resize_EraseSeek);
        paintView = findViewById(R.id.paintView);
        // Starts with painting off; strokes are drawn only after a brush is chosen.
        paintView.mode = PaintView.Mode.FALSE;
        photoBorderLayout = findViewById(R.id.layout_photo_border);
        bgBorderLayout = findViewById(R.id.layout_bg_border);
        bgLayout = findViewById(R.id.layout_bg);
        stickerLayout = findViewById(R.id.layout_sticker);
        opacityLayout = findViewById(R.id.layOpacity);
        shapeSeekLayout = findViewById(R.id.seekShapeLayout);
        imgOpacitySeekBar = findViewById(R.id.seekImgOpacity);
        shapeBlurSeekBar = findViewById(R.id.seekShapeBlur);
        seekBarsLayout = findViewById(R.id.layoutSeekBars);
        setupStickerView();
        // Touch gestures on the main image go to ZoomTouchListener, which is also given the frame
        // view.
        mainImageView.setOnTouchListener(new ZoomTouchListener(true, true, true, frameImageView));
        // Every More, No and eraser button routes to onClick, which dispatches on the view id.
        findViewById(R.id.noBgImageView).setOnClickListener(this);
        findViewById(R.id.moreStickerImageView).setOnClickListener(this);
        findViewById(R.id.moreStickerTextView).setOnClickListener(this);
        findViewById(R.id.moreStickerView).setOnClickListener(this);
        findViewById(R.id.moreBgImageView).setOnClickListener(this);
        findViewById(R.id.moreBgTextView).setOnClickListener(this);
        findViewById(R.id.moreBgView).setOnClickListener(this);
        findViewById(R.id.morePaintImageView).setOnClickListener(this);
        findViewById(R.id.morePaintTextView).setOnClickListener(this);
        findViewById(R.id.morePaintView).setOnClickListener(this);
        findViewById(R.id.moreOverlayImageView).setOnClickListener(this);
        findViewById(R.id.moreOverlayTextView).setOnClickListener(this);
        findViewById(R.id.moreOverlayView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderImageView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderTextView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderImageView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderTextView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderView).setOnClickListener(this);
        findViewById(R.id.noPaintImageView).setOnClickListener(this);
        findViewById(R.id.noPhotoBorderImageView).setOnClickListener(this);
        findViewById(R.id.noBgBorderImageView).setOnClickListener(this);
        findViewById(R.id.noOverlayImageView).setOnClickListener(this);
        imgOpacitySeekBar.setMax(255);
        imgOpacitySeekBar.setProgress(imageAlpha);
        imgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted mapping: progress 0 gives alpha 255, progress 255 gives 0, and progress
                // 110 gives 145. Programmatic setProgress calls elsewhere run this as well when
                // they change the value.
                imageAlpha = seekBar.getMax() - seekBar.getProgress();
                setImageOpacity(mainImageView, imageAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shapeBlurSeekBar.setMax(255);
        shapeBlurSeekBar.setProgress(blurProgress);
        shapeBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The photo is reblurred only when the bar is released. Releasing at 0 stores 1. This
            // rebuild blends the photo border before merging the second layer and leaves any
            // background border as it is.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurProgress = seekBar.getProgress();
                if (blurProgress == 0) {
                    blurProgress = 1;
                }
                Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress);
                if (photoBorderActive) {
                    source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
                }
                if (hasSecondLayer) {
                    source = BitmapHolder.mergeLayer(source, secondLayerBitmap);
                }
                mainImageView.setImageBitmap(source);
                setImageOpacity(mainImageView, imageAlpha);
            }
        });
        imageSeekLayout = findViewById(R.id.seekImgLayout);
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        eraseSeekBar.setProgress(25);
        eraseSeekBar.setOnSeekBarChangeListener(null);
        VerticalSeekBar penSizeSeekBar = findViewById(R.id.seekPenSize);
        penSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Progress 0 counts as 1, and the size is 14 - progress. With max 6 the bar gives
                // sizes from 13 down to 8, so the pen gets thinner as the bar rises; progress 3
                // gives 11.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                if (progress != 10) {
                    int size = 14 - (progress * penSizeStep);
                    paintView.setPenBrushSize(size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        penSizeSeekBar.setMax(6);
        VerticalSeekBar penOpacitySeekBar = findViewById(R.id.seekPenOpacity);
        penOpacitySeekBar.setMax(255);
        penOpacitySeekBar.setProgress(255);
        penOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Sets the whole PaintView's alpha to progress / 255. Progress 0 counts as 1, so
                // the lowest alpha is 1/255, about 0.004.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                paintView.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        opacitySeekBar.setMax(255);
        // Starts at 125 of 255. Each picker sets max and progress for its own target before use.
        opacitySeekBar.setProgress(125);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressBar.setVisibility(View.VISIBLE);
                Log.e("~~~ progress", String.valueOf(seekBar != null ? seekBar.getProgress() : null));
                if (frameActive && seekBar != null) {
                    // Frame alpha uses View.setAlpha, which takes 0 to 1, so progress 128 gives
                    // about 0.5.
                    frameImageView.setAlpha(seekBar.getProgress() / 255f);
                    progressBar.setVisibility(View.GONE);
                } else if (blurModeActive && seekBar != null) {
                    // In blur mode the bar max is 25, so the radius runs from 0 to 25. If
                    // BlurHelper throws, the unblurred fallbackBitmap is shown instead.
                    blurRadius = seekBar.getProgress();
                    try {
                        Bitmap blur = BlurHelper.blurBitmap(sourceBitmap, blurRadius);
                        frameImageView.setImageBitmap(blur);
                    } catch (Exception e) {
                        e.printStackTrace();
                        frameImageView.setImageBitmap(fallbackBitmap);
                    }
                    progressBar.setVisibility(View.GONE);
                } else if (overlayActive && seekBar != null) {
                    overlayAlpha = seekBar.getProgress();
                    overlayImageView.setImageBitmap(overlayBitmap);
                    setImageOpacity(overlayImageView, overlayAlpha);

                    progressBar.setVisibility(View.GONE);
                } else if (blendActive && seekBar != null) {
                    // Border blend: the photo border redoes blur, second layer and blend on the
                    // main image. The background border blends onto the frame view only when a
                    // background exists.
                    Bitmap source;
                    if (photoBorderActive) {
                        photoBorderAlpha = seekBar.getProgress();
                        source = BitmapHolder.blur(sourceBitmap, blurProgress);
                        if (hasSecondLayer) {
                            source = BitmapHolder.mergeLayer(source, secondLayerBitmap);
                        }
                        source = blendBitmaps(source, photoBorderBitmap, photoBorderAlpha);
                        mainImageView.setImageBitmap(source);
                        setImageOpacity(mainImageView, imageAlpha);
                    } else if (bgBorderActive) {
                        bgBorderAlpha = seekBar.getProgress();
                        if (bgBitmap != null) {
                            source = blendBitmaps(bgBitmap, bgBorderBitmap, bgBorderAlpha);
                            frameImageView.setImageBitmap(source);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Every strip scrolls horizontally without reversal. Each RecyclerView gets its own
        // manager because a LayoutManager can be attached to only one RecyclerView at a time.
        bottomLayoutManager = new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager overlayLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager paintLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager bgLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager stickerLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager photoBorderLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager bgBorderLayoutManager =
                new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false);
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        overlayRecycler.setLayoutManager(overlayLayoutManager);
        paintRecycler.setLayoutManager(paintLayoutManager);
        bgRecycler = findViewById(R.id.recyclerViewBG);
        bgRecycler.setLayoutManager(bgLayoutManager);
        stickerRecycler = findViewById(R.id.recyclerViewSticker);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        photoBorderRecycler = findViewById(R.id.recyclerViewPhotoBorder);
        photoBorderRecycler.setLayoutManager(photoBorderLayoutManager);
        bgBorderRecycler = findViewById(R.id.recyclerViewBgBorder);
        bgBorderRecycler.setLayoutManager(bgBorderLayoutManager);
        // One spacing decoration of 5 is shared by all six strips. Any exception here is ignored
        // and leaves the strips without spacing.
        try {
            SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();
            spacingDecoration.setSpacing(5);
            overlayRecycler.addItemDecoration(spacingDecoration);
            paintRecycler.addItemDecoration(spacingDecoration);
            bgRecycler.addItemDecoration(spacingDecoration);
            stickerRecycler.addItemDecoration(spacingDecoration);
            photoBorderRecycler.addItemDecoration(spacingDecoration);
            bgBorderRecycler.addItemDecoration(spacingDecoration);
        } catch (Exception e) {

        }
        // With a photo handed over, stickers left from earlier are cleared, the menu is built and
        // the photo is loaded. Otherwise only the prompt is shown and the bottom menu gets no
        // adapter.
        if (BitmapHolder.selectedBitmap != null) {
            stickerView.removeAllStickers();
            stickerView.invalidate();
            setupBottomMenu();
            loadSourceImage(BitmapHolder.selectedBitmap);
        } else {
            noImageLayout.setVisibility(View.VISIBLE);

        }
        // Registers the asset loader with the CGE library; any exception is ignored.
        try {
            CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        } catch (Exception e) {
        }
    }

    /**
     * Appends one brush and hands the full list to PaintView each time.
     */
    private void addBrushBitmap(Bitmap bitmap) {
        brushBitmaps.add(bitmap);
        paintView.setBitmap(brushBitmaps);
    }

    /**
     * Configures the sticker view: unlocked and constrained, with delete, scale, flip and opacity
     * icons whose second constructor arguments are 0, 3, 1 and 2, and with border and icons shown.
     * It also installs a listener that swaps the bottom controls between the menu and the sticker
     * edit bars.
     */
    private void setupStickerView() {
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(
                this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(
                this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon opacityIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_opacity_white_18dp), 2);
        opacityIcon.setIconEvent(new OpacityIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon, opacityIcon));
        stickerView.setShowBorder(true);
        stickerView.setShowIcons(true);
        stickerView.setStickerActionListener(new StickerView.StickerActionListener() {
            @Override
            public void onStickerSelected(Sticker sticker) {
                seekBarsLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                imageSeekLayout.setVisibility(View.VISIBLE);
                if (!hasSecondLayer) {
                    shapeSeekLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerFlip(Sticker sticker) {
                seekBarsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerZoom(Sticker sticker) {
                seekBarsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerColorEdit(final Sticker sticker) {
                final ColorSeekBar colorSeekBar = findViewById(R.id.sticker_seekBar1);
                colorSeekBar.setColorBarPosition(sticker.getColorBarPosition());
                colorSeekBar.setOnColorChangeListener((colorBarPosition, alphaBarPosition, color) -> {
                    Sticker handlingSticker = stickerView.getHandlingSticker();
                    // SRC_ATOP tints only the sticker's opaque pixels and keeps its transparent
                    // areas transparent.
                    handlingSticker.getDrawable().setColorFilter
                            (color, PorterDuff.Mode.SRC_ATOP);
                    handlingSticker.setColorBarPosition((int) colorSeekBar.getColorBarValue());
                    stickerView.invalidate();
                });
                DiscreteSeekBar discreteSeekBar =
                        findViewById(R.id.sticker_seekBar2);
                discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Sticker handlingSticker = stickerView.getHandlingSticker();
                        handlingSticker.getDrawable().setAlpha(seekBar.getProgress());
                        handlingSticker.setOpacity(seekBar.getProgress());
                        stickerView.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                });
                // Seeds the opacity bar from the sticker's stored opacity. The listener installed
                // just above also runs for this change.
                discreteSeekBar.setProgress(sticker.getOpacity());
                bottomRecycler.setVisibility(View.GONE);
                seekBarsLayout.setVisibility(View.VISIBLE);
                imageSeekLayout.setVisibility(View.GONE);
                shapeSeekLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerTouchDown(Sticker sticker) {

            }

            @Override
            public void onStickerTouchUp(Sticker sticker) {

            }

            @Override
            public void onStickerMove(Sticker sticker) {

            }

            @Override
            public void onStickerRotate(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTap(Sticker sticker) {

            }
        });
    }

    /**
     * Composites top over base into a new ARGB_8888 bitmap the size of base. top is stretched to
     * those bounds and drawn at blendAlpha (0 to 255). For example, base 1080 x 1350 with a 500 x
     * 500 border gives 1080 x 1350, with the border scaled to cover it. Neither input is modified.
     */
    private Bitmap blendBitmaps(Bitmap base, Bitmap top, int blendAlpha) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(),
                base.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(getResources(), base);
        layers[1] = new BitmapDrawable(getResources(), top);
        layers[1].setAlpha(blendAlpha);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(result);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return result;
    }

    /**
     * Makes a photo the new editing base. It keeps the original as fallbackBitmap, fits a copy to
     * the screen as sourceBitmap, undoes any pan, zoom or rotation on the image view, restores
     * blur 150, image bar 110 and shared bar 125, and shows the blurred result. Background,
     * borders and stickers are not touched here.
     */
    private void loadSourceImage(Bitmap bitmap) {
        stickerView.setVisibility(View.VISIBLE);
        imageSeekLayout.setVisibility(View.VISIBLE);
        shapeSeekLayout.setVisibility(View.VISIBLE);
        fallbackBitmap = bitmap;
        sourceBitmap = BitmapHolder.scaleToFit(fallbackBitmap, screenWidth, screenHeight);
        // showBlurPanel and touch gestures change this view's transform, so every load resets
        // translation, scale, rotation and pivot.
        mainImageView.setTranslationX(0);
        mainImageView.setTranslationY(0);
        mainImageView.setScaleX(1);
        mainImageView.setScaleY(1);
        mainImageView.setRotation(0);
        mainImageView.setPivotX(0);
        mainImageView.setPivotY(0);
        mainImageView.invalidate();
        // The assignment inside the argument sets blurProgress to 150 before the blur runs.
        Bitmap source = BitmapHolder.blur(sourceBitmap, blurProgress = 150);
        imgOpacitySeekBar.setProgress(imageAlpha = 110);
        shapeBlurSeekBar.setProgress(blurProgress = 150);
        opacitySeekBar.setProgress(125);
        mainImageView.setImageBitmap(source);
        setImageOpacity(mainImageView, imageAlpha);
        noImageLayout.setVisibility(View.GONE);
        hideAllPanels();
        hasImage = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Bitmap source;
        switch (v.getId()) {
            case R.id.moreStickerView:
            case R.id.moreStickerImageView:
            case R.id.moreStickerTextView:
                // The flag is set before the request starts, so repeated taps during the download
                // do nothing.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!stickerLoading) {
                        stickerLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadStickers();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreBgView:
            case R.id.moreBgImageView:
            case R.id.moreBgTextView:
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!frameLoading) {
                        frameLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFrames();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.morePaintView:
            case R.id.morePaintImageView:
            case R.id.morePaintTextView:
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!paintLoading) {
                        paintLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPaints();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreOverlayView:
            case R.id.moreOverlayImageView:
            case R.id.moreOverlayTextView:
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!overlayLoading) {
                        overlayLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadOverlays();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.morePhotoBorderView:
            case R.id.morePhotoBorderImageView:
            case R.id.morePhotoBorderTextView:
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!photoBorderLoading) {
                        photoBorderLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPhotoBorders();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreBgBorderView:
            case R.id.moreBgBorderImageView:
            case R.id.moreBgBorderTextView:
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!bgBorderLoading) {
                        bgBorderLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadBgBorders();
                    }
                } else {
                    Toast.makeText(instance,
                            getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Clears all strokes, hides every pen row and turns painting off, so the eraser
            // refuses until a brush is picked again.
            case R.id.noPaintImageView:
                paintView.clear();
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.Mode.FALSE;
                paintEnabled = false;
                showPaintPanel(0);
                break;
            // Rebuilds the main image without the photo border, using only the blur and the
            // optional second layer.
            case R.id.noPhotoBorderImageView:
                source = BitmapHolder.blur(sourceBitmap, blurProgress);
                photoBorderActive = false;
                if (hasSecondLayer) {
                    mainImageView.setImageBitmap(BitmapHolder.mergeLayer(source, secondLayerBitmap));
                } else {
                    mainImageView.setImageBitmap(source);
                }
                setImageOpacity(mainImageView, imageAlpha);
                opacityLayout.setVisibility(View.GONE);
                break;
            // Shows the plain background again in the frame view. The main image is not rebuilt;
            // only its alpha is reapplied.
            case R.id.noBgBorderImageView:
                frameImageView.setImageBitmap(bgBitmap);
                setImageOpacity(mainImageView, imageAlpha);
                opacityLayout.setVisibility(View.GONE);
                bgBorderActive = false;
                break;
            // Hides the frame view and drops bgBitmap, so background-border picks refuse until a
            // new background is chosen.
            case R.id.noBgImageView:
                frameImageView.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                bgBitmap = null;
                showBgPanel(0);
                break;
            // Hides the overlay view. overlayBitmap and overlayActive keep their values.
            case R.id.noOverlayImageView:
                opacityLayout.setVisibility(View.GONE);
                overlayImageView.setVisibility(View.GONE);
                showOverlayPanel(0);
                break;
            case R.id.eraserImageView:
                if (paintEnabled) {
                    setEraseMode();
                } else {
                    Toast.makeText(this, "Pl's Select Paint First", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                showPaintFragment();
                break;
            case 200:
                showOverlayFragment();
                break;
            case 300:
                showPhotoBorderFragment();
                break;
            case 400:
                showBgBorderFragment();
                break;
            case 500:
                showStickerFragment();
                break;
        }
    }

    /**
     * Gates the background-border fragment on AdManager.panelAdCounter, a counter shared by all
     * panel gates that cycles from 0 to 5. At 2, the full-screen ad activity opens if
     * AdState.fullScreenAd is set; at 5, a StartApp ad runs first. Any other value opens the
     * fragment at once. Offline, it toasts and leaves the counter unchanged.
     */
    private void showBgBorderAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            switch (AdManager.panelAdCounter) {
                default:
                    showBgBorderFragment();
                    break;
                case 2:
                    if (AdState.fullScreenAd != null) {
                        startActivityForResult(
                                new Intent(instance, FullScreenAdActivity.class)
                                        .putExtra("resultCode", 400), 400);
                    } else {
                        showBgBorderFragment();
                    }
                    break;
                case 5:
                    AdManager.getInstance(instance).showStartAppAd(instance,
                            StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    showBgBorderFragment();
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    showBgBorderFragment();
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                }
                            });
                    break;
            }
            // Advance and wrap: 5 becomes 6 and then 0, so each counter value comes round once in
            // every six gated opens across all the panels.
            AdManager.panelAdCounter++;
            if (AdManager.panelAdCounter > 5) {
                AdManager.panelAdCounter = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same shared counter as showBgBorderAd with the slots swapped. At 2, an AdMob interstitial
     * runs and the fragment opens once it closes or fails to load. At 5, the full-screen ad
     * activity opens with request code 300.
     */
    private void showPhotoBorderAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            switch (AdManager.panelAdCounter) {
                default:
                    showPhotoBorderFragment();
                    break;
                case 2:
                    AdManager.getInstance(instance).showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showPhotoBorderFragment();

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showPhotoBorderFragment();

                        }
                    });
                    break;
                case 5:
                    if (AdState.fullScreenAd != null) {
                        startActivityForResult(
                                new Intent(instance, FullScreenAdActivity.class)
                                        .putExtra("resultCode", 300), 300);
                    } else {
                        showPhotoBorderFragment();
                    }
                    break;
            }
            AdManager.panelAdCounter++;
            if (AdManager.panelAdCounter > 5) {
                AdManager.panelAdCounter = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate as showPhotoBorderAd, opening the overlay fragment and using request code 200 for
     * the full-screen ad.
     */
    private void showOverlayAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            switch (AdManager.panelAdCounter) {
                default:
                    showOverlayFragment();
                    break;
                case 2:
                    AdManager.getInstance(instance).showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showOverlayFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showOverlayFragment();
                        }
                    });
                    break;
                case 5:
                    if (AdState.fullScreenAd != null) {
                        startActivityForResult(
                                new Intent(instance, FullScreenAdActivity.class)
                                        .putExtra("resultCode", 200), 200);
                    } else {
                        showOverlayFragment();
                    }
                    break;
            }
            AdManager.panelAdCounter++;
            if (AdManager.panelAdCounter > 5) {
                AdManager.panelAdCounter = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate as showPhotoBorderAd, opening the paint fragment and using request code 100 for
     * the full-screen ad.
     */
    private void showPaintAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            switch (AdManager.panelAdCounter) {
                default:
                    showPaintFragment();
                    break;
                case 2:
                    AdManager.getInstance(instance).showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showPaintFragment();

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showPaintFragment();

                        }
                    });
                    break;
                case 5:
                    if (AdState.fullScreenAd != null) {
                        startActivityForResult(
                                new Intent(instance, FullScreenAdActivity.class)
                                        .putExtra("resultCode", 100), 100);
                    } else {
                        showPaintFragment();
                    }
                    break;
            }
            AdManager.panelAdCounter++;
            if (AdManager.panelAdCounter > 5) {
                AdManager.panelAdCounter = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses its own counter, AdManager.listAdCounter, which cycles from 0 to 3. At 3, an AdMob
     * interstitial runs; if it fails to load, a StartApp ad is tried, and the frame fragment opens
     * after either one ends. Other values open the fragment directly.
     */
    private void showFrameAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            if (AdManager.listAdCounter == 3) {
                AdManager.getInstance(instance).showAdMobInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        showFrameFragment();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        AdManager.getInstance(instance).showStartAppAd(instance,
                                StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        showFrameFragment();
                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        showFrameFragment();
                                    }

                                    @Override
                                    public void adClicked(Ad ad) {
                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {
                                    }
                                });
                    }
                });
            } else {
                showFrameFragment();
            }
            AdManager.listAdCounter++;
            if (AdManager.listAdCounter > 3) {
                AdManager.listAdCounter = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same slots as showBgBorderAd on the shared panel counter: the full-screen ad with request
     * code 500 at 2, and a StartApp ad at 5.
     */
    private void showStickerAd() {
        if (NetworkUtils.isNetworkAvailable()) {
            switch (AdManager.panelAdCounter) {
                default:
                    showStickerFragment();
                    break;
                case 2:
                    if (AdState.fullScreenAd != null) {
                        startActivityForResult(
                                new Intent(instance, FullScreenAdActivity.class)
                                        .putExtra("resultCode", 500), 500);
                    } else {
                        showStickerFragment();
                    }
                    break;
                case 5:
                    AdManager.getInstance(instance).showStartAppAd(instance,
                            StartAppAd.AdMode.AUTOMATIC,
                            new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    showStickerFragment();
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    showStickerFragment();
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                }
                            });
                    break;
            }
            AdManager.panelAdCounter++;
            if (AdManager.panelAdCounter > 5) {
                AdManager.panelAdCounter = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the frame catalogue. It collects the ids of frames FrameDao has stored locally,
     * builds the request with AdState.buildRequest under the "Frames" key, and sends it to this
     * package's Frames endpoint. A body is parsed into AdState.frameData and passed on to
     * showFrameList.
     */
    private void loadFrames() {
        Gson gson = new Gson();
        FrameDao frameDao = new FrameDao();
        ArrayList<FrameModels.FrameItem> frameItems = frameDao.loadFrames(instance);
        ArrayList<Integer> frameIds = new ArrayList<>();
        for (int i = 0; i < frameItems.size(); i++) {
            frameIds.add(frameItems.get(i).getFrameId());
        }
        JsonObject params = AdState.buildRequest("Frames", frameIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/Frames", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // A null body, as Retrofit returns for an error status, just clears the
                        // flag and hides progress without any dialog. A read or parse exception
                        // also shows the no-data dialog.
                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.frameData = gson.fromJson(jsonResponse,
                                        FrameModels.class);
                                showFrameList();
                            } else {
                                frameLoading = false;
                                progressBar.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            frameLoading = false;

                            try {
                                progressBar.setVisibility(View.GONE);
                                ConfirmDialogs.showNoData(instance, "Frames ",

                                        new AlertDialogHelper.DialogCallback() {

                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                                e.printStackTrace();
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        frameLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "Frames ",

                                    new AlertDialogHelper.DialogCallback() {

                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Same flow as loadFrames for paints: ids from PaintDao, the "Paints" key, the Paint endpoint,
     * parsed into AdState.paintData and then showPaintList.
     */
    private void loadPaints() {
        Gson gson = new Gson();
        PaintDao paintDao = new PaintDao();
        ArrayList<PaintGroup.PaintGroupItem> paintItems = paintDao.loadPaints(instance);
        ArrayList<Integer> paintIds = new ArrayList<>();
        for (int i = 0; i < paintItems.size(); i++) {
            paintIds.add(paintItems.get(i).getPaintId());
        }
        JsonObject params = AdState.buildRequest("Paints", paintIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/Paint", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body clears paintLoading quietly; a parse or read exception also
                        // reports through the no-data dialog.
                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.paintData = gson.fromJson(jsonResponse,
                                        PaintGroup.class);
                                showPaintList();
                            } else {
                                paintLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            paintLoading = false;
                            try {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                ConfirmDialogs.showNoData(instance, "Paints ",
                                        new AlertDialogHelper.DialogCallback() {
                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        paintLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "Paints ",

                                    new AlertDialogHelper.DialogCallback() {

                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Same flow for overlays: ids from OverlayDao, the "Overlays" key, the Overlay endpoint,
     * parsed as a FrameCatalog into AdState.overlayData and then showOverlayList.
     */
    private void loadOverlays() {
        Gson gson = new Gson();
        OverlayDao overlayDao = new OverlayDao();
        ArrayList<FrameCatalog.FrameCategory.FrameItem> overlayItems = overlayDao.loadOverlays(instance);
        ArrayList<Integer> overlayIds = new ArrayList<>();
        for (int i = 0; i < overlayItems.size(); i++) {
            overlayIds.add(overlayItems.get(i).getOverlayId());
        }
        JsonObject params = AdState.buildRequest("Overlays", overlayIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/Overlay", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.overlayData = gson.fromJson(jsonResponse,
                                        FrameCatalog.class);
                                showOverlayList();
                            } else {
                                overlayLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            overlayLoading = false;
                            try {
                                progressBar.setVisibility(View.GONE);
                                ConfirmDialogs.showNoData(instance, "Overlay ",
                                        new AlertDialogHelper.DialogCallback() {
                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                                e.printStackTrace();
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        overlayLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "Overlay ",
                                    new AlertDialogHelper.DialogCallback() {
                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Same flow for photo borders. The result is parsed into AdState.borderData, the same field
     * loadBgBorders writes. showPhotoBorderList reads only its photo border list.
     */
    private void loadPhotoBorders() {
        Gson gson = new Gson();
        PhotoBorderDao photoBorderDao = new PhotoBorderDao();
        ArrayList<BgBorderGroup.BgBorderItem> borderItems = photoBorderDao.loadPhotoBorders(instance);
        ArrayList<Integer> borderIds = new ArrayList<>();
        for (int i = 0; i < borderItems.size(); i++) {
            borderIds.add(borderItems.get(i).getBorderId());
        }
        JsonObject params = AdState.buildRequest("PhotoBorders", borderIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/PhotoBorder", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.borderData = gson.fromJson(jsonResponse,
                                        BgBorderGroup.class);
                                showPhotoBorderList();
                            } else {
                                photoBorderLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            photoBorderLoading = false;
                            try {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                ConfirmDialogs.showNoData(instance, "Photo Borders ",
                                        new AlertDialogHelper.DialogCallback() {
                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        photoBorderLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "Photo Borders ",
                                    new AlertDialogHelper.DialogCallback() {
                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Same flow for background borders, again parsed into the shared AdState.borderData;
     * showBgBorderList reads its background border list.
     */
    private void loadBgBorders() {
        Gson gson = new Gson();
        BgBorderDao bgBorderDao = new BgBorderDao();
        ArrayList<BgBorderGroup.BgBorderItem> borderItems = bgBorderDao.loadBgBorders(instance);
        ArrayList<Integer> borderIds = new ArrayList<>();
        for (int i = 0; i < borderItems.size(); i++) {
            borderIds.add(borderItems.get(i).getBorderId());
        }
        JsonObject params = AdState.buildRequest("BGBorders", borderIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/BGBorder", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.borderData = gson.fromJson(jsonResponse,
                                        BgBorderGroup.class);
                                showBgBorderList();
                            } else {
                                bgBorderLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            bgBorderLoading = false;
                            try {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                ConfirmDialogs.showNoData(instance, "BG Borders ",
                                        new AlertDialogHelper.DialogCallback() {
                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        bgBorderLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "BG Borders ",
                                    new AlertDialogHelper.DialogCallback() {
                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Same flow for stickers: ids from StickerDao, the "NormalStickers" key, the NormalSticker
     * endpoint, parsed into AdState.stickerData and then showStickerList.
     */
    private void loadStickers() {
        Gson gson = new Gson();
        StickerDao stickerDao = new StickerDao();
        ArrayList<StickerModels.StickerGroup.StickerItem> stickerItems = stickerDao.loadStickers(instance);
        ArrayList<Integer> stickerIds = new ArrayList<>();
        for (int i = 0; i < stickerItems.size(); i++) {
            stickerIds.add(stickerItems.get(i).getStickerId());
        }
        JsonObject params = AdState.buildRequest("NormalStickers", stickerIds);
        ApiClient.getClient().create(AppsService.class)
                .getItems("http://content.example/api/public/" + getPackageName() + "/NormalSticker", params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if (response.body() != null) {
                                String jsonResponse = response.body().string();
                                AdState.stickerData = gson.fromJson(jsonResponse,
                                        StickerModels.class);
                                showStickerList();
                            } else {
                                stickerLoading = false;
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            stickerLoading = false;
                            try {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                ConfirmDialogs.showNoData(instance, "Stickers ",
                                        new AlertDialogHelper.DialogCallback() {
                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }

                                            @Override
                                            public void onNeutral() {
                                            }
                                        });
                            } catch (Exception exception) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        stickerLoading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(instance, "Stickers ",
                                    new AlertDialogHelper.DialogCallback() {
                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Continues only when the parsed catalogue holds at least one frame. It then builds the
     * fragment, hides progress and routes it through showFrameAd; frameLoading stays set until the
     * fragment is removed. A null or empty catalogue clears the flag and shows the no-data dialog.
     */
    private void showFrameList() {
        if (AdState.frameData != null) {
            if (AdState.frameData.getFrames() != null &&
                    AdState.frameData.getFrames().size() != 0) {
                frameFragment =
                        new StickerGridFragment3(frameSelectListener,
                                AdState.frameData, true);
                progressBar.setVisibility(View.GONE);
                showFrameAd();
                return;
            }
        }
        frameLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "Frames ",

                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    /**
     * Adds the fragment into R.id.source_fragment without replacing anything there. frameFragment
     * must already have been built by showFrameList.
     */
    private void showFrameFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, frameFragment).commit();
    }

    /**
     * Same check as showFrameList for paints. It also hides the pen rows before the catalogue
     * opens, and routes through showPaintAd.
     */
    private void showPaintList() {
        if (AdState.paintData != null) {
            if (AdState.paintData.getItems() != null &&
                    AdState.paintData.getItems().size() != 0) {
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                paintFragment =
                        new StickerGridFragment2(paintSelectionListener,
                                AdState.paintData, false);
                progressBar.setVisibility(View.GONE);
                showPaintAd();
                return;
            }
        }
        paintLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "Paints ",

                    new AlertDialogHelper.DialogCallback() {

                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    private void showPaintFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, paintFragment).commit();
    }

    /**
     * Needs at least one sticker group. The fragment receives the groups and the same listener the
     * local sticker strip uses.
     */
    private void showStickerList() {
        if (AdState.stickerData != null) {
            if (AdState.stickerData.getStickerGroups() != null &&
                    AdState.stickerData.getStickerGroups().size() != 0) {
                stickerFragment = new StickerFragment(stickerSelectListener, AdState.stickerData.getStickerGroups());
                progressBar.setVisibility(View.GONE);
                showStickerAd();
                return;
            }
        }
        stickerLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "Stickers ",

                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    private void showStickerFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, stickerFragment).commit();
    }

    /**
     * Needs at least one overlay category; the tabs fragment receives the categories and
     * overlaySelectListener.
     */
    private void showOverlayList() {
        if (AdState.overlayData != null) {
            if (AdState.overlayData.getCategories() != null &&
                    AdState.overlayData.getCategories().size() != 0) {
                overlayFragment = new StickerTabsFragment
                        (overlaySelectListener, AdState.overlayData.getCategories());
                progressBar.setVisibility(View.GONE);
                showOverlayAd();
                return;
            }
        }
        overlayLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "Overlays ",

                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    private void showOverlayFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, overlayFragment).commit();
    }

    /**
     * Reads the photo border list from the shared borderData; an empty list clears
     * photoBorderLoading and shows the no-data dialog.
     */
    private void showPhotoBorderList() {
        if (AdState.borderData != null) {
            if (AdState.borderData.getPhotoBorders() != null &&
                    AdState.borderData.getPhotoBorders().size() != 0) {
                photoBorderFragment = new FrameGridFragment2(photoBorderSelectListener,
                        AdState.borderData.getPhotoBorders(), true);
                progressBar.setVisibility(View.GONE);
                showPhotoBorderAd();
                return;
            }
        }
        photoBorderLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "Photo Borders ",
                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    private void showPhotoBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, photoBorderFragment).commit();
    }

    /**
     * Reads the background border list from the shared borderData and routes the fragment through
     * showBgBorderAd.
     */
    private void showBgBorderList() {
        if (AdState.borderData != null) {
            if (AdState.borderData.getBgBorders() != null &&
                    AdState.borderData.getBgBorders().size() != 0) {
                bgBorderFragment = new BgBorderFragment(bgBorderSelectListener,
                        AdState.borderData.getBgBorders(), true);
                progressBar.setVisibility(View.GONE);
                showBgBorderAd();
                return;
            }
        }
        bgBorderLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
            ConfirmDialogs.showNoData(instance, "BG Borders ",
                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
        } catch (Exception exception) {

        }
    }

    private void showBgBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, bgBorderFragment).commit();
    }

    /**
     * Resets editor state
     */
    private void resetEditor() {
        // Clears shape, border, overlay, paint, second-layer and saved-effect state. It then
        // reloads the first default frame synchronously with loadImageSync as the visible
        // background. Reset runs it after loadSourceImage, and Back runs it before finishing.
        ShapeFragment.shapeImageView = null;
        photoBorderActive = false;
        bgBorderActive = false;
        overlayImageView.setVisibility(View.GONE);
        paintView.clear();
        paintView.mode = PaintView.Mode.FALSE;
        shapeSeekLayout.setVisibility(View.VISIBLE);
        hasSecondLayer = false;
        EffectState.savedSubView = null;
        EffectState.savedEffectView = null;
        bgBitmap = ImageLoader.getInstance().loadImageSync(DefaultFrames.frameUrls.get(0));
        frameImageView.setImageBitmap(bgBitmap);
        frameImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (adjustmentFragment != null && adjustmentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(adjustmentFragment).commit();
        } else if (effectFragment != null && effectFragment.isVisible()) {
            if (effectFragment.onBackPressed()) {
                getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            }
        } else if (shapeFragment != null && shapeFragment.isVisible()) {
            if (shapeFragment.handleBackPress()) {
                getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
            }
        } else if (textFragment != null && textFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
        } else if (frameFragment != null && frameFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
            frameLoading = false;
        } else if (overlayFragment != null && overlayFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
            overlayLoading = false;
        } else if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
            photoBorderLoading = false;
        } else if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
            bgBorderLoading = false;
        } else if (paintFragment != null && paintFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
            paintLoading = false;
        } else if (stickerFragment != null && stickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
            stickerLoading = false;
        } else {
            // When any panel row or the opacity row is open, each visible row is closed and the
            // menu and image rows are restored.
            if (paintLayout.getVisibility() == View.VISIBLE ||
                    stickerLayout.getVisibility() == View.VISIBLE ||
                    eraseLayout.getVisibility() == View.VISIBLE ||
                    bgLayout.getVisibility() == View.VISIBLE ||
                    photoBorderLayout.getVisibility() == View.VISIBLE ||
                    bgBorderLayout.getVisibility() == View.VISIBLE ||
                    overlayLayout.getVisibility() == View.VISIBLE ||
                    opacityLayout.getVisibility() == View.VISIBLE) {
                paintView.mode = PaintView.Mode.FALSE;
                // Closing the eraser row returns PaintView to painting. The paint strip check that
                // follows turns painting off again if the paint strip is also open.
                if (eraseLayout.getVisibility() == View.VISIBLE) {
                    penSizeLayout.setVisibility(View.GONE);
                    penOpacityLayout.setVisibility(View.GONE);
                    eraseLayout.setVisibility(View.GONE);
                    paintView.mode = PaintView.Mode.PAINT;
                }
                if (paintLayout.getVisibility() == View.VISIBLE) {
                    paintLayout.setVisibility(View.GONE);
                    penSizeLayout.setVisibility(View.GONE);
                    penOpacityLayout.setVisibility(View.GONE);
                    eraseLayout.setVisibility(View.GONE);
                    paintView.mode = PaintView.Mode.FALSE;
                    penSizeLayout.setVisibility(View.GONE);
                    penOpacityLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.GONE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (photoBorderLayout.getVisibility() == View.VISIBLE) {
                    photoBorderLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.GONE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (bgBorderLayout.getVisibility() == View.VISIBLE) {
                    bgBorderLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.GONE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (overlayLayout.getVisibility() == View.VISIBLE) {
                    overlayLayout.setVisibility(View.GONE);
                    bottomRecycler.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.GONE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The opacity row left by showBlurPanel closes only in blur mode. The opacity icon
                // comes back and the blur caption is hidden.
                if (opacityLayout.getVisibility() == View.VISIBLE &&
                        blurModeActive) {
                    bottomRecycler.setVisibility(View.VISIBLE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                    opacityImageView.setVisibility(View.VISIBLE);
                    blurTextView.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                }
            } else {
                // A selected sticker is deselected before any quit prompt appears.
                if (stickerView.getHandlingSticker() != null) {
                    clearStickerSelection();
                    bottomRecycler.setVisibility(View.VISIBLE);
                    imageSeekLayout.setVisibility(View.VISIBLE);
                    if (!hasSecondLayer) {
                        shapeSeekLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        ConfirmDialogs.showConfirmDialog(instance,
                                "Do You Wants to Quite Current Page Editor?",

                                new AlertDialogHelper.DialogCallback() {

                                    @Override
                                    public void onPositive() {
                                        // On confirmation: request garbage collection, reset the
                                        // shared editor state, then finish.
                                        System.gc();
                                        resetEditor();
                                        finish();
                                    }

                                    @Override
                                    public void onNegative() {

                                    }

                                    @Override
                                    public void onNeutral() {

                                    }
                                });

                    } catch (Exception exception) {

                    }
                }
            }
        }
    }

    /**
     * Saves with the share flag. A synchronous failure clears the lock, hides progress and toasts.
     */
    private void shareImage() {
        try {
            saveImage(true, false);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves with the wallpaper flag, with the same error handling as shareImage.
     */
    private void setWallpaper() {
        try {
            saveImage(false, true);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBottomMenu() {
        // Builds the menu adapter from the two parallel arrays; called only when a photo was
        // handed over.
        BottomMenuAdapter adapter = new BottomMenuAdapter(this,
                menuIcons, menuLabels);
        bottomRecycler.setAdapter(adapter);
    }

    /**
     * Hides every panel and deselects any sticker, then creates the output file. It does nothing
     * if the file cannot be created or a save is already running.
     */
    private void saveImage(boolean isForShare, boolean isWallpaper) {
        hideAllPanels();
        File file = StorageUtil.createImageFile(this);
        if (file != null) {
            if (!saving) {
                saving = true;
                // The sticker view's createBitmap output is what gets saved, and a copy is also
                // kept in BitmapHolder.savedBitmap. A null result toasts and releases the lock.
                Bitmap editedBitmap = stickerView.createBitmap();
                progressBar.setVisibility(View.VISIBLE);
                if (editedBitmap != null) {
                    BitmapHolder.savedBitmap = BitmapHolder.copyBitmap(editedBitmap);
                    savedPath = file.getAbsolutePath();
                    BitmapHolder.saveBitmap(this, file, editedBitmap, isForShare, isWallpaper);
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    saving = false;
                }
                // Deletes the bichooser folder under the external storage root after every save
                // attempt that passed the lock, whether or not a bitmap was produced.
                BitmapHolder.deleteFolder(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        saving = false;
        facebookInterstitial = AdManager.getInstance(instance).createFacebookInterstitial(instance);
    }

    private void onMenuItemSelected(int position) {
        // Maps a bottom-menu position to its action, with cases in menuLabels order. Every case
        // except 16 closes open panels first, and cases 1 to 15 require a loaded photo.
        switch (position) {
            case 0:
                hideAllPanels();
                chooseImage();
                break;
            case 1:
                hideAllPanels();
                // Reset reloads the original fallbackBitmap at default blur and alpha, clears the
                // layers through resetEditor and removes every sticker.
                if (hasImage) {
                    imgOpacitySeekBar.setProgress(imageAlpha = 110);
                    shapeBlurSeekBar.setProgress(blurProgress = 150);
                    loadSourceImage(fallbackBitmap);
                    resetEditor();
                    stickerView.removeAllStickers();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                hideAllPanels();
                if (hasImage) {
                    adjustmentFragment = AdjustmentFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, adjustmentFragment).commit();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                hideAllPanels();
                if (hasImage) {
                    showEffectPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                hideAllPanels();
                if (hasImage) {
                    showShapePanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                hideAllPanels();
                if (hasImage) {
                    showPaintPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                hideAllPanels();
                if (hasImage) {
                    showOverlayPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                hideAllPanels();
                if (hasImage) {
                    showBgPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                hideAllPanels();
                if (hasImage) {
                    showPhotoBorderPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                hideAllPanels();
                if (hasImage) {
                    showBgBorderPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                hideAllPanels();
                if (hasImage) {
                    showStickerPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                hideAllPanels();
                if (hasImage) {
                    textFragment = new TextStickerFragment(textSubmitListener);
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, textFragment).commit();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                hideAllPanels();
                if (hasImage) {
                    applyBlurEffect();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                hideAllPanels();
                if (hasImage) {
                    // Save, share and wallpaper run only after PermissionHelper grants storage
                    // access. A synchronous save failure clears the lock and toasts.
                    PermissionHelper.requestStoragePermission(this,
                            snackBarLayout,
                            getString(R.string.permission_read_external_storage_rationale),
                            () -> {
                                try {
                                    saveImage(false, false);
                                } catch (Exception ex) {
                                    progressBar.setVisibility(View.GONE);
                                    saving = false;
                                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                hideAllPanels();
                if (hasImage) {
                    PermissionHelper.requestStoragePermission(this,
                            snackBarLayout, getString(R.string.permission_read_external_storage_rationale),
                            () -> shareImage());
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                hideAllPanels();
                if (hasImage) {
                    PermissionHelper.requestStoragePermission(this,
                            snackBarLayout, getString(R.string.permission_read_external_storage_rationale),
                            () -> confirmWallpaper());
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 16:
                // Album opens without closing panels and without needing a photo.
                startActivity(new Intent(this, ViewAlbumActivity.class).putExtra("fromFrames", true));
                break;
        }
    }

    private void showSaveAd() {
        // Online, when the counter equals 4 (the fifth save of a cycle), the Facebook interstitial
        // is shown and the save screen opens after it is dismissed or errors. Every other save,
        // and any save made offline, opens the save screen directly. Offline saves do not advance
        // the counter.
        if (NetworkUtils.isNetworkAvailable()) {
            if (AdManager.saveAdCounter == saveAdFrequency) {
                AdManager.getInstance(instance).attachInterstitialListener(facebookInterstitial, new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        openPhotoSaveActivity();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError error) {
                        openPhotoSaveActivity();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }
                }).show();
            } else {
                openPhotoSaveActivity();
            }
            // Advance and wrap: 4 becomes 5 and then 0.
            AdManager.saveAdCounter++;
            if (AdManager.saveAdCounter > saveAdFrequency) {
                AdManager.saveAdCounter = 0;
            }
        } else {
            openPhotoSaveActivity();
        }
    }

    /**
     * Opens PhotoSaveActivity with the saved path, the theme colour resource and orientation 0.
     * The save lock is released 2000 ms later, and until then saveImage ignores new requests. The
     * toast is posted to the UI thread.
     */
    private void openPhotoSaveActivity() {
        runOnUiThread(() -> {
            Toast.makeText(instance, getResources().getString(R.string.save_image),
                    Toast.LENGTH_SHORT).show();
        });
        Intent intent = new Intent(getApplicationContext(), PhotoSaveActivity.class);
        intent.putExtra("fromFrames", true);
        intent.putExtra("imgFilePath", savedPath);
        intent.putExtra("shareColor",
                R.color.color_theme_photo_editor);
        intent.putExtra("orientation", 0);
        startActivity(intent);
        // Handler() without arguments binds to the calling thread's Looper, so the lock is
        // released on that thread's queue.
        new Handler().postDelayed(() -> saving = false, 2000);
    }

    /**
     * Swaps the menu and image rows for the sticker strip, filled from stickers StickerDao has
     * stored locally. Picks there run the same listener as the catalogue fragment.
     */
    private void showStickerPanel() {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        StickerDao stickerDao = new StickerDao();
        ArrayList<StickerModels.StickerGroup.StickerItem> stickerItems = stickerDao.loadStickers(this);
        PhotoThumbAdapter stickerAdapter = new PhotoThumbAdapter(this, stickerItems, stickerSelectListener);
        stickerRecycler.setAdapter(stickerAdapter);
    }

    private void confirmWallpaper() {
        // Asks for confirmation before setting the wallpaper; only the positive button saves.
        ConfirmDialogs.showConfirmDialog(instance, "Do You Want to Set Image As Wallpaper?",

                new AlertDialogHelper.DialogCallback() {

                    @Override
                    public void onPositive() {
                        setWallpaper();
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
    }

    private void showShapePanel() {
        // A new fragment is created on every tap and added, not replaced, into the shared
        // container.
        shapeFragment = ShapeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, shapeFragment).commit();
    }

    private void showEffectPanel() {
        // Creates a new effect fragment on every tap; onEffectDone or Back removes it.
        effectFragment = EffectState.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, effectFragment).commit();
    }

    private void applyBlurEffect() {
        showBlurPanel();
    }

    /**
     * Shows the paint strip from locally stored paints scrolled to position, and hides the pen
     * rows until a brush is chosen.
     */
    private void showPaintPanel(int position) {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
        penSizeLayout.setVisibility(View.GONE);
        penOpacityLayout.setVisibility(View.GONE);
        PaintDao paintDao = new PaintDao();
        ArrayList<PaintGroup.PaintGroupItem> paintItems = paintDao.loadPaints(this);
        PaintAdapter paintAdapter = new PaintAdapter(this, paintItems, paintSelectionListener);
        paintRecycler.setAdapter(paintAdapter);
        paintRecycler.scrollToPosition(position);
    }

    /**
     * Shows the photo border strip from locally stored borders, scrolled so position is in view.
     */
    private void showPhotoBorderPanel(int position) {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        photoBorderLayout.setVisibility(View.VISIBLE);
        PhotoBorderDao photoBorderDao = new PhotoBorderDao();
        ArrayList<BgBorderGroup.BgBorderItem> borderItems = photoBorderDao.loadPhotoBorders(this);
        FrameAdapter3 photoBorderAdapter =
                new FrameAdapter3(this, borderItems, photoBorderSelectListener);
        photoBorderRecycler.setAdapter(photoBorderAdapter);
        photoBorderRecycler.scrollToPosition(position);
    }

    /**
     * Shows the background border strip from locally stored borders, scrolled so position is in
     * view.
     */
    private void showBgBorderPanel(int position) {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.VISIBLE);
        BgBorderDao bgBorderDao = new BgBorderDao();
        ArrayList<BgBorderGroup.BgBorderItem> bgBorderItems = bgBorderDao.loadBgBorders(this);
        FrameThumbAdapter bgBorderAdapter =
                new FrameThumbAdapter(this, bgBorderItems, bgBorderSelectListener);
        bgBorderRecycler.setAdapter(bgBorderAdapter);
        bgBorderRecycler.scrollToPosition(position);
    }

    /**
     * Shows the overlay strip from locally stored overlays, scrolled so position is in view.
     */
    private void showOverlayPanel(int position) {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.VISIBLE);
        OverlayDao overlayDao = new OverlayDao();
        ArrayList<FrameCatalog.FrameCategory.FrameItem> overlayItems = overlayDao.loadOverlays(this);
        FrameAdapter2 overlayAdapter =
                new FrameAdapter2(this, overlayItems, overlaySelectListener);
        overlayRecycler.setAdapter(overlayAdapter);
        overlayRecycler.scrollToPosition(position);
    }

    /**
     * Shows the background strip from locally stored frames, scrolled so position is in view.
     */
    private void showBgPanel(int position) {
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        FrameDao frameDao = new FrameDao();
        ArrayList<FrameModels.FrameItem> frameItems = frameDao.loadFrames(this);
        FrameAdapter bgAdapter = new FrameAdapter(this, frameItems, frameSelectListener);
        bgRecycler.setAdapter(bgAdapter);
        bgRecycler.scrollToPosition(position);
    }

    private void setEraseMode() {
        // Switches PaintView to erasing and shows only the eraser row.
        paintView.mode = PaintView.Mode.ERASE;
        eraseLayout.setVisibility(View.VISIBLE);
        penOpacityLayout.setVisibility(View.GONE);
        penSizeLayout.setVisibility(View.GONE);
    }

    private void resetOpacityTarget() {
        // Clears all four targets of the shared opacity bar. Every picker calls this before
        // setting its own flag, so only the newest target gets bar changes.
        frameActive = false;
        blurModeActive = false;
        overlayActive = false;
        blendActive = false;
    }

    private void showBlurPanel() {
        // Blur mode puts the sharp photo at full alpha on the main view, nudged 30 px right and 10
        // px down and scaled to 95 percent. Behind it, the frame view shows a copy blurred at
        // radius 16, so the photo sits on a blurred version of itself. The shared bar becomes the
        // blur radius, with max 25.
        imageSeekLayout.setVisibility(View.GONE);
        shapeSeekLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.VISIBLE);
        blurTextView.setVisibility(View.VISIBLE);
        opacityImageView.setVisibility(View.GONE);
        blurRadius = 16;
        opacitySeekBar.setProgress(blurRadius);
        opacitySeekBar.setMax(25);
        resetOpacityTarget();
        blurModeActive = true;
        // Sets the shape blur value to 1 and moves the inverted image bar to 1, whose listener
        // would give alpha 254; the call to setImageOpacity below then sets 255 directly.
        shapeBlurSeekBar.setProgress(1);
        blurProgress = 1;
        imgOpacitySeekBar.setProgress(1);
        mainImageView.setTranslationX(30);
        mainImageView.setTranslationY(10);
        mainImageView.setScaleX(0.95f);
        mainImageView.setScaleY(0.95f);
        mainImageView.invalidate();
        mainImageView.setImageBitmap(sourceBitmap);
        setImageOpacity(mainImageView, 255);
        frameImageView.setVisibility(View.VISIBLE);
        try {
            Bitmap blur = BlurHelper.blurBitmap(sourceBitmap, blurRadius);
            frameImageView.setImageBitmap(blur);
        } catch (Exception e) {
            e.printStackTrace();
            frameImageView.setImageBitmap(fallbackBitmap);
        }
    }

    private void chooseImage() {
        // Once storage permission is granted, it marks photo editing as the next destination,
        // clears the previous selection, opens the picture picker with NEW_TASK and CLEAR_TOP, and
        // finishes this screen. Any exception is ignored.
        PermissionHelper.requestStoragePermission(instance, snackBarLayout,
                getString(R.string.permission_read_external_storage_rationale), () -> {
                    try {
                        FirstActivity.nextDestination =
                                FirstActivity.Destination.PhotoEdit;
                        AppController.getInstance().clearSelection();
                        startActivity(new Intent(instance,
                                PicsSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } catch (Exception ex) {

                    }
                });
    }

    /**
     * Returns the bottom area to its default. All strips and the opacity row are hidden and
     * painting is off. The menu and image rows are shown, the shape blur row too unless a second
     * layer is active, and any sticker is deselected.
     */
    public void hideAllPanels() {
        overlayLayout.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        eraseLayout.setVisibility(View.GONE);
        paintView.mode = PaintView.Mode.FALSE;
        photoBorderLayout.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.VISIBLE);
        imageSeekLayout.setVisibility(View.VISIBLE);
        if (!hasSecondLayer) {
            shapeSeekLayout.setVisibility(View.VISIBLE);
        }
        stickerLayout.setVisibility(View.GONE);
        clearStickerSelection();
    }

    /**
     * Deselects the handled sticker and redraws, then hides the sticker edit bars if they are
     * showing.
     */
    public void clearStickerSelection() {
        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }
        if (seekBarsLayout.getVisibility() == View.VISIBLE) {
            seekBarsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a view into an ARGB_8888 bitmap of its measured size. It re-lays the view out at its
     * current bounds first, and offsets the canvas by the scroll so scrolled content lands at the
     * origin.
     */
    private Bitmap renderViewToBitmap(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(
                v.getMeasuredWidth(),
                v.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return returnedBitmap;
    }

    @TargetApi(23)
    public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {
        /**
         * Views of the last tapped item, kept so the next tap can untint them. They belong to a
         * recycled ViewHolder and may by now display a different item.
         */
        private ImageView selectedIcon;
        private TextView selectedLabel;
        /**
         * Starts at 0, but nothing is tinted until the first tap because selectedIcon and
         * selectedLabel start out null.
         */
        private int selectedPosition;
        /**
         * Position bound most recently. A higher position animates left to right and a lower one
         * right to left.
         */
        private int lastPosition;
        private Context context;
        private int[] icons;
        private int[] labels;
        private int normalColor;
        private int selectedColor;

        BottomMenuAdapter(Context context, int[] icons, int[] labels) {
            this.context = context;
            this.icons = icons;
            this.labels = labels;
            // getColor(int, Theme) exists from API 23; earlier releases use the deprecated
            // one-argument form.
            normalColor = Build.VERSION.SDK_INT >= 23 ?
                    context.getResources().getColor(R.color.text_color, null)
                    : context.getResources().getColor(R.color.text_color);
            selectedColor = Build.VERSION.SDK_INT >= 23 ?
                    context.getResources().getColor(R.color.color_theme, null)
                    : context.getResources().getColor(R.color.color_theme);
        }

        @Override
        public BottomMenuViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new BottomMenuViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bottom_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BottomMenuViewHolder holder, int position) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(anim);
            lastPosition = holder.getAdapterPosition();
            // The item layout's id is set to its position so the click handler can read the
            // position back from v.getId().
            holder.itemLayout.setId(position);
            // Rebinding the selected position tints the stored selected views, not this holder's.
            // Every other position is reset to the normal colour, which removes tint left over
            // from recycling.
            if (selectedPosition == position && selectedIcon != null && selectedLabel != null) {
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
            } else {
                holder.iconView.setColorFilter(normalColor);
                holder.labelView.setTextColor(normalColor);
            }
            holder.iconView.setImageResource(icons[position]);
            holder.labelView.setText(context.getResources().getText(labels[position]));
            holder.itemLayout.setOnClickListener(v -> {
                if (selectedIcon != null && selectedLabel != null) {
                    selectedIcon.setColorFilter(normalColor);
                    selectedLabel.setTextColor(normalColor);
                }
                selectedPosition = v.getId();
                selectedIcon = holder.iconView;
                selectedLabel = holder.labelView;
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
                int pos = holder.getAdapterPosition();
                // Keep the tapped item away from the edges of the bottom bar
                if (pos > bottomLayoutManager.findLastVisibleItemPosition() - 1) {
                    // With items 3 to 7 visible, tapping 7 (above last - 1 = 6) scrolls to 8, and
                    // tapping 3 (below first + 1 = 4) scrolls to 2.
                    bottomRecycler.getLayoutManager().scrollToPosition
                            (bottomLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (pos < bottomLayoutManager.findFirstVisibleItemPosition() + 1) {
                    bottomRecycler.getLayoutManager().scrollToPosition
                            (bottomLayoutManager.findFirstVisibleItemPosition() - 1);
                }

                // Uses the live adapter position, which indexes menuLabels and the cases of the
                // switch.
                onMenuItemSelected(pos);

            });
        }

        @Override
        public int getItemCount() {
            // Count comes from the icon array, so menuLabels must be at least as long.
            return icons.length;
        }

        /**
         * Caches the icon, label and clickable layout of one menu item.
         */
        class BottomMenuViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView labelView;
            private LinearLayout itemLayout;

            BottomMenuViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.imageView);
                labelView = view.findViewById(R.id.textView);
                itemLayout = view.findViewById(R.id.layoutBottom);
            }
        }
    }

}
