package com.selderio.app.Chat;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the chat messages. Messages are inserted, replaced, removed and
 * re-sorted from several live listeners; with predictive item animations off, RecyclerView does
 * not try to match old and new positions across such changes, which is where it otherwise fails
 * with "Inconsistency detected".
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        // Vertical and not reversed: list index 0 is at the top, so message order is the list's
        // order.
        super(context, VERTICAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Off, so bulk changes are shown without matching old and new positions.
        return false;
    }
}
