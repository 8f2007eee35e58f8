/*
 * Shows one treasure hunt's current hint, its start and end times and a live countdown to its end,
 * and lets the user scan QR codes to check in with the server. newInstance packs the hunt and hint
 * into the arguments, onCreate reads them back, and onActivityCreated binds the views, fills the
 * hint and times and applies the theme colours. onResume works out the remaining time and starts a
 * CountDownTimer, and onPause cancels it. A scan goes from the button through the camera
 * permission check to QrScanActivity, then to onActivityResult and validateQrCode. The check-in
 * response replaces the shared hint field and either redraws the hint, shows a message or swaps in
 * the completed screen.
 */
package com.calrario.appsplash.fragments.treasure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.TreasureHuntHint;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.TreasureCheckinRequest;
import com.calrario.appsplash.model.net.TreasureCheckinResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TreasureHuntProgressFragment extends GarraroContactFragment {
    /**
     * Argument keys used by newInstance to write the hunt and hint, and by onCreate to read them
     * back.
     */
    private static final String KEY_TREASURE_HUNT = "KEY_TREASURE_HUNT";
    private static final String KEY_HINT = "KEY_HINT";
    /**
     * Extra name under which onActivityResult reads the scanned text from the scanner's result
     * Intent.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int SCAN_INTENT_CODE = 1;

    /**
     * Both come from the arguments. Later methods read them without null checks, so the fragment
     * must be built through newInstance.
     */
    private TreasureHunt treasureHunt;
    /**
     * Replaced by each check-in response, and read by updateHint and by the completion branch.
     */
    private TreasureHuntHint hint;

    private ScrollView scrollView;
    private TextView titleTextView;
    private TextView hoursTextView;
    private TextView colon1TextView;
    private TextView minutesTextView;
    private TextView colon2TextView;
    private TextView secondsTextView;
    private LinearLayout hintLayout;
    private ImageView hintImageView;
    private TextView hintLabelTextView;
    private TextView hintTextView;
    private TextView progressTextView;
    private Button scanButton;
    /**
     * Created anew for each check-in in validateQrCode and null before the first one, hence the
     * null check in onDestroyView.
     */
    private ProgressDialog pDialog;
    private ProgressBar progressBar;

    private TextView startLabelTextView;
    private TextView startDayTextView;
    private TextView startMonthTextView;
    private TextView startHoursTextView;
    private TextView startColonTextView;
    private TextView startMinutesTextView;
    private TextView endLabelTextView;
    private TextView endDayTextView;
    private TextView endMonthTextView;
    private TextView endHoursTextView;
    private TextView endColonTextView;
    private TextView endMinutesTextView;

    private ImageView arrowImageView;
    /**
     * Null until onResume starts one. Each resume creates a new timer, and onPause cancels it.
     */
    private CountDownTimer timer;
    // The device's clock when the countdown was first worked out.
    private long countdownStartedAt;

    /**
     * Stores both objects as Serializable in the arguments Bundle so they survive the fragment
     * being recreated. onCreate reads them back.
     */
    public static TreasureHuntProgressFragment newInstance(TreasureHunt treasureHunt, TreasureHuntHint hint) {
        TreasureHuntProgressFragment fragment = new TreasureHuntProgressFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TREASURE_HUNT, treasureHunt);
        args.putSerializable(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            treasureHunt = (TreasureHunt) getArguments().getSerializable(KEY_TREASURE_HUNT);
            hint = (TreasureHuntHint) getArguments().getSerializable(KEY_HINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the inherited screenName field from the hunt title and the progress string, for
        // example "Hunt: Hint 2/5". Note that the title shown on screen uses getName instead.
        screenName = treasureHunt.getTitle() + ": Hint " + hint.getProgress();
        return inflater.inflate(R.layout.treasure_hunt_progress, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not getView(), so these IDs must be unique in
        // the activity's whole view hierarchy.
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        hoursTextView = (TextView) getActivity().findViewById(R.id.hoursTextView);
        colon1TextView = (TextView) getActivity().findViewById(R.id.colon1TextView);
        minutesTextView = (TextView) getActivity().findViewById(R.id.minutesTextView);
        colon2TextView = (TextView) getActivity().findViewById(R.id.colon2TextView);
        secondsTextView = (TextView) getActivity().findViewById(R.id.secondsTextView);
        hintLayout = (LinearLayout) getActivity().findViewById(R.id.hintLayout);
        hintImageView = (ImageView) getActivity().findViewById(R.id.hintImageView);
        hintTextView = (TextView) getActivity().findViewById(R.id.hintTextView);
        hintLabelTextView = (TextView) getActivity().findViewById(R.id.hintLabelTextView);
        progressTextView = (TextView) getActivity().findViewById(R.id.progressTextView);
        scanButton = (Button) getActivity().findViewById(R.id.scanButton);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the click only asks for it, and
                // onRequestPermissionsResult starts the scanner once it is granted. With
                // permission, the scanner opens at once.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });
        titleTextView.setText(treasureHunt.getName());

        // Order matters: setTimeInterval binds the start and end views that applyTheme colours, so
        // applyTheme must run after it or those fields are still null.
        updateHint();
        setTimeInterval();
        applyTheme();
    }

    private void startQrScanner() {
        // Launched from the fragment, so the result comes back to this fragment's onActivityResult
        // with SCAN_INTENT_CODE.
        Intent scanIntent = new Intent(getActivity(), QrScanActivity.class);
        startActivityForResult(scanIntent, SCAN_INTENT_CODE);
    }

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

        // These formats carry no zone, so they print in the device's default zone. Locale.US keeps
        // the month abbreviation in English whatever the device language.
        DateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        DateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
        DateFormat hoursFormat = new SimpleDateFormat("HH", Locale.US);
        DateFormat minutesFormat = new SimpleDateFormat("mm", Locale.US);

        // Each time is split across separate views, for example 14:07 shows as "14h" and "07m",
        // with the unit letter shrunk.
        Date d = treasureHunt.getStartDate();
        startMonthTextView.setText(monthFormat.format(d));
        startDayTextView.setText(dayFormat.format(d));
        startHoursTextView.setText(getTimeSpannableString(hoursFormat.format(d) + "h"));
        startMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(d) + "m"));

        d = treasureHunt.getEndDate();
        endMonthTextView.setText(monthFormat.format(d));
        endDayTextView.setText(dayFormat.format(d));
        endHoursTextView.setText(getTimeSpannableString(hoursFormat.format(d) + "h"));
        endMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(d) + "m"));
    }

    /**
     * Shrinks only the last character, the unit letter, to half size. The string must not be
     * empty, or the span would start at -1; every caller appends a unit letter.
     */
    private SpannableString getTimeSpannableString(String s) {
        SpannableString spannableString = new SpannableString(s);
        int l = s.length();
        spannableString.setSpan(new RelativeSizeSpan(0.5f), l - 1, l, 0);
        return spannableString;
    }

    private void startTimer(long countdownTime) {
        // Ticks once per second. Each tick splits the remaining milliseconds into hours, leftover
        // minutes and leftover seconds.
        timer = new CountDownTimer(countdownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are neither padded nor capped at 24, so 30 hours left shows "30h".
                hoursTextView.setText(getTimeSpannableString(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) + "h"));
                // Example: 3,723,500 ms gives 1 hour; 62 minutes minus 60 gives "02m"; 3723
                // seconds minus 62 × 60 gives "03s".
                long l = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                minutesTextView.setText(getTimeSpannableString(String.format("%02d", l) + "m"));
                l = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                secondsTextView.setText(getTimeSpannableString(String.format("%02d", l) + "s"));
            }

            @Override
            public void onFinish() {
                handleTimeUp();
            }
        }.start();
    }

    /**
     * The countdown is recomputed on every resume from the server time stored in treasureHunt, less
     * the time that has passed on the device since the first resume. Both times are read in the
     * "EST" zone so they share one reference.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The end date is printed with ConfigParser.DATE_TIME_FORMAT and reparsed with this
        // pattern. That format must produce "MM/dd/yyyy HH:mm" text, or parseDateTime throws
        // IllegalArgumentException.
        String serverTime = treasureHunt.getServerTime();
        DateTimeFormatter f = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm").withZone(DateTimeZone.forID("EST"));
        DateTime serverDateTime = f.parseDateTime(serverTime);
        DateTime endDate = f.parseDateTime(ConfigParser.DATE_TIME_FORMAT.format(treasureHunt.getEndDate()));
        // Example: server time 10:00 and end 12:30 give 9,000,000 ms. If the screen is resumed 20
        // device minutes after the first resume, 1,200,000 ms is subtracted, leaving 7,800,000.
        long countdownTime = endDate.getMillis() - serverDateTime.getMillis();
        // elapsedRealtime counts from boot, including sleep, and is unaffected by changes to the
        // wall clock. The field is not saved in any Bundle, so a new fragment instance starts
        // again from the server time.
        if (countdownStartedAt == 0) {
            countdownStartedAt = SystemClock.elapsedRealtime();
        }
        countdownTime -= SystemClock.elapsedRealtime() - countdownStartedAt;

        // Zero or a negative value means the end has already passed, so the time-up state is shown
        // without starting a timer.
        if (countdownTime > 0) {
            startTimer(countdownTime);
        } else {
            handleTimeUp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // No timer is started when the hunt has already ended
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed here so a pending check-in does not leave it showing after the
        // view is gone.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Called both when the timer finishes and when onResume finds no time left. The countdown
     * views keep their last values.
     */
    private void handleTimeUp() {
        titleTextView.setText("TIME UP!");
        scanButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed scan is handled; a cancelled scanner returns another result code and is
        // ignored. Connectivity is checked before any request is sent.
        if (requestCode == SCAN_INTENT_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(SCAN_CONTENTS_KEY);

            if (Utils.isInternetAvailable(getActivity())) {
                validateQrCode(result);
            } else {
                Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void validateQrCode(String code) {
        // A non-cancelable dialog blocks further scans until the server answers. It is dismissed
        // on both success and failure, or with the view when the screen goes first.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.treasure_checkin_message));
        pDialog.setCancelable(false);
        pDialog.show();

        // The request combines the app-wide session ID, the hunt's item ID and the scanned text.
        // It is serialised to JSON and sent as the body. Retrofit 1 runs this Callback on
        // Android's main thread, so it can touch views.
        TreasureCheckinRequest request = new TreasureCheckinRequest(Main.application.getSessionID(),
                treasureHunt.getAppItemID(), code);
        String requestJson = Utils.getJsonRequest(request);
        Utils.getApiService().treasureCheckin(new TypedJsonString(requestJson), new Callback<TreasureCheckinResponse>() {
            @Override
            public void success(TreasureCheckinResponse treasureCheckinResponse, Response response) {
                // A null activity means the fragment was detached while waiting. It returns before
                // touching any view, and onDestroyView has already dismissed the dialog.
                if (getActivity() == null) {
                    return;
                }
                // The hint is replaced before the status is checked, so every status stores the
                // returned progress, but only status 0 redraws it.
                hint = treasureCheckinResponse.getHuntProgress();

                // Negative statuses show a message, 0 moves to the next hint and 1 completes the
                // hunt. Any other value shows nothing, but the dialog is still dismissed below.
                switch (treasureCheckinResponse.getStatus()) {
                    case -5:
                        // Status -5 shows the server's own message instead of a local string.
                        Toast.makeText(getActivity(), treasureCheckinResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case -4:
                        Toast.makeText(getActivity(), getString(R.string.treasure_invalid_code), Toast.LENGTH_LONG).show();
                        break;
                    case -3:
                        Toast.makeText(getActivity(), getString(R.string.treasure_invalid_time), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(getActivity(), getString(R.string.treasure_already_found), Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        Toast.makeText(getActivity(), getString(R.string.treasure_next_treasure), Toast.LENGTH_LONG).show();
                        updateHint();
                        break;
                    case 1:
                        Toast.makeText(getActivity(), getString(R.string.treasure_win), Toast.LENGTH_LONG).show();
                        // Passes the final progress string on. commitAllowingStateLoss lets the
                        // swap go ahead even if the activity has already saved its state, at the
                        // cost of the swap not being restored.
                        TreasureHuntCompletedFragment treasureHuntCompletedFragment =
                                TreasureHuntCompletedFragment.newInstance(treasureHunt, hint.getProgress());
                        FragmentManager fm = getFragmentManager();
                        fm.beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                                .replace(R.id.content_frame, treasureHuntCompletedFragment)
                                .commitAllowingStateLoss();
                }

                // Runs after the switch for every status, including after the completed screen has
                // been swapped in.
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

                // Connectivity is checked again so a lost connection gets the offline message and
                // any other error gets the generic failure message.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Continues only if the first result is a grant. A denial, or an empty result from an
        // interrupted request, does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScanner();
        }
    }

    private void updateHint() {
        // Scrolls back to the top so the new hint is in view after a check-in.
        hintTextView.setText(hint.getHint());
        progressTextView.setText(hint.getHintNumber());
        scrollView.scrollTo(0, 0);

        String[] tokens;
        Integer currentHint, totalHints;
        // The progress string must be "current/total". Example: with a bar maximum of 100 and
        // "3/3", integer division gives a step of 33, so the bar stops at 99. A total of 0 throws
        // ArithmeticException, and non-numeric parts throw NumberFormatException.
        tokens = hint.getProgress().split("/");
        currentHint = Integer.valueOf(tokens[0]);
        totalHints = Integer.valueOf(tokens[1]);

        int progressStep = progressBar.getMax() / totalHints;
        progressBar.setProgress(currentHint * progressStep);
    }

    /**
     * Takes all colours from the static Colors fields. Every view whose background is tinted must
     * have a background drawable in the layout, or getBackground() returns null. getView()
     * requires onCreateView to have run.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        startLabelTextView.setTextColor(Colors.mainTextsColor);
        startDayTextView.setTextColor(Colors.buttonsLinksColor);
        // SRC_ATOP tints only the drawable's drawn pixels, so each box keeps its shape in the
        // button colour.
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
        hoursTextView.setTextColor(Colors.buttonsLinksColor);
        hoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        minutesTextView.setTextColor(Colors.buttonsLinksColor);
        minutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        secondsTextView.setTextColor(Colors.buttonsLinksColor);
        secondsTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        colon1TextView.setTextColor(Colors.buttonsLinksColor);
        colon2TextView.setTextColor(Colors.buttonsLinksColor);
        hintLayout.setBackgroundColor(Colors.buttonsLinksColor);
        hintImageView.setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
        hintLabelTextView.setTextColor(Colors.buttonsTextColor);
        progressTextView.setTextColor(Colors.buttonsTextColor);
        hintTextView.setTextColor(Colors.buttonsTextColor);
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        progressBar.getProgressDrawable().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
