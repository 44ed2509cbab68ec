/*
 * Shows a loaded photo with a row of effect groups and, for a chosen group, a row of its effects.
 * Each effect is rendered on a hidden GL surface and the result bitmap is copied into the visible
 * image view. Group 0 or sub effect 0 clears the filter; any other sub effect looks up a filter
 * config and shows an opacity bar whose value is applied as filter intensity. Selection state
 * lives in static fields of EffectsAdapter, SubEffectAdapter and EffectState, which the adapters
 * share, and is cleared on confirmed exit. Saving captures the photo layout to a file, and
 * onSaveFinished then shows a toast, sometimes an interstitial, and opens ImageViewActivity.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.EffectsAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.SubEffectAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.EffectState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.ScreenUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FontSelectionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PagerHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CustomRelativeLayout;

import java.io.File;

import org.wysaid.view.ImageGLSurfaceView;

public class PhotoSaveActivity extends AppCompatActivity implements View.OnClickListener, PagerHelper.PagerListener {
    private RecyclerView effectRecycler;
    private RecyclerView effectSubRecycler;
    private ImageView touchImageView;
    private CustomRelativeLayout photoLayout;
    private ImageGLSurfaceView glSurfaceView;
    private ImageGLSurfaceView effectGlSurfaceView;
    private FontSelectionHelper.EffectSelectListener effectSelectListener;
    private FontSelectionHelper.EffectSelectListener effectSubSelectListener;
    private LinearLayoutManager effectLayoutManager;
    private LinearLayoutManager effectSubLayoutManager;
    private ProgressBar progressBar;
    /**
     * Last opacity value applied, on the seek bar's 0–250 scale; reset to 125 whenever a non-zero
     * sub effect is picked.
     */
    private int opacityProgress = 250;
    private VerticalSeekBar opacitySeekBar;
    private LinearLayout effectLayout;
    private LinearLayout effectSubLayout;
    /**
     * Position in the group list; 0 means no effect.
     */
    private int effectGroupIndex;
    /**
     * Position within the current group's sub list; 0 there also means no effect.
     */
    private int effectIndex;
    /**
     * Filter config of the current effect, empty for none; applyOpacity reapplies it so a new
     * intensity acts on the same filter.
     */
    private String filterConfig = "";
    private LinearLayout opacityLayout;
    private Bitmap currentBitmap;
    /**
     * Stops a second save from starting while one runs; cleared on a failed save or two seconds
     * after the viewer is launched.
     */
    private boolean isSaving;
    /**
     * First holds the path from the launching intent (non-empty means a photo is loaded), then is
     * overwritten with the saved file's path, which is handed to the viewer.
     */
    private String imagePath = "";
    private InterstitialAd interstitialAd;
    private PhotoSaveActivity photoSaveActivity;
    private int screenHeight;

    @Override
    public void onSaveFinished(boolean success, boolean isCrop) {
        // The UI work is posted to the main thread. Neither flag is read here: the toast and the
        // ad step run on every call.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(photoSaveActivity,
                    getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
            showAdThenOpenViewer();

        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgSave) {
            saveImage();
        }
    }

    // Shows the interstitial on every fifth call while online, then opens the viewer
    private void showAdThenOpenViewer() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Worked cycle: the counter runs 0..4. The ad is shown only at 4 with a loaded ad, and
            // after the increment 5 > 4 resets it to 0, so at most one in five online saves shows
            // it. The viewer opens only when the ad is dismissed or fails.
            if (AdManager.saveAdCounter == 4 && interstitialAd.isAdLoaded()) {
                AdManager.getInstance(photoSaveActivity)
                        .attachInterstitialListener(interstitialAd,
                                new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        openImageViewer();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        openImageViewer();
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }
                                }).show();
            } else {
                openImageViewer();
            }
            // The counter advances whether or not the ad was shown, so an unloaded ad at 4 still
            // restarts the cycle. Offline saves leave it unchanged.
            AdManager.saveAdCounter++;
            if (AdManager.saveAdCounter > 4)
                AdManager.saveAdCounter = 0;
        } else {
            openImageViewer();
        }
    }

    private void saveImage() {
        opacityLayout.setVisibility(View.GONE);
        File imageFile = StorageUtil.createImageFile(this);
        if (imageFile != null) {
            if (!isSaving) {
                isSaving = true;
                saveBitmapToFile(imageFile);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this,
                    getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveBitmapToFile(File file) {
        // The saved image is whatever the photo layout currently draws, including the filtered
        // bitmap in the image view. A copy is kept in the static BitmapHolder.bitmap.
        Bitmap layoutBitmap = photoLayout.getBitmap();
        progressBar.setVisibility(View.VISIBLE);
        BitmapHolder.bitmap = BitmapHolder.copyBitmap(layoutBitmap);
        imagePath = file.getAbsolutePath();
        try {
            BitmapHolder.saveBitmap(this, file, BitmapHolder.bitmap, false, false);
        } catch (Exception e) {
            // On failure the spinner and the save lock are released so the user can tap save
            // again.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.save_error),
                    Toast.LENGTH_SHORT).show();
            isSaving = false;
            e.printStackTrace();
        }
        // The folder scan runs after both success and failure.
        BitmapHolder.scanFolder(new File(
                Environment.getExternalStorageDirectory().toString() + "/bichooser"));
    }

    private void openImageViewer() {
        Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
        // Extras are read by ImageViewActivity. imgFilePath points at the file just written by
        // saveBitmapToFile.
        intent.putExtra("fromFrames", true);
        intent.putExtra("imgFilePath", imagePath);
        intent.putExtra("shareColor", R.color.color_theme_photo_editor);
        intent.putExtra("orientation", 0);
        intent.putExtra("fromPhotoFrames", true);
        startActivity(intent);
        // The lock is kept for two more seconds so taps made while the viewer is opening do not
        // start another save.
        new Handler().postDelayed(() -> isSaving = false, 2000);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.screenHeight = ScreenUtils.getScreenHeight(this);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If there are no extras, imagePath stays empty and the photo-loading block below
                // is skipped.
                this.imagePath = extras.getString("imgFilePath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoSaveActivity = this;
        opacityLayout = findViewById(R.id.layAdjustOpacity);
        photoLayout = findViewById(R.id.photoView);
        effectRecycler = findViewById(R.id.recyclerViewEffect);
        effectSubRecycler = findViewById(R.id.recyclerViewEffectSub);
        glSurfaceView = findViewById(R.id.imageGlSurfaceView);
        effectGlSurfaceView = findViewById(R.id.imageGlSurfaceViewEffect);
        touchImageView = findViewById(R.id.myTouchView1);
        progressBar = findViewById(R.id.progressBar);
        effectLayout = findViewById(R.id.layoutEffect);
        effectSubLayout = findViewById(R.id.layoutEffectSub);
        opacitySeekBar = findViewById(R.id.adjustOpacity);
        // Intensity is progress / 100, so the 0–250 range maps to about 0.01–2.5. The starting
        // value 125 gives 1.25.
        opacitySeekBar.setMax(250);
        opacitySeekBar.setProgress(125);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is re-rendered only when the drag ends, not on every change.
                applyOpacity(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        // Maps the touch height to the seek bar's range and applies it on release
        findViewById(R.id.relSnackBar).setOnTouchListener((view, event) -> {
            // Example: a touch at y = 960 on a 1920 px screen gives 0.5 × 250 = 125. A result of 0
            // is raised to 1.
            int progress = (int) ((event.getY() / screenHeight) * opacitySeekBar.getMax());
            progress = progress == 0 ? 1 : progress;
            opacitySeekBar.setProgress(progress);
            int action = event.getAction();
            // Only a lift of the finger applies the value; down and move events just move the seek
            // bar. Returning true consumes every touch event.
            if ((event.getActionMasked() & action) == MotionEvent.ACTION_UP) {
                applyOpacity(progress);
            }
            return true;
        });

        effectSelectListener = index -> {
            // Tapping the last or first visible item scrolls one past it so its neighbour comes
            // into view. Example: with items 2–6 visible, tapping 6 (> 5) scrolls to 7.
            if (index > effectLayoutManager.findLastVisibleItemPosition() - 1) {
                effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findLastVisibleItemPosition() + 1);
            } else if (index < effectLayoutManager.findFirstVisibleItemPosition() + 1) {
                effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findFirstVisibleItemPosition() - 1);
            }
            PhotoSaveActivity.this.effectGroupIndex = index;
            // Group 0 means no effect: selections and the filter are cleared and the unfiltered
            // render becomes the new currentBitmap. Any other group opens its sub list.
            if (PhotoSaveActivity.this.effectGroupIndex == 0) {

                EffectState.currentGroup = 0;
                PhotoSaveActivity.this.effectIndex = 0;
                EffectsAdapter.selectedView = null;
                SubEffectAdapter.selectedView = null;

                PhotoSaveActivity.this.filterConfig = "";
                // Posting defers the GL work to the view's queue. The result callback wraps the
                // view updates in runOnUiThread.
                PhotoSaveActivity.this.glSurfaceView.post(() -> {
                    try {
                        PhotoSaveActivity.this.glSurfaceView.setFilterWithConfig(filterConfig);

                        PhotoSaveActivity.this.glSurfaceView.getResultBitmap(bitmap -> {
                            PhotoSaveActivity.this.runOnUiThread(() -> {
                                PhotoSaveActivity.this.filterConfig = "";
                                PhotoSaveActivity.this.currentBitmap = bitmap;
                                PhotoSaveActivity.this.touchImageView.setImageBitmap(currentBitmap);
                                PhotoSaveActivity.this.progressBar.setVisibility(View.GONE);
                            });
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                showEffectSubList();
            }
        };

        effectSubSelectListener = index -> {
            // The spinner stays visible until the render callback hides it.
            progressBar.setVisibility(View.VISIBLE);
            if (index > effectSubLayoutManager.findLastVisibleItemPosition() - 1) {
                effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findLastVisibleItemPosition() + 1);
            } else if (index < effectSubLayoutManager.findFirstVisibleItemPosition() + 1) {
                effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findFirstVisibleItemPosition() - 1);
            }
            PhotoSaveActivity.this.effectIndex = index;
            EffectState.currentGroup = PhotoSaveActivity.this.effectGroupIndex;
            // Sub item 0 means no effect in this group: the bar is hidden, and the group view is
            // moved from selectedView into highlightView so it can be restored when another effect
            // is picked.
            if (PhotoSaveActivity.this.effectIndex == 0) {
                filterConfig = "";
                opacityLayout.setVisibility(View.GONE);

                EffectsAdapter.highlightView = EffectsAdapter.selectedView;
                EffectsAdapter.selectedView = null;
                SubEffectAdapter.selectedView = null;
            } else {
                opacityLayout.setVisibility(View.VISIBLE);
                opacityProgress = 125;
                opacitySeekBar.setProgress(opacityProgress);

                if (EffectsAdapter.highlightView != null) {
                    EffectsAdapter.selectedView = EffectsAdapter.highlightView;
                }else {
                    EffectsAdapter.highlightView = null;
                }

                // The group's index list maps the sub item position to a position in
                // FilterConfigs.configs.
                PhotoSaveActivity.this.filterConfig = FilterConfigs.configs[AssetCatalog.effectIndices.get(PhotoSaveActivity.this.effectGroupIndex).get(index).intValue()];
            }

            PhotoSaveActivity.this.glSurfaceView.post(() -> {
                try {

                    glSurfaceView.setFilterWithConfig(filterConfig);
                    PhotoSaveActivity.this.glSurfaceView.getResultBitmap(bitmap ->
                            PhotoSaveActivity.this.runOnUiThread(() -> {
                                PhotoSaveActivity.this.touchImageView.setImageBitmap(bitmap);
                                // Only the unfiltered render (index 0) replaces currentBitmap;
                                // filtered renders are shown but the base bitmap is kept.
                                if (index == 0)
                                    currentBitmap = bitmap;
                                PhotoSaveActivity.this.progressBar.setVisibility(View.GONE);
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        };

        progressBar.setVisibility(View.GONE);
        // The GL views get the image only in their surface-created callbacks, so rendering and the
        // effect list wait for the surfaces.
        if (imagePath.length() != 0) {
            currentBitmap = BitmapHolder.savedBitmap;
            touchImageView.setImageBitmap(currentBitmap);
            touchImageView.setScaleX(1.0F);
            touchImageView.setScaleY(1.0F);
            touchImageView.invalidate();
            glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
            effectGlSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
            glSurfaceView.setSurfaceCreatedCallback(() -> {
                try {
                    // The main GL view is made invisible and serves only as a renderer; results
                    // appear in the touch image view.
                    runOnUiThread(() -> glSurfaceView.setAlpha(0F));
                    glSurfaceView.setImageBitmap(currentBitmap);
                    glSurfaceView.setFilterWithConfig(FilterConfigs.configs[0]);
                } catch (Exception ignored) {
                }
            });
            effectGlSurfaceView.setSurfaceCreatedCallback(() -> runOnUiThread(() -> {
                try {
                    // The effect surface gets a thumbnail for the adapters' previews, then the
                    // group list is shown.
                    effectGlSurfaceView.setImageBitmap(BitmapHolder.createThumbnail(currentBitmap, 320));
                    effectGlSurfaceView.setFilterWithConfig(FilterConfigs.configs[0]);
                    effectGlSurfaceView.setAlpha(0F);
                    showEffectList();
                } catch (Exception ignored) {
                }
            }));
        }
        // The listeners above read these managers when they are called, and they are passed only
        // to the adapters created in showEffectList and showEffectSubList. Those run after
        // onCreate has assigned the managers.
        effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        effectSubLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectSubRecycler.setLayoutManager(effectSubLayoutManager);
        opacityLayout.setVisibility(View.GONE);
        findViewById(R.id.imgSave).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new interstitial is created on each start; showAdThenOpenViewer checks whether it has
        // loaded.
        interstitialAd = AdManager.getInstance(photoSaveActivity)
                .createFacebookInterstitial(photoSaveActivity);
    }

    private void showEffectList() {
        // If either position is 0, both are reset so the group list starts with no effect;
        // otherwise the current selection is kept when coming back from a sub list.
        if (effectIndex == 0 || effectGroupIndex == 0) {
            EffectState.currentGroup = 0;
            effectGroupIndex = 0;
            effectIndex = 0;
        }

        effectLayout.setVisibility(View.VISIBLE);
        // A new adapter is created on every call, using the effect surface for previews.
        EffectsAdapter effectsAdapter = new EffectsAdapter(this, effectGlSurfaceView, effectSelectListener);
        effectRecycler.setAdapter(effectsAdapter);
    }

    private void showEffectSubList() {
        effectLayout.setVisibility(View.GONE);
        effectSubLayout.setVisibility(View.VISIBLE);
        // The sub list is built for the current effectGroupIndex, so that index must be set before
        // this call.
        SubEffectAdapter subAdapter = new SubEffectAdapter(this, effectGroupIndex, effectGlSurfaceView, effectSubSelectListener);
        effectSubRecycler.setAdapter(subAdapter);
    }


    private void applyOpacity(int progress) {
        // Progress 0 is raised to 1, so intensity is never 0 and setFilterIntensity is always
        // called. Example: 125 gives 1.25.
        if (progress == 0) {
            progress = 1;
        }
        float intensity = progress / 100.0F;
        opacityProgress = progress;
        glSurfaceView.setAlpha(0F);
        PhotoSaveActivity.this.glSurfaceView.post(() -> {
            try {
                PhotoSaveActivity.this.glSurfaceView.setAlpha(0F);
                // The config is set again before the intensity, so the intensity applies to the
                // current effect.
                PhotoSaveActivity.this.glSurfaceView.setFilterWithConfig(PhotoSaveActivity.this.filterConfig);
                if (intensity != 0.0f) {
                    PhotoSaveActivity.this.glSurfaceView.setFilterIntensity(intensity);
                }
                glSurfaceView.getResultBitmap(bitmap -> {
                    // Alpha is set to 0 on both threads so the GL view stays hidden while it
                    // renders.
                    glSurfaceView.setAlpha(0F);
                    PhotoSaveActivity.this.runOnUiThread(() -> {
                        PhotoSaveActivity.this.glSurfaceView.setAlpha(0F);
                        PhotoSaveActivity.this.touchImageView.setImageBitmap(bitmap);
                        PhotoSaveActivity.this.progressBar.setVisibility(View.GONE);
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the sub list open, Back returns to the group list and hides the opacity bar;
        // otherwise it asks before leaving.
        if (effectSubLayout.getVisibility() == View.VISIBLE) {
            effectSubLayout.setVisibility(View.GONE);
            opacityLayout.setVisibility(View.GONE);
            showEffectList();
        } else {
            try {
                ConfirmDialogs.showConfirmDialog(photoSaveActivity,
                        "Do You Wants to Quite Current Page Editor?",
                        new AlertDialogHelper.DialogCallback() {
                            @Override
                            public void onPositive() {
                                System.gc();
                                // The static selection is cleared before finishing so a later
                                // instance does not start with stale selections.
                                resetEffectState();
                                finish();
                            }

                            @Override
                            public void onNeutral() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears the static adapter selection fields that survive the activity.
     */
    private void resetEffectState(){
        SubEffectAdapter.selectedView = null;
        SubEffectAdapter.selectedId = 0;
        SubEffectAdapter.selectedGroup = 0;
        EffectsAdapter.selectedView = null;
    }
}
