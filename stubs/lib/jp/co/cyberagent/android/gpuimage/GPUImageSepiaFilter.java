/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter 1.4.x: the sepia colour matrix blended in by intensity. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private static final float[] SEPIA = {
            0.3588f, 0.7044f, 0.1368f,
            0.2990f, 0.5870f, 0.1140f,
            0.2392f, 0.4696f, 0.0912f};

    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    ColorMatrix getColorMatrix() {
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 5 + col] = intensity * SEPIA[row * 3 + col] + (row == col ? 1f - intensity : 0f);
            }
        }
        m[18] = 1f;
        return new ColorMatrix(m);
    }
}
