package com.calrario.appsplash.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that can tell how far its content is scrolled, in pixels, so that a header and footer
 * can slide away and come back. computeScrollY measures every row once the adapter is set.
 */
public class QuickReturnListView extends ListView {

    private int[] itemOffsetY = new int[0];
    private boolean scrollIsComputed = false;

    public QuickReturnListView(Context context) {
        super(context);
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures each row to know where it starts within the whole list.
     */
    public void computeScrollY() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            scrollIsComputed = false;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int count = adapter.getCount();
        itemOffsetY = new int[count];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, this);
            view.measure(widthSpec, heightSpec);
            itemOffsetY[i] = offset;
            offset += view.getMeasuredHeight() + getDividerHeight();
        }
        scrollIsComputed = true;
    }

    public boolean scrollYIsComputed() {
        return scrollIsComputed;
    }

    /**
     * Pixels the content is scrolled past the top of the list.
     */
    public int getComputedScrollY() {
        int position = getFirstVisiblePosition();
        View first = getChildAt(0);
        if (first == null || position >= itemOffsetY.length) {
            return 0;
        }
        return itemOffsetY[position] - first.getTop() + getPaddingTop();
    }
}
