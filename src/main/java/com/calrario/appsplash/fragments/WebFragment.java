/*
 * Shows a themed title and a button for a web link. setWebUri must be called before the button is
 * tapped, because the click reads the link's address, title and feature from that field to open a
 * WebUriFragment in the content frame on the back stack. Views are found through the activity in
 * onActivityCreated, after onCreateView has inflated the layout.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;

public class WebFragment extends Fragment {
    private WebUri webUri;
    private TextView titleTextView;
    private Button websiteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up from the activity because the fragment's layout is attached by
        // then.
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        websiteButton = (Button) getActivity().findViewById(R.id.websiteButton);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create a webviewer and pass the URI to connect to
                WebUriFragment webUriFragment = new WebUriFragment();
                // webUri is read at click time, so a later setWebUri call changes which page
                // opens.
                webUriFragment.setUri(webUri.getUri());
                webUriFragment.setTitle(webUri.getTitle());
                webUriFragment.setFeature(webUri);

                //Replace the current fragment with the webviewer and add the transaction to the back stack
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, webUriFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        applyTheme();
    }

    private void applyTheme() {
        // getView is non-null here because onCreateView returned the inflated layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        websiteButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        websiteButton.setTextColor(Colors.buttonsTextColor);
    }

    public void setWebUri(WebUri webUri) {
        this.webUri = webUri;
    }
}
