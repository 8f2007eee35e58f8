/*
 * Lists places by title, each with its distance from the last known location. When a location is
 * given, it reorders them nearest first. setCurrentLocation sorts the held list in place with
 * SortByDistance and asks the view to redraw. getView then reads from that list by position.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Place;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlaceTitleAdapter extends ArrayAdapter<Place> {

    /**
     * The same list object given to the superclass; sorting it in place changes which place each
     * position shows.
     */
    private ArrayList<Place> objects;
    private Location lastLocation;

    public PlaceTitleAdapter(Context context, int textViewResourceId,
                             ArrayList<Place> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.place_title, null);

        }
        Place place = objects.get(position);
        // A null entry leaves the row's text as the recycled view had it.
        if (place != null) {
            TextView tvtitle = (TextView) v.findViewById(R.id.place_title);
            tvtitle.setText(place.getTitle());
            TextView tvDistance = (TextView) v.findViewById(R.id.place_distance);
            Location placeLocation = new Location("");
            placeLocation.setLatitude(place.getLatitude());
            placeLocation.setLongitude(place.getLongitude());
            if (lastLocation != null){
                DecimalFormat df = new DecimalFormat("#.##");
                // distanceTo returns metres, and "#.##" keeps at most two decimals: 1234.567
                // becomes "1234.57 m" and 12.0 becomes "12 m".
                tvDistance.setText(df.format(placeLocation.distanceTo(lastLocation))+" m");
            }
        }
        return v;
    }

    /**
     * A null location is stored but triggers no sort or refresh, so the list keeps its current
     * order.
     */
    public void setCurrentLocation(Location location) {
        lastLocation = location;
        if (lastLocation != null)
        {
            Collections.sort(objects,new SortByDistance(location));
            notifyDataSetChanged();
        }
    }

    public class SortByDistance implements Comparator<Place>
    {
        private Location lastLocation;

        public SortByDistance(Location loc)
        {
            this.lastLocation = loc;
        }

        /**
         * Orders places by ascending distance to the location given at construction, returning -1,
         * 0 or 1; with no location, all places compare equal.
         */
        @Override
        public int compare(Place place1, Place place2) {
            int compare = 0;
            if (lastLocation != null) {
                Location placelLocation1 = new Location("");
                placelLocation1.setLatitude(place1.getLatitude());
                placelLocation1.setLongitude(place1.getLongitude());
                Location placelLocation2 = new Location("");
                placelLocation2.setLatitude(place2.getLatitude());
                placelLocation2.setLongitude(place2.getLongitude());
                float distance1 = placelLocation1.distanceTo(lastLocation);
                float distance2 = placelLocation2.distanceTo(lastLocation);
                if (distance1 > distance2) {
                    compare = 1;
                } else if (distance1 == distance2) {
                    compare = 0;
                } else {
                    compare = -1;
                }
            }
            return compare;
        }
    }
}
