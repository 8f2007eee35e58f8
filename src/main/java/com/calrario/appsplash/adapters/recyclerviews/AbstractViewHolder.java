package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that AbstractListAdapter fills through bind on every (re)use.
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public AbstractViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public abstract void bind(T item, int position);
}
