/*
 * Shows each image name of the list as a full-width, fixed-height, centre-cropped ImageView cell,
 * whose picture Picasso loads from the URL built by Utils.getImageUrl. A recycled cell is reused
 * as it is, since the cell view is the ImageView itself.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garraro.R;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Thumbnails of a gallery's images for its preview grid, in the gallery's order.
 */
public class GalleryImageAdapter extends ArrayAdapter<String> {

    private static final int CELL_HEIGHT_DP = 110;

    private final Activity context;

    public GalleryImageAdapter(Activity context, List<String> images) {
        // Resource id 0 is passed because getView builds its cells in code and never lets
        // ArrayAdapter inflate a layout.
        super(context, 0, images);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(context.getResources(), CELL_HEIGHT_DP)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Picasso.with(context).load(Utils.getImageUrl(getItem(position)))
                .placeholder(R.drawable.placeholder_small)
                .into(imageView);

        return imageView;
    }
}
