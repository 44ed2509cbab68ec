/*
 * Lets the user pick a filter group and then an effect within it, and previews the result on the
 * current photo, with a vertical intensity bar for real effects. Two ImageGLSurfaceViews do the
 * work: glView is kept at alpha 0 and renders the preview bitmap through setFilterWithConfig and
 * getResultBitmap, while effectGlView gets a 320-pixel thumbnail and is passed to the adapters.
 * The selection is kept in static fields, both here and in EffectsAdapter and SubEffectAdapter.
 * This lets Done save the selection, and a later instance restores and re-applies it once its
 * surface is created. Results reach ImageEditingActivity through its static sourceBitmap and the
 * EffectStateListener that the host activity must implement.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.EffectsAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.SubEffectAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity.ImageEditingActivity;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FontSelectionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.EffectData;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.ScreenUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CircleImageView;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CustomRelativeLayout;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectState extends Fragment implements View.OnClickListener {
    /**
     * Index of the group row last tapped; 0 is the no-effect entry, which clears the effect
     * instead of opening sub effects.
     */
    public static int currentGroup;
    /**
     * The saved fields below hold the selection captured when Done is tapped. They are static, so
     * they outlive this fragment and are put back into the adapters when a new instance's surface
     * is ready.
     */
    private static int savedSubId;
    private static int savedSubPosition;
    private static int savedSubGroup;
    private static int savedGroupPosition;
    /**
     * Filter config of the last confirmed effect; an empty string renders with no filter.
     */
    private static String savedConfig = "";
    private LinearLayoutManager effectLayoutManager;
    private LinearLayoutManager subLayoutManager;
    private LinearLayout effectLayout;
    @SuppressLint("StaticFieldLeak")
    private LinearLayout subEffectLayout;
    private RecyclerView effectRecycler;
    private RecyclerView subEffectRecycler;
    /**
     * Views of the confirmed selection, put back into the adapters' static selectedView fields on
     * restore.
     */
    public static CircleImageView savedSubView;
    public static CircleImageView savedEffectView;
    private FragmentActivity activity;
    private EffectStateListener listener;

    private ProgressBar progressBar;
    private ImageView previewImage;
    private FontSelectionHelper.EffectSelectListener effectSelectListener;
    private FontSelectionHelper.EffectSelectListener subEffectSelectListener;

    private LinearLayout opacityLayout;
    private VerticalSeekBar opacitySeekBar;
    /**
     * Latest rendered bitmap. It starts as fallbackBitmap scaled to the screen and is replaced by
     * each render result; Done copies it to ImageEditingActivity.sourceBitmap.
     */
    private Bitmap currentBitmap;
    private ImageGLSurfaceView glView;
    /**
     * Thumbnail-sized renderer shared with the effect adapters.
     */
    private ImageGLSurfaceView effectGlView;
    /**
     * Config currently applied to glView.
     */
    private String currentFilterConfig = "";
    /**
     * Group index of the current selection, used to scroll the group list back to it.
     */
    public static int groupPosition;
    private int screenHeight;
    private int screenWidth;
    /**
     * Last value passed to applyOpacity; reset to 125 when a new sub effect is chosen.
     */
    private int opacity = 250;

    /**
     * Done copies the adapters' current selection into the saved statics before checking the
     * bitmap, so the selection is kept even when the toast is shown instead. The bitmap is
     * published to ImageEditingActivity, and the listener told, only when one exists.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgEffectDone) {
            savedSubView = SubEffectAdapter.selectedView;
            savedSubId = SubEffectAdapter.selectedId;
            savedSubGroup = SubEffectAdapter.selectedGroup;
            savedEffectView = EffectsAdapter.selectedView;
            savedGroupPosition = groupPosition;
            savedConfig = currentFilterConfig;

            if (currentBitmap != null) {
                ImageEditingActivity.sourceBitmap = currentBitmap;
                notifyEffectDone();
            } else {
                Toast.makeText(activity, "Please Select Effect First", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the adapters' static selection so the next instance starts with nothing highlighted;
     * the saved copies are left unchanged.
     */
    private void resetSelection() {
        SubEffectAdapter.selectedView = null;
        SubEffectAdapter.selectedId = 0;
        SubEffectAdapter.selectedGroup = 0;
        EffectsAdapter.selectedView = null;
        groupPosition = 0;
    }


    /**
     * Implemented by the host activity; onAttach rejects any other context.
     */
    public interface EffectStateListener {
        void onEffectDone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (activity != null) {
            // Screen size is read once here; the touch strip and the scaling of the fallback
            // bitmap both depend on it.
            screenWidth = ScreenUtils.getScreenWidth(activity);
            screenHeight = ScreenUtils.getScreenHeight(activity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_effect, container, false);

        opacitySeekBar = rootView.findViewById(R.id.adjustOpacity);
        // The bar runs from 0 to 250 and starts in the middle. Its value is applied only when the
        // thumb is released, not on each change.
        opacitySeekBar.setMax(250);
        opacitySeekBar.setProgress(125);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                try {
                    applyOpacity(seekBar.getProgress());
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                                          final boolean fromUser) {
            }
        });

        // Touching the side strip sets the intensity from the vertical touch position
        final CustomRelativeLayout relSnackBar = rootView.findViewById(R.id.relSnackBar);
        relSnackBar.setOnTouchListener((v, event) -> {
            // Maps the touch height onto the bar range: a touch at y = 1000 on a 2000-pixel-high
            // screen gives 1000 / 2000 * 250 = 125, and 0 is raised to 1.
            int seekbarPosition = (int) ((event.getY() / screenHeight) * opacitySeekBar.getMax());
            seekbarPosition = (seekbarPosition == 0) ? 1 : seekbarPosition;
            opacitySeekBar.setProgress(seekbarPosition);
            // The bar moves on every event, but the filter is re-rendered only on ACTION_UP;
            // returning true keeps the rest of the gesture coming to this listener.
            final int action = event.getAction();
            switch (event.getActionMasked() & action) {

                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP: {
                    try {
                        applyOpacity(seekbarPosition);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return true;
        });

        effectSelectListener = position -> {
            // Keeps a neighbour of the tapped item in view: with items 3 to 7 visible, tapping 7
            // scrolls to 8 and tapping 3 scrolls to 2, while taps in between do not scroll.
            if (position > effectLayoutManager.findLastVisibleItemPosition() - 1) {
                effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findLastVisibleItemPosition() + 1);
            } else if (position < effectLayoutManager.findFirstVisibleItemPosition() + 1) {
                effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findFirstVisibleItemPosition() - 1);
            }

            currentGroup = position;
            // Group 0 clears every selection, hides the bar and renders the photo with an empty
            // config. It then publishes that bitmap as the source and notifies the listener at
            // once. Any other group opens its sub-effect list.
            if (currentGroup == 0) {
                groupPosition = 0;
                savedSubPosition = 0;
                savedEffectView = null;
                savedSubView = null;
                EffectsAdapter.selectedView = null;
                SubEffectAdapter.selectedView = null;
                opacityLayout.setVisibility(View.GONE);
                currentFilterConfig = "";
                // Rendering is posted to glView, and its result is handed back to the UI thread
                // before any view is touched.
                glView.post(() -> {
                    try {
                        glView.setFilterWithConfig(currentFilterConfig);
                        glView.getResultBitmap(bmp -> activity.runOnUiThread(() -> {
                            currentFilterConfig = "";
                            currentBitmap = bmp;
                            previewImage.setImageBitmap(bmp);
                            ImageEditingActivity.sourceBitmap = currentBitmap;
                            progressBar.setVisibility(View.GONE);
                            notifyEffectDone();
                        }));
                    } catch (final Exception ignored) {
                    }
                });
            } else {
                showSubEffects();
            }

        };

        subEffectSelectListener = position -> {
            progressBar.setVisibility(View.VISIBLE);
            // Same neighbour scrolling as the group list, applied to the sub-effect list.
            if (position > subLayoutManager.findLastVisibleItemPosition() - 1) {
                subEffectRecycler.getLayoutManager().scrollToPosition(subLayoutManager.findLastVisibleItemPosition() + 1);
            } else if (position < subLayoutManager.findFirstVisibleItemPosition() + 1) {
                subEffectRecycler.getLayoutManager().scrollToPosition(subLayoutManager.findFirstVisibleItemPosition() - 1);
            }

            groupPosition = currentGroup;
            savedSubPosition = position;
            // Sub item 0 means no effect within the group. It clears the config and the selections
            // but keeps the group view in highlightView, so that view is restored as selected if
            // another sub effect is picked next.
            if (position == 0) {
                currentFilterConfig = "";
                opacityLayout.setVisibility(View.GONE);
                EffectsAdapter.highlightView = EffectsAdapter.selectedView;
                EffectsAdapter.selectedView = null;
                SubEffectAdapter.selectedView = null;
                savedEffectView = null;
                savedSubView = null;
            } else {
                // Any other sub effect shows the bar at its middle value of 125. Its config comes
                // from EffectData.groups, which gives an index into FilterConfigs.configs for the
                // group and position.
                opacityLayout.setVisibility(View.VISIBLE);
                opacity = 125;
                opacitySeekBar.setProgress(opacity);
                if (EffectsAdapter.highlightView != null) {
                    EffectsAdapter.selectedView = EffectsAdapter.highlightView;
                } else {
                    EffectsAdapter.highlightView = null;
                }
                currentFilterConfig = FilterConfigs.configs[EffectData.groups.get(currentGroup).get(position).intValue()];
            }
            glView.post(() -> {
                try {
                    glView.setFilterWithConfig(currentFilterConfig);
                    glView.getResultBitmap(bmp -> activity.runOnUiThread(() -> {
                        previewImage.setImageBitmap(bmp);
                        currentBitmap = bmp;
                        progressBar.setVisibility(View.GONE);
                        // Only the no-effect choice publishes at once; a real effect waits for
                        // Done.
                        if (position == 0) {
                            ImageEditingActivity.sourceBitmap = currentBitmap;
                            notifyEffectDone();
                        }
                    }));
                } catch (final Exception ignored) {
                }
            });
        };
        // currentBitmap starts from the scaled fallback bitmap, while previewImage first shows
        // sourceBitmap until a render replaces it; the spinner stays until glView's surface is
        // ready.
        Bitmap fallbackBitmap = ImageEditingActivity.fallbackBitmap;
        if (fallbackBitmap != null)
            currentBitmap = BitmapHolder.scaleToFit(fallbackBitmap, screenWidth, screenHeight);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        previewImage = rootView.findViewById(R.id.myTouchView1);
        previewImage.setImageBitmap(ImageEditingActivity.sourceBitmap);
        previewImage.setScaleX(1);
        previewImage.setScaleY(1);
        previewImage.invalidate();

        glView = rootView.findViewById(R.id.imageGlSurfaceView);
        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        effectGlView = rootView.findViewById(R.id.imageGlSurfaceViewEffect);
        effectGlView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        // Runs once glView's GL surface exists and loads currentBitmap into it. If a selection was
        // confirmed earlier, it restores the adapters' static selection and re-renders with the
        // saved config. The spinner is hidden whether or not anything was restored.
        glView.setSurfaceCreatedCallback(() -> activity.runOnUiThread(() -> {
            glView.setAlpha(0f);
            glView.setImageBitmap(currentBitmap);

            if (savedSubView != null) {
                SubEffectAdapter.selectedView = savedSubView;
                SubEffectAdapter.selectedId = savedSubId;
                SubEffectAdapter.selectedGroup = savedSubGroup;
                EffectsAdapter.selectedView = savedEffectView;
                groupPosition = savedGroupPosition;
                currentFilterConfig = savedConfig;
                glView.setFilterWithConfig(currentFilterConfig);
                glView.getResultBitmap(bmp -> activity.runOnUiThread(() -> {
                    glView.setAlpha(0f);
                    currentBitmap = bmp;
                    previewImage.setImageBitmap(bmp);
                }));
            }
            progressBar.setVisibility(View.GONE);
        }));

        // The effect list is built only once the thumbnail surface exists, because the adapters
        // are given effectGlView. That surface gets a 320-pixel thumbnail of currentBitmap and
        // configs[0] as its starting filter.
        effectGlView.setSurfaceCreatedCallback(() -> activity.runOnUiThread(() -> {
            effectGlView.setImageBitmap(BitmapHolder.createThumbnail(currentBitmap, 320));
            effectGlView.setFilterWithConfig(FilterConfigs.configs[0]);
            effectGlView.setAlpha(0f);
            showEffectList();
        }));
        effectLayout = rootView.findViewById(R.id.layout_effect);
        subEffectLayout = rootView.findViewById(R.id.layout_effect_sub);
        effectLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        effectRecycler = rootView.findViewById(R.id.recyclerViewEffect);
        subEffectRecycler = rootView.findViewById(R.id.recyclerViewEffectSub);
        effectRecycler.setLayoutManager(effectLayoutManager);
        subEffectRecycler.setLayoutManager(subLayoutManager);


        opacityLayout = rootView.findViewById(R.id.layAdjustOpacity);
        opacityLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.imgEffectDone).setOnClickListener(this);

        return rootView;
    }

    /**
     * Turns a bar value into a filter intensity by dividing by 100. The middle value 125 gives
     * 1.25, the top value 250 gives 2.5, and 0 or null is raised to 1, giving 0.01. The config is
     * applied again before the intensity so the intensity acts on the current effect. The result
     * replaces currentBitmap and the preview but is not published to ImageEditingActivity; Done
     * does that.
     */
    private void applyOpacity(Integer value) {
        if (value == null) {
            value = 0;
        }
        value = (value == 0) ? 1 : value;
        final float intensity = value / 100f;
        opacity = value;
        glView.setAlpha(0f);
        glView.post(() -> {
            try {
                glView.setAlpha(0f);
                glView.setFilterWithConfig(currentFilterConfig);
                if (intensity != 0f) {
                    glView.setFilterIntensity(intensity);
                }
                glView.getResultBitmap(bmp -> {
                    glView.setAlpha(0f);
                    activity.runOnUiThread(() -> {
                        glView.setAlpha(0f);
                        currentBitmap = bmp;
                        previewImage.setImageBitmap(currentBitmap);
                        progressBar.setVisibility(View.GONE);
                    });
                });
            } catch (final Exception ignored) {
            }
        });
    }

    /**
     * With the sub-effect list open, it goes back to the group list and returns false; otherwise
     * it clears the adapters' selection and returns true.
     */
    public boolean onBackPressed() {
        if (subEffectLayout.getVisibility() == View.VISIBLE) {
            subEffectLayout.setVisibility(View.GONE);
            opacityLayout.setVisibility(View.GONE);
            showEffectList();
            return false;
        } else {
            resetSelection();
            return true;
        }
    }

    /**
     * Positions are reset to 0 when no sub effect or no group is chosen, so the list scrolls to
     * the start; otherwise it scrolls to the chosen group. A new EffectsAdapter is built each
     * time.
     */
    private void showEffectList() {
        if (savedSubPosition == 0 || currentGroup == 0) {
            groupPosition = currentGroup = savedSubPosition = 0;
        }
        effectLayout.setVisibility(View.VISIBLE);
        EffectsAdapter effectsAdapter = new EffectsAdapter(activity, effectGlView, effectSelectListener);
        effectRecycler.setAdapter(effectsAdapter);
        effectRecycler.getLayoutManager().scrollToPosition(groupPosition);
    }

    /**
     * Hides the group list and builds a new SubEffectAdapter for currentGroup, scrolled to the
     * last chosen sub position.
     */
    private void showSubEffects() {
        effectLayout.setVisibility(View.GONE);
        subEffectLayout.setVisibility(View.VISIBLE);
        SubEffectAdapter subEffectAdapter = new SubEffectAdapter(activity, currentGroup, effectGlView, subEffectSelectListener);
        subEffectRecycler.setAdapter(subEffectAdapter);
        subEffectRecycler.getLayoutManager().scrollToPosition(savedSubPosition);
    }

    private void notifyEffectDone() {
        if (listener != null) {
            listener.onEffectDone();
        }
    }

    /**
     * Throws if the host does not implement EffectStateListener, so the listener is set whenever
     * the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EffectStateListener) {
            listener = (EffectStateListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEffectFragmentListener");
        }
    }


    /**
     * Plain factory with no arguments; the instance takes its state from the static fields and
     * from ImageEditingActivity.
     */
    public static EffectState newInstance() {
        return new EffectState();
    }

}
