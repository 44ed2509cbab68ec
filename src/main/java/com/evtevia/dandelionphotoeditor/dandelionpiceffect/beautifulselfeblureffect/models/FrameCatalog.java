/*
 * Models overlays grouped by category. Gson fills categories from the server, each category with a
 * title, an icon and items. FrameItem doubles as a saved row through the id, overlayId and path
 * setters, while thumbPath and imagePath come only from JSON.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Overlays by category: the server list (Gson) and the saved rows (OverlayDao: id = row, overlayId = server id, path = image URL).
 */
public class FrameCatalog {

    /**
     * Null if the JSON has no categories key. Gson leaves such a field unset.
     */
    private ArrayList<FrameCategory> categories;

    public ArrayList<FrameCategory> getCategories() {
        return categories;
    }

    /**
     * A titled group of overlays with its own icon.
     */
    public static class FrameCategory {
        private String title;
        private String iconPath;
        private ArrayList<FrameItem> items;

        public String getTitle() {
            return title;
        }

        public String getIconPath() {
            return iconPath;
        }

        public ArrayList<FrameItem> getItems() {
            return items;
        }

        /**
         * One overlay. The server fields are read-only; id, overlayId and path are filled when a
         * row is loaded or saved.
         */
        public static class FrameItem {
            private int id;
            /**
             * The overlay's server id. It is kept apart from id, which is the row number of the
             * saved entry.
             */
            private int overlayId;
            private String thumbPath;
            private String imagePath;
            private String path;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOverlayId() {
                return overlayId;
            }

            public void setOverlayId(int overlayId) {
                this.overlayId = overlayId;
            }

            public String getThumbPath() {
                return thumbPath;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getPath() {
                return path;
            }

            /**
             * Sets path, the value getPath returns. It is not named after any field.
             */
            public void setImage(String image) {
                this.path = image;
            }
        }
    }
}
