package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Base of the RecyclerView adapters: holds the items, the row layout and the click listener, and
 * hands each item to its holder's bind. Subclasses create the holders.
 */
public abstract class AbstractListAdapter<T, VH extends AbstractViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected int resourceID;
    protected OnItemClickListener<T> onItemClickListener;
    private List<T> items;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public AbstractListAdapter(Context context, int resourceID, List<T> items, OnItemClickListener<T> onItemClickListener) {
        this.context = context;
        this.resourceID = resourceID;
        this.items = items;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addEntity(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the first item equal to the given one; an item that is not listed changes nothing.
     */
    public void deleteEntity(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The adapter's own list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
