/*
 * Lists shapes: the leading positions come from parallel path lists supplied by the caller
 * (thumbnailPaths, imagePaths, secondaryPaths), and the ShapeItem objects follow, each supplying
 * its own thumbnail, image and secondary path. The mode value picks the cell layout and decides
 * whether a secondary image is involved, and mode 2 uses only the main image. Binding shows the
 * thumbnail and starts background loads of the image paths; a tap decodes them synchronously and,
 * when the needed bitmaps load, moves the highlight, drawn with the caller's drawable resource, to
 * the tapped cell. The listener receives the position and both paths on every tap.
 */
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ShapeSelectListener;

import java.util.ArrayList;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {
    private Context context;
    private ArrayList<ShapeGroup.ShapeItem> items;
    private ArrayList<String> thumbnailPaths;
    private ArrayList<String> imagePaths;
    private ArrayList<String> secondaryPaths;

    private ShapeSelectListener listener;
    private DisplayImageOptions options;
    /**
     * Static, so the highlighted view is shared across ShapeAdapter instances; a later adapter
     * clears the stroke on a view that an earlier adapter highlighted.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView selectedView;
    /**
     * Holds the tapped cell's id, which binding sets to the cell's position.
     */
    public static int selectedViewId;
    /**
     * Drawable resource used as the highlight background, supplied by the caller instead of a
     * fixed stroke.
     */
    private int selectedDrawableRes;
    /**
     * Mode 2 uses the adapter_paint layout and skips the secondary image; any other value uses
     * shapes_adapter_item with both images.
     */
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
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mode != 2) {
            return new ShapeHolder(LayoutInflater.from(context).inflate(R.layout.shapes_adapter_item, parent, false));
        } else {
            return new ShapeHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ShapeAdapter.ShapeHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final ShapeHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            // Example: with 5 entries in imagePaths, a tap on position 7 reads
            // items.get(2).getImagePath().
            String imagePath = holder.getAdapterPosition() < imagePaths.size() ? imagePaths.get(holder.getAdapterPosition()) :
                    items.get(holder.getAdapterPosition() - imagePaths.size()).getImagePath();
            Bitmap bitmap = null;
            try {
                // This is a synchronous decode on the UI thread; any failure is only logged, which
                // leaves bitmap null.
                bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In mode 2 this stays empty and is passed to the listener as it is.
            String secondaryPath = "";
            Bitmap secondaryBitmap = null;
            // Mode 2 has no secondary image
            if (mode != 2) {
                // Uses the size of secondaryPaths to decide where the items start, just as the
                // main image uses the size of imagePaths.
                secondaryPath = holder.getAdapterPosition() < secondaryPaths.size() ?
                        secondaryPaths.get(holder.getAdapterPosition()) : items.get(holder.getAdapterPosition() - secondaryPaths.size()).getSecondaryPath();
                try {
                    secondaryBitmap = ImageLoader.getInstance().loadImageSync(secondaryPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cell is highlighted only if the main image decoded and, outside mode 2, the
            // secondary image decoded too.
            if (bitmap != null) {
                if (mode != 2) {
                    if (secondaryBitmap != null) {
                        applySelection(view);
                    }
                } else applySelection(view);
            }
            // Called on every tap, whether or not the highlight moved, with false as the last
            // argument.
            listener.onShapeSelected(holder.getAdapterPosition(), imagePath, secondaryPath,
                    false);
        });
        // The view's id becomes its bind position, replacing R.id.imageView, so applySelection
        // finds this view by that id and selectedViewId records the position; a recycled cell gets
        // a new id when it is rebound.
        holder.image.setId(position);
        try {
            // The thumbnail uses the size of thumbnailPaths to decide where the items start; the
            // same size also sets the item count.
            String path = position < thumbnailPaths.size() ?
                    thumbnailPaths.get(position) : items.get(position - thumbnailPaths.size()).getThumbnail();
            ImageLoader.getInstance().displayImage(path, holder.image, options, new SimpleImageLoadingListener() {
            }, null);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mode != 2) {
            // The secondary image is requested in the background only outside mode 2, with a
            // listener that ignores the result.
            BitmapHolder.loadBitmap(position < secondaryPaths.size() ?
                    secondaryPaths.get(position) : items.get(position - secondaryPaths.size()).getSecondaryPath(), new SimpleImageLoadingListener() {
            }, false);
        }
        // The main image is requested for every cell, again without waiting for or checking the
        // result.
        BitmapHolder.loadBitmap(position < imagePaths.size() ?
                imagePaths.get(position) : items.get(position - imagePaths.size()).getImagePath(), new SimpleImageLoadingListener() {
        }, false);
    }

    /**
     * Clears the previous highlight, then records the tapped view and paints selectedDrawableRes
     * as its background; since each view's id equals its own position, findViewById returns the
     * tapped view itself.
     */
    private void applySelection(View view) {
        if (selectedView != null) {
            // The two-argument getDrawable exists from API 23; older versions use the deprecated
            // one-argument form.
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
        selectedView = view.findViewById(selectedViewId);
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.getResources().getDrawable(selectedDrawableRes, null) :
                context.getResources().getDrawable(selectedDrawableRes);
        // setBackground needs API 16; earlier versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            selectedView.setBackgroundDrawable(drawable);
        } else {
            selectedView.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // Positions line up only if imagePaths and secondaryPaths have as many entries as
        // thumbnailPaths, because each list's own size decides where the items begin.
        return thumbnailPaths.size() + items.size();
    }

    public class ShapeHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        ShapeHolder(View view) {
            super(view);

            image = view.findViewById(R.id.imageView);
        }
    }
}
