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

    private final AppController appController = AppController.getInstance();
    private ClickListener<Object> listener;
    private LayoutInflater inflater;
    private ArrayList<String> names;
    private RequestManager imageLoader;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public EffectAdapter(Context context) {
        try {
            names = new ArrayList<>(appController.getFolderMap().keySet());
            imageLoader = Glide.with(context);
            Collections.sort(names, String::compareToIgnoreCase);
            appController.setSelectedFolder(names.get(0));
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {

        }
    }

    public void setListener(ClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    private String getName(int index) {
        return names.get(index);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        String name = getName(position);
        FolderItem folderItem = (FolderItem) appController.getFolderItems(name).get(0);

        holder.titleText.setSelected(true);
        holder.titleText.setText(folderItem.getName());

        imageLoader.load(folderItem.getPath()).into(holder.imageView);

        holder.checkBox.setChecked(name.equals(appController.getCurrentFolder()));
        holder.clickArea.setOnClickListener(v -> {
            appController.setSelectedFolder(name);
            if (listener != null) listener.onClick(v, folderItem);
            notifyDataSetChanged();
        });
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;
        final TextView titleText;
        final View root;
        final CheckBox checkBox;
        private final View clickArea;

        ItemViewHolder(View v) {
            super(v);
            root = v;
            checkBox = (CheckBox) v.findViewById(R.id.cbSelect);
            imageView = (ImageView) v.findViewById(R.id.imageView1);
            titleText = (TextView) v.findViewById(R.id.textView1);
            clickArea = v.findViewById(R.id.clickableView);
        }
    }
}
