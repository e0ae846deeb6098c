package com.selderio.app.Utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Small screen measurements.
 */
public class Utils {

    /**
     * The toolbar height of the context's theme (its actionBarSize), in pixels; 0 when the theme
     * sets none.
     */
    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{androidx.appcompat.R.attr.actionBarSize});
        // getDimension converts to pixels for this screen, and the cast drops the fraction.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // TypedArrays are pooled, so after recycle it must not be read again.
        styledAttributes.recycle();
        return toolbarHeight;
    }
}
