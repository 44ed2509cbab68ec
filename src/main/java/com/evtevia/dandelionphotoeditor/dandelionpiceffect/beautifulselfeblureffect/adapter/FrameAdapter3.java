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
import com.d.a.b.d_2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.FrameSelectionListener;

import java.util.ArrayList;

public class FrameAdapter3 extends RecyclerView.a_2<FrameAdapter3.FrameHolder> {
    private Context context;
    private ArrayList<BgBorderGroup.BgBorderItem> items;

    private FrameSelectionListener listener;
    private c_2 options;
    private ImageView selectedView;

    public FrameAdapter3(Context context, ArrayList<BgBorderGroup.BgBorderItem> items, FrameSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        options = new c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image)
                .a(true).b(true).c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a();
    }

    @Override
    public FrameAdapter3.FrameHolder a(ViewGroup parent, int viewType) {
        return new FrameAdapter3.FrameHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    @Override
    public void a(FrameAdapter3.FrameHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final FrameHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            String imagePath = holder.e() < AssetCatalog.framePaths.size() ?
                    AssetCatalog.framePaths.get(holder.e()) : items.get(holder.e() - AssetCatalog.framePaths.size()).getPath();
            Bitmap bitmap = null;
            try {
                bitmap = d_2.a().a(imagePath, true);
            } catch (OutOfMemoryError e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            if (bitmap != null) {
                //Update select value
                if (selectedView != null) {
                    Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                            context.getResources().getDrawable(R.drawable.stroke_invisible, null) :
                            context.getResources().getDrawable(R.drawable.stroke_invisible);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        selectedView.setBackgroundDrawable(drawable);
                    } else {
                        selectedView.setBackground(drawable);
                    }
                }
                selectedView = (ImageView) view.findViewById(view.getId());
                Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        context.getResources().getDrawable(R.drawable.frame_stroke_visible, null) :
                        context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    selectedView.setBackgroundDrawable(drawable);
                } else {
                    selectedView.setBackground(drawable);
                }
            }
            listener.onFrameSelected(holder.e(), imagePath,
                    false);
        });
        holder.progressBar.setVisibility(View.GONE);
        try {
            String path = position < AssetCatalog.framePaths.size() ?
                    AssetCatalog.framePaths.get(position) :
                    items.get(position - AssetCatalog.framePaths.size()).getPath();
            // The progress bar is shown only while the image is loading
            d_2.a().a(path, holder.image, options, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            }, null, true);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public int a() {
        return items.size() + AssetCatalog.framePaths.size();
    }

    public class FrameHolder extends RecyclerView.x {

        private ImageView image;
        private ProgressBar progressBar;

        FrameHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.imageView);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
}
