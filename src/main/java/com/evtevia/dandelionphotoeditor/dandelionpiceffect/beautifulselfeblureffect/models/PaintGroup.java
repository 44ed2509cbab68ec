/*
 * Models paint brushes. Gson fills items from the server, and PaintGroupItem also carries saved
 * rows through its id, paintId, thumbnail and paths setters.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Paint brushes (one thumbnail and its layer images): the server list (Gson) and the saved rows
 * (PaintDao: id = row, paintId = server id, thumbnail and paths = image URLs).
 */
public class PaintGroup {

    private ArrayList<PaintGroupItem> items;

    public ArrayList<PaintGroupItem> getItems() {
        return items;
    }

    /**
     * Server fields (imageUrl, imageUrls) and saved-row fields (thumbnail, paths) are separate. A
     * parsed item has no thumbnail or paths until the setters fill them.
     */
    public static class PaintGroupItem {
        private int id;
        private int paintId;
        private String imageUrl;
        /**
         * Only JSON fills this. The saved row keeps its layer images in paths instead.
         */
        private ArrayList<String> imageUrls;
        private String thumbnail;
        private ArrayList<String> paths;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPaintId() {
            return paintId;
        }

        public void setPaintId(int paintId) {
            this.paintId = paintId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ArrayList<String> getImageUrls() {
            return imageUrls;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * Writes thumbnail, the value getThumbnail returns.
         */
        public void setImage(String image) {
            this.thumbnail = image;
        }

        public ArrayList<String> getPaths() {
            return paths;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through getPaths.
         */
        public void setImages(ArrayList<String> images) {
            this.paths = images;
        }
    }
}
