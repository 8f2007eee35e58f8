/*
 * Shows comments in a RecyclerView: the constructor hands the context, layout id, items and click
 * listener to the base class, onCreateViewHolder inflates that layout with the inherited context
 * and resourceID, and each ViewHolder looks up its three text views once, colours them from Colors
 * and, on bind, keeps the comment so that a tap on the row can pass it to the listener.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * Comments on an item: author, date and text. A tap goes to the listener when one is given.
 */
public class SimpleCommentsAdapter extends AbstractListAdapter<Comment, SimpleCommentsAdapter.ViewHolder> {

    public SimpleCommentsAdapter(Context context, int resourceID, List<Comment> items, OnItemClickListener<Comment> onItemClickListener) {
        super(context, resourceID, items, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout's own layout params, while the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(view, context);
    }

    class ViewHolder extends AbstractViewHolder<Comment> {

        TextView nameTextView;
        TextView dateTextView;
        TextView commentTextView;

        /**
         * The comment last bound to this holder, read when a click arrives, so a recycled row
         * reports the comment it now shows; it is null until the first bind.
         */
        Comment item;

        ViewHolder(View itemView, Context context) {
            super(itemView, context);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
            commentTextView = (TextView) itemView.findViewById(R.id.commentTextView);

            // The listener is set once per holder, not in bind, so rebinding a row creates no new
            // listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(item);
                }
            });

            // Colours do not depend on the comment, so they are set here once; the layout must
            // contain all four ids, including separator.
            nameTextView.setTextColor(Colors.titlesColor);
            dateTextView.setTextColor(Colors.subtitlesColor);
            commentTextView.setTextColor(Colors.mainTextsColor);
            itemView.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }

        @Override
        public void bind(Comment item, int position) {
            this.item = item;

            nameTextView.setText(item.getUserName());
            dateTextView.setText(item.getDate());
            commentTextView.setText(item.getText());
        }
    }
}
