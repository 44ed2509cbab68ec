/*
 * Opens other apps or their Play Store pages from an activity. openApp starts an installed package
 * and otherwise goes to its store page. Store pages open through the market scheme first and fall
 * back to the web store when nothing handles that scheme.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppConstants;

/**
 * Opens apps and their store pages (Play Store app, else the web store).
 */
public class AppLauncher {

    // the app itself when it is installed, else its store page
    public static void openApp(Activity activity, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            openAppPage(activity, packageName);
        }
    }

    public static void openAppPage(Activity activity, String packageName) {
        openStore(activity, "details?id=" + packageName, "apps/details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        // Searches the store for the publisher named AppConstants.appName.
        openStore(activity, "search?q=pub:" + AppConstants.appName, "apps/developer?id=" + AppConstants.appName);
    }

    /**
     * marketQuery and webPath name the same page, one for the market scheme and one for the web
     * path.
     */
    private static void openStore(Activity activity, String marketQuery, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketQuery)));
        } catch (ActivityNotFoundException e) {
            // Not wrapped in a try, so an ActivityNotFoundException raised here reaches the
            // caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + webPath)));
        }
    }
}
