/*
 * Drives an image-adjustment screen where a horizontal strip of eleven buttons picks either a flip
 * or one of nine slider-driven adjustments. The vertical seek bars, or a touch on the overlay
 * layout, set the value for that adjustment. Flips mirror the bitmap directly with a Matrix.
 * Brightness, saturation, contrast and warmth go through GPUImage filters in an AsyncTask.
 * Exposure, hue, sketch, shadow/highlight and vignette build a config string that a hidden
 * ImageGLSurfaceView renders into a bitmap. Every result replaces editedBitmap and the preview,
 * and the done button writes editedBitmap back to the editing activity's static source bitmap
 * before notifying the host.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity.ImageEditingActivity;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.ScreenUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterIntensityAdjuster;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CustomRelativeLayout;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The host activity must implement OnEffectFragmentListener. The instance is retained across
 * configuration changes, so all slider values and bitmaps held in fields outlive a recreated
 * activity.
 */
public class AdjustmentFragment extends Fragment implements View.OnClickListener {


    public static AdjustmentFragment newInstance() {
        return new AdjustmentFragment();
    }

    /**
     * Made fully transparent once its surface exists, so it only renders config-string filters
     * offscreen; the user sees previewImageView instead.
     */
    private ImageGLSurfaceView glSurfaceView;
    private OnEffectFragmentListener listener;
    private FragmentActivity activity;
    private ProgressBar progressBar;
    private ImageView previewImageView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout mainSliderLayout, secondSliderLayout;
    /**
     * Latest result of all adjustments. It starts as the activity's source bitmap and is replaced
     * by each flip, filter task or GL render; the done button saves it.
     */
    private Bitmap editedBitmap;
    // The image the selected adjustment is applied to: the result of the adjustments chosen before it
    private Bitmap baseBitmap;
    /**
     * Starts at -1 so the first button tap always counts as a new selection and snapshots
     * baseBitmap.
     */
    private int selectedAdjustment = -1;
    private VerticalSeekBar mainSeekBar,secondSeekBar;
    private int screenHeight;
    private TextView mainSliderLabel, secondSliderLabel;
    /**
     * True for the nine slider adjustments and false for the two flips; the touch handler uses it
     * to pick which seek bar to move.
     */
    private boolean isSliderMode;
    private boolean isFlipMode;
    /**
     * At most one of these mode flags is true at a time, because every case in selectAdjustment
     * clears them all before setting its own.
     */
    private boolean isBrightnessMode;
    private boolean isSaturationMode;
    private boolean isContrastMode;
    private boolean isWarmthMode;
    private boolean isExposureMode;
    private boolean isHueMode;
    private boolean isSketchMode;
    private boolean isShadowMode;
    private boolean isVignetteMode;
    /**
     * Handed from applyCurrentAdjustment to FilterTask through this field, so it must be set
     * before the task is executed.
     */
    private int intensity;

    /**
     * Parallel to stringResourceIds: index i is both the button at adapter position i and the case
     * number handled in selectAdjustment, so reordering one array means reordering the other and
     * the switch.
     */
    private int[] imageResourceIds = {
            R.drawable.button_fliph,
            R.drawable.button_flipv,
            R.drawable.button_brightness,
            R.drawable.button_saturation,
            R.drawable.button_contrast,
            R.drawable.button_warmth,
            R.drawable.button_exposure,
            R.drawable.button_hue2,
            R.drawable.button_sketch,
            R.drawable.button_shadow,
            R.drawable.button_vignette};

    private int[] stringResourceIds = {
            R.string.txt_flip_h,
            R.string.txt_flip_v,
            R.string.txt_brightness,
            R.string.txt_saturation,
            R.string.txt_contrast,
            R.string.txt_warmth,
            R.string.txt_exposure,
            R.string.txt_hue,
            R.string.txt_sketch,
            R.string.txt_shadow,
            R.string.txt_vignette};

    /**
     * Tokens compared in flipBitmap to choose the mirrored axis; flipMode holds one of them.
     */
    private int flipVertical = 1;
    private int flipHorizontal = 2;
    private  int flipMode = flipHorizontal;

    /**
     * Slider values share the seek bars' 0..50 range, where 25 is the neutral midpoint that
     * applyCurrentAdjustment maps to zero strength.
     */
    private int brightnessValue = 25;
    private  int saturationValue = 25;
    private  int contrastValue = 25;
    private int warmthValue = 25;
    private  int exposureValue = 25;
    /**
     * Shadow and highlight start at 1, not 25, so the first render with them maps to negative
     * strengths, for example shadow -192 and highlight -96.
     */
    private int shadowValue = 1;
    private  int highlightValue = 1;
    private  int hueValue = 25;
    private  int sketchValue = 25;
    private int vignetteValue = 25;
    private int vignetteRange = 25;
    /**
     * Filter description passed to ImageGLSurfaceView.setFilterWithConfig; it is rebuilt for each
     * render from the current mode's values.
     */
    private String config = "";


    /**
     * Only the done button is wired to this listener. Saving needs a non-null editedBitmap, which
     * it normally is, since onCreateView seeds it from the source bitmap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAdjustDone) {
            if (editedBitmap != null) {
                ImageEditingActivity.sourceBitmap = editedBitmap;
                notifyAdjustDone();
            } else {
                Toast.makeText(activity, "Please Do Adjustment First", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Implemented by the host activity, which is called after the adjusted bitmap has been stored
     * in ImageEditingActivity.sourceBitmap.
     */
    public interface OnEffectFragmentListener {
        void onAdjustDone();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter gets the application context, which it uses for inflation, animations and
     * colours.
     */
    private void setupBottomAdapter() {
        BottomAdapter adapter = new BottomAdapter(activity.getApplicationContext(), imageResourceIds, stringResourceIds);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_adjustment, container, false);
        mainSeekBar = view.findViewById(R.id.adjustOpacity);
        // 0..50 with the thumb at the neutral 25; the per-mode values are read and written in this
        // same range.
        mainSeekBar.setMax(50);
        mainSeekBar.setProgress(25);
        mainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isBrightnessMode) {
                    brightnessValue = seekBar.getProgress();
                } else if (isSaturationMode) {
                    saturationValue = seekBar.getProgress();
                } else if (isContrastMode) {
                    contrastValue = seekBar.getProgress();
                } else if (isWarmthMode) {
                    warmthValue = seekBar.getProgress();
                } else if (isSketchMode) {
                    sketchValue = seekBar.getProgress();
                } else if (isExposureMode) {
                    exposureValue = seekBar.getProgress();
                } else if (isShadowMode) {
                    shadowValue = seekBar.getProgress();
                } else if (isVignetteMode) {
                    vignetteValue = seekBar.getProgress();
                }
                // Hue is skipped here because it already renders live on every progress change.
                if (!isHueMode) {
                    refreshPreview();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (isHueMode) {
                    hueValue = seekBar.getProgress();
                    // Progress 25 gives 25 / 2 / 3.97887, about 3.14; progress 50 gives about
                    // 6.28.
                    float realValue = hueValue / 2.0f / 3.97887f;
                    config = "@adjust hue " + realValue;
                    // An exact zero is written as the integer literal rather than the float text
                    // "0.0".
                    if (hueValue == 0) {
                        config = "@adjust hue 0";
                    }
                    refreshFilterPreview();
                }
            }
        });
        secondSeekBar = view.findViewById(R.id.adjustHighlightOpacity);
        secondSeekBar.setMax(50);
        secondSeekBar.setProgress(25);
        secondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isShadowMode) {
                    highlightValue = seekBar.getProgress();
                    refreshPreview();
                } else if (isVignetteMode) {
                    vignetteRange = seekBar.getProgress();
                    refreshPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        CustomRelativeLayout snackView = view.findViewById(R.id.relSnackBar);
        // Maps the touch's vertical position to a seek-bar value so the user can drag anywhere on
        // the overlay instead of on the thin bar.
        snackView.setOnTouchListener((v, event) -> {

            float touchY = event.getY();
            // The Y coordinate is taken as a fraction of the screen height, scaled to the bar's
            // maximum; touching at half the screen height with max 50 gives 25.
            int scaledValue = (int) ((touchY / screenHeight) * mainSeekBar.getMax());
            // A zero result is raised to 1, so a touch on the overlay never sets a value below 1.
            if (scaledValue == 0) {
                scaledValue = 1;
            }
            // During any slider adjustment the main bar moves; the second bar is only moved while
            // a flip is selected.
            if (isSliderMode) {
                mainSeekBar.setProgress(scaledValue);
            } else {
                secondSeekBar.setProgress(scaledValue);
            }

            int action = event.getAction();
            // The thumb follows every touch event, but most values are committed only on
            // ACTION_UP, which matches the seek bar's stop-tracking behaviour.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:

                    if (isSliderMode) {
                        if (isBrightnessMode) {
                            brightnessValue = scaledValue;
                        } else if (isSaturationMode) {
                            saturationValue = scaledValue;
                        } else if (isContrastMode) {
                            contrastValue = scaledValue;
                        } else if (isWarmthMode) {
                            warmthValue = scaledValue;
                        } else if (isSketchMode) {
                            sketchValue = scaledValue;
                        } else if (isExposureMode) {
                            exposureValue = scaledValue;
                        } else if (isShadowMode) {
                            shadowValue = scaledValue;
                        } else if (isVignetteMode) {
                            vignetteValue = scaledValue;
                        }
                        if (!isHueMode) {
                            refreshPreview();
                        }
                    } else if (isShadowMode) {
                        highlightValue = scaledValue;
                        refreshPreview();
                    } else if (isVignetteMode) {
                        vignetteRange = scaledValue;
                        refreshPreview();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:

                    // Hue renders once when the finger goes down, using the touched position.
                    if (isSliderMode && isHueMode) {
                        hueValue = scaledValue;
                        float realValue = hueValue / 2.0f / 3.97887f;
                        config = "@adjust hue " + realValue;
                        refreshFilterPreview();
                    }
                    break;
            }
            // Consuming every event keeps the gesture's later MOVE and UP events coming to this
            // listener.
            return true;
        });

        // A view recreated on rotation keeps the adjustments made so far
        if (editedBitmap == null)
            editedBitmap = ImageEditingActivity.sourceBitmap;

        glSurfaceView = view.findViewById(R.id.imageGlSurfaceView);
        // The callback may not run on the UI thread, so the view work is moved there; alpha 0
        // hides the GL view, which is used only to produce result bitmaps.
        glSurfaceView.setSurfaceCreatedCallback(() -> activity.runOnUiThread(() -> {
            glSurfaceView.setAlpha(0.0f);
            glSurfaceView.setImageBitmap(editedBitmap);

            // Display the first effect configuration as default.
            glSurfaceView.setFilterWithConfig(FilterConfigs.configs[0]);
        }));
        // Aspect-fit display, so the rendered image keeps its proportions inside the view.
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        previewImageView = view.findViewById(R.id.myTouchView1);
        // The preview starts at unit scale, showing the starting bitmap until the first adjustment
        // replaces it.
        previewImageView.setImageBitmap(editedBitmap);
        previewImageView.setScaleX(1.0f);
        previewImageView.setScaleY(1.0f);
        previewImageView.invalidate();

        // Kept in a field because the adapter's click handler queries its first and last visible
        // positions to scroll the strip.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = view.findViewById(R.id.recyclerViewAdjust);
        recyclerView.setLayoutManager(layoutManager);
        mainSliderLayout = view.findViewById(R.id.layoutAdjustOpacity);
        // Both slider panels stay hidden until a slider adjustment is picked in selectAdjustment.
        mainSliderLayout.setVisibility(View.GONE);

        secondSliderLayout = view.findViewById(R.id.layoutAdjustHighlightOpacity);
        secondSliderLayout.setVisibility(View.GONE);
        mainSliderLabel = view.findViewById(R.id.txtFunName1);
        secondSliderLabel = view.findViewById(R.id.txtFunName2);
        ImageButton doneButton = view.findViewById(R.id.imgAdjustDone);
        doneButton.setOnClickListener(this);


        setupBottomAdapter();
        // Retaining the instance keeps editedBitmap, baseBitmap and the slider values when the
        // activity is recreated.
        setRetainInstance(true);
        return view;
    }

    /**
     * Does nothing while detached, because onDetach clears listener.
     */
    private void notifyAdjustDone() {
        if (listener != null) {
            listener.onAdjustDone();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken at each attach: the fragment is retained, so it outlives an activity recreated on rotation
        activity = getActivity();
        assert (activity != null);
        // Used as the divisor in the overlay touch mapping, so it must be set before any touch
        // arrives; attaching happens before the view exists.
        screenHeight = ScreenUtils.getScreenHeight(activity);
        // A host that does not implement the callback fails fast here rather than silently
        // dropping the done event.
        if (context instanceof OnEffectFragmentListener) {
            listener = (OnEffectFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEffectFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    /**
     * Switches the active tool. Choosing a different tool snapshots editedBitmap as the new
     * baseBitmap and loads it into the GL view, so later renders build on earlier results.
     * Re-choosing the same tool keeps the snapshot, so moving its slider replaces that tool's
     * effect instead of compounding it.
     */
    private void selectAdjustment(int position) {
        if (position != selectedAdjustment) {
            selectedAdjustment = position;
            baseBitmap = editedBitmap;
            glSurfaceView.setImageBitmap(baseBitmap);
        }
        switch (position) {
            case 0:
                // The flip cases act immediately: each tap mirrors editedBitmap again, so tapping
                // the same flip twice restores the original orientation.
                clearAdjustmentModes();
                flipMode = flipHorizontal;
                isFlipMode = true;
                isSliderMode = false;
                mainSliderLayout.setVisibility(View.GONE);
                secondSliderLayout.setVisibility(View.GONE);
                refreshPreview();
                break;

            case 1:
                clearAdjustmentModes();
                flipMode = flipVertical;
                isFlipMode = true;
                isSliderMode = false;
                mainSliderLayout.setVisibility(View.GONE);
                secondSliderLayout.setVisibility(View.GONE);
                refreshPreview();
                break;

            case 2:
                clearAdjustmentModes();
                isBrightnessMode = true;
                // Restores the bar to the value last used for brightness, so each tool remembers
                // its own setting.
                mainSeekBar.setProgress(brightnessValue);
                isSliderMode = true;
                mainSliderLabel.setText(getString(R.string.txt_brightness));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 3:
                clearAdjustmentModes();
                isSaturationMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(saturationValue);
                mainSliderLabel.setText(getString(R.string.txt_saturation));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 4:
                clearAdjustmentModes();
                isContrastMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(contrastValue);
                mainSliderLabel.setText(getString(R.string.txt_contrast));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 5:
                clearAdjustmentModes();
                isWarmthMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(warmthValue);
                mainSliderLabel.setText(getString(R.string.txt_warmth));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 6:
                clearAdjustmentModes();
                isExposureMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(exposureValue);
                mainSliderLabel.setText(getString(R.string.txt_exposure));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 7:
                clearAdjustmentModes();
                // The hue flag is set before setProgress, so a programmatic progress change here
                // triggers onProgressChanged and renders the hue.
                isHueMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(hueValue);
                mainSliderLabel.setText(getString(R.string.txt_hue));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);

                break;
            case 8:
                clearAdjustmentModes();
                isSketchMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(sketchValue);
                mainSliderLabel.setText(getString(R.string.txt_sketch));
                secondSliderLabel.setVisibility(View.GONE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLayout.setVisibility(View.GONE);


                break;
            case 9:
                clearAdjustmentModes();
                // Shadow and vignette show both bars: the main bar drives shadow or vignette
                // strength, the second bar highlight or range.
                isShadowMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(shadowValue);
                secondSeekBar.setProgress(highlightValue);
                secondSliderLayout.setVisibility(View.VISIBLE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                mainSliderLabel.setText(getString(R.string.txt_shadow));
                secondSliderLabel.setText(getString(R.string.txt_highlight));
                secondSliderLabel.setVisibility(View.VISIBLE);

                break;
            case 10:
                clearAdjustmentModes();
                isVignetteMode = true;
                isSliderMode = true;
                mainSeekBar.setProgress(vignetteValue);
                secondSeekBar.setProgress(vignetteRange);
                mainSliderLabel.setText(getString(R.string.txt_vignette));
                secondSliderLabel.setText(getString(R.string.txt_range));
                secondSliderLayout.setVisibility(View.VISIBLE);
                secondSliderLabel.setVisibility(View.VISIBLE);
                mainSliderLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Leaves isSliderMode alone; each case in selectAdjustment sets it explicitly.
     */
    private void clearAdjustmentModes() {
        isFlipMode = false;
        isBrightnessMode = false;
        isSaturationMode = false;
        isContrastMode = false;
        isWarmthMode = false;
        isExposureMode = false;
        isHueMode = false;
        isSketchMode = false;
        isShadowMode = false;
        isVignetteMode = false;
    }

    /**
     * Flips are synchronous on the UI thread; every other mode hands off to an asynchronous
     * renderer that later replaces editedBitmap.
     */
    private void refreshPreview() {


        if (isFlipMode) {
            editedBitmap = flipBitmap(editedBitmap, flipMode);
            previewImageView.setImageBitmap(editedBitmap);

        } else {
            applyCurrentAdjustment();
        }


    }

    /**
     * A scale of -1 on one axis mirrors the bitmap, and Bitmap.createBitmap with that matrix
     * returns a new mirrored bitmap. The last argument turns off filtering, which is not needed
     * for a pure mirror.
     */
    private Bitmap flipBitmap(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        if (mode == flipVertical) {
            matrix.preScale(1.0f, -1.0f);
        } else if (mode == flipHorizontal) {

            matrix.preScale(-1.0f, 1.0f);
        }
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);
        // The density is DENSITY_DEFAULT (160) times the value ScreenUtils returns; if that value
        // is 2.0, the bitmap density is 320.
        flippedBitmap.setDensity((int) (DisplayMetrics.DENSITY_DEFAULT * ScreenUtils.getScreenDensity(activity)));
        return flippedBitmap;
    }


    /**
     * Renders the current config on the GL view's image and publishes the result. The progress bar
     * shows until the result bitmap arrives.
     */
    private void refreshFilterPreview() {
        progressBar.setVisibility(View.VISIBLE);
        // Posting to the GL view's message queue defers the filter change until the view has been
        // laid out and attached.
        glSurfaceView.post(() -> {
            try {

                glSurfaceView.setFilterWithConfig(config);


                // The result arrives through a callback that is moved to the UI thread before it
                // touches the preview and the progress bar.
                glSurfaceView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {

                    editedBitmap = bitmap;
                    previewImageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }));
            } catch (Exception e) {
                return;
            }
        });
    }

    /**
     * Same render path as refreshFilterPreview, used by the exposure, sketch, shadow/highlight and
     * vignette modes.
     */
    private void rerenderFilterPreview() {
        progressBar.setVisibility(View.VISIBLE);
        glSurfaceView.post(() -> {
            try {
                glSurfaceView.setFilterWithConfig(config);

                glSurfaceView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {

                    editedBitmap = bitmap;
                    previewImageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }));
            } catch (Exception e) {
                return;
            }
        });
    }

    /**
     * Brightness, saturation, contrast and warmth go through a GPUImage AsyncTask driven by the
     * intensity field. Exposure, sketch, shadow/highlight and vignette build a config string
     * rendered on the GL view. Hue and flips never reach this method.
     */
    private void applyCurrentAdjustment() {


        if (isBrightnessMode) {
            // intensity is written before execute, so doInBackground reads the value meant for
            // this run.
            intensity = brightnessValue;

            new FilterTask().execute("bright");

        } else if (isSaturationMode) {
            intensity = saturationValue;

            new FilterTask().execute("sat");
        } else if (isContrastMode) {
            intensity = contrastValue;
            new FilterTask().execute("contrast");
        } else if (isWarmthMode) {
            intensity = warmthValue;
            new FilterTask().execute("warmth");
        } else if (isExposureMode) {
            // Maps 0..50 onto -2..2, linear on each side of 25: 50 gives 2.0, 0 gives -2.0, and 38
            // gives 13 / 25 * 2 = 1.04.
            float exposureStrength = 0.0f;
            if (exposureValue > 25) {
                exposureStrength = (float) (exposureValue - 25) / 25 * 2.0f;
            } else {
                exposureStrength = -((25 - exposureValue) / 25.0f) * 2.0f;
            }
            config = "@adjust exposure " + exposureStrength;

            rerenderFilterPreview();


        } else if (isSketchMode) {
            // Maps 0..50 onto -1..1 around the midpoint 25; for example, 30 gives 0.2.
            float sketchStrength = 0.0f;
            if (sketchValue > 25) {
                sketchStrength = (float) (sketchValue - 25) / 25;
            } else {
                sketchStrength = -((25 - sketchValue) / 25.0f);
            }

            config = "@style sketch " + sketchStrength;


            rerenderFilterPreview();
        } else if (isShadowMode) {
            // The two sides are scaled differently. Shadow runs from -200 at 0 to +100 at 50, and
            // highlight from -100 at 0 to +200 at 50. For example, shadow 10 gives -(15 / 25) *
            // 200 = -120.
            float shadowStrength = 0.0f;
            float highlightStrength = 0.0f;
            if (shadowValue > 25) {
                shadowStrength = (float) (shadowValue - 25) / 25 * 100.0f;
            } else {
                shadowStrength = -((25 - shadowValue) / 25.0f) * 200;
            }
            if (highlightValue > 25) {
                highlightStrength = (float) (highlightValue - 25) / 25 * 200.0f;
            } else {
                highlightStrength = -((25 - highlightValue) / 25.0f) * 100;
            }


            config = "@adjust shadowhighlight " + shadowStrength + " " + highlightStrength;

            rerenderFilterPreview();

        } else if (isVignetteMode) {

            // Both values are the raw 0..50 position divided by 50, so 25 gives 0.5 and 50 gives
            // 1.0.
            float vignettePercent = 0.0f;
            float rangePercent = 0.0f;
            vignettePercent = vignetteValue / 50.0f;
            rangePercent = vignetteRange / 50.0f;
            config = "@vignette " + vignettePercent + " " + rangePercent;
            rerenderFilterPreview();
        }

    }



    @SuppressLint("StaticFieldLeak")
    private class FilterTask extends AsyncTask<String, Integer, Bitmap> {
        private Bitmap outputBitmap = null;

        @Override
        protected Bitmap doInBackground(String... params) {
            return applyFilter(params);

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);

        }

        /**
         * Maps the mode name to an index, then to a GPUImage filter; "warmth" is served by the
         * sepia filter. An unrecognised name leaves the filter null.
         */
        protected Bitmap applyFilter(String... params) {
            String name = params[0];
            int filterType = -1;
            // A new GPUImage instance is created for each run, so no filter state carries over
            // between tasks.
            GPUImage gpuImage = new GPUImage(activity);
            switch (name) {
                case "bright":
                    filterType = 0;
                    break;
                case "contrast":
                    filterType = 2;
                    break;
                case "sat":
                    filterType = 3;
                    break;
                case "warmth":
                    filterType = 1;
                    break;
                case "blur":
                    filterType = 4;
                    break;
            }
            GPUImageFilter effectFilter = null;
            switch (filterType) {
                case 0:
                    effectFilter = new GPUImageBrightnessFilter();
                    break;
                case 1:
                    effectFilter = new GPUImageSepiaFilter();
                    break;
                case 2:
                    effectFilter = new GPUImageContrastFilter();
                    break;
                case 3:
                    effectFilter = new GPUImageSaturationFilter();
                    break;
                case 4:
                    effectFilter = new GPUImageGaussianBlurFilter();
                    break;
                default:
                    break;
            }

            try {
                gpuImage.setFilter(effectFilter);
                // The slider value is applied through FilterIntensityAdjuster before rendering, so
                // the filter is configured before getBitmapWithFilterApplied runs.
                FilterIntensityAdjuster.FilterAdjuster filterAdjuster = new FilterIntensityAdjuster.FilterAdjuster(effectFilter);
                filterAdjuster.setIntensity(intensity);

                gpuImage.requestRender();
                // The filter is applied to the snapshot taken when the tool was chosen, not to
                // editedBitmap, so repeated slider changes replace this tool's effect. Exceptions
                // are printed and whatever is in outputBitmap is returned.
                outputBitmap = gpuImage.getBitmapWithFilterApplied(baseBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return outputBitmap;
        }

        /**
         * Runs on the UI thread via onPostExecute. editedBitmap takes the task's outputBitmap,
         * which is the same bitmap passed in as result.
         */
        protected void showResult(Bitmap result) {
            progressBar.setVisibility(View.GONE);
            editedBitmap = outputBitmap;
            previewImageView.setImageBitmap(result);
        }
    }

    /**
     * Shows one icon and label per adjustment, highlights the tapped one in the theme colour,
     * scrolls the strip to reveal a neighbour and forwards the position to selectAdjustment.
     */
    public class BottomAdapter extends RecyclerView.Adapter {
        private Context context;
        private int[] buttonIcons;
        private int[] buttonStrings;
        private int selectedPosition;
        private ImageView selectedImageView;
        private TextView selectedTextView;
        /**
         * lastPosition is the most recently bound adapter position; it only decides the direction
         * of the entry animation.
         */
        private int selectedColor, unselectedColor, lastPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View bottomLayoutView = LayoutInflater.from(context).inflate(R.layout.bottom_adapter_item, parent, false);
            return new ItemViewHolder(bottomLayoutView);
        }

        void bindItem(ItemViewHolder holder, int position) {
            // Items bound past the last bound position slide in left-to-right, others
            // right-to-left, so the animation follows the scroll direction.
            Animation animation = AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();


      /*bottom layout items configurations*/
            holder.itemLayout.setId(position);
            // Until the first tap the stored views are null, so every item is drawn in the
            // unselected colour.
            if ((selectedPosition == position) && (selectedImageView != null) && (selectedTextView != null)) {
                selectedImageView.setColorFilter(selectedColor);
                selectedTextView.setTextColor(selectedColor);
            } else {
                holder.iconView.setColorFilter(unselectedColor);
                holder.labelView.setTextColor(unselectedColor);
            }
            holder.iconView.setImageResource(buttonIcons[position]);
            holder.labelView.setText(context.getResources().getText(buttonStrings[position]));
            holder.itemLayout.setOnClickListener(v -> {
                // Clears the highlight from the previously tapped item before highlighting this
                // one, so only one item looks selected.
                if ((selectedImageView != null) && (selectedTextView != null)) {
                    selectedImageView.setColorFilter(unselectedColor);
                    selectedTextView.setTextColor(unselectedColor);
                }
                selectedPosition = v.getId();
                selectedImageView = holder.iconView;
                selectedTextView = holder.labelView;
                selectedImageView.setColorFilter(selectedColor);
                selectedTextView.setTextColor(selectedColor);

                int adapterPosition = holder.getAdapterPosition();

                // Tapping the last visible item scrolls to the one after it, and tapping the first
                // visible item scrolls to the one before it. For example, with items 2..6 visible,
                // tapping 6 scrolls to 7 and tapping 2 scrolls to 1.
                if (adapterPosition > layoutManager.findLastVisibleItemPosition() - 1) {
                    recyclerView.getLayoutManager().scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                } else if (adapterPosition < layoutManager.findFirstVisibleItemPosition() + 1) {
                    recyclerView.getLayoutManager().scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
                selectAdjustment(adapterPosition);

            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return buttonIcons.length;
        }

        BottomAdapter(Context context, int[] buttonIcons, int[] buttonStrings) {
            this.context = context;
            this.buttonIcons = buttonIcons;
            this.buttonStrings = buttonStrings;
            // The two-argument getColor with a theme exists from API 23 (M); older devices use the
            // single-argument form.
            selectedColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(R.color.color_theme, null)
                    : context.getResources().getColor(R.color.color_theme);
            unselectedColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(R.color.text_color, null)
                    : context.getResources().getColor(R.color.text_color);
        }

        /**
         * Holds the icon, label and clickable container of one strip item; the container also
         * carries the position as its id.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView labelView;
            private LinearLayout itemLayout;


            ItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.imageView);
                labelView = itemView.findViewById(R.id.textView);
                itemLayout = itemView.findViewById(R.id.layoutBottom);

            }
        }
    }
}
