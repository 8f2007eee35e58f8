/*
 * Feeds a Spinner with TaggedDescription items. The closed view and each drop-down row both go
 * through getCustomView, so they look alike. A row shows the item's title and, when the item has
 * an image name, a circle-cropped picture loaded by Picasso. The layout given at construction must
 * hold titleTextView and imageView.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner of descriptions (products, services, staff members): image and title, in the closed
 * spinner and in its drop-down alike.
 */
public class ImageSpinnerAdapter extends ArrayAdapter<TaggedDescription> {

    private int layoutId;

    public ImageSpinnerAdapter(Context context, int resource, List<? extends TaggedDescription> objects) {
        // The list is copied into a new ArrayList of the base type so that a list of any subtype
        // fits ArrayAdapter's List<TaggedDescription>. Add or remove calls on the adapter then
        // change the copy, not the caller's list.
        super(context, resource, new ArrayList<TaggedDescription>(objects));
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
        }

        TaggedDescription item = getItem(position);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText(item.getTitle());
        titleTextView.setTextColor(Colors.mainTextsColor);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(item.getImage())) {
            Picasso.with(getContext()).load(Utils.getImageUrl(item.getImage()))
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(getContext()))
                    .into(imageView);
        } else {
            // With no image, any pending load for this recycled view is cancelled and its picture
            // is cleared, so it cannot show a previous item's image.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        return view;
    }
}
