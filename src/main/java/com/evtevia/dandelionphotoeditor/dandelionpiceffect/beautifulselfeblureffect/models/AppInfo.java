/*
 * Holds the promotion data returned by AppsService.getAds: lists of other apps for several
 * placements, plus ad entries. Gson fills the private fields by matching JSON keys to the field
 * names. Renaming a field therefore breaks parsing, and a missing key leaves its list null.
 * Callers read the lists through getters. Only exitApps and an item's viewType can be changed
 * afterwards.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * House-ad config from AppsService.getAds (Gson).
 */
public class AppInfo {

    private ArrayList<AppItem> extraApps;
    private ArrayList<AppItem> topApps;
    private ArrayList<AppItem> bottomApps;
    /**
     * Exposed through getItems, not a getter named after it.
     */
    private ArrayList<AppItem> exitApps;
    private ArrayList<AppItem> appItems;
    private ArrayList<AppItem> policyItems;
    private ArrayList<AdItem> adItems;

    public ArrayList<AppItem> getExtraApps() {
        return extraApps;
    }

    public ArrayList<AppItem> getTopApps() {
        return topApps;
    }

    public ArrayList<AppItem> getBottomApps() {
        return bottomApps;
    }

    /**
     * Replaces the list that getItems returns. Nothing else in this class reads or writes
     * exitApps.
     */
    public void setExitApps(ArrayList<AppItem> exitApps) {
        this.exitApps = exitApps;
    }

    /**
     * Returns exitApps, the same list that setExitApps sets.
     */
    public ArrayList<AppItem> getItems() {
        return exitApps;
    }

    public ArrayList<AppItem> getAppItems() {
        return appItems;
    }

    public ArrayList<AppItem> getPolicyItems() {
        return policyItems;
    }

    public ArrayList<AdItem> getAdItems() {
        return adItems;
    }

    /**
     * One app entry as parsed from JSON. Only viewType can be changed after parsing.
     */
    public static class AppItem {
        private String name;
        private String link;
        private String packageName;
        private String icon;
        private String image;
        private String topImage;
        private String bottomImage;
        /**
         * Read through getType and written through setViewType. It stays 0 when the JSON has no
         * viewType key.
         */
        private int viewType;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public String getTopImage() {
            return topImage;
        }

        public String getBottomImage() {
            return bottomImage;
        }

        public int getType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * An ad entry with display text. Rating and installs are kept as strings exactly as the JSON
     * gives them.
     */
    public static class AdItem {
        private String name;
        private String link;
        private String icon;
        private String banner;
        private String rating;
        private String installs;
        private String description;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getIcon() {
            return icon;
        }

        public String getBanner() {
            return banner;
        }

        public String getRating() {
            return rating;
        }

        public String getInstalls() {
            return installs;
        }

        public String getDescription() {
            return description;
        }
    }
}
