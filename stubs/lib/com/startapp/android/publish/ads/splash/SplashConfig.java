/* Stand-in for StartApp's com.startapp.android.publish.ads.splash.SplashConfig. */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme {
        USER_DEFINED
    }

    private Theme theme;
    private int customScreen;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setCustomScreen(int layoutResId) {
        customScreen = layoutResId;
        return this;
    }
}
