package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.google.android.gms.ads.AdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.models.StickerModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listener.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.network.NetworkUtils;

import java.util.ArrayList;

public class StickerFragment extends Fragment {

    private StickerSelectListener stickerSource;
    private RelativeLayout adContainer;
    private SmartTabLayout tabLayout;
    private c_2 imageOptions;
    private ArrayList<StickerModels.StickerGroup> stickerCategories;
    private ViewPager viewPager;
    private FragmentActivity activity;

    public StickerFragment() {

    }

    @SuppressLint("ValidFragment")
    public StickerFragment(StickerSelectListener source, ArrayList<StickerModels.StickerGroup> stickerCategories) {
        this.stickerSource = source;
        this.stickerCategories = stickerCategories;
        imageOptions = new c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = (RelativeLayout) view.findViewById(R.id.adView);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.viewpager_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupTabs();
        setupPager();
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (NetworkUtils.isConnected())
                loadAd(true, false);
            else
                adContainer.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    // Tries a Facebook banner first, then AdMob, then StartApp.
    private void loadAd(boolean isFacebook, boolean isAdMob) {
        try {
            if (isFacebook) {
                adContainer.addView(AdManager.getInstance(activity).loadFacebookBanner(activity, new com.facebook.ads.d_2() {
                    @Override
                    public void a(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError) {
                        loadAd(false, true);
                    }

                    @Override
                    public void b(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void c(com.facebook.ads.a_2 ad) {

                    }
                }));
            } else if (isAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        loadAd(false, false);
                    }
                }));
            } else
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    private void setupTabs() {
        tabLayout.setCustomTabView((container, position, viewPager) -> createTabView(container, position));
        tabLayout.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int i) {
            }

            @Override
            public void a(int i, float v, int i1) {
            }

            @Override
            public void b(int i) {
            }
        });
    }

    private View createTabView(ViewGroup container, final int position) {
        View tabIcon = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView icon = (ImageView) tabIcon.findViewById(R.id.imageView);
        TextView title = (TextView) tabIcon.findViewById(R.id.textView);

        String url = "http://media.photofx.example/" + stickerCategories.get(position).getThumbnail();
        d_2.a().a(url, icon, imageOptions, new com.d.a.b.f.c_2() {
        }, null, false);
        title.setText(stickerCategories.get(position).getTitle());

        return tabIcon;
    }

    private void setupPager() {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < stickerCategories.size(); i++) {
            adapter.addFragment(createStickerFragment(i), "FragmentSticker");
        }
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    private Fragment createStickerFragment(int currentIndex) {
        return new StickerGridFragment(stickerSource, stickerCategories.get(currentIndex), false);
    }

    static class StickerPagerAdapter extends r {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment a(int i) {
            return fragments.get(i);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }
}
