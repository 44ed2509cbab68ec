/* Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: never loads, so show() answers NO_FILL through onError. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the library, no ad is ever fetched, so isAdLoaded stays false; loadAd and show both
     * post NO_FILL to onError.
     */
    @Override
    public void loadAd() {
        reportNoFill();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        reportNoFill();
        return false;
    }

    private void reportNoFill() {
        final InterstitialAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }
}
