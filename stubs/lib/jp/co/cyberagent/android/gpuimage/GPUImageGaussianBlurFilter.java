/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter 1.4.x: plain, keeps its blurSize. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
