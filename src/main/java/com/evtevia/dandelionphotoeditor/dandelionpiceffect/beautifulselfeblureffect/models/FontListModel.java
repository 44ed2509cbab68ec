package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Downloadable font file names (Gson); after a sync, the files in the typefaces folder.
 */
public class FontListModel {

    /**
     * Stays null until Gson fills it or setFonts is called, so check for null before iterating.
     */
    private ArrayList<String> fonts;

    public ArrayList<String> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<String> fonts) {
        this.fonts = fonts;
    }
}
