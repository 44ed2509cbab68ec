/*
 * Stores photo border entries in the photoBorders table and loads them back as BgBorderItem
 * objects. This is the same model used for background borders, with photoBorderId mapped onto its
 * borderId field. Each call opens a writable database through a fresh ResourceDbHelper and closes
 * it before returning, so nothing is shared between calls.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.BgBorderGroup.BgBorderItem;

import java.util.ArrayList;

public class PhotoBorderDao {
    public void insertPhotoBorder(Context context, int id, String image) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("photoBorderId", id);
        values.put("photoBorderImage", image);
        db.insert("photoBorders", null, values);
        db.close();
    }

    public ArrayList<BgBorderItem> loadPhotoBorders(Context context) {
        ArrayList<BgBorderItem> bgBorderItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM photoBorders", null);
        // An empty photoBorders table makes moveToFirst false, and the method returns an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                BgBorderItem bgBorderItem = new BgBorderItem();
                bgBorderItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // photoBorderId fills borderId. The row's own id column, which insertPhotoBorder
                // never writes, fills id.
                bgBorderItem.setBorderId(cursor.getInt(cursor.getColumnIndex("photoBorderId")));
                bgBorderItem.setImage(cursor.getString(cursor.getColumnIndex("photoBorderImage")));
                bgBorderItemList.add(bgBorderItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return bgBorderItemList;
    }
}
