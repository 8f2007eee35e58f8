/*
 * Lets the user choose a country, county and city from the areas the server offers for a polls
 * feature, then fetches the poll for that area and replaces the content frame with its questions
 * pager. onActivityCreated either requests the areas (loadAvailableAreas builds two lookup maps
 * and then calls initAreaAutocompleteFields) or rebuilds the spinners straight from maps already
 * filled. The three spinners cascade: a country change refills the counties, and a county change
 * refills the cities. A stored last-submitted poll ID also reveals a link that opens that poll's
 * results.
 */
package com.calrario.appsplash.fragments.poll;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetPollAreasResponse;
import com.calrario.appsplash.model.net.GetPollForAreaRequest;
import com.calrario.appsplash.model.net.GetPollResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PollFiltersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PollFiltersFragment extends GarraroContactFragment {
    /**
     * Bundle key under which newInstance stores the feature and onCreate reads it back.
     */
    private static final String ARG_FEATURE = "ARG_FEATURE";
    /**
     * Shared-preferences key for the ID of the last submitted poll; onActivityCreated reads it
     * with -1 as the default, and only a value above -1 shows the previous-results link.
     */
    public static final String LAST_SUBMITTED_POLL_ID = "LAST_SUBMITTED_POLL_ID";

    /**
     * Feature taken from the arguments; it supplies the activity title and the app item ID sent
     * with both the areas request and the poll request.
     */
    private Polls pollsFeature;

    @BindView(R.id.headerTextView)
    TextView headerTextView;
    @BindView(R.id.countryLayout)
    RelativeLayout countryLayout;
    @BindView(R.id.countrySpinner)
    Spinner countrySpinner;
    @BindView(R.id.countrySpinnerCaret)
    TextView countrySpinnerCaret;
    @BindView(R.id.countyLayout)
    RelativeLayout countyLayout;
    @BindView(R.id.countySpinner)
    Spinner countySpinner;
    @BindView(R.id.countySpinnerCaret)
    TextView countySpinnerCaret;
    @BindView(R.id.showPrevResultsTextView)
    TextView showPrevResultsTextView;
    @BindView(R.id.cityLayout)
    RelativeLayout cityLayout;
    @BindView(R.id.citySpinner)
    Spinner citySpinner;
    @BindView(R.id.citySpinnerCaret)
    TextView citySpinnerCaret;
    @BindView(R.id.nextButton)
    Button nextButton;


    /**
     * Areas returned by the server. When this is non-empty the maps below are already filled, so a
     * recreated view rebuilds the spinners without sending a new request.
     */
    private List<Poll.Area> areas = new ArrayList<>();
    /**
     * Country to counties, with one entry added per area, so a county repeats once for each of its
     * cities; fillCounties drops the repeats.
     */
    private Map<String, List<String>> countriesCounties = new HashMap<>();
    /**
     * County to cities, with one entry added per area; the city list for the selected county is
     * read from here.
     */
    private Map<String, List<String>> countiesCities = new HashMap<>();

    public PollFiltersFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the feature as a serializable argument so that an instance built through the empty
     * constructor can read it back in onCreate.
     */
    public static PollFiltersFragment newInstance(Polls pollsFeature) {
        PollFiltersFragment fragment = new PollFiltersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, pollsFeature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The title line below needs this value, so it depends on the arguments having been
            // set by newInstance.
            pollsFeature = (Polls) getArguments().getSerializable(ARG_FEATURE);
        }
        getActivity().setTitle(pollsFeature.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_filters, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Areas are fetched only once per instance; after that, the cached maps are enough to
        // rebuild the spinner adapters.
        if (areas.isEmpty()) {
            loadAvailableAreas();
        } else {
            initAreaAutocompleteFields();
        }
        // The three spinner values are read when the button is clicked, not when the listener is
        // set. They go to the server with the session ID and app item ID, and a successful reply
        // opens the questions pager for the returned poll.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String country = (String) countrySpinner.getSelectedItem();
                final String county = (String) countySpinner.getSelectedItem();
                String city = (String) citySpinner.getSelectedItem();
                GetPollForAreaRequest request = new GetPollForAreaRequest(Main.application.getSessionID(),
                        pollsFeature.getAppItemID(), country, county, city);
                String jsonRequest = Utils.getJsonRequest(request);
                Utils.getApiService().getPollForArea(new TypedJsonString(jsonRequest), new GarraRoCallback<GetPollResponse>(getContext()) {
                    @Override
                    public void success(GetPollResponse basePollsResponse, Response response) {
                        super.success(basePollsResponse, response);
                        Poll poll = basePollsResponse.getPoll();
                        PollQuestionsPagerFragment fragment = PollQuestionsPagerFragment.newInstance(pollsFeature, poll);
                        // The questions pager is shown without the contact menu.
                        fragment.setHasContactMenu(false);
                        // Replaces rather than adds to the content frame; the four animations
                        // slide the new screen in from the right and the old one out to the left.
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, fragment).commit();
                    }
                });
            }
        });

        // With nothing stored this reads -1 and the link stays hidden; if 42 is stored, the link
        // appears and opens the results pager for poll 42.
        final long lastPollID = SharedPrefs.getSharedPreferences(getContext()).getLong(LAST_SUBMITTED_POLL_ID, -1);
        if (lastPollID > -1) {
            showPrevResultsTextView.setVisibility(View.VISIBLE);
            showPrevResultsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PollResultsPagerFragment fragment = PollResultsPagerFragment.newInstance(pollsFeature, lastPollID, false);
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, fragment).commit();
                }
            });
        }
        // Theming runs last, when the views are bound and getView returns the inflated root.
        applyTheme();
    }

    /**
     * SRC_ATOP draws the colour only over the opaque pixels of each background drawable, so
     * spinners and the button keep their shapes while taking the theme colours.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        headerTextView.setTextColor(Colors.mainTextsColor);
        countrySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        countySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        citySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        countrySpinnerCaret.setTextColor(Colors.bordersColor);
        countySpinnerCaret.setTextColor(Colors.bordersColor);
        citySpinnerCaret.setTextColor(Colors.bordersColor);
        showPrevResultsTextView.setTextColor(Colors.mainTextsColor);
        nextButton.setTextColor(Colors.buttonsTextColor);
        nextButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Posts a BaseRequest for the feature's areas. On success it fills both maps. For example,
     * areas (X,K1,c1), (X,K1,c2), (X,K2,c3) give X→[K1,K1,K2], K1→[c1,c2] and K2→[c3]. It then
     * builds the spinners.
     */
    private void loadAvailableAreas() {
        BaseRequest getAreasRequest = new BaseRequest(Main.application.getSessionID(), pollsFeature.getAppItemID());
        String jsonRequest = Utils.getJsonRequest(getAreasRequest);
        Utils.getApiService().getPollAreas(new TypedJsonString(jsonRequest), new GarraRoCallback<GetPollAreasResponse>(getContext()) {
            @Override
            public void success(GetPollAreasResponse getPollAreasResponse, Response response) {
                super.success(getPollAreasResponse, response);
                // The list is replaced, but the maps are appended to rather than cleared.
                areas = getPollAreasResponse.getAreas();
                for (Poll.Area area : areas) {
                    List<String> cities = countiesCities.get(area.getCounty());
                    if (cities != null) {
                        cities.add(area.getCity());
                    } else {
                        List<String> newCities = new ArrayList<>();
                        newCities.add(area.getCity());
                        countiesCities.put(area.getCounty(), newCities);
                    }
                    List<String> counties = countriesCounties.get(area.getCountry());
                    if (counties != null) {
                        counties.add(area.getCounty());
                    } else {
                        List<String> newCounties = new ArrayList<>();
                        newCounties.add(area.getCounty());
                        countriesCounties.put(area.getCountry(), newCounties);
                    }
                }
                initAreaAutocompleteFields();
            }
        });
    }

    /**
     * Country entries keep the map's key iteration order and are not sorted. The first country
     * drives the initial counties, and the first county drives the initial cities. The listeners
     * keep the lists in step by changing the same final lists that were handed to the adapters and
     * then calling notifyDataSetChanged.
     */
    private void initAreaAutocompleteFields() {
        final List<String> countries = new ArrayList<>(countriesCounties.keySet());
        final ArrayAdapter<String> countryAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, countries);
        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        // With zero or one country there is nothing to choose, so the row is hidden. The spinner
        // still supplies its single value to the poll request.
        if (countryAdapter.getCount() < 2) {
            countryLayout.setVisibility(View.GONE);
        }
        final List<String> counties = new ArrayList<>();
        // If the server returned no areas, all three lists stay empty.
        if (!countries.isEmpty()) {
            fillCounties(counties, countries.get(0));
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(counties, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        final ArrayAdapter<String> countyAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, counties);
        countyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        countySpinner.setAdapter(countyAdapter);
        final List<String> cities = new ArrayList<>();
        // Only the cities of the first sorted county are offered at first.
        if (!counties.isEmpty()) {
            cities.addAll(countiesCities.get(counties.get(0)));
        }
        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        final ArrayAdapter<String> cityAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, cities);
        cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        // Picking a county replaces the contents of the cities list with that county's cities,
        // sorted, and tells the city adapter to refresh.
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cities.clear();
                cities.addAll(countiesCities.get(counties.get(position)));
                Collections.sort(cities);
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a country refills the counties in place, moves the county spinner back to its
        // first entry, and rebuilds the cities for that county directly here, so the city list
        // matches the reset county.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fillCounties(counties, countries.get(position));
                countyAdapter.notifyDataSetChanged();
                countySpinner.setSelection(0);
                cities.clear();
                cities.addAll(countiesCities.get(counties.get(0)));
                Collections.sort(cities);
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Clears the given list and refills it with each of the country's counties once, then sorts
     * it. For example, [K2,K1,K2] becomes [K1,K2]. The contains check scans the list, so the work
     * grows with the square of that country's area count.
     */
    private void fillCounties(List<String> counties, String country) {
        counties.clear();
        for (String county : countriesCounties.get(country)) {
            if (!counties.contains(county)) {
                counties.add(county);
            }
        }
        Collections.sort(counties);
    }
}
