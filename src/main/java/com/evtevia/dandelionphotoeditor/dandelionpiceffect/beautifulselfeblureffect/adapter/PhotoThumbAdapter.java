/*
 * Shows sticker thumbnails in a RecyclerView: first AssetCatalog.stickerPaths, then the items
 * list, whose elements are read as StickerItem. Each bind asks Universal Image Loader for a bitmap
 * near 50x50 without a target view and sets it on the row in the completion callback, guarded by
 * the tag check. A tap resolves the row's path through getAdapterPosition, loads it synchronously,
 * moves the highlight stroke to the tapped view if the bitmap loaded, and always passes the path
 * to onStickerSelected.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;

import java.util.ArrayList;

public class PhotoThumbAdapter extends RecyclerView.Adapter {

    /**
     * The ImageView last given the visible stroke. It is cleared to stroke_invisible when another
     * sticker is tapped.
     */
    private ImageView selectedView;
    private Context context;
    /**
     * This is a raw list. Each element is cast to StickerModels.StickerGroup.StickerItem when
     * read.
     */
    private ArrayList items;
    private StickerSelectListener listener;
    private DisplayImageOptions options;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public PhotoThumbAdapter(Context context, ArrayList items, StickerSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // These options apply to every row: a loading placeholder, no_image for an empty or failed
        // URI, memory and disk caching, EXIF orientation, and ARGB_8888.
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

    public ThumbViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
    }

    private void bindItem(final ThumbViewHolder holder, int position) {

        holder.image.setOnClickListener(view -> {
            String path;
            // Unlike the bind code, the click handler reads the holder's current adapter position.
            // Positions below stickerPaths.size() are assets, and later ones index the items list,
            // for example 10 assets and position 12 gives items.get(2).
            if (holder.getAdapterPosition() < AssetCatalog.stickerPaths.size()) {
                path = AssetCatalog.stickerPaths.get(holder.getAdapterPosition());
            } else {
                path = ((StickerModels.StickerGroup.StickerItem) this.items.get(holder.getAdapterPosition() - AssetCatalog.stickerPaths.size())).getPath();
            }
            Bitmap bitmap = null;
            try {
                // This blocks the thread running the click handler until the sticker decodes. Only
                // a non-null result lets the highlight move; OutOfMemoryError needs its own catch
                // because it is not an Exception.
                bitmap = ImageLoader.getInstance().loadImageSync(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                Drawable drawable;
                if (this.selectedView != null) {
                    // getDrawable with a Theme exists from API 23, and setBackground from API 16;
                    // each branch uses the older call below those levels.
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
                // findViewById returns the tapped view itself because its own id matches.
                this.selectedView = view.findViewById(view.getId());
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
            this.listener.onStickerSelected(path);
        });
        try {
            String path;
            if (position < AssetCatalog.stickerPaths.size()) {
                path = AssetCatalog.stickerPaths.get(position);
            } else {
                path = ((StickerModels.StickerGroup.StickerItem) this.items.get(position - AssetCatalog.stickerPaths.size())).getPath();
            }
            // The 50x50 target size lets the loader decode a downscaled bitmap for the small
            // thumbnail instead of the full image.
            ImageSize targetSize = new ImageSize(50, 50);
            // A recycled holder shows only the sticker it was last bound to, not a late load of an earlier one
            holder.image.setTag(path);
            // loadImage has no target view, so the bitmap reaches the row only through
            // onLoadingComplete below.
            ImageLoader.getInstance().loadImage(path, targetSize, this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!TextUtils.equals(imageUri, (String) holder.image.getTag())) {
                        return;
                    }
                    try {
                        holder.image.setImageBitmap(loadedImage);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbViewHolder) holder, position);
    }

    /**
     * Caches the one ImageView from adapter_paint.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        ThumbViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the built-in sticker paths followed by the extra items.
        return AssetCatalog.stickerPaths.size() + this.items.size();
    }
}
