/* Stand-in for StartApp's com.startapp.android.publish.adsCommon.StartAppSDK. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    private static String developerId;
    private static String applicationId;

    /**
     * The IDs are only stored; no SDK setup runs here.
     */
    public static void init(Context context, String devId, String appId, boolean enableReturnAds) {
        developerId = devId;
        applicationId = appId;
    }
}
