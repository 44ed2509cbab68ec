package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

public class AdjustmentFragment extends Fragment implements View.OnClickListener {


    public static AdjustmentFragment newInstance() {
        AdjustmentFragment fragment = new AdjustmentFragment();
        return fragment;
    }

    private ImageGLSurfaceView glSurfaceView;
    private OnEffectFragmentListener listener;
    private FragmentActivity activity;
    private ProgressBar progressBar;
    private ImageView previewImageView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout optionsLayout_a, optionsLayout_b;
    private Bitmap inputBitmap;
    // The image the selected adjustment is applied to: the result of the adjustments chosen before it
    private Bitmap baseBitmap;
    private int selectedAdjustment = -1;
    private VerticalSeekBar seekBar_a,seekBar_b;
    private int screenHeight;
    private TextView effectText_a, effectText_b;
    private boolean isSliderMode;
    private boolean isCropMode;
    private boolean isBrightnessMode;
    private boolean isSaturationMode;
    private boolean isContrastMode;
    private boolean isWarmthMode;
    private boolean isExposureMode;
    private boolean isHueMode;
    private boolean isSharpenMode;
    private boolean isShadowMode;
    private boolean isVignetteMode;
    private int intensity;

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

    private int flipMode_Vertical = 1;
    private int flipMode_Horizontal = 2;
    private  int flileMode = flipMode_Horizontal;

    private int brightnessValue = 25;
    private  int saturationValue = 25;
    private  int constrastValue = 25;
    private int warmthValue = 25;
    private  int exposureValue = 25;
    private int shadowValue = 1;
    private  int highlightValue = 1;
    private  int hueValue = 25;
    private  int sketchValue = 25;
    private int vignetteValue = 25;
    private int vignetteRange = 25;
    private String config = "";


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAdjustDone) {
            if (inputBitmap != null) {
                ImageEditingActivity.sourceBitmap = inputBitmap;
                notifyAdjustDone();
            } else {
                Toast.makeText(activity, "Please Do Adjustment First", Toast.LENGTH_SHORT).show();
            }
        }

    }


    public interface OnEffectFragmentListener {
        void onAdjustDone();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupBottomAdapter() {
        BottomAdapter adapter = new BottomAdapter(activity.getApplicationContext(), imageResourceIds, stringResourceIds);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_adjustment, container, false);
        seekBar_a = view.findViewById(R.id.adjustOpacity);
        seekBar_a.setMax(50);
        seekBar_a.setProgress(25);
        seekBar_a.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isBrightnessMode) {
                    brightnessValue = seekBar.getProgress();
                } else if (isSaturationMode) {
                    saturationValue = seekBar.getProgress();
                } else if (isContrastMode) {
                    constrastValue = seekBar.getProgress();
                } else if (isWarmthMode) {
                    warmthValue = seekBar.getProgress();
                } else if (isSharpenMode) {
                    sketchValue = seekBar.getProgress();
                } else if (isExposureMode) {
                    exposureValue = seekBar.getProgress();
                } else if (isShadowMode) {
                    shadowValue = seekBar.getProgress();
                } else if (isVignetteMode) {
                    vignetteValue = seekBar.getProgress();
                }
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
                    float realValue = hueValue / 2.0f / 3.97887f;
                    config = "@adjust hue " + realValue;
                    if (hueValue == 0) {
                        config = "@adjust hue 0";
                    }
                    refreshFilterPreview();
                }
            }
        });
        seekBar_b = (VerticalSeekBar) view.findViewById(R.id.adjustHighlightOpacity);
        seekBar_b.setMax(50);
        seekBar_b.setProgress(25);
        seekBar_b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });
        CustomRelativeLayout snackView = (CustomRelativeLayout) view.findViewById(R.id.relSnackBar);
        snackView.setOnTouchListener((v, event) -> {

            float usedY = event.getY();
            int scaledValue = (int) ((usedY / screenHeight) * seekBar_a.getMax());
            if (scaledValue == 0) {
                scaledValue = 1;
            }
            if (isSliderMode) {
                seekBar_a.setProgress(scaledValue);
            } else {
                seekBar_b.setProgress(scaledValue);
            }

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:

                    if (isSliderMode) {
                        if (isBrightnessMode) {
                            brightnessValue = scaledValue;
                        } else if (isSaturationMode) {
                            saturationValue = scaledValue;
                        } else if (isContrastMode) {
                            constrastValue = scaledValue;
                        } else if (isWarmthMode) {
                            warmthValue = scaledValue;
                        } else if (isSharpenMode) {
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

                    if (isSliderMode && isHueMode) {
                        hueValue = scaledValue;
                        float realValue = hueValue / 2.0f / 3.97887f;
                        config = "@adjust hue " + realValue;
                        refreshFilterPreview();
                    }
                    break;
            }
            return true;
        });

        // A view recreated on rotation keeps the adjustments made so far
        if (inputBitmap == null)
            inputBitmap = ImageEditingActivity.sourceBitmap;

        glSurfaceView = view.findViewById(R.id.imageGlSurfaceView);
        glSurfaceView.setSurfaceCreatedCallback(() -> activity.runOnUiThread(() -> {
            glSurfaceView.setAlpha(0.0f);
            glSurfaceView.setImageBitmap(inputBitmap);

            // Display the first effect configuration as default.
            glSurfaceView.setFilterWithConfig(FilterConfigs.configs[0]);
        }));
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        previewImageView = (ImageView) view.findViewById(R.id.myTouchView1);
        previewImageView.setImageBitmap(inputBitmap);
        previewImageView.setScaleX(1.0f);
        previewImageView.setScaleY(1.0f);
        previewImageView.invalidate();

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewAdjust);
        recyclerView.setLayoutManager(layoutManager);
        optionsLayout_a = (LinearLayout) view.findViewById(R.id.layoutAdjustOpacity);
        optionsLayout_a.setVisibility(View.GONE);

        optionsLayout_b = (LinearLayout) view.findViewById(R.id.layoutAdjustHighlightOpacity);
        optionsLayout_b.setVisibility(View.GONE);
        effectText_a = (TextView) view.findViewById(R.id.txtFunName1);
        effectText_b = (TextView) view.findViewById(R.id.txtFunName2);
        ImageButton selectFilterButton = (ImageButton) view.findViewById(R.id.imgAdjustDone);
        selectFilterButton.setOnClickListener(this);


        setupBottomAdapter();
        setRetainInstance(true);
        return view;
    }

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
        screenHeight = ScreenUtils.getScreenHeight(activity);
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

    private void selectAdjustment(int position) {
        if (position != selectedAdjustment) {
            selectedAdjustment = position;
            baseBitmap = inputBitmap;
            glSurfaceView.setImageBitmap(baseBitmap);
        }
        switch (position) {
            case 0:
                setAdjustmentSelection();
                flileMode = flipMode_Horizontal;
                isCropMode = true;
                isSliderMode = false;
                optionsLayout_a.setVisibility(View.GONE);
                optionsLayout_b.setVisibility(View.GONE);
                refreshPreview();
                break;

            case 1:
                setAdjustmentSelection();
                flileMode = flipMode_Vertical;
                isCropMode = true;
                isSliderMode = false;
                optionsLayout_a.setVisibility(View.GONE);
                optionsLayout_b.setVisibility(View.GONE);
                refreshPreview();
                break;

            case 2:
                setAdjustmentSelection();
                isBrightnessMode = true;
                seekBar_a.setProgress(brightnessValue);
                isSliderMode = true;
                effectText_a.setText(getString(R.string.txt_brightness));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 3:
                setAdjustmentSelection();
                isSaturationMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(saturationValue);
                effectText_a.setText(getString(R.string.txt_saturation));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 4:
                setAdjustmentSelection();
                isContrastMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(constrastValue);
                effectText_a.setText(getString(R.string.txt_contrast));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 5:
                setAdjustmentSelection();
                isWarmthMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(warmthValue);
                effectText_a.setText(getString(R.string.txt_warmth));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 6:
                setAdjustmentSelection();
                isExposureMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(exposureValue);
                effectText_a.setText(getString(R.string.txt_exposure));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 7:
                setAdjustmentSelection();
                isHueMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(hueValue);
                effectText_a.setText(getString(R.string.txt_hue));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);

                break;
            case 8:
                setAdjustmentSelection();
                isSharpenMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(sketchValue);
                effectText_a.setText(getString(R.string.txt_sketch));
                effectText_b.setVisibility(View.GONE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                optionsLayout_b.setVisibility(View.GONE);


                break;
            case 9:
                setAdjustmentSelection();
                isShadowMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(shadowValue);
                seekBar_b.setProgress(highlightValue);
                optionsLayout_b.setVisibility(View.VISIBLE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                effectText_a.setText(getString(R.string.txt_shadow));
                effectText_b.setText(getString(R.string.txt_highlight));
                effectText_b.setVisibility(View.VISIBLE);

                break;
            case 10:
                setAdjustmentSelection();
                isVignetteMode = true;
                isSliderMode = true;
                seekBar_a.setProgress(vignetteValue);
                seekBar_b.setProgress(vignetteRange);
                effectText_a.setText(getString(R.string.txt_vignette));
                effectText_b.setText(getString(R.string.txt_range));
                optionsLayout_b.setVisibility(View.VISIBLE);
                effectText_b.setVisibility(View.VISIBLE);
                optionsLayout_a.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    private void setAdjustmentSelection() {
        isCropMode = false;
        isBrightnessMode = false;
        isSaturationMode = false;
        isContrastMode = false;
        isWarmthMode = false;
        isExposureMode = false;
        isHueMode = false;
        isSharpenMode = false;
        isShadowMode = false;
        isVignetteMode = false;
    }

    private void refreshPreview() {


        if (isCropMode) {
            inputBitmap = flipBitmap(inputBitmap, flileMode);
            previewImageView.setImageBitmap(inputBitmap);

        } else {
            applyCurrentAdjustment();
        }


    }

    private Bitmap flipBitmap(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == flipMode_Vertical) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == flipMode_Horizontal) {

            matrix.preScale(-1.0f, 1.0f);
        }
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);
        flippedBitmap.setDensity((int) (160 * ScreenUtils.getScreenDensity(activity)));
        return flippedBitmap;
    }


    private void refreshFilterPreview() {
        progressBar.setVisibility(View.VISIBLE);
        glSurfaceView.post(() -> {
            try {

                glSurfaceView.setFilterWithConfig(config);


                glSurfaceView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {

                    inputBitmap = bitmap;
                    previewImageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }));
            } catch (Exception e) {
                return;
            }
        });
    }

    private void rerenderFilterPreview() {
        progressBar.setVisibility(View.VISIBLE);
        glSurfaceView.post(() -> {
            try {
                glSurfaceView.setFilterWithConfig(config);

                glSurfaceView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {

                    inputBitmap = bitmap;
                    previewImageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }));
            } catch (Exception e) {
                return;
            }
        });
    }

    private void applyCurrentAdjustment() {


        if (isBrightnessMode) {
            intensity = brightnessValue;

            new FilterTask().execute("bright");

        } else if (isSaturationMode) {
            intensity = Math.round(saturationValue);

            new FilterTask().execute("sat");
        } else if (isContrastMode) {
            intensity = Math.round(constrastValue);
            new FilterTask().execute("contrast");
        } else if (isWarmthMode) {
            intensity = Math.round(warmthValue);
            new FilterTask().execute("warmth");
        } else if (isExposureMode) {
            float exposureStrength = 0.0f;
            if (exposureValue > 25) {
                exposureStrength = (float) (exposureValue - 25) / 25 * 2.0f;
            } else {
                exposureStrength = (float) -((25 - exposureValue) / 25.0f) * 2.0f;
            }
            config = "@adjust exposure " + exposureStrength;

            rerenderFilterPreview();


        } else if (isSharpenMode) {
            float sketchStrength = 0.0f;
            if (sketchValue > 25) {
                sketchStrength = (float) (sketchValue - 25) / 25;
            } else {
                sketchStrength = (float) -((25 - sketchValue) / 25.0f);
            }

            config = "@style sketch " + sketchStrength;


            rerenderFilterPreview();
        } else if (isShadowMode) {
            float strength_intensity = 0.0f;
            float strength_highlight = 0.0f;
            if (shadowValue > 25) {
                strength_intensity = (float) (shadowValue - 25) / 25 * 100.0f;
            } else {
                strength_intensity = (float) -((25 - shadowValue) / 25.0f) * 200;
            }
            if (highlightValue > 25) {
                strength_highlight = (float) (highlightValue - 25) / 25 * 200.0f;
            } else {
                strength_highlight = (float) -((25 - highlightValue) / 25.0f) * 100;
            }


            config = "@adjust shadowhighlight " + strength_intensity + " " + strength_highlight;

            rerenderFilterPreview();

        } else if (isVignetteMode) {

            float vignettePercent = 0.0f;
            float rangePercent = 0.0f;
            vignettePercent = (float) vignetteValue / 50.0f;
            rangePercent = (float) vignetteRange / 50.0f;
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

        protected Bitmap applyFilter(String... params) {
            String name = params[0];
            int filterType = -1;
            GPUImage gPuImage = new GPUImage(activity);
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
                gPuImage.setFilter(effectFilter);
                FilterIntensityAdjuster.FilterAdjuster filterAdjuster = new FilterIntensityAdjuster.FilterAdjuster(effectFilter);
                filterAdjuster.setIntensity(intensity);

                gPuImage.requestRender();
                outputBitmap = gPuImage.getBitmapWithFilterApplied(baseBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return outputBitmap;
        }

        protected void showResult(Bitmap result) {
            progressBar.setVisibility(View.GONE);
            inputBitmap = outputBitmap;
            previewImageView.setImageBitmap(result);
        }
    }

    public class BottomAdapter extends RecyclerView.Adapter {
        private Context context;
        private int[] buttonIcons;
        private int[] buttonStrings;
        private int selectedPosition;
        private ImageView selectedImageView;
        private TextView itemText;
        private int iconColor, textColor, lastPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder itemViewHolder = createItemViewHolder(parent, viewType);
            return itemViewHolder;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View bottomLayoutView = LayoutInflater.from(context).inflate(R.layout.bottom_adapter_item, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(bottomLayoutView);
            return viewHolder;
        }

        void bindItem(ItemViewHolder holder, int position) {
            Animation animation = AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();


      /*bottom layout items configurations*/
            holder.itemLayout.setId(position);
            if ((selectedPosition == position) && (selectedImageView != null) && (itemText != null)) {
                selectedImageView.setColorFilter(iconColor);
                itemText.setTextColor(iconColor);
            } else {
                holder.iconView.setColorFilter(textColor);
                holder.labelView.setTextColor(textColor);
            }
            holder.iconView.setImageResource(buttonIcons[position]);
            holder.labelView.setText(context.getResources().getText(buttonStrings[position]));
            holder.itemLayout.setOnClickListener(v -> {
                if ((selectedImageView != null) && (itemText != null)) {
                    selectedImageView.setColorFilter(textColor);
                    itemText.setTextColor(textColor);
                }
                selectedPosition = v.getId();
                selectedImageView = holder.iconView;
                itemText = holder.labelView;
                selectedImageView.setColorFilter(iconColor);
                itemText.setTextColor(iconColor);

                int position1 = holder.getAdapterPosition();

                if (position1 > layoutManager.findLastVisibleItemPosition() - 1) {
                    recyclerView.getLayoutManager().scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                } else if (position1 < layoutManager.findFirstVisibleItemPosition() + 1) {
                    recyclerView.getLayoutManager().scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
                selectAdjustment(position1);

            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            bindItem(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return buttonIcons.length;
        }

        BottomAdapter(Context context, int[] buttonIcons, int[] buttonStrings) {
            this.context = context;
            this.buttonIcons = buttonIcons;
            this.buttonStrings = buttonStrings;
            iconColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(R.color.color_theme, null)
                    : context.getResources().getColor(R.color.color_theme);
            textColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    context.getResources().getColor(R.color.text_color, null)
                    : context.getResources().getColor(R.color.text_color);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView labelView;
            private LinearLayout itemLayout;


            ItemViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.imageView);
                labelView = (TextView) itemView.findViewById(R.id.textView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutBottom);

            }
        }
    }
}
