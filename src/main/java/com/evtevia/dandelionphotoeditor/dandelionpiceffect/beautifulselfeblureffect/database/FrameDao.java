/*
 * Stores frame entries, one image string per frame id, in the frames table and reads them all back
 * as FrameItem objects from the FrameModels package. Both methods open a writable database through
 * a new ResourceDbHelper on each call and close it before returning.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameModels.FrameItem;

import java.util.ArrayList;

public class FrameDao {
    public void insertFrame(Context context, int id, String image) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("frameId", id);
        values.put("frameImage", image);
        db.insert("frames", null, values);
        db.close();
    }

    public ArrayList<FrameItem> loadFrames(Context context) {
        ArrayList<FrameItem> frameItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM frames", null);
        if (cursor.moveToFirst()) {
            do {
                FrameItem frameItem = new FrameItem();
                // The row's own id column is read separately from frameId. insertFrame never
                // writes id, so its value comes from the table definition, and the two numbers
                // need not match.
                frameItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                frameItem.setFrameId(cursor.getInt(cursor.getColumnIndex("frameId")));
                frameItem.setImage(cursor.getString(cursor.getColumnIndex("frameImage")));
                frameItemList.add(frameItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return frameItemList;
    }
}
