/*
 * Sets up the shared image loader when the process starts and keeps an in-memory index of the
 * device's pictures, keyed by the name of each picture's parent folder. The index stays empty
 * until onPermissionsGranted runs, and reset fills it again. Other classes reach the one instance
 * through getInstance, which onCreate sets. The picker's state lives here as well: the selected
 * folder name and the selected flag on each shared FolderItem, and clearSelection resets both.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FolderItem;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: image loader setup, and the device's pictures by folder for the picker.
 */
public class AppController extends Application {

    // the album folder under Pictures: saved into (folderName) and listed (storageFolder)
    public static final String folderName = AppConstants.appName, storageFolder = folderName;

    /**
     * getInstance returns null until the platform has run onCreate.
     */
    private static AppController instance;

    /**
     * The key is only the last path segment, so same-named folders under different parents share
     * one list; e.g. /a/Camera/x.jpg and /b/Camera/y.jpg both go under Camera.
     */
    private final Map<String, ArrayList<FolderItem>> folderMap = new HashMap<>();
    private String selectedFolder;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any other ImageLoader call, such as BitmapHolder.loadBitmap or the shape
        // screens' loadImageSync. Loader threads run at NORM_PRIORITY - 2 = 3, and the disk cache
        // holds 50 MiB (52,428,800 bytes) under MD5-named files. Only one decoded size per image
        // stays in memory, and the newest queued task is served first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build());
    }

    public void onPermissionsGranted() {
        loadFolders();
    }

    // the pictures of the media store, grouped by the name of their folder
    private void loadFolders() {
        // Cleared first so that a second scan replaces the lists instead of appending duplicates
        // to them.
        folderMap.clear();
        // Only the path column is requested, so getString(0) below is the file path; with no
        // filter or sort, rows come in the provider's own order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // The resolver may return null; the map then stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            File file = new File(path);
            // Rows whose file is gone from disk, or that have no parent folder, are skipped.
            if (file.exists() && file.getParentFile() != null) {
                String name = file.getParentFile().getName();
                ArrayList<FolderItem> items = folderMap.get(name);
                if (items == null) {
                    items = new ArrayList<>();
                    folderMap.put(name, items);
                }
                items.add(new FolderItem(name, path));
            }
        }
        cursor.close();
    }

    /**
     * Hands out the live map itself, so what a caller changes is seen by every screen.
     */
    public Map<String, ArrayList<FolderItem>> getFolderMap() {
        return folderMap;
    }

    public ArrayList<FolderItem> getFolderItems(String folder) {
        ArrayList<FolderItem> items = folderMap.get(folder);
        // An unknown folder gets a new empty list that is not stored, so adding to it leaves the
        // index unchanged.
        return items != null ? items : new ArrayList<>();
    }

    public String getCurrentFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String folder) {
        selectedFolder = folder;
    }

    /**
     * The item's name picks the folder, and every entry there with the same path is replaced; if
     * that folder is not indexed, nothing changes.
     */
    public void updateFolderItem(FolderItem folderItem) {
        ArrayList<FolderItem> items = getFolderItems(folderItem.getName());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(folderItem.getPath())) {
                items.set(i, folderItem);
            }
        }
    }

    /**
     * Unmarks every item in every folder and forgets the selected folder; the lists themselves are
     * kept.
     */
    public void clearSelection() {
        for (ArrayList<FolderItem> items : folderMap.values()) {
            for (FolderItem item : items) {
                item.setSelected(false);
            }
        }
        selectedFolder = null;
    }

    // leaving the picker: the next visit starts without a selection
    public void onBackNavigation() {
        clearSelection();
    }

    // pictures may have been added or deleted since the folders were read
    public void reset() {
        selectedFolder = null;
        // loadFolders drops the old lists and builds new ones from the media store.
        loadFolders();
    }

    public void showAd() {
        StartAppAd.showAd(this);
    }
}
