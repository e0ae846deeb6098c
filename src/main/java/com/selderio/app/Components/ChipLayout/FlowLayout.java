/*
 * onMeasure and onLayout walk the children in the same order with the same wrapping rule, so the
 * rows that are measured are the rows that are laid out; GONE children are skipped in both. The
 * layout measures to the widest row across and, down, to the row heights plus spacing between
 * rows, resolved against the parent's spec. Each setter stores its spacing and requests a new
 * layout.
 */
package com.selderio.app.Components.ChipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child would
 * not fit. Children in a row are at least minHorizontalSpacing apart and rows verticalSpacing
 * apart.
 */
public class FlowLayout extends ViewGroup {

    public enum Gravity {
        LEFT
    }

    protected int minHorizontalSpacing = 0;
    protected int verticalSpacing = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinimumHorizontalSpacing(int minHorizontalSpacing) {
        this.minHorizontalSpacing = minHorizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width no row ever wraps, so every child goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstRow = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be as wide as the inner width but no wider, so one oversized chip is
            // capped at the row width; its height is left unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                            maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // rowWidth > 0 keeps the first child of a row there even if it alone is too wide.
            // Example: maxWidth 300, spacing 8, row 200 and child 100 give 308 > 300, so the child
            // starts a new row.
            if (rowWidth > 0 && rowWidth + minHorizontalSpacing + childWidth > maxWidth) {
                // Close the row and start the next one with this child.
                usedWidth = Math.max(usedWidth, rowWidth);
                // Spacing is added above every row except the first.
                totalHeight += rowHeight + (firstRow ? 0 : verticalSpacing);
                firstRow = false;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? minHorizontalSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Closes the last row; with no visible children, width and height stay 0 and only the
        // padding remains.
        if (rowWidth > 0) {
            usedWidth = Math.max(usedWidth, rowWidth);
            totalHeight += rowHeight + (firstRow ? 0 : verticalSpacing);
        }

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inner right edge in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the previous child's trailing spacing, so this is the same sum as
            // the measuring test and wraps at the same children.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + minHorizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
