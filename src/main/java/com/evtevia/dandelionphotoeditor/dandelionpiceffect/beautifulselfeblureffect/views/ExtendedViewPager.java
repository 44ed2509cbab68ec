/*
 * Before ViewPager treats a horizontal drag as a page change, it asks any PhotoImageView under the
 * finger whether it can still pan that way.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that lets a zoomed PhotoImageView pan before it turns the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof PhotoImageView) {
            // A positive dx is a finger moving right, which reveals the photo's left part, so the
            // direction is -dx; e.g. dx = 10 asks whether the left edge is still off-screen.
            return v.canScrollHorizontally(-dx);
        }
        // Any other view keeps ViewPager's default check.
        return super.canScroll(v, checkV, dx, x, y);
    }
}
