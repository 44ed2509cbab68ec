/*
 * Shows sticker categories as tabs over a ViewPager, with one StickerGridFragment page per
 * category. Each tab shows an icon loaded from the category thumbnail and the category title.
 * Sticker picks go straight from the pages to the listener passed into the constructor. A banner
 * ad is placed in adContainer on every start and removed on every stop. Only the two-argument
 * constructor supplies data, and the instance is retained across configuration changes.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerFragment extends Fragment {

    /**
     * Passed unchanged to every page.
     */
    private StickerSelectListener stickerListener;
    private RelativeLayout adContainer;
    private SmartTabLayout tabLayout;
    /**
     * Built only in the two-argument constructor: placeholder images while loading or for a
     * missing or failed icon, memory and disk caching, and EXIF orientation honoured.
     */
    private DisplayImageOptions imageOptions;
    /**
     * One tab and one page per element, in list order; null after the empty constructor.
     */
    private ArrayList<StickerModels.StickerGroup> stickerCategories;
    private ViewPager viewPager;
    private FragmentActivity activity;

    public StickerFragment() {

    }

    /**
     * The lint check is suppressed because Android normally recreates fragments through the empty
     * constructor, which would lose these arguments.
     */
    @SuppressLint("ValidFragment")
    public StickerFragment(StickerSelectListener listener, ArrayList<StickerModels.StickerGroup> stickerCategories) {
        this.stickerListener = listener;
        this.stickerCategories = stickerCategories;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (stickerCategories == null)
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
        setupPager();
        // Retaining the instance keeps the category list, listener and image options across a
        // configuration change, where a fresh instance would receive none of them.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network the banner area is hidden; any exception here is ignored.
        try {
            if (NetworkUtils.isNetworkAvailable())
                loadAd(true, false);
            else
                adContainer.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    // Tries a Facebook banner first, then AdMob, then StartApp.
    private void loadAd(boolean isFacebook, boolean isAdMob) {
        // Stage flags: (true, false) is the first stage, (false, true) the second and (false,
        // false) the last. Each failure listener calls the next stage, and the last stage has no
        // fallback.
        try {
            if (isFacebook) {
                adContainer.addView(AdManager.getInstance(activity).loadFacebookBanner(activity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAd(false, true);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));
            } else if (isAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, false);
                    }
                }));
            } else
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
        } catch (Exception e) {
            // If creating or adding a banner throws, the whole ad area is hidden.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removing every banner here lets onStart add a single fresh one on the next start, so
            // restarts never stack banners.
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    private void setupTabs() {
        // The custom tab provider must be set before setupPager calls setViewPager, which builds
        // the tabs through it; this is why setupTabs runs first.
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
     * position indexes stickerCategories, which works because setupPager adds exactly one page per
     * category. The icon URL is a fixed media host followed by the category's thumbnail path.
     */
    private View createTabView(ViewGroup container, final int position) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView icon = tabView.findViewById(R.id.imageView);
        TextView title = tabView.findViewById(R.id.textView);

        String url = "http://media.photofx.example/" + stickerCategories.get(position).getThumbnail();
        ImageLoader.getInstance().displayImage(url, icon, imageOptions, new SimpleImageLoadingListener() {
        }, null);
        title.setText(stickerCategories.get(position).getTitle());

        return tabView;
    }

    private void setupPager() {
        // The child fragment manager makes the pages belong to this fragment. Every page gets the
        // same title, which the tabs never show because createTabView sets the category title.
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < stickerCategories.size(); i++) {
            adapter.addFragment(createStickerFragment(i), "FragmentSticker");
        }
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    private Fragment createStickerFragment(int index) {
        return new StickerGridFragment(stickerListener, stickerCategories.get(index), false);
    }

    /**
     * Keeps pages and titles in two parallel lists, where index i holds the page and title for tab
     * i.
     */
    static class StickerPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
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
         * All pages are added in setupPager before setAdapter, and nothing notifies the adapter
         * afterwards, so the page count is fixed once the adapter is set.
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
