/*
 * Shows the legal screen, with one row for the terms and conditions and one for the privacy
 * policy. onCreateView inflates the layout, binds the row views to the fields with ButterKnife and
 * sets the title. onActivityCreated then runs on views that are already bound: it sets a click
 * listener on each row and colours the rows from the shared Colors values. Each row swaps the
 * content frame for a TermsFragment of the matching type.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

/**
 * Displays the legal section with links to the privacy policy and the terms and conditions.
 */
public class LegalFragment extends GarraroContactFragment {
    /**
     * These eight fields stay null until ButterKnife.bind runs in onCreateView, so they are read
     * only from onActivityCreated onward.
     */
    @BindView(R.id.termsConditionsLayout)
    LinearLayout termsConditionsLayout;
    @BindView(R.id.termsConditionsIcon)
    TextView termsConditionsIcon;
    @BindView(R.id.termsConditionsLabel)
    TextView termsConditionsLabel;
    @BindView(R.id.termsConditionsSeparator)
    View termsConditionsSeparator;
    @BindView(R.id.privacyLayout)
    LinearLayout privacyLayout;
    @BindView(R.id.privacyIcon)
    TextView privacyIcon;
    @BindView(R.id.privacyLabel)
    TextView privacyLabel;
    @BindView(R.id.privacySeparator)
    View privacySeparator;


    /**
     * Creates LegalFragment
     *
     * @return a new instance of LegalFragment
     */
    public static LegalFragment newInstance() {
        return new LegalFragment();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_legal, container, false);

        screenName = getActivity().getString(R.string.legal);
        // Binding must happen here, before onActivityCreated, which sets listeners and colours on
        // these fields.
        ButterKnife.bind(this, view);
        getActivity().setTitle(getActivity().getString(R.string.legal));

        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both rows run the same transaction and differ only in the TermsFragment.Type they pass.
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsFragment termsFragment = TermsFragment.newInstance(TermsFragment.Type.PRIVACY);
                FragmentManager fm = getFragmentManager();
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // reverses the slide. addToBackStack(null) lets the back button bring this screen
                // back into content_frame.
                fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, termsFragment).addToBackStack(null).commit();
            }
        });

        termsConditionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsFragment termsFragment = TermsFragment.newInstance(TermsFragment.Type.TERMS);
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, termsFragment).addToBackStack(null).commit();
            }
        });

        // This runs after the listeners are set, when every bound view is present.
        applyTheme();
    }

    /**
     * Applies the current theme to all the elements on this screen.
     */
    private void applyTheme() {
        termsConditionsIcon.setTextColor(Colors.iconsColor);
        termsConditionsLabel.setTextColor(Colors.mainTextsColor);
        termsConditionsSeparator.setBackgroundColor(Colors.bordersColor);

        privacyIcon.setTextColor(Colors.iconsColor);
        privacyLabel.setTextColor(Colors.mainTextsColor);
        privacySeparator.setBackgroundColor(Colors.bordersColor);
    }
}
