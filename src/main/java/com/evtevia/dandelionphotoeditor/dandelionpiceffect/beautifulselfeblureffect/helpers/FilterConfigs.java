/*
 * Holds the filter rule strings for the photo effects and the names of the effect groups.
 * AssetCatalog.effectIndices refers to the rules by their position in configs. getConfig picks the
 * one rule that stands for a whole group.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AssetCatalog;

import java.util.ArrayList;

/**
 * CGE (android-gpuimage-plus) filter rules of the effects, and the labels of the effect groups (see AssetCatalog.effectIndices).
 */
public class FilterConfigs {

    /**
     * The position of each rule is its identity: AssetCatalog.effectIndices lists positions 0 to
     * 25, so inserting or removing an entry moves every later effect into the wrong group.
     */
    public static String[] configs = {
            "",
            "@adjust saturation 0",
            "@adjust saturation 0 @adjust contrast 1.5",
            "@adjust saturation 0 @adjust brightness 0.15 @vignette 0.2 0.85",
            "@curve RGB(0,30)(128,128)(255,225) @adjust saturation 0",
            "@curve R(0,0)(63,101)(104,152)(145,193)(255,255)G(0,0)(69,98)(126,149)(183,207)(255,255)B(0,0)(63,111)(122,162)(255,255)",
            "@adjust hsl 0.02 -0.31 -0.17 @curve R(0,28)(23,45)(117,148)(135,162)(255,255)G(0,8)(131,152)(255,255)B(0,17)(58,80)(255,255)",
            "@adjust saturation 0.6 @adjust colorbalance 0.1 0.05 -0.1 @vignette 0.2 0.8",
            "@curve RGB(0,40)(255,220) @adjust saturation 0.5",
            "@adjust whitebalance 0.3 0",
            "@adjust whitebalance 0.5 0.1",
            "@adjust colorbalance 0.2 0 -0.2",
            "@adjust whitebalance 0.4 0 @adjust saturation 1.2",
            "@adjust whitebalance -0.3 0",
            "@adjust whitebalance -0.5 -0.1",
            "@adjust colorbalance -0.2 0 0.2",
            "@adjust whitebalance -0.4 0 @adjust brightness 0.1",
            "@adjust saturation 1.5",
            "@adjust saturation 1.3 @adjust contrast 1.2",
            "@adjust sharpen 2 1.5",
            "@adjust exposure 0.3 @adjust saturation 1.3",
            "@style edge 1 2",
            "@style emboss 1 2 2",
            "@style halftone 1.2",
            "@style crosshatch 0.01 0.003",
            "@style sketch 0.9"
    };

    /**
     * There is one label per entry of AssetCatalog.effectIndices, in the same order (7 each).
     * AssetCatalog.effectAssets copies this array, so a label added here needs a matching group
     * there.
     */
    public static String[] labels = {"None", "Mono", "Vintage", "Warm", "Cool", "Vivid", "Art"};

    // the rule that stands for a group in the group list: its first effect
    public static String getConfig(int group) {
        // A group outside 0..effectIndices.size()-1 throws IndexOutOfBoundsException.
        ArrayList<Integer> indices = AssetCatalog.effectIndices.get(group);
        // Position 0 of every group is config 0, so position 1 holds the first real effect. For
        // Vintage (group 2, indices 0,5,6,7,8) the size is 5, so this takes indices.get(1) = 5 and
        // returns configs[5]. Group 0 has only one entry and falls back to configs[0].
        return configs[indices.get(indices.size() > 1 ? 1 : 0)];
    }
}
