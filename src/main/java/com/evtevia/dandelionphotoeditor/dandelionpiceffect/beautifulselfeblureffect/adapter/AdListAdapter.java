/*
 * Fills a list of promoted apps and ad cells from the shared AdState.appInfo catalog.
 * getItemViewType reads each item's type. onCreateViewHolder inflates a native-ad cell for type 2
 * and an app row for any other type. onBindViewHolder either fills the app row (icon, name,
 * divider, tap to open) or hands the cell to loadListAd. Ad cells rotate through three banner
 * sources using the static AdManager.listAdSource counter, which the constructor resets to 1 so
 * each new adapter starts at the first source, and an absent catalog or item list gives an empty
 * list.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppInfo;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Image options shared by every app icon: a loading placeholder, a fallback image for empty or
     * failed URIs, and memory plus disk caching so rows scrolled back into view reload from cache.
     */
    private DisplayImageOptions options;
    private Activity activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // View type 2 comes from getItemViewType for native ad items; every other value gets an
        // app row.
        if (viewType != 2)
        {
            return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads, viewGroup, false));

        } else
        {
            return new NativeAdHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads_native, viewGroup, false));

        }
    }

    public AdListAdapter(Activity activity)
    {
        this.activity = activity;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Resetting the shared rotation counter makes the first ad cell this adapter binds use
        // source 1.
        AdManager.listAdSource = 1;
    }

    @Override
    public int getItemViewType(int position)
    {

        // Item types drive both holder creation and binding; the fallback of 1 is the app row
        // type, and with no catalog getItemCount reports zero rows anyway.
        if (AdState.appInfo != null && AdState.appInfo.getItems() != null)
        {

            return AdState.appInfo.getItems().get(position).getType();
        }

        return 1;
    }


    /**
     * Views of one promoted-app row, looked up once per inflated cell and reused when the row is
     * recycled.
     */
    static class AppHolder extends RecyclerView.ViewHolder
    {
        private TextView appName;
        private ImageView icon;
        private View divider;

        AppHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.imageAppIcon);
            appName = itemView.findViewById(R.id.txtAppName);
            divider = itemView.findViewById(R.id.divider);

        }

    }

    /**
     * Holds the container that each ad bind empties and refills with a banner view.
     */
    static class NativeAdHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout adContainer;

        NativeAdHolder(View itemView)
        {
            super(itemView);
            adContainer = itemView.findViewById(R.id.nativeView);
        }
    }

    /**
     * Fills one ad cell with a banner picked by the shared counter. Example: three ad cells bound
     * in a row see counter values 1, 2 and 3, which gives a native ad, then an AdMob banner, then
     * the third banner type, and the counter is left at 1 again. Without a network the cell is
     * collapsed instead.
     */
    private void loadListAd(NativeAdHolder holder)
    {
        if (NetworkUtils.isNetworkAvailable())
        {
            // Recycled cells can still hold the previous banner, so the container is cleared
            // before a new one is added; setting VISIBLE undoes a GONE left by an earlier failed
            // load.
            holder.adContainer.removeAllViews();
            holder.adContainer.setVisibility(View.VISIBLE);
            try
            {
                // Each bind moves on to the next ad source and wraps back to the first
                switch (AdManager.listAdSource)
                {
                    case 1:
                        // The counter advances before the asynchronous load starts, so the next
                        // cell bound picks source 2 even while this one is still loading.
                        AdManager.listAdSource++;
                        AdManager.getInstance(activity).loadNativeAd(
                                activity, holder.adContainer, new NativeAdListener()
                                {
                                    @Override
                                    public void onError(Ad ad, AdError adError)
                                    {
                                        // When the native ad fails, a Facebook banner is added to
                                        // the same container, and the cell is collapsed only if
                                        // that banner fails too.
                                        holder.adContainer.addView(AdManager.getInstance(activity).loadFacebookBanner(activity,
                                                                                           new com.facebook.ads.AdListener()
                                                                                           {
                                                                                               @Override
                                                                                               public void onError(Ad ad, AdError adError)
                                                                                               {
                                                                                                   holder.adContainer.setVisibility(View.GONE);
                                                                                               }

                                                                                               @Override
                                                                                               public void onAdLoaded(Ad ad)
                                                                                               {

                                                                                               }

                                                                                               @Override
                                                                                               public void onAdClicked(Ad ad)
                                                                                               {

                                                                                               }

                                                                                               @Override
                                                                                               public void onLoggingImpression(Ad ad)
                                                                                               {

                                                                                               }
                                                                                           }
                                        ));
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onMediaDownloaded(Ad ad)
                                    {

                                    }
                                });


                        break;
                    case 2:
                        AdManager.listAdSource++;
                        // The banner view is added to the cell at once; its ad fills it later.
                        View adView = AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int errorCode)
                            {
                                // By this point the counter has moved past 2, so the retry
                                // normally lands in the default branch, which clears the failed
                                // banner and shows the third banner type.
                                loadListAd(holder);
                            }
                        });

                        holder.adContainer.addView(adView);
                        break;
                    default:
                        // Any counter value other than 1 or 2 ends up here and wraps the rotation
                        // back to 1.
                        AdManager.listAdSource = 1;
                        holder.adContainer.setVisibility(View.VISIBLE);
                        View startAppBanner = AdManager.getInstance(activity).createStartAppBanner(activity);
                        holder.adContainer.addView(startAppBanner);
                        break;
                }
            }catch (Exception exception){
                // An exception while building any banner collapses the cell rather than leaving an
                // empty slot.
                holder.adContainer.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {

        // Same guard as getItemCount; with no catalog nothing is bound.
        if (AdState.appInfo != null && AdState.appInfo.getItems() != null)
        {
            final AppInfo.AppItem appItem = AdState.appInfo.getItems().get(position);
            // Type 1 is an app row; any other type is treated as an ad cell and cast to
            // NativeAdHolder, matching the holder that onCreateViewHolder makes for type 2.
            if (appItem.getType() != 1)
            {
                loadListAd((NativeAdHolder) viewHolder);
            }
            else
            {
                // The listener captures this row's item and replaces any listener left from an
                // earlier bind of the recycled view.
                viewHolder.itemView.setOnClickListener(view ->
                                                          AppLauncher.openApp(activity, appItem.getPackageName())
                );
                try
                {
                    // The item's icon field is appended to a fixed catalog base address to build
                    // the download URL.
                    String iconUrl = "http://appcatalog.example/" + AdState.appInfo.getItems().get(position).getIcon();

                    // Loads asynchronously through the shared ImageLoader with the adapter's
                    // options; an OutOfMemoryError is swallowed so the row still gets its name and
                    // divider.
                    ImageLoader.getInstance().displayImage(iconUrl, ((AppHolder) viewHolder).icon, options, new SimpleImageLoadingListener()
                    {
                    }, null);
                }
                catch (OutOfMemoryError e)
                {
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                ((AppHolder) viewHolder).appName.setText(AdState.appInfo.getItems().get(position).getName());
                ((AppHolder) viewHolder).divider.setVisibility(View.VISIBLE);
                // The divider is set visible first because holders are recycled, and only the last
                // row hides it: with 5 items that is index 4.
                if (position == AdState.appInfo
                        .getItems().size() - 1)
                {
                    ((AppHolder) viewHolder).divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        if ((AdState.appInfo != null && AdState.appInfo.getItems() != null))
            return AdState.appInfo.getItems().size();
        // No catalog or no item list means an empty list.
        return 0;
    }
}
