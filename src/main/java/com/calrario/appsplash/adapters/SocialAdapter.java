package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

/**
 * Grid cells of the social links: the network's image above its title.
 */
public class SocialAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] titles;
    private final Integer[] imageIds;

    /**
     * titles and imageIds are parallel arrays: cell i shows titles[i] with the drawable
     * imageIds[i].
     */
    public SocialAdapter(Activity context, String[] titles, Integer[] imageIds) {
        super(context, R.layout.social_grid_item, titles);
        this.context = context;
        this.titles = titles;
        this.imageIds = imageIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.social_grid_item, parent, false);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        titleTextView.setText(titles[position]);
        titleTextView.setTextColor(Colors.mainTextsColor);
        // A missing image id leaves the cell without a picture.
        if (imageIds[position] != null) {
            imageView.setImageResource(imageIds[position]);
        } else {
            imageView.setImageDrawable(null);
        }

        return view;
    }
}
