/*
 * Runs a loyalty stamp card with one slot for each stamp the card needs. The user can check in
 * with a typed or scanned code, load earlier check-ins from the server, and redeem the card once
 * it is full. The check-in dates are kept in checkinList. updateDataSet copies them into the
 * arrays given to CheckinListAdapter, and each notifyDataSetChanged then calls refreshLayout
 * through a DataSetObserver. refreshLayout decides whether the check-in block, the redeem button
 * and the empty-state blocks are shown. Requests send the last known network location, or 0.0 when
 * there is none. Camera and location access are asked for with separate request codes.
 */
package com.calrario.appsplash.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.CheckinListAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.LoyaltyCheckin;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetLoyaltyCheckinListResponse;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinRequest;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinResponse;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionRequest;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for the loyalty card feature
 */
public class LoyaltyFragment extends GarraroContactFragment {
    /**
     * This is the arguments key that newInstance stores the LoyaltyCard under and onCreate reads
     * it back from.
     */
    private static final String FEATURE_KEY = "loyaltyCard";
    //  ArrayList of dates of checkin
    private ArrayList<String> checkinList;

    public static final String SCAN_FORMAT_KEY = "FORMAT";
    /**
     * onActivityResult reads the scanned text from the scanner result under this extra name.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    // list of dates checkin
    private String[] checkinDate;
    /**
     * These are parallel to checkinDate: each slot holds the icon for that stamp, on or off.
     */
    private Integer[] imageID;
    private EditText codeEditText;
    private ListView checkinListView;
    /**
     * The adapter is built from checkinDate and imageID. updateDataSet writes into those same
     * arrays rather than making new ones.
     */
    private CheckinListAdapter adapter;
    private Button checkinButton;
    private Button scanButton;
    private Button redeemButton;
    private LinearLayout chekinBlock;
    private LinearLayout prevChekinBlock;
    private LinearLayout noChekinsBlock;
    private LoyaltyCard loyaltyCard;
    private Location location;
    /**
     * This holds the code read from the edit text when the check-in button is pressed.
     * loyaltyCardCheckin sends it.
     */
    private String checkinCode;
    /**
     * showProgressDialog replaces this dialog before each request. The callbacks and handleFailure
     * dismiss it.
     */
    private ProgressDialog pDialog;
    private TextView checkinsTextView;
    private TextView scanTextView;
    private TextView noCheckinsTextView;
    private ImageView noCheckinsImage;
    private TextView descriptionTextView;
    private TextView termsTextView;

    public static final int SCAN_INTENT_CODE = 1; // Barcode scan Intent request code

    ///////////////////////////////
    // Permission request codes
    ///////////////////////////////
    private static final int REQUEST_LOCATION_PERMISSION = 97;
    /**
     * The two codes are distinct so onRequestPermissionsResult can tell a location answer from a
     * camera answer.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;

    /**
     * Creates a LoyaltyFragment for featureItem.
     *
     * @param featureItem loyalty feature item
     * @return new LoyaltyFragment instance
     */
    public static LoyaltyFragment newInstance(LoyaltyCard featureItem) {
        // The card is passed as a serializable argument, so the fragment can restore it from its
        // arguments.
        LoyaltyFragment fragment = new LoyaltyFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE_KEY, featureItem);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loyaltyCard stays null without arguments. The later lifecycle methods read it without a
        // check, so the fragment must be made through newInstance.
        if (getArguments() != null) {
            loyaltyCard = (LoyaltyCard) getArguments().getSerializable(FEATURE_KEY);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty, container, false);
        getActivity().setTitle(loyaltyCard.getTitle());
        screenName = loyaltyCard.getTitle();

        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment instance, with its card, list and location fields, is kept across
        // configuration changes.
        setRetainInstance(true);

        checkinList = new ArrayList<>();
        checkinListView = (ListView) getActivity().findViewById(R.id.loyalty_checkins);

        // Every slot starts empty with the off icon. For example, a card needing 5 stamps starts
        // with five blank rows.
        int checkinCount = loyaltyCard.getStampsNeeded();
        checkinDate = new String[checkinCount];
        imageID = new Integer[checkinCount];

        for (int checkinIndex = 0; checkinIndex < checkinCount; checkinIndex++) {
            checkinDate[checkinIndex] = "";
            imageID[checkinIndex] = R.drawable.loyalty_check_off;
        }

        adapter = new CheckinListAdapter(getActivity(), checkinDate, imageID);

        // Every notifyDataSetChanged after a load, check-in or redemption re-runs refreshLayout,
        // so block visibility follows the list.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshLayout();
            }
        });

        checkinListView.setAdapter(adapter);

        chekinBlock = (LinearLayout) getActivity().findViewById(R.id.checkin_block);
        // All three blocks start hidden. loadCheckinList or refreshLayout decides which to show
        // once data is known.
        chekinBlock.setVisibility(View.GONE);

        prevChekinBlock = (LinearLayout) getActivity().findViewById(R.id.prev_checkin_block);
        prevChekinBlock.setVisibility(View.GONE);

        noChekinsBlock = (LinearLayout) getActivity().findViewById(R.id.no_checkins_block);
        noChekinsBlock.setVisibility(View.GONE);
        noCheckinsTextView = (TextView) getActivity().findViewById(R.id.no_checkins);
        noCheckinsImage = (ImageView) getActivity().findViewById(R.id.no_checkins_image);

        descriptionTextView = (TextView) getActivity().findViewById(R.id.description);
        descriptionTextView.setText(loyaltyCard.getText());

        termsTextView = (TextView) getActivity().findViewById(R.id.terms);
        termsTextView.setText(loyaltyCard.getTerms());

        checkinsTextView = (TextView) getActivity().findViewById(R.id.checkins);
        scanTextView = (TextView) getActivity().findViewById(R.id.scan);
        scanButton = (Button) getActivity().findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If camera access is missing, the scanner is not started here.
                // onRequestPermissionsResult starts it once access is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        codeEditText = (EditText) getActivity().findViewById(R.id.checkin_code);
        checkinButton = (Button) getActivity().findViewById(R.id.checkin_button);
        checkinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkinCode = codeEditText.getText().toString();
                // An empty code shows a message and sends no request.
                if (!checkinCode.equals("")) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        loyaltyCardCheckin();
                        AnalyticsManager.getInstance().addAnalyticsActions(loyaltyCard, null, "LoyaltyCheckin");
                        // The field is cleared only after loyaltyCardCheckin has built its request
                        // from checkinCode, so the sent code is not lost.
                        codeEditText.setText("");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please scan or enter the checkin code first.", Toast.LENGTH_LONG).show();
                }
            }
        });

        redeemButton = (Button) getActivity().findViewById(R.id.redeem_button);
        // The redeem button stays hidden until refreshLayout finds at least stampsNeeded
        // check-ins.
        redeemButton.setVisibility(View.GONE);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getActivity())) {
                    redeemCard();
                    AnalyticsManager.getInstance().addAnalyticsActions(loyaltyCard, null, "LoyaltyRedeem");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        // This can run here because onCreateView has returned the view, so getView() is not null.
        applyTheme();

        // request location permission
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Until access is granted, location stays null and requests send 0.0 coordinates.
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            initializeLocation();
        }

        // When offline, no list is loaded and all three blocks stay hidden.
        if (Utils.isInternetAvailable(getActivity())) {
            loadCheckinList();
        } else {
            Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }

    /** Starts QR scanner activity. */
    private void startQrScanner() {
        Intent intent = new Intent(getActivity(), QrScanActivity.class);
        // The result comes back through onActivityResult under SCAN_INTENT_CODE.
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, counts as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeLocation();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        }
    }

    /**
     * Redeems loyalty card.
     */
    private void redeemCard() {
        showProgressDialog(getString(R.string.validating_redeem_message));

        // A missing location becomes 0.0. Double.toString then sends it as "0.0".
        Double lat = location != null ? location.getLatitude() : 0.0;
        Double lng = location != null ? location.getLongitude() : 0.0;

        LoyaltyCardRedemptionRequest request = new LoyaltyCardRedemptionRequest(Main.application.getSessionID(), loyaltyCard.getAppItemID(), lat.toString(), lng.toString());
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().redeemLoyaltyCard(new TypedJsonString(jsonRequest), new Callback<LoyaltyCardRedemptionResponse>() {

            @Override
            public void success(LoyaltyCardRedemptionResponse loyaltyCardRedemptionResponse, Response response) {
                // Only a status of 1 counts as a redemption. Any other value shows the server's
                // status message and keeps the list.
                if (loyaltyCardRedemptionResponse.getRedemptionStatus().intValue() == 1) {
                    // Reset checkin list
                    checkinList.clear();

                    // Show redemption code
                    noCheckinsTextView.setText(String.format(getString(R.string.loyalty_submited), loyaltyCardRedemptionResponse.getRedemptionCode()));
                    // After the list is cleared, updateDataSet turns every slot off. refreshLayout
                    // then sees an empty list: it shows the no-check-ins block and hides the
                    // redeem button. With no check-ins left, the last check-in time is 0, so the
                    // check-in block shows again.
                    noCheckinsTextView.setVisibility(View.VISIBLE);
                    updateDataSet();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), loyaltyCardRedemptionResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                }

                // The dialog is dismissed on both branches of the status check.
                pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });
    }

    /**
     * Checks in loyalty card.
     */
    private void loyaltyCardCheckin() {
        showProgressDialog(getString(R.string.checking_in_message));

        // This uses the same 0.0 fallback as redeemCard when no location is known.
        Double lat = location != null ? location.getLatitude() : 0.0;
        Double lng = location != null ? location.getLongitude() : 0.0;

        LoyaltyCardCheckinRequest request = new LoyaltyCardCheckinRequest(Main.application.getSessionID(), loyaltyCard.getAppItemID(), checkinCode, lat.toString(), lng.toString());
        String requestJson = Utils.getJsonRequest(request);
        Utils.getApiService().checkinLoyaltyCard(new TypedJsonString(requestJson), new Callback<LoyaltyCardCheckinResponse>() {

            @Override
            public void success(LoyaltyCardCheckinResponse loyaltyCardCheckinResponse, Response response) {
                if (loyaltyCardCheckinResponse.getCheckinStatus().intValue() == 1) {
                    // The check-in is dated with the device clock, not a server time. It uses the
                    // same DATE_TIME_FORMAT that getLastCheckinTime parses.
                    Calendar c = Calendar.getInstance();
                    String checkinDate = ConfigParser.DATE_TIME_FORMAT.format(c.getTime());
                    // This new entry becomes the latest check-in time, so refreshLayout hides the
                    // check-in block until timeInterval hours have passed.
                    checkinList.add(checkinDate);
                    noChekinsBlock.setVisibility(View.GONE);
                    prevChekinBlock.setVisibility(View.VISIBLE);
                    updateDataSet();
                    adapter.notifyDataSetChanged();
                } else {
                    // Any status other than 1 leaves the list and slots unchanged.
                    Toast.makeText(getActivity(), getString(R.string.invalid_checkin_message), Toast.LENGTH_LONG).show();
                }

                pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });
    }

    /**
     * Gets list of previously checked-in dates.
     */
    private void loadCheckinList() {
        showProgressDialog(getString(R.string.retrieving_checkins_message));
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), loyaltyCard.getAppItemID());
        String requestJson = Utils.getJsonRequest(request);
        Utils.getApiService().getLoyaltyCheckinList(new TypedJsonString(requestJson), new Callback<GetLoyaltyCheckinListResponse>() {

            @Override
            public void success(GetLoyaltyCheckinListResponse getLoyaltyCheckinListResponse, Response response) {
                // The server dates are appended to whatever checkinList already holds, in the
                // order they arrive.
                for (LoyaltyCheckin loyaltyCheckin : getLoyaltyCheckinListResponse.getLoyaltyCheckinList()) {
                    checkinList.add(loyaltyCheckin.getCheckinDate());
                }

                updateDataSet();
                adapter.notifyDataSetChanged();

                // Exactly one of the two blocks is shown, depending on whether any check-ins came
                // back.
                if (!checkinList.isEmpty()) {
                    prevChekinBlock.setVisibility(View.VISIBLE);
                } else {
                    noChekinsBlock.setVisibility(View.VISIBLE);
                }

                pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });
    }

    /**
     * Handles failure for all callbacks.
     */
    private void handleFailure() {
        // Every request path calls showProgressDialog before it sends, so pDialog refers to the
        // dialog of the current request.
        if (pDialog.isShowing()) pDialog.dismiss();

        // getActivity() is checked because a callback can arrive after the fragment has detached.
        // A failure while still online shows no message.
        if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows progress dialog with message.
     *
     * @param message the message to be shown
     */
    private void showProgressDialog(String message) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(message);
        // The dialog can't be cancelled, so the user waits until a callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Initializes current location using network_provider
     */
    private void initializeLocation() {
        @SuppressLint("WrongConstant")
        LocationManager locationManager = (LocationManager) getActivity().getSystemService("location");
        // This takes a single cached network fix, which can be null. The location is not updated
        // while the screen is open.
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Sets the appropriate actions on card status changed.
     */
    private void refreshLayout() {
        Calendar c = Calendar.getInstance();
        // Elapsed time is counted in whole hours by integer division. For example, a last check-in
        // at 10:00 and a current time of 15:30 give 5, so a timeInterval of 6 still hides the
        // block.
        long timeSinceLastCheckin = (c.getTimeInMillis() - getLastCheckinTime()) / (3600 * 1000);

        // show the checkin block only once the waiting period has passed
        if (timeSinceLastCheckin >= loyaltyCard.getTimeInterval()) {
            chekinBlock.setVisibility(View.VISIBLE);
        } else {
            chekinBlock.setVisibility(View.GONE);
        }

        // if the checkins were not completed
        if (checkinList.size() < loyaltyCard.getStampsNeeded()) {
            redeemButton.setVisibility(View.GONE);
        } else {
            chekinBlock.setVisibility(View.GONE);
            redeemButton.setVisibility(View.VISIBLE);
        }

        // The empty case overrides whatever blocks were shown before, such as after a redemption.
        if (checkinList.size() == 0) {
            noChekinsBlock.setVisibility(View.VISIBLE);
            prevChekinBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the last checkin time.
     *
     * @return the last checkin time
     */
    private long getLastCheckinTime() {
        // With no parsable entries this stays 0. The elapsed time since then is far above any
        // interval, so checking in is allowed.
        long latestCheckinTime = 0;
        Date date = null;

        for (String checkin : checkinList) {
            try {
                // Entries that fail to parse are logged and skipped, so they play no part in the
                // maximum.
                date = ConfigParser.DATE_TIME_FORMAT.parse(checkin);

                // The result is the largest time, not the last one in the list, so the order of
                // server entries doesn't matter.
                if (latestCheckinTime < date.getTime())
                    latestCheckinTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return latestCheckinTime;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCAN_INTENT_CODE) {
            // RESULT_OK is Activity's static constant, read here through the instance.
            if (resultCode == getActivity().RESULT_OK) {
                String qrCode = data.getStringExtra(SCAN_CONTENTS_KEY);
                EditText code = (EditText) getActivity().findViewById(R.id.checkin_code);
                // The scanned text only fills the code field. The user still presses the check-in
                // button to send it.
                code.setText(qrCode);
            }
        }
    }

    /**
     * Updates the list data set
     */
    private void updateDataSet() {
        int checkinPosition = 0;

        for (String checkinDateTime : checkinList) {
            // Check-ins beyond stampsNeeded are ignored, because only as many slots exist as the
            // card needs.
            if (checkinPosition >= checkinDate.length) break;
            checkinDate[checkinPosition] = checkinDateTime;
            imageID[checkinPosition] = R.drawable.loyalty_check_on;
            checkinPosition++;
        }

        // The remaining slots are reset. For example, with 5 slots and 2 dates, slots 0 and 1 are
        // on and slots 2 to 4 are blank and off, which also clears slots left over from before a
        // redemption.
        for (int index = checkinPosition; index < loyaltyCard.getStampsNeeded(); index++) {
            checkinDate[index] = "";
            imageID[index] = R.drawable.loyalty_check_off;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // This hides the keyboard that the code field may have opened, using the view focused when
        // the fragment stops.
        Utils.hideSoftInput(getActivity(), getActivity().getCurrentFocus());
    }

    /**
     * Applies the current theme to all the elements on this screen.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        // SRC_ATOP tints the existing background drawable with the theme colour while keeping its
        // shape.
        codeEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        codeEditText.setTextColor(Colors.mainTextsColor);
        codeEditText.setHintTextColor(Colors.bordersColor);

        descriptionTextView.setTextColor(Colors.mainTextsColor);

        termsTextView.setTextColor(Colors.mainTextsColor);
        checkinsTextView.setTextColor(Colors.mainTextsColor);

        scanTextView.setTextColor(Colors.mainTextsColor);

        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        checkinButton.setTextColor(Colors.buttonsTextColor);
        checkinButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        redeemButton.setTextColor(Colors.buttonsTextColor);
        redeemButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        checkinListView.setDivider(new ColorDrawable(Colors.bordersColor));
        // The height is set after setDivider because setDivider takes its height from the
        // drawable.
        checkinListView.setDividerHeight(1);

        noCheckinsTextView.setTextColor(Colors.mainTextsColor);
        noCheckinsImage.setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }
}
