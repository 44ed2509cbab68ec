/*
 * Blurs a bitmap on the device with the RenderScript intrinsic Gaussian blur. blurBitmap first
 * redraws the source into a new ARGB_8888 bitmap, so its four bytes per pixel match the U8_4
 * element. blurWithRenderScript then writes the result into another new bitmap and destroys its
 * RenderScript context before returning.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;

public class BlurHelper {

    @SuppressLint("NewApi")
    private static Bitmap blurWithRenderScript(Bitmap image, int radius, Context context) {
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);

        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, image);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(inputAllocation);
        intrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
        // Each call creates and destroys its own RenderScript context, so no state is shared
        // between blurs.
        renderScript.destroy();
        return outputBitmap;
    }

    public static Bitmap blurBitmap(Bitmap photo, int radius) {
        Bitmap image = copyBitmap(photo, Bitmap.Config.ARGB_8888);
        // Takes the application context from AppController, so callers need no Context of their
        // own.
        return blurWithRenderScript(image, radius, AppController.getInstance().getApplicationContext());
    }

    /**
     * Drawing through a Canvas converts any source config to the requested one, with the source
     * placed at the top-left corner.
     */
    private static Bitmap copyBitmap(Bitmap source, Bitmap.Config config) {
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, 0, 0, null);
        return dest;
    }

}
