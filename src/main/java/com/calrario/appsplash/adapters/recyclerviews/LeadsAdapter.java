/*
 * Shows leads in a RecyclerView. The adapter inflates each row from the shared layout. The holder
 * sets colours and the click listener once, then bind fills in the scanned code, the comments and
 * the photo for whichever lead the row currently shows. Each holder keeps its current Lead, so a
 * tap reports the lead on screen and not the one the holder was created for.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Collected leads: photo, the scanned values and the notes. A tap goes to the listener.
 */
public class LeadsAdapter extends AbstractListAdapter<Lead, LeadsAdapter.ViewHolder> {

    /**
     * Adds no state of its own. Items, layout and listener are all kept by AbstractListAdapter.
     */
    public LeadsAdapter(Context context, int resourceID, List<Lead> items, OnItemClickListener<Lead> onItemClickListener) {
        super(context, resourceID, items, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(view, context);
    }

    class ViewHolder extends AbstractViewHolder<Lead> {

        ImageView imageView;
        TextView titleTextView;
        TextView commentsTextView;

        Lead item;

        /**
         * The views are looked up once per inflated row. The separator is only coloured, so it is
         * not stored.
         */
        ViewHolder(View itemView, Context context) {
            super(itemView, context);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);

            // Reads the holder's item when the tap happens. A null listener ignores the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(item);
                }
            });

            titleTextView.setTextColor(Colors.titlesColor);
            commentsTextView.setTextColor(Colors.mainTextsColor);
            itemView.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }

        @Override
        public void bind(Lead item, int position) {
            // Kept so that the click listener reports this lead.
            this.item = item;

            // The scanned values, split on the lead's own separator: "Ann|Lee|555" reads
            // "Ann, Lee, 555".
            String code = item.getCode() == null ? "" : item.getCode();
            // A null or empty separator leaves the code as one string. Pattern.quote makes the
            // separator literal, since an unquoted "|" as a regex would split between every
            // character. Trailing empty parts are dropped by split, so "Ann|Lee|" becomes "Ann,
            // Lee".
            if (!TextUtils.isEmpty(item.getCodeSeparator())) {
                code = TextUtils.join(", ", code.split(Pattern.quote(item.getCodeSeparator())));
            }
            titleTextView.setText(code);

            commentsTextView.setText(item.getComments());
            // Hides the comments line when there are none, so the row takes up only the space it
            // needs.
            commentsTextView.setVisibility(TextUtils.isEmpty(item.getComments()) ? View.GONE : View.VISIBLE);

            // The photo is loaded asynchronously and cropped to a circle. The placeholder shows
            // until it arrives.
            if (!TextUtils.isEmpty(item.getPhoto())) {
                Picasso.with(context).load(Utils.getImageUrl(item.getPhoto()))
                        .placeholder(R.drawable.placeholder_small)
                        .transform(new ImageCircleTransformation(context))
                        .into(imageView);
            } else {
                // Cancels any load still pending for a recycled row, so an earlier lead's photo
                // cannot replace the placeholder after it is set.
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageResource(R.drawable.placeholder_small);
            }
        }
    }
}
