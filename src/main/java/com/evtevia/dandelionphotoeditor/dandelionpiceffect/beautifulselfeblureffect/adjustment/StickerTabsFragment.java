/*
 * Builds a tabbed picker with one pager page per frame category, each tab drawn with the
 * category's icon and title, plus an ad banner. onViewCreated wires the tab strip first, then
 * fills the pager with one FrameGridFragment per category and links the strip to the pager. The
 * fragment is retained across configuration changes, so its callback and category list stay on the
 * same instance. Banner loading tries an AdMob banner and falls back to the one from
 * createStartAppBanner.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerTabsFragment extends Fragment {
    private FrameSelectListener callback;
    private ArrayList<FrameCatalog.FrameCategory> categories;
    private SmartTabLayout tabLayout;
    private FragmentActivity activity;
    private DisplayImageOptions imageOptions;
    private ViewPager viewPager;
    private RelativeLayout adContainer;

    /**
     * Besides storing the callback and categories, this builds the icon image options once so
     * every tab view reuses them.
     */
    @SuppressLint("ValidFragment")
    public StickerTabsFragment(FrameSelectListener callback, ArrayList<FrameCatalog.FrameCategory> categories) {
        this.callback = callback;
        this.categories = categories;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * No-argument constructor the system uses when it restores the fragment. It leaves categories
     * null, which onCreate checks.
     */
    public StickerTabsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (categories == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.adView);
        tabLayout = view.findViewById(R.id.viewpager_tab);
        viewPager = view.findViewById(R.id.viewpager);
        setupTabs();
        setupViewPager();
        // Keeps this instance, with its constructor-set fields, when the activity is recreated.
        // Only the view is rebuilt, and onViewCreated runs again on the kept fields.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    /**
     * true adds an AdMob banner whose load failure re-enters with false, which adds the
     * createStartAppBanner banner instead. An exception on either path hides the container.
     */
    private void loadAd(final boolean useAdMob) {
        try {
            if (useAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false);
                    }
                }));
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        }catch (Exception e){
            adContainer.setVisibility(View.GONE);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Each onStart adds a fresh banner view, so they are cleared here to keep them from
            // stacking.
            adContainer.removeAllViews();
        }catch (Exception e){

        }
    }

    private void setupTabs() {
        // Runs before setupViewPager, so the custom view factory is in place when setViewPager
        // builds the tabs.
        tabLayout.setCustomTabView((container, position, adapter) -> createTabView(container, position));

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Inflates one tab. The icon comes from the host prefix plus the category's icon path, and the
     * text from the category title. position indexes categories directly, so tabs follow list
     * order.
     */
    private View createTabView(ViewGroup container, int position) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView icon = tabView.findViewById(R.id.imageView);
        TextView title = tabView.findViewById(R.id.textView);
        String url = "http://media.stickerhost.example/" + categories.get(position).getIconPath();
        ImageLoader.getInstance().displayImage(url, icon, imageOptions, new SimpleImageLoadingListener(), null);
        title.setText(categories.get(position).getTitle());
        return tabView;
    }


    private void setupViewPager() {
        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        // One page per category, in list order. Every page gets the same title string, and the
        // tabs show their own text through createTabView.
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = createFragment(i);
            pagerAdapter.addFragment(fragment, "FragmentOverlay");
        }
        viewPager.setAdapter(pagerAdapter);
        // Attaching the pager makes the strip build one tab for each adapter page.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Each page gets the shared callback, its own category and true as the last argument.
     */
    private Fragment createFragment(int index) {
        return new FrameGridFragment(callback, categories.get(index), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Pager adapter over fragments built in advance, kept by FragmentPagerAdapter through the
     * child fragment manager passed in setupViewPager. It is static, so it holds no reference to
     * the enclosing fragment.
     */
    static class StickerPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles = new ArrayList<String>();

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Fragments and titles are added in pairs, so one index serves both getItem and
         * getPageTitle.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            this.titles.add(title);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        StickerPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

    }
}
