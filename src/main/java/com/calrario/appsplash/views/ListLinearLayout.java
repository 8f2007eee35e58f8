/*
 * Builds a vertical list inside a LinearLayout by asking an ArrayAdapter for one view per position
 * and adding each as a child, optionally followed by a coloured divider view. setAdapter and
 * notifyDataSetChanged both rebuild all children from scratch. The click listener and divider
 * settings are read only during that rebuild, so changes to them show only after the next
 * setAdapter or notifyDataSetChanged.
 */
package com.calrario.appsplash.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.calrario.appsplash.utility.Utils;

public class ListLinearLayout extends LinearLayout {

    /**
     * Must be set through setAdapter before notifyDataSetChanged is called, since refreshLayout
     * reads it without a null check.
     */
    private ArrayAdapter adapter;
    private OnItemClickListener onItemClickListener;

    private boolean showDivider = true;
    private int dividerHeight;
    /**
     * Stays 0 until setDividerColor is called, and a colour int of 0 is fully transparent.
     */
    private int dividerColor;

    public ListLinearLayout(Context context) {
        super(context);
        init();
    }

    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Divider height defaults to 1 dp converted to pixels for this screen.
        dividerHeight = Utils.dpToPx(getResources(), 1);
    }

    public ArrayAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
        refreshLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void notifyDataSetChanged() {
        refreshLayout();
    }

    private void refreshLayout() {
        removeAllViews();

        // Passes null as convertView, so every rebuild inflates fresh item views; with 3 items and
        // dividers shown, the layout ends up with 6 children, including a divider after the last
        // item.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, this);

            if (onItemClickListener != null) {
                // Copies the loop index into a final local so each click reports its own position;
                // the position is fixed when the view is built.
                final int finalPosition = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(finalPosition);
                    }
                });
            }

            addView(v);

            if (showDivider) {
                View divider = new View(getContext());
                divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
                divider.setBackground(new ColorDrawable(dividerColor));
                addView(divider);
            }
        }
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    /**
     * Like the other divider setters, this does not rebuild the list, so call notifyDataSetChanged
     * afterwards.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
