/*
 * Shows an About page built from an About feature passed in the fragment's arguments: a page
 * title, mission and about text, an image, and phone, email and website rows. newInstance stores
 * the About under ABOUT_KEY and onCreate reads it back. onCreateView then binds the views, fills
 * them, hides each empty row with its separator, wires the row taps and applies theme colours and
 * fonts. If a GoogleApiClient was supplied through setApiClient, onStart and onStop start and end
 * an app-indexing view action for the page.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class AboutFragment extends GarraroContactFragment {

	/**
	 * Bundle key shared by newInstance and onCreate for the serialized About.
	 */
	private static final String ABOUT_KEY = "about";

	private About about;
	/**
	 * Null unless setApiClient is called; onStart and onStop skip app indexing while it is null.
	 */
	private GoogleApiClient apiClient;

	@BindView(R.id.aboutImage)
	ImageView imageView;

	@BindView(R.id.aboutTitle)
	TextView titleTextView;

	@BindView(R.id.missionText)
	TextView missionTextView;

	@BindView(R.id.aboutText)
	TextView descriptionTextView;

	@BindView(R.id.phoneIconTextView)
	TextView phoneIconTextView;

	@BindView(R.id.phoneTextView)
	TextView phoneTextView;

	@BindView(R.id.phoneArrowTextView)
	TextView phoneArrowTextView;

	@BindView(R.id.emailIconTextView)
	TextView emailIconTextView;

	@BindView(R.id.emailArrowTextView)
	TextView emailArrowTextView;

	@BindView(R.id.emailTextView)
	TextView emailTextView;

	@BindView(R.id.urlIconTextView)
	TextView urlIconTextView;

	@BindView(R.id.urlArrowTextView)
	TextView urlArrowTextView;

	@BindView(R.id.urlTextView)
	TextView urlTextView;

	@BindView(R.id.urlLayout)
	LinearLayout urlLayout;

	@BindView(R.id.phoneLayout)
	LinearLayout phoneLayout;

	@BindView(R.id.emailLayout)
	LinearLayout emailLayout;

	public static AboutFragment newInstance(About about) {

		AboutFragment f = new AboutFragment();

		Bundle bundle = new Bundle();
		// Keeping the About in the arguments rather than only in a field lets onCreate read it
		// back when the system recreates the fragment.
		bundle.putSerializable(ABOUT_KEY, about);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
			about = (About) getArguments().getSerializable(ABOUT_KEY);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.about, container, false);

        ButterKnife.bind(this, rootView);

        // The About's title serves as both screenName and the activity title; an empty string is
        // used when no About is present.
        screenName = about != null ? about.getTitle() : "";
		getActivity().setTitle(screenName);

		titleTextView.setText(about.getPageTitle());

		if(TextUtils.isEmpty(about.getMission()))
		    missionTextView.setVisibility(View.GONE);
		else
		    missionTextView.setText(about.getMission());

        if(TextUtils.isEmpty(about.getAboutText()))
            descriptionTextView.setVisibility(View.GONE);
        else
            descriptionTextView.setText(about.getAboutText());

		phoneTextView.setText(about.getPhone());

		emailTextView.setText(about.getEmail());

		Uri uri = Uri.parse(about.getInfoUri());

		// Show only the host part of the link when it has one
		String authority;
		// Uri.parse finds an authority only after a scheme and "//". A value written without a
		// scheme has no authority, so the whole string is shown.
		if(uri.getAuthority()==null){
			authority = about.getInfoUri();
		}else{
			authority = uri.getAuthority();
		}
		urlTextView.setText(authority);

		// An empty image path hides the image view; otherwise Picasso loads the URL built by
		// Utils.getImageUrl asynchronously.
		if (TextUtils.isEmpty(about.getImage())) {
			imageView.setVisibility(View.GONE);
		} else {
			String imageUrl = Utils.getImageUrl(about.getImage());
			Picasso.with(getActivity())
					.load(imageUrl)
					.into(imageView);
		}

		// Each contact row is hidden together with its own separator when its value is empty:
		// separator3 belongs to the website row, separator1 to phone and separator2 to email.
		if(TextUtils.isEmpty(about.getInfoUri())){

			urlLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.separator3).setVisibility(View.GONE);

		}else{

			urlLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					WebUriFragment uriFragment = new WebUriFragment();
					// Utils.addProtocol is applied to the link that gets loaded, while the row
					// label above is taken from the raw value.
					uriFragment.setUri(Utils.addProtocol(about.getInfoUri()));
					uriFragment.setTitle(about.getTitle());

					FragmentManager fm = getFragmentManager();
					// Replaces the content frame with the web page and adds it to the back stack,
					// so Back returns to this About page; the second pair of animations is used
					// when the page is popped.
					fm.beginTransaction()
							.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
									R.anim.enter_from_left, R.anim.exit_to_right)
							.replace(R.id.content_frame, uriFragment)
							.addToBackStack(null).commit();

					// Recorded after the transaction is committed, with no description, so the
					// action has a null description id.
					AnalyticsManager.getInstance().addAnalyticsActions(about, null, "About_WebsiteLoaded");

				}
			});
		}

		if(TextUtils.isEmpty(about.getPhone())){

			phoneLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.separator1).setVisibility(View.GONE);

		}else{

			phoneLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call itself.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + about.getPhone()));
					startActivity(callIntent);

				}
			});
		}

		if(TextUtils.isEmpty(about.getEmail())){

			emailLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.separator2).setVisibility(View.GONE);

		}else{

			emailLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uri.fromParts encodes the address into a mailto URI, and the chooser lets
					// the user pick the mail app.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto", about.getEmail(), null));
					startActivity(Intent.createChooser(emailIntent, "Send email..."));

				}

			});
		}

		// Runs after the rows are filled; it only sets colours and fonts and changes no
		// visibility.
		applyTheme(rootView);

		return rootView;

	}

	@Override
	public void onStart() {
		super.onStart();
		if(apiClient!=null) {
			String title = about.getTitle();
			Uri uri = Uri.parse("android-app://" + getActivity().getPackageName() + "/garraro/" +
					getActivity().getPackageName() + "/" + title);
			Action viewAction = Action.newAction(Action.TYPE_VIEW, title, null, uri);
			AppIndex.AppIndexApi.start(apiClient, viewAction);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(apiClient!=null) {
			String title = about.getTitle();
			Uri uri = Uri.parse("android-app://" + getActivity().getPackageName() + "/garraro/" +
					getActivity().getPackageName() + "/" + title);
			Action viewAction = Action.newAction(Action.TYPE_VIEW, title, null, uri);
			// Closes the indexing session opened in onStart, using an action built the same way
			// from the same title.
			AppIndex.AppIndexApi.end(apiClient, viewAction);
		}
	}

	/**
	 * Text rows get the rounded bold face and theme text colours; icon and arrow views get the
	 * FontAwesome face, with icons in the icon colour and arrows in the border colour.
	 */
	private void applyTheme(View rootView) {

		rootView.setBackgroundColor(Colors.contentBackgroundsColor);

		Typeface textStyle = Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);

		titleTextView.setTextColor(Colors.titlesColor);
		titleTextView.setTypeface(textStyle);

		descriptionTextView.setTextColor(Colors.mainTextsColor);
		missionTextView.setTextColor(Colors.mainTextsColor);

		phoneTextView.setTextColor(Colors.mainTextsColor);
		phoneTextView.setTypeface(textStyle);
		emailTextView.setTextColor(Colors.mainTextsColor);
		emailTextView.setTypeface(textStyle);
		urlTextView.setTextColor(Colors.mainTextsColor);
		urlTextView.setTypeface(textStyle);

		Typeface fontAwesome = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

		phoneIconTextView.setTypeface(fontAwesome);
		emailIconTextView.setTypeface(fontAwesome);
		urlIconTextView.setTypeface(fontAwesome);
		phoneArrowTextView.setTypeface(fontAwesome);
		emailArrowTextView.setTypeface(fontAwesome);
		urlArrowTextView.setTypeface(fontAwesome);

		phoneIconTextView.setTextColor(Colors.iconsColor);
		emailIconTextView.setTextColor(Colors.iconsColor);
		urlIconTextView.setTextColor(Colors.iconsColor);
		phoneArrowTextView.setTextColor(Colors.bordersColor);
		emailArrowTextView.setTextColor(Colors.bordersColor);
		urlArrowTextView.setTextColor(Colors.bordersColor);

		// separator4 is coloured here but never hidden, unlike the three row separators.
		rootView.findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
		rootView.findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
		rootView.findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
		rootView.findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
	}

	/**
	 * Must be called before onStart for app indexing to start for this page.
	 */
	public void setApiClient(GoogleApiClient apiClient) {
		this.apiClient = apiClient;
	}
}
