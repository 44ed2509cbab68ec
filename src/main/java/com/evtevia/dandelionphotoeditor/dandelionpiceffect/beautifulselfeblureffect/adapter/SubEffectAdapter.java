/*
 * Shows the filter variants of one effect group as circular previews. The group's list from
 * AssetCatalog.effectIndices maps each row to an entry in FilterConfigs.configs. Each bind posts
 * to the shared GL view: it applies that row's filter config, then requests the result bitmap and
 * sets it on the row's image on the UI thread. Selection lives in static fields shared by every
 * instance, so a highlight can be restored after the adapter is rebuilt, but only for the matching
 * group. Row 0 never keeps a highlight. Taps report the position to the listener.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FontSelectionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class SubEffectAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ImageGLSurfaceView glView;
    /**
     * Row position p previews FilterConfigs.configs[indices.get(p)], so the row count equals this
     * list's size.
     */
    private ArrayList<Integer> indices;
    private int effectGroup;
    /**
     * The three static fields hold the selected row id, its group and its view. Every
     * SubEffectAdapter reads and writes them.
     */
    public static int selectedId;
    public static int selectedGroup;
    public static CircleImageView selectedView;
    private FontSelectionHelper.EffectSelectListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public SubEffectAdapter(Activity activity, int effectGroup, ImageGLSurfaceView glView, FontSelectionHelper.EffectSelectListener listener) {
        this.activity = activity;
        this.effectGroup = effectGroup;
        this.glView = glView;
        this.listener = listener;
        this.indices = AssetCatalog.effectIndices.get(effectGroup);
    }

    public SubEffectViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SubEffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_effects_adapter_item, parent, false));
    }

    private void bindItem(SubEffectViewHolder holder, int position) {
        // The fall_down animation is started on every bind, so it replays whenever a row is
        // rebound, including when it scrolls back into view.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.fall_down));
        // The row position is stored as the view id so the click handler can recover it with getId
        // and compare it with selectedId.
        holder.image.setId(position);
        if (Build.VERSION.SDK_INT >= 23) {
            holder.image.setBorderColor(this.activity.getResources().getColor(android.R.color.white, null));
        } else {
            holder.image.setBorderColor(this.activity.getResources().getColor(android.R.color.white));
        }
        // A rebound row takes the stroke back only when it is not row 0, its position equals
        // selectedId, a view was selected earlier, and the group matches. selectedView then points
        // at this holder's image, since a recycled view may now show a different row.
        if (position != 0 && SubEffectAdapter.selectedId == position && SubEffectAdapter.selectedView != null && SubEffectAdapter.selectedGroup == this.effectGroup) {
            if (Build.VERSION.SDK_INT >= 23) {
                holder.image.setBorderColor(this.activity.getResources().getColor(R.color.Stroke, null));
            } else {
                holder.image.setBorderColor(this.activity.getResources().getColor(R.color.Stroke));
            }
            SubEffectAdapter.selectedView = holder.image;
        }
        holder.image.setOnClickListener(
                view -> {
                    // The previous highlight is reset to a white border before the new one is
                    // recorded.
                    if (SubEffectAdapter.selectedView != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            SubEffectAdapter.selectedView.setBorderColor(this.activity.getResources().getColor(android.R.color.white, null));
                        } else {
                            SubEffectAdapter.selectedView.setBorderColor(this.activity.getResources().getColor(android.R.color.white));
                        }
                    }
                    SubEffectAdapter.selectedId = view.getId();
                    SubEffectAdapter.selectedGroup = this.effectGroup;
                    // findViewById matches the view's own id and returns the tapped image.
                    SubEffectAdapter.selectedView = view.findViewById(SubEffectAdapter.selectedId);
                    // Row 0 clears the selection instead of drawing the stroke. For example,
                    // tapping row 3 then row 0 leaves row 3 white and selectedView null.
                    if (SubEffectAdapter.selectedId != 0) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            SubEffectAdapter.selectedView.setBorderColor(this.activity.getResources().getColor(R.color.Stroke, null));
                        } else {
                            SubEffectAdapter.selectedView.setBorderColor(this.activity.getResources().getColor(R.color.Stroke));
                        }
                    } else {
                        SubEffectAdapter.selectedView = null;
                    }
                    listener.onEffectSelected(holder.getAdapterPosition());

                }
        );
        // The config is looked up at bind time and captured for the posted task.
        String config = FilterConfigs.configs[this.indices.get(position)];
        // post runs the task later on the GL view's message queue. Each bind changes the filter of
        // the shared GL view itself, then reads back its rendered bitmap.
        this.glView.post(() -> {
            try {
                this.glView.setFilterWithConfig(config);
                // runOnUiThread makes sure the drawable is set on the UI thread, whichever thread
                // delivers the bitmap.
                this.glView.getResultBitmap(bitmap -> this.activity.runOnUiThread(() -> holder.image.setImageDrawable(new BitmapDrawable(this.activity.getResources(), bitmap))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SubEffectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return indices.size();
    }

    public class SubEffectViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;

        SubEffectViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
        }
    }

}
