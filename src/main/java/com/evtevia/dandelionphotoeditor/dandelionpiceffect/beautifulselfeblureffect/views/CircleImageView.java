/*
 * Draws the view's drawable as a circle, filled through a BitmapShader, with a stroked ring on
 * top. onDraw turns the drawable into a Bitmap with getBitmap, then scales it with shaderMatrix so
 * that it covers the inner circle and is centred on the padded content area, and fills that circle
 * with it. borderPaint is set up in the constructor, recoloured by setBorderColor, and strokes the
 * outer ring last. The shader and its matrix are rebuilt on every draw, so a new drawable or size
 * needs no other bookkeeping.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a centre-cropped circle with a border ring.
 */
public class CircleImageView extends ImageView {
    /**
     * Ring width in dp; the constructor converts it to pixels, e.g. 2 dp at density 3 gives a 6 px
     * stroke.
     */
    private static final float BORDER_WIDTH_DP = 2f;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of being allocated; setScale overwrites it before each use.
     */
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Stroke width is in pixels, so the dp value is multiplied by density once here.
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        // Redraws so the new ring colour shows at once.
        invalidate();
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // colour drawables have no size of their own: they fill the view
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        // An intrinsic size of 0 or less means no size, so the view size is used, at least 1
        // because createBitmap rejects 0.
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable draws inside its bounds, so they are set to the full bitmap before drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f, cy = getPaddingTop() + height / 2f;
        // Radius of the largest circle that fits the content box; the image circle is a full ring
        // width smaller.
        float outer = Math.min(width, height) / 2f;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = getBitmap(drawable);
            float inner = outer - border;
            // The larger ratio makes the bitmap cover the inner circle on both axes; e.g. inner 50
            // with a 200×100 bitmap gives max(0.5, 1.0) = 1.0, so the sides are cut off by the
            // circle.
            float scale = Math.max(2f * inner / bitmap.getWidth(), 2f * inner / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // The translation comes after the scale, so the scaled bitmap's centre lands on (cx,
            // cy).
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            // Filling the circle with the shader bypasses ImageView's own drawing, so its colour
            // filter is applied here.
            bitmapPaint.setColorFilter(getColorFilter());
            canvas.drawCircle(cx, cy, inner, bitmapPaint);
        }
        // A stroke is centred on its path, so radius outer - border/2 keeps the ring inside the
        // content circle; e.g. outer 50 and border 6 give radius 47, so the ring spans 44 to 50.
        canvas.drawCircle(cx, cy, outer - border / 2f, borderPaint);
    }
}
