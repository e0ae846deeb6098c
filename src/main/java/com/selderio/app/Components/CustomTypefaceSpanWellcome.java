package com.selderio.app.Components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in a given Typeface (such as one loaded from the assets), keeping
 * the bold or italic style the text already asks for on top of it.
 */
public class CustomTypefaceSpanWellcome extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpanWellcome(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Applied both when measuring and when drawing, so widths match what is drawn.
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        // No typeface means normal style.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Whatever the new typeface cannot supply itself is faked on the paint.
        int fake = oldStyle & ~tf.getStyle();
        // For example bold text (style 1) with a regular typeface (0) gives fake 1, so bold is
        // faked; a bold typeface gives 0.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
