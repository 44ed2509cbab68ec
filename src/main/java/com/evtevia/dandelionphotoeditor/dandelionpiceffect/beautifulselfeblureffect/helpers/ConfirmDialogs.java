/*
 * Shows two dialogs: a one-button notice built through AlertDialogHelper, and a Yes/No
 * confirmation whose custom layout holds an ad slot. The ad slot is shown only when a network is
 * available. The static preferPrimaryAd flag is shared by every confirmation call and chooses
 * between a native ad and a rectangle banner. A native-ad error makes the next dialog try the
 * banner, and after the banner loads or fails the next dialog goes back to the native ad.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

public class ConfirmDialogs {

    /**
     * Process-wide switch read on each showConfirmDialog call: true selects the native ad, false
     * the rectangle banner.
     */
    private static boolean preferPrimaryAd = true;

    /**
     * The title and message are the given name followed by string resources. The anonymous
     * callback forwards each event unchanged to the caller's callback.
     */
    public static void showNoData(Context context, String name, AlertDialogHelper.DialogCallback callback) {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.show(
                name + context.getResources().getString(R.string.no_data_title),
                name + context.getResources().getString(R.string.no_data_msg),
                "Ok",
                true,
                new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        callback.onPositive();
                    }

                    @Override
                    public void onNeutral() {
                        callback.onNeutral();
                    }

                    @Override
                    public void onNegative() {
                        callback.onNegative();
                    }
                });

    }

    public static void showConfirmDialog(Activity activity, String name, AlertDialogHelper.DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.confirm_get_data, null);

        RelativeLayout adContainer = dialogView.findViewById(R.id.adView);
        // Starts hidden so the slot takes no space when offline, and becomes visible only after
        // the network check passes.
        adContainer.setVisibility(View.GONE);
        if(NetworkUtils.isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            if (preferPrimaryAd) {
                AdManager.getInstance(activity).loadNativeAd(activity, adContainer, new NativeAdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // After a native-ad failure the next confirmation dialog
                                        // uses the banner instead. This one hides the container so
                                        // an empty slot is not shown.
                                        preferPrimaryAd = false;
                                        try {
                                            adContainer.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onMediaDownloaded(Ad ad) {

                                    }
                                }
                        );
            } else {
                // The banner view is added to the container at once. Both its load and its error
                // reset the preference, so the native ad is tried again afterwards.
                adContainer.addView(AdManager.getInstance(activity).loadFacebookRectangleBanner(activity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        preferPrimaryAd = true;
                        try {
                            adContainer.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        preferPrimaryAd = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

        builder.setTitle(name);
        builder.setView(dialogView);
        // Yes dismisses the dialog and calls onPositive. No dismisses it and calls onNeutral, not
        // onNegative, so callers must handle a refusal in onNeutral.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            callback.onPositive();
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
            callback.onNeutral();
        });
        builder.create().show();
    }

}
