package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * The effect groups table under the name EffectState reads; the same list as AssetCatalog.effectIndices.
 */
public class EffectData {

    /**
     * This holds the same list object, not a copy, so a change made through either name shows
     * through the other.
     */
    public static ArrayList<ArrayList<Integer>> groups = AssetCatalog.effectIndices;
}
