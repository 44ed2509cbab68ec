// Stands in for Android's media store (authority "media", MediaStore.Images), which Robolectric lacks: rows are the image files on the device's storage.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER,"
            + " mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
            + " bucket_display_name TEXT, relative_path TEXT, orientation INTEGER";
    // one _id per file for the whole run, as the media store keeps them
    private static final Map<String, Long> ids = new HashMap<>();
    private static long lastId;
    // the values that insert gave for a file, over those read from the file
    private static final Map<String, ContentValues> inserted = new HashMap<>();

    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each query rescans storage, so a file written straight to disk shows up at once, whereas
        // Android's media store lists it only after its media scanner has run.
        SQLiteDatabase db = scan(uri);
        try (Cursor c = db.query("images", projection, byId(uri, selection), selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
                        default: row[i] = c.getString(i);
                    }
                }
                result.addRow(row);
            }
            result.setNotificationUri(getContext().getContentResolver(), uri);
            return result;
        } finally {
            db.close();
        }
    }

    // Deleting a media row deletes its file, as on Android 10 and later.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = scan(uri);
        int count = 0;
        try (Cursor c = db.query("images", new String[]{"_data"}, byId(uri, selection), selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                if (!file.exists() || file.delete()) {
                    ids.remove(file.getAbsolutePath());
                    inserted.remove(file.getAbsolutePath());
                    count++;
                }
            }
        } finally {
            db.close();
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SQLiteDatabase db = scan(uri);
        try (Cursor c = db.query("images", new String[]{"_data"}, byId(uri, null), null, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "image/*" : "vnd.android.cursor.dir/image";
    }

    // A row for the file named by _data (written by the caller), with the values given; it lasts as long as the file.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = new File(values.getAsString("_data")).getAbsolutePath();
        ContentValues given = new ContentValues(values);
        given.remove("_id");
        given.remove("_data");
        inserted.put(path, given);
        if (!ids.containsKey(path)) {
            ids.put(path, ++lastId);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, ids.get(path));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update always throws in this stub, whereas Android's media store changes the matching
        // rows.
        throw new UnsupportedOperationException("the media store stand-in takes rows by insert and delete only");
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String byId(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String id = "_id = " + uri.getLastPathSegment();
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    // A table of the image files under external storage (Android/ and hidden or .nomedia folders left out, as the scanner does).
    private static SQLiteDatabase scan(Uri uri) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        // Paths other than /images/media give an empty table here, while Android's media store
        // also serves video, audio and file collections.
        if (!uri.getPath().contains("/images/media")) {
            return db;
        }
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        for (File child : list(root)) {
            if (!child.getName().equals("Android")) {
                collect(child, files);
            }
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            Long id = ids.get(path);
            if (id == null) {
                id = ++lastId;
                ids.put(path, id);
            }
            File dir = file.getParentFile();
            String name = file.getName();
            ContentValues v = new ContentValues();
            v.put("_id", id);
            v.put("_data", path);
            v.put("_display_name", name);
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            v.put("_size", file.length());
            v.put("mime_type", mimeType(name));
            v.put("date_added", file.lastModified() / 1000);
            v.put("date_modified", file.lastModified() / 1000);
            v.put("datetaken", file.lastModified());
            v.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", dir.getName());
            v.put("relative_path", dir.getAbsolutePath().substring(root.getAbsolutePath().length()).replaceFirst("^/", "") + "/");
            // Orientation is fixed at 0 here, while Android's media scanner reads it from the
            // image's Exif data.
            v.put("orientation", 0);
            if (inserted.containsKey(path)) {
                for (String key : inserted.get(path).keySet()) {
                    if (v.containsKey(key)) {
                        v.put(key, inserted.get(path).getAsString(key));
                    }
                }
            }
            db.insert("images", null, v);
        }
        return db;
    }

    private static void collect(File file, List<File> files) {
        if (file.getName().startsWith(".")) {
            return;
        }
        if (file.isDirectory()) {
            if (new File(file, ".nomedia").exists()) {
                return;
            }
            for (File child : list(file)) {
                collect(child, files);
            }
        } else if (mimeType(file.getName()) != null) {
            files.add(file);
        }
    }

    private static File[] list(File dir) {
        File[] children = dir.listFiles();
        return children == null ? new File[0] : children;
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".bmp")) return "image/bmp";
        return null;
    }
}
