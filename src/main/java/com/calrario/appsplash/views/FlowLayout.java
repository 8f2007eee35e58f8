/*
 * Arranges the visible children in rows from left to right, starting a new row when the next child
 * would pass the right edge of the content area, and leaves a density-scaled gap between children
 * and between rows. onMeasure and onLayout run the same wrapping walk: the first sizes the layout
 * from the children's measured sizes, and the second places each child at those sizes. The rows
 * only break at the same points when the width given at layout matches the width used in
 * measuring.
 */
package com.calrario.appsplash.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when one no longer fits, with a
 * small gap between them (used for tag chips).
 */
public class FlowLayout extends ViewGroup {

    /**
     * The gap in dp, used both between children in a row and between rows; at density 2.0 it
     * becomes 8 px.
     */
    private static final int SPACING_DP = 4;

    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once to pixels and rounded, e.g. density 1.5 gives 6 px and density 2.625
        // gives 10.5, which rounds to 11 px.
        spacing = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row; otherwise
        // the row width is the offered size minus the horizontal padding.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The x > 0 test keeps the first child of a row on that row even when it is wider than
            // the row, so no empty row is made. For example, with a row width of 100 and a gap of
            // 8, a 60-wide child leaves x at 68, and a 50-wide child then wraps because 68 + 50 =
            // 118 > 100.
            if (x > 0 && x + childWidth > maxRowWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += childWidth;
            // Read before the gap is added, so the trailing gap after the last child of a row
            // never widens the layout.
            widest = Math.max(widest, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }

        int width = widest + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so that row's height is added; with no visible children
        // both sizes are just the padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given; a child is placed at its measured size and aligned to the
        // top of its row.
        int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > 0 && x + childWidth > maxRowWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + childWidth, top + childHeight);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
