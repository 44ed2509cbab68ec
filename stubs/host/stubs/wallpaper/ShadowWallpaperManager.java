// Stands in for the phone's wallpaper service under Robolectric (its own WallpaperManager shadow names an SDK 36 class and cannot load on SDK 35): keeps the picture set.
package stubs.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private static Bitmap homeScreen;
    private static Bitmap lockScreen;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            homeScreen = fullImage;
        }
        if ((which & WallpaperManager.FLAG_LOCK) != 0) {
            lockScreen = fullImage;
        }
        // Always 1 here; a device returns the new wallpaper ID.
        return 1;
    }

    /** The picture last set for that screen (WallpaperManager.FLAG_SYSTEM or FLAG_LOCK). */
    public Bitmap getBitmap(int which) {
        return which == WallpaperManager.FLAG_LOCK ? lockScreen : homeScreen;
    }
}
