/*
 * Lists the services of one tagged feature in a list or a grid and opens a ServiceFragment for the
 * tapped item. newInstance stores the feature and a tag in the arguments and sets the layout id on
 * the parent class. onCreate restores the feature, and onCreateView fills the parent's data sets
 * before building the adapter through refreshViewType.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garraro.R;
import com.calrario.appsplash.adapters.BaseDescriptionAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.TaggedFeature;

public class ServicesFragment extends GenericDescriptionGridFragment {
    // the fragment initialization parameters
    private static final String FEATURE = "FEATURE";

    public static ServicesFragment newInstance(int layoutToUse, TaggedFeature feature, Tag tag) {
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        // The tag is stored under its own key; this class reads back only the feature.
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        fragment.layoutId = layoutToUse;
        return fragment;
    }

    public ServicesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Services are copied in only when usedDataSet is empty at this point; its contents are
        // then also added to originalDataSet.
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Services) feature).getServices());
        }
        originalDataSet.addAll(usedDataSet);
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Service service = (Service) parent.getItemAtPosition(position);
                // The clicked item comes from the adapter by position, and the api client is
                // forwarded so the detail screen can run app indexing.
                ServiceFragment fragment = ServiceFragment.newInstance((Services) feature, service);
                fragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(feature, service, "Service_DetailsRequested");
                android.support.v4.app.FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        };
        // Must run after itemCLickListener is assigned, because it attaches that listener to
        // whichever view becomes visible.
        refreshViewType();
        return view;
    }

    @Override
    void refreshViewType() {
        int adapterLayout;
        // Each call builds a new adapter over usedDataSet, using the grid cell layout only for
        // Grid and the list row layout for every other view type; the switch then shows one of the
        // two views and hides the other.
        if(viewType.equals(ViewType.Grid)) {
            adapterLayout = R.layout.generic_description_grid_item;
        } else {
            adapterLayout = R.layout.generic_description_list_item;
        }
        baseDescriptionAdapter = new BaseDescriptionAdapter(getActivity(), adapterLayout, usedDataSet);
        switch (viewType) {
            case List:
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);
                break;
            case Grid:
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
        }
    }
}
