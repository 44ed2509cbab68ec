/*
 * Shows a four-column grid of background border thumbnails loaded from a remote asset host, with a
 * banner ad in a slot below while the fragment is started. Tapping a thumbnail asks for
 * confirmation, downloads the full image through BitmapHolder, may record it with BgBorderDao, and
 * then passes the image path to the BgBorderSelectListener. The item list and the listener are set
 * only by the three-argument constructor. The ad is added in onStart and cleared in onStop, so
 * each start builds one new banner.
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
import com.facebook.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.BgBorderSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BgBorderDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class BgBorderFragment extends Fragment {
    /**
     * Taken in onCreateView and used as the context for the adapter, the ad banners and the
     * confirm dialog.
     */
    private FragmentActivity activity;
    private BgBorderSelectListener callback;
    private RelativeLayout adContainer;
    /**
     * Passed as-is to StickerAdapter, which reads both the thumbnail path and the full image path
     * of each item from it.
     */
    private ArrayList<BgBorderGroup.BgBorderItem> items;
    private boolean cacheEnabled;

    /**
     * Empty constructor the framework uses to recreate the fragment; an instance built this way
     * has no items or listener.
     */
    public BgBorderFragment() {
    }

    /**
     * Lint is silenced because fragments should not take constructor arguments; these values are
     * not restored if the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public BgBorderFragment(BgBorderSelectListener callback, ArrayList<BgBorderGroup.BgBorderItem> items,
                               boolean cacheEnabled) {
        this.callback = callback;
        this.items = items;
        this.cacheEnabled = cacheEnabled;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (items == null)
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

        RecyclerView recycler = view.findViewById(R.id.stickerRecyclerview);
        // The spacing decoration is best effort: if creating or adding it fails, the grid is shown
        // without gaps.
        try {
            SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            recycler.addItemDecoration(decoration);
        } catch (Exception ignored) {
        }
        adContainer = view.findViewById(R.id.adView);

        // Four columns scrolling vertically; each cell is one adapter_frame item.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        recycler.setAdapter(new StickerAdapter(activity, items));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception here is swallowed, so a failing ad never stops the fragment from starting.
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a banner to adContainer. With the flag true it asks AdManager for the first banner
     * type, and if that reports an error it calls itself with false to add AdManager's second
     * banner type instead. The false branch never recurses, so at most one fallback is tried. If
     * building either banner throws, the slot is hidden.
     */
    private void loadAd(boolean loadFacebook) {
        try {
            if (loadFacebook) {
                adContainer.addView(AdManager.getInstance(activity).loadFacebookBanner(activity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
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
                }));
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        } catch (Exception ignored) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removing the banner views on stop lets the next onStart add a new one without
            // stacking banners from earlier starts.
            adContainer.removeAllViews();
        } catch (Exception ignored) {

        }
    }

    /**
     * Adapter for the border grid; each cell loads its thumbnail asynchronously and opens the save
     * confirmation when tapped.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        private ArrayList<BgBorderGroup.BgBorderItem> items;
        private LayoutInflater inflater;

        StickerAdapter(Context context, ArrayList<BgBorderGroup.BgBorderItem> borderItems) {
            items = borderItems;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_frame, parent, false);
            return new StickerViewHolder(view);
        }

        /**
         * Shared by all cells: a placeholder while loading, no_image for an empty or failed URI,
         * and caching in memory and on disk so thumbnails scrolled back into view come from the
         * cache.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        /**
         * The thumbnail URL is the fixed asset host prefix plus the item's thumb path. The cell's
         * spinner is shown when loading starts and hidden on either completion or failure. The
         * click listener is set on every bind, replacing the one left from the cell's previous
         * item.
         */
        void bindItem(StickerViewHolder viewHolder, int position) {
            ImageLoader.getInstance().displayImage("http://assets.example/" + items.get(position).getThumbUrl(), viewHolder.imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            try {
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            try {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            try {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }
                    }, null);

            // The positive and neutral buttons both save the image and differ only in whether a
            // database record is written. The position is read from the holder at click time, not
            // taken from bind time, so it follows later moves in the adapter.
            viewHolder.itemView.setOnClickListener(v -> ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    saveImage(viewHolder.getAdapterPosition(), true);
                }

                @Override
                public void onNeutral() {
                    saveImage(viewHolder.getAdapterPosition(), false);
                }

                @Override
                public void onNegative() {

                }
            }));
        }

        /**
         * Blocks the screen with a non-cancelable progress dialog while BitmapHolder fetches the
         * full-size image from the asset host. On success the listener receives frame index 0, the
         * URL and true. On failure the dialog closes and a save_error toast appears.
         */
        private void saveImage(int position, boolean saveToDatabase) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            final BgBorderGroup.BgBorderItem item = items.get(position);
            String path = "http://assets.example/" + item.getImageUrl();
            BitmapHolder.loadBitmap(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            // The insert runs before the dismiss and the callback, so if it
                            // throws, the catch skips both.
                            if (saveToDatabase)
                                new BgBorderDao().insertBgBorder(getContext(), item.getId(), path);
                            progressDialog.dismiss();
                            if (callback != null)
                                callback.onFrameSelected(0, path, true);
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Dismiss and toast are guarded because the fragment can be detached by the
                    // time the download fails, and getResources then throws.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {

                    }
                }
            }, true);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;

            /**
             * Looks up the thumbnail view and its loading spinner once per cell, so bindItem
             * reuses them on each bind.
             */
            StickerViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
