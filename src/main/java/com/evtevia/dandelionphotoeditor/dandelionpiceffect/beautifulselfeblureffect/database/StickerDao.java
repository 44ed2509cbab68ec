/*
 * Keeps sticker entries, one image string per sticker id, in the stickers table and reads them all
 * back as StickerItem objects. Each method builds its own ResourceDbHelper, opens a writable
 * database and closes it before returning, so calls share no connection.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ResourceDbHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels.StickerGroup.StickerItem;

import java.util.ArrayList;

public class StickerDao {
    /**
     * Only sticker_id and sticker_image are set. The id column that loadStickers reads is left to
     * the table definition.
     */
    public void insertSticker(Context context, int id, String image) {
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sticker_id", id);
        values.put("sticker_image", image);
        db.insert("stickers", null, values);
        db.close();
    }

    public ArrayList<StickerItem> loadStickers(Context context) {
        ArrayList<StickerItem> stickerItems = new ArrayList();
        SQLiteDatabase db = new ResourceDbHelper(context).getWritableDatabase();
        // SELECT * has no ORDER BY, so the items come back in whatever order SQLite returns.
        Cursor cursor = db.rawQuery("SELECT  * FROM stickers", null);
        if (cursor.moveToFirst()) {
            do {
                StickerItem stickerItem = new StickerItem();
                stickerItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                stickerItem.setStickerId(cursor.getInt(cursor.getColumnIndex("sticker_id")));
                stickerItem.setImage(cursor.getString(cursor.getColumnIndex("sticker_image")));
                stickerItems.add(stickerItem);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return stickerItems;
    }
}
