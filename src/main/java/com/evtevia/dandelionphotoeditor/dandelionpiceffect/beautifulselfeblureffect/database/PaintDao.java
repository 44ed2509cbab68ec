/*
 * Stores paint groups in the paints table and loads them back as PaintGroupItem objects. Each
 * group has one image string and a comma-joined images string. insertPaint writes the joined
 * string exactly as given, and loadPaints splits it back into a list. Each method opens and closes
 * its own writable database through a new ResourceDbHelper.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup.PaintGroupItem;

import java.util.ArrayList;
import java.util.Arrays;

public class PaintDao {
    public void insertPaint(Context context, int id, String image, String images) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("paint_id", id);
        values.put("paint_image", image);
        values.put("paint_images", images);
        db.insert("paints", null, values);
        db.close();
    }

    public ArrayList<PaintGroupItem> loadPaints(Context context) {
        ArrayList<PaintGroupItem> paintGroupItemList = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM paints", null);
        if (cursor.moveToFirst()) {
            do {
                PaintGroupItem paintGroupItem = new PaintGroupItem();
                paintGroupItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                paintGroupItem.setPaintId(cursor.getInt(cursor.getColumnIndex("paint_id")));
                paintGroupItem.setImage(cursor.getString(cursor.getColumnIndex("paint_image")));
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
                // callers can grow. split drops trailing empty parts, so "a.png,b.png," gives
                // [a.png, b.png], while an empty string gives one empty element. A NULL
                // paint_images value makes getString return null, and split then throws
                // NullPointerException.
                paintGroupItem.setImages(new ArrayList(Arrays.asList(cursor.getString(cursor.getColumnIndex("paint_images")).split(","))));
                paintGroupItemList.add(paintGroupItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return paintGroupItemList;
    }
}
