/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter 1.4.x: plain, keeps its sharpness. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
