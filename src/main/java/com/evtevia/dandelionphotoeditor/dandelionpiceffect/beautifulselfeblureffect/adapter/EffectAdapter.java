/*
 * Shows the folders held by the shared AppController as a RecyclerView, one row per folder, sorted
 * by name ignoring case. Each row shows only the first FolderItem of its folder: its name as the
 * title and its path loaded into the thumbnail by Glide. The check box is ticked for the folder
 * that AppController reports as current. A tap stores the folder as selected in AppController,
 * hands the FolderItem to the listener if one is set, and then rebinds every row so the check
 * boxes show the new state.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ClickListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FolderItem;

import java.util.ArrayList;
import java.util.Collections;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * AppController.getInstance() supplies the folder map and stores the selection, so both the
     * rows and the click handler read and write the same object.
     */
    private final AppController appController = AppController.getInstance();
    private ClickListener<Object> listener;
    private LayoutInflater inflater;
    /**
     * Row positions index this list directly, so getItemCount and bindItem both need the
     * constructor to have filled it.
     */
    private ArrayList<String> folderNames;
    private RequestManager requestManager;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public EffectAdapter(Context context) {
        try {
            folderNames = new ArrayList<>(appController.getFolderMap().keySet());
            requestManager = Glide.with(context);
            // Sorting fixes the row order. For example, keys "beach", "Autumn" and "city" become
            // "Autumn", "beach", "city", and "Autumn" is the folder preselected on the next line.
            Collections.sort(folderNames, String::compareToIgnoreCase);
            appController.setSelectedFolder(folderNames.get(0));
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {

        }
    }

    public void setListener(ClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    private String getFolderName(int index) {
        return folderNames.get(index);
    }

    /**
     * getFolderItems must return a non-empty list for every folder key, because only element 0 is
     * read and shown.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        String folderName = getFolderName(position);
        FolderItem folderItem = appController.getFolderItems(folderName).get(0);

        holder.titleText.setSelected(true);
        holder.titleText.setText(folderItem.getName());

        requestManager.load(folderItem.getPath()).into(holder.imageView);

        // This reads getCurrentFolder, not the folder passed to setSelectedFolder, so the tick
        // follows whatever AppController reports as current at bind time.
        holder.checkBox.setChecked(folderName.equals(appController.getCurrentFolder()));
        // The order of steps matters. Storing the selection first means the listener already sees
        // the new folder, and notifyDataSetChanged last makes every row run bindItem again, which
        // clears the previous tick.
        holder.clickArea.setOnClickListener(v -> {
            appController.setSelectedFolder(folderName);
            if (listener != null) listener.onClick(v, folderItem);
            notifyDataSetChanged();
        });
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // This uses the inflater created in the constructor.
        return new ItemViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;
        final TextView titleText;
        final View root;
        final CheckBox checkBox;
        private final View clickArea;

        ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            checkBox = itemView.findViewById(R.id.cbSelect);
            imageView = itemView.findViewById(R.id.imageView1);
            titleText = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }
}
