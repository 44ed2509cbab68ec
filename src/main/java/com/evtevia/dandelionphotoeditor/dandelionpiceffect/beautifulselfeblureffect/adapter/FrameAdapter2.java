/*
 * Shows frame thumbnails with bundled asset frames first and downloaded frames after them, each
 * loaded asynchronously through ImageLoader with a progress bar. Tapping a cell resolves the same
 * path and decodes the frame synchronously. If it decodes, the highlight stroke moves to that
 * cell, and the listener then receives the position and path. selectedPosition records the chosen
 * index and selectedFrame the view showing it, and binding keeps the two in step as cells are
 * recycled.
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
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;

import java.util.ArrayList;

public class FrameAdapter2 extends RecyclerView.Adapter<FrameAdapter2.FrameHolder>
{
    /**
     * Image view that currently shows the highlight stroke; it is reset to the invisible stroke
     * when another frame is chosen.
     */
    private ImageView selectedFrame;
    /**
     * -1 means no frame has been selected, so no cell matches it during binding.
     */
    private int selectedPosition = -1;
    /**
     * Downloaded frames, indexed after all bundled asset frames.
     */
    private ArrayList<FrameCatalog.FrameCategory.FrameItem> frames;
    private Context context;
    private FrameSelectListener listener;
    private DisplayImageOptions displayOptions;

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public FrameAdapter2(Context context, ArrayList<FrameCatalog.FrameCategory.FrameItem> frames, FrameSelectListener listener)
    {
        this.context = context;
        this.frames = frames;
        this.listener = listener;

        // Thumbnails show a loading image, fall back to a no-image drawable for empty or failed
        // URIs, and are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    }

    public FrameHolder createHolder(ViewGroup parent, int viewType)
    {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item,
                                                                   parent,
                                                                   false));
    }

    public class FrameHolder extends RecyclerView.ViewHolder
    {
        private ImageView image;
        private ProgressBar progress;

        FrameHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }

    private void loadFrame(FrameHolder holder, final int position)
    {


        // The listener captures the bind-time position and replaces any listener left on the
        // recycled view.
        holder.image.setOnClickListener(view ->
                                        {

                                            String path;

                                            // Bundled frames come first, downloaded frames follow
                                            if (position < AssetCatalog.frameAssets.size())
                                            {
                                                path = AssetCatalog.frameAssets.get(position);
                                            }
                                            else
                                            {
                                                // Example: with 4 bundled frames, position 6
                                                // resolves to downloaded frame 2.
                                                path = frames.get(position - AssetCatalog.frameAssets.size()).getPath();
                                            }
                                            Bitmap frame = null;
                                            try
                                            {
                                                // loadImageSync decodes on the calling thread, which
                                                // here is the click handler's thread; an
                                                // OutOfMemoryError or other failure leaves frame
                                                // null.
                                                frame = ImageLoader.getInstance().loadImageSync(path);
                                            }
                                            catch (OutOfMemoryError e)
                                            {
                                                e.printStackTrace();
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            // The highlight moves only when the frame decoded, but
                                            // the listener below is called either way.
                                            if (frame != null)
                                            {
                                                if (selectedFrame != null)
                                                {
                                                    Drawable unselectedBackground;
                                                    // Drawable lookup uses the theme-aware overload from
                                                    // API 23, and backgrounds use setBackground from API
                                                    // 16.
                                                    if (Build.VERSION.SDK_INT >= 23)
                                                    {
                                                        unselectedBackground = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                                                    }
                                                    else
                                                    {
                                                        unselectedBackground = context.getResources().getDrawable(R.drawable.stroke_invisible);
                                                    }
                                                    if (Build.VERSION.SDK_INT < 16)
                                                    {
                                                        selectedFrame.setBackgroundDrawable(unselectedBackground);
                                                    }
                                                    else
                                                    {
                                                        selectedFrame.setBackground(unselectedBackground);
                                                    }
                                                }
                                                // findViewById with the view's own id returns the
                                                // tapped image view itself.
                                                selectedFrame = view.findViewById(view.getId());
                                                selectedPosition = position;
                                                Drawable drawable;
                                                if (Build.VERSION.SDK_INT >= 23)
                                                {
                                                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                                                }
                                                else
                                                {
                                                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                                                }
                                                if (Build.VERSION.SDK_INT < 16)
                                                {
                                                    selectedFrame.setBackgroundDrawable(drawable);
                                                }
                                                else
                                                {
                                                    selectedFrame.setBackground(drawable);
                                                }
                                            }

                                            // Every tap passes the resolved path with false as the
                                            // third argument.
                                            listener.onFrameSelected(position, path, false);
                                        }
        );

        // A recycled cell shows the highlight only when it holds the selected frame
        holder.image.setBackgroundResource(position == selectedPosition ? R.drawable.frame_stroke_visible : R.drawable.stroke_invisible);
        // Re-pointing selectedFrame here keeps it on the visible cell for the selected frame, so
        // the next tap clears the right view.
        if (position == selectedPosition)
        {
            selectedFrame = holder.image;
        }
        // Progress is hidden first; the loading listener shows it when loading starts and hides it
        // on completion or failure.
        holder.progress.setVisibility(View.GONE);
        try
        {

            String url;


            // Same bundled-then-downloaded mapping as the click handler, so the thumbnail and the
            // selected path agree.
            if (position < AssetCatalog.frameAssets.size())
            {

                url = AssetCatalog.frameAssets.get(position);
            }
            else
            {
                url = frames.get(position - AssetCatalog.frameAssets.size()).getPath();
            }
            {
                // The progress callbacks use the holder captured at bind time, and their empty
                // catch blocks ignore any failure to toggle the bar.
                ImageLoader.getInstance().displayImage(url, holder.image, displayOptions, new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.VISIBLE);
                        }catch (Exception e)
                        {

                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.GONE);
                        }catch (Exception e)
                        {

                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.GONE);
                        }catch (Exception e)
                        {

                        }
                    }
                }, null);
            }

        }
        catch (OutOfMemoryError e)
        {
        }
        catch (Exception e)
        {
            // Errors raised while starting the load are printed; an OutOfMemoryError is dropped
            // without output.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position)
    {
        loadFrame(holder, position);
    }

    @Override
    public int getItemCount()
    {
        // Bundled frames plus downloaded frames; positions past the bundled count index into
        // frames.
        return AssetCatalog.frameAssets.size() + frames.size();
    }
}
