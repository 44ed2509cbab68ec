/*
 * Builds one tab of an app-promotion hub from the data held in AppsHubActivity.appsData.
 * newInstance packs the tab position, title and category offset into arguments, onCreate unpacks
 * them and builds the shared image options, and onCreateView picks the item list for the tab. The
 * first item of that list fills a banner and supplies the ad items. bindAdLists shuffles those
 * items and splits them over three RecyclerViews through AppHubAdapter: a two-column top grid, a
 * vertical list and a two-column bottom grid. When data is missing or empty, or any step throws,
 * showEmptyState swaps the main layout for a no-data text.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity.AppsHubActivity;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppsData;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AppLauncher;

import java.util.ArrayList;
import java.util.Collections;

public class AppHubFragment extends Fragment {

    /**
     * Shared by the banner and every AppHubAdapter row, and built in onCreate so it exists before
     * onCreateView runs. It shows a placeholder while loading, a fallback drawable for empty or
     * failed URIs, and caches in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Tab index in the hub pager; together with categoryTabStart it selects the category for any
     * tab that is not Home, Top or New.
     */
    private int position = 0;
    private RecyclerView topGridRecycler, listRecycler, bottomGridRecycler;
    private CardView adListCard;
    private TextView noDataText;
    private LinearLayout mainLayout;
    private Activity activity;
    /**
     * Decides which data list the view uses: "Home", "Top" and "New" match fixed lists, and any
     * other title falls to the category branch.
     */
    private String fragmentTitle = "";
    /**
     * Number of fixed tabs ahead of the category tabs; position minus this value is the index into
     * getCategories(). Example: with 3 and position 5, category 2 is shown.
     */
    private int categoryTabStart = 0;

    /**
     * Values go into the arguments Bundle so they survive when the system re-creates the fragment;
     * the offset is stored under "mustFragmentCount", which onCreate reads back.
     */
    public static AppHubFragment newInstance(int position, String title, int categoryTabStart) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("fragmentTitle", title);
        bundle.putInt("mustFragmentCount", categoryTabStart);
        AppHubFragment appHubFragment = new AppHubFragment();
        appHubFragment.setArguments(bundle);
        return appHubFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: position 0, an empty title that lands in the
        // category branch, and an offset of 0.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            fragmentTitle = getArguments().getString("fragmentTitle");
            categoryTabStart = getArguments().getInt("mustFragmentCount");
        }

        // Captured before any view is built, so adapters and click handlers have a context.
        activity = getActivity();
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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_app_hub, viewGroup, false);
        // Both must be looked up before the switch below, because showEmptyState uses them.
        mainLayout = view.findViewById(R.id.layoutMain);
        noDataText = view.findViewById(R.id.layout_noData);

        CardView bannerLayout = view.findViewById(R.id.layout_banner);
        ImageView bannerImage = view.findViewById(R.id.imgBanner);
        TextView bannerTitleTxt = view.findViewById(R.id.txtAppName);

        // All three start empty, and the banner branch runs only when a case below fills every one
        // of them.
        String bannerTitle = "";
        String imagePath = "";
        String detailUrl = "";
        try {
            // Each case reads the first item of its list for the banner. Example: for "Top" with
            // items [A, B], the banner shows A's name, image and link.
            switch (fragmentTitle) {
                case "Home":
                    if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getHomeApps() != null && AppsHubActivity.appsData.getHomeApps().size() != 0) {
                        ArrayList<AppsData.AppHubItem> apps = AppsHubActivity.appsData.getHomeApps();
                        bannerTitle = apps.get(0).getName();
                        imagePath = apps.get(0).getImage();
                        detailUrl = apps.get(0).getLink();
                    } else {
                        showEmptyState();
                    }
                    break;
                case "Top":
                    if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getTopApps() != null && AppsHubActivity.appsData.getTopApps().size() != 0) {
                        ArrayList<AppsData.AppHubItem> apps = AppsHubActivity.appsData.getTopApps();
                        bannerTitle = apps.get(0).getName();
                        imagePath = apps.get(0).getImage();
                        detailUrl = apps.get(0).getLink();
                    } else {
                        showEmptyState();
                    }
                    break;
                case "New":
                    if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getNewApps() != null && AppsHubActivity.appsData.getNewApps().size() != 0) {
                        ArrayList<AppsData.AppHubItem> apps = AppsHubActivity.appsData.getNewApps();
                        bannerTitle = apps.get(0).getName();
                        imagePath = apps.get(0).getImage();
                        detailUrl = apps.get(0).getLink();
                    } else {
                        showEmptyState();
                    }
                    break;

                default:
                    if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getCategories() != null && AppsHubActivity.appsData.getCategories().size() != 0) {
                        ArrayList<AppsData.AppHubCategory> categories = AppsHubActivity.appsData.getCategories();
                        // position - categoryTabStart must fall inside the category list; an index
                        // outside it throws, and the outer catch turns that into the empty state.
                        if (categories.get(position - categoryTabStart).getItems() != null && categories.get(position - categoryTabStart).getItems().size() != 0) {
                            ArrayList<AppsData.AppHubItem> apps = categories.get(position - categoryTabStart).getItems();
                            bannerTitle = apps.get(0).getName();
                            imagePath = apps.get(0).getImage();
                            detailUrl = apps.get(0).getLink();
                        } else {
                            showEmptyState();
                        }
                    } else {
                        showEmptyState();
                    }
                    break;
            }

            // Needs name, image and link all non-empty; otherwise the banner is hidden and the
            // three RecyclerViews below get no layout manager or adapter.
            if (!bannerTitle.isEmpty() && !imagePath.isEmpty() && !detailUrl.isEmpty()) {
                bannerTitleTxt.setText(bannerTitle);
                // The stored image value is a relative path, so the host prefix is added before
                // loading.
                imagePath = "http://cdn.example/" + imagePath;
                // Copied to an effectively final local so the click lambda can capture it.
                String finalDetailUrl = detailUrl;
                try {
                    // Load failures, including running out of memory, are swallowed, leaving the
                    // placeholder or fallback drawable instead of ending the tab.
                    ImageLoader.getInstance().displayImage(imagePath, bannerImage, imageOptions, new SimpleImageLoadingListener() {
                    });
                } catch (OutOfMemoryError | Exception e) {
                }
                bannerLayout.setOnClickListener(v -> {
                    AppLauncher.openAppPage(activity, finalDetailUrl);
                });

                LinearLayout categoryLayout = view.findViewById(R.id.layout_category);
                topGridRecycler = view.findViewById(R.id.recyclerViewAdGridTop);
                // Nested scrolling is off on each list so the enclosing layout scrolls them as one
                // page.
                topGridRecycler.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayout.VERTICAL, false));
                topGridRecycler.setNestedScrollingEnabled(false);

                adListCard = view.findViewById(R.id.layout_adList);
                listRecycler = view.findViewById(R.id.recyclerViewAdList);
                listRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
                listRecycler.setNestedScrollingEnabled(false);

                bottomGridRecycler = view.findViewById(R.id.recyclerViewAdGridBottom);
                bottomGridRecycler.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayout.VERTICAL, false));
                bottomGridRecycler.setNestedScrollingEnabled(false);

                try {
                    SpacingItemDecoration itemSpacing = new SpacingItemDecoration();
                    itemSpacing.setSpacing(5);
                    if (topGridRecycler != null)
                        topGridRecycler.addItemDecoration(itemSpacing);
                    if (listRecycler != null)
                        listRecycler.addItemDecoration(itemSpacing);
                    if (bottomGridRecycler != null)
                        bottomGridRecycler.addItemDecoration(itemSpacing);
                } catch (Exception ex) {
                }

                // Repeats the first lookup to fetch the ad items of the same first item; an item
                // without ad items hides the whole category section.
                switch (fragmentTitle) {
                    case "New":
                        if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getNewApps() != null && AppsHubActivity.appsData.getNewApps().size() != 0) {
                            ArrayList<AppsData.AppHubItem.AdItem> adList = AppsHubActivity.appsData.getNewApps().get(0).getAdItems();
                            if (adList != null && adList.size() != 0) {
                                bindAdLists(adList);
                            } else {
                                categoryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Top":
                        if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getTopApps() != null && AppsHubActivity.appsData.getTopApps().size() != 0) {
                            ArrayList<AppsData.AppHubItem.AdItem> adList = AppsHubActivity.appsData.getTopApps().get(0).getAdItems();
                            if (adList != null && adList.size() != 0) {
                                bindAdLists(adList);
                            } else {
                                categoryLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "Home":
                        if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getHomeApps() != null && AppsHubActivity.appsData.getHomeApps().size() != 0) {
                            ArrayList<AppsData.AppHubItem.AdItem> adList = AppsHubActivity.appsData.getHomeApps().get(0).getAdItems();
                            if (adList != null && adList.size() != 0) {
                                bindAdLists(adList);
                            } else {
                                categoryLayout.setVisibility(View.GONE);
                            }
                        }
                        break;

                    default:
                        if (AppsHubActivity.appsData != null && AppsHubActivity.appsData.getCategories() != null && AppsHubActivity.appsData.getCategories().size() != 0) {
                            ArrayList<AppsData.AppHubCategory> categories = AppsHubActivity.appsData.getCategories();
                            if (categories.get(position - categoryTabStart).getItems() != null && categories.get(position - categoryTabStart).getItems().size() != 0) {
                                ArrayList<AppsData.AppHubItem.AdItem> adList = categories.get(position - categoryTabStart).getItems().get(0).getAdItems();
                                if (adList != null && adList.size() != 0) {
                                    bindAdLists(adList);
                                } else {
                                    categoryLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                }
            } else {
                // Also reached when a list was empty, in which case showEmptyState has already
                // hidden the main layout.
                bannerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showEmptyState();
        }
        return view;
    }

    /**
     * Shuffles the passed list in place, then hands the same list to up to three adapters that
     * each show their own index range. Example: with 13 items the top grid shows indices 0 to 3,
     * the list 4 to 9 and the bottom grid 10 to 12; with 7 items the list shows 4 to 6 and the
     * bottom grid is hidden; with 4 or fewer only the top grid stays.
     */
    private void bindAdLists(ArrayList<AppsData.AppHubItem.AdItem> adList) {
        Collections.shuffle(adList);
        AppHubAdapter topGridAdapter = new AppHubAdapter(adList, true, false);
        topGridRecycler.setAdapter(topGridAdapter);
        if (adList.size() > 4) {
            AppHubAdapter listAdapter = new AppHubAdapter(adList, false, true);
            listRecycler.setAdapter(listAdapter);
            if (adList.size() > 10) {
                AppHubAdapter bottomGridAdapter = new AppHubAdapter(adList, false, false);
                bottomGridRecycler.setAdapter(bottomGridAdapter);
            } else {
                bottomGridRecycler.setVisibility(View.GONE);
            }
        } else {
            adListCard.setVisibility(View.GONE);
            bottomGridRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on mainLayout and noDataText being set, which onCreateView does first.
     */
    private void showEmptyState() {
        noDataText.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Serves one of the three sections over a shared ad list: isTopSection marks the top grid,
     * isListStyle the middle list, and both false the bottom grid. Each section maps adapter
     * positions onto its own slice of the list by a fixed offset.
     */
    public class AppHubAdapter extends RecyclerView.Adapter {
        private ArrayList items;
        private boolean isTopSection, isListStyle;


        AppHubAdapter(ArrayList items, boolean isTopSection, boolean isListStyle) {
            this.items = items;
            this.isTopSection = isTopSection;
            this.isListStyle = isListStyle;
        }

        /**
         * List-style rows use the list layout and both grid sections use the grid layout; viewType
         * is ignored.
         */
        public AdViewHolder createAdHolder(ViewGroup parent, int viewType) {
            if (isListStyle) {
                return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_list_item_ad, parent, false));
            } else
                return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_ad, parent, false));
        }

        void bindAdItem(AdViewHolder holder, int position) {
            // The list section shows items from index 4 on, the bottom grid from index 10 on
            int itemIndex = position;
            if (isListStyle) {
                itemIndex += 4;
            }
            if (!isListStyle && !isTopSection) {
                itemIndex += 10;
            }

            // Icons are stored as relative paths and need the host prefix, as the banner image
            // does.
            String iconPath = "http://cdn.example/" + ((AppsData.AppHubItem.AdItem) items.get(itemIndex)).getIcon();

            // Hides the divider only on the last list row, whose item index is getItemCount() + 4
            // - 1. Example: with 7 items the list has 3 rows and index 6 is last. The else branch
            // restores the divider because a recycled holder may still have it hidden.
            if (isListStyle && itemIndex == getItemCount() + 4 - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else if (isListStyle) {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            try {
                // The loader shows the bitmap itself, and onLoadingComplete sets it once more as a
                // BitmapDrawable; any failure there, such as a fragment with no resources, is
                // ignored.
                ImageLoader.getInstance().displayImage(iconPath, holder.iconView, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        try {
                            holder.iconView.setImageDrawable(new BitmapDrawable(getResources(), loadedImage));
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (OutOfMemoryError | Exception e) {
            }

            holder.nameView.setText(((AppsData.AppHubItem.AdItem) items.get(itemIndex)).getName());

            // The index is recomputed at click time from getAdapterPosition with the same offsets,
            // so a holder rebound to another row opens the link of the item it now shows.
            holder.adLayout.setOnClickListener(v -> {
                int clickedIndex = holder.getAdapterPosition();
                if (isListStyle) {
                    clickedIndex += 4;
                }
                if (!isListStyle && !isTopSection) {
                    clickedIndex += 10;
                }
                AppLauncher.openAppPage(activity, ((AppsData.AppHubItem.AdItem) items.get(clickedIndex)).getLink());
            });
        }

        @Override
        public int getItemCount() {
            // Top grid: at most 4 rows. List: 6 rows when there are more than 10 items, else size
            // minus 4. Bottom grid: size minus 10. bindAdLists attaches the last two only above 4
            // and 10 items, so their counts are positive where used.
            if (isTopSection)
                return (items.size() <= 4) ? items.size() : 4;
            else if (isListStyle)
                return (items.size() > 10) ? 6 : items.size() - 4;
            else
                return items.size() - 10;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createAdHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindAdItem((AdViewHolder) viewHolder, position);
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private RelativeLayout adLayout, dividerView;

            /**
             * dividerView is only toggled for list-style rows.
             */
            AdViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.imageAppIcon);
                nameView = itemView.findViewById(R.id.txtAppName);
                adLayout = itemView.findViewById(R.id.layoutAd);
                dividerView = itemView.findViewById(R.id.rel_divider);
            }
        }
    }
}
