/*
 * Lets the user lay a shape image over the editing activity's source bitmap, preview the blend at
 * an adjustable opacity, and then confirm it as the activity's second layer or clear it. A
 * horizontal strip of locally saved shapes is built by setupShapeList. The more buttons fetch a
 * shape catalog from a server into AdState.shapeGroup and open a ShapeGridFragment over the
 * screen, after an interstitial on some requests. Picks from the strip and from the grid both pass
 * through shapeSelectListener, which loads the image and redraws the preview. Static fields keep
 * the confirmed shape so a new instance restores it in onViewCreated, and the host activity must
 * implement OnShapeSelectedListener.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.ShapeAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity.ImageEditingActivity;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ShapeSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShapeFragment extends Fragment implements View.OnClickListener {

    /**
     * Thumbnail view of the confirmed shape, copied from ShapeAdapter.selectedView on Done. It is
     * static so it outlives this instance, and a non-null value makes onViewCreated restore the
     * shape; the no-shape button sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView shapeImageView;
    /**
     * Adapter id and image path of the confirmed shape, saved on Done and written back into
     * ShapeAdapter and currentImagePath when the view is recreated.
     */
    private static int selectedShapeId;
    private static String selectedShapePath = "";
    /**
     * Path of the shape last loaded into the preview, confirmed or not; Done copies it into
     * selectedShapePath.
     */
    private static String currentImagePath = "";
    private RecyclerView shapeRecyclerView;
    private LinearLayout opacityLayout;
    private ProgressBar progressBar;
    private ImageView previewView;
    /**
     * Shape image currently blended into the preview. It is null until a shape loads and again
     * after the no-shape button, and Done refuses to confirm while it is null.
     */
    private Bitmap shapeBitmap;
    /**
     * Unblended image taken from ImageEditingActivity.sourceBitmap; the opacity is applied to this
     * bitmap before the shape is merged on top.
     */
    private Bitmap baseBitmap;
    /**
     * Catalog grid built after a successful fetch; showShapeFragment adds it, and a selection or
     * handleBackPress removes it.
     */
    private ShapeGridFragment shapeListFragment;
    private ShapeSelectListener shapeSelectListener;
    private OnShapeSelectedListener listener;

    /**
     * Slider value kept in 1..255: it starts at 1 like the slider, and a 0 from the slider becomes
     * 1. Done passes it to ImageEditingActivity.blurProgress.
     */
    private int opacity = 1;
    /**
     * True while a catalog fetch runs or the grid is open, so repeated taps on the more buttons
     * start no second request. Each failure path, a selection that closes the grid, and
     * handleBackPress reset it.
     */
    private boolean loading;
    private FragmentActivity activity;

    public ShapeFragment() {
    }

    public static ShapeFragment newInstance() {
        return new ShapeFragment();
    }

    @Override
    public void onClick(View v) {
        // The three more views share one action, a catalog fetch, which starts only with a network
        // and when no fetch or grid is already active.
        switch (v.getId()) {
            case R.id.moreShapeView:
            case R.id.moreShapeImageView:
            case R.id.moreShapeTextView: {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!loading) {
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchShapesFromServer();
                    }
                } else
                    Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
            break;
            // Drops the shape: the preview goes back to the source bitmap, the activity's second
            // layer and every static selection are cleared, the strip is rebuilt at position 0,
            // and the host is told.
            case R.id.noShapeImageView: {
                baseBitmap = ImageEditingActivity.sourceBitmap;
                if (previewView != null)
                    previewView.setImageBitmap(baseBitmap);
                if (opacityLayout != null)
                    opacityLayout.setVisibility(View.GONE);
                ShapeAdapter.selectedView = null;
                ImageEditingActivity.hasSecondLayer = false;
                ImageEditingActivity.secondLayerBitmap = null;
                shapeBitmap = null;
                shapeImageView = null;
                setupShapeList(0);
                if (listener != null)
                    listener.onShapeReset();
            }
            break;
            case R.id.imgShapeDone: {
                // The activity's second layer is overwritten even when shapeBitmap is null; in
                // that case only the toast follows.
                ImageEditingActivity.secondLayerBitmap = shapeBitmap;
                if (ImageEditingActivity.secondLayerBitmap != null) {
                    ImageEditingActivity.hasSecondLayer = true;
                    // Snapshots the path and the adapter's selected view and id into the static
                    // fields, so a recreated fragment can restore this exact choice.
                    selectedShapePath = currentImagePath;
                    shapeImageView = ShapeAdapter.selectedView;
                    selectedShapeId = ShapeAdapter.selectedViewId;
                    ImageEditingActivity.blurProgress = opacity;
                    if (listener != null)
                        listener.onShapeConfirmed();
                } else {
                    Toast.makeText(getActivity(), "Please Select Shape First", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shape, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        baseBitmap = ImageEditingActivity.sourceBitmap;
        previewView = view.findViewById(R.id.myTouchView1);
        previewView.setImageBitmap(baseBitmap);
        // Resets any scale left on the preview view so the blend is shown unscaled.
        previewView.setScaleX(1f);
        previewView.setScaleY(1f);
        previewView.invalidate();

        VerticalSeekBar opacitySeekBar = view.findViewById(R.id.adjustOpacity);
        // The slider covers 0..255 and starts at 1, matching the initial opacity.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(1);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blend is redone only when the finger lifts, so a drag causes one merge
                // instead of one per step. Dragging to 150 and releasing sets opacity to 150 and
                // redraws from baseBitmap.
                opacity = seekBar.getProgress();
                if (opacity == 0)
                    opacity = 1;
                progressBar.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapHolder.mergeLayer(BitmapHolder.applyOpacity(baseBitmap, opacity), shapeBitmap);
                previewView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView = view.findViewById(R.id.recyclerViewShape);
        shapeRecyclerView.setLayoutManager(linearLayoutManager);
        opacityLayout = view.findViewById(R.id.layAdjustOpacity);
        opacityLayout.setVisibility(View.GONE);
        view.findViewById(R.id.noShapeImageView).setOnClickListener(this);
        view.findViewById(R.id.imgShapeDone).setOnClickListener(this);
        view.findViewById(R.id.moreShapeImageView).setOnClickListener(this);
        view.findViewById(R.id.moreShapeTextView).setOnClickListener(this);
        view.findViewById(R.id.moreShapeView).setOnClickListener(this);
        // layoutBottom has no case in onClick, so taps on it reach this listener and do nothing.
        view.findViewById(R.id.layoutBottom).setOnClickListener(this);

        // Loads the chosen shape, blends it over the base image and closes the shape list if it is open.
        shapeSelectListener = (position, imagePath, secondaryPath, selectedFromList) -> {
            progressBar.setVisibility(View.VISIBLE);
            Bitmap bitmap = null;
            try {
                // loadImageSync loads on the calling thread. Any failure, out-of-memory included,
                // leaves bitmap null, and the preview and current shape stay unchanged.
                bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                opacityLayout.setVisibility(View.VISIBLE);
                shapeBitmap = bitmap;
                currentImagePath = imagePath;
                Bitmap overlay = BitmapHolder.mergeLayer(BitmapHolder.applyOpacity(baseBitmap, opacity), shapeBitmap);
                previewView.setImageBitmap(overlay);
            }

            // Only a visible grid is removed; loading is reset here so the more buttons can fetch
            // again.
            if (shapeListFragment != null && shapeListFragment.isVisible() && activity != null && activity.getSupportFragmentManager() != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(shapeListFragment).commit();
                loading = false;
            }

            // When the flag is set, the strip is rebuilt and scrolled to the picked position.
            if (selectedFromList)
                setupShapeList(position);

            // The bar is looked up again from the captured view before it is hidden.
            progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        };

        // Restores a confirmed shape from an earlier instance. The saved view and id go back into
        // ShapeAdapter before setupShapeList builds the adapter, and the image is reloaded.
        // opacity is a fresh instance field here, so the restored preview is blended at 1, not at
        // the saved blurProgress.
        if (shapeImageView != null) {
            ShapeAdapter.selectedView = shapeImageView;
            ShapeAdapter.selectedViewId = selectedShapeId;
            currentImagePath = selectedShapePath;
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.getInstance().loadImageSync(currentImagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                shapeBitmap = bitmap;
                Bitmap overlay = BitmapHolder.mergeLayer(BitmapHolder.applyOpacity(baseBitmap, opacity), shapeBitmap);
                previewView.setImageBitmap(overlay);
            }
        }
        // Builds the strip scrolled to position 0.
        setupShapeList(0);
    }

    /**
     * Counter trace: starting at 0, the first three calls open the grid at once and leave the
     * counter at 1, 2 and 3. The fourth call sees 3, shows the interstitial, then increments to 4
     * and wraps to 0. The counter lives on AdManager, so the cycle carries over to new instances,
     * and it advances right after the show call, before the grid opens from the close callback.
     */
    private void showAdAndProceed() {
        if (NetworkUtils.isNetworkAvailable()) {
            // An interstitial is shown on every fourth request before the shape list opens.
            if (AdManager.listAdCounter == 3) {
                AdManager.getInstance(activity).showAdMobInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        showShapeFragment();
                    }

                    // If the interstitial cannot load, a StartApp ad is tried instead, and the
                    // grid opens when that ad is hidden or not displayed.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        AdManager.getInstance(activity).showStartAppAd(activity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                showShapeFragment();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                showShapeFragment();
                            }
                        });
                    }
                });
            } else
                showShapeFragment();
            AdManager.listAdCounter++;
            if (AdManager.listAdCounter > 3)
                AdManager.listAdCounter = 0;
        } else
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the ids of every locally saved shape, packed by AdState.buildRequest under the
     * PhotoShapes type, to the catalog endpoint for this app's package. Retrofit delivers the
     * callbacks on the main thread, so they touch views directly. A success parses the body into
     * AdState.shapeGroup and hands over to populateShapeList; without an activity no request is
     * sent.
     */
    private void fetchShapesFromServer() {
        final Gson gson = new Gson();

        PhotoShapeDao shapeDao = new PhotoShapeDao();
        ArrayList<ShapeGroup.ShapeItem> savedShapes = shapeDao.loadPhotoShapes(activity);
        ArrayList<Integer> savedShapeIds = new ArrayList<>();
        for (int i = 0; i < savedShapes.size(); i++) {
            int id = savedShapes.get(i).getShapeId();
            savedShapeIds.add(id);
        }
        JsonObject requestBody = AdState.buildRequest("PhotoShapes", savedShapeIds);
        AppsService appsService = ApiClient.getClient().create(AppsService.class);
        if (activity != null) {
            Call<ResponseBody> call = appsService.getItems(new StringBuilder().append("http://media.photofx.example/api/public/").append(activity.getPackageName()).append("/PhotoShape").toString(), requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A response without a body only clears the loading flag and the bar, with
                        // no dialog.
                        if (response.body() != null) {
                            String data = response.body().string();
                            AdState.shapeGroup = gson.fromJson(data, ShapeGroup.class);
                            populateShapeList();
                        } else {
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        loading = false;
                        try {
                            progressBar.setVisibility(View.GONE);
                            ConfirmDialogs.showNoData(activity, "Shapes ", new AlertDialogHelper.DialogCallback() {
                                @Override
                                public void onPositive() {
                                }

                                @Override
                                public void onNeutral() {
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                            e.printStackTrace();
                        } catch (Exception ignored) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        ConfirmDialogs.showNoData(activity, "Shapes ", new AlertDialogHelper.DialogCallback() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNeutral() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                        t.printStackTrace();
                    } catch (Exception ignored) {

                    }
                }
            });
        }
    }

    /**
     * Opens the grid only for a non-empty shape list, through showAdAndProceed. The grid gets
     * shapeSelectListener, so its picks come back here, and loading stays true while the grid is
     * open. A null or empty catalog clears loading and shows the no-data dialog.
     */
    private void populateShapeList() {
        if (AdState.shapeGroup != null && AdState.shapeGroup.getShapes() != null && AdState.shapeGroup.getShapes().size() != 0) {
            shapeListFragment = new ShapeGridFragment(shapeSelectListener, true, 2, AdState.shapeGroup.getShapes(), false);
            progressBar.setVisibility(View.GONE);
            showAdAndProceed();
        } else {
            loading = false;
            try {
                progressBar.setVisibility(View.GONE);
                ConfirmDialogs.showNoData(activity, "Shapes ", new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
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
     * Adds the grid into the activity's source_fragment container without a back-stack entry, so
     * only the selection listener or handleBackPress removes it.
     */
    private void showShapeFragment() {
        if (activity != null && activity.getSupportFragmentManager() != null)
            activity.getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, shapeListFragment).commit();
    }

    /**
     * Returns false after closing an open grid and true otherwise. With no confirmed shape it also
     * clears ShapeAdapter's static selection, so an unconfirmed highlight is not carried into the
     * next instance.
     */
    public boolean handleBackPress() {
        if (shapeListFragment != null && shapeListFragment.isVisible()) {
            if (activity != null && activity.getSupportFragmentManager() != null)
                activity.getSupportFragmentManager().beginTransaction().remove(shapeListFragment).commit();
            loading = false;
            return false;
        } else {
            if (shapeImageView == null) {
                ShapeAdapter.selectedView = null;
                ShapeAdapter.selectedViewId = 0;
            }
            return true;
        }
    }

    /**
     * Builds a fresh adapter on each call from the shapes saved through PhotoShapeDao plus the
     * bundled AssetCatalog thumbnail and image paths, wires it to shapeSelectListener, then
     * scrolls to scrollPosition.
     */
    private void setupShapeList(int scrollPosition) {

        PhotoShapeDao shapeDao = new PhotoShapeDao();
        ArrayList<ShapeGroup.ShapeItem> savedShapes = shapeDao.loadPhotoShapes(activity);

        ShapeAdapter shapeAdapter = new ShapeAdapter(
                activity,
                R.drawable.frame_stroke_visible,
                2,
                savedShapes,
                AssetCatalog.thumbnailPaths,
                AssetCatalog.imagePaths,
                null,
                shapeSelectListener);

        shapeRecyclerView.setAdapter(shapeAdapter);
        shapeRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnShapeSelectedListener; any other context throws and stops the
        // attach.
        if (context instanceof OnShapeSelectedListener) {
            listener = (OnShapeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnShapeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the click handlers, which check for null, skip the callbacks while detached.
        listener = null;
    }

    /**
     * Callbacks to the host: onShapeConfirmed after Done stores a shape, and onShapeReset after
     * the no-shape button.
     */
    public interface OnShapeSelectedListener {
        void onShapeConfirmed();

        void onShapeReset();
    }
}
