/*
 * Turns one- and two-finger drags into changes of the touched view's translation, scale and
 * rotation. On each event the first two active pointers are mapped into parent space and compared
 * with those of the previous event. A move applies only when the pointer count matches, so a
 * finger landing or lifting only records the new points and the view does not jump. One finger can
 * only move the view; two move it by their midpoint, scale it by their distance and rotate it by
 * their angle, each behind its own flag. With a bounds view, the view's centre is pushed back
 * inside it after every step.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch to zoom (and rotate when enabled) and drag the touched view; with a bounds view its centre stays inside that view.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    /**
     * Limits on the view's scaleX; e.g. at scale 8, a pinch that doubles the finger distance is
     * clamped to 10, which gives a factor of 1.25.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    private final boolean rotateEnabled;
    private final boolean translateEnabled;
    private final boolean scaleEnabled;
    private final View boundsView;
    /**
     * Previous points in parent space as x0, y0, x1, y1; only the first 2 * prevCount entries hold
     * data.
     */
    private final float[] prevPoints = new float[4];
    /**
     * Set to 0 on up or cancel, so nothing from one gesture is compared with the next.
     */
    private int prevCount;

    public interface ZoomListener {
    }

    public ZoomTouchListener(boolean rotateEnabled, boolean translateEnabled, boolean scaleEnabled, ZoomListener listener) {
        // This form keeps no listener and has no bounds view.
        this(rotateEnabled, translateEnabled, scaleEnabled, (View) null);
    }

    public ZoomTouchListener(boolean rotateEnabled, boolean translateEnabled, boolean scaleEnabled, View boundsView) {
        this.rotateEnabled = rotateEnabled;
        this.translateEnabled = translateEnabled;
        this.scaleEnabled = scaleEnabled;
        this.boundsView = boundsView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            prevCount = 0;
            return true;
        }
        // On POINTER_UP the lifting finger is still in the event, so it is left out; the points
        // recorded then match the next move's pointers.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] points = new float[4];
        int count = 0;
        // Only two pointers count; a third finger is ignored.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                points[count * 2] = event.getX(i);
                points[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        // local touch points -> the parent's space, which does not move with the view
        view.getMatrix().mapPoints(points, 0, points, 0, count);
        // DOWN, POINTER_DOWN and POINTER_UP only record points; a move is applied only when it has
        // as many points as the last event.
        if (action == MotionEvent.ACTION_MOVE && count == prevCount) {
            transform(view, points, count);
        }
        // All four slots are copied even with one finger; the second pair is then old data and is
        // not read.
        System.arraycopy(points, 0, prevPoints, 0, 4);
        prevCount = count;
        return true;
    }

    private void transform(View view, float[] points, int count) {
        // One-finger defaults: follow that finger, with no scale and no rotation.
        float prevX = prevPoints[0], prevY = prevPoints[1], curX = points[0], curY = points[1];
        float factor = 1f, angle = 0f;
        if (count == 2) {
            prevX = (prevPoints[0] + prevPoints[2]) / 2f;
            prevY = (prevPoints[1] + prevPoints[3]) / 2f;
            curX = (points[0] + points[2]) / 2f;
            curY = (points[1] + points[3]) / 2f;
            float prevDx = prevPoints[2] - prevPoints[0], prevDy = prevPoints[3] - prevPoints[1];
            float dx = points[2] - points[0], dy = points[3] - points[1];
            float prevLength = (float) Math.hypot(prevDx, prevDy);
            // A previous distance of 0 (both fingers on one spot) would divide by zero, so the
            // scale is left unchanged.
            if (scaleEnabled && prevLength > 0f) {
                // The factor is relative to the current scale; e.g. scaleX 2 with fingers going
                // from 100 to 150 px apart gives scale 3 and factor 1.5. Only scaleX is clamped,
                // and scaleY is multiplied by the same factor.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * (float) Math.hypot(dx, dy) / prevLength));
                factor = scale / view.getScaleX();
            }
            if (rotateEnabled) {
                // The change in angle of the line between the fingers, in degrees; e.g. turning
                // that line from 0° to 90° rotates the view by +90.
                angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(prevDy, prevDx));
            }
        }
        // The midpoint is held, so scaling and rotating happen around the old centre of the
        // fingers.
        if (!translateEnabled) {
            curX = prevX;
            curY = prevY;
        }
        // move the pivot point as the fingers move it: around the old centre of the fingers, then along with them
        float pivotX = view.getPivotX(), pivotY = view.getPivotY();
        // The pivot's offset from the old finger centre, in parent space. It is rotated by angle,
        // scaled by factor and placed at the new centre. E.g. pivot 50 px right of the centre,
        // factor 2, no rotation, fingers moved 10 px right: the pivot ends 110 px right of the old
        // centre.
        float offsetX = view.getTranslationX() + pivotX - prevX;
        float offsetY = view.getTranslationY() + pivotY - prevY;
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        view.setScaleX(view.getScaleX() * factor);
        view.setScaleY(view.getScaleY() * factor);
        view.setRotation(view.getRotation() + angle);
        view.setTranslationX(curX + (offsetX * cos - offsetY * sin) * factor - pivotX);
        view.setTranslationY(curY + (offsetX * sin + offsetY * cos) * factor - pivotY);
        // The centre is mapped with the new matrix and shifted by left/top. If it lies past an
        // edge of the bounds view (its left/top/right/bottom, read in the same parent's space),
        // the view moves to that edge; e.g. centre x 20 with bounds left 50 adds 30.
        if (boundsView != null) {
            float[] center = {view.getWidth() / 2f, view.getHeight() / 2f};
            view.getMatrix().mapPoints(center);
            float centerX = center[0] + view.getLeft(), centerY = center[1] + view.getTop();
            view.setTranslationX(view.getTranslationX() + Math.max(boundsView.getLeft() - centerX,
                    Math.min(boundsView.getRight() - centerX, 0f)));
            view.setTranslationY(view.getTranslationY() + Math.max(boundsView.getTop() - centerY,
                    Math.min(boundsView.getBottom() - centerY, 0f)));
        }
        view.invalidate();
    }
}
