/*
 * Intro screen for a treasure hunt, showing its name, description, start and end times, and
 * buttons for the map, the rules and starting the hunt. On first display it asks the server for
 * the user's progress. Depending on the status it either stays here, swaps to the progress or
 * completed screen, or hides the start button behind a message. The hint field is the shared
 * state: getHuntProgress fills it, onSaveInstanceState keeps it so a recreated screen skips the
 * request, and the start button passes it on. onDestroyView closes any open pDialog.
 */
package com.calrario.appsplash.fragments.treasure;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.TreasureHuntHint;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetHuntProgressResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TreasureHuntPresentationFragment extends GarraroContactFragment {
    /**
     * Keys for the hunt in the arguments and for the hint in saved state.
     */
    private static final String KEY_TREASURE_HUNT = "KEY_TREASURE_HUNT";
    private static final String KEY_HINT = "KEY_HINT";

    private TreasureHunt treasureHunt;
    /**
     * Null until the server replies or a saved state restores it; a non-null value in
     * onActivityCreated skips the progress request.
     */
    private TreasureHuntHint hint;
    private ProgressDialog pDialog;

    private LinearLayout contentLayout;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView prizeClaimedTextView;
    private Button viewMapButton;
    private Button rulesButton;
    private Button startButton;

    private TextView startLabelTextView;
    private TextView startDayTextView;
    private TextView startMonthTextView;
    private TextView startHoursTextView;
    private TextView startColonTextView;
    private TextView startMinutesTextView;
    private ImageView arrowImageView;
    private TextView endLabelTextView;
    private TextView endDayTextView;
    private TextView endMonthTextView;
    private TextView endHoursTextView;
    private TextView endColonTextView;
    private TextView endMinutesTextView;

    public static TreasureHuntPresentationFragment newInstance(TreasureHunt treasureHunt) {
        TreasureHuntPresentationFragment fragment = new TreasureHuntPresentationFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TREASURE_HUNT, treasureHunt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty constructor required for fragment subclasses
     */
    public TreasureHuntPresentationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments treasureHunt stays null, and onCreateView then fails on getTitle(), so
        // newInstance must be used.
        if (getArguments() != null)
            treasureHunt = (TreasureHunt) getArguments().getSerializable(KEY_TREASURE_HUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity title comes from getTitle(), while the text on the page comes from
        // getName().
        getActivity().setTitle(treasureHunt.getTitle());
        return inflater.inflate(R.layout.treasure_hunt_presentation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentLayout = (LinearLayout) getActivity().findViewById(R.id.contentLayout);

        // Restoring the hint here decides below whether the server is queried again.
        if (savedInstanceState != null)
            hint = (TreasureHuntHint) savedInstanceState.getSerializable(KEY_HINT);

        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
        prizeClaimedTextView = (TextView) getActivity().findViewById(R.id.prizeClaimedTextView);
        viewMapButton = (Button) getActivity().findViewById(R.id.viewMapButton);
        rulesButton = (Button) getActivity().findViewById(R.id.rulesButton);
        startButton = (Button) getActivity().findViewById(R.id.startButton);

        // GONE removes the map button from the layout, while the rules button only turns INVISIBLE
        // and keeps its space.
        if (TextUtils.isEmpty(treasureHunt.getMapImage()))
            viewMapButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(treasureHunt.getRules()))
            rulesButton.setVisibility(View.INVISIBLE);

        viewMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map fragment gets its image through a setter, not arguments, and saves that
                // image itself across recreation.
                TreasureHuntMapFragment mapFragment = new TreasureHuntMapFragment();
                mapFragment.setImage(treasureHunt.getMapImage());
                mapFragment.screenName = treasureHunt.getTitle() + ": Map";
                FragmentManager fm = getFragmentManager();
                // The four animations cover enter, exit, pop-enter and pop-exit, and
                // addToBackStack lets Back return here with the reverse slide.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, mapFragment).addToBackStack(null).commit();
            }
        });

        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreasureHuntRulesFragment rulesFragment = new TreasureHuntRulesFragment();
                rulesFragment.screenName =  treasureHunt.getTitle() + ": Rules";
                rulesFragment.setRules(treasureHunt.getRules());
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, rulesFragment).addToBackStack(null).commit();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is passed as it stands, so it is null if no reply has arrived or the
                // request failed.
                TreasureHuntProgressFragment progressFragment = TreasureHuntProgressFragment.newInstance(treasureHunt, hint);
                FragmentManager fm = getFragmentManager();
                // This replace is not added to the back stack, so Back does not return to this
                // screen, and only enter and exit animations are set.
                fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.content_frame, progressFragment).commit();
            }
        });

        titleTextView.setText(treasureHunt.getName());
        descriptionTextView.setText(treasureHunt.getDescription());

        // Must run before applyTheme, which tints the date views this method assigns.
        setTimeInterval();

        // Only the hint is saved, not the server status, so a restored screen is rebuilt from the
        // hint alone and the -4 and -5 messages are not shown again.
        if (hint == null) {
            getHuntProgress();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // Progress equal to the hint number gets the same treatment as status -3: the start
            // button is swapped for the prize-claimed text.
            if (hint.getProgress().equals(hint.getHintNumber())) {
                startButton.setVisibility(View.GONE);
                prizeClaimedTextView.setVisibility(View.VISIBLE);
            }
        }

        applyTheme();
    }


    /**
     * Closes a dialog still waiting on the server before the view goes, so it is not left showing
     * over a torn-down screen.
     */
    @Override
    public void onDestroyView() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * The dialog cannot be cancelled and stays up until the server replies or the view goes. On
     * failure only a toast is shown.
     */
    private void getHuntProgress() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.loading_hunt));
        pDialog.setCancelable(false);
        pDialog.show();

        // The request has the same shape as the prize claim: the session ID plus the hunt's item
        // ID.
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), treasureHunt.getAppItemID());
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().getHuntProgress(new TypedJsonString(jsonRequest), new Callback<GetHuntProgressResponse>() {
            @Override
            public void success(GetHuntProgressResponse getHuntProgressResponse, Response response) {
                if (getActivity() == null) {
                    return;
                }
                // Both are stored before the switch, so every status leaves the hint and the
                // hunt's server time set, including the branches that hand treasureHunt to the
                // next fragment.
                hint = getHuntProgressResponse.getHuntProgress();
                treasureHunt.setServerTime(getHuntProgressResponse.getServerTime());
                switch (getHuntProgressResponse.getStatus()) {
                    case 0:
                        // Only the first character is tested: a progress of "0" keeps this screen,
                        // while "3" or "10" replaces it with the progress fragment.
                        if (!hint.getProgress().startsWith("0")) {
                            TreasureHuntProgressFragment progressFragment = TreasureHuntProgressFragment.newInstance(treasureHunt, hint);
                            FragmentManager fm = getFragmentManager();
                            // The reply may come after the state is saved, where commit() would
                            // throw; this also keeps the swap off the back stack.
                            fm.beginTransaction().replace(R.id.content_frame, progressFragment).commitAllowingStateLoss();
                        }
                        break;
                    case 1:
                        // The progress string is passed as is, and the completed screen shows it
                        // word for word.
                        TreasureHuntCompletedFragment completedFragment =  TreasureHuntCompletedFragment.newInstance(treasureHunt, hint.getProgress());
                        FragmentManager fm = getFragmentManager();
                        fm.beginTransaction().replace(R.id.content_frame, completedFragment).commitAllowingStateLoss();
                        break;
                    // -3 keeps the prize-claimed text from the layout; -4 swaps in the time-up
                    // string; -5 shows the server's own status message.
                    case -3:
                        startButton.setVisibility(View.GONE);
                        prizeClaimedTextView.setVisibility(View.VISIBLE);

                        break;
                    case -4:
                        startButton.setVisibility(View.GONE);
                        prizeClaimedTextView.setText(getString(R.string.hunt_time_up));
                        prizeClaimedTextView.setVisibility(View.VISIBLE);

                        break;
                    case -5:
                        startButton.setVisibility(View.GONE);
                        prizeClaimedTextView.setText(getHuntProgressResponse.getStatusMessage());
                        prizeClaimedTextView.setVisibility(View.VISIBLE);

                        break;
                }

                // Runs for every status, including ones the switch does not list, so the content
                // is shown once any reply is handled.
                contentLayout.setVisibility(View.VISIBLE);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // Offline and online failures get different toasts; neither retries or fills the
                // hint.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null hint is saved as null, so a recreated screen sends the request again.
        outState.putSerializable(KEY_HINT, hint);
    }

    /**
     * Assigns the date views that applyTheme needs, then writes start and end in parts. Locale.US
     * fixes the month abbreviations in English, and the device's default time zone applies. An
     * hour of 9 gives "09h", and 5 minutes gives "05m".
     */
    private void setTimeInterval() {
        startLabelTextView = (TextView) getActivity().findViewById(R.id.startLabelTextView);
        startDayTextView = (TextView) getActivity().findViewById(R.id.startDayTextView);
        startMonthTextView = (TextView) getActivity().findViewById(R.id.startMonthTextView);
        startHoursTextView = (TextView) getActivity().findViewById(R.id.startHoursTextView);
        startColonTextView = (TextView) getActivity().findViewById(R.id.startColonTextView);
        startMinutesTextView = (TextView) getActivity().findViewById(R.id.startMinutesTextView);
        arrowImageView = (ImageView) getActivity().findViewById(R.id.arrowImageView);
        endLabelTextView = (TextView) getActivity().findViewById(R.id.endLabelTextView);
        endDayTextView = (TextView) getActivity().findViewById(R.id.endDayTextView);
        endMonthTextView = (TextView) getActivity().findViewById(R.id.endMonthTextView);
        endHoursTextView = (TextView) getActivity().findViewById(R.id.endHoursTextView);
        endColonTextView = (TextView) getActivity().findViewById(R.id.endColonTextView);
        endMinutesTextView = (TextView) getActivity().findViewById(R.id.endMinutesTextView);

        DateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        DateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
        DateFormat hoursFormat = new SimpleDateFormat("HH", Locale.US);
        DateFormat minutesFormat = new SimpleDateFormat("mm", Locale.US);

        // Set the start of treasure hunt
        Date d = treasureHunt.getStartDate();
        startMonthTextView.setText(monthFormat.format(d));
        startDayTextView.setText(dayFormat.format(d));
        startHoursTextView.setText(getTimeSpannableString(hoursFormat.format(d) + "h"));
        startMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(d) + "m"));

        // Set the end of treasure hunt
        d = treasureHunt.getEndDate();
        endMonthTextView.setText(monthFormat.format(d));
        endDayTextView.setText(dayFormat.format(d));
        endHoursTextView.setText(getTimeSpannableString(hoursFormat.format(d) + "h"));
        endMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(d) + "m"));
    }

    /**
     * Shrinks only the last character, the unit letter, to half size. For "09h" the span covers
     * index 2 to 3, so the "h" appears half the size of the digits.
     */
    private SpannableString getTimeSpannableString(String time) {
        SpannableString ss = new SpannableString(time);
        int length = time.length();
        // Flag 0 sets no inclusive or exclusive rules, which is enough because the text is never
        // edited.
        ss.setSpan(new RelativeSizeSpan(.5f), length - 1, length, 0);
        return ss;
    }

    /**
     * Needs setTimeInterval to have run first, since its views are used here. The day, hours and
     * minutes views are tinted both in text and background, while month and colon change only
     * their text colour.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        prizeClaimedTextView.setTextColor(Colors.mainTextsColor);
        viewMapButton.setTextColor(Colors.buttonsTextColor);
        viewMapButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        rulesButton.setTextColor(Colors.buttonsTextColor);
        rulesButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startButton.setTextColor(Colors.buttonsTextColor);
        startButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startLabelTextView.setTextColor(Colors.mainTextsColor);
        startDayTextView.setTextColor(Colors.buttonsLinksColor);
        startDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startMonthTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startColonTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        arrowImageView.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endLabelTextView.setTextColor(Colors.mainTextsColor);
        endDayTextView.setTextColor(Colors.buttonsLinksColor);
        endDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endMonthTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endColonTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
