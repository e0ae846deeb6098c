package com.selderio.app.Components;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data may change before the adapter is told. The
 * "Inconsistency detected" IndexOutOfBoundsException RecyclerView throws while laying out such a
 * list is logged and skipped instead of closing the app; the next layout pass catches up.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Arguments pass straight to LinearLayoutManager; orientation is LinearLayoutManager.VERTICAL
     * or HORIZONTAL.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. Any other exception thrown during layout still
        // reaches the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "Inconsistent list layout skipped", e);
        }
    }
}
