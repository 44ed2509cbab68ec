/*
 * Builds the home screen. onCreate wires every menu button to one click handler and sets up a
 * promo button that shows an app from AdState.appInfo, and it may show a one-time update dialog.
 * onResume and onPause start and stop a Handler loop that rotates the promo every 4 seconds.
 * onStart fills a native ad slot through a chain of ad sources, and onStop empties it. The photo
 * tools first ask for storage permission, then record the chosen Destination in a static field,
 * ask AppController to show an ad, and open the picture picker.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.UpdateState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PermissionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CircleImageView;

@SuppressLint("StaticFieldLeak")
public class FirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used by the lambdas, image callbacks and ad calls, so they all work
     * against the latest instance.
     */
    private static Activity currentActivity;
    /**
     * The only write is in the permission callbacks in onClick, just before PicsSelectActivity
     * starts. Because it is public and static, the chosen tool outlives this instance.
     */
    public static Destination nextDestination;

    private TextView promoText;
    private ImageSwitcher promoImageSwitcher;

    /**
     * Position in AdState.appInfo's app list of the promo now shown. The More/promo click opens
     * this same entry, so a tap opens the app the user is looking at.
     */
    private int promoIndex = 0;
    /**
     * Cleared in onPause so that a run already queued does not post itself again. Set again in
     * onResume before the loop restarts.
     */
    private boolean promoRotating = true;
    private Handler rotateHandler = new Handler();
    // Cycles the promoted app shown in the promo button every 4 seconds
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with 3 apps and promoIndex 2: it becomes 3, which equals the size, so it
            // wraps to 0 and the first app shows again.
            if (promoRotating) {
                promoIndex++;
                if (promoIndex == AdState.appInfo.getAppItems().size())
                    promoIndex = 0;

                // The item's image path is appended to a fixed media base URL. The image loads
                // asynchronously, and the switcher swaps in the bitmap, with its animations, only
                // when loading completes.
                String promoImageUrl = "http://media.example/" + AdState.appInfo.getAppItems().get(promoIndex).getImage();
                try {
                    ImageLoader.getInstance().loadImage(promoImageUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            promoImageSwitcher.setImageDrawable(new BitmapDrawable(currentActivity.getResources(), loadedImage));
                        }
                    });
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The name is set right away, so for a moment it can show the new app while the
                // old image is still displayed.
                String promoName = AdState.appInfo.getAppItems().get(promoIndex).getName();
                promoText.setText(promoName);
                // Reposts itself, so the loop runs until onPause removes the callbacks and clears
                // promoRotating.
                rotateHandler.postDelayed(this, 4000);
            }
        }
    };

    private AlertDialog updateDialog;
    private RelativeLayout snackBarLayout;

    /**
     * Static and looked up again on every onStart, so loadAd and its failure callbacks always add
     * views to the current screen's slot.
     */
    private static RelativeLayout nativeAdLayout;

    public enum Destination {
        PhotoEdit, BLUR, SHAPE, ALBUM
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Made visible before loading. Without a network the slot is hidden instead, and any
            // exception here is swallowed so that a failed ad never stops the screen from
            // starting.
            nativeAdLayout = this.findViewById(R.id.nativeView);
            nativeAdLayout.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true, false, false);
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Removes the ad views so that the next onStart adds a fresh ad instead of stacking a
            // second one.
            nativeAdLayout.removeAllViews();
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_privacy:
                if (NetworkUtils.isNetworkAvailable()) {
                    // Opens the first policy link only when appInfo exists, its policy list is not
                    // empty and that link is not empty. Each of the other cases shows the same
                    // "not available" toast.
                    if (AdState.appInfo != null && AdState.appInfo.getPolicyItems() != null && AdState.appInfo.getPolicyItems().size() != 0) {
                        if (!TextUtils.isEmpty(AdState.appInfo.getPolicyItems().get(0).getLink())) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdState.appInfo.getPolicyItems().get(0).getLink())));
                        else Toast.makeText(this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linearStart:
            case R.id.btnPhotoEditor:
                // Each of the three photo tools follows this same flow and differs only in the
                // Destination it records. The callback sets the destination before showAd and
                // startActivity so the value is in place before the picker opens.
                PermissionHelper.requestStoragePermission(currentActivity, snackBarLayout,
                        getString(R.string.permission_read_external_storage_rationale),
                        () -> {
                            nextDestination = Destination.PhotoEdit;
                            AppController.getInstance().showAd();
                            startActivity(new Intent(currentActivity, PicsSelectActivity.class));
                        });
                break;
            case R.id.linearBlurShape:
            case R.id.btnBlurShape:
                PermissionHelper.requestStoragePermission(currentActivity, snackBarLayout,
                        getString(R.string.permission_read_external_storage_rationale),
                        () -> {
                            nextDestination = Destination.BLUR;
                            AppController.getInstance().showAd();
                            startActivity(new Intent(currentActivity, PicsSelectActivity.class));
                        });
                break;
            case R.id.linearBWShape:
            case R.id.btnBWShape:
                PermissionHelper.requestStoragePermission(currentActivity, snackBarLayout,
                        getString(R.string.permission_read_external_storage_rationale),
                        () -> {
                            nextDestination = Destination.SHAPE;
                            AppController.getInstance().showAd();
                            startActivity(new Intent(currentActivity, PicsSelectActivity.class));
                        });
                break;
            case R.id.linearAppHub:
            case R.id.btnAppHub:
                if (NetworkUtils.isNetworkAvailable()) {
                    // Needs a network. Request code 600 identifies this launch in any result that
                    // comes back.
                    startActivityForResult(new Intent(currentActivity, AppsHubActivity.class), 600);
                } else {
                    Toast.makeText(currentActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linearMyAlbum:
            case R.id.btnMyAlbum:
                startActivity(new Intent(currentActivity, ViewAlbumActivity.class));
                break;
            case R.id.llMore:
            case R.id.llPromo:
            case R.id.layoutPromo:
            case R.id.btnMore:
                if (NetworkUtils.isNetworkAvailable()) {
                    // With promo items available, it opens the store page of the app currently
                    // shown in the promo. Otherwise it falls back to the general more-apps page.
                    if (AdState.appInfo != null && AdState.appInfo.getAppItems() != null && AdState.appInfo.getAppItems().size() != 0)
                        AppLauncher.openAppPage(currentActivity, AdState.appInfo.getAppItems().get(promoIndex).getLink());
                    else
                        AppLauncher.openMoreApps(currentActivity);
                } else {
                    Toast.makeText(currentActivity, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                // Shows the update dialog only when the launching intent asks for it and
                // UpdateState.dialogShown is still false. That static flag keeps the dialog from
                // appearing again on later launches in the same process.
                boolean isUpdateAvailable = bundle.getBoolean("isUpdateAvailable", false);
                if (isUpdateAvailable && !UpdateState.dialogShown){
                    showUpdateDialog();
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned after showUpdateDialog is called. This still works because the dialog's Update
        // button reads currentActivity only when tapped, which happens later.
        currentActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.text_privacy).setOnClickListener(this);
        snackBarLayout = findViewById(R.id.relSnackBar);

        findViewById(R.id.linearStart).setOnClickListener(this);
        findViewById(R.id.linearBlurShape).setOnClickListener(this);
        findViewById(R.id.linearAppHub).setOnClickListener(this);
        findViewById(R.id.linearMyAlbum).setOnClickListener(this);
        findViewById(R.id.linearBWShape).setOnClickListener(this);

        findViewById(R.id.btnPhotoEditor).setOnClickListener(this);
        findViewById(R.id.btnBlurShape).setOnClickListener(this);
        findViewById(R.id.btnAppHub).setOnClickListener(this);
        findViewById(R.id.btnMyAlbum).setOnClickListener(this);
        findViewById(R.id.layoutPromo).setOnClickListener(this);
        findViewById(R.id.btnBWShape).setOnClickListener(this);

        RelativeLayout promoLayout = findViewById(R.id.llPromo);
        promoLayout.setOnClickListener(this);

        promoText = findViewById(R.id.promo_button_text);

        LinearLayout moreLayout = findViewById(R.id.llMore);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);

        promoImageSwitcher = findViewById(R.id.promo_button_image);
        // The promo button is set up only when appInfo has at least one app item. Otherwise the
        // promo layout is hidden and the "more apps" layout is shown in its place.
        if (AdState.appInfo != null && AdState.appInfo.getAppItems() != null && AdState.appInfo.getAppItems().size() != 0) {
            // The factory must be set before any setImageDrawable call, because ImageSwitcher uses
            // it to build the two child views it alternates between. Each child is a non-clickable
            // circle view that fills the switcher.
            promoImageSwitcher.setFactory(() -> {
                CircleImageView circleImageView = new CircleImageView(new ContextThemeWrapper(currentActivity, null), null, 0);
                circleImageView.setClickable(false);
                circleImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return circleImageView;
            });

            // Loads the first promo image for promoIndex 0. Any OutOfMemoryError or other
            // exception is only logged, and the switcher simply stays empty.
            String promoImageUrl = "http://media.example/" + AdState.appInfo.getAppItems().get(promoIndex).getImage();
            try {
                ImageLoader.getInstance().loadImage(promoImageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        promoImageSwitcher.setImageDrawable(new BitmapDrawable(currentActivity.getResources(), loadedImage));
                    }
                });
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The animations are set after the first load starts. Later swaps from rotateRunnable
            // scale the old image down and the new one up.
            Animation out = AnimationUtils.loadAnimation(this, R.anim.promo_scale_down);
            Animation in = AnimationUtils.loadAnimation(this, R.anim.promo_scale_up);
            promoImageSwitcher.setOutAnimation(out);
            promoImageSwitcher.setInAnimation(in);

            String promoName = AdState.appInfo.getAppItems().get(promoIndex).getName();
            promoText.setText(promoName);
        } else {
            promoLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            promoText.setText(getString(R.string.more_apps));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same condition guards onPause, so the loop only runs when there are promo items to
        // rotate.
        if (AdState.appInfo != null && AdState.appInfo.getAppItems() != null && AdState.appInfo.getAppItems().size() != 0 && rotateHandler != null) {
            // Clears any pending run first, so resuming twice never starts two loops. The first
            // swap happens 4 seconds after the screen returns.
            rotateHandler.removeCallbacks(rotateRunnable);
            rotateHandler.removeCallbacksAndMessages(null);
            promoRotating = true;
            rotateHandler.postDelayed(rotateRunnable, 4000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AdState.appInfo != null && AdState.appInfo.getAppItems() != null && AdState.appInfo.getAppItems().size() != 0 && rotateHandler != null) {
            rotateHandler.removeCallbacks(rotateRunnable);
            rotateHandler.removeCallbacksAndMessages(null);
            // Cleared after the removals so that a run in progress, which checks this flag, stops
            // instead of reposting.
            promoRotating = false;
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        // Update dismisses the dialog and opens the store page for this app's own package name.
        builder.setPositiveButton("Update", (dialog, which) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            AppLauncher.openAppPage(currentActivity, getPackageName());
        });
        builder.setNegativeButton("No Thanks", (dialog, which) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        });
        try {
            updateDialog = builder.create();
            // The dialog is shown on the UI thread. The shown flag is set only when the dialog
            // really exists, so a failed create lets a later launch try again.
            runOnUiThread(() -> {
                if (updateDialog != null) {
                    updateDialog.show();
                    UpdateState.dialogShown = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Each ad source falls back to the next one when it fails to load
    private void loadAd(final boolean tryNativeAd, final boolean tryFacebookBanner, final boolean tryAdMobBanner) {
        // Trace: the native ad fails, which calls loadAd(false, true, false). The banner fails,
        // which calls loadAd(false, false, true). The AdMob banner fails, which calls
        // loadAd(false, false, false). That final branch adds the createStartAppBanner view, which
        // has no failure callback, so the chain ends there.
        try {
            if (tryNativeAd) {
                AdManager.getInstance(currentActivity).loadNativeAd(currentActivity, nativeAdLayout, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        loadAd(false, true, false);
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
                });
            } else if (tryFacebookBanner) {
                // Only one flag is ever true per call. The banner view is added to the slot at
                // once, and its onError moves to the next source.
                nativeAdLayout.addView(AdManager.getInstance(currentActivity).loadFacebookBanner(currentActivity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        loadAd(false, false, true);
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
                }));
            } else if (tryAdMobBanner) {
                nativeAdLayout.addView(AdManager.getInstance(currentActivity).createAdMobBanner(currentActivity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, false, false);
                    }
                }));
            } else {
                // The slot is made visible again here, so the last fallback always has a visible
                // slot to appear in.
                nativeAdLayout.setVisibility(View.VISIBLE);
                nativeAdLayout.addView(AdManager.getInstance(currentActivity).createStartAppBanner(currentActivity));
            }
        } catch (Exception e) {
            // If creating or adding any ad view throws, the slot is hidden so that an empty ad
            // area does not take up space.
            nativeAdLayout.setVisibility(View.GONE);
        }
    }
}
