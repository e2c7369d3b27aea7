/*
 * Adds a fixed left gap before each RecyclerView item except the first, so gaps fall only between
 * items.
 */
package com.alvivik.highwaypatrol.ui.center;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向历史记录的间距：除第一项外，每项与前一项之间隔开 space；负值让相邻两项重叠，时间线连成一条
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and NO_POSITION (-1) for a view being removed, keep a zero offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
