/*
 * Stores photo shape entries, an icon and a frame string per shape id, in the photoShapes table
 * and loads them back as ShapeItem objects. Unlike the blur shape rows, these carry no mask
 * column, so loadPhotoShapes never calls setMask and that field keeps whatever ShapeItem starts
 * with. Each method opens and closes its own writable database through a new ResourceDbHelper.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup.ShapeItem;

import java.util.ArrayList;

public class PhotoShapeDao {
    public void insertPhotoShape(Context context, int id, String icon, String frame) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("photoShapeId", id);
        values.put("photoShapeIcon", icon);
        values.put("photoShapeFrame", frame);
        db.insert("photoShapes", null, values);
        db.close();
    }

    public ArrayList<ShapeItem> loadPhotoShapes(Context context) {
        ArrayList<ShapeItem> shapeItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM photoShapes", null);
        // On an empty table moveToFirst returns false, so the result is an empty list. Otherwise
        // each row is read before moveToNext advances, and the loop ends when moveToNext returns
        // false.
        if (cursor.moveToFirst()) {
            do {
                ShapeItem shapeItem = new ShapeItem();
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("photoShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("photoShapeIcon")));
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("photoShapeFrame")));
                shapeItemList.add(shapeItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return shapeItemList;
    }
}
