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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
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

    private StickerListener listener;
    private FrameModels pack;
    private boolean cacheEnabled;
    private FragmentActivity activity;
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
        View dialogLayout = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        activity = getActivity();

        return dialogLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.stickerRecyclerview);

        try {
            com.recycler.item.decoration.SpacingItemDecoration dividerItemDecoration = new com.recycler.item.decoration.SpacingItemDecoration();
            dividerItemDecoration.setSpacing(1);
            recyclerView.addItemDecoration(dividerItemDecoration);
        } catch (Exception ex) {
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, LinearLayout.VERTICAL, false));

        adContainer = (RelativeLayout) view.findViewById(R.id.adView);

        if (pack != null && pack.getFrames() != null && pack.getFrames().size() != 0) {
            StickerAdapter adapter = new StickerAdapter(activity, pack.getFrames());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
            if (isAdmob) {
                View adView = AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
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
                View adView = AdManager.getInstance(activity).createStartAppBanner(activity);
                adContainer.addView(adView);
            }

        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
    }

    public class StickerAdapter extends RecyclerView.Adapter {

        private ArrayList<FrameModels.FrameItem> stickers;
        private LayoutInflater inflater;
        private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

        StickerAdapter(Context context, ArrayList<FrameModels.FrameItem> stickerList) {
            this.stickers = stickerList;
            this.inflater = LayoutInflater.from(context);
            this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        void bindSticker(StickerViewHolder holder, int position) {
            String imagePath = "http://cdn.example/" + stickers.get(position).getThumbUrl();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imagePath, holder.imageView,
                    imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            try {
                                holder.progressBar.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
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

            holder.itemView.setOnClickListener(v -> {
                ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        saveSticker(holder.getAdapterPosition(), true);
                    }

                    @Override
                    public void onNeutral() {
                        saveSticker(holder.getAdapterPosition(), false);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            });
        }

        private void saveSticker(int position, boolean addToFav) {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setMessage("Saving Image ...");
            dialog.show();

            FrameModels.FrameItem item = stickers.get(position);
            String imageUrl = "http://cdn.example/" + item.getImageUrl();

            BitmapHolder.loadBitmap(imageUrl, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (addToFav) {
                                new FrameDao().insertFrame(getContext(), item.getId(), imageUrl);
                            }

                            dialog.dismiss();
                            if (listener != null) {
                                listener.onStickerSelected(0, imageUrl, true);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                    }
                }
            }, true);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createStickerHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindSticker((StickerViewHolder) viewHolder, position);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;

            StickerViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageView);
                this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            }
        }
    }
}
