/*
 * Shows the partners of a feature in a list or a grid and opens a detail screen for the partner
 * the user taps. newInstance puts the feature and a tag into the arguments and sets layoutId on
 * the instance; onCreate reads the feature back. onCreateView fills the data sets inherited from
 * GenericDescriptionGridFragment, builds the click listener and then calls refreshViewType, which
 * picks an item layout and wires an adapter to the view matching the current viewType. A tap
 * replaces the content frame with a PartnerFragment on the back stack and logs an analytics
 * action.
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
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.TaggedFeature;

public class PartnersFragment extends GenericDescriptionGridFragment {

    private static final String FEATURE = "FEATURE";

    /**
     * Only the feature and the tag go into the arguments Bundle; layoutId is assigned to the field
     * directly.
     */
    public static PartnersFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {
        PartnersFragment fragment = new PartnersFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        fragment.layoutId = layoutId;
        return fragment;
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
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Items are loaded from the feature only when the list is empty, so a used data set that
        // already holds items is left as it is.
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Partners)feature).getPartners());
        }

        // addAll appends, so originalDataSet gains the current used items on every call of
        // onCreateView.
        originalDataSet.addAll(usedDataSet);

        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter view, so it is whatever the adapter holds at
                // that position in usedDataSet.
                Partner partner = (Partner)parent.getItemAtPosition(position);
                PartnerFragment partnerFragment = PartnerFragment.newInstance
                        ((Partners)feature, partner);
                // Passes this screen's contact-menu setting on, so the detail screen keeps the
                // same option.
                partnerFragment.setHasContactMenu(hasContactMenu);
                // The first two animations apply when the detail screen is pushed and the last two
                // when it is popped; addToBackStack lets the back button return to this list.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, partnerFragment)
                        .addToBackStack(null)
                        .commit();

                AnalyticsManager.getInstance().addAnalyticsActions(
                        feature,
                        partner,
                        "PARTNER_DetailsRequested");
            }
        };

        refreshViewType();
        return v;
    }

    @Override
    void refreshViewType() {
        int listItemId = viewType.equals(ViewType.Grid) ? R.layout.generic_description_grid_item :
                R.layout.generic_description_list_item;
        baseDescriptionAdapter = new BaseDescriptionAdapter(getActivity(), listItemId, usedDataSet);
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
