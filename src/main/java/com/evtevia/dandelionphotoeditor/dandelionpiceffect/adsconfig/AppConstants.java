/*
 * Holds shared static strings: three more "AppPrefs" keys besides "AppPrefs", and an app name.
 * AdManager inherits them as its superclass.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig;

public abstract class AppConstants {

    /**
     * Public and not final, so any code can reassign these values while the app runs.
     */
    public static String prefsName = "AppPrefs";
    public static String prefsLockOne = "AppPrefsLock1";
    public static String prefsLockTwo = "AppPrefsLock2";
    public static String prefsLockThree = "AppPrefsLock3";

    public static String appName = "EvteVia";
}
