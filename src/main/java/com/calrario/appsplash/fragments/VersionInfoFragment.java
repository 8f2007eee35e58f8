/*
 * Shows an about screen with the installed app's version name, the content version and icon
 * reported by Main.application, and a "powered by" logo picked from the package name. onCreateView
 * only names the screen and inflates the layout. onActivityCreated, which the framework calls
 * afterwards, looks up the views through the host activity, fills them, loads the icon with
 * Picasso and calls applyTheme last, because applyTheme uses the view fields set just before it.
 */
package com.calrario.appsplash.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class VersionInfoFragment extends GarraroContactFragment {

	/**
	 * Takes no arguments and stores nothing in the fragment's arguments bundle.
	 */
	public static VersionInfoFragment newInstance() {
		VersionInfoFragment fragment = new VersionInfoFragment();
		return fragment;
	}

	public VersionInfoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the superclass's screenName field before the view is returned.
		super.screenName = "Version Info";
		return inflater.inflate(R.layout.fragment_version_info, container, false);
	}

	private TextView apiEndpointTextView;
	private TextView aboutAppTextView;
	private TextView appVersionLabel;
	private TextView appVersionTextView;
	private TextView contentVersionLabel;
	private TextView contentVersionTextView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get version info
		String versionName = "0";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Views are found through the activity, not the fragment's own view, which works only
		// because the inflated layout from onCreateView is already in the activity's hierarchy
		// here.
		apiEndpointTextView = (TextView) getActivity().findViewById(R.id.apiEndpointTextView);
		aboutAppTextView = (TextView) getActivity().findViewById(R.id.aboutAppTextView);
		appVersionLabel = (TextView) getActivity().findViewById(R.id.appVersionLabel);
		appVersionTextView = (TextView) getActivity().findViewById(R.id.appVersionTextView);
		appVersionTextView.setText(versionName);
		contentVersionLabel = (TextView) getActivity().findViewById(R.id.contentVersionLabel);
		contentVersionTextView = (TextView) getActivity().findViewById(R.id.contentVersionTextView);
		contentVersionTextView.setText(Main.application.getVersion());

		ImageView logoImageView = (ImageView) getActivity().findViewById((R.id.logoImageView));
		// Utils.getImageUrl turns the icon value from Main.application into the URL that Picasso
		// loads into the logo view.
		String logoUrl = Utils.getImageUrl(Main.application.getIcon());
		Picasso.with(getActivity()).load(logoUrl).into(logoImageView);

		ImageView poweredByImageView = (ImageView) getActivity().findViewById(R.id.poweredByImageView);

		// The package name's prefix picks the logo: for example "ro.appy.shop" fails the first two
		// tests and gets logo_appy, while any package without a listed prefix gets logo_kesol.
		String packageName = getActivity().getApplicationContext().getPackageName();
		if (packageName.startsWith("com.garraro")) {
			poweredByImageView.setImageResource(R.drawable.logo_garraro);
		} else if (packageName.startsWith("biz.cashdoctor")) {
			poweredByImageView.setImageResource(R.drawable.logo_cashdoctor);
		} else if (packageName.startsWith("ro.appy")) {
			poweredByImageView.setImageResource(R.drawable.logo_appy);
		} else {
			poweredByImageView.setImageResource(R.drawable.logo_kesol);
		}

		applyTheme();
	}

	/**
	 * Needs every view field assigned first, so it is called only at the end of onActivityCreated.
	 */
	private void applyTheme() {
		getView().setBackgroundColor(Colors.contentBackgroundsColor);
		aboutAppTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
		aboutAppTextView.setTextColor(Colors.mainTextsColor);
		appVersionTextView.setTextColor(Colors.mainTextsColor);
		appVersionLabel.setTextColor(Colors.mainTextsColor);
		apiEndpointTextView.setTextColor(Colors.mainTextsColor);
		contentVersionTextView.setTextColor(Colors.mainTextsColor);
		contentVersionLabel.setTextColor(Colors.mainTextsColor);

		// Only theming touches the powered-by text, so it is looked up here rather than kept in a
		// field.
		TextView poweredByTextView = (TextView) getActivity().findViewById(R.id.poweredByTextView);
		poweredByTextView.setTextColor(Colors.mainTextsColor);
		poweredByTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
	}
}
