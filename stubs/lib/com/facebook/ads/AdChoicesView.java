/* Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    /**
     * Stays empty here, while the library's view shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
