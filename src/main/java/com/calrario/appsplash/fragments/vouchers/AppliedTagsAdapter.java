package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.model.Tag;

import java.util.List;

/**
 * Tags applied to the voucher list, each an "x name" chip. A tap goes to the listener, which
 * removes the tag.
 */
class AppliedTagsAdapter extends AbstractListAdapter<Tag, AvailableTagsAdapter.ViewHolder> {

    public AppliedTagsAdapter(Context context, List<Tag> list, OnItemClickListener<Tag> listener) {
        super(context, R.layout.item_voucher_tag, list, listener);
    }

    @Override
    public AvailableTagsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new AvailableTagsAdapter.ViewHolder(view, context, R.string.fa_close, onItemClickListener);
    }
}
