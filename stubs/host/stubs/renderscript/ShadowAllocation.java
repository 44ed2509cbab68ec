// Stands in for RenderScript's Allocation pixel storage under Robolectric (no native RenderScript): pixels kept in Java.
package stubs.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Allocation.class)
public class ShadowAllocation {

    @RealObject
    private Allocation realAllocation;
    private int[] pixels;
    private int width;
    private int height;

    // The bitmap an allocation from Allocation.createFromBitmap is backed by.
    private Bitmap backing() {
        return ReflectionHelpers.getField(realAllocation, "mBitmap");
    }

    // Pixels written by a script, else those of the backing bitmap (shared, as USAGE_SHARED is).
    int[] getPixels() {
        if (pixels != null) {
            return pixels;
        }
        Bitmap b = backing();
        int[] shared = new int[b.getWidth() * b.getHeight()];
        b.getPixels(shared, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return shared;
    }

    int getWidth() {
        return pixels != null ? width : backing().getWidth();
    }

    int getHeight() {
        return pixels != null ? height : backing().getHeight();
    }

    void setPixels(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        // Only sizes are checked here; the real copyTo also rejects a bitmap whose config does not
        // match.
        if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
            throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
        b.setPixels(getPixels(), 0, getWidth(), 0, 0, getWidth(), getHeight());
    }
}
