/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter 1.4.x: 9-tap gaussian, horizontal then vertical, taps blurSize pixels apart. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private static final float[] WEIGHTS = {0.05f, 0.09f, 0.12f, 0.15f, 0.18f, 0.15f, 0.12f, 0.09f, 0.05f};

    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int[] offsets = new int[WEIGHTS.length];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = Math.round((i - 4) * blurSize);
        }
        int[] none = new int[WEIGHTS.length];
        return sample(sample(source, offsets, none, WEIGHTS), none, offsets, WEIGHTS);
    }
}
