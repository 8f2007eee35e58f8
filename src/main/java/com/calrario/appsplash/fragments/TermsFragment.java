/*
 * Shows either the terms and conditions or the privacy policy, chosen by the Type in the
 * arguments. onCreate reads the type, and onCreateView sets the title, the colours and
 * termsTextView. onActivityCreated then shows the copy already held by Main.application, or calls
 * loadTerms to request it from the API service. A successful response is stored in
 * Main.application before it is shown, so later openings of either type skip the request.
 * showTerms relies on termsTextView having been set in onCreateView.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.TermsAndConditions;
import com.calrario.appsplash.model.net.GetTermsRequest;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

/**
 * Shows the application's terms and conditions or its privacy policy. They are fetched first
 * when the application holds none yet.
 */
public class TermsFragment extends GarraroContactFragment {

    /**
     * Picks both the title and which of the two texts in TermsAndConditions is shown.
     */
    public enum Type {
        TERMS, PRIVACY
    }

    private static final String ARG_TYPE = "type";

    /**
     * Stays null when no arguments were given. Every check compares against TERMS, so a null type
     * behaves like PRIVACY.
     */
    private Type type;
    private TextView termsTextView;

    public TermsFragment() {
        // Required empty public constructor
    }

    public static TermsFragment newInstance(Type type) {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (Type) getArguments().getSerializable(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        // Any type other than TERMS, including null, gives the "Privacy Policy" title.
        screenName = type == Type.TERMS ? "Terms and Conditions" : "Privacy Policy";
        getActivity().setTitle(screenName);
        termsTextView = (TextView) view.findViewById(R.id.termsTextView);
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        termsTextView.setTextColor(Colors.mainTextsColor);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached object serves both types, since it carries both texts.
        if (Main.application.getTermsAndConditions() != null) {
            showTerms(Main.application.getTermsAndConditions());
        } else {
            loadTerms();
        }
    }

    /**
     * Same request as the settings screen's; the answer is kept in the application for later.
     */
    private void loadTerms() {
        // This placeholder stays until a usable response arrives. Nothing in this class replaces
        // it for a non-zero status or missing terms.
        termsTextView.setText(R.string.loading);
        GetTermsRequest request = new GetTermsRequest(Main.application.getSessionID(), null,
                Main.application.getTermsAndConditionsID());
        // The request object is turned into a JSON string and sent as the typed body of the call.
        String json = Utils.getJsonRequest(request);
        Utils.getApiService().getTermsAndConditions(new TypedJsonString(json), new GarraRoCallback<TermsAndConditionsResponse>(getContext()) {
            @Override
            public void success(TermsAndConditionsResponse response, Response rawResponse) {
                // The parent callback's success runs first, before this class looks at the
                // response.
                super.success(response, rawResponse);
                // Only status 0 with a non-null payload counts as success. The payload is cached
                // even when the view is gone.
                if (response.getStatus() == 0 && response.getTermsAndConditions() != null) {
                    Main.application.setTermsAndConditions(response.getTermsAndConditions());
                    // The screen may have been left while the request ran.
                    if (getView() != null) {
                        showTerms(response.getTermsAndConditions());
                    }
                }
            }
        });
    }

    private void showTerms(TermsAndConditions terms) {
        // A null text is shown as an empty view rather than passed to Html.fromHtml.
        String text = type == Type.TERMS ? terms.getTermsAndConditions() : terms.getPrivacyPolicy();
        // The texts may hold HTML markup.
        termsTextView.setText(text == null ? "" : Html.fromHtml(text));
    }
}
