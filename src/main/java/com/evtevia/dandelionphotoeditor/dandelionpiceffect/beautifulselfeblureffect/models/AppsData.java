/*
 * Holds the app-hub data returned by AppsService.getApps. Gson fills the fields: home, top and new
 * app lists, plus categories that each group their own items. All getters return the parsed lists
 * themselves, and a key absent from the JSON leaves its list null.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * App hub store from AppsService.getApps (Gson).
 */
public class AppsData {

    private ArrayList<AppHubItem> homeApps;
    private ArrayList<AppHubItem> topApps;
    private ArrayList<AppHubItem> newApps;
    private ArrayList<AppHubCategory> categories;

    public ArrayList<AppHubItem> getHomeApps() {
        return homeApps;
    }

    public ArrayList<AppHubItem> getTopApps() {
        return topApps;
    }

    public ArrayList<AppHubItem> getNewApps() {
        return newApps;
    }

    public ArrayList<AppHubCategory> getCategories() {
        return categories;
    }

    /**
     * A titled group holding its own list of hub items, separate from the top-level lists.
     */
    public static class AppHubCategory {
        private String title;
        private ArrayList<AppHubItem> items;

        public String getTitle() {
            return title;
        }

        public ArrayList<AppHubItem> getItems() {
            return items;
        }
    }

    /**
     * Each hub item can carry its own ad list, parsed into the nested AdItem below.
     */
    public static class AppHubItem {
        private String name;
        private String image;
        private String link;
        private ArrayList<AdItem> adItems;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public ArrayList<AdItem> getAdItems() {
            return adItems;
        }

        /**
         * A smaller type than AppInfo.AdItem: only name, icon and link are parsed, and any other
         * keys are ignored.
         */
        public static class AdItem {
            private String name;
            private String icon;
            private String link;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
