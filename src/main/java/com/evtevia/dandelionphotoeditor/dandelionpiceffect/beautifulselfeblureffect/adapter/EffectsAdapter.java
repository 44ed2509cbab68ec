/*
 * Shows one thumbnail per effect, each drawn by loading that position's filter configuration into
 * the shared ImageGLSurfaceView and copying the result bitmap into the cell. Positions 2, 4 and 6
 * start locked, with their flags read from SharedPreferences when the adapter is built. Tapping a
 * locked cell opens a dialog, a yes answer plays a rewarded video, and the reward clears the flag
 * both in memory and in preferences. Tapping an unlocked cell moves the highlight and reports the
 * adapter position to the EffectSelectListener. The highlighted view is held in static fields, so
 * every adapter instance shares it.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppConstants;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.EffectState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FontSelectionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CircleImageView;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectHolder>
{
    /**
     * Static, so the current highlight outlives this adapter; bindHolder re-points selectedView at
     * whichever recycled cell now shows EffectState.groupPosition.
     */
    public static CircleImageView selectedView, highlightView;
    /**
     * Id of the last tapped thumbnail, which bindHolder sets to that thumbnail's position.
     */
    private static int selectedId;
    private final SharedPreferences prefs;
    /**
     * Adapter position of the last bound cell, compared with the next bind to pick the slide-in
     * direction.
     */
    private int lastPosition;
    private Activity activity;
    private FontSelectionHelper.EffectSelectListener listener;
    private ImageGLSurfaceView filterView;
    /**
     * True while effects 2, 4 and 6 are locked; a missing preference key counts as locked.
     */
    private boolean locked2, locked4, locked6;

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createEffectHolder(parent, viewType);
    }

    public EffectsAdapter(Activity activity,
                          ImageGLSurfaceView filterView,
                          FontSelectionHelper.EffectSelectListener listener)
    {
        this.activity = activity;
        this.filterView = filterView;
        this.listener = listener;
        // Private preferences file holding the unlock flags, kept so unlockEffect can write them
        // back.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        locked2 = prefs.getBoolean(AppConstants.prefsLockOne, true);
        locked4 = prefs.getBoolean(AppConstants.prefsLockTwo, true);
        locked6 = prefs.getBoolean(AppConstants.prefsLockThree, true);

    }

    public EffectHolder createEffectHolder(ViewGroup parent, int viewType)
    {
        return new EffectHolder(LayoutInflater.from(activity).inflate(R.layout.effects_adapter_item,
                                                                                parent,
                                                                                false));
    }

    public class EffectHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView effectImage;
        private ImageView lockIcon;
        private TextView effectName;

        EffectHolder(View itemView)
        {
            super(itemView);
            effectImage = itemView.findViewById(R.id.imageView);
            lockIcon = itemView.findViewById(R.id.imgLock);
            // The lock icon starts hidden; bindHolder sets its visibility on every bind.
            lockIcon.setVisibility(View.GONE);
            effectName = itemView.findViewById(R.id.txt_text);
        }
    }

    private void bindHolder(EffectHolder holder, final int position)
    {

        Animation animation;
        // Binding a higher position than the last one (scrolling forward) slides the cell in left
        // to right, otherwise right to left.
        if (position > lastPosition)
        {
            animation = AnimationUtils.loadAnimation(activity, R.anim.left_to_right);
        }
        else
        {
            animation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left);
        }
        holder.itemView.startAnimation(animation);
        lastPosition = holder.getAdapterPosition();

        // The position is stored as the view id so the click handler can read it back from the
        // tapped view.
        holder.effectImage.setId(position);



        // Every bind first resets the border to white so a recycled cell never keeps an old
        // highlight; API 23 and up use the theme-aware getColor overload.
        if (Build.VERSION.SDK_INT >= 23)
        {
            holder.effectImage.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
        }
        else
        {
            holder.effectImage.setBorderColor(activity.getResources().getColor(android.R.color.white));
        }

        // Only the cell at EffectState.groupPosition gets the stroke border, and only once a
        // selection exists; position 0 is never highlighted, which matches the click handler
        // clearing selectedView for id 0.
        if ((EffectState.groupPosition == position) && (selectedView != null) && (position != 0))
        {
            if (Build.VERSION.SDK_INT >= 23)
            {
                holder.effectImage.setBorderColor(activity.getResources().getColor(R.color.Stroke, null));
            }
            else
            {
                holder.effectImage.setBorderColor(activity.getResources().getColor(R.color.Stroke));
            }
            // Re-pointing selectedView here keeps the static reference on the view that shows the
            // selection after recycling.
            selectedView = holder.effectImage;
        }


        // Effects 2, 4 and 6 stay locked until a rewarded video has been watched
        if ((locked2 && position == 2) || (locked4 && position == 4) || (locked6 && position == 6))
        {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // The adapter position is read at tap time, so it matches the cell's current data.
        holder.lockIcon.setOnClickListener(view -> showUnlockDialog(holder.lockIcon, holder.getAdapterPosition()));


        holder.effectImage.setOnClickListener(v ->
        {

            // The position captured at bind time decides whether the tap opens the unlock dialog,
            // while the lock flags are read at tap time, so an unlock takes effect without
            // rebinding.
            if ((locked2 && position == 2) || (locked4 && position == 4) || (locked6 && position == 6))
            {
                showUnlockDialog(holder.lockIcon, holder.getAdapterPosition());
            }
            else
            {
                // The previous highlight goes back to white before the new selection is recorded.
                if (selectedView != null)
                {
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
                    }
                    else
                    {
                        selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white));
                    }
                }
                selectedId = v.getId();
                // findViewById on the tapped view returns that view itself, because bind set its
                // id to the position.
                selectedView = v.findViewById(selectedId);
                // Id 0 clears the selection, so the first effect never holds the highlight
                // reference.
                if (selectedId == 0)
                {
                    selectedView = null;
                }
                listener.onEffectSelected(holder.getAdapterPosition());
            }

        });
        // Rendering is posted to the filter view's queue, so each bound cell in turn loads its
        // config into the one shared surface and reads back the result. runOnUiThread hands the
        // bitmap to the main thread before it is set on the thumbnail, and any exception leaves
        // the thumbnail as it was.
        filterView.post(() ->
        {
            try
            {
                filterView.setFilterWithConfig(FilterConfigs.getConfig(holder.getAdapterPosition()));
                filterView.getResultBitmap(bitmap -> activity.runOnUiThread(() ->
                                       holder.effectImage.setImageDrawable(new BitmapDrawable(activity.getResources(),
                                                                                              bitmap))));
            }
            catch (Exception e)
            {

            }
           });

        // labels needs an entry for every position up to getItemCount minus 1.
        holder.effectName.setText(FilterConfigs.labels[position]);
    }

    /**
     * Only a yes answer does anything; no and neutral just close the dialog.
     */
    private void showUnlockDialog(final ImageView lockIcon, final int position)
    {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity);
        alertDialogHelper.show("OOPS...Effect is Locked",
                               "You Need to Show Video Ad In Order to Unlock This Effect. Do You Wants to Show Ad?",
                               "Yes",
                               "No",
                               true,
                               new AlertDialogHelper.DialogCallback()
                               {
                                   @Override
                                   public void onPositive()
                                   {
                                       showRewardAd(lockIcon, position);
                                   }

                                   @Override
                                   public void onNeutral()
                                   {

                                   }

                                   @Override
                                   public void onNegative()
                                   {

                                   }
                               });

    }

    private void showRewardAd(final ImageView lockIcon, final int position)
    {
        // Without a network no video is requested, and a long toast is shown instead.
        if (NetworkUtils.isNetworkAvailable())
        {

            AdManager.getInstance(activity).showRewardedVideo(new RewardedVideoAdListener()
            {
                @Override
                public void onRewarded(RewardItem rewardItem)
                {
                    // Only the reward callback unlocks, so closing the video early leaves the
                    // effect locked.
                    unlockEffect(lockIcon, position);
                }

                @Override
                public void onRewardedVideoStarted()
                {

                }

                @Override
                public void onRewardedVideoAdLoaded()
                {

                }

                @Override
                public void onRewardedVideoAdOpened()
                {

                }

                @Override
                public void onRewardedVideoCompleted()
                {

                }

                @Override
                public void onRewardedVideoAdClosed()
                {

                }

                @Override
                public void onRewardedVideoAdLeftApplication()
                {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode)
                {
                    // A failed load shows a generic error and leaves the lock unchanged.
                    Toast.makeText(activity, activity.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(activity, activity.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Hides the lock icon, clears the matching flag and stores false under its key. apply writes
     * asynchronously, and any adapter built later reads the flag as unlocked. Positions other than
     * 2, 4 and 6 only hide the icon.
     */
    private void unlockEffect(final ImageView lockIcon, final int position)
    {

        lockIcon.setVisibility(View.GONE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (position)
        {
            case 2:
                locked2 = false;
                editor.putBoolean(AppConstants.prefsLockOne, false);
                break;
            case 4:
                locked4 = false;
                editor.putBoolean(AppConstants.prefsLockTwo, false);
                break;
            case 6:
                locked6 = false;
                editor.putBoolean(AppConstants.prefsLockThree, false);
                break;
        }
        editor.apply();
    }

    @Override
    public void onBindViewHolder(EffectsAdapter.EffectHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        // One cell per effect asset; FilterConfigs and its labels are indexed by the same
        // position.
        return AssetCatalog.effectAssets.size();
    }
}
