package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Storage permissions: runs onGranted at once when they are granted, else asks for them
 * (after a Snackbar with the rationale when the user refused before) and runs onGranted once the user allows them
 * (unless the screen was recreated meanwhile).
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only when every permission in PERMISSIONS is granted.
     */
    private static boolean isGranted(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that asks for the permissions and receives the user's answer. */
    public static class RequestFragment extends Fragment {
        private Runnable onGranted;

        /**
         * grantResults is empty when the request was cancelled; only its first entry, the read
         * permission, is checked.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed whatever the answer, so headless fragments do not pile up;
            // commitAllowingStateLoss because the answer can come after the activity saved its
            // state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // recreated by the system (the screen turned), the fragment has lost its callback: the next tap runs it at once
            if (onGranted != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGranted.run();
            }
        }
    }

    private static void ask(Activity activity, Runnable onGranted) {
        RequestFragment fragment = new RequestFragment();
        fragment.onGranted = onGranted;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNow();
        fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    /**
     * Like requestStoragePermission, but never shows a rationale.
     */
    public static void requestPermissions(Activity activity, Runnable onGranted) {
        if (isGranted(activity)) {
            onGranted.run();
        } else {
            ask(activity, onGranted);
        }
    }

    public static void requestStoragePermission(Activity activity, View snackBarParent, String rationale, Runnable onGranted) {
        if (isGranted(activity)) {
            onGranted.run();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0])) {
            Snackbar.make(snackBarParent, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, v -> ask(activity, onGranted))
                    .show();
        } else {
            ask(activity, onGranted);
        }
    }
}
