/*
 * Binds the TagNode items of one tree level to drawer rows, while TagNavCallback holds the tag
 * state: it answers whether a node is applied and applies or removes it. Each bind asks
 * isTagApplied to pick the check glyph and its colour, and shows the arrow only for nodes with
 * children. One toggle listener goes on the check mark and, for leaves only, on the name. After a
 * toggle the adapter calls notifyDataSetChanged, so every row is redrawn with the callback's new
 * answers.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

/**
 * Rows of the tag tree drawer. Each row shows whether its tag is applied; a tap on that mark (or,
 * for a leaf, on its name) applies or removes the tag through the callback. A tap elsewhere on a
 * row with children goes to the list's item click, which opens that level.
 */
public class TagNavAdapter extends ArrayAdapter<TagNode> {

    public interface TagNavCallback {
        /**
         * isNew is true to apply the node and false to remove it; the toggle computes it from the
         * current isTagApplied answer.
         */
        void applyTagNode(TagNode node, Boolean isNew);

        boolean isTagApplied(TagNode node);
    }

    private final Activity context;
    private final int layoutId;
    private final TagNavCallback callback;

    public TagNavAdapter(Activity context, int resource, List<TagNode> objects, TagNavCallback callback) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TagNode node = getItem(position);
        boolean applied = callback.isTagApplied(node);
        boolean hasChildren = !node.getChildren().isEmpty();

        holder.checkIconTextView.setText(context.getString(applied ? R.string.fa_check_circle : R.string.fa_circle_o));
        holder.checkIconTextView.setTextColor(applied ? Colors.iconsColor : Colors.bordersColor);
        holder.tagNameTextView.setText(node.getTag().getName());
        // INVISIBLE rather than GONE keeps the arrow's space in the row for leaves as well.
        holder.arrowIconTextView.setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time rather than taken from the bind, since it
                // may have changed after this row was drawn.
                callback.applyTagNode(node, !callback.isTagApplied(node));
                notifyDataSetChanged();
            }
        };
        holder.checkIconTextView.setOnClickListener(toggle);
        if (hasChildren) {
            // Left unclickable so the tap reaches the list's item click.
            holder.tagNameTextView.setOnClickListener(null);
            holder.tagNameTextView.setClickable(false);
        } else {
            // A leaf has nothing to open, so a tap on its name toggles the tag just as the check
            // mark does.
            holder.tagNameTextView.setOnClickListener(toggle);
        }

        return convertView;
    }

    class ViewHolder {
        TextView checkIconTextView;
        TextView tagNameTextView;
        TextView arrowIconTextView;

        ViewHolder(View view) {
            checkIconTextView = (TextView) view.findViewById(R.id.checkIconTextView);
            tagNameTextView = (TextView) view.findViewById(R.id.tagNameTextView);
            arrowIconTextView = (TextView) view.findViewById(R.id.arrowIconTextView);

            checkIconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));
            arrowIconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));
            tagNameTextView.setTextColor(Colors.mainTextsColor);
            arrowIconTextView.setTextColor(Colors.bordersColor);
            view.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }
    }
}
