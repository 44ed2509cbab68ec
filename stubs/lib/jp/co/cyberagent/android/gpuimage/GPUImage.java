/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage 1.4.x (OpenGL, not served at that version): applies its filter to a bitmap in Java. */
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
        // no GLSurfaceView to redraw: this stand-in renders in getBitmapWithFilterApplied
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
