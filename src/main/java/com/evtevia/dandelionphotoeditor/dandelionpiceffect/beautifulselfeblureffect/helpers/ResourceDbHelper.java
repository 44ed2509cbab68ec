/*
 * Defines the local SQLite database "resources_db" at version 1, with nine tables for editor
 * resources such as frames, overlays, stickers, shapes, paints, borders and backgrounds. Each
 * table has an autoincrement id, an integer item id and one or more TEXT columns for image
 * references. onCreate runs all nine CREATE TABLE statements, and onUpgrade runs them again.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResourceDbHelper extends SQLiteOpenHelper {

    public ResourceDbHelper(Context context) {
        // Null selects the default cursor factory. SQLiteOpenHelper compares version 1 with the
        // stored version to decide whether onUpgrade runs.
        super(context, "resources_db", null, 1);
    }

    /**
     * SQLiteOpenHelper calls this only when the database is first created. The string fields it
     * reads are assigned during construction, so they are set by then.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(frameTable);
        db.execSQL(overlayTable);
        db.execSQL(stickerTable);
        db.execSQL(photoShapeTable);
        db.execSQL(blurShapeTable);
        db.execSQL(bwShapeTable);
        db.execSQL(paintTable);
        db.execSQL(photoBorderTable);
        db.execSQL(photoBGTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    // DB queries
    private String frameTable = "CREATE TABLE frames(id INTEGER PRIMARY KEY AUTOINCREMENT,frameId INTEGER,frameImage TEXT)";
    private String overlayTable = "CREATE TABLE overlays(id INTEGER PRIMARY KEY AUTOINCREMENT,overlay_id INTEGER,overlay_image TEXT)";
    private String stickerTable = "CREATE TABLE stickers(id INTEGER PRIMARY KEY AUTOINCREMENT,sticker_id INTEGER,sticker_image TEXT)";

    private String photoShapeTable = "CREATE TABLE photoShapes(id INTEGER PRIMARY KEY AUTOINCREMENT,photoShapeId INTEGER,photoShapeIcon TEXT,photoShapeFrame TEXT)";
    /**
     * Blur and black-and-white shapes have a mask column as well as icon and frame; photo shapes
     * have no mask.
     */
    private String blurShapeTable = "CREATE TABLE blurShapes(id INTEGER PRIMARY KEY AUTOINCREMENT,blurShapeId INTEGER,blurShapeIcon TEXT,blurShapeFrame TEXT,blurShapeMask TEXT)";

    private String bwShapeTable = "CREATE TABLE bwShapes(id INTEGER PRIMARY KEY AUTOINCREMENT,bwShapeId INTEGER,bwShapeIcon TEXT,bwShapeFrame TEXT,bwShapeMask TEXT)";

    /**
     * Paint rows hold a single image and a second TEXT column for several images.
     */
    private String paintTable = "CREATE TABLE paints(id INTEGER PRIMARY KEY AUTOINCREMENT,paint_id INTEGER,paint_image TEXT,paint_images TEXT)";

    private String photoBorderTable = "CREATE TABLE photoBorders(id INTEGER PRIMARY KEY AUTOINCREMENT,photoBorderId INTEGER,photoBorderImage TEXT)";

    private String photoBGTable = "CREATE TABLE bgBorders(id INTEGER PRIMARY KEY AUTOINCREMENT,photoBGId INTEGER,photoBGImage TEXT)";
}
