/*
 * Insets each grid item by half the space on every side, so neighbours end one space apart.
 */
package com.alvivik.highwaypatrol.ui.home.space;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 菜单网格的间距：每格四周各留半个间距，相邻两格之间正好一个间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Odd spaces round down: 5 gives 2 per side and 4 between items.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
