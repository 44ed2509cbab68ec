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

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.PaintSelectionListener;

import java.util.ArrayList;

public class PaintAdapter extends RecyclerView.a_2<PaintAdapter.PaintHolder> {
    private Context context;
    private ArrayList<PaintGroup.PaintGroupItem> items;

    private PaintSelectionListener listener;
    private c_2 options;
    public ImageView selectedView;
    private static int selectedViewId;

    public PaintAdapter(Context context, ArrayList<PaintGroup.PaintGroupItem> items, PaintSelectionListener listener) {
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
    public PaintAdapter.PaintHolder a(ViewGroup parent, int viewType) {
        return new PaintAdapter.PaintHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
    }

    @Override
    public void a(PaintAdapter.PaintHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final PaintAdapter.PaintHolder holder, final int position) {
        holder.image.setOnClickListener((View view) -> {
            ArrayList<Bitmap> list = new ArrayList<>();
            boolean allSecondaryAreLoaded = true;
            PaintGroup.PaintGroupItem paintI =
                    holder.e() < AssetCatalog.paintItems.size() ? AssetCatalog.paintItems.get(holder.e())
                            : items.get(holder.e() - AssetCatalog.paintItems.size());
            for (int i = 0; i < paintI.getPaths().size(); i++) {
                String path = (String) paintI.getPaths().get(i);
                Bitmap bitmap = null;
                try {
                    bitmap = d_2.a().a(path, false);
                } catch (OutOfMemoryError e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
                if (bitmap != null) {
                    list.add(bitmap);
                } else {
                    allSecondaryAreLoaded = false;
                }
            }
            // The item is only highlighted when every layer could be loaded
            if (allSecondaryAreLoaded) {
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
                        context.getResources().getDrawable(R.drawable.frame_stroke_visible, null) :
                        context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    selectedView.setBackgroundDrawable(drawable);
                } else {
                    selectedView.setBackground(drawable);
                }
            }
            listener.onPaintSelected(holder.e(), list, false);

        });
        PaintGroup.PaintGroupItem paintItem =
                position < AssetCatalog.paintItems.size() ? AssetCatalog.paintItems.get(holder.e())
                        : items.get(holder.e() - AssetCatalog.paintItems.size());
        try {
            String path = paintItem.getThumbnail();
            d_2.a().a(path, holder.image, options, new com.d.a.b.f.c_2() {
            }, null, false);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        // Preload the layers of this paint item
        for (int i = 0; i < paintItem.getPaths().size(); i++) {
            String path = (String) paintItem.getPaths().get(i);
            BitmapHolder.preload(path, new com.d.a.b.f.c_2(), false);
        }
    }

    @Override
    public int a() {
        return items.size() + AssetCatalog.paintItems.size();
    }

    public class PaintHolder extends RecyclerView.x {

        private ImageView image;

        PaintHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
