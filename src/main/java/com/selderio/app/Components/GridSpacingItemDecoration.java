/*
 * Gives RecyclerView grid items equal gaps by splitting the spacing per column so that
 * neighbouring right and left insets add up to one full spacing. With includeEdge, the outer left,
 * right, top and bottom edges also get a full spacing; without it, only gaps between items do.
 */
package com.selderio.app.Components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes every item takes one span and fills columns left to right, so position %
        // spanCount is the column.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example: spanCount 3, spacing 30 gives left/right of 30/10, 20/20 and 10/30 for
            // columns 0 to 2, so the gaps between items are 10+20 = 30 and both outer edges are
            // 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every row gets bottom spacing, which also fills
            // the gaps between rows.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example: spanCount 3, spacing 30 gives left/right of 0/20, 10/10 and 20/0, so the
            // outer edges are 0 and the inner gaps are 20+10 = 30. Integer division can make gaps
            // differ by a pixel when spacing is not a multiple of spanCount.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Every row but the first gets top spacing, so there is none above the grid.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
