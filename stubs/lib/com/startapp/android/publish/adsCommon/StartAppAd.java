/* Stand-in for StartApp's com.startapp.android.publish.adsCommon.StartAppAd: there is never an ad, so a load answers onFailedToReceiveAd and showAd answers adNotDisplayed. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.ads.splash.SplashConfig;

/**
 * Nothing is ever fetched or shown here, unlike the SDK: the static calls only log, loads report
 * onFailedToReceiveAd and showAd reports adNotDisplayed.
 */
public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, VIDEO
    }

    private AdMode adMode;

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
        Log.i("StartApp", "No splash ad to show");
    }

    public static void showAd(Context context) {
        Log.i("StartApp", "No ad to show");
    }

    public void loadAd(AdMode adMode) {
        this.adMode = adMode;
    }

    public boolean loadAd(AdMode adMode, AdEventListener listener) {
        this.adMode = adMode;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        return false;
    }
}
