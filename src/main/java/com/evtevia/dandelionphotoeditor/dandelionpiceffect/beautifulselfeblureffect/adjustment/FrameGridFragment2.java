/*
 * Shows a four-column grid of frame thumbnails with an ad banner, and turns a tapped frame into a
 * selection for the caller. The data constructor supplies the frame list and the listener. The
 * view phase builds the grid and its adapter over that list, and onStart and onStop add and clear
 * the banner on each visible cycle. A tap opens a confirm dialog, after which saveFrame fetches
 * the full image, may record it through PhotoBorderDao, and passes its URL to the listener. The
 * activity field is set in onCreateView and is used later by the adapter, the ad calls and the
 * dialogs.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoBorderDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup.BgBorderItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class FrameGridFragment2 extends Fragment {

    /**
     * Frame list shared with the adapter, which reads it by position. It is null only when the
     * system rebuilt the fragment through the empty constructor.
     */
    private ArrayList<BgBorderItem> frames;
    /**
     * Told of the chosen frame. saveFrame checks it for null before calling it.
     */
    private FrameSelectionListener listener;
    /**
     * Captured in onCreateView, so only code that runs after the view is created can rely on it.
     */
    private FragmentActivity activity;
    private boolean useCache;
    /**
     * Banner holder from the layout, set in onViewCreated. onStart and onStop work on it inside
     * try blocks, so a missing view does not stop the lifecycle.
     */
    private RelativeLayout adContainer;

    /**
     * No-argument constructor the system uses when it restores the fragment. It leaves frames and
     * listener null, which onCreate checks.
     */
    public FrameGridFragment2() {
    }

    /**
     * Data-carrying constructor. The lint suppression is needed because fragments are expected to
     * have only a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public FrameGridFragment2(FrameSelectionListener listener,  ArrayList<BgBorderItem> frames, boolean useCache) {

        this.listener = listener;
        this.frames = frames;
        this.useCache = useCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (frames == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer= view.findViewById(R.id.adView);
        RecyclerView stickerRecyclerview = view.findViewById(R.id.stickerRecyclerview);
        try {
            // Any failure while adding the spacing decoration is swallowed, so the grid still
            // shows without spacing.
            SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            stickerRecyclerview.addItemDecoration(decoration);
        } catch (Exception e) {

        }
        // Four columns, vertical scrolling, not reversed.
        stickerRecyclerview.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        FrameGridAdapter adapter = new FrameGridAdapter(activity, frames);
        stickerRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Without a network no ad is requested and the empty container is hidden. Any
            // exception here is ignored so the fragment still starts.
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    /**
     * Loads one banner into adContainer. true asks for a Facebook native banner, and false adds
     * the banner from createStartAppBanner. The native banner's error callback re-enters with
     * false, so the native banner is tried first and the other is the fallback. An exception on
     * either path hides the container.
     */
    private void loadAd(final boolean useFacebook) {
        try {
            if (useFacebook) {
                AdManager.getInstance(activity).loadNativeBannerAd(activity, adContainer, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Falls back to the second banner source when the native banner fails.
                        loadAd(false);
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
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        }catch (Exception e){
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // onStart adds a new banner view each time, so clearing the container here keeps
            // banners from piling up over stop and start cycles.
            adContainer.removeAllViews();
        }catch (Exception e){

        }


    }

    /**
     * Adapter over the same frame list. It is an inner class so it can use the fragment's
     * activity, listener, getString and getResources.
     */
    public class FrameGridAdapter extends RecyclerView.Adapter {
        private ArrayList<BgBorderItem> frames;
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        FrameGridAdapter(Context context, ArrayList<BgBorderItem> frames) {
            this.frames = frames;
            inflater = LayoutInflater.from(context);
            // Thumbnails show a loading drawable while they load and no_image for an empty or
            // failed URI. Results are cached in memory and on disk, decoded at full ARGB_8888
            // colour, with EXIF orientation taken into account.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        public FrameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        void bindViewHolder(FrameViewHolder holder, int position) {

            // The thumbnail URL is the fixed media host prefix plus the item's relative thumb
            // path.
            String url = "http://media.stickerhost.example/" + frames.get(position).getThumbUrl();
            // The cell's progress bar tracks this load: it is shown on start and hidden on failure
            // or completion. View errors in those callbacks are swallowed.
            ImageLoader.getInstance().displayImage(url, holder.imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }, null);

            // A tap asks for confirmation. The position is read from holder.getAdapterPosition()
            // when the button is pressed, not from the bound position, so it follows the item even
            // if the list shifted after binding.
            holder.itemView.setOnClickListener(v -> ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    //Save and apply
                    saveFrame(holder.getAdapterPosition(), true);
                }

                @Override
                public void onNeutral() {
                    //Apply only
                    saveFrame(holder.getAdapterPosition(), false);

                }

                @Override
                public void onNegative() {

                }
            }));
        }

        /**
         * Shows a progress dialog that cannot be cancelled, then loads the full image from the
         * host prefix plus the item's image path. On a non-null bitmap it inserts the frame id and
         * URL when saveToDatabase is true, closes the dialog, and hands the URL (not the bitmap)
         * to the listener. An exception in that step, or a failed load, closes the dialog and
         * shows the save_error toast.
         */
        private void saveFrame(int position, boolean saveToDatabase) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            // The item is taken from the list before the asynchronous load starts, so the
            // callbacks below work on this item and its id.
            BgBorderItem item = frames.get(position);
            String url = "http://media.stickerhost.example/" + item.getImageUrl();
            BitmapHolder.loadBitmap(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (saveToDatabase) {
                                new PhotoBorderDao().insertPhotoBorder(activity, item.getId(), url);
                            }
                            progressDialog.dismiss();
                            if (listener != null) {
                                listener.onFrameSelected(0, url, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(activity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(activity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }
            }, true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FrameViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Holds the thumbnail view and its progress bar, looked up once for each inflated cell.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;

            FrameViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
