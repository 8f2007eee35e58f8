/*
 * Shows a grouping's categories as selectable labels in a RecyclerView. The adapter creates the
 * holders from the shared row layout, and the base class passes each Feature and its position to
 * bind. bind compares that position with selectedPosition to choose the highlighted or plain
 * style. Each holder keeps its current Feature so a click reports the category it shows at that
 * moment.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * The horizontal strip of a grouping's categories. The category at selectedPosition (the screen
 * being shown) is highlighted; a tap on any category goes to the listener.
 */
public class GroupingCategoriesAdapter extends AbstractListAdapter<Feature, GroupingCategoriesAdapter.ViewHolder> {

    /**
     * Set only in the constructor. The highlight stays on this position even if items are later
     * added or removed through the base class.
     */
    private int selectedPosition;

    public GroupingCategoriesAdapter(Context context, int resourceID, List<Feature> items,
                                     OnItemClickListener<Feature> onItemClickListener, int selectedPosition) {
        super(context, resourceID, items, onItemClickListener);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Every holder uses the same row layout, because viewType is ignored.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(view, context);
    }

    /**
     * Relies on the adapter's context and onItemClickListener, which are shared by every holder.
     */
    class ViewHolder extends AbstractViewHolder<Feature> {

        TextView titleTextView;
        View indicatorView;

        /**
         * Replaced on each bind. It is null until the first bind.
         */
        Feature item;

        ViewHolder(View itemView, Context context) {
            super(itemView, context);

            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            indicatorView = itemView.findViewById(R.id.indicatorView);

            // Reads the item at click time, so a recycled holder reports the category it shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(item);
                }
            });
        }

        @Override
        public void bind(Feature item, int position) {
            this.item = item;

            titleTextView.setText(item.getTitle());

            // Both branches set the title colour and the indicator visibility, so a recycled
            // holder that was highlighted loses the highlight. With selectedPosition 2, rows 0 and
            // 1 are plain and row 2 is highlighted.
            if (position == selectedPosition) {
                titleTextView.setTextColor(Colors.titlesColor);
                indicatorView.setBackgroundColor(Colors.highlightsColor);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setTextColor(Colors.mainTextsColor);
                // INVISIBLE, not GONE, keeps the indicator's space, so selected and unselected
                // rows have the same height.
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
