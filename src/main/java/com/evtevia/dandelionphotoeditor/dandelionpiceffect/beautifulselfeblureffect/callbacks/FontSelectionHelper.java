/*
 * Turns taps on RecyclerView rows into adapter positions for an EffectSelectListener. A
 * GestureDetector sees every touch the list gets and reports true only when a single tap ends. The
 * helper then finds the row under that point and calls the listener, without ever taking the touch
 * away from the list.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row (by adapter position) to an EffectSelectListener.
 */
public class FontSelectionHelper implements RecyclerView.OnItemTouchListener {

    private final EffectSelectListener listener;
    private final GestureDetector gestureDetector;

    public FontSelectionHelper(Context context, EffectSelectListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes onTouchEvent report true only on the up event of a
                // single tap, which is when the listener fires.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // A row being removed can report NO_POSITION (-1), and that value is passed on as it
            // is.
            listener.onEffectSelected(recyclerView.getChildAdapterPosition(child));
        }
        // Never intercepts, so the rows still get their touches and the list can still scroll.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface EffectSelectListener {
        void onEffectSelected(int position);
    }
}
