/*
 * Turns raw touches on a RecyclerView into tap and long-press callbacks carrying the adapter
 * position of the touched row. A GestureDetector classifies the touch stream. Taps are reported
 * from onInterceptTouchEvent when the detector confirms one. Long presses are reported from the
 * detector's own callback.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on RecyclerView rows by adapter position.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    /**
     * Can be null. Both paths check it before calling, so a null listener just makes touches pass
     * through.
     */
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickHelper(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // This detector receives every event the RecyclerView offers to onInterceptTouchEvent,
        // because that method feeds each one in.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true on the finger-up
                // of a tap. That result is the signal onInterceptTouchEvent uses to report a
                // click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up again from the press point. The press may fall on empty
                // space, in which case no row is found and no callback is made.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickHelper.this.listener != null) {
                    RecyclerItemClickHelper.this.listener.onItemLongClick(recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child and listener checks come before the detector call in the && chain. A touch
        // outside any row is therefore never fed to the detector, so it cannot start a gesture.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(recyclerView.getChildAdapterPosition(child));
        }
        // Never claims the touch, so the RecyclerView keeps scrolling and the rows still get their
        // own touch events.
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so no touch stream is ever
     * routed here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Positions come from getChildAdapterPosition and are passed on unchecked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
