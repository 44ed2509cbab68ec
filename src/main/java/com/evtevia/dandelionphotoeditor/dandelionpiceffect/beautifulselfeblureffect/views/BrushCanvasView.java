/*
 * Edits a mutable copy of the given photo while keeping an unchanged copy to restore from. Each
 * touch is moved by the offset and mapped through the inverse image matrix into bitmap pixels. It
 * is then applied by mode: brush strokes clear or restore, a flood fill clears similar colours, or
 * a lasso path is cut on lift. A snapshot is taken at each touch down for undo, and onDraw
 * overlays a ghost of the original, the lasso and the cursor.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Cut-out canvas: erase, colour-threshold "target area" removal, lasso cut (inside or outside) and restore from the
 * original, with the touch point drawn at an offset above the finger; undo and redo.
 * Modes: 0 zoom (no drawing), 1 erase, 2 target area, 3 lasso, 4 restore.
 */
public class BrushCanvasView extends ImageView {
    /**
     * Once the stack passes this many snapshots, the oldest is dropped.
     */
    private static final int MAX_UNDO = 10;

    /**
     * The unchanged copy is the source for the restore brush and the faint ghost layer.
     */
    private Bitmap original;
    private Bitmap working;
    private Canvas workingCanvas;
    /**
     * Read once at touch down in target-area mode and reused by every move of that gesture, so
     * each fill sees earlier fills. It is released at lift.
     */
    private int[] pixels;
    private final ArrayList<Bitmap> undoStack = new ArrayList<>();
    private final ArrayList<Bitmap> redoStack = new ArrayList<>();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ghostPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path lassoPath = new Path();
    private final Matrix inverse = new Matrix();
    private boolean touchEnabled;
    private int mode;
    private boolean circleBrush = true;
    private boolean cutInside;
    /**
     * Added to the finger's y, so a positive value lands the edit that many pixels lower on
     * screen. The cursor line joins the two points.
     */
    private int offset;
    /**
     * In screen pixels. stroke converts it into bitmap pixels.
     */
    private int radius = 20;
    /**
     * The most each of red, green and blue may differ from the touched colour.
     */
    private int threshold = 30;
    private boolean touching;
    private float lastX, lastY, touchX, touchY;

    public BrushCanvasView(Context context) {
        this(context, null);
    }

    public BrushCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setColor(Color.RED);
        lassoPaint.setStrokeWidth(3f);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(3f);
        ghostPaint.setAlpha(90);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The original is immutable. The working copy is mutable so workingCanvas can draw into
        // it.
        original = bm.copy(Bitmap.Config.ARGB_8888, false);
        working = bm.copy(Bitmap.Config.ARGB_8888, true);
        // a photo decoded from a JPEG is marked opaque: erased pixels must show as transparent
        working.setHasAlpha(true);
        workingCanvas = new Canvas(working);
        // Old snapshots belong to the previous image, so both stacks are emptied.
        undoStack.clear();
        redoStack.clear();
        super.setImageBitmap(working);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
        lassoPath.reset();
    }

    public boolean isCircleBrush() {
        return circleBrush;
    }

    public void setCircleBrush(boolean circleBrush) {
        this.circleBrush = circleBrush;
    }

    public void setCutInside(boolean cutInside) {
        this.cutInside = cutInside;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The current state is pushed to redo before restoring, so redo can bring it back.
            redoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
            restore(undoStack.remove(undoStack.size() - 1));
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
            restore(redoStack.remove(redoStack.size() - 1));
        }
    }

    public Bitmap getFinalBitmap() {
        return working.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void restore(Bitmap state) {
        // Drawing with a null paint blends over existing pixels. Clearing first makes transparent
        // areas in the snapshot come back as transparent.
        working.eraseColor(Color.TRANSPARENT);
        workingCanvas.drawBitmap(state, 0f, 0f, null);
        invalidate();
    }

    private void saveState() {
        // Called at each touch down, so one gesture is one undo step. Any new edit empties the
        // redo stack.
        undoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
        if (undoStack.size() > MAX_UNDO) {
            undoStack.remove(0);
        }
        redoStack.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other handlers, as zoom mode needs.
        if (!touchEnabled || mode == 0) {
            return false;
        }
        // view point (drawn offset from the finger) -> bitmap point
        getImageMatrix().invert(inverse);
        // The image matrix maps into the area inside the padding, so padding is removed before
        // inverting. Example: a bitmap shown at half size maps view point (100, 100) to bitmap
        // (200, 200).
        float[] point = {event.getX() - getPaddingLeft(), event.getY() + offset - getPaddingTop()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        touchX = event.getX();
        touchY = event.getY() + offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                saveState();
                if (mode == 3) {
                    lassoPath.reset();
                    lassoPath.moveTo(x, y);
                } else if (mode == 2) {
                    pixels = new int[working.getWidth() * working.getHeight()];
                    working.getPixels(pixels, 0, working.getWidth(), 0, 0, working.getWidth(), working.getHeight());
                    removeSimilarColour((int) x, (int) y);
                } else {
                    // A stroke from the point to itself paints a single dot at touch down.
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3) {
                    lassoPath.lineTo(x, y);
                } else if (mode == 2) {
                    removeSimilarColour((int) x, (int) y);
                } else {
                    // lastX and lastY hold the previous bitmap point, so each move joins onto the
                    // last one.
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (mode == 3) {
                    lassoPath.close();
                    cutLasso();
                    lassoPath.reset();
                }
                pixels = null;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        // mapRadius(1) gives screen pixels per bitmap pixel. Example: at half size the scale is
        // 0.5, so radius 20 becomes an 80 px bitmap stroke, which shows as 40 px, the cursor's
        // diameter.
        float scale = getImageMatrix().mapRadius(1f);
        brushPaint.setStrokeWidth(2f * radius / scale);
        brushPaint.setStrokeCap(circleBrush ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        if (mode == 4) {
            // SRC with a shader of the original copies the original's pixels along the path. CLEAR
            // makes them transparent.
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            brushPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            brushPaint.setShader(null);
        }
        Path path = new Path();
        path.moveTo(fromX, fromY);
        // The tiny x nudge gives the path a non-zero length, so a tap without movement still
        // paints its cap.
        path.lineTo(toX + 0.01f, toY);
        workingCanvas.drawPath(path, brushPaint);
    }

    private void removeSimilarColour(int x, int y) {
        int width = working.getWidth(), height = working.getHeight();
        // Points off the bitmap or on an already cleared pixel do nothing.
        if (x < 0 || y < 0 || x >= width || y >= height || Color.alpha(pixels[y * width + x]) == 0) {
            return;
        }
        int start = y * width + x;
        int target = pixels[start];
        // flood over the connected pixels whose colour is within the threshold of the touched one
        int[] stack = new int[width * height];
        int top = 0;
        pixels[start] = Color.TRANSPARENT;
        stack[top++] = start;
        while (top > 0) {
            int index = stack[--top];
            int px = index % width, py = index / width;
            // -1 marks a neighbour off the edge, so the left neighbour of column 0 is not taken
            // from the end of the row above. Only the four straight neighbours are used.
            int[] next = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1,
                    py > 0 ? index - width : -1, py < height - 1 ? index + width : -1};
            for (int n : next) {
                // Pixels are compared with the touched colour, not with their neighbour, so a slow
                // gradient cannot carry the fill. Example: with threshold 30 and a target of
                // (200,100,50), (225,80,60) is cleared but (235,100,50) is kept.
                if (n >= 0 && Color.alpha(pixels[n]) != 0 && isSimilar(pixels[n], target)) {
                    pixels[n] = Color.TRANSPARENT;
                    stack[top++] = n;
                }
            }
        }
        working.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isSimilar(int colour, int target) {
        return Math.abs(Color.red(colour) - Color.red(target)) <= threshold
                && Math.abs(Color.green(colour) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(colour) - Color.blue(target)) <= threshold;
    }

    private void cutLasso() {
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // WINDING clears inside the lasso, while INVERSE_WINDING clears everything outside it.
        lassoPath.setFillType(cutInside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        workingCanvas.drawPath(lassoPath, clear);
        lassoPath.setFillType(Path.FillType.WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ghost is drawn before super, so it sits under the working bitmap and shows only
        // where pixels were cleared.
        if (mode == 4) {
            // the original shows faintly under the cut-out so the restore brush has something to follow
            canvas.save();
            // Padding plus the image matrix places the ghost exactly over the ImageView's own
            // bitmap.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            canvas.drawBitmap(original, 0f, 0f, ghostPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
        if (mode == 0) {
            return;
        }
        // The lasso path is stored in bitmap coordinates, so it needs the same transform to line
        // up.
        if (mode == 3 && !lassoPath.isEmpty()) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            canvas.drawPath(lassoPath, lassoPaint);
            canvas.restore();
        }
        if (touching) {
            if (mode == 2 || mode == 3) {
                // A small fixed ring marks the point for the fill and lasso modes. The brush modes
                // show an outline whose screen size matches the stroke.
                canvas.drawCircle(touchX, touchY, 8f, cursorPaint);
            } else if (circleBrush) {
                canvas.drawCircle(touchX, touchY, radius, cursorPaint);
            } else {
                canvas.drawRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, cursorPaint);
            }
            // This line runs back up from the edit point to the finger.
            canvas.drawLine(touchX, touchY, touchX, touchY - offset, cursorPaint);
        }
    }
}
