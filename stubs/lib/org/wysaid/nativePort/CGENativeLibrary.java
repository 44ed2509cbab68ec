/* Stand-in for android-gpuimage-plus' org.wysaid.nativePort.CGENativeLibrary (native CGE library, not served by the registry). */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        // Stored but never called, unlike the native library.
        callbackArg = arg;
    }
}
