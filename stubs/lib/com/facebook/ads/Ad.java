/* Stand-in for Facebook Audience Network's com.facebook.ads.Ad (SDK not served by the registry). */
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
