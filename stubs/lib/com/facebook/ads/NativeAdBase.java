/* Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase: loading always answers NO_FILL, so no ad text is ever there. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the library, no ad is fetched: load only posts NO_FILL to onError, so isAdLoaded
     * stays false and every text getter returns null.
     */
    @Override
    public void loadAd() {
        final NativeAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    void registerClickableViews(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(v -> adListener.onAdClicked(this));
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
