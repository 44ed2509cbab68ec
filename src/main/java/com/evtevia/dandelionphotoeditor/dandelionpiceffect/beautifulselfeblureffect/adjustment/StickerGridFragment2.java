/*
 * Shows an eight-column grid of the items in one PaintGroup with an ad banner, and turns a tapped
 * item into a list of bitmaps for the listener. Binding a cell loads its thumbnail and starts
 * loading each of the item's image URLs through BitmapHolder before any tap. After confirmation,
 * savePaint fetches all those images on a worker thread. Back on the main thread it either reports
 * failure, or joins the URLs, may record them through PaintDao, and passes the bitmaps on. The
 * banner falls back across three sources and is cleared on each stop.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PaintDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.PaintSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerGridFragment2 extends Fragment {

    /**
     * Source of the grid items. It is null only when the system rebuilt the fragment through the
     * empty constructor.
     */
    private PaintGroup paintGroup;
    private FragmentActivity activity;
    private boolean useCache;
    private RelativeLayout adContainer;
    private PaintSelectionListener listener;

    /**
     * No-argument constructor the system uses when it restores the fragment. It leaves paintGroup
     * and listener null, which onCreate checks.
     */
    public StickerGridFragment2() {
    }

    /**
     * Data-carrying constructor. The lint suppression is needed because fragments are expected to
     * have only a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public StickerGridFragment2(PaintSelectionListener listener, PaintGroup paintGroup, boolean useCache) {
        this.listener = listener;
        this.paintGroup = paintGroup;
        this.useCache = useCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (paintGroup == null)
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
        RecyclerView stickerRecyclerview = view.findViewById(R.id.stickerRecyclerview);

        // Any failure while adding the spacing decoration is swallowed, so the grid still shows
        // without spacing.
        try {
            SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            stickerRecyclerview.addItemDecoration(decoration);
        } catch (Exception e) {

        }
        adContainer = view.findViewById(R.id.adView);
        // Eight columns, vertical scrolling, not reversed.
        stickerRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 8, GridLayoutManager.VERTICAL, false));
        // The adapter is created only for a group with at least one item, so it never wraps a null
        // or empty list. Otherwise the grid stays without an adapter and shows nothing.
        if (paintGroup != null && paintGroup.getItems() != null && paintGroup.getItems().size() != 0) {
            StickerGridAdapter adapter = new StickerGridAdapter(activity, paintGroup.getItems());
            stickerRecyclerview.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Without a network no ad is requested and the container is hidden. Exceptions are
            // ignored so the fragment still starts.
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Banner chain. (true, false) asks for the Facebook native banner, and its error re-enters
     * with (false, true), which adds an AdMob banner. That banner's load failure re-enters with
     * (false, false), which adds the banner from createStartAppBanner. Any exception along the way
     * hides the container.
     */
    private void loadAd(final boolean useFacebook, final boolean useAdMob) {
        try {
            if (useFacebook) {
                AdManager.getInstance(activity).loadNativeBannerAd(activity, adContainer, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAd(false, true);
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
            } else if (useAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, false);
                    }
                }));
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // onStart adds a new banner view on each start, so removing them here keeps them from
            // piling up.
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * Adapter over the group's items. It is an inner class so it can reach the fragment's
     * activity, listener, getString and getResources.
     */
    public class StickerGridAdapter extends RecyclerView.Adapter {
        private ArrayList<PaintGroup.PaintGroupItem> items;
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        StickerGridAdapter(Context context, ArrayList<PaintGroup.PaintGroupItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            // Thumbnails show a loading drawable while they load and no_image for an empty or
            // failed URI. Results are cached in memory and on disk at ARGB_8888, with EXIF
            // orientation taken into account.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_paint, parent, false));
        }

        void bindViewHolder(StickerViewHolder holder, int position) {

            // Confirmation: positive saves and applies, neutral only applies, negative does
            // nothing. The position is read from the holder at the moment of the tap.
            holder.itemView.setOnClickListener(v -> ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    //Save and apply
                    savePaint(holder.getAdapterPosition(), true);
                }

                @Override
                public void onNeutral() {
                    //Apply only
                    savePaint(holder.getAdapterPosition(), false);


                }

                @Override
                public void onNegative() {

                }
            }));

            // The thumbnail URL is the fixed media host prefix plus the item's image path.
            String imageUrl = "http://media.stickerhost.example/" + items.get(holder.getAdapterPosition()).getImageUrl();
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, imageOptions, new SimpleImageLoadingListener(), null);
            // As soon as a cell binds, starts loading every image URL of its item through
            // BitmapHolder, with false as the last argument. The empty listener ignores the
            // results.
            for (int i = 0; i < items.get(position).getImageUrls().size(); i++) {
                String url = "http://media.stickerhost.example/" + items.get(position).getImageUrls().get(i);
                BitmapHolder.loadBitmap(url, new SimpleImageLoadingListener(), false);
            }
        }

        /**
         * Shows a progress dialog that cannot be cancelled, then fetches every image of the item
         * on a new thread. Only when all of them load does it optionally insert the record and
         * give the listener the bitmaps. Either way the dialog is dismissed on the main thread.
         */
        private void savePaint(int position, boolean saveToDatabase) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            // The images load off the main thread; what follows runs back on it
            new Thread(() -> {
                // loadImageSync blocks, so each URL is fetched in turn. An OutOfMemoryError or
                // exception leaves that bitmap null. One null marks the whole batch as failed, but
                // the loop still tries the remaining URLs.
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                boolean processFailed = false;
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < items.get(position).getImageUrls().size(); i++) {
                    String url = "http://media.stickerhost.example/" + items.get(position).getImageUrls().get(i);
                    urls.add(url);
                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageLoader.getInstance().loadImageSync(url);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    } else {
                        processFailed = true;
                    }
                }
                // Copied into a final local because the lambda below can capture only effectively
                // final variables, and processFailed is reassigned.
                final boolean failed = processFailed;
                // The toast, the database insert and the listener call all run on the main thread.
                activity.runOnUiThread(() -> {
                    if (failed) {
                        Toast.makeText(activity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins with commas and no trailing comma. URLs a, b, c give "a,b,c", and
                        // a single URL gives just itself.
                        StringBuilder joinedUrls = new StringBuilder();
                        for (int i = 0; i < urls.size(); i++) {
                            joinedUrls.append(i == urls.size() - 1 ? urls.get(i) : urls.get(i) + ",");
                        }
                        // The stored record holds the item id, the thumbnail URL as its path, and
                        // the joined full-image URLs.
                        int id = items.get(position).getId();
                        String path = "http://media.stickerhost.example/" + items.get(position).getImageUrl();
                        if (saveToDatabase) {
                            new PaintDao().insertPaint(activity, id, path, joinedUrls.toString());
                        }
                        // This branch runs only when no image failed, so the bitmaps are in the
                        // same order as the item's URL list.
                        listener.onPaintSelected(0, bitmaps, true);
                    }
                    progressDialog.dismiss();
                });
            }).start();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed in, which onViewCreated hands over only when it
            // is non-empty.
            return items.size();
        }

        /**
         * Holds the cell's thumbnail view, looked up once for each inflated cell.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }
}
