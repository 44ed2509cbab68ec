package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

/**
 * One picture of the device, with the name of the folder it is in.
 */
public class FolderItem {

    private final String name;
    private final String path;
    /**
     * Starts false, and only setSelected writes it.
     */
    private boolean selected;

    /**
     * name is the folder's name and path is the picture's path; both are fixed once the item is
     * built.
     */
    public FolderItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
