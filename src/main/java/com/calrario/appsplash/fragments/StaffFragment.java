/*
 * Lists the staff members of a Staff feature in the grid or list view inherited from the generic
 * description grid base, and opens a detail fragment for the tapped member. newInstance stores the
 * feature in the arguments, and onCreate reads it back into the shared feature field. onCreateView
 * fills usedDataSet once, copies it into originalDataSet, assigns the click listener and calls
 * refreshViewType. refreshViewType builds a fresh adapter over usedDataSet for the current view
 * type and shows only the matching view. It attaches itemCLickListener, so it must run after that
 * listener is assigned.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.BaseDescriptionAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;

/**
 * Provides a Fragment to display a list of staff members.
 */
public class StaffFragment extends GenericDescriptionGridFragment {

    private static final String FEATURE = "FEATURE";

    /**
     * Creates a new instance of this class
     *
     * @param feature The feature to be displayed
     * @return A new instance of this class
     */
    public static StaffFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {

        StaffFragment fragment = new StaffFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        // layoutId is set on the instance rather than in the arguments, so it is not restored when
        // the system recreates the fragment through its no-argument constructor.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // usedDataSet is filled only when it is empty, so a view rebuilt while the instance lives
        // keeps the existing order instead of adding members twice.
        if (usedDataSet.isEmpty()) {
            if (Main.user != null) {
                StaffMember accountOwner = null;
                StaffMember accountRep = null;
                // Remove the Account Representative and Account Owner from the list and place them at the top
                for (StaffMember staffMember : ((Staff) feature).getStaffMembers()) {
                    // The email check comes first, so a member matching both the user's email and
                    // the rep staff ID is placed only as the owner. Both getEmail() and the user
                    // are read for every member.
                    if (staffMember.getEmail().equals(Main.user.getEmail())) {
                        accountOwner = staffMember;
                    } else if (staffMember.getId() == Main.user.getAccountRepStaffID()) {
                        accountRep = staffMember;
                    } else {
                        usedDataSet.add(staffMember);
                    }
                }
                // The owner is inserted at index 0 before the rep, so the rep ends up first. With
                // members A, B, C, where B matches the email and C the rep ID, the loop adds only
                // A. B then goes first, giving B, A, and C then goes first, giving C, B, A.
                if (accountOwner != null) {
                    usedDataSet.remove(accountOwner);
                    usedDataSet.add(0, accountOwner);
                }
                if (accountRep != null) {
                    usedDataSet.remove(accountRep);
                    usedDataSet.add(0, accountRep);
                }
            } else {
                usedDataSet.addAll(((Staff) feature).getStaffMembers());
            }
        }

        originalDataSet.addAll(usedDataSet);

        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {

                StaffMember selectedStaffMember = (StaffMember) adapterView.getItemAtPosition(position);
                // The item is read from the adapter view by position, so it matches whichever of
                // the grid or list is currently showing.
                StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance((Staff) feature, selectedStaffMember);
                staffMemberFragment.setHasContactMenu(hasContactMenu);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, staffMemberFragment).addToBackStack(null).commit();

                AnalyticsManager.getInstance().addAnalyticsActions(feature, selectedStaffMember, "Staff_DetailsRequested");
            }
        };
        refreshViewType();

        return view;
    }

    @Override
    void refreshViewType() {
        int adapterLayout;
        // viewType picks the item layout here and, in the switch below, which view is visible and
        // holds the adapter; the other view is hidden with GONE.
        if (viewType.equals(ViewType.Grid)) {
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
