/*
 * Shows the frames of one FrameModels pack as a four-column thumbnail grid, alongside a banner ad.
 * The pack, the listener and the cache flag arrive only through the three-argument constructor.
 * onCreateView captures the activity, onViewCreated builds the grid, onStart adds a banner when
 * the network is up, and onStop removes it. Tapping a thumbnail opens a confirm dialog. The
 * positive choice records the frame in the database before passing the full image URL to the
 * listener, the neutral choice passes the URL without recording it, and the negative choice does
 * nothing.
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
import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.FrameDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerGridFragment3 extends Fragment {

    /**
     * Receives the chosen frame's image URL; when it is null a save still runs, but nothing is
     * notified.
     */
    private StickerListener listener;
    private FrameModels pack;
    private boolean cacheEnabled;
    private FragmentActivity activity;
    /**
     * Holds whichever banner the fallback chain loads; it is set in onViewCreated and emptied in
     * onStop.
     */
    private RelativeLayout adContainer;

    public StickerGridFragment3() {
    }

    @SuppressLint("ValidFragment")
    public StickerGridFragment3(StickerListener stickerListener, FrameModels framePack, boolean isCacheEnabled) {
        listener = stickerListener;
        pack = framePack;
        cacheEnabled = isCacheEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (pack == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        // Captured here so onViewCreated can hand it to the adapter, and so the ad and dialog code
        // can use it later.
        activity = getActivity();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.stickerRecyclerview);

        try {
            // A spacing of 1 between cells; if adding it throws, the grid simply has no spacing.
            SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            recyclerView.addItemDecoration(decoration);
        } catch (Exception ex) {
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));

        adContainer = view.findViewById(R.id.adView);

        // With no pack or an empty frame list no adapter is set, and the grid stays empty.
        if (pack != null && pack.getFrames() != null && pack.getFrames().size() != 0) {
            StickerAdapter adapter = new StickerAdapter(activity, pack.getFrames());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a banner is added each time the fragment starts, and onStop
        // clears it so views do not pile up. Without a network the container is hidden and no ad
        // is requested.
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                adContainer.setVisibility(View.VISIBLE);
                loadAdView(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    // Falls back from AdMob to Facebook to StartApp when a banner fails to load
    private void loadAdView(boolean isAdmob, boolean isFB) {
        try {
            // The two flags pick the network: (true, false) is AdMob, (false, true) is Facebook
            // and (false, false) is StartApp. Each failure callback clears the container before
            // the next call, so a failed banner never sits beside its replacement.
            if (isAdmob) {
                View adView = AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adContainer.removeAllViews();
                        loadAdView(false, true);
                    }

                });
                adContainer.addView(adView);
            } else if (isFB) {
                View adView = AdManager.getInstance(activity).loadFacebookBanner(activity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adContainer.removeAllViews();
                        loadAdView(false, false);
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
                });
                adContainer.addView(adView);
            } else {
                // StartApp is the last step and has no failure callback, so the chain ends here.
                View adView = AdManager.getInstance(activity).createStartAppBanner(activity);
                adContainer.addView(adView);
            }

        } catch (Exception e) {
            // If creating or adding any banner throws, the whole container is hidden.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removes the banner added in onStart, and any exception here is ignored.
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * Binds each FrameItem to a cell. Thumbnails load from the thumb path, while a save loads the
     * full image path.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        private ArrayList<FrameModels.FrameItem> frames;
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        StickerAdapter(Context context, ArrayList<FrameModels.FrameItem> frames) {
            this.frames = frames;
            this.inflater = LayoutInflater.from(context);
            // Built once per adapter and used for every thumbnail: a placeholder while loading, a
            // fallback drawable for empty or failed URIs, and caching in memory and on disk.
            this.imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        public StickerViewHolder createFrameHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        void bindFrame(StickerViewHolder holder, int position) {
            // Thumbnail paths are relative and get the host prefix; the trailing null passes no
            // progress listener to the loader.
            String thumbUrl = "http://cdn.example/" + frames.get(position).getThumbUrl();
            ImageLoader.getInstance().displayImage(thumbUrl, holder.imageView,
                    imageOptions, new SimpleImageLoadingListener() {
                        // The progress bar shows while loading and is hidden on failure or
                        // completion, and each toggle swallows its own exceptions.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            try {
                                holder.progressBar.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            try {
                                holder.progressBar.setVisibility(View.GONE);
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                holder.progressBar.setVisibility(View.GONE);
                            } catch (Exception ex) {
                            }
                        }
                    }, null);

            // The position is read from the holder when the dialog is answered rather than
            // captured at bind time, so a recycled holder saves the frame it currently shows.
            holder.itemView.setOnClickListener(v -> {
                ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        saveFrame(holder.getAdapterPosition(), true);
                    }

                    @Override
                    public void onNeutral() {
                        saveFrame(holder.getAdapterPosition(), false);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            });
        }

        /**
         * Shows a progress dialog the user cannot cancel, then loads the full image through
         * BitmapHolder. Only the load callbacks dismiss the dialog.
         */
        private void saveFrame(int position, boolean saveToDatabase) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            FrameModels.FrameItem item = frames.get(position);
            String imageUrl = "http://cdn.example/" + item.getImageUrl();

            BitmapHolder.loadBitmap(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a non-null bitmap counts as success. The listener then receives the URL
                    // rather than the bitmap, with 0 as its first argument.
                    if (loadedImage != null) {
                        try {
                            // Only the positive choice records the frame id and full URL through
                            // FrameDao.
                            if (saveToDatabase) {
                                new FrameDao().insertFrame(getContext(), item.getId(), imageUrl);
                            }

                            progressDialog.dismiss();
                            if (listener != null) {
                                listener.onFrameSelected(0, imageUrl, true);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the dialog closes and a short error toast is shown, with
                    // exceptions here ignored.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                    }
                }
            }, true);
        }

        @Override
        public int getItemCount() {
            // One cell per frame in the list handed to the constructor.
            return frames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFrameHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFrame((StickerViewHolder) viewHolder, position);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;

            StickerViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.imageView);
                this.progressBar = view.findViewById(R.id.progressBar);
            }
        }
    }
}
