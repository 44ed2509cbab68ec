/*
 * Carries a list of version entries, each holding only a version code, filled into private fields
 * with no setters. getVersions returns null when no list was filled in. The static dialogShown
 * flag belongs to no instance.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models;

import java.util.ArrayList;

/**
 * Version info from AppsService.getVersionInfo (Gson); dialogShown is per process.
 */
public class UpdateState {

    public static boolean dialogShown;

    private ArrayList<VersionInfo> versions;

    public ArrayList<VersionInfo> getVersions() {
        return versions;
    }

    public static class VersionInfo {
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }
    }
}
