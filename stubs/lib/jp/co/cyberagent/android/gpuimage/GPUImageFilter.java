/* Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter 1.4.x: the pass-through filter; subclasses give a colour matrix or sample neighbours in Java. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Each pixel becomes the weighted sum of the pixels at the given offsets (alpha kept), edges clamped. */
    static Bitmap sample(Bitmap source, int[] dx, int[] dy, float[] weights) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int i = 0; i < weights.length; i++) {
                    int c = in[Math.min(h - 1, Math.max(0, y + dy[i])) * w + Math.min(w - 1, Math.max(0, x + dx[i]))];
                    r += weights[i] * Color.red(c);
                    g += weights[i] * Color.green(c);
                    b += weights[i] * Color.blue(c);
                }
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
