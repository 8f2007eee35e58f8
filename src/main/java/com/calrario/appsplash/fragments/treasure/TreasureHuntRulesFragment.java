/*
 * Shows a rules text and shows a rules title in the activity's title bar while the screen is
 * visible, putting the previous title back on pause. The text is handed in through setRules before
 * the fragment is shown, and it is kept across recreation through the saved instance state.
 */
package com.calrario.appsplash.fragments.treasure;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.utility.Colors;

public class TreasureHuntRulesFragment extends GarraroContactFragment {
    private static final String KEY_RULES = "KEY_RULES";

    /**
     * Set through setRules. After recreation it is restored from the saved state in
     * onActivityCreated.
     */
    private String rules;
    private CharSequence prevTitle;
    private TextView rulesTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treasure_hunt_rules, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Bundle exists only after recreation, when the setter has not been called on this new
        // instance.
        if (savedInstanceState != null) {
            rules = savedInstanceState.getString(KEY_RULES);
        }

        rulesTextView = (TextView) getActivity().findViewById(R.id.rulesTextView);
        rulesTextView.setText(rules);

        // The current title is captured before it is overwritten so that onPause can put it back.
        prevTitle = getActivity().getTitle();
        // The title is wrapped in a font tag with the header colour and turned into styled text by
        // Html.fromHtml.
        getActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor
                + "\">" + getString(R.string.rules) + "</font>"));

        applyTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_RULES, rules);
    }

    @Override
    public void onPause() {
        super.onPause();
        // prevTitle is concatenated as plain text, so any styling it had is dropped and replaced
        // by the header colour again.
        getActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor
                + "\">" + prevTitle + "</font>"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after a pause sets the rules title again, since onPause put back the previous
        // one.
        getActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor
                + "\">" + getString(R.string.rules) + "</font>"));
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        rulesTextView.setTextColor(Colors.mainTextsColor);
    }
}
