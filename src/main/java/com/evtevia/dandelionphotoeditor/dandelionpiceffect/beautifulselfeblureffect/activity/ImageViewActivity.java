/*
 * Shows one or more images in a full-screen swipeable pager and lets the user share the visible
 * image, either to a chosen app or through a general chooser. The images come from the static list
 * ViewAlbumActivity.albumImages. When opened from frames, onCreate replaces that list with a
 * single item for the passed path; otherwise it reads the starting position and looks up the path
 * in the existing list. The page-change listener keeps the static currentPosition up to date,
 * onResume rebuilds the adapter and jumps to it, and the share handlers read it. In portrait with
 * a network connection, onStart loads a banner ad that falls back from Facebook native to AdMob to
 * StartApp; onStop clears it.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ImageItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.ExtendedViewPager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.PhotoImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity that displays the selected image opening from gallery
 *
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so its value outlives this activity instance and is shared with any later one in the
     * same process. It is reset to 0 on the frames path and otherwise taken from the "mPosition"
     * extra or the saved state.
     */
    private static int currentPosition = 0;
    private ExtendedViewPager viewPager;
    private String imagePath;
    private ImagePagerAdapter pagerAdapter;
    /**
     * When true, the adapter reports exactly one page, whatever the shared list holds.
     */
    private boolean isFromFrames;
    /**
     * shareColor holds a color resource id, not a color value, and is resolved in onCreate.
     * orientation defaults to landscape and is later passed to setRequestedOrientation.
     */
    private int shareColor, orientation;
    private RelativeLayout adContainer;
    /**
     * Reference to this instance, used as the Context for AdManager calls made inside the
     * anonymous ad listeners.
     */
    private ImageViewActivity activity;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity =this;
        // Any exception while reading extras is only printed, so the fields keep whatever values
        // were set before it was thrown.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                extras = getIntent().getExtras();
                isFromFrames = extras.getBoolean("fromFrames", false);
                imagePath = extras.getString("imgFilePath");
                shareColor = extras.getInt("shareColor", R.color.color_theme_album);
                orientation = extras.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Builds a new one-element shared list so that the pager, getCount and the share
                // handlers all work on the single passed image at index 0.
                if (isFromFrames) {
                    currentPosition = 0;
                    ViewAlbumActivity.albumImages = new ArrayList<>();
                    ImageItem item = new ImageItem();
                    item.setPath(imagePath);
                    if(ViewAlbumActivity.albumImages !=null){
                        ViewAlbumActivity.albumImages.add(item);
                    }
                } else {
                    // If the position is out of range for the shared list, get throws, the catch
                    // below handles it, and imagePath keeps the value from the "imgFilePath"
                    // extra.
                    currentPosition = extras.getInt("mPosition", 0);
                    if(ViewAlbumActivity.albumImages !=null){
                        imagePath = ViewAlbumActivity.albumImages.get(currentPosition).getPath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onStart checks the requested orientation to decide on ads, so the orientation set here
        // decides whether an ad is shown.
        setRequestedOrientation(orientation);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);

        // Path and position are restored only when the bundle contains a "chooser_type" key. The
        // other keys read here match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                imagePath = savedInstanceState.getString("imgFilePath");
                currentPosition = savedInstanceState.getInt("currentPosition");
            }
        }

        // Below API 23 the one-argument getColor is used. From API 23 the overload taking a Theme
        // is called, with null for no theme.
        if (Build.VERSION.SDK_INT < 23) {
            findViewById(R.id.llBottom).setBackgroundColor(getResources().getColor(shareColor));
        }else{
            findViewById(R.id.llBottom).setBackgroundColor(getResources().getColor(shareColor,null));

        }
        viewPager = findViewById(R.id.view_pager_album);
        // Keeps the static position in step with the visible page, so sharing and the next
        // onResume both target the image on screen.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_album, menu);
        return true;
    }

    /**
     * Simply finishes the activity, with no other handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception here is swallowed. In landscape or without a network, the ad container is
        // emptied and hidden.
        try {
            adContainer = findViewById(R.id.adView);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (NetworkUtils.isNetworkAvailable()) {
                    loadAd(true, false);
                } else {
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the ad fallback chain. For example, a Facebook error calls loadAd(false, true), which
     * adds an AdMob banner; if that banner fails, loadAd(false, false) adds a StartApp banner. An
     * exception on any path hides the container.
     */
    private void loadAd(final boolean tryFacebook, final boolean tryAdmob) {
        try {
            if (tryFacebook) {
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {


                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAd(false, true);

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }
                };
                // Only onError acts on the Facebook listener's callbacks; it moves the chain on to
                // AdMob.
                AdManager.getInstance(activity).loadNativeAd(activity, adContainer,nativeAdListener);
            } else if (tryAdmob) {
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, false);
                    }
                };
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity,adListener));
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        }  catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Empties the container so the next onStart adds its ad to an empty container instead of
     * stacking ads.
     */
    @Override
    public void onStop() {
        super.onStop();
        try{
            adContainer.removeAllViews();
        }catch (Exception e){}
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter on every resume makes the pager reread the shared list and page count,
        // then moves it back to the stored position.
        pagerAdapter = new ImagePagerAdapter(
                getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the keys that onCreate and onRestoreInstanceState read back.
        savedInstanceState.putString("imgFilePath", imagePath);
        savedInstanceState.putInt("currentPosition", currentPosition);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                imagePath = savedInstanceState.getString("imgFilePath");
                // The adapter is rebuilt as in onResume; the position comes from the static field,
                // not from this bundle.
                pagerAdapter = new ImagePagerAdapter(
                        getApplicationContext());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPosition);
            }
        }


    }

    /**
     * An {@link PagerAdapter} that handles the scroll between two consecutive
     * photos.
     */
    class ImagePagerAdapter extends PagerAdapter {

        /**
         * Obtained from the context passed to the constructor and used to inflate each page.
         */
        private LayoutInflater inflater;
        /**
         * Holds the most recently instantiated page, which is overwritten on each call.
         */
        private View currentView;

        @Override
        public void destroyItem(final ViewGroup container, final int position,
                                final Object object) {
            // The cast requires the root of album_pager_item to be a RelativeLayout, because
            // instantiateItem returns that inflated root.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {
            // Each page inflates its own layout and adds a new PhotoImageView to mainView, so page
            // views are not reused between positions.
            currentView = inflater.inflate(
                    R.layout.album_pager_item, container, false);

            final ImageView photoView;
            RelativeLayout mainView = currentView
                    .findViewById(R.id.mainView);
            photoView = new PhotoImageView(
                    ImageViewActivity.this.getBaseContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mainView.addView(photoView);

            if(ViewAlbumActivity.albumImages !=null){
                // Glide decodes the file path asynchronously, and the bitmap is set only when
                // onResourceReady fires. Until then the page stays blank, and nothing is set if
                // the load fails.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(ViewAlbumActivity.albumImages .get(position).getPath())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                photoView.setImageBitmap(resource);
                            }
                        });
             }

            // The inflated root is both added to the container and returned as the page key, which
            // isViewFromObject depends on.
            container.addView(currentView);
            return currentView;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            // Identity comparison works because each page's key object is its own view.
            return view == o;
        }

        ImagePagerAdapter(final Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Frames mode always gives 1 page. Otherwise the page count is the size of the shared
            // list, or 0 when that list is null.
            if (isFromFrames) {
                return 1;
            } else {
                return ViewAlbumActivity.albumImages != null ? ViewAlbumActivity.albumImages .size() : 0;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and recreate every page whenever the
            // data set changes.
            return POSITION_NONE;
        }


    }


    @Override
    public void onClick(View v) {

        // The three app buttons go through shareToApp; the general share button builds a chooser
        // intent itself.
        switch (v.getId()) {

            case R.id.imgWhatsApp:
                shareToApp("com.whatsapp", "Whatsapp");
                break;
            case R.id.imgFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                break;
            case R.id.imgInstagram:
                shareToApp("com.instagram.android", "Instagram");
                break;

            case R.id.imgShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                String appName = getResources().getString(R.string.app_name);
                share.putExtra(Intent.EXTRA_SUBJECT, appName);
                // The share text embeds the app name and a store link built from this app's own
                // package name.
                share.putExtra(Intent.EXTRA_TEXT,
                        "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with '"
                                + appName + "' at\nhttps://play.google.com/store/apps/details?id="
                                + getPackageName() + "\nThis photo has been shared with you...\n");

                // Add the URI to the Intent.

                if(ViewAlbumActivity.albumImages !=null){
                    // Attaches a file Uri for the image at the current pager position, not for
                    // imagePath.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ViewAlbumActivity.albumImages.get(currentPosition).getPath())));
                }
                startActivity(Intent.createChooser(share, "Share Via"));
                break;
        }

    }

    /**
     * Sends the image at currentPosition to a single package. If that package is not installed, it
     * shows a toast naming the app instead of launching anything.
     */
    private void shareToApp(final String packageName, final String appName) {


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
     if(ViewAlbumActivity.albumImages !=null){
         shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ViewAlbumActivity.albumImages.get(currentPosition).getPath())));
     }

        shareIntent.setType("image/*");

        if (isAppInstalled(packageName, ImageViewActivity.this)) {
            shareIntent.setPackage(packageName);
            // Even with the package set, the intent goes through a chooser, so that app's matching
            // share targets are listed.
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats an app as installed if its package info can be looked up; only NameNotFoundException
     * maps to false.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
