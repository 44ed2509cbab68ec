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
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.models.FrameCatalog;

import java.util.ArrayList;

public class FrameAdapter2 extends RecyclerView.a_2<FrameAdapter2.FrameHolder>
{
    private ImageView selectedFrame;
    private ArrayList<FrameCatalog.FrameCategory.FrameItem> frames;
    private Context context;
    private FrameSelectListener listener;
    private c_2 displayOptions;

    @Override
    public FrameHolder a(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent, viewType);
    }

    public FrameAdapter2(Context context, ArrayList<FrameCatalog.FrameCategory.FrameItem> frames, FrameSelectListener listener)
    {
        this.context = context;
        this.frames = frames;
        this.listener = listener;

        displayOptions = new c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888).a();

    }

    public FrameHolder createViewHolder(ViewGroup parent, int viewType)
    {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item,
                                                                   parent,
                                                                   false));
    }

    public class FrameHolder extends RecyclerView.x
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
                                                path = frames.get(position - AssetCatalog.frameAssets.size()).getPath();
                                            }
                                            Bitmap frame = null;
                                            try
                                            {
                                                frame = d_2.a().a(path, true);
                                            }
                                            catch (OutOfMemoryError e)
                                            {
                                                com.google.a.a.a.a.a.a_2.a(e);
                                            }
                                            catch (Exception e)
                                            {
                                                com.google.a.a.a.a.a.a_2.a(e);
                                            }

                                            if (frame != null)
                                            {
                                                if (selectedFrame != null)
                                                {
                                                    Drawable back;
                                                    if (Build.VERSION.SDK_INT >= 23)
                                                    {
                                                        back = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                                                    }
                                                    else
                                                    {
                                                        back = context.getResources().getDrawable(R.drawable.stroke_invisible);
                                                    }
                                                    if (Build.VERSION.SDK_INT < 16)
                                                    {
                                                        selectedFrame.setBackgroundDrawable(back);
                                                    }
                                                    else
                                                    {
                                                        selectedFrame.setBackground(back);
                                                    }
                                                }
                                                selectedFrame = view.findViewById(view.getId());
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

                                            listener.onFrameSelected(position, path, false);
                                        }
        );

        holder.progress.setVisibility(View.GONE);
        try
        {

            String url;


            if (holder.e() < AssetCatalog.frameAssets.size())
            {

                url = AssetCatalog.frameAssets.get(holder.e());
            }
            else
            {
                FrameCatalog.FrameCategory.FrameItem frame = frames.get(holder.e() - AssetCatalog.frameAssets.size());
                url = frame.getPath();
            }
            {
                d_2.a().a(url, holder.image, displayOptions, new com.d.a.b.f.c_2()
                {
                    @Override
                    public void a(String s, View view)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.VISIBLE);
                        }catch (Exception e)
                        {

                        }
                    }

                    @Override
                    public void a(String s, View view, com.d.a.b.a.b_2 failReason)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.GONE);
                        }catch (Exception e)
                        {

                        }
                    }

                    @Override
                    public void a(String s, View view, Bitmap bitmap)
                    {
                        try
                        {
                            holder.progress.setVisibility(View.GONE);
                        }catch (Exception e)
                        {

                        }
                    }
                }, null, true);
            }

        }
        catch (OutOfMemoryError e)
        {
        }
        catch (Exception e)
        {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public void a(FrameHolder holder, int position)
    {
        loadFrame(holder, position);
    }

    @Override
    public int a()
    {
        return AssetCatalog.frameAssets.size() + frames.size();
    }
}
