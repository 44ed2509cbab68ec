/*
 * Keeps a transparent layer bitmap that touches draw into and that onDraw paints over the view;
 * onSizeChanged creates it and keeps earlier strokes when the size changes. In PAINT mode a
 * gesture stamps the bitmaps from setBitmap in turn, one stamp size apart along the finger's path.
 * In ERASE mode it clears layer pixels along the path with a round CLEAR stroke. With mode FALSE,
 * touches are ignored. clear empties the layer without resizing it.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity.ImageEditingActivity;

import java.util.ArrayList;

/**
 * Paints touch strokes by stamping the chosen pattern bitmaps along the finger's path (in turn), or erases them
 * with a stroke as wide (dp) as the editor's eraser size bar.
 */
public class PaintView extends View {

    public enum Mode {FALSE, PAINT, ERASE}

    /**
     * Public and read on every touch, so a change applies from the next event on.
     */
    public Mode mode = Mode.FALSE;

    /**
     * setBitmap stores the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Null until the view first gets a non-zero size; clear and onDraw check for this.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF stampRect = new RectF();
    /**
     * Multiplied by 4 dp in stampSize, so 10 gives 40 dp stamps.
     */
    private int penBrushSize = 10;
    /**
     * Index of the next pattern to stamp, kept in the range 0 to size - 1.
     */
    private int nextBitmap;
    private float lastX, lastY;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets the covered layer pixels to transparent, so whatever is under the view shows
        // through.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmap(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // Starts again at the first pattern so that an old index can't point past a shorter new
        // list.
        nextBitmap = 0;
    }

    public void setPenBrushSize(int size) {
        penBrushSize = size;
    }

    public void clear() {
        if (layer != null) {
            // Only the pixels are cleared; the layer's size stays the same.
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped because createBitmap rejects it, and the old layer is kept.
        if (w > 0 && h > 0) {
            Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(resized);
            if (layer != null) {
                // Old strokes are copied to the top-left of the new layer; any part beyond the new
                // size is dropped.
                layerCanvas.drawBitmap(layer, 0f, 0f, null);
            }
            layer = resized;
        }
    }

    private float stampSize() {
        // Stamp width in pixels, e.g. size 10 at density 2 gives 80 px.
        return penBrushSize * 4f * getResources().getDisplayMetrics().density;
    }

    private void stamp(float x, float y) {
        // The modulo keeps the index in range even if the shared list has shrunk since the last
        // stamp.
        Bitmap bitmap = bitmaps.get(nextBitmap % bitmaps.size());
        nextBitmap = (nextBitmap + 1) % bitmaps.size();
        float size = stampSize();
        // The stamp is size wide and size × height/width tall, centred on the point; e.g. 80 px
        // with a 50×100 bitmap gives an 80×160 rect.
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        stampRect.set(x - size / 2f, y - size * ratio / 2f, x + size / 2f, y + size * ratio / 2f);
        layerCanvas.drawBitmap(bitmap, null, stampRect, stampPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means no more events of that gesture reach this view.
        if (mode == Mode.FALSE || (mode == Mode.PAINT && bitmaps.isEmpty())) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == Mode.PAINT) {
                    stamp(x, y);
                } else {
                    // The width is read once per gesture, as the eraser bar's progress in dp; e.g.
                    // progress 20 at density 2 gives 40 px. The static bar must already be set.
                    erasePaint.setStrokeWidth(ImageEditingActivity.eraseSeekBar.getProgress() * getResources().getDisplayMetrics().density);
                    // With a round cap a single point leaves a dot, so a tap alone erases.
                    layerCanvas.drawPoint(x, y, erasePaint);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.PAINT) {
                    // one stamp per stamp size of travel
                    float step = stampSize();
                    float distance = (float) Math.hypot(x - lastX, y - lastY);
                    // Moves lastX/lastY towards the finger one step at a time and keeps any
                    // leftover for the next move; e.g. step 40 over a 100 px move stamps at 40 and
                    // 80 and leaves 20.
                    while (distance >= step) {
                        lastX += (x - lastX) * step / distance;
                        lastY += (y - lastY) * step / distance;
                        stamp(lastX, lastY);
                        distance -= step;
                    }
                } else {
                    // Each move erases the straight segment from the last point to the finger.
                    layerCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0f, 0f, null);
        }
    }
}
