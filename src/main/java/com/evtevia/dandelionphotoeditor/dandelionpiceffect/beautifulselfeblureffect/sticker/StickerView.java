/*
 * Keeps stickers in a list whose last entry draws on top and is hit first. One selected sticker
 * gets the border and corner icons. onTouchDown picks an icon or a sticker and snapshots its
 * matrix. Each move rebuilds that matrix from the snapshot by the mode chosen at down. onTouchUp
 * runs the icon's action or the tap, double-tap and move callbacks. Icon events call back into the
 * package-private delete, flip, colour-edit and zoom methods.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo layers (its children) and draws stickers over them: touch selects a sticker, drag moves it, two
 * fingers or the scale icon scale and turn it, the corner icons delete, flip and open its colour/opacity bars.
 */
public class StickerView extends FrameLayout {
    /**
     * Multiplied by the screen density in the constructor, so at density 3 icons are 42 px in
     * radius, for drawing and hit testing alike.
     */
    private static final float ICON_RADIUS_DP = 14f;
    /**
     * The mode is set at touch down and reset to NONE when the gesture ends or any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the selected sticker's matrix at gesture start. Every move rebuilds from it using the
     * total finger change, so small errors do not add up frame by frame.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * A scratch matrix reused on each move. setMatrix copies its values, so the sticker never
     * holds this object.
     */
    private final Matrix moveMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    /**
     * When locked, the border and icons are hidden and touches go to FrameLayout's own handling.
     */
    private boolean locked;
    private boolean constrained;
    private boolean showBorder;
    private boolean showIcons;
    private StickerIcon currentIcon;
    private Sticker handlingSticker;
    private StickerActionListener stickerActionListener;
    private int currentMode = NONE;
    /**
     * midX and midY are the pivot of a scale or turn. oldDistance and oldRotation are the finger
     * distance and angle (degrees) from that pivot at gesture start.
     */
    private float downX, downY, midX, midY, oldDistance, oldRotation;
    /**
     * Starting one timeout in the past means the first tap can never count as a double tap, even
     * at uptime 0.
     */
    private long lastClickTime = -ViewConfiguration.getDoubleTapTimeout();

    public interface StickerActionListener {
        void onStickerSelected(Sticker sticker);

        void onStickerFlip(Sticker sticker);

        void onStickerZoom(Sticker sticker);

        void onStickerColorEdit(Sticker sticker);

        void onStickerTouchDown(Sticker sticker);

        void onStickerTouchUp(Sticker sticker);

        void onStickerMove(Sticker sticker);

        void onStickerRotate(Sticker sticker);

        void onStickerDoubleTap(Sticker sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = ICON_RADIUS_DP * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAlpha(160);
        borderPaint.setStrokeWidth(density);
        iconPaint.setColor(Color.BLACK);
        iconPaint.setAlpha(140);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * The icons are copied into this view's own list. Each icon needs its event set before a touch
     * reaches it, because the touch handlers call the event without a check.
     */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public void setStickerActionListener(StickerActionListener stickerActionListener) {
        this.stickerActionListener = stickerActionListener;
    }

    public void addSticker(Sticker sticker) {
        // Before the first layout the view's size is zero, which would give a zero scale, so
        // placement waits in the message queue.
        if (isLaidOut()) {
            placeSticker(sticker);
        } else {
            post(() -> placeSticker(sticker));
        }
    }

    private void placeSticker(Sticker sticker) {
        // centred, at half the size that would fill the view
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.setMatrix(matrix);
        // Added last, it draws on top and becomes the selection.
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    /** The whole view (photo layers and stickers) without the selection border and icons. */
    public Bitmap createBitmap() {
        // With no selection, dispatchDraw skips the border and icons. The selection stays cleared
        // after the call.
        handlingSticker = null;
        // The bitmap takes the view's current size, so this must run after layout.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    void removeCurrentSticker() {
        stickers.remove(handlingSticker);
        handlingSticker = null;
        invalidate();
    }

    void flipCurrentSticker() {
        // Reached only through an icon, and icons can be touched only while a sticker is selected,
        // so handlingSticker is set here.
        handlingSticker.flip();
        if (stickerActionListener != null) {
            stickerActionListener.onStickerFlip(handlingSticker);
        }
        invalidate();
    }

    void editCurrentSticker() {
        if (stickerActionListener != null) {
            stickerActionListener.onStickerColorEdit(handlingSticker);
        }
    }

    void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Compares the finger with the sticker centre captured at down. Example: if the icon
        // starts 80 px from the centre and is dragged to 120 px, the scale is 1.5, and the angle
        // change turns the sticker by the same amount.
        float distance = (float) Math.hypot(event.getX() - midX, event.getY() - midY);
        float rotation = (float) Math.toDegrees(Math.atan2(event.getY() - midY, event.getX() - midX));
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(distance / oldDistance, distance / oldDistance, midX, midY);
        moveMatrix.postRotate(rotation - oldRotation, midX, midY);
        handlingSticker.setMatrix(moveMatrix);
    }

    void zoomFinished() {
        if (stickerActionListener != null) {
            stickerActionListener.onStickerZoom(handlingSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children (photo layers) are drawn first, so every sticker sits above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] corners = handlingSticker.getMappedCorners();
        if (showBorder) {
            // The corners are in left-top, right-top, left-bottom, right-bottom order, so these
            // four lines are the top, left, right and bottom edges.
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
            canvas.drawLine(corners[0], corners[1], corners[4], corners[5], borderPaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
            canvas.drawLine(corners[4], corners[5], corners[6], corners[7], borderPaint);
        }
        if (showIcons) {
            for (StickerIcon icon : icons) {
                // Icons are re-placed every frame because the corners move with each matrix
                // change.
                icon.placeOn(corners);
                icon.draw(canvas, iconRadius, iconPaint);
            }
        }
    }

    private StickerIcon findCurrentIconTouched(float x, float y) {
        // Hidden icons cannot be hit. The icons are tested in list order, so the first one touched
        // wins where two overlap.
        if (handlingSticker == null || !showIcons) {
            return null;
        }
        float[] corners = handlingSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            icon.placeOn(corners);
            if (icon.isTouched(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findHandlingSticker(float x, float y) {
        // The scan runs from the end, so the sticker drawn on top wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The gesture is taken from the children only when the down lands on an icon or a sticker.
        // Touches elsewhere still reach the photo layers.
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findCurrentIconTouched(event.getX(), event.getY()) != null
                    || findHandlingSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down that hit nothing means the view gets no further events
                // for that gesture.
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Two-finger mode starts only from a drag, and only if the second finger lands on
                // the same sticker. The midpoint of the two fingers at that moment stays fixed as
                // the pivot.
                if (handlingSticker != null && currentMode == DRAG && handlingSticker.contains(event.getX(1), event.getY(1))) {
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    oldDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    oldRotation = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == ZOOM_WITH_TWO_FINGER && stickerActionListener != null) {
                    stickerActionListener.onStickerRotate(handlingSticker);
                }
                // Once any finger lifts, the mode becomes NONE. The remaining finger then does
                // nothing until the next down.
                currentMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        currentMode = DRAG;
        downX = event.getX();
        downY = event.getY();
        // Icons are tested before stickers, so an icon lying over another sticker takes the touch.
        currentIcon = findCurrentIconTouched(downX, downY);
        if (currentIcon != null) {
            currentMode = ICON;
            // handlingSticker is non-null here, because findCurrentIconTouched returns an icon
            // only while a sticker is selected.
            float[] center = handlingSticker.getMappedCenter();
            midX = center[0];
            midY = center[1];
            oldDistance = (float) Math.hypot(downX - midX, downY - midY);
            oldRotation = (float) Math.toDegrees(Math.atan2(downY - midY, downX - midX));
            downMatrix.set(handlingSticker.getMatrix());
        } else {
            handlingSticker = findHandlingSticker(downX, downY);
            if (handlingSticker != null) {
                downMatrix.set(handlingSticker.getMatrix());
                // Moving the touched sticker to the end of the list brings it to the top for
                // drawing and for later hit tests.
                stickers.remove(handlingSticker);
                stickers.add(handlingSticker);
                if (stickerActionListener != null) {
                    stickerActionListener.onStickerTouchDown(handlingSticker);
                }
            }
        }
        invalidate();
        return currentIcon != null || handlingSticker != null;
    }

    private void handleCurrentMode(MotionEvent event) {
        if (currentMode == DRAG && handlingSticker != null) {
            moveMatrix.set(downMatrix);
            // The full offset since down is applied to the down-time matrix, not the step since
            // the last move.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            handlingSticker.setMatrix(moveMatrix);
            if (constrained) {
                // The constraint runs on the new position each move, so a sticker pushed out is
                // held at the edge.
                constrainSticker(handlingSticker);
            }
        } else if (currentMode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() > 1) {
            float distance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            float rotation = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(distance / oldDistance, distance / oldDistance, midX, midY);
            moveMatrix.postRotate(rotation - oldRotation, midX, midY);
            handlingSticker.setMatrix(moveMatrix);
        } else if (currentMode == ICON) {
            currentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    /** Keeps the sticker's centre on the view. */
    private void constrainSticker(Sticker sticker) {
        float[] center = sticker.getMappedCenter();
        // Example on a view 100 wide: a centre at -30 gives max(30, min(130, 0)) = 30, back to 0.
        // A centre at 120 gives max(-120, -20) = -20, back to 100. A centre at 50 gives 0.
        float moveX = Math.max(-center[0], Math.min(getWidth() - center[0], 0f));
        float moveY = Math.max(-center[1], Math.min(getHeight() - center[1], 0f));
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    private void onTouchUp(MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        if (currentMode == ICON) {
            currentIcon.getIconEvent().onActionUp(this, event);
        } else if (currentMode == DRAG && handlingSticker != null && stickerActionListener != null) {
            // Movement under touchSlop on both axes counts as a tap rather than a move.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                stickerActionListener.onStickerSelected(handlingSticker);
                // lastClickTime is shared by all stickers. A second tap within the timeout counts
                // as a double tap on whichever sticker it lands on.
                if (now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    stickerActionListener.onStickerDoubleTap(handlingSticker);
                }
                lastClickTime = now;
            } else {
                stickerActionListener.onStickerMove(handlingSticker);
            }
        }
        // After a delete icon the selection is null, so this callback is skipped.
        if (handlingSticker != null && stickerActionListener != null) {
            stickerActionListener.onStickerTouchUp(handlingSticker);
        }
        currentMode = NONE;
        currentIcon = null;
        invalidate();
    }
}
