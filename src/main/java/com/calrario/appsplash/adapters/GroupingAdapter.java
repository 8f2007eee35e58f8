/*
 * Binds Feature items to rows of the layout given at construction, with a ViewHolder in each row's
 * tag holding the icon, title and separator views. Each bind draws the feature's icon as text in
 * the feature's icon font, sets the title, and reapplies the theme colours from Colors.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

/**
 * The features of a grouping, one row each: the feature's icon glyph and its title.
 */
public class GroupingAdapter extends ArrayAdapter<Feature> {

    private int layoutId;

    public GroupingAdapter(Context context, int resource, List<Feature> objects) {
        super(context, resource, objects);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The inflater comes from the adapter's own context, so the constructor accepts any
            // Context and not only an Activity.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Feature feature = getItem(position);

        // The glyph is drawn in the feature's own icon font; a feature without one shows no icon.
        if (!TextUtils.isEmpty(feature.getIconUnicode())) {
            holder.iconTextView.setTypeface(Utils.getTypeface(getContext(), feature.getIconFont()));
            // The icon string is parsed as HTML, so an entity such as a numeric character
            // reference becomes the single glyph that the icon font then draws.
            holder.iconTextView.setText(Html.fromHtml(feature.getIconUnicode()));
        } else {
            // Cleared on every bind so a recycled row does not keep the glyph of the feature it
            // showed before. The typeface is left as it was, which does no harm with empty text.
            holder.iconTextView.setText("");
        }
        holder.titleTextView.setText(feature.getTitle());

        holder.iconTextView.setTextColor(Colors.iconsColor);
        holder.titleTextView.setTextColor(Colors.titlesColor);
        holder.separator.setBackgroundColor(Colors.bordersColor);

        return convertView;
    }

    static class ViewHolder {
        TextView iconTextView;
        TextView titleTextView;
        View separator;

        ViewHolder(View view) {
            iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            separator = view.findViewById(R.id.separator);
        }
    }
}
