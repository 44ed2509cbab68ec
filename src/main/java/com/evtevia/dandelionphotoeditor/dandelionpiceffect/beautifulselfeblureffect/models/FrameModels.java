/*
 * Models background frames. Gson fills the frames list from the server, and FrameItem also carries
 * saved rows through its id, frameId and path setters.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Background frames: the server list (Gson) and the saved rows (FrameDao: id = row, frameId = server id, path = image URL).
 */
public class FrameModels {

    private ArrayList<FrameItem> frames;

    public ArrayList<FrameItem> getFrames() {
        return frames;
    }

    /**
     * thumbUrl and imageUrl come only from JSON. id, frameId and path are set by code when an
     * entry is stored or loaded.
     */
    public static class FrameItem {
        private int id;
        private int frameId;
        private String thumbUrl;
        private String imageUrl;
        private String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFrameId() {
            return frameId;
        }

        public void setFrameId(int frameId) {
            this.frameId = frameId;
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
         * Stores the image into path, so getPath returns whatever was last passed here.
         */
        public void setImage(String image) {
            this.path = image;
        }
    }
}
