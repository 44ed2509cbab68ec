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

import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PaintDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.PaintSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerGridFragment2 extends Fragment {

    private PaintGroup stickerSet;
    private FragmentActivity activity;
    private boolean useCache;
    private RelativeLayout adContainer;
    private PaintSelectionListener listener;

    public StickerGridFragment2() {
    }

    @SuppressLint("ValidFragment")
    public StickerGridFragment2(PaintSelectionListener listener, PaintGroup stickerSet, boolean useCache) {
        this.listener = listener;
        this.stickerSet = stickerSet;
        this.useCache = useCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView stickerRecyclerview = (RecyclerView) view.findViewById(R.id.stickerRecyclerview);

        try {
            com.e.a.b.a_2 scaleAnimator = new com.e.a.b.a_2();
            scaleAnimator.a(1);
            stickerRecyclerview.a(scaleAnimator);
        } catch (Exception e) {

        }
        adContainer = (RelativeLayout) view.findViewById(R.id.adView);
        stickerRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 8, GridLayoutManager.VERTICAL, false));
        if (stickerSet != null && stickerSet.getItems() != null && stickerSet.getItems().size() != 0) {
            StickerGridAdapter adapter = new StickerGridAdapter(activity, stickerSet.getItems());
            stickerRecyclerview.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (NetworkUtils.isOnline()) {
                loadAd(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void loadAd(final boolean useFacebook, final boolean useAdMob) {
        try {
            if (useFacebook) {
                AdManager.getInstance(activity).loadNativeBannerAd(activity, adContainer, new com.facebook.ads.q() {
                    @Override
                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError) {
                        loadAd(false, true);
                    }

                    @Override
                    public void a(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void b(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void c(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void d(com.facebook.ads.a_2 ad) {

                    }
                });
            } else if (useAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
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
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    public class StickerGridAdapter extends RecyclerView.Adapter {
        private ArrayList<PaintGroup.PaintGroupItem> items;
        private LayoutInflater inflater;
        private com.d.a.b.c_2 imageOptions;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        StickerGridAdapter(Context context, ArrayList<PaintGroup.PaintGroupItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            imageOptions = new com.d.a.b.c_2.a_2()
                    .a(R.drawable.img_loading)
                    .b(R.drawable.no_image)
                    .c(R.drawable.no_image).a(true).b(true).c(true)
                    .a(Bitmap.Config.ARGB_8888)
                    .a();
        }

        public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_paint, parent, false));
        }

        void bindViewHolder(StickerViewHolder holder, int position) {

            holder.itemView.setOnClickListener(v -> ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    //Save and apply
                    saveSticker(holder.e(), true);
                }

                @Override
                public void onNegative() {
                    //Apply only
                    saveSticker(holder.e(), false);


                }

                @Override
                public void onNeutral() {

                }
            }));

            String imageUrl = "http://media.stickerhost.example/" + items.get(holder.e()).getImageUrl();
            com.d.a.b.d_2.a().a(imageUrl, holder.imageView, imageOptions, new com.d.a.b.f.c_2(), null, useCache);
            for (int i = 0; i < items.get(position).getImageUrls().size(); i++) {
                String url = "http://media.stickerhost.example/" + items.get(position).getImageUrls().get(i);
                BitmapHolder.loadBitmap(url, new com.d.a.b.f.c_2(), false);
            }
        }

        private void saveSticker(int position, boolean b) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
            boolean processFailed = false;
            ArrayList<String> stringArrayList = new ArrayList<>();
            for (int i = 0; i < items.get(position).getImageUrls().size(); i++) {
                String url = "http://media.stickerhost.example/" + items.get(position).getImageUrls().get(i);
                stringArrayList.add(url);
                Bitmap bitmap = null;
                try {
                    bitmap = com.d.a.b.d_2.a().a(url, false);
                } catch (OutOfMemoryError e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
                if (bitmap != null) {
                    bitmapArrayList.add(bitmap);
                } else {
                    processFailed = true;
                }
            }
            if (processFailed) {
                Toast.makeText(activity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stringArrayList.size(); i++) {
                    stringBuilder.append(i == stringArrayList.size() - 1 ? stringArrayList.get(i) : stringArrayList.get(i) + ",");
                }
                int id = items.get(position).getId();
                String path = "http://media.stickerhost.example/" + items.get(position).getImageUrl();
                if (b) {
                    PaintDao paintDao = new PaintDao();
                    paintDao.insertPaint(activity, id, path, stringBuilder.toString());
                }
                listener.onPaintSelected(0, bitmapArrayList, true);
            }
            progressDialog.dismiss();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }
}
