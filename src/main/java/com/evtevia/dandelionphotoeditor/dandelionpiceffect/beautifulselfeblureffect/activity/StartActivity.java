/*
 * Runs the launch screen: it shows a splash ad, asks for permissions, checks a remote version
 * list, and loads a remote app-promotion config that fills a horizontal top strip and a
 * three-column bottom grid. The config is requested by package name. A good response is applied
 * and then saved to a local file. Every other outcome (no network, null body, failed call, thrown
 * exception) falls back to that saved file. applyConfig publishes the parsed config through the
 * static fields of AdState, which onBackPressed reads later. Tapping start opens FirstActivity and
 * passes whether a newer version was seen.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppInfo;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.UpdateState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PermissionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class StartActivity extends BaseActivity {

    /**
     * Static reference to the running instance, set in onCreate; network callbacks, both adapters
     * and the image listeners use it as their Context and Resources source.
     */
    public static Activity currentActivity;
    /**
     * Shared by both adapters: a placeholder while loading, a fallback image for empty or failed
     * URLs, and memory plus disk caching.
     */
    private DisplayImageOptions imageOptions;
    private Gson gson;
    private ProgressBar progressBar;
    /**
     * Installed versionCode; it stays 1 if the package lookup throws, so any remote version above
     * 1 then counts as newer.
     */
    private int currentVersion = 1;
    /**
     * Set only by the version callback and read when start is tapped, so a tap before that
     * response arrives passes false.
     */
    private boolean isUpdateAvailable;
    private ResourceDbHelper dbHelper;
    /**
     * Open only between onResume and onPause.
     */
    private SQLiteDatabase database;
    /**
     * Both start hidden; applyConfig shows each one only when its list has entries.
     */
    private LinearLayout bottomAdLayout, topAdLayout;
    private RecyclerView topAdRecyclerView, bottomAdRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The thread policy permits everything, so work such as the synchronous file read in
        // loadCachedConfig is not flagged on the main thread; the VM policy is built with no
        // checks enabled.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        currentActivity = StartActivity.this;
        // The ad SDK is initialised through the AdManager singleton before its splash is
        // requested.
        AdManager.getInstance(currentActivity).initStartApp(currentActivity);
        AdManager.getInstance(currentActivity).showStartAppSplash(currentActivity, savedInstanceState);

        // Only the helper is built here; the database itself is opened in onResume.
        dbHelper = new ResourceDbHelper(currentActivity);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // asked once; a recreated screen sets itself up again but does not ask again
        if (savedInstanceState == null)
            PermissionHelper.requestPermissions(currentActivity, () -> AppController.getInstance().onPermissionsGranted());

        progressBar = findViewById(R.id.progressBar);
        // versionCode is compared against the first remote version entry in fetchVersionInfo.
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            currentVersion = 1;
        }
        gson = new Gson();

        // Runs only with a network; the progress bar stays visible until the version call ends
        // either way.
        checkForUpdate();

        // Start Click
        findViewById(R.id.layoutStart).setOnClickListener(v -> openNextScreen());

        // Init Ads
        bottomAdLayout = findViewById(R.id.layoutAdBottom);
        topAdLayout = findViewById(R.id.layoutAdTop);
        topAdRecyclerView = findViewById(R.id.recyclerViewAdTop);
        // Top ads scroll as one horizontal row, while the bottom ads below use a three-column
        // grid.
        topAdRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false));
        bottomAdRecyclerView = findViewById(R.id.recyclerViewAdBottom);
        bottomAdRecyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 3));

        // Any exception while adding the 5-unit spacing is swallowed, leaving the lists
        // undecorated but still usable.
        try {
            SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();
            spacingDecoration.setSpacing(5);
            topAdRecyclerView.addItemDecoration(spacingDecoration);

            spacingDecoration = new SpacingItemDecoration();
            spacingDecoration.setSpacing(5);
            bottomAdRecyclerView.addItemDecoration(spacingDecoration);
        } catch (Exception e) {
            // ignored
        }

        // Hidden before the fetch so nothing empty shows; loadCachedConfig keeps them hidden when
        // it fails.
        topAdLayout.setVisibility(View.GONE);
        bottomAdLayout.setVisibility(View.GONE);

        AppsService appService = ApiClient.getClient().create(AppsService.class);
        // Without a network the request is skipped and the last saved config is used straight
        // away.
        if (NetworkUtils.isNetworkAvailable()) {
            appService.getAds(currentActivity.getPackageName()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body is treated like a failed call and falls back to the saved
                        // config.
                        if (response.body() != null) {
                            String data = response.body().string();
                            // A fresh Gson parses the text; if it yields null (an empty body, for
                            // example), nothing is applied or saved and no cached fallback runs.
                            AdState.appInfo = (new Gson()).fromJson(data, AppInfo.class);

                            if (AdState.appInfo != null) {
                                // Applied before saving, so the file is only overwritten after a
                                // successful apply; an exception thrown by applyConfig skips the
                                // save and reaches the catch below.
                                applyConfig();

                                StorageUtil.writeStringToFile(StorageUtil.getHomeAdDataDir(currentActivity), data);
                            }
                        } else {
                            loadCachedConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read or parse error on the live response falls back to the last saved
                        // config.
                        loadCachedConfig();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or transport failure: use the saved config instead.
                    loadCachedConfig();
                }
            });
        } else {
            loadCachedConfig();
        }
    }

    /**
     * With a network the next screen opens only from the interstitial callbacks, when the ad fails
     * to load or is closed; without one it opens at once. All three paths pass the same update
     * flag.
     */
    private void openNextScreen() {
        if (NetworkUtils.isNetworkAvailable()) {
            AdManager.getInstance(currentActivity).showAdMobInterstitial(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    startActivity(new Intent(currentActivity, FirstActivity.class)
                            .putExtra("isUpdateAvailable", isUpdateAvailable));
                }

                @Override
                public void onAdClosed() {
                    startActivity(new Intent(currentActivity, FirstActivity.class)
                            .putExtra("isUpdateAvailable", isUpdateAvailable));
                }
            });
        } else {
            startActivity(new Intent(currentActivity, FirstActivity.class)
                    .putExtra("isUpdateAvailable", isUpdateAvailable));
        }
    }

    /**
     * The version check is skipped entirely offline, leaving isUpdateAvailable false.
     */
    private void checkForUpdate() {
        if (NetworkUtils.isNetworkAvailable()) {
            fetchVersionInfo();
        }
    }

    /**
     * Shows the progress bar, requests the version list for this package, and sets
     * isUpdateAvailable when the first listed version is newer than the installed one.
     */
    private void fetchVersionInfo() {
        progressBar.setVisibility(View.VISIBLE);

        // The request path includes this app's package name, so the response is specific to this
        // app.
        ApiClient.getClient().create(AppsService.class)
                .getVersionInfo("http://apps-api.example/api/public/" + getPackageName() + "/Version")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() != null) {
                                String data = response.body().string();
                                UpdateState updateState = gson.fromJson(data, UpdateState.class);

                                ArrayList<UpdateState.VersionInfo> appVersionList;
                                // A null UpdateState throws here and is swallowed by the catch,
                                // leaving the flag unchanged.
                                appVersionList = updateState.getVersions();
                                if (appVersionList == null || appVersionList.size() == 0) {
                                    // ignored
                                } else {
                                    // Only the first entry is compared: with currentVersion 3, a
                                    // first entry of 5 sets the flag, while a first entry of 3
                                    // leaves it false even if later entries are higher.
                                    if (appVersionList.get(0).getVersionCode() > currentVersion) {
                                        isUpdateAvailable = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            //ignored
                        }
                        // Placed after the try, so the bar is hidden even when the body is null or
                        // parsing throws.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call also hides the bar and leaves isUpdateAvailable as it was.
                        progressBar.setVisibility(View.GONE);
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reopened on each resume because onPause closes it.
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded so a pause before any successful open, or after a close, does nothing.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Reads the file written by a successful fetch line by line, rejoining the lines with
     * newlines, then parses and applies it. A missing file (say, a first run offline), a read
     * error or any other exception hides both ad areas. The reader is closed in finally whichever
     * path is taken.
     */
    private void loadCachedConfig() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(StorageUtil.getHomeAdDataDir(currentActivity)));
            StringBuilder stringBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                stringBuilder.append(line).append("\n");
                line = reader.readLine();
            }
            String jsonText = stringBuilder.toString();

            // An empty file parses to null, in which case applyConfig does nothing and the ad
            // areas keep their hidden state.
            AdState.appInfo = (new Gson()).fromJson(jsonText, AppInfo.class);
            applyConfig();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            topAdLayout.setVisibility(View.GONE);
            bottomAdLayout.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            topAdLayout.setVisibility(View.GONE);
            bottomAdLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            topAdLayout.setVisibility(View.GONE);
            bottomAdLayout.setVisibility(View.GONE);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the parsed config into AdState and the two ad lists. Each list-backed step runs only
     * when its list is non-empty, so empty parts leave earlier state and hidden views untouched.
     * It also builds the exit list with view types.
     */
    private void applyConfig() {
        if (AdState.appInfo != null) {
            // Both fields are assigned the same list object, so a change made through one is seen
            // through the other.
            AdState.adItems = AdState.fullScreenAd = AdState.appInfo.getAdItems();
            // extraApps is only replaced when the new list has entries; otherwise any previous
            // value stays.
            if (AdState.appInfo.getExtraApps() == null || AdState.appInfo.getExtraApps().size() == 0) {
            } else {
                AdState.extraApps = AdState.appInfo.getExtraApps();
            }

            if (AdState.appInfo.getTopApps() == null || AdState.appInfo.getTopApps().size() == 0) {
            } else {
                // A new adapter is created on each call, replacing any adapter set before.
                TopAdsAdapter topAdsAdapter = new TopAdsAdapter(currentActivity, AdState.appInfo.getTopApps());
                topAdRecyclerView.setAdapter(topAdsAdapter);
                topAdLayout.setVisibility(View.VISIBLE);
            }

            if (AdState.appInfo.getBottomApps() == null || AdState.appInfo.getBottomApps().size() == 0) {
            } else {
                BottomAdsAdapter bottomAdsAdapter = new BottomAdsAdapter(currentActivity, AdState.appInfo.getBottomApps());
                bottomAdRecyclerView.setAdapter(bottomAdsAdapter);
                bottomAdLayout.setVisibility(View.VISIBLE);
            }

            // Builds the list given to setExitApps by tagging each item as type 1 and mixing in
            // type-2 entries.
            if (AdState.appInfo.getItems() == null || AdState.appInfo.getItems().size() == 0) {
            } else {
                ArrayList<AppInfo.AppItem> appItems = new ArrayList<>();
                int adCounter = 0;
                // With 9 items the result is 4 apps, a type-2 entry, 4 apps, another type-2 entry,
                // 1 app (11 entries); with exactly 8 no trailing type-2 entry appears, because the
                // insert happens only before a following app.
                for (int i = 0; i < AdState.appInfo.getItems().size(); i++) {
                    // after every 4 apps an item of view type 2 is inserted
                    if (adCounter == 4) {
                        // This inserted entry carries no app data, only view type 2.
                        AppInfo.AppItem appItem = new AppInfo.AppItem();
                        appItem.setViewType(2);
                        appItems.add(appItem);
                        adCounter = 0;
                    }
                    // The config's own item objects are reused and changed in place, so their view
                    // type is 1 from now on.
                    AppInfo.AppItem appItem = AdState.appInfo.getItems().get(i);
                    appItem.setViewType(1);
                    appItems.add(appItem);
                    adCounter++;
                }
                AdState.appInfo.setExitApps(appItems);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves normally when no config is loaded or its item list is empty; otherwise the back
        // press opens ExitActivity instead and this screen is not finished here.
        if ((AdState.appInfo == null) || (AdState.appInfo.getItems() == null) || (AdState.appInfo.getItems().size() == 0)) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, ExitActivity.class));
        }
    }

    /**
     * Binds each top entry to an icon, a name and a click that opens its link through AppLauncher,
     * reading from the list it was given at bind time.
     */
    public class TopAdsAdapter extends RecyclerView.Adapter<TopAdsAdapter.TopAdViewHolder> {

        private Context context;
        private ArrayList<AppInfo.AppItem> items;

        @Override
        public TopAdsAdapter.TopAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopViewHolder(parent, viewType);
        }

        public TopAdViewHolder createTopViewHolder(ViewGroup parent, int viewType) {
            return new TopAdViewHolder(LayoutInflater.from(context).inflate(R.layout.home_top_ads_adapter_item, parent, false));
        }

        /**
         * The icon URL is the remote host prefix followed by the entry's top image path.
         */
        void bindTopAd(final TopAdsAdapter.TopAdViewHolder holder, int position) {
            String adIconUrl = "http://apps-api.example/" + items.get(position).getTopImage();
            try {
                // Loader errors, including OutOfMemoryError, are swallowed so the name and click
                // handler below are still set.
                ImageLoader.getInstance().displayImage(adIconUrl,
                        holder.appIcon, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // Sets the loaded bitmap again as a BitmapDrawable built from the
                                // activity's resources; an exception here is ignored and the
                                // current image stays.
                                if (loadedImage != null) {
                                    try {
                                        Drawable appIcon = new BitmapDrawable(currentActivity.getResources(), loadedImage);
                                        holder.appIcon.setImageDrawable(appIcon);
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError | Exception e) {
                // ignored
            }
            holder.appName.setText(items.get(position).getName());
            // The lambda keeps the position passed at bind time and looks up the link only when
            // clicked.
            holder.adLayout.setOnClickListener(v -> {
                AppLauncher.openApp(currentActivity, items.get(position).getLink());
            });
        }

        @Override
        public void onBindViewHolder(TopAdsAdapter.TopAdViewHolder holder, int position) {
            bindTopAd(holder, position);
        }

        @Override
        public int getItemCount() {
            // Never zero for adapters created by applyConfig, which skips empty lists.
            return items.size();
        }

        /**
         * Holds the icon, name and clickable container looked up once per inflated row.
         */
        public class TopAdViewHolder extends RecyclerView.ViewHolder {

            private ImageView appIcon;
            private TextView appName;
            private RelativeLayout adLayout;

            TopAdViewHolder(View itemView) {
                super(itemView);

                appIcon = itemView.findViewById(R.id.imageAppIcon);
                appName = itemView.findViewById(R.id.txtAppName);
                adLayout = itemView.findViewById(R.id.layoutAd);
            }
        }

        /**
         * Stores the given list as is; the adapter reads it on every bind and count.
         */
        TopAdsAdapter(Context context, ArrayList<AppInfo.AppItem> topAds) {
            this.context = context;
            this.items = topAds;
        }
    }

    /**
     * Works the same way as TopAdsAdapter but for the bottom grid, with its own row layout and
     * each entry's bottom image path.
     */
    public class BottomAdsAdapter extends RecyclerView.Adapter<BottomAdsAdapter.BottomAdViewHolder> {

        private Context context;
        private ArrayList<AppInfo.AppItem> items;

        @Override
        public BottomAdsAdapter.BottomAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBottomViewHolder(parent, viewType);
        }

        public BottomAdViewHolder createBottomViewHolder(ViewGroup parent, int viewType) {
            return new BottomAdViewHolder(LayoutInflater.from(context).inflate(R.layout.start_bottom_ads_adapter_item, parent, false));
        }

        void bindBottomAd(final BottomAdViewHolder holder, int position) {
            // The icon URL is the remote host prefix followed by the entry's bottom image path.
            String adIconUrl = "http://apps-api.example/" + items.get(position).getBottomImage();
            try {
                // Loader errors, including OutOfMemoryError, are swallowed so the name and click
                // handler are still set.
                ImageLoader.getInstance().displayImage(adIconUrl,
                        holder.appIcon, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    try {
                                        Drawable appIcon = new BitmapDrawable(currentActivity.getResources(), loadedImage);
                                        holder.appIcon.setImageDrawable(appIcon);
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError | Exception e) {
                // ignored
            }
            holder.appName.setText(items.get(position).getName());
            // The click looks up the link by the position captured at bind time.
            holder.adLayout.setOnClickListener(v -> {
                AppLauncher.openApp(currentActivity, items.get(position).getLink());
            });
        }

        @Override
        public void onBindViewHolder(BottomAdsAdapter.BottomAdViewHolder holder, int position) {
            bindBottomAd(holder, position);
        }

        @Override
        public int getItemCount() {
            // Never zero for adapters created by applyConfig, which skips empty lists.
            return items.size();
        }

        /**
         * Looks up the same view ids as the top holder, inside the bottom row layout.
         */
        public class BottomAdViewHolder extends RecyclerView.ViewHolder {

            private ImageView appIcon;
            private TextView appName;
            private RelativeLayout adLayout;

            BottomAdViewHolder(View itemView) {
                super(itemView);

                appIcon = itemView.findViewById(R.id.imageAppIcon);
                appName = itemView.findViewById(R.id.txtAppName);
                adLayout = itemView.findViewById(R.id.layoutAd);
            }
        }

        /**
         * Stores the given list as is; binds and counts read from it directly.
         */
        BottomAdsAdapter(Context context, ArrayList<AppInfo.AppItem> bottomAds) {
            this.context = context;
            this.items = bottomAds;
        }
    }
}
