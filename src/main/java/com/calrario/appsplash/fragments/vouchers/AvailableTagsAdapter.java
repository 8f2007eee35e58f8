package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractViewHolder;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

/**
 * Tags that can still be applied to the voucher list, each a "+ name" chip on the header-coloured
 * strip. A tap goes to the listener, which applies the tag.
 */
class AvailableTagsAdapter extends AbstractListAdapter<Tag, AvailableTagsAdapter.ViewHolder> {

    public AvailableTagsAdapter(Context context, List<Tag> list, OnItemClickListener<Tag> listener) {
        super(context, R.layout.item_voucher_tag, list, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(view, context, R.string.fa_plus, onItemClickListener);
    }

    /**
     * One tag chip; shared with AppliedTagsAdapter, which shows a different icon.
     */
    static class ViewHolder extends AbstractViewHolder<Tag> {
        TextView iconTextView;
        TextView tagTextView;

        Tag item;

        ViewHolder(View itemView, Context context, int iconResId, final OnItemClickListener<Tag> listener) {
            super(itemView, context);

            // Reads the item at click time, so a recycled chip reports the tag it shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

            iconTextView = (TextView) itemView.findViewById(R.id.iconTextView);
            tagTextView = (TextView) itemView.findViewById(R.id.tagTextView);

            iconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));
            iconTextView.setText(context.getString(iconResId));
            iconTextView.setTextColor(Colors.headerIconsColor);
            tagTextView.setTextColor(Colors.headerTextColor);
        }

        @Override
        public void bind(Tag item, int position) {
            this.item = item;
            tagTextView.setText(item.getName());
        }
    }
}
