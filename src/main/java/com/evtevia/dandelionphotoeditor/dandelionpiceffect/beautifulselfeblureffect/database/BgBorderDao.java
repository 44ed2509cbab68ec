/*
 * Stores background border entries in the bgBorders table and reads them all back as BgBorderItem
 * objects. Each method opens its own writable database through a new ResourceDbHelper and closes
 * it before returning, so the class keeps no state and its methods may be called in any order. A
 * load returns whatever rows earlier inserts or the table itself put there.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup.BgBorderItem;

import java.util.ArrayList;

public class BgBorderDao {
    /**
     * Only photoBGId and photoBGImage are written here. The id column that loadBgBorders reads
     * back is left for the table definition to fill, so it need not equal the id passed in.
     */
    public void insertBgBorder(Context context, int id, String image) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("photoBGId", id);
        values.put("photoBGImage", image);
        db.insert("bgBorders", null, values);
        db.close();
    }

    public ArrayList<BgBorderItem> loadBgBorders(Context context) {
        ArrayList<BgBorderItem> bgBorderItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM bgBorders", null);
        if (cursor.moveToFirst()) {
            do {
                BgBorderItem bgBorderItem = new BgBorderItem();
                bgBorderItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bgBorderItem.setBorderId(cursor.getInt(cursor.getColumnIndex("photoBGId")));
                bgBorderItem.setImage(cursor.getString(cursor.getColumnIndex("photoBGImage")));
                bgBorderItemList.add(bgBorderItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return bgBorderItemList;
    }
}
