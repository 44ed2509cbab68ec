/*
 * Saves blur shape entries, with an icon, frame and mask string per shape id, to the blurShapes
 * table and loads them all back as ShapeItem objects. Each call builds its own ResourceDbHelper,
 * opens a writable database and closes it at the end, so the two methods share no connection or
 * state.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup.ShapeItem;

import java.util.ArrayList;

public class BlurShapeDao {
    public void insertBlurShape(Context context, int id, String icon, String frame, String mask) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("blurShapeId", id);
        values.put("blurShapeIcon", icon);
        values.put("blurShapeFrame", frame);
        values.put("blurShapeMask", mask);
        db.insert("blurShapes", null, values);
        db.close();
    }

    public ArrayList<ShapeItem> loadBlurShapes(Context context) {
        ArrayList<ShapeItem> shapeItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM blurShapes", null);
        // On an empty table moveToFirst is false and the method returns an empty list. Otherwise
        // the cursor already sits on the first row, which is why the loop is do-while: it reads
        // each row before moveToNext advances, and it stops when moveToNext returns false after
        // the last row.
        if (cursor.moveToFirst()) {
            do {
                ShapeItem shapeItem = new ShapeItem();
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("blurShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("blurShapeIcon")));
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("blurShapeFrame")));
                shapeItem.setMask(cursor.getString(cursor.getColumnIndex("blurShapeMask")));
                shapeItemList.add(shapeItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return shapeItemList;
    }
}
