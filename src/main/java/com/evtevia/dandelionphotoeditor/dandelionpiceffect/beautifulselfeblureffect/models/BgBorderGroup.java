/*
 * Models photo borders and background borders. Gson fills the two lists from the server. The same
 * BgBorderItem type also carries saved rows, through the id, borderId and path setters.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Photo borders and background borders: the server lists (Gson) and the saved rows
 * (PhotoBorderDao/BgBorderDao: id = row, borderId = server id, path = image URL).
 */
public class BgBorderGroup {

    private ArrayList<BgBorderItem> photoBorders;
    private ArrayList<BgBorderItem> bgBorders;

    public ArrayList<BgBorderItem> getPhotoBorders() {
        return photoBorders;
    }

    public ArrayList<BgBorderItem> getBgBorders() {
        return bgBorders;
    }

    /**
     * Server fields (thumbUrl, imageUrl) come only from JSON and have no setters. The saved-row
     * fields are set by code.
     */
    public static class BgBorderItem {
        /**
         * Row id of a saved entry. It is 0 on an item parsed from the server, since the JSON fills
         * borderId instead.
         */
        private int id;
        private int borderId;
        private String thumbUrl;
        private String imageUrl;
        private String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBorderId() {
            return borderId;
        }

        public void setBorderId(int borderId) {
            this.borderId = borderId;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPath() {
            return path;
        }

        /**
         * Writes path, the value that getPath returns. No field is named image.
         */
        public void setImage(String image) {
            this.path = image;
        }
    }
}
