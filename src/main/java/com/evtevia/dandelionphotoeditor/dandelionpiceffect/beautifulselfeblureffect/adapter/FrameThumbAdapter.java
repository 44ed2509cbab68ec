package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.d.a.b.c_2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;

import java.util.ArrayList;

public class FrameThumbAdapter extends RecyclerView.Adapter {

    private ImageView selectedView;
    private Context context;
    private ArrayList<BgBorderGroup.BgBorderItem> items;
    private FrameListener listener;
    private c_2 options;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public FrameThumbAdapter(Context context, ArrayList<BgBorderGroup.BgBorderItem> items, FrameListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        options = new c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a();
    }

    public FrameThumbViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void bindItem(final FrameThumbViewHolder holder, int position) {
        holder.getImage().setOnClickListener(view -> {
            String str;
            if (position < AssetCatalog.borderPaths.size()) {
                str = AssetCatalog.borderPaths.get(position);
            } else {
                str = items.get(position - AssetCatalog.borderPaths.size()).getPath();
            }
            Bitmap loadImageSync = null;
            try {
                loadImageSync = com.d.a.b.d_2.a().a(str, true);
            } catch (OutOfMemoryError e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (Exception e2) {
                com.google.a.a.a.a.a.a_2.a(e2);
            }
            if (loadImageSync != null) {
                Drawable drawable;
                if (this.selectedView != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        this.selectedView.setBackgroundDrawable(drawable);
                    } else {
                        this.selectedView.setBackground(drawable);
                    }
                }
                this.selectedView = (ImageView) view.findViewById(view.getId());
                if (Build.VERSION.SDK_INT >= 23) {
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                }
                if (Build.VERSION.SDK_INT < 16) {
                    this.selectedView.setBackgroundDrawable(drawable);
                } else {
                    this.selectedView.setBackground(drawable);
                }
            }
            listener.onFrameSelected(holder.e(), str, false);
        });

        holder.getProgress().setVisibility(View.GONE);
        try {
            String str;
            if (holder.e() < AssetCatalog.borderPaths.size()) {
                str = AssetCatalog.borderPaths.get(holder.e());
            } else {
                str = items.get(holder.e() - AssetCatalog.borderPaths.size()).getPath();
            }
            com.d.a.b.d_2.a().a(str, holder.getImage(), this.options, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view) {
                    try {
                        holder.getProgress().setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
                    try {
                        holder.getProgress().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.getProgress().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }, null, true);
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {
            com.google.a.a.a.a.a.a_2.a(e2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FrameThumbViewHolder) holder, position);
    }

    public class FrameThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progress;

        ImageView getImage() {
            return this.image;
        }

        ProgressBar getProgress() {
            return this.progress;
        }

        FrameThumbViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView);
            progress = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        return AssetCatalog.borderPaths.size() + this.items.size();
    }
}
