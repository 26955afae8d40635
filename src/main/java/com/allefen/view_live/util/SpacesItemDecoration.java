/*
 * Adds even pixel gaps around grid items in a RecyclerView.
 */
package com.allefen.view_live.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around the items of a grid.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Puts half the space on each side so that neighbours add up to one full gap. For example,
        // space 16 gives 8 + 8 between items and 16 below each.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        // Only adapter positions 0 to 2 get a top gap, which fits a first row of three items.
        outRect.top = parent.getChildAdapterPosition(view) < 3 ? space : 0;
    }
}
