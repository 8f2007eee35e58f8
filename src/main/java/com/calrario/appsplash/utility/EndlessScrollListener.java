package com.calrario.appsplash.utility;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Asks for the next page when a scroll view holding a list is scrolled down to its end. A page is
 * asked for once per list size, so a new request waits until the previous one added items.
 */
public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final RecyclerView.LayoutManager layoutManager;
    private int currentPage = 0;
    private int requestedAtCount = -1;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View content = v.getChildAt(v.getChildCount() - 1);
        if (content == null || scrollY <= oldScrollY) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < requestedAtCount) {
            // The list was loaded afresh.
            currentPage = 0;
            requestedAtCount = -1;
        }
        boolean atEnd = scrollY >= content.getMeasuredHeight() - v.getMeasuredHeight();
        if (atEnd && totalItemCount != requestedAtCount) {
            requestedAtCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }
}
