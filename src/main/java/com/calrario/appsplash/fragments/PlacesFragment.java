/*
 * Reads a Places feature from the fragment arguments in onCreate, then fills the inherited
 * usedDataSet from it in onCreateView. Because onCreate reads the feature first, onCreateView can
 * cast it to Places without a check. onCreateView also sets the tap listener before calling
 * refreshViewType, which attaches that listener to whichever of the list or grid is visible. A tap
 * opens the tapped place in a PlaceFragment, passing on the contact-menu flag and API client, and
 * logs an analytics action.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garraro.R;
import com.calrario.appsplash.adapters.BaseDescriptionAdapter;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.TaggedFeature;

/**
 * Lists the places of a feature (address and phone in list form) and opens a PlaceFragment, with
 * its map, on tap.
 */
public class PlacesFragment extends GenericDescriptionGridFragment {
    // the fragment initialization parameters
    private static final String FEATURE = "FEATURE";

    /**
     * The feature goes into the arguments bundle, which Android restores with the fragment, while
     * layoutId is set only on this instance.
     */
    public static PlacesFragment newInstance(int layoutToUse, TaggedFeature feature) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        fragment.setArguments(args);
        fragment.layoutId = layoutToUse;
        return fragment;
    }

    public PlacesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, feature keeps whatever value it already had, and the cast to
            // Places in onCreateView relies on it being a Places feature.
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Filled only when empty, so a view recreated on back navigation keeps its contents.
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Places) feature).getPlaces());
        }
        originalDataSet.addAll(usedDataSet);
        // This must be assigned before refreshViewType runs, or the visible view would get a null
        // click listener.
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes through the parent's adapter, so the position is read against the
                // rows that adapter shows rather than against the feature's own list.
                Place place = (Place) parent.getItemAtPosition(position);
                PlaceFragment fragment = PlaceFragment.newInstance((Places) feature, place);
                fragment.setHasContactMenu(hasContactMenu);
                fragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(feature, place, "Place_DetailsRequested");
                // Added to the back stack, so Back returns to this list; the last two animations
                // play on that return.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        };
        refreshViewType();
        return view;
    }

    /**
     * The list shows place rows (address and a phone that dials); the grid shows the generic
     * image tiles.
     */
    @Override
    void refreshViewType() {
        // Each call builds a fresh adapter over the same usedDataSet and hides the other view, so
        // switching between list and grid keeps the items and the tap behaviour.
        switch (viewType) {
            case List:
                baseDescriptionAdapter = new PlacesListAdapter(getActivity(), R.layout.place_row, usedDataSet);
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);
                break;
            case Grid:
                baseDescriptionAdapter = new BaseDescriptionAdapter(getActivity(), R.layout.generic_description_grid_item, usedDataSet);
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
        }
    }
}
