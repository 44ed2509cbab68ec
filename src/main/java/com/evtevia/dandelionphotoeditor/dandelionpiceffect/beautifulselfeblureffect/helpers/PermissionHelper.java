package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Storage permissions: runs onGranted at once when they are granted, else asks for them
 * (after a Snackbar with the rationale when the user refused before).
 * requestPermission and requestStoragePermission are checkPermission.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static boolean isGranted(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, Runnable onGranted) {
        if (isGranted(activity)) {
            onGranted.run();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void checkPermission(Activity activity, View snackBarParent, String rationale, Runnable onGranted) {
        if (isGranted(activity)) {
            onGranted.run();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0])) {
            Snackbar.make(snackBarParent, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void requestPermission(Activity activity, View snackBarParent, String rationale, Runnable onGranted) {
        checkPermission(activity, snackBarParent, rationale, onGranted);
    }

    public static void requestStoragePermission(Activity activity, View snackBarParent, String rationale, Runnable onGranted) {
        checkPermission(activity, snackBarParent, rationale, onGranted);
    }
}
