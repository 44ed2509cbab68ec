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

import com.google.android.gms.ads.AdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.model.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.listeners.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import java.util.ArrayList;

public class StickerTabsFragment extends Fragment {
    private FrameSelectListener callback;
    private ArrayList<FrameCatalog.FrameCategory> categories;
    private SmartTabLayout tabLayout;
    private FragmentActivity activity;
    private com.d.a.b.c_2 imageOptions;
    private ViewPager viewPager;
    private RelativeLayout adContainer;

    @SuppressLint("ValidFragment")
    public StickerTabsFragment(FrameSelectListener myCallback, ArrayList<FrameCatalog.FrameCategory> categories) {
        this.callback = myCallback;
        this.categories = categories;
        imageOptions = new com.d.a.b.c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image).a(true).b(true).c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a();
    }

    public StickerTabsFragment() {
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
        setupViewPager();
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (NetworkUtils.isOnline()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    private void loadAd(final boolean useAdMob) {
        try {
            if (useAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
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
            adContainer.removeAllViews();
        }catch (Exception e){

        }
    }

    private void setupTabs() {
        tabLayout.setCustomTabView((container, position, adapter) -> createTabView(container, position));

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {

            }
        });

    }

    private View createTabView(ViewGroup container, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView text = (TextView) view.findViewById(R.id.textView);
        String url = "http://media.stickerhost.example/" + categories.get(position).getIconPath();
        com.d.a.b.d_2.a().a(url, icon, imageOptions, new com.d.a.b.f.c_2(), null, true);
        text.setText(categories.get(position).getTitle());
        return view;
    }


    private void setupViewPager() {
        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = createFragment(i);
            pagerAdapter.addFragment(fragment, "FragmentOverlay");
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    private Fragment createFragment(int i) {
        return new FrameGridFragment(callback, categories.get(i), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    static class StickerPagerAdapter extends r {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles = new ArrayList<String>();

        @Override
        public Fragment a(int position) {
            return fragments.get(position);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            this.titles.add(title);

        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }

        StickerPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

    }
}
