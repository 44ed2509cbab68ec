/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter 1.4.x: plain, keeps its contrast. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
