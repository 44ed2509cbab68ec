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

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.data.models.AppInfo;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.network.NetworkUtils;

public class AdListAdapter extends RecyclerView.a_2<RecyclerView.x>
{
    private c_2 options;
    private Activity activity;

    @Override
    public RecyclerView.x a(ViewGroup viewGroup, int viewType)
    {
        if (viewType != 2)
        {
            return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads, viewGroup, false));

        } else
        {
            return new NativeAdHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads_native, viewGroup, false));

        }
    }

    public AdListAdapter(Activity context)
    {
        activity = context;
        options = new c_2.a_2()
                .a(R.drawable.img_loading)
                .b(R.drawable.no_image)
                .c(R.drawable.no_image)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888).a();
        AdManager.adSlotOne = 1;
    }

    @Override
    public int a(int position)
    {

        if (AdState.appInfo != null && AdState.appInfo.getItems() != null)
        {

            return AdState.appInfo.getItems().get(position).getType();
        }

        return 1;
    }


    static class AppHolder extends RecyclerView.x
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

    static class NativeAdHolder extends RecyclerView.x
    {
        private RelativeLayout adContainer;

        NativeAdHolder(View itemView)
        {
            super(itemView);
            adContainer = itemView.findViewById(R.id.nativeView);
        }
    }

    private void loadNativeAd(NativeAdHolder holder)
    {
        if (NetworkUtils.isNetworkAvailable())
        {
            holder.adContainer.removeAllViews();
            try
            {
                // Each bind moves on to the next ad source and wraps back to the first
                switch (AdManager.adSlotOne)
                {
                    case 1:
                        AdManager.adSlotOne++;
                        AdManager.getInstance(activity).loadNativeAd(
                                activity, holder.adContainer, new com.facebook.ads.q()
                                {
                                    @Override
                                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError)
                                    {
                                        AdManager.getInstance(activity).loadFacebookBanner(activity,
                                                                                           new com.facebook.ads.d_2()
                                                                                           {
                                                                                               @Override
                                                                                               public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError)
                                                                                               {
                                                                                                   holder.adContainer.setVisibility(View.GONE);
                                                                                               }

                                                                                               @Override
                                                                                               public void a(com.facebook.ads.a_2 ad)
                                                                                               {

                                                                                               }

                                                                                               @Override
                                                                                               public void b(com.facebook.ads.a_2 ad)
                                                                                               {

                                                                                               }

                                                                                               @Override
                                                                                               public void c(com.facebook.ads.a_2 ad)
                                                                                               {

                                                                                               }
                                                                                           }
                                        );
                                    }

                                    @Override
                                    public void a(com.facebook.ads.a_2 ad)
                                    {

                                    }

                                    @Override
                                    public void b(com.facebook.ads.a_2 ad)
                                    {

                                    }

                                    @Override
                                    public void c(com.facebook.ads.a_2 ad)
                                    {

                                    }

                                    @Override
                                    public void d(com.facebook.ads.a_2 ad)
                                    {

                                    }
                                });


                        break;
                    case 2:
                        AdManager.adSlotOne++;
                        View adView = AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int i)
                            {
                                loadNativeAd(holder);
                            }
                        });

                        holder.adContainer.addView(adView);
                        break;
                    default:
                        AdManager.adSlotOne = 1;
                        holder.adContainer.setVisibility(View.VISIBLE);
                        View startAddBanner = AdManager.getInstance(activity).createStartAppBanner(activity);
                        holder.adContainer.addView(startAddBanner);
                        break;
                }
            }catch (Exception exception){
                holder.adContainer.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(RecyclerView.x viewHolder, int position)
    {

        if (AdState.appInfo != null && AdState.appInfo.getItems() != null)
        {
            final AppInfo.AppItem content = AdState.appInfo.getItems().get(position);
            if (content.getType() != 1)
            {
                NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
                loadNativeAd(nativeAdHolder);
            }
            else
            {
                viewHolder.a.setOnClickListener(view ->
                                                          AppLauncher.launchApp(activity, content.getPackageName())
                );
                try
                {
                    String path = "http://appcatalog.example/" + AdState.appInfo.getItems().get(viewHolder.e()).getIcon();

                    d_2.a().a(path, ((AppHolder) viewHolder).icon, options, new com.d.a.b.f.c_2()
                    {
                    }, null, false);
                }
                catch (OutOfMemoryError e)
                {
                }
                catch (Exception e)
                {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
                ((AppHolder) viewHolder).appName.setText(AdState.appInfo.getItems().get(viewHolder.e()).getName());
                if (position == AdState.appInfo
                        .getItems().size() - 1)
                {
                    ((AppHolder) viewHolder).divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int a()
    {
        if ((AdState.appInfo != null && AdState.appInfo.getItems() != null))
            return AdState.appInfo.getItems().size();
        return 0;
    }
}
