/*
 * Finds and prepares app storage locations and does small file tasks. getStorageFile uses a folder
 * under the public Pictures directory when external storage is mounted, and otherwise a folder
 * under the app's private files directory. Both paths go through ensureDirectory, which creates
 * the folder, as does getTypefacesDir. The other directory getters build paths without creating
 * them. The class also writes strings as UTF-8, names timestamped JPEG files and formats byte
 * counts.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;

import okhttp3.internal.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StorageUtil {

    /**
     * Only the fully mounted state counts. A read-only mount returns false, and callers fall back
     * to internal storage.
     */
    private static boolean isExternalStorageMounted() {
        @SuppressWarnings("ConstantConditions")
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return mounted;
    }

    private static String getPicturesPath(String storageFolder) {
        return ensureDirectory(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , storageFolder));
    }

    private static String getInternalPath(Context context, String storageFolder) {
        assert context != null;

        //noinspection ConstantConditions
        return ensureDirectory(new File(context.getFilesDir().getPath(), storageFolder));
    }

    /**
     * mkdirs also creates missing parent folders. On failure the method returns an empty string
     * instead of a path and throws nothing.
     */
    private static String ensureDirectory(File directory) {
        if (!directory.exists()) {
            boolean success = directory.mkdirs();
            return !success ? "" : directory.getAbsolutePath();
        }
        return directory.getAbsolutePath();
    }

    public static File getStorageFile(Context context, String storageFolder) {
        if (isExternalStorageMounted()) {
            return new File(getPicturesPath(storageFolder));
        } else {
            return new File(getInternalPath(context, storageFolder));
        }
    }

    public static File getTypefacesDir(Context context) {
        return new File(getInternalPath(context, "typefaces"));
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Unlike getTypefacesDir, these three return paths without creating the directories, so
     * callers must create them before writing.
     */
    public static File getHomeAdDataDir(Context context) {
        return new File(getFilesDirPath(context), "HomeAdData");
    }

    public static File getStoreAdDataDir(Context context) {
        return new File(getFilesDirPath(context), "StoreAdData");
    }

    public static File getTempDirectory(Context context) {
        return new File(getFilesDirPath(context), "temp");
    }

    /**
     * The stream is closed in finally even if the write fails. Errors are printed and swallowed,
     * so the caller cannot tell whether the file was written.
     */
    public static void writeStringToFile(File file, String data) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(data.getBytes(Util.UTF_8));
            } finally {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the file from the current local time in yyyyMMdd_HHmmss form plus .jpg. Only the
     * folder is created on disk; the returned File is not.
     */
    public static File createImageFile(Context context) {
        File file = StorageUtil.getStorageFile(context.getApplicationContext(), AppController.folderName);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String filePath = file.getAbsolutePath() + File.separator + timeStamp + ".jpg";
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }
        return null;
    }

    /**
     * Integer division cuts the value to whole KB before the MB check. 3,000,000 bytes gives 2929
     * KB, and 2929 / 1024.0 ≈ 2.86, shown as "2.86 MB". 500,000 bytes gives 488 KB, shown as
     * "488.00 KB". Exactly 1024 KB is not above 1 MB, so it prints as "1024.00 KB".
     */
    public static String formatFileSize(int fileSize) {
        int inKB = fileSize / 1024;
        double inMB = inKB / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return inMB > 1 ?
                decimalFormat.format(inMB) + " MB"
                : decimalFormat.format(inKB) + " KB";
    }
}
