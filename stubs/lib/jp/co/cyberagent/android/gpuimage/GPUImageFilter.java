/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter 1.4.x: plain, the filter type GPUImage.setFilter takes. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
