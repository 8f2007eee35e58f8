/*
 * Lists the videos of a tagged feature as a grid or a list, using the data sets and views kept by
 * GenericDescriptionGridFragment. newInstance puts the feature and tag in the arguments and sets
 * layoutId directly. onCreate reads the feature back, and onCreateView fills the data sets, sets
 * up the item click listener and calls refreshViewType to bind an adapter. Tapping an item opens
 * MediaContentFragment for that video in content_frame.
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
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.Videos;

public class MediaListFragment extends GenericDescriptionGridFragment
{
	private static final String FEATURE = "FEATURE";

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment MediaListFragment.
	 */
	public static MediaListFragment newInstance(int layoutId, TaggedFeature feature, Tag tag)
	{
		MediaListFragment fragment = new MediaListFragment();
		Bundle args = new Bundle();
		args.putSerializable(FEATURE, feature);
		args.putSerializable("TAG", tag);
		fragment.setArguments(args);
		fragment.layoutId = layoutId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		screenName = feature.getTitle();
		// Only an empty usedDataSet is filled with all the feature's videos; a data set that
		// already holds items is left as it is.
		if (usedDataSet.isEmpty())
		{
			usedDataSet.addAll(((Videos) feature).getVideos());
		}
        // Copies the shown items into originalDataSet, so there is a full copy to go back to when
        // usedDataSet is narrowed.
        originalDataSet.addAll(usedDataSet);
		itemCLickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				Video itemAtPosition = (Video) adapterView.getItemAtPosition(position);
				MediaContentFragment mediaContentFragment = MediaContentFragment.newInstance((Videos) feature, itemAtPosition);
				// Pass on the contact menu setting of the current fragment.
				mediaContentFragment.setHasContactMenu(hasContactMenu);
				// Hands on the same api client, so a tag tapped on the detail screen can pass it
				// to the next list.
				mediaContentFragment.setApiClient(apiClient);
				getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
					.replace(R.id.content_frame, mediaContentFragment)
					.addToBackStack(null)
					.commit();
				// Recorded after the transaction is committed, tagged with the feature and the
				// tapped video.
				AnalyticsManager.getInstance().addAnalyticsActions(feature, itemAtPosition, "Video_DetailsRequested");
			}
		};
		// Must come after itemCLickListener is assigned, because refreshViewType attaches it to
		// whichever view it shows.
		refreshViewType();
		return view;
	}

    /**
     * refresh the viewtype
     */
    @Override
    void refreshViewType()
	{
		int adapterLayout;
		if (viewType.equals(ViewType.Grid))
		{
			adapterLayout = R.layout.generic_description_grid_item;
		}
		else
		{
			adapterLayout = R.layout.generic_description_list_item;
		}
        // Builds a new adapter over usedDataSet on every call. Grid uses the grid item layout; any
        // other view type uses the list item layout.
        baseDescriptionAdapter = new BaseDescriptionAdapter(getActivity(), adapterLayout, usedDataSet);
        // Shows one of gridView and itemsListView and hides the other, binding the adapter and
        // click listener only to the one shown.
        switch (viewType)
		{
			case Grid:
				itemsListView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(baseDescriptionAdapter);
				gridView.setOnItemClickListener(itemCLickListener);
				break;
			case List:
				gridView.setVisibility(View.GONE);
				itemsListView.setVisibility(View.VISIBLE);
				itemsListView.setAdapter(baseDescriptionAdapter);
				itemsListView.setOnItemClickListener(itemCLickListener);
				break;
		}
	}
}
