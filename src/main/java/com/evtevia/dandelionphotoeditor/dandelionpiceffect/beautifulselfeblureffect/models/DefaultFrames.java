package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Background frames bundled with the app (Universal Image Loader URIs); the first is the editor's default background.
 */
public class DefaultFrames {

    public static ArrayList<String> frameUrls = new ArrayList<>(Arrays.asList("drawable://" + R.drawable.default_frame));
}
