/*
 * Static fields that any screen can read or set for the life of the process, holding app info, ad
 * lists and the font, frame, paint, overlay, border, sticker and shape catalogs. Every field
 * starts null and stays null until some code assigns it. The one method builds the JSON body for
 * catalog requests.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.AppInfo;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FontListModel;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;

import java.util.ArrayList;

/**
 * What the servers answered, kept for the whole process.
 */
public class AdState {

    public static AppInfo appInfo;
    public static ArrayList<AppInfo.AppItem> extraApps;
    public static ArrayList<AppInfo.AdItem> adItems;
    public static ArrayList<AppInfo.AdItem> fullScreenAd;

    public static FontListModel fontList;
    public static FrameModels frameData;
    public static PaintGroup paintData;
    public static FrameCatalog overlayData;
    public static BgBorderGroup borderData;
    public static StickerModels stickerData;
    public static ShapeGroup shapeGroup;

    // request body of a catalog call: { "<type>": [ids already saved] }
    public static JsonObject buildRequest(String type, ArrayList<Integer> ids) {
        // The ids keep their order, and an empty list gives {"<type>": []}.
        JsonArray idArray = new JsonArray();
        for (Integer id : ids) {
            idArray.add(id);
        }
        JsonObject body = new JsonObject();
        body.add(type, idArray);
        return body;
    }
}
