/*
 * Models the shapes list sent by the server. Gson fills the preview, mask and background paths.
 * The same ShapeItem also holds a saved row: id, shapeId and three image URLs written through
 * setIcon, setFrame and setMask.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Shapes: the server list (Gson: preview, mask and background paths) and the saved rows
 * (shape DAOs: id = row, shapeId = server id, thumbnail/imagePath/secondaryPath = icon/frame/mask URLs).
 */
public class ShapeGroup {

    private ArrayList<ShapeItem> shapes;

    public ArrayList<ShapeItem> getShapes() {
        return shapes;
    }

    /**
     * The server paths and the saved-row paths are separate fields. Filling one set does not touch
     * the other.
     */
    public static class ShapeItem {
        private int id;
        /**
         * The shape's server id. It is kept apart from id, which is the row number.
         */
        private int shapeId;
        private String previewPath;
        private String maskPath;
        private String backgroundPath;
        /**
         * These three start null on a parsed item and are filled only through the setters below.
         */
        private String thumbnail;
        private String imagePath;
        private String secondaryPath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShapeId() {
            return shapeId;
        }

        public void setShapeId(int shapeId) {
            this.shapeId = shapeId;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public String getMaskPath() {
            return maskPath;
        }

        public String getBackgroundPath() {
            return backgroundPath;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * Stores the icon URL into thumbnail, which getThumbnail returns.
         */
        public void setIcon(String icon) {
            this.thumbnail = icon;
        }

        public String getImagePath() {
            return imagePath;
        }

        /**
         * Stores the frame URL into imagePath, which getImagePath returns.
         */
        public void setFrame(String frame) {
            this.imagePath = frame;
        }

        public String getSecondaryPath() {
            return secondaryPath;
        }

        /**
         * Stores the mask URL into secondaryPath, which getSecondaryPath returns.
         */
        public void setMask(String mask) {
            this.secondaryPath = mask;
        }
    }
}
