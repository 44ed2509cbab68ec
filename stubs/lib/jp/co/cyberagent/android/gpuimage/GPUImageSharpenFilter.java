/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter 1.4.x: centre * (1 + 4s) - neighbours * s. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    Bitmap apply(Bitmap source) {
        return sample(source, new int[]{0, -1, 1, 0, 0}, new int[]{0, 0, 0, -1, 1},
                new float[]{1f + 4f * sharpness, -sharpness, -sharpness, -sharpness, -sharpness});
    }
}
