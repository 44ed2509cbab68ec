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

import com.d.a.b.a.e_2;
import com.d.a.b.c_2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;

import java.util.ArrayList;

public class PhotoThumbAdapter extends RecyclerView.Adapter {

    private ImageView selectedView;
    private Context context;
    private ArrayList items;
    private StickerSelectListener listener;
    private c_2 options;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public PhotoThumbAdapter(Context context, ArrayList items, StickerSelectListener listener) {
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

    public ThumbViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
    }

    private void bindItem(final ThumbViewHolder holder, int position) {

        holder.image.setOnClickListener(view -> {
            String str;
            if (holder.e() < AssetCatalog.stickerPaths.size()) {
                str = AssetCatalog.stickerPaths.get(holder.e());
            } else {
                str = ((StickerModels.StickerGroup.StickerItem) this.items.get(holder.e() - AssetCatalog.stickerPaths.size())).getPath();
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
            this.listener.onStickerSelected(str);
        });
        try {
            String str;
            if (position < AssetCatalog.stickerPaths.size()) {
                str = AssetCatalog.stickerPaths.get(position);
            } else {
                str = ((StickerModels.StickerGroup.StickerItem) this.items.get(position - AssetCatalog.stickerPaths.size())).getPath();
            }
            e_2 targetSize = new e_2(50, 50);
            com.d.a.b.d_2.a().a(str, targetSize, this.options, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.image.setImageBitmap(loadedImage);
                    } catch (Exception e) {

                    }
                }
            }, false);
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {
            com.google.a.a.a.a.a.a_2.a(e2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbViewHolder) holder, position);
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        ThumbViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return AssetCatalog.stickerPaths.size() + this.items.size();
    }
}
