/*
 * Shows an exit screen with a vertical list of ads and a label that tracks network connectivity.
 * onCreate sets the label from the current network state. After that, connectivity broadcasts
 * reach the activity through the static listener on NetworkUtils, which is set in onStart and
 * cleared in onStop. The close button returns result code 206 and finishes only this screen.
 * Confirming or pressing back finishes StartActivity.currentActivity and this activity, then ends
 * the whole process.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.AdListAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

/**
 * Receives connectivity changes from the shared NetworkUtils receiver while the activity is
 * started.
 */
public class ExitActivity extends AppCompatActivity implements NetworkUtils.NetworkStateListener {

    private TextView noNetworkLabel;
    /**
     * A single receiver instance, so onStop unregisters the same object that onStart registered.
     */
    private final NetworkUtils networkReceiver = new NetworkUtils();

    @Override
    public void onNetworkStateChanged(boolean networkAvailable) {
        if (networkAvailable) {
            if (noNetworkLabel != null) {
                noNetworkLabel.setVisibility(View.GONE);
            }
        } else {
            noNetworkLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set before the receiver is registered, so a broadcast that arrives on
        // registration already has a target.
        NetworkUtils.listener = this;
        try {
            // Registration errors are swallowed, and so are unregister errors in onStop, such as
            // unregistering a receiver that was never registered.
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared static listener is cleared only if it still points here, so another activity
        // that has taken it over keeps getting updates.
        if (NetworkUtils.listener == this) {
            NetworkUtils.listener = null;
        }
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        noNetworkLabel = findViewById(R.id.noNetworkText);

        if (NetworkUtils.isNetworkAvailable()) {
            noNetworkLabel.setVisibility(View.GONE);
        } else {
            noNetworkLabel.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.imgClose).setOnClickListener(view -> {
            setResult(206);
            finish();
        });

        findViewById(R.id.imgOk).setOnClickListener(view -> {
            // StartActivity.currentActivity must be non-null here. The two screens are finished
            // before the process is killed.
            StartActivity.currentActivity.finish();
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerViewAds);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AdListAdapter adsAdapter = new AdListAdapter(this);

        recyclerView.setAdapter(adsAdapter);
        try {
            SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();
            recyclerView.addItemDecoration(spacingDecoration);
            // Any exception from the spacing decoration is ignored, so the ad list still shows
            // without spacing.
            spacingDecoration.setSpacing(2);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the confirm button and quits the app rather than returning to the
        // caller.
        super.onBackPressed();
        StartActivity.currentActivity.finish();
        finish();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }
}
