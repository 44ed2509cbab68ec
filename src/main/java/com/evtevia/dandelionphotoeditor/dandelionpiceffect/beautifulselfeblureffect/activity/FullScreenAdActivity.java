/*
 * Shows a full-screen ad for one entry of AdState.adItems, taking the entries in turn through the
 * shared static AdManager.fullScreenAdIndex. The icon and banner images load asynchronously
 * through ImageLoader, and the name, rating, installs and up to two description sentences fill the
 * text views. A touch anywhere on the root view opens the ad's store link, and the close button
 * just closes. Both paths finish with the resultCode passed in the launching intent.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppInfo;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * The entry chosen in onCreate. Both the touch handler and the view setup read it.
     */
    private AppInfo.AdItem adItem;

    private ImageView iconView, bannerView;
    /**
     * Read from the "resultCode" extra, defaulting to 0 when there are no extras or no such key.
     * It is handed back unchanged on close and on ad tap.
     */
    private int resultCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Returns the code received at launch, so the caller gets back whatever value it
                // chose for this ad.
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        // Shared by both image loads: cache in memory and on disk, apply EXIF orientation, and
        // decode as ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full).showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                resultCode = bundle.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show the next ad item in turn, wrapping around at the end of the list
        adItem = AdState.adItems.get(AdManager.fullScreenAdIndex);
        // Example with 3 items and an index of 2: item 2 is shown, the index becomes 3, which is
        // greater than 2, so the next launch starts again at item 0.
        AdManager.fullScreenAdIndex++;
        if (AdManager.fullScreenAdIndex > AdState.adItems.size() - 1) {
            AdManager.fullScreenAdIndex = 0;
        }

        // The touch is consumed only when the ad has a link. In that case it opens the link, sets
        // the result and finishes on the first touch event. Without a link it returns false and
        // leaves the event unhandled.
        findViewById(R.id.rootView).setOnTouchListener((v, event) -> {
            if (adItem != null && adItem.getLink() != null) {
                AppLauncher.openAppPage(activity, adItem.getLink());
                FullScreenAdActivity.this.setResult(resultCode);
                FullScreenAdActivity.this.finish();
                return true;
            }
            return false;
        });

        iconView = findViewById(R.id.imgAppIcon);
        TextView appName = findViewById(R.id.txtAppName);
        bannerView = findViewById(R.id.imgAppBanner);
        TextView rating = findViewById(R.id.txtRating);
        TextView installs = findViewById(R.id.txtInstalls);
        TextView description1 = findViewById(R.id.txtDescription1);
        TextView description2 = findViewById(R.id.txtDescription2);
        LinearLayout btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        if (adItem != null) {
            // The icon loads only when its path is not empty. The path is appended to the same
            // media base URL the home screen uses.
            if (!adItem.getIcon().isEmpty()) {
                String iconUrl = "http://media.example/" + adItem.getIcon();
                try {
                    ImageLoader.getInstance().loadImage(iconUrl,
                            options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                                    try {
                                        // The loaded bitmap is set as the view's background, not
                                        // its image. API 16 added setBackground, so older versions
                                        // use the deprecated setBackgroundDrawable.
                                        if (Build.VERSION.SDK_INT < 16) {
                                            iconView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                        } else {
                                            iconView.setBackground(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                              FailReason failReason) {
                                }
                            });
                } catch (OutOfMemoryError | Exception ignored) {
                }
            }

            if (!adItem.getName().isEmpty()) {
                appName.setText(adItem.getName());
            }

            // The banner follows the same steps as the icon, with the same skip rule for an empty
            // path.
            if (!adItem.getBanner().isEmpty()) {
                String bannerUrl = "http://media.example/" + adItem.getBanner();

                try {
                    ImageLoader.getInstance().loadImage(bannerUrl,
                            options, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                                    try {
                                        if (Build.VERSION.SDK_INT < 16) {
                                            bannerView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                        } else {
                                            bannerView.setBackground(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                              FailReason failReason) {
                                }
                            });
                } catch (OutOfMemoryError | Exception ignored) {
                }
            }

            rating.setText(adItem.getRating());
            installs.setText(adItem.getInstalls());

            // Splits on literal periods. Java drops trailing empty strings, so "Fast." gives
            // ["Fast"], while "Fast. Easy. Free" gives ["Fast", " Easy", " Free"].
            String[] sentences = adItem.getDescription().split("\\.");
            // With a single sentence, the first line is hidden and the second line shows the
            // sentence. For "Fast." the second line reads "Fast".
            if (sentences.length == 1) {
                description1.setVisibility(View.GONE);
                description2.setText(sentences[0]);
            } else {
                // Only sentences[0] and sentences[1] are ever shown. For three or more sentences,
                // every pass after the first sets description2 from sentences[1] again, so "Fast.
                // Easy. Free" shows "Fast" and " Easy".
                for (int i = 0; i < sentences.length; i++) {
                    if (i == 0) {
                        if (!sentences[0].isEmpty()) {
                            description1.setText(sentences[0]);
                        } else {
                            // The first sentence is empty when the description starts with a
                            // period, and then its line is hidden.
                            description1.setVisibility(View.GONE);
                        }
                    } else {
                        if (!sentences[1].isEmpty()) {
                            description2.setText(sentences[1]);
                        } else {
                            description2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
