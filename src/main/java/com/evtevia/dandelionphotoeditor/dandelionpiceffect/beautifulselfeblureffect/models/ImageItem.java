/*
 * Holds one picture of the album: its path, title, size and the time it was taken, each set
 * separately.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

/**
 * One saved picture of the album.
 */
public class ImageItem {

    private String path;
    private String title;
    /**
     * Boxed, so getSize returns null until setSize has been called. Unboxing it before then throws
     * NullPointerException.
     */
    private Integer size;
    /**
     * A primitive, so it reads 0 until setDateTaken is called.
     */
    private long dateTaken;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
