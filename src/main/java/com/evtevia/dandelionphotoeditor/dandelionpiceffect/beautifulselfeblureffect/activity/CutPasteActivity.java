/*
 * Lets the user edit the selected bitmap on a brush canvas, with an optional second canvas beneath
 * it. Each tool button highlights its own icon, shows the seek bars that tool uses, enables or
 * disables touch on the canvas, and sets a numeric canvas mode. Seek bars adjust the brush radius,
 * threshold and offset, each shifted by a fixed amount. Save stores the canvas's final bitmap in
 * BitmapHolder.originalBitmap, then shows an ad when online. FeatherActivity opens once the ad
 * closes or fails to show, or at once when offline.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ZoomTouchListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.BrushCanvasView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class CutPasteActivity extends Activity implements View.OnClickListener {
    private ImageView zoomButton, eraseButton, targetAreaButton, restoreButton;
    private LinearLayout cutButtons, sizeContainer, widthContainer, thresholdContainer, offsetContainer, brushButton;
    private BrushCanvasView canvas;
    private ImageView backgroundCanvas, extractButton;
    /**
     * Pixel width of the display, used to scale the selected bitmap so it fills the screen width.
     */
    private int screenWidth;
    private TextView innerLabel, outerLabel;
    /**
     * Reference to this activity, used as the context inside the ad listener's anonymous class.
     */
    private CutPasteActivity self;
    private SeekBar widthSeekBar, thresholdSeekBar, offsetSeekBar;
    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_paste_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        self = this;
        LinearLayout btnBack = findViewById(R.id.btn_back);
        innerLabel = findViewById(R.id.txt_inside);
        outerLabel = findViewById(R.id.txt_outside);
        widthContainer = findViewById(R.id.width_container);
        thresholdContainer = findViewById(R.id.threshold_container);
        ImageView resetButton = findViewById(R.id.resetBtn);
        zoomButton = findViewById(R.id.zoomBtn);
        LinearLayout undoButton = findViewById(R.id.undoBtn);
        LinearLayout redoButton = findViewById(R.id.redoBtn);
        LinearLayout saveButton = findViewById(R.id.saveBtn);
        brushButton = findViewById(R.id.btn_brush);
        eraseButton = findViewById(R.id.eraseBtn);
        targetAreaButton = findViewById(R.id.targetAreaBtn);
        restoreButton = findViewById(R.id.restoreBtn);
        extractButton = findViewById(R.id.btn_extract);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        // Listeners are attached before the canvas exists. Until initCanvas runs, canvas is null,
        // and each listener's empty catch absorbs the exception its call would throw.
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetListener());
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);
        widthSeekBar.setOnSeekBarChangeListener(new RadiusListener());
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdListener());
        mainLayout = findViewById(R.id.main_rel);
        cutButtons = findViewById(R.id.lin_cut_btn);
        sizeContainer = findViewById(R.id.size_seek);
        offsetContainer = findViewById(R.id.offset_seek);
        RelativeLayout outsideButton = findViewById(R.id.outside_cut_lay);
        RelativeLayout insideButton = findViewById(R.id.inside_cut_lay);


        // Canvas setup is queued on the layout's message queue, so it runs after onCreate returns
        // rather than inside it.
        mainLayout.post(() -> {
            initCanvas();
        });

        eraseButton.setOnClickListener(this);
        targetAreaButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        zoomButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        extractButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        outsideButton.setOnClickListener(this);
        insideButton.setOnClickListener(this);

        // No tool is active at start, so only the tool buttons and the width bar are left visible.
        cutButtons.setVisibility(View.GONE);
        sizeContainer.setVisibility(View.GONE);
        offsetContainer.setVisibility(View.GONE);

        // Restarts this screen with its own intent and closes the current one, so the canvas is
        // rebuilt from BitmapHolder.selectedBitmap.
        resetButton.setOnClickListener((v) -> {
            startActivity(getIntent());
            finish();
        });

        btnBack.setOnClickListener((v) -> {
            onBackPressed();
        });
    }

    /**
     * The canvas exists before the seek bars are set, so each setProgress reaches it through its
     * listener. Offset 225 becomes setOffset(-25), width 18 becomes setRadius(20), and threshold
     * 20 becomes setThreshold(30).
     */
    private void initCanvas() {
        canvas = new BrushCanvasView(this);
        backgroundCanvas = new BrushCanvasView(this);
        canvas.setImageBitmap(BitmapHolder.scaleToWidth(BitmapHolder.selectedBitmap, screenWidth));
        canvas.setTouchEnabled(false);
        canvas.setMode(0);
        canvas.invalidate();
        offsetSeekBar.setProgress(225);
        widthSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        // Clears the layout and resets any zoom scaling. The background canvas is added first so
        // it sits under the editable one, and it is hidden until restore mode.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.addView(backgroundCanvas);
        mainLayout.addView(canvas);
        canvas.invalidate();
        backgroundCanvas.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_brush:
                if (canvas == null)
                    return;
                // Toggles the brush shape, and the button background always shows the shape now in
                // use.
                if (canvas.isCircleBrush()) {
                    canvas.setCircleBrush(false);
                    canvas.invalidate();
                    brushButton.setBackgroundResource(R.drawable.brush_square);

                } else {
                    canvas.setCircleBrush(true);
                    canvas.invalidate();
                    brushButton.setBackgroundResource(R.drawable.brush_circle);

                }
                break;

            // The extract tool shows the inside/outside cut choice together with the width and
            // offset bars.
            case R.id.btn_extract:
                targetAreaButton.setImageResource(R.drawable.effect_unpresed);
                extractButton.setImageResource(R.drawable.lasso_tool_presed);
                eraseButton.setImageResource(R.drawable.rubber_unpresed);
                restoreButton.setImageResource(R.drawable.brush_img_unpresed);
                zoomButton.setImageResource(R.drawable.zoom_unpresed);

                sizeContainer.setVisibility(View.GONE);
                offsetContainer.setVisibility(View.VISIBLE);
                backgroundCanvas.setVisibility(View.GONE);
                widthContainer.setVisibility(View.VISIBLE);
                canvas.setTouchEnabled(true);
                // Every tool except zoom removes the zoom listener from the layout, so touches
                // reach the canvas instead of panning or scaling it.
                mainLayout.setOnTouchListener(null);

                canvas.setMode(3);
                canvas.invalidate();
                thresholdContainer.setVisibility(View.GONE);
                cutButtons.setVisibility(View.VISIBLE);
                break;

            case R.id.outside_cut_lay:
                cutButtons.setVisibility(View.VISIBLE);
                // The chosen side's label gets the highlight colour and the other goes white.
                canvas.setCutInside(false);

                innerLabel.setTextColor(Color.parseColor("#ffffff"));
                outerLabel.setTextColor(Color.parseColor("#f3a900"));
                break;

            case R.id.inside_cut_lay:
                cutButtons.setVisibility(View.VISIBLE);
                canvas.setCutInside(true);

                innerLabel.setTextColor(Color.parseColor("#f3a900"));
                outerLabel.setTextColor(Color.parseColor("#ffffff"));
                break;

            case R.id.eraseBtn:
                extractButton.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaButton.setImageResource(R.drawable.effect_unpresed);
                eraseButton.setImageResource(R.drawable.rubber_presed);
                restoreButton.setImageResource(R.drawable.brush_img_unpresed);
                zoomButton.setImageResource(R.drawable.zoom_unpresed);

                cutButtons.setVisibility(View.GONE);
                sizeContainer.setVisibility(View.VISIBLE);
                offsetContainer.setVisibility(View.VISIBLE);
                backgroundCanvas.setVisibility(View.GONE);
                // Brings the offset bar back in line with the canvas: it inverts OffsetListener's
                // minus 250, so an offset of -25 shows as 225.
                offsetSeekBar.setProgress(canvas.getOffset() + 250);
                canvas.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);

                canvas.setMode(1);
                canvas.invalidate();
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                break;
            case R.id.undoBtn:
                // canvas.undo runs on the UI thread, since the view must be changed there. The
                // background thread only posts it and then sleeps 500 ms.
                new Thread(() -> {
                    try {
                        runOnUiThread(() -> {
                            canvas.undo();
                        });
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();

                break;
            case R.id.redoBtn:
                new Thread(() -> {
                    try {
                        runOnUiThread(() -> {

                            canvas.redo();
                        });
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                break;
            case R.id.restoreBtn:
                targetAreaButton.setImageResource(R.drawable.effect_unpresed);
                extractButton.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseButton.setImageResource(R.drawable.rubber_unpresed);
                restoreButton.setImageResource(R.drawable.brush_img_presed);
                zoomButton.setImageResource(R.drawable.zoom_unpresed);

                cutButtons.setVisibility(View.GONE);
                sizeContainer.setVisibility(View.VISIBLE);
                offsetContainer.setVisibility(View.VISIBLE);
                // Only restore mode shows the background canvas under the editable one.
                backgroundCanvas.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(canvas.getOffset() + 250);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                canvas.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);

                canvas.setMode(4);
                canvas.invalidate();
                break;
            case R.id.targetAreaBtn:
                extractButton.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaButton.setImageResource(R.drawable.effect_presed);
                eraseButton.setImageResource(R.drawable.rubber_unpresed);
                restoreButton.setImageResource(R.drawable.brush_img_unpresed);
                zoomButton.setImageResource(R.drawable.zoom_unpresed);

                cutButtons.setVisibility(View.GONE);
                sizeContainer.setVisibility(View.GONE);
                offsetContainer.setVisibility(View.VISIBLE);
                backgroundCanvas.setVisibility(View.GONE);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.VISIBLE);
                canvas.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);

                canvas.setMode(2);
                canvas.invalidate();
                break;
            case R.id.zoomBtn:
                targetAreaButton.setImageResource(R.drawable.effect_unpresed);
                extractButton.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseButton.setImageResource(R.drawable.rubber_unpresed);
                restoreButton.setImageResource(R.drawable.brush_img_unpresed);
                zoomButton.setImageResource(R.drawable.zoom_presed);

                cutButtons.setVisibility(View.GONE);
                sizeContainer.setVisibility(View.GONE);
                offsetContainer.setVisibility(View.GONE);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                backgroundCanvas.setVisibility(View.GONE);
                // In zoom mode the canvas ignores touch, and the ZoomTouchListener on the parent
                // layout handles the gestures.
                canvas.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new ZoomTouchListener(false, true, true, NoOpCallback.INSTANCE));

                canvas.setMode(0);
                canvas.invalidate();
                break;

            case R.id.saveBtn:

                // The result is stored before the ad step, so it is in place on every path that
                // opens the next screen.
                BitmapHolder.originalBitmap = canvas.getFinalBitmap();
                showAdThenFeather();

                break;
        }
    }

    /**
     * Both adHidden and adNotDisplayed open the next screen, so it opens whether or not an ad
     * appears; offline, the ad step is skipped.
     */
    private void showAdThenFeather(){
        if(NetworkUtils.isNetworkAvailable()) {
            AdManager.getInstance(self)
                    .showStartAppAd(self, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            openFeatherActivity();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            openFeatherActivity();
                        }
                    });
        }else
            openFeatherActivity();
    }

    private void openFeatherActivity(){
        startActivity(new Intent(getApplicationContext(), FeatherActivity.class));
    }

    class RadiusListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // The bar's progress plus 2 is the radius, so the smallest radius is 2; for
                // example, progress 18 gives 20.
                canvas.setRadius(progress + 2);
                canvas.invalidate();
            } catch (Exception e) {
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    class ThresholdListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // Reads the bar's progress rather than the callback argument; either value gives
                // the same threshold, progress plus 10.
                canvas.setThreshold(seekBar.getProgress() + 10);
            } catch (Exception e) {
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    class OffsetListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // Progress is centred on 250, so the bar sets a signed offset: 0 gives -250 and
                // 225 gives -25.
                canvas.setOffset(progress - 250);
                canvas.invalidate();
            } catch (Exception e) {
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        openFeatherActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
