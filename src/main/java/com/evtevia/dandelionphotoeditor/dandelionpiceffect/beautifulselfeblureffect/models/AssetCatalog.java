/*
 * Holds the app-wide static lists that the panels show before any downloaded items, together with
 * the table that maps effect groups to filter rules. effectIndices is shared with
 * EffectData.groups as the same object, and FilterConfigs.getConfig reads it. A change made
 * through either name is therefore seen through both.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FilterConfigs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Items bundled with the app, listed before the downloaded ones in each panel, and the effect groups:
 * effectIndices.get(group) holds the FilterConfigs.configs indices of that group's effects (0 = none).
 */
public class AssetCatalog {

    /**
     * A fresh copy of FilterConfigs.labels, so adding to this list leaves the array unchanged.
     */
    public static ArrayList<String> effectAssets = new ArrayList<>(Arrays.asList(FilterConfigs.labels));
    /**
     * Each inner list starts with 0 so that a group's first choice is config 0.
     * FilterConfigs.getConfig relies on this, taking position 1 as the group's sample. The largest
     * index, 25, must stay below FilterConfigs.configs.length (26).
     */
    public static ArrayList<ArrayList<Integer>> effectIndices = new ArrayList<>(Arrays.asList(
            indices(0),
            indices(0, 1, 2, 3, 4),
            indices(0, 5, 6, 7, 8),
            indices(0, 9, 10, 11, 12),
            indices(0, 13, 14, 15, 16),
            indices(0, 17, 18, 19, 20),
            indices(0, 21, 22, 23, 24, 25)));

    /**
     * These lists start empty and are public and mutable, so their contents depend entirely on
     * whatever code fills them at run time.
     */
    public static ArrayList<String> framePaths = new ArrayList<>();
    public static ArrayList<String> frameAssets = new ArrayList<>();
    public static ArrayList<String> borderPaths = new ArrayList<>();
    public static ArrayList<String> stickerPaths = new ArrayList<>();
    public static ArrayList<PaintGroup.PaintGroupItem> paintItems = new ArrayList<>();
    public static ArrayList<String> thumbnailPaths = new ArrayList<>();
    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Copies the varargs array into a growable list, so a group's list can be extended later.
     */
    private static ArrayList<Integer> indices(Integer... configIndices) {
        return new ArrayList<>(Arrays.asList(configIndices));
    }
}
