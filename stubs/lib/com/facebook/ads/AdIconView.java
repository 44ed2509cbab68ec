/* Stand-in for Facebook Audience Network's com.facebook.ads.AdIconView (layout view for a native ad's icon). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
