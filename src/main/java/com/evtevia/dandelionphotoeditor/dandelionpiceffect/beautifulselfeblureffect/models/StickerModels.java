/*
 * Models stickers grouped by title, as sent by the server. Gson fills the groups and their items.
 * StickerItem also holds a saved row through its id, stickerId and path setters.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Stickers by group: the server list (Gson) and the saved rows (StickerDao: id = row, stickerId = server id, path = image URL).
 */
public class StickerModels {

    /**
     * Null when the JSON lacks the key, since Gson leaves the field unset.
     */
    private ArrayList<StickerGroup> stickerGroups;

    public ArrayList<StickerGroup> getStickerGroups() {
        return stickerGroups;
    }

    /**
     * A titled sticker group with a thumbnail and its own item list.
     */
    public static class StickerGroup {
        private String title;
        private String thumbnail;
        private ArrayList<StickerItem> items;

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public ArrayList<StickerItem> getItems() {
            return items;
        }

        /**
         * imagePath comes only from JSON. id, stickerId and path are set by code for a saved row.
         */
        public static class StickerItem {
            private int id;
            private int stickerId;
            private String imagePath;
            private String path;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStickerId() {
                return stickerId;
            }

            public void setStickerId(int stickerId) {
                this.stickerId = stickerId;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getPath() {
                return path;
            }

            /**
             * Writes path, the value getPath returns.
             */
            public void setImage(String image) {
                this.path = image;
            }
        }
    }
}
