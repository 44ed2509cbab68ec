package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.ShapeSelectListener;

import java.util.ArrayList;

public class ShapeAdapter extends RecyclerView.a_2<ShapeAdapter.ShapeHolder> {
    private Context context;
    private ArrayList<ShapeGroup.ShapeItem> items;
    private ArrayList<String> thumbnailPaths;
    private ArrayList<String> imagePaths;
    private ArrayList<String> secondaryPaths;

    private ShapeSelectListener listener;
    private c_2 options;
    @SuppressLint("StaticFieldLeak")
    public static ImageView selectedView;
    public static int selectedViewId;
    private int selectedDrawableRes;
    private int mode;

    public ShapeAdapter(Context context, int selectedDrawableRes, int mode,
                        ArrayList<ShapeGroup.ShapeItem> items,
                        ArrayList<String> thumbnailPaths,
                        ArrayList<String> imagePaths, ArrayList<String> secondaryPaths,
                        ShapeSelectListener listener) {
        this.context = context;
        this.selectedDrawableRes = selectedDrawableRes;
        this.mode = mode;
        this.items = items;
        this.thumbnailPaths = thumbnailPaths;
        this.imagePaths = imagePaths;
        this.secondaryPaths = secondaryPaths;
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
    public ShapeHolder a(ViewGroup parent, int viewType) {
        if (mode != 2) {
            return new ShapeHolder(LayoutInflater.from(context).inflate(R.layout.shapes_adapter_item, parent, false));
        } else {
            return new ShapeHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
        }
    }

    @Override
    public void a(ShapeAdapter.ShapeHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final ShapeHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            String imagePath = holder.e() < imagePaths.size() ? imagePaths.get(holder.e()) :
                    items.get(holder.e() - imagePaths.size()).getImagePath();
            Bitmap bitmap = null;
            try {
                bitmap = d_2.a().a(imagePath, true);
            } catch (OutOfMemoryError e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            String secondaryPath = "";
            Bitmap secondaryBitmap = null;
            // Mode 2 has no secondary image
            if (mode != 2) {
                secondaryPath = holder.e() < secondaryPaths.size() ?
                        secondaryPaths.get(holder.e()) : items.get(holder.e() - secondaryPaths.size()).getSecondaryPath();
                try {
                    secondaryBitmap = d_2.a().a(secondaryPath, true);
                } catch (OutOfMemoryError e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
            }
            if (bitmap != null) {
                if (mode != 2) {
                    if (secondaryBitmap != null) {
                        applySelection(view);
                    }
                } else applySelection(view);
            }
            listener.onShapeSelected(holder.e(), imagePath, secondaryPath,
                    false);
        });
        holder.image.setId(position);
        try {
            String path = position < thumbnailPaths.size() ?
                    thumbnailPaths.get(position) : items.get(position - thumbnailPaths.size()).getThumbnail();
            d_2.a().a(path, holder.image, options, new com.d.a.b.f.c_2() {
            }, null, false);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        if (mode != 2) {
            BitmapHolder.preload(position < secondaryPaths.size() ?
                    secondaryPaths.get(position) : items.get(position - secondaryPaths.size()).getSecondaryPath(), new com.d.a.b.f.c_2() {
            }, false);
        }
        BitmapHolder.preload(position < imagePaths.size() ?
                imagePaths.get(position) : items.get(position - imagePaths.size()).getImagePath(), new com.d.a.b.f.c_2() {
        }, false);
    }

    private void applySelection(View view) {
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
        selectedViewId = view.getId();
        selectedView = (ImageView) view.findViewById(selectedViewId);
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.getResources().getDrawable(selectedDrawableRes, null) :
                context.getResources().getDrawable(selectedDrawableRes);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            selectedView.setBackgroundDrawable(drawable);
        } else {
            selectedView.setBackground(drawable);
        }
    }

    @Override
    public int a() {
        return thumbnailPaths.size() + items.size();
    }

    public class ShapeHolder extends RecyclerView.x {

        private ImageView image;

        ShapeHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
