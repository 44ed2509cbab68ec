/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter 1.4.x: plain, keeps its saturation. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
