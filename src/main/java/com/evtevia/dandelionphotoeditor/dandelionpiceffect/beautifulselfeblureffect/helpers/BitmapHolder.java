/*
 * Carries bitmaps between editor screens in plain static fields and holds the bitmap helpers the
 * editors share. The helpers load images through Universal Image Loader, save a JPEG and add it to
 * the media store, scan and delete folders, and scale, crop, fade, merge and blur bitmaps. The
 * fields are not copied when read, so a screen that sets one replaces what the next screen will
 * see. createThumbnail and cropTransparent can return the source itself rather than a new bitmap.
 * The blur is built from repeated box passes through blurRows, which blurs along rows and writes
 * its output transposed.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps handed from one screen to the next, and the bitmap operations of the editors.
 */
public class BitmapHolder {

    /**
     * Read by the shape screens as their starting picture.
     */
    public static Bitmap selectedBitmap;
    public static Bitmap originalBitmap;
    /**
     * ShapeBlurActivity.saveImage sets this to a copy of the saved result.
     */
    public static Bitmap savedBitmap;
    public static Bitmap bitmap;

    // loads the image into Universal Image Loader's caches and hands it to the listener
    public static void loadBitmap(String uri, ImageLoadingListener listener, boolean cacheOnDisk) {
        // The image is always kept in memory and on disk only when asked; ARGB_8888 keeps alpha
        // and full colour.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }

    // writes the bitmap as JPEG, adds it to the media store (so the album lists it), then tells the listener
    public static void saveBitmap(PagerHelper.PagerListener listener, File file, Bitmap bitmap,
                                  boolean isShare, boolean isWallpaper) {
        // try-with-resources closes the stream even if compress fails. Quality 100 is the highest
        // JPEG setting, and JPEG stores no alpha, so transparency is lost.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // The error becomes unchecked, so on failure no media row is added and the listener is
            // not called.
            throw new IllegalStateException("Could not save " + file, e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Read after the stream is closed, so this is the full file size.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Needs AppController.getInstance() to be non-null, that is, after the application's
        // onCreate.
        AppController.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Synchronous: the callback runs before saveBitmap returns.
        listener.onSaveFinished(isShare, isWallpaper);
    }

    /**
     * Asks the media scanner to index each direct entry of the folder, with no recursion and no
     * completion callback.
     */
    public static void scanFolder(File folder) {
        String[] names = folder.list();
        // list() is null when the folder is not a directory or cannot be read.
        if (names == null) {
            return;
        }
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = new File(folder, names[i]).getAbsolutePath();
        }
        MediaScannerConnection.scanFile(AppController.getInstance(), paths, null, null);
    }

    /**
     * Depth-first: contents go before the folder itself, since a directory that still has entries
     * cannot be deleted. For a plain file listFiles is null, so only the file is deleted; delete
     * results are not checked.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    public static Bitmap decodeFile(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap copyBitmap(Bitmap source) {
        // A new mutable ARGB_8888 bitmap, so callers can draw on it.
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    // scaled to fit inside width x height, keeping the aspect ratio
    public static Bitmap scaleToFit(Bitmap source, int width, int height) {
        // The smaller ratio wins so that both sides fit; e.g. 4000x3000 into 1080x1080 gives scale
        // min(0.27, 0.36) = 0.27, which is 1080x810.
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        // Each side is at least 1 px, since createScaledBitmap rejects 0.
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    public static Bitmap scaleToWidth(Bitmap source, int width) {
        // The height keeps the ratio and is at least 1; e.g. 1200x800 scaled to width 600 gives
        // height 400.
        int height = Math.max(1, Math.round((float) source.getHeight() * width / source.getWidth()));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    // scaled down so that its longer side is at most maxSide
    public static Bitmap createThumbnail(Bitmap source, int maxSide) {
        // Already small enough, so the source itself is returned, not a copy.
        if (Math.max(source.getWidth(), source.getHeight()) <= maxSide) {
            return source;
        }
        return scaleToFit(source, maxSide, maxSide);
    }

    /**
     * The alpha (0..255) multiplies each pixel's own alpha; e.g. 128 makes an opaque picture about
     * half transparent.
     */
    public static Bitmap applyOpacity(Bitmap source, int alpha) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    // the layer drawn over the base, stretched to the base's size
    public static Bitmap mergeLayer(Bitmap base, Bitmap layer) {
        // Draws on a copy so that base is not changed; the filter flag smooths the stretched
        // layer.
        Bitmap result = copyBitmap(base);
        new Canvas(result).drawBitmap(layer, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // the smallest part that holds every non-transparent pixel
    public static Bitmap cropTransparent(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top 8 bits hold alpha, and the unsigned shift keeps the result in 0..255.
                if (pixels[y * width + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No pixel had any alpha, so right is still -1 and the source is returned whole.
        if (right < 0) {
            return source;
        }
        // The bounds are inclusive, hence the +1; e.g. visible pixels in columns 10..19 give a
        // width of 10.
        return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
    }

    // three box-blur passes in each direction (close to a Gaussian blur of the given radius)
    public static Bitmap blur(Bitmap source, int radius) {
        Bitmap result = copyBitmap(source);
        // The radius is split over three passes; e.g. radius 25 gives box radius 8, a 17 px box.
        // Below 3 the division gives 0, and an unblurred copy is returned.
        int boxRadius = radius / 3;
        if (boxRadius < 1) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each blurRows call blurs along rows and transposes, so the second call blurs the
        // original columns and transposes back; after each pair the pixels are again in width x
        // height order.
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, transposed, width, height, boxRadius);
            blurRows(transposed, pixels, height, width, boxRadius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // box-blurs each row of in (width x height) and writes the result transposed into out
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // The box width; sums are divided by it, so at the edges the clamped edge pixel counts
        // several times.
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the window for x = 0 using indices -radius..radius clamped to the row; e.g.
            // radius 2 on a row p0..p4 sums p0, p0, p0, p1, p2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(width - 1, Math.max(i, 0))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Written in column-major order, which transposes the output; each channel is
                // averaged on its own, and integer division rounds down.
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                // Slides the window one step: adds the pixel entering at x + radius + 1 and
                // removes the one leaving at x - radius, both clamped to the row.
                int next = in[row + Math.min(width - 1, x + radius + 1)];
                int prev = in[row + Math.max(0, x - radius)];
                a += (next >>> 24) - (prev >>> 24);
                r += ((next >> 16) & 0xff) - ((prev >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((prev >> 8) & 0xff);
                b += (next & 0xff) - (prev & 0xff);
            }
        }
    }
}
