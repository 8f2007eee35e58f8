/*
 * Shows one list row per entry of a string array, pairing each string with the image resource at
 * the same index. Each call to getView inflates a new row, applies the theme colors from Colors,
 * and then turns the row grey when its string is non-empty.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

public class CheckinListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] strings;
    /**
     * Read with the same position as strings, so it needs at least as many entries as strings or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    private final Integer[] imageID;
    /**
     * These three fields hold the row being built by the current getView call; applyTheme reads
     * them, so it only works after getView has assigned them.
     */
    private View rowView;
    private TextView checkinDateTextView;
    private ImageView imageView;

    public CheckinListAdapter(Activity context, String[] str, Integer[] img) {
        super(context, R.layout.loyalty_list, str);
        this.context = context;
        this.strings = str;
        this.imageID = img;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the view offered for reuse is not used.
        rowView = context.getLayoutInflater().inflate(R.layout.loyalty_list, null, true);
        checkinDateTextView = (TextView) rowView.findViewById(R.id.checkinDate);
        imageView = (ImageView) rowView.findViewById(R.id.image);
        checkinDateTextView.setText(strings[position]);

        imageView.setImageResource(imageID[position]);

        applyTheme();
        // The grey of a checked-in row goes over the theme's background.
        if (!"".equals(strings[position])) {
            // For an entry of "" the row keeps the theme background; any other text makes it light
            // grey.
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
        }

        return rowView;
    }

    /**
     * Sets the background, text color and icon tint on whatever row getView last stored in the
     * fields.
     */
    private void applyTheme() {
        rowView.setBackgroundColor(Colors.contentBackgroundsColor);
        checkinDateTextView.setTextColor(Colors.mainTextsColor);
        imageView.setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }
}
