/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter 1.4.x: plain, keeps its intensity. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
