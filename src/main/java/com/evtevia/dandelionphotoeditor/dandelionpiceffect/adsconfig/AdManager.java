/*
 * Wraps three ad libraries (Facebook Audience Network, Google Mobile Ads and StartApp) behind one
 * singleton that builds, loads, renders and shows banners, native units, interstitials, rewarded
 * videos and splash screens. getInstance must run first, because it creates the static AdMob
 * interstitial and rewarded video that the two show methods read. Most methods follow one pattern:
 * create an SDK object, wrap the caller's listener in one that forwards callbacks, start a load,
 * then return or display the result. The Facebook interstitial (once a listener is attached), the
 * AdMob interstitial and the rewarded video each start a new load when closed, so a later show can
 * find an ad ready.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's static-field-leak check, which would otherwise flag the static ad objects below.
 * They are built from the Activity handed to the first getInstance call.
 */
@SuppressLint("StaticFieldLeak")
public class AdManager extends AppConstants {

    /**
     * Created lazily by getInstance, which does no locking. It therefore relies on being called
     * from one thread, such as the UI thread.
     */
    private static AdManager sharedInstance;

    /**
     * Created and first loaded by getInstance. attachInterstitialListener works on whatever
     * Facebook interstitial it is given, not on this field.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Read by showAdMobInterstitial without a null check, so calling that method before
     * getInstance throws a NullPointerException.
     */
    private static InterstitialAd adMobInterstitial;
    /**
     * Shared rewarded-video object from MobileAds. showRewardedVideo dereferences it, so it has
     * the same requirement that getInstance runs first.
     */
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Static, so these values live for the whole process, are shared by every caller and start at
     * 0.
     */
    public static int listAdSource;
    public static int listAdCounter;
    public static int saveAdCounter;
    public static int panelAdCounter;
    public static int fullScreenAdIndex;
    public static int featherAdCounter;

    /**
     * Starts an asynchronous Facebook native-ad load. On success it inflates native_ad_unit into
     * the container, fills the title, body, social context, sponsored label and call-to-action,
     * and registers the clickable views. Load errors go to the caller's onError. The caller's
     * onAdLoaded runs only after the views are bound.
     */
    public void loadNativeAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        NativeAdListener facebookListener = new NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                // An exception thrown by the caller's own onError is swallowed here, so it cannot
                // escape into the SDK callback.
                try {
                    listener.onError(ad, adError);
                } catch (Exception e) {

                }

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

                try {
                    if (nativeAd != ad) {
                        listener.onAdLoaded(ad);
                    }

                    // Detaches the ad from any views it was registered with before, so
                    // registerViewForInteraction below binds it to the new unit only.
                    nativeAd.unregisterView();

                    LayoutInflater inflater = LayoutInflater.from(context);



                    // Inflates with attachToRoot false so that the container supplies the layout
                    // params; the unit is then added explicitly. Each successful load appends a
                    // new unit, so loading twice into one container stacks two units.
                    View adUnit = inflater.inflate(R.layout.native_ad_unit, container, false);
                    container.addView(adUnit);
                    // The container can stay hidden in the layout until an ad arrives. It is shown
                    // only once a unit has been added.
                    container.setVisibility(View.VISIBLE);

                    LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    // Index 0 puts the AdChoices view ahead of any children already in its
                    // container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
                    TextView nativeAdSponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
                    TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when an ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Only the icon, media and button trigger the ad's click. The title and body
                    // text are not in this list, so taps on them do nothing.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);

                    // Registers the whole host container, not just the inflated unit, as the ad's
                    // view.
                    nativeAd.registerViewForInteraction(container, nativeAdMedia, nativeAdIcon, clickableViews);


                    nativeAd.isAdLoaded();

                    // If any lookup or binding above throws, the catch below swallows it and this
                    // call is skipped. The caller is then not notified, and the container may hold
                    // a partly filled unit.
                    listener.onAdLoaded(ad);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }
        };
        nativeAd.setAdListener(facebookListener);
        nativeAd.loadAd();
    }

    /**
     * Same flow as loadNativeAd but for the compact Facebook native banner. It inflates
     * native_banner_ad_unit, binds no body text or media view, and makes the title and
     * call-to-action clickable.
     */
    public void loadNativeBannerAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID");
        NativeAdListener facebookListener = new NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                // The caller's onError is guarded, so an exception it throws stops here.
                try {
                    listener.onError(ad, adError);
                } catch (Exception e) {

                }

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

                try {
                    if (nativeBannerAd != ad) {
                        listener.onAdLoaded(ad);
                    }

                    nativeBannerAd.unregisterView();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // As in loadNativeAd, every successful load appends another unit to the
                    // container instead of replacing the previous one.
                    View adUnit = inflater.inflate(R.layout.native_banner_ad_unit, container, false);
                    container.addView(adUnit);

                    container.setVisibility(View.VISIBLE);


                    RelativeLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = adUnit.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    // INVISIBLE keeps the button's space when the ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Unlike loadNativeAd, this registers only the inflated unit, and the icon
                    // view takes the place of a media view.
                    nativeBannerAd.registerViewForInteraction(adUnit, nativeAdIconView, clickableViews);

                    nativeBannerAd.isAdLoaded();

                    // Reached only when every step above succeeds; a failure is swallowed by the
                    // catch and the caller never hears of the load.
                    listener.onAdLoaded(ad);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }
        };
        nativeBannerAd.setAdListener(facebookListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Returns a new Facebook interstitial whose load has only been started, so it may not be ready
     * yet. No listener is attached, so to receive events or reload after dismissal, pass the
     * result to attachInterstitialListener.
     */
    public com.facebook.ads.InterstitialAd createFacebookInterstitial(Activity activity) {
        com.facebook.ads.InterstitialAd facebookInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitialAd.loadAd();
        return facebookInterstitialAd;
    }

    /**
     * Wraps the caller's listener and forwards every callback to it. The same interstitial is
     * returned so the calls can be chained, for example
     * attachInterstitialListener(createFacebookInterstitial(a), l).
     */
    public com.facebook.ads.InterstitialAd attachInterstitialListener(final com.facebook.ads.InterstitialAd interstitialAd, final InterstitialAdListener listener) {
        InterstitialAdListener facebookInterstitialListener = new InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // The reload starts before the caller hears of the dismissal, so a later show can
                // use a fresh ad.
                interstitialAd.loadAd();
                listener.onInterstitialDismissed(ad);
            }
        };
        interstitialAd.setAdListener(facebookInterstitialListener);
        return interstitialAd;
    }

    /**
     * Builds a Facebook banner 50 units high, forwards its four callbacks to the caller and starts
     * loading before returning. The caller must add the returned view to a layout for it to
     * appear.
     */
    public com.facebook.ads.AdView loadFacebookBanner(Context context, final com.facebook.ads.AdListener listener) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener bannerListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }
        };
        adView.setAdListener(bannerListener);
        adView.loadAd();
        return adView;
    }

    /**
     * Same as loadFacebookBanner except that the ad size is RECTANGLE_HEIGHT_250, a medium
     * rectangle.
     */
    public com.facebook.ads.AdView loadFacebookRectangleBanner(Context context, final com.facebook.ads.AdListener listener) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_RECTANGLE_PLACEMENT_ID", com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        com.facebook.ads.AdListener bannerListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }
        };
        adView.setAdListener(bannerListener);
        adView.loadAd();
        return adView;
    }

    /**
     * Builds an AdMob banner of the standard BANNER size and passes each of the seven listener
     * callbacks on unchanged. The load is started before the view is returned, so the caller's
     * onAdLoaded or onAdFailedToLoad may fire after it attaches the view.
     */
    public AdView createAdMobBanner(Context context, final AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }
        };
        adView.setAdListener(adListener);
        // A plain request built with no extra options.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * When the shared AdMob interstitial is ready, this installs a forwarding listener and shows
     * it. Otherwise it starts a new load and at once calls onAdFailedToLoad(1), so the caller can
     * go on without an ad. For example, a call made before the first load finishes gets the
     * failure callback right away, and no ad appears.
     */
    public void showAdMobInterstitial(AdListener listener) {
        if (adMobInterstitial.isLoaded()) {
            // Installed on every show, replacing the previous caller's listener. Only five
            // callbacks are forwarded; clicks and impressions fall back to AdListener's empty
            // defaults.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Starts loading the next interstitial before the caller hears onAdClosed.
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    listener.onAdClosed();
                }
            };
            adMobInterstitial.setAdListener(adListener);
            adMobInterstitial.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
            // Reported right away, before the new load finishes.
            listener.onAdFailedToLoad(1);
        }
    }

    /**
     * Shows the shared rewarded video if it is loaded. Otherwise it starts a new load and calls
     * onRewardedVideoAdFailedToLoad(1) at once. In both cases a forwarding listener then replaces
     * the one set on the shared instance.
     */
    public void showRewardedVideo(RewardedVideoAdListener listener) {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID", new AdRequest.Builder().build());
            listener.onRewardedVideoAdFailedToLoad(1);
        }
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Queues the next video before telling the caller it closed, so a later call can
                // show it.
                rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID", new AdRequest.Builder().build());
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                listener.onRewarded(rewardItem);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
                listener.onRewardedVideoCompleted();
            }
        };
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
    }

    public void initStartApp(Activity activity) {
        // Passes the StartApp developer ID and app ID to StartAppSDK.init, with a boolean flag set
        // to true.
        StartAppSDK.init(activity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
    }

    /**
     * Returns a StartApp banner view whose listener has empty bodies, so receive, failure and
     * click events reach no caller. The caller must place the view in a layout.
     */
    public Banner createStartAppBanner(Activity activity) {
        return new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }

            @Override
            public void onFailedToReceiveAd(View view) {

            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Each call creates its own StartAppAd, loads it in the requested mode and shows it as soon as
     * it arrives. All four display callbacks go to the caller.
     */
    public void showStartAppAd(Activity activity, StartAppAd.AdMode adMode, final AdDisplayListener listener) {
        StartAppAd startAppAd = new StartAppAd(activity);
        AdDisplayListener adDisplayListener = new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                listener.adHidden(ad);
            }

            @Override
            public void adDisplayed(Ad ad) {
                listener.adDisplayed(ad);
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                listener.adNotDisplayed(ad);
            }

            @Override
            public void adClicked(Ad ad) {
                listener.adClicked(ad);
            }
        };
        // the ad is shown once it has loaded; when none loads the caller hears adNotDisplayed
        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Shows as soon as the load completes, so the full-screen ad can appear at any
                // time after the method has returned.
                startAppAd.showAd(adDisplayListener);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                adDisplayListener.adNotDisplayed(ad);
            }
        };
        // VIDEO, AUTOMATIC and OFFERWALL pass through unchanged, and any other mode loads
        // FULLPAGE. A null adMode makes the switch throw a NullPointerException.
        switch (adMode) {
            case VIDEO:
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO, adEventListener);
                break;
            case AUTOMATIC:
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, adEventListener);
                break;
            case OFFERWALL:
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, adEventListener);
                break;
            default:
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, adEventListener);
                break;
        }
    }

    /**
     * Shows the StartApp splash with the USER_DEFINED theme, using activity_splash as the custom
     * screen. The Activity's saved-state bundle is passed through to showSplash.
     */
    public void showStartAppSplash(Activity activity, Bundle savedInstanceState) {
        StartAppAd.showSplash(activity, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.activity_splash));
    }

    /**
     * On the first call only, this creates the singleton, registers a test device, and creates and
     * starts loading the Facebook interstitial, the AdMob interstitial and the rewarded video, all
     * with this Activity. Later calls ignore their argument. For example, after getInstance(A) and
     * then getInstance(B), every ad object is still tied to A.
     */
    public static AdManager getInstance(Activity activity){
        if ( sharedInstance == null){
            sharedInstance = new AdManager();

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

            facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            facebookInterstitial.loadAd();

            adMobInterstitial = new InterstitialAd(activity);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            adMobInterstitial.loadAd(new AdRequest.Builder().build());

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID", new AdRequest.Builder().build());
        }
        return sharedInstance;
    }
}
