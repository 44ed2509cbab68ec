/*
 * Lists fonts as previews on a label. Position 0 uses the default typeface, positions below
 * fontNames.size() load bundled fonts from the typeface asset folder, and higher positions load
 * downloaded files from the typefaces directory, named by AdState.fontList. The row count adds the
 * number of files in that directory to the bundled names, and refresh makes the list recount after
 * downloads.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder>
{

    private AssetManager assets;
    private ArrayList fontNames;
    private Context context;

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public FontAdapter(Context context, ArrayList fontNames)
    {
        this.context = context;
        this.fontNames = fontNames;
        this.assets = context.getAssets();
    }

    public FontHolder createHolder(ViewGroup parent, int viewType)
    {
        return new FontHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font,
                                                                                 parent,
                                                                                 false));
    }

    private void loadTypeface(FontHolder holder, int position)
    {

        // Position 0 is the default entry; its fontNames element is never loaded.
        if (position != 0)
        {
            if((position) < fontNames.size())
            {
                holder.getLabel().setTypeface(Typeface.createFromAsset(assets, "typeface/" + fontNames.get(position)));
            }
            else
            {
                try
                {
                    // Downloaded fonts are offset by the bundled count: with 10 bundled names,
                    // position 12 loads fontList entry 2 from the typefaces directory. Any failure
                    // falls back to the default typeface.
                    holder.getLabel().setTypeface(Typeface.createFromFile(StorageUtil.getTypefacesDir(context)
                                                                                     .toString() + "/" + AdState.fontList.getFonts()
                            .get(position - fontNames.size())));
                }
                catch (Exception e)
                {
                    holder.getLabel().setTypeface(Typeface.DEFAULT);
                    e.printStackTrace();

                }
            }

        }
        else
        {
            holder.getLabel().setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onBindViewHolder(FontAdapter.FontHolder holder, int position)
    {
        loadTypeface(holder, position);
    }

    public void refresh()
    {
        // Rebinds every row and recomputes the count from the directory listing.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // The directory is listed on every call, so new downloads appear after refresh.
        int downloadedCount = StorageUtil.getTypefacesDir(context).list().length;
        return fontNames.size() + downloadedCount;
    }

    public class FontHolder extends RecyclerView.ViewHolder
    {

        private TextView label;

        TextView getLabel()
        {
            return label;
        }

        FontHolder(View itemView)
        {
            super(itemView);
            label = itemView.findViewById(R.id.textView);
        }
    }
}
