/*
 * Shows a hub of apps grouped into swipeable tabs. When the network is up, onCreate requests the
 * apps JSON with Retrofit. A parsed response builds the tabs and the raw JSON is written to
 * storage. A missing body, a thrown exception, a failed call or no network all fall back to
 * reading that stored copy. Both sources end either in populateTabs, which builds one page per
 * non-empty group and per category, or in showNoData, which hides the pager and tabs and shows a
 * message. The parsed data is kept in the static appsData field.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.AppHubFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppsData;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class AppsHubActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it can be reached without an instance of this activity; it is replaced each time
     * data is parsed from the network or from the stored copy, and may be null after a failed
     * parse.
     */
    public static AppsData appsData;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Counts the pages built by populateTabs and grows by one for every title added to tabTitles,
     * so it indexes that list.
     */
    private int tabCount;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private Activity hostActivity;
    private ProgressBar progressBar;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_hub);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept as the Activity used as the context for storage access and for opening the app
        // page.
        hostActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        findViewById(R.id.img_home).setOnClickListener(this);
        findViewById(R.id.img_likeApp).setOnClickListener(this);
        // the full-screen ad shows when the hub opens, not again when it is recreated
        if(AdState.fullScreenAd != null && savedInstanceState == null)
        startActivity(new Intent(hostActivity, FullScreenAdActivity.class));


        progressBar = findViewById(R.id.progressBar);
        noDataView = findViewById(R.id.textNoData);
        viewPager = findViewById(R.id.viewpagerApps);
        tabLayout = findViewById(R.id.tabViewPagerApps);
        AppsService service = ApiClient.getClient().create(AppsService.class);
        // With no network the request is never made and the stored copy is read at once, on the
        // main thread.
        if (NetworkUtils.isNetworkAvailable()) {
            Call<ResponseBody> call = service.getApps();
            if (call != null)
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() != null) {
                                // The response body can be read only once, so its text is held
                                // here to be parsed and then cached.
                                String json = response.body().string();
                                appsData = new Gson().fromJson(json, AppsData.class);
                                if (appsData != null)
                                    populateTabs(viewPager);
                                else
                                    showNoData();
                                // The raw JSON is written even when parsing gave null, so the next
                                // fallback read returns this response.
                                StorageUtil.writeStringToFile(StorageUtil.getStoreAdDataDir(hostActivity), json);
                            } else
                                loadCachedApps();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadCachedApps();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadCachedApps();
                    }
                });
        } else
            loadCachedApps();

        // Binds the tabs here; on the network path the adapter is set later, inside the callback.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Reads the JSON last saved by onCreate and feeds it to the same parse-and-populate path; on a
     * first run with no saved file, FileNotFoundException leads to the no-data message.
     */
    private void loadCachedApps() {
        // load apps data cached in storage
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new FileReader(StorageUtil.getStoreAdDataDir(hostActivity)));

            // read the whole file line by line
            StringBuilder jsonString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so one is added back; Gson ignores the extra
                // whitespace.
                jsonString.append(line).append("\n");
            }

            appsData = new Gson().fromJson(jsonString.toString(), AppsData.class);
            if (appsData != null)
                populateTabs(viewPager);
            else
                showNoData();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showNoData();
        } catch (IOException e) {
            e.printStackTrace();
            showNoData();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Adds a fixed title for each non-empty group, in the order Home, Top, New, then one title per
     * category. Example: 3 home apps, no top apps, 2 new apps and 4 categories give titles Home,
     * New, c1 to c4, tabCount 6 and categoryTabStart 2.
     */
    private void populateTabs(ViewPager viewPager) {
        if (appsData != null) {
            if (appsData.getHomeApps() != null && appsData.getHomeApps().size() != 0) {
                tabTitles.add("Home");
                tabCount++;
            }

            if (appsData.getTopApps() != null && appsData.getTopApps().size() != 0) {
                tabTitles.add("Top");
                tabCount++;
            }

            if (appsData.getNewApps() != null && appsData.getNewApps().size() != 0) {
                tabTitles.add("New");
                tabCount++;
            }
            // Pages at positions from this index onward are categories, in list order; each
            // fragment receives it so it can relate its position to the category list.
            int categoryTabStart = tabCount;
            if (appsData.getCategories() != null && appsData.getCategories().size() != 0) {
                for (int i = 0; i < appsData.getCategories().size(); i++)
                    tabTitles.add(appsData.getCategories().get(i).getTitle());
                tabCount += appsData.getCategories().size();
            }

            // If every group and the category list are null or empty, no adapter is set and the
            // no-data message is shown instead.
            if (tabCount != 0) {
                TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

                for (int i = 0; i < tabCount; i++) {
                    adapter.addFragment(AppHubFragment.newInstance(i, tabTitles.get(i), categoryTabStart), tabTitles.get(i));
                }

                viewPager.setAdapter(adapter);

                // The spinner and message are hidden only once an adapter with at least one page
                // is in place.
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
            } else
                showNoData();
        } else
            showNoData();
    }

    /**
     * Hides the pager and tabs so the empty message is the only content left below the toolbar.
     */
    private void showNoData() {
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_home:
                onBackPressed();
                break;
            case R.id.img_likeApp:
                AppLauncher.openAppPage(hostActivity, getPackageName());
                break;
        }
    }

    /**
     * Finishes directly, so the home icon and the system back key both close the hub the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holds fragments created up front, in page order; getItem returns the stored instance rather
     * than building a new one.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends to both lists together, so a title and its fragment always share a position and
         * getPageTitle matches getItem.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
