// Stands in for RenderScript's ScriptIntrinsicBlur under Robolectric (no native RenderScript): the Gaussian blur done in Java.
package stubs.renderscript;

import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        ShadowAllocation in = Shadow.extract(input);
        ShadowAllocation out = Shadow.extract(aout);
        // The blur runs at once on the calling thread here, whereas RenderScript queues the kernel
        // to run asynchronously.
        out.setPixels(blur(in.getPixels(), in.getWidth(), in.getHeight(), radius), in.getWidth(), in.getHeight());
    }

    // Separable Gaussian on premultiplied ARGB, edges clamped, kernel as RenderScript's CPU intrinsic builds it.
    static int[] blur(int[] src, int w, int h, float radius) {
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        double[] k = new double[2 * r + 1];
        double sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        double[][] p = new double[4][w * h];
        for (int i = 0; i < w * h; i++) {
            int c = src[i];
            double a = (c >>> 24) / 255.0;
            p[0][i] = c >>> 24;
            p[1][i] = ((c >> 16) & 0xff) * a;
            p[2][i] = ((c >> 8) & 0xff) * a;
            p[3][i] = (c & 0xff) * a;
        }
        double[][] q = new double[4][w * h];
        for (int ch = 0; ch < 4; ch++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double v = 0;
                    for (int i = -r; i <= r; i++) {
                        int yy = Math.min(h - 1, Math.max(0, y + i));
                        v += k[i + r] * p[ch][yy * w + x];
                    }
                    q[ch][y * w + x] = v;
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double v = 0;
                    for (int i = -r; i <= r; i++) {
                        int xx = Math.min(w - 1, Math.max(0, x + i));
                        v += k[i + r] * q[ch][y * w + xx];
                    }
                    p[ch][y * w + x] = v;
                }
            }
        }
        int[] dst = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            int a = clamp(p[0][i]);
            double f = a == 0 ? 0 : 255.0 / a;
            dst[i] = (a << 24) | (clamp(p[1][i] * f) << 16) | (clamp(p[2][i] * f) << 8) | clamp(p[3][i] * f);
        }
        return dst;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
