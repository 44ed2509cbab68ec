/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage 1.4.x (OpenGL renderer, not served at that version): plain, it hands back the image it was given. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter;

    public GPUImage(Context context) {
        filter = new GPUImageFilter();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // The filter is ignored; the library renders it.
        return bitmap;
    }
}
