/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd: never loads; its load fails with ERROR_CODE_NO_FILL. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener adListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the library, nothing is fetched; every load posts ERROR_CODE_NO_FILL, so isLoaded
     * stays false and no reward callback fires.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        final RewardedVideoAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "The rewarded video ad has not loaded.");
    }
}
