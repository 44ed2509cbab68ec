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

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoBorderDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.BgBorderGroup.BgBorderItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.FrameSelectionListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class FrameGridFragment2 extends Fragment {

    private ArrayList<BgBorderItem> frames;
    private FrameSelectionListener listener;
    private FragmentActivity activity;
    private boolean useCache;
    private RelativeLayout adContainer;

    public FrameGridFragment2() {
    }

    @SuppressLint("ValidFragment")
    public FrameGridFragment2(FrameSelectionListener listener,  ArrayList<BgBorderItem> frames, boolean useCache) {

        this.listener = listener;
        this.frames = frames;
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
        adContainer= (RelativeLayout) view.findViewById(R.id.adView);
        RecyclerView stickerRecyclerview = (RecyclerView) view.findViewById(R.id.stickerRecyclerview);
        try {
            com.e.a.b.a_2 scaleAnimator = new com.e.a.b.a_2();
            scaleAnimator.a(1);
            stickerRecyclerview.a(scaleAnimator);
        } catch (Exception e) {

        }
        stickerRecyclerview.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        FrameGridAdapter adapter = new FrameGridAdapter(activity, frames);
        stickerRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (NetworkUtils.isOnline()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    private void loadAd(final boolean useFacebook) {
        try {
            if (useFacebook) {
                AdManager.getInstance(activity).loadNativeBannerAd(activity, adContainer, new com.facebook.ads.q() {
                    @Override
                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError) {
                        loadAd(false);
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
            adContainer.removeAllViews();
        }catch (Exception e){

        }


    }

    public class FrameGridAdapter extends RecyclerView.Adapter {
        private ArrayList<BgBorderItem> frames;
        private LayoutInflater inflater;
        private com.d.a.b.c_2 imageOptions;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        FrameGridAdapter(Context context, ArrayList<BgBorderItem> frames) {
            this.frames = frames;
            inflater = LayoutInflater.from(context);
            imageOptions = new com.d.a.b.c_2.a_2()
                    .a(R.drawable.img_loading)
                    .b(R.drawable.no_image)
                    .c(R.drawable.no_image).a(true).b(true).c(true)
                    .a(Bitmap.Config.ARGB_8888)
                    .a();
        }

        public FrameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        void bindViewHolder(FrameViewHolder holder, int position) {

            String url = "http://media.stickerhost.example/" + frames.get(position).getThumbUrl();
            com.d.a.b.d_2.a().a(url, holder.imageView, imageOptions, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }, null, useCache);

            holder.itemView.setOnClickListener(v -> ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    //Save and apply
                    saveFrame(holder.e(), true);
                }

                @Override
                public void onNegative() {
                    //Apply only
                    saveFrame(holder.e(), false);

                }

                @Override
                public void onNeutral() {

                }
            }));
        }

        private void saveFrame(int position, boolean saveToInternal) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            BgBorderItem item = frames.get(position);
            String url = "http://media.stickerhost.example/" + item.getImageUrl();
            BitmapHolder.loadBitmap(url, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (saveToInternal) {
                                PhotoBorderDao dao = new PhotoBorderDao();
                                dao.insertPhotoBorder(activity, item.getId(), url);
                            }
                            progressDialog.dismiss();
                            if (listener != null) {
                                listener.onFrameSelected(0, url, true);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
                    super.a(imageUri, view, failReason);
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

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;

            FrameViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
