/* Stand-in for the RecyclerView spacing decoration com.recycler.item.decoration.SpacingItemDecoration (not served by the registry). */
package com.recycler.item.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public void setSpacing(int spacingDp) {
        spacing = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int px = Math.round(spacing * parent.getResources().getDisplayMetrics().density);
        outRect.set(px, px, px, px);
    }
}
