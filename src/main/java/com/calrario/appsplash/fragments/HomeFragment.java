/*
 * Shows a home screen with a swipeable image gallery, a dot indicator and three buttons that dial
 * the home's phone number, open the feedback screen or share the title and link. setHome and
 * setApplication must be called before the view is created, because onCreateView reads the title
 * and the email button searches the application's features. The wiring happens in
 * onActivityCreated, where views are looked up through the activity, so the layout is already
 * attached by then. applyTheme runs last because it tints the buttons found just before it.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garraro.R;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class HomeFragment extends GarraroContactFragment {

    private GallerySlidesFragmentAdapter adapter;
    private ViewPager pager;
    private PageIndicator indicator;
    /**
     * Supplies the title, gallery images, phone number and share link; it is read as soon as the
     * view is created.
     */
    private Home home;
    private int sessionID;
    /**
     * Its feature list is scanned for the first Feedback entry when the email button is tapped.
     */
    private Application application;

    private ImageButton callButton;
    private ImageButton shareButton;
    private ImageButton emailButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // Throws if setHome was not called first, since home is dereferenced here.
        getActivity().setTitle(home.getTitle());
        screenName = home.getTitle();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment is not kept across activity re-creation, so the fields set through the
        // setters are lost with it.
        setRetainInstance(false);
        // Uses the child fragment manager, so the slide fragments belong to this fragment.
        adapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
        adapter.setImages( home.getImages());
        // Looking up through the activity works only once this fragment's layout is in the
        // activity's hierarchy, which holds after onCreateView has returned.
        pager = (ViewPager)getActivity().findViewById(R.id.home_gallery_pager);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator)getActivity().findViewById(R.id.gallery_indicator);
        indicator.setViewPager(pager);
        ((CirclePageIndicator)indicator).setSnap(true);
        // Always opens on the first slide.
        pager.setCurrentItem(0);

        callButton = (ImageButton) getActivity().findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is required.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + home.getPhone()));
                startActivity(callIntent);
            }
        });


        emailButton = (ImageButton) getActivity().findViewById(R.id.email_button);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFeedback returns null when the application has no Feedback feature, and that
                // null is passed on as it is.
                FeedbackFragment fragment = FeedbackFragment.newInstance(getFeedback(), null, null);

                // Uses the parent manager so the feedback screen replaces the whole content frame,
                // and the back stack entry lets Back return here.
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        shareButton = (ImageButton) getActivity().findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is the title, a blank line, then the share URL after Utils.addProtocol;
                // the same string is passed for all three text arguments.
                String text = home.getTitle() + "\n\n" + Utils.addProtocol(home.getShareURL());
                Utils.startShareIntent(getActivity(), home, null, text, text, text);
            }
        });

        applyTheme();
    }

    /**
     * Linear scan that returns the first Feedback among the features, or null if there is none; it
     * throws if setApplication was never called.
     */
    private Feedback getFeedback() {
        for(Feature feature : this.application.getFeatures()) {
            if (feature instanceof Feedback) {
                return (Feedback) feature;
            }
        }
        return null;
    }


    public void setHome(Home home){
        this.home = home;
    }

    public void setSessionID(int sessionID){
        this.sessionID = sessionID;
    }

    public void setApplication(Application config) {
        this.application = config;
    }

    private void applyTheme() {
        // getView() is the root returned by onCreateView, so the whole screen takes the content
        // background colour.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        // SRC_ATOP tints only the drawn pixels, so each button keeps its shape, with the highlight
        // colour on its background and the icon colour on its image.
        callButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        callButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
        emailButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        emailButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }
}
