/*
 * Saves overlay entries to the overlays table and loads them back as FrameItem objects. These are
 * of the FrameCatalog.FrameCategory type, not the FrameModels type used for frames. Each method
 * creates its own ResourceDbHelper, opens a writable database and closes it when done.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog.FrameCategory.FrameItem;

import java.util.ArrayList;

public class OverlayDao {
    public void insertOverlay(Context context, int id, String image) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        // These column names are snake_case (overlay_id, overlay_image), unlike the camelCase
        // names of the border and shape tables. They must match the names loadOverlays reads.
        values.put("overlay_id", id);
        values.put("overlay_image", image);
        db.insert("overlays", null, values);
        db.close();
    }

    public ArrayList<FrameItem> loadOverlays(Context context) {
        ArrayList<FrameItem> frameItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM overlays", null);
        // An empty overlays table makes moveToFirst false and yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                FrameItem frameItem = new FrameItem();
                frameItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                frameItem.setOverlayId(cursor.getInt(cursor.getColumnIndex("overlay_id")));
                frameItem.setImage(cursor.getString(cursor.getColumnIndex("overlay_image")));
                frameItemList.add(frameItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return frameItemList;
    }
}
