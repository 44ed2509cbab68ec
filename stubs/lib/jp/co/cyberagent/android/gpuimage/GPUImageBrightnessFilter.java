/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter 1.4.x: plain, keeps its brightness. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
