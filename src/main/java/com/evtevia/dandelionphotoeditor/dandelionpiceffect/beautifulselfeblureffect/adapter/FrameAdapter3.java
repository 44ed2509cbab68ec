/*
 * Lists frame images in one strip: the built-in paths from AssetCatalog.framePaths come first and
 * the passed-in items follow, so a position below the catalog size maps into the catalog and any
 * other position maps to items at that position minus the catalog size. Each cell shows its image
 * through Universal Image Loader, with a progress bar visible only while that load runs. On a tap
 * the full frame is decoded synchronously; if decoding succeeds, the stroke moves from the
 * previously highlighted cell to the tapped one. The listener is told about the tap whether or not
 * decoding worked.
 */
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectionListener;

import java.util.ArrayList;

public class FrameAdapter3 extends RecyclerView.Adapter<FrameAdapter3.FrameHolder> {
    private Context context;
    /**
     * Extra frames placed after the catalog entries; the adapter reads this list directly instead
     * of copying it.
     */
    private ArrayList<BgBorderGroup.BgBorderItem> items;

    private FrameSelectionListener listener;
    /**
     * Shared by every cell: placeholders for loading, empty and failed loads, memory and disk
     * caching, EXIF-aware orientation and full-colour ARGB_8888 bitmaps.
     */
    private DisplayImageOptions options;
    /**
     * The cell that currently carries the highlight stroke; it stays null until the first tap
     * whose frame decodes.
     */
    private ImageView selectedView;

    public FrameAdapter3(Context context, ArrayList<BgBorderGroup.BgBorderItem> items, FrameSelectionListener listener) {
        this.context = context;
        this.items = items;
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
    public FrameAdapter3.FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameAdapter3.FrameHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameAdapter3.FrameHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final FrameHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            // Example: with 10 catalog paths, a tap on position 12 reads items.get(2).getPath().
            String imagePath = holder.getAdapterPosition() < AssetCatalog.framePaths.size() ?
                    AssetCatalog.framePaths.get(holder.getAdapterPosition()) : items.get(holder.getAdapterPosition() - AssetCatalog.framePaths.size()).getPath();
            Bitmap bitmap = null;
            try {
                // loadImageSync blocks the calling thread, here the UI thread, until the image is
                // decoded; out-of-memory errors and other failures are only logged, which leaves
                // bitmap null.
                bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bitmap only serves as a check that the frame can be decoded; it is not passed
            // on.
            if (bitmap != null) {
                //Update select value
                if (selectedView != null) {
                    // The two-argument getDrawable exists from API 23 (M); older versions use the
                    // one-argument form.
                    Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                            context.getResources().getDrawable(R.drawable.stroke_invisible, null) :
                            context.getResources().getDrawable(R.drawable.stroke_invisible);
                    // setBackground arrived in API 16 (JELLY_BEAN); earlier versions need
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        selectedView.setBackgroundDrawable(drawable);
                    } else {
                        selectedView.setBackground(drawable);
                    }
                }
                // The tapped view carries the id R.id.imageView, and findViewById on a view with
                // its own id returns the view itself, so this stores the tapped ImageView.
                selectedView = view.findViewById(view.getId());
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
            // Called even when decoding failed, with the tap-time position, the resolved path and
            // false.
            listener.onFrameSelected(holder.getAdapterPosition(), imagePath,
                    false);
        });
        // Hidden first so that a recycled cell does not keep a spinner from an earlier load;
        // onLoadingStarted shows it again when the new load begins.
        holder.progressBar.setVisibility(View.GONE);
        try {
            String path = position < AssetCatalog.framePaths.size() ?
                    AssetCatalog.framePaths.get(position) :
                    items.get(position - AssetCatalog.framePaths.size()).getPath();
            // The progress bar is shown only while the image is loading
            ImageLoader.getInstance().displayImage(path, holder.image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Any exception while toggling the bar is swallowed so a loader callback
                    // cannot crash the list.
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            }, null);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Catalog frames plus extra items, for example 10 + 3 = 13 cells.
        return items.size() + AssetCatalog.framePaths.size();
    }

    public class FrameHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ProgressBar progressBar;

        FrameHolder(View view) {
            super(view);

            image = view.findViewById(R.id.imageView);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
