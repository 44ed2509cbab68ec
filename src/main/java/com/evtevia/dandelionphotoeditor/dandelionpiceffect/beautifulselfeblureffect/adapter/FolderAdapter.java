/*
 * Shows the pictures of the folder that the shared AppController marks as current, with one
 * Glide-loaded thumbnail per row. The item count and each item lookup go back to the controller on
 * every call, so the adapter keeps no list of its own, and refresh must be called after the
 * controller's folder or items change. A tap on a thumbnail that has a drawable clears the item's
 * selected flag, writes the item back through the controller, redraws that row and then hands the
 * item to the listener if one is set.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FolderItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ClickListener;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private final LayoutInflater inflater;
    /**
     * Shared singleton that holds the folder data and also serves as the Context for the error
     * toast.
     */
    private final AppController controller = AppController.getInstance();
    private final RequestManager requestManager;
    /**
     * Optional: when no listener is set, a tap still updates the item and redraws the row.
     */
    private ClickListener<Object> listener;


    public FolderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    public void setListener(ClickListener<Object> listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        return new FolderHolder(inflater.inflate(R.layout.items_by_folder, viewGroup, false));
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(FolderHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // The controller is asked again on every call, so the count follows whichever folder is
        // current at that moment.
        return controller.getFolderItems(controller.getCurrentFolder()).size();
    }

    private FolderItem getItem(int position) {
        return controller.getFolderItems(controller.getCurrentFolder()).get(position);
    }

    @SuppressLint("DefaultLocale")
    public void bindItem(final FolderHolder holder, int position) {
        final FolderItem folderItem = getItem(position);

        // The load is asynchronous, so the drawable checked on a tap reflects only what has
        // arrived by then.
        requestManager.load(folderItem.getPath()).into(holder.image);

        holder.clickableView.setOnClickListener((view) -> {
            // An empty image view means the picture could not be decoded
            if (holder.image.getDrawable() == null) {
                Toast.makeText(controller, R.string.image_corrupted, Toast.LENGTH_LONG).show();
            } else {
                folderItem.setSelected(false);
                controller.updateFolderItem(folderItem);
                // The position is read when the tap happens rather than taken from bind time, so
                // the correct row is redrawn even if rows above it have moved since binding.
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onClick(view, folderItem);
                }
            }
        });
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        final View clickableView;
        final ImageView image;
        final View rootView;
        FolderHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            image = rootView.findViewById(R.id.imageView1);
            clickableView = rootView.findViewById(R.id.clickableView);
        }

    }

}
