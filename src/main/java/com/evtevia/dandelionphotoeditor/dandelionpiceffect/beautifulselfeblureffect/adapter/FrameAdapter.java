/*
 * Shows frame thumbnails in a RecyclerView whose rows are the built-in AssetCatalog.framePaths
 * followed by the given FrameItem list. Position p below framePaths.size() is an asset path, and
 * any later p maps to items.get(p - framePaths.size()). Each bind starts an asynchronous Universal
 * Image Loader display into the row's ImageView and shows or hides the progress bar from the load
 * callbacks. A tap resolves the same path and loads the bitmap synchronously. If that load
 * succeeds, the highlight stroke moves from the previously tapped view to this one. The position
 * and path are then reported to the StickerListener whether or not the bitmap loaded.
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
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {

    /**
     * The ImageView that currently carries the visible stroke. It is null until the first tap
     * whose bitmap loads, and it is reset to stroke_invisible before another view is highlighted.
     */
    private ImageView selectedView;
    private Context context;
    private ArrayList<FrameModels.FrameItem> items;
    private StickerListener listener;
    /**
     * These options are shared by every row. They show a loading placeholder, show no_image for an
     * empty URI or a failed load, cache in memory and on disk, apply EXIF orientation, and decode
     * at ARGB_8888.
     */
    private DisplayImageOptions options;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    public FrameAdapter(Context context, ArrayList<FrameModels.FrameItem> items, StickerListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void bindItem(final FrameViewHolder holder, int position) {
        holder.getImage().setOnClickListener(view -> {
            String path;
            // The click handler uses the position captured at bind time. For example, with 5 asset
            // frames and 3 items, position 2 gives framePaths.get(2) and position 6 gives
            // items.get(1).
            if (position < AssetCatalog.framePaths.size()) {
                path = AssetCatalog.framePaths.get(position);
            } else {
                path = items.get(position - AssetCatalog.framePaths.size()).getPath();
            }
            Bitmap bitmap = null;
            try {
                // loadImageSync blocks the thread running the click handler until the image
                // decodes. The bitmap is only tested for null to decide whether to move the
                // highlight. OutOfMemoryError is an Error, not an Exception, so it needs its own
                // catch.
                bitmap = ImageLoader.getInstance().loadImageSync(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                Drawable drawable;
                if (this.selectedView != null) {
                    // The two-argument getDrawable with a Theme exists from API 23; older versions
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= 23) {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    // setBackground exists from API 16; older versions fall back to
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        this.selectedView.setBackgroundDrawable(drawable);
                    } else {
                        this.selectedView.setBackground(drawable);
                    }
                }
                // View.findViewById checks the view itself first, so this returns the tapped
                // ImageView when it has an id. If the view has no id it returns null, and the null
                // check below then skips drawing the new stroke.
                this.selectedView = view.findViewById(view.getId());
                if (this.selectedView != null) {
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
            }
            // The position is read fresh from the holder at tap time, which can differ from the
            // position used to pick the path above.
            this.listener.onFrameSelected(holder.getAdapterPosition(), path, false);
        });
        try {
            String path;
            // The displayed path follows the same asset-then-items split as the click handler, but
            // it is indexed with getAdapterPosition.
            if (holder.getAdapterPosition() < AssetCatalog.framePaths.size()) {
                path = AssetCatalog.framePaths.get(holder.getAdapterPosition());
            } else {
                path = items.get(holder.getAdapterPosition() - AssetCatalog.framePaths.size()).getPath();
            }
            // displayImage loads in the background and sets the bitmap on the ImageView itself;
            // the listener only switches the progress bar. The final null is the progress-listener
            // argument.
            ImageLoader.getInstance().displayImage(path, holder.getImage(), this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        // The spinner is shown when loading starts and hidden again on failure or
                        // completion.
                        holder.progress.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progress.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.getProgress().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

            }, null);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FrameViewHolder) holder, position);
    }

    /**
     * Caches the thumbnail ImageView and the progress bar from frames_adapter_item so each bind
     * avoids new lookups.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progress;

        ImageView getImage() {
            return this.image;
        }

        ProgressBar getProgress() {
            return this.progress;
        }

        FrameViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
            progress = view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the asset frames plus the extra items, for example 5 + 3 = 8 rows.
        return AssetCatalog.framePaths.size() + this.items.size();
    }
}
