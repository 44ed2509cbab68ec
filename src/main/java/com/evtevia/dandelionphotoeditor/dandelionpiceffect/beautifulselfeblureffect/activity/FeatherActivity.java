/*
 * Feathers the edges of the shared BitmapHolder.originalBitmap, with the strength set by a seek
 * bar. Each nonzero progress change works on a worker thread behind a dialog. It blurs the image's
 * alpha, makes a shrunk and an expanded copy of that mask, and clips the picture through both, so
 * the edges fade to transparent. Saving snapshots the image view into BitmapHolder.selectedBitmap.
 * It may then show an interstitial, based on a counter shared in AdManager, before opening the
 * screen chosen by FirstActivity.nextDestination.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

public class FeatherActivity extends Activity implements View.OnClickListener {

    private InterstitialAd facebookInterstitial;

    /**
     * A mutable ARGB_8888 copy of the original. Each feathering pass rescales it to the input size
     * and clips it into the result, and onDestroy recycles it.
     */
    private Bitmap pictureCopy;

    private Bitmap tempBitmap = null;
    private FeatherActivity context;
    private ImageView mainImage;
    /**
     * Static, so the last preview outlives this instance. It is replaced after each successful
     * blur and reset to the original when the bar is released at 0.
     */
    private static Bitmap previewBitmap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = FeatherActivity.this;

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_img_back).setOnClickListener(this);
        findViewById(R.id.save_layout).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);
        mainImage = findViewById(R.id.main_img);
        try {
            // If no original is set, copy throws. The exception is only logged, and both fields
            // stay unset.
            pictureCopy = BitmapHolder.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            previewBitmap = BitmapHolder.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Posting delays the first display until the view is attached and laid out.
        mainImage.post(() -> {
            try {
                mainImage.setImageBitmap(BitmapHolder.originalBitmap);
            } catch (Exception ignored) {
            }
        });

        SeekBar featherSeekBar = findViewById(R.id.seek_bar);
        // Progress is set before the listener is attached, so no blur runs on creation and the
        // unblurred original is shown.
        featherSeekBar.setProgress(1);
        featherSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new interstitial instance is created on every start, so one is ready when the user
        // saves.
        facebookInterstitial = AdManager.getInstance(context).createFacebookInterstitial(context);
    }

    // Shows an interstitial on every fifth save when online, otherwise navigates directly.
    private void showAdThenNavigate() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The counter is static on AdManager and shared across instances. If the ad is not
            // loaded when the count is 4, that turn is skipped, but the counter still advances and
            // wraps.
            if (AdManager.featherAdCounter == 4 && facebookInterstitial.isAdLoaded()) {
                AdManager.getInstance(context).attachInterstitialListener(facebookInterstitial, new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Navigation waits for the ad to close or fail, so the editor opens only
                        // after the ad is gone.
                        navigateToEditor();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        navigateToEditor();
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
                navigateToEditor();
            }
            // Trace: count 4 shows the ad, then goes to 5 and is reset to 0. Offline saves never
            // advance the counter.
            AdManager.featherAdCounter++;
            if (AdManager.featherAdCounter > 4) {
                AdManager.featherAdCounter = 0;
            }
        } else {
            navigateToEditor();
        }
    }

    private void navigateToEditor() {
        // Opens the next screen for the destination stored earlier in the flow. This activity is
        // not finished and stays underneath.
        switch (FirstActivity.nextDestination) {
            case PhotoEdit:
                startActivity(new Intent(context, ImageEditingActivity.class));
                break;
            case BLUR:
                startActivity(new Intent(context, ShapeBlurActivity.class));
                break;
            case SHAPE:
                startActivity(new Intent(context, ShapeBwActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_img_back:
                finish();
                break;
            case R.id.save_layout:
            case R.id.save_image_btn:
                // The view is invalidated, then snapshotted, then navigation runs, so the saved
                // bitmap holds the preview as displayed.
                mainImage.invalidate();
                saveViewSnapshot(mainImage);
                showAdThenNavigate();
                break;
        }
    }

    /**
     * Runs composeFeatheredBitmap on a new thread behind a dialog that cannot be cancelled. The
     * one-element array carries the result to the dismiss listener, which shows it or a toast when
     * it is null.
     */
    private void applyBlurInBackground(final Bitmap bitmap, final int blurRadius) {
        final ProgressDialog processingDialog = ProgressDialog.show(this, "", getString(R.string.processing_image), true);
        processingDialog.setCancelable(false);
        final Bitmap[] resultHolder = new Bitmap[1];
        new Thread(() -> {
            resultHolder[0] = composeFeatheredBitmap(bitmap, blurRadius);
            processingDialog.dismiss();
        }).start();

        processingDialog.setOnDismissListener(dialog -> {
            if (resultHolder[0] == null) {
                Toast.makeText(this, getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
                return;
            }
            previewBitmap = resultHolder[0];
            mainImage.setImageBitmap(previewBitmap);
        });
    }

    // Clips the image to the expanded blurred edge, then clips that result to the shrunk blurred edge.
    private Bitmap composeFeatheredBitmap(Bitmap picture, int blurRadius) {
        try {
            Bitmap resultBitmap = null;
            Bitmap expandedClip = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), picture.getConfig());
            // Rescaled to the input size so it lines up pixel for pixel with the masks.
            pictureCopy = Bitmap.createScaledBitmap(this.pictureCopy, picture.getWidth(), picture.getHeight(), false);
            Bitmap[] blurredMasks = createBlurMasks(picture, blurRadius);
            Canvas canvas = new Canvas();
            canvas.setBitmap(expandedClip);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The mask is drawn first. Then SRC_IN keeps the picture only where the mask has
            // alpha, scaled by that alpha.
            canvas.drawBitmap(blurredMasks[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pictureCopy, 0, 0, paint);
            resultBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), picture.getConfig());
            Canvas resultCanvas = new Canvas();
            resultCanvas.setBitmap(resultBitmap);
            Paint resultPaint = new Paint();
            resultPaint.setAntiAlias(true);
            // The second pass uses the shrunk mask, so the final alpha fades in from both the
            // expanded edge and the shrunk edge.
            resultCanvas.drawBitmap(blurredMasks[0], 0, 0, resultPaint);
            resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            resultCanvas.drawBitmap(expandedClip, 0, 0, resultPaint);
            // The masks are recycled after use, since each pass creates new ones.
            blurredMasks[0].recycle();
            blurredMasks[1].recycle();
            return resultBitmap;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the shrunk mask at index 0 and the expanded mask at index 1. composeFeatheredBitmap
     * relies on that order.
     */
    private Bitmap[] createBlurMasks(Bitmap bitmap, int blurRadius) {
        Bitmap blurredAlpha = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap alpha = bitmap.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurredAlpha);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The seek bar progress is the blur radius in pixels. For example, progress 10 spreads the
        // alpha edge over about 10 pixels.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0.0f, 0.0f, paint);
        return new Bitmap[]{shrinkBitmap(blurredAlpha, blurRadius), expandBitmap(blurredAlpha, blurRadius)};
    }

    /**
     * Scales down by twice the margin and centres the result. For example, 500x400 with margin 10
     * becomes 480x380 drawn at (10,10), which moves the faded edge inward. The margin must stay
     * under half the smaller side, or the scaled size is not positive and createScaledBitmap
     * throws.
     */
    private Bitmap shrinkBitmap(Bitmap bitmap, int margin) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - (margin * 2), bitmap.getHeight() - (margin * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, margin, margin, null);
        return result;
    }

    /**
     * Scales up by twice the margin and draws at (-margin,-margin), so the centre stays aligned
     * and the overflow is cropped. For example, 500x400 with margin 10 becomes 520x420, which
     * pushes the faded edge outward.
     */
    private Bitmap expandBitmap(Bitmap bitmap, int margin) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + (margin * 2), bitmap.getHeight() + (margin * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, margin * -1, margin * -1, null);
        return result;
    }

    @Override
    protected void onDestroy() {
        // Only instance bitmaps are recycled here. The static preview and the shared originals are
        // left alone.
        if (pictureCopy != null) {
            pictureCopy.recycle();
            pictureCopy = null;
        }

        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        super.onDestroy();
    }

    private void saveViewSnapshot(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap snapshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            // The background is drawn first, so it shows through transparent, feathered areas of
            // the image.
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        BitmapHolder.selectedBitmap = snapshotBitmap;
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Zero is skipped because the blur filter needs a positive radius. Each nonzero step
            // while dragging starts its own background pass and dialog.
            if (progress != 0) {
                try {
                    applyBlurInBackground(BitmapHolder.originalBitmap, seekBar.getProgress());
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // The original is restored only when the drag ends at 0, since onProgressChanged
                // ignores 0.
                if (seekBar.getProgress() == 0) {
                    previewBitmap = BitmapHolder.originalBitmap;
                    mainImage.setImageBitmap(previewBitmap);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without saving or opening the editor.
        finish();
    }
}
