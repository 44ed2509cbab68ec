/*
 * Lists paint brushes: catalog entries from AssetCatalog.paintItems come first and the passed-in
 * items follow, so a position past the catalog size is read as items at that position minus the
 * catalog size. Binding shows the item's thumbnail and starts background loads of all of its brush
 * images through BitmapHolder. A tap decodes every brush image synchronously, collects the ones
 * that loaded, and moves the highlight stroke to the tapped cell only if none failed. The listener
 * is then called on every tap with the position and the list of loaded bitmaps, which can be
 * shorter than the item's path list or empty.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.PaintSelectionListener;

import java.util.ArrayList;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.PaintHolder> {
    private Context context;
    private ArrayList<PaintGroup.PaintGroupItem> items;

    private PaintSelectionListener listener;
    private DisplayImageOptions options;
    /**
     * The highlighted cell; it stays null until a tap loads every brush image of its item.
     */
    public ImageView selectedView;
    /**
     * Static, so its value is shared by all PaintAdapter instances and is overwritten on each tap
     * where every image loads.
     */
    private static int selectedViewId;

    public PaintAdapter(Context context, ArrayList<PaintGroup.PaintGroupItem> items, PaintSelectionListener listener) {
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
    public PaintAdapter.PaintHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaintAdapter.PaintHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
    }

    @Override
    public void onBindViewHolder(PaintAdapter.PaintHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final PaintAdapter.PaintHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            // Bitmaps are kept in getPaths order with failures skipped; for example, three paths
            // where the second fails give a list of the first and third, and allBrushImagesLoaded
            // becomes false.
            ArrayList<Bitmap> brushImages = new ArrayList<>();
            boolean allBrushImagesLoaded = true;
            // The item is resolved from the position at tap time, using the same
            // catalog-then-items split as in binding.
            PaintGroup.PaintGroupItem selectedItem =
                    holder.getAdapterPosition() < AssetCatalog.paintItems.size() ? AssetCatalog.paintItems.get(holder.getAdapterPosition())
                            : items.get(holder.getAdapterPosition() - AssetCatalog.paintItems.size());
            for (int i = 0; i < selectedItem.getPaths().size(); i++) {
                String path = selectedItem.getPaths().get(i);
                Bitmap bitmap = null;
                try {
                    // This is a synchronous decode on the UI thread; out-of-memory errors and
                    // other failures are only logged, which leaves bitmap null.
                    bitmap = ImageLoader.getInstance().loadImageSync(path);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    brushImages.add(bitmap);
                } else {
                    allBrushImagesLoaded = false;
                }
            }
            // The item is only highlighted when every brush image could be loaded
            if (allBrushImagesLoaded) {
                // The stroke is removed from the previous cell before it is drawn on the new one,
                // so only one cell is highlighted.
                if (selectedView != null) {
                    // The two-argument getDrawable exists from API 23; older versions fall back to
                    // the one-argument call.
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
                // The tapped view has the id R.id.imageView, so findViewById returns the view
                // itself.
                selectedViewId = view.getId();
                selectedView = view.findViewById(selectedViewId);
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
            // Called on every tap, even when some or all brush images failed, with the list built
            // above and false.
            listener.onPaintSelected(holder.getAdapterPosition(), brushImages, false);

        });
        // Same catalog-then-items mapping as the tap handler, but using the position at bind time.
        PaintGroup.PaintGroupItem paintItem =
                position < AssetCatalog.paintItems.size() ? AssetCatalog.paintItems.get(position)
                        : items.get(position - AssetCatalog.paintItems.size());
        try {
            String path = paintItem.getThumbnail();
            // The anonymous SimpleImageLoadingListener overrides nothing, and no progress listener
            // is passed.
            ImageLoader.getInstance().displayImage(path, holder.image, options, new SimpleImageLoadingListener() {
            }, null);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preload the brush images of this paint item
        for (int i = 0; i < paintItem.getPaths().size(); i++) {
            String path = paintItem.getPaths().get(i);
            // Each brush path is requested with a listener that ignores the result, so binding
            // neither waits for nor checks these loads.
            BitmapHolder.loadBitmap(path, new SimpleImageLoadingListener(), false);
        }
    }

    @Override
    public int getItemCount() {
        // Catalog brushes plus extra items, for example 8 + 2 = 10 cells.
        return items.size() + AssetCatalog.paintItems.size();
    }

    public class PaintHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        PaintHolder(View view) {
            super(view);

            image = view.findViewById(R.id.imageView);
        }
    }
}
