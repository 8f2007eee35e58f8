/*
 * Shows a feature's social links as a grid of titled icons and opens the tapped link in a web
 * fragment. A caller hands in the Social object through setSocial before the view is built.
 * onCreateView copies each item's title, image ID and URI into three parallel arrays. It feeds the
 * first two arrays to the grid adapter and keeps the third for the click listener. Tapping an
 * entry records an analytics action and replaces the content frame with a WebUriFragment, pushing
 * that change on the back stack.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.adapters.SocialAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.SocialItem;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;

/**
 * Provides a Fragment to display a list of social links.
 */
public class SocialFragment extends GarraroContactFragment {

    private TextView titleTextView;
	private Social social;
	private GridView grid;
    /**
     * web, imageID and uri are parallel arrays indexed by grid position. The item at position 2
     * shows web[2] with imageID[2] and opens uri[2].
     */
    private String[] web;
	private Application application;
	private Integer[] imageID;
    private String[] uri;

    /**
	 * Sets the social feature
	 * 
	 * @param social
	 *            The Feature to be displayed
	 */
	public void setSocial(Social social) {

		this.social = social;
	}
	/**
	 * Build a view for this Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.social, container, false);
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        // social must be set through setSocial before this runs; when it is missing, as after the
        // system recreates this fragment, an empty view is returned.
        if (social == null) {
            return view;
        }
        getActivity().setTitle(social.getTitle());
        screenName  = social.getTitle();
		ArrayList<SocialItem> socialItems = social.getSocialItems();

        titleTextView = (TextView)view.findViewById(R.id.titleTextView);
        titleTextView.setText(social.getDescription());

		int i = 0;
		web = new String[socialItems.size()];
		imageID = new Integer[socialItems.size()];
        uri = new String[socialItems.size()];

        for (SocialItem item : social.getSocialItems()) {
			web[i] = item.getTitle();
			imageID[i] = item.getImageId();
            uri[i] = item.getUri();
			i++;
		}
		grid = (GridView) view.findViewById(R.id.social_grid);
		SocialAdapter adapter = new SocialAdapter(getActivity(), web, imageID);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                AnalyticsManager.getInstance().addAnalyticsActions(social, null, "Social_ItemSelected");
                WebUriFragment webFragment = new WebUriFragment();
				// The clicked position indexes uri directly, so the adapter must show items in the
				// same order as the arrays. The URI is also used as the web fragment's title.
				webFragment.setUri(uri[+position]);
				webFragment.setTitle(uri[+position]);

				FragmentManager fm = getFragmentManager();
				// addToBackStack lets Back return to this grid instead of leaving the screen.
				fm.beginTransaction()
						.replace(R.id.content_frame, webFragment)
						.addToBackStack(null).commit();

			}

		});

        applyTheme(view);

		return view;
	}

	/**
	 * Sets the current application
	 * 
	 * @param application
	 *            The current application
	 */
	public void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return this.application;
	}

    /**
     * Uses titleTextView, so it can only run after onCreateView has found that view in the
     * inflated layout.
     */
    private void applyTheme(View view) {
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.mainTextsColor);
    }
}
