/*
 * Keeps bw shape entries in the bwShapes table, one row per shape id with icon, frame and mask
 * strings, and reads every row back as a ShapeItem. It matches the blurShapes storage column for
 * column, but uses its own table and bwShape column names and fills the same ShapeItem fields.
 * Every method opens and closes its own database through a fresh ResourceDbHelper.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup.ShapeItem;

import java.util.ArrayList;

public class BwShapeDao {
    public void insertBwShape(Context context, int id, String icon, String frame, String mask) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bwShapeId", id);
        values.put("bwShapeIcon", icon);
        values.put("bwShapeFrame", frame);
        values.put("bwShapeMask", mask);
        db.insert("bwShapes", null, values);
        db.close();
    }

    public ArrayList<ShapeItem> loadBwShapes(Context context) {
        ArrayList<ShapeItem> shapeItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        // The query has no ORDER BY, so the list follows whatever row order SQLite yields, and SQL
        // does not promise that this is insertion order.
        Cursor cursor = db.rawQuery("SELECT  * FROM bwShapes", null);
        if (cursor.moveToFirst()) {
            do {
                ShapeItem shapeItem = new ShapeItem();
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("bwShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("bwShapeIcon")));
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("bwShapeFrame")));
                shapeItem.setMask(cursor.getString(cursor.getColumnIndex("bwShapeMask")));
                shapeItemList.add(shapeItem);
            } while (cursor.moveToNext());
        }
        // Every value has been copied into ShapeItem objects by this point, so the returned list
        // stays usable after the database and cursor are closed.
        db.close();
        cursor.close();
        return shapeItemList;
    }
}
