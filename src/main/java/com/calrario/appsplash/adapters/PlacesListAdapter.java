/*
 * Renders each place as a list row with a title, a street line, a composed city/state/zip/country
 * line, a phone number with an icon, and a remote image loaded through Picasso. getView reuses the
 * recycled row when one is given and otherwise inflates the layout passed to the constructor. It
 * then fills the views from the Place at that position and makes a tap on the phone area open the
 * dialer. The found views are kept in fields so that applyTheme, called at the end of getView, can
 * colour the row that was just filled.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlacesListAdapter extends ArrayAdapter<TaggedDescription> {

    /**
     * Separator placed between the city and the state/zip part of the second address line.
     */
    private static final String COMA = ", ";
    private int layoutId;
    /**
     * The same list handed to the superclass; getView reads rows from it by position and casts
     * each to Place, so every element must be a Place.
     */
    private List<TaggedDescription> places;
    private Context context;

    private TextView titleTextView;
    private TextView address1TextView;
    private TextView address2TextView;
    private TextView phoneIconTextView;
    private TextView phoneTextView;
    private LinearLayout phoneLayout;

    public PlacesListAdapter(Context context, int textViewResourceId, List<TaggedDescription> objects) {
        super(context, textViewResourceId, objects);
        layoutId = textViewResourceId;
        places = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutId, null);
        }

        // The whole row is rewritten below for each bind, because a recycled view still holds the
        // texts and image of the place it showed last.
        final Place place = (Place) places.get(position);
        if (place != null) {
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            titleTextView.setText(place.getTitle());

            address1TextView = (TextView) view.findViewById(R.id.address1TextView);
            address1TextView.setText(place.getStreet());

            address2TextView = (TextView) view.findViewById(R.id.address2TextView);
            // Example: city "Austin", state "TX", zip "78701", country "USA" gives "Austin, TX
            // 78701,  USA". If only the zip is empty, the result is "Austin, TX " with a trailing
            // space. If state and zip are both empty, only the country part is appended.
            String address = place.getCity();
            if (!TextUtils.isEmpty(place.getState()) || !TextUtils.isEmpty(place.getZipCode()))
                address += COMA + place.getState() + " " + place.getZipCode();
            if (!TextUtils.isEmpty(place.getCountry()))
                address += ",  " + place.getCountry();
            address2TextView.setText(address);

            // phone
            phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
            phoneTextView.setText(place.getPhoneNumber());
            phoneIconTextView = (TextView) view.findViewById(R.id.phoneIconTextView);

            // image
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // With no image, any pending Picasso request for this view is cancelled and the
            // drawable cleared, so a recycled row neither keeps nor later receives the previous
            // place's picture.
            if (!TextUtils.isEmpty(place.getImage())) {
                String url = Utils.getImageUrl(place.getImage());
                Picasso.with(context).load(url).placeholder(R.drawable.placeholder_small).into(imageView);
            } else {
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }

            // call listener
            phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
            // A new listener is set on every bind so the captured place matches this row.
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + place.getPhoneNumber()));
                    getContext().startActivity(callIntent);
                }
            });

        }

        // Must run after the fields above are assigned, since applyTheme reads them.
        applyTheme();
        return view;
    }

    /**
     * Colours come from the static Colors values at the moment of the call. The phone icon text is
     * drawn with the FontAwesome typeface so its glyph shows as an icon.
     */
    private void applyTheme() {
        titleTextView.setTextColor(Colors.titlesColor);
        address1TextView.setTextColor(Colors.mainTextsColor);
        address2TextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneIconTextView.setTextColor(Colors.iconsColor);
        phoneIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
    }
}
