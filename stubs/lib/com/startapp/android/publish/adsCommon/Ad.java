/* Stand-in for StartApp's com.startapp.android.publish.adsCommon.Ad (SDK not served by the registry). */
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
