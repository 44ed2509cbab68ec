/*
 * Reports connectivity through the application instance from AppController. As a broadcast
 * receiver it ignores the intent's contents and re-reads the current state for each broadcast. It
 * passes that state to a single static listener shared by every instance.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;

/**
 * Network state through the application context; registered as a receiver it tells the listener of connectivity changes.
 */
public class NetworkUtils extends BroadcastReceiver {

    public static NetworkStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are dropped.
        if (listener != null) {
            listener.onNetworkStateChanged(isNetworkAvailable());
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself as connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean networkAvailable);
    }
}
