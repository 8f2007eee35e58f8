/*
 * Shows one voucher's details and lets the user redeem it by scanning a code, with the device
 * location sent along for the check. newInstance puts the voucher and its parent Vouchers into the
 * arguments, and onCreate reads them back. onActivityCreated binds the views, starts the image
 * load, and either marks the voucher as expired or starts acquiring location. The scan button asks
 * for camera permission, launches QrScanActivity, and sends the scanned text to the validation API
 * in redeemVoucher. The location listeners and redeemVoucher share the location field, and
 * onDestroy cancels the pending timers and unregisters the listeners.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.ValidateVoucherRequest;
import com.calrario.appsplash.model.net.ValidateVoucherResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * screenName, assigned in onCreateView, is inherited from GarraroContactFragment.
 */
public class VoucherFragment extends GarraroContactFragment {
    /**
     * Key under which the scan activity's result intent carries the scanned text; onActivityResult
     * reads it.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * Request code for the scanner launch; onActivityResult tells it apart from LOCATION_SETTINGS
     * (100).
     */
    public static final int SCAN_INTENT_CODE = 1;
    private static final String ARG_VOUCHER = "voucher";
    private static final String ARG_VOUCHERS = "vouchers";
    /**
     * The two permission request codes (97 location, 98 camera) are routed in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 97;
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private static final int LOCATION_SETTINGS = 100;
    private static final String TAG = VouchersFragment.class.getName();

    private Voucher voucher;
    /**
     * Starts empty and is replaced by each successful scan just before redeemVoucher sends it.
     */
    private String qrCode = "";
    private Vouchers vouchers;
    /**
     * Null until a listener delivers a fix or the last known network location is read;
     * redeemVoucher sends 0.0 coordinates while it is null, and the delayed runnables test it to
     * decide on a fallback.
     */
    private Location location;
    private TextView notificationIconTextView;
    private TextView notificationTextView;
    private TextView titleTextView;
    private LinearLayout acquiringLocationLayout;
    private TextView locationErrorTextView;
    private TextView descriptionTextView;
    private TextView promptTextView;
    private TextView startDateTextView;
    private TextView endDateTextView;
    private TextView startDateIconTextView;
    private TextView endDateIconTextView;
    private Button scanButton;
    private Button shareButton;
    private TextView confirmationTextView;
    private LinearLayout notificationLayout;
    private LocationManager locationManager;
    private ProgressDialog pDialog;
    private LocationListener gpsLocationListener;
    private LocationListener networkLocationListener;
    /**
     * Runs the one-minute location fallbacks; onDestroy clears everything queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Stays null until Picasso delivers the image, so a share before then passes no bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Held in a field so the Target stays reachable while the load runs; Picasso keeps only a weak
     * reference to a Target.
     */
    private Target voucherImageTarget;
    /**
     * Not used here except to pass on to the VouchersFragment opened from a tag.
     */
    private GoogleApiClient apiClient;

    /**
     * Both objects go into the arguments Bundle as Serializable, so they survive fragment
     * recreation; a null mVouchers turns off the tag list and the barcode format extra.
     */
    public static VoucherFragment newInstance(Voucher mVoucher, Vouchers mVouchers) {
        VoucherFragment fragment = new VoucherFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VOUCHER, mVoucher);
        args.putSerializable(ARG_VOUCHERS, mVouchers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later lifecycle methods dereference voucher, so the fragment needs to be built
        // through newInstance.
        if (getArguments() != null) {
            voucher = (Voucher) getArguments().getSerializable(ARG_VOUCHER);
            vouchers = (Vouchers) getArguments().getSerializable(ARG_VOUCHERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenName = "Voucher: " + voucher.getTitle();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.voucher, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, not in onCreateView, because most lookups go through
        // getActivity().findViewById, which only finds them once the fragment view is in the
        // activity hierarchy.
        titleTextView = (TextView) getView().findViewById(R.id.titleTextView);
        titleTextView.setText(voucher.getTitle());

        final ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        notificationTextView = (TextView) getActivity().findViewById(R.id.expiredTextView);
        notificationIconTextView = (TextView) getActivity().findViewById(R.id.expiredIconTextView);
        acquiringLocationLayout = (LinearLayout) getActivity().findViewById(R.id.acquiringLocationLayout);
        // A null or empty image name leaves the ImageView as laid out and shareBitmap null.
        if (!TextUtils.isEmpty(voucher.getImage())) {
            String url = Utils.getImageUrl(voucher.getImage());
            voucherImageTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The loaded bitmap is shown and also kept for the share intent.
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.with(getActivity()).load(url).into(voucherImageTarget);
        }
        locationErrorTextView = (TextView) getActivity().findViewById(R.id.locationErrorTextView);
        startDateIconTextView = (TextView) getActivity().findViewById(R.id.startIconTextView);
        startDateTextView = (TextView) getActivity().findViewById(R.id.startDateTextView);
        endDateIconTextView = (TextView) getActivity().findViewById(R.id.endIconTextView);
        endDateTextView = (TextView) getActivity().findViewById(R.id.endDateTextView);
        // Locale.US fixes English month abbreviations whatever the device language is.
        startDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(voucher.getStartDate()));
        endDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(voucher.getEndDate()));

        descriptionTextView = (TextView) getView().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(voucher.getDescription());
        promptTextView = (TextView) getActivity().findViewById(R.id.promptTextView);
        promptTextView.setText(voucher.getPrompt());

        notificationLayout = (LinearLayout) getActivity().findViewById(R.id.expiredView);

        scanButton = (Button) getActivity().findViewById(R.id.scanButton);
        Calendar c = Calendar.getInstance();
        // A voucher whose end date is before now counts as expired: scanning is hidden, the
        // notification layout is shown, and location is never requested; an end date equal to now
        // still counts as active.
        if (voucher.getEndDate().before(c.getTime())) {
            scanButton.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            initializeLocation();
        }
        // The listener is set even when the button is hidden, which is harmless because a GONE
        // button gets no clicks.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without camera permission the click only asks for it; a grant then reaches
                // startQrScanner through onRequestPermissionsResult, so the user does not have to
                // tap again.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The result of the request arrives in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        confirmationTextView = (TextView) getActivity().findViewById(R.id.confirmationTextView);
        // applyTheme reads shareButton and confirmationTextView, so it has to run after
        // createShareContent and the lookups above have assigned them.
        createShareContent();
        // Tag chips open a VouchersFragment that needs the Vouchers object, so they are skipped
        // when it is absent.
        if (vouchers != null) {
            loadTags();
        }
        applyTheme();
    }

    /**
     * The barcodeFormat extra is added only when vouchers exists; the result comes back to
     * onActivityResult under SCAN_INTENT_CODE.
     */
    private void startQrScanner() {
        Intent intent = new Intent(getActivity(), QrScanActivity.class);
        if (vouchers != null) {
            intent.putExtra("barcodeFormat", vouchers.getVouchersBarcodeType());
        }
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denial in either case does nothing more; after a location denial, location stays null,
        // so a later redemption sends 0.0 coordinates.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScanner();

                }
                return;
            }
            case REQUEST_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling initializeLocation again now passes its permission check and goes on
                    // to the provider logic.
                    initializeLocation();
                }
                return;
            }

        }
    }

    /**
     * Each tag becomes a chip in the FlowLayout; tapping one replaces content_frame with active
     * vouchers filtered by that tag and adds the transaction to the back stack, so Back returns to
     * this voucher.
     */
    private void loadTags() {
        FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.voucherTagsLayout);
        if (voucher.getTags().isEmpty())
            allTagsLayout.setVisibility(View.GONE);
        else {
            for (final Tag tag : voucher.getTags()) {
                TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                allTagsLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VouchersFragment vouchersFragment = VouchersFragment.newInstance(R.layout.vouchers, vouchers, tag);
                        vouchersFragment.setVoucherType(VouchersFragment.VoucherType.Active);
                        vouchersFragment.setApiClient(apiClient);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state, at the cost of the transaction not being
                        // kept if that state is restored.
                        fm.beginTransaction().replace(R.id.content_frame, vouchersFragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
        }

    }

    /**
     * Builds a bordered chip reading "<icon> name"; padding is a dimension resource id, not
     * pixels, and is applied on all four sides.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int padding) {
        Typeface font = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder builder;
        builder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " +
                text);
        // Both spans cover only index 0, the first character of the fa_tag string, so that
        // character alone gets the FontAwesome face and the link color while the name keeps the
        // default font.
        builder.setSpan(new CustomTypefaceSpan(font), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = new TextView(getContext());
        // getDimension already returns pixels as a float; the cast drops the fraction.
        int dim = (int) getResources().getDimension(padding);
        textView.setPadding(dim, dim, dim, dim);
        textView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints only the drawn pixels of the border drawable, so its shape is kept.
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // COMPLEX_UNIT_PX is used because getDimension has already converted the dimension to
        // pixels; a scaled unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(builder);
        return textView;
    }

    private void createShareContent() {
        shareButton = (Button) getActivity().findViewById(R.id.shareButton);
        // Only type 0 vouchers can be shared; every other type hides the button.
        if (voucher.getType() != 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fullText is "title\nstart - end\n\nURL\n\nshare text"; the SMS and Twitter
                    // texts are the same without the trailing share text.
                    String fullText = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n" + voucher.getURL() + "\n\n" + voucher.getShareText();
                    String smsText = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n" + voucher.getURL();
                    String twitterText = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n" + voucher.getURL();
                    // The analytics event is recorded before the chooser opens, so it counts taps
                    // on Share, not completed shares.
                    AnalyticsManager.getInstance().addAnalyticsActions(vouchers, voucher, "Voucher_Shared");
                    Utils.startShareIntent(getActivity(), voucher, shareBitmap, fullText, twitterText, smsText);
                }
            });
        }
    }

    /**
     * With geolocation enforced, updates are requested or, if both providers are off, the user is
     * sent to the settings screen. Without enforcement, only the last known network location is
     * read once, which may be null and then yields 0.0 coordinates.
     */
    private void initializeLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        } else {
            locationManager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            if (voucher.getGeoLocationEnforcement()) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Scanning stays disabled until a fix arrives; VoucherLocationListener
                    // re-enables it.
                    scanButton.setEnabled(false);
                    notificationTextView.setText(getString(R.string.enable_location_voucher));
                    notificationLayout.setVisibility(View.VISIBLE);
                    notificationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The settings screen returns through onActivityResult with
                            // LOCATION_SETTINGS, which retries registerLocationListener.
                            startActivityForResult(intent, LOCATION_SETTINGS);
                        }
                    });
                } else {
                    registerLocationListener();
                }
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled scan keeps the previous qrCode and sends no request.
        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                qrCode = intent.getStringExtra(SCAN_CONTENTS_KEY);
                redeemVoucher();
            }
        } else if (requestCode == LOCATION_SETTINGS) {
            // resultCode is not checked. registerLocationListener re-reads the provider state, and
            // if both providers are still off it does nothing, so the notification stays visible
            // and scanning stays disabled.
            registerLocationListener();

        }
    }

    /**
     * GPS is preferred and polled at most every 10 s; if no fix has arrived after 60 s, network
     * updates every 2 s are added as well. With only the network provider on, a fix still missing
     * after 60 s swaps the progress view for the error text, while the listener keeps waiting.
     */
    private void registerLocationListener() {
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // enabled only gates the UI switch to the acquiring state; with neither provider on, no
        // listener is registered.
        boolean enabled = gpsEnabled || networkEnabled;

        if (enabled) {
            notificationLayout.setVisibility(View.GONE);
            acquiringLocationLayout.setVisibility(View.VISIBLE);
            scanButton.setEnabled(false);
        }
        if (gpsEnabled) {
            gpsLocationListener = new VoucherLocationListener();
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 10000, 0, gpsLocationListener);
            // Fall back to the network provider if GPS gives no fix within a minute
            Runnable listenerRunner = new Runnable() {
                @Override
                public void run() {
                    // location is read when the runnable runs, so a GPS fix that arrived in the
                    // meantime skips the fallback.
                    if (location == null) {
                        networkLocationListener = new VoucherLocationListener();
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 2000, 0, networkLocationListener);
                    }
                }
            };
            // Posting through the fragment's handler lets onDestroy cancel this if the screen
            // closes first.
            handler.postDelayed(listenerRunner, 60000);
        } else if (networkEnabled) {
            networkLocationListener = new VoucherLocationListener();
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 2000, 0,
                    networkLocationListener);
            // Show an error if no location arrives within a minute
            Runnable listenerRunner = new Runnable() {
                @Override
                public void run() {
                    if (location == null) {
                        acquiringLocationLayout.setVisibility(View.GONE);
                        locationErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            };
            handler.postDelayed(listenerRunner, 60000);
        }
    }

    /**
     * Shows a dialog the user cannot dismiss, then posts session, item id, voucher id, scanned
     * code and coordinates. A redemption status of 1 replaces the scan button with the
     * confirmation; any other status shows a toast.
     */
    private void redeemVoucher() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.validating_voucher));
        pDialog.setCancelable(false);
        pDialog.show();

        // Boxed as Double only so toString can be called; no fix becomes "0.0", and a latitude of
        // 45.5 becomes "45.5".
        Double lat = (location != null) ? location.getLatitude() : 0.0;
        Double lng = (location != null) ? location.getLongitude() : 0.0;

        //Create request:
        ValidateVoucherRequest request =
                new ValidateVoucherRequest(Main.application.getSessionID(), voucher.getAppItemID(), voucher.getId(), qrCode, lat.toString(), lng.toString());

        // Retrofit 1 delivers this Callback on the main thread, so the view changes below run
        // directly.
        String jsonRequest = Utils.getJsonRequest(request);
        //Execute request
        Utils.getApiService().validateVoucher(new TypedJsonString(jsonRequest), new Callback<ValidateVoucherResponse>() {
            @Override
            public void success(ValidateVoucherResponse validateVoucherResponse, Response response) {
                // Only status 1 counts as redeemed; the button stays hidden from then on, so the
                // same voucher cannot be submitted again from this screen.
                if (validateVoucherResponse.getRedemptionStatus() == 1) {
                    scanButton.setVisibility(View.GONE);
                    confirmationTextView.setVisibility(View.VISIBLE);
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.invalid_voucher_message), Toast.LENGTH_LONG);
                    toast.show();
                }
                // The dialog is dismissed only after the UI has been updated, on both the success
                // and the rejection path.
                pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.d(TAG, "Failure!", retrofitError);
                pDialog.dismiss();

                // Failures while a connection is available are only logged; closing the dialog is
                // the only visible result.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Colors come from the static Colors fields; every view field used here has to be assigned
     * first, which the order in onActivityCreated provides.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        startDateTextView.setTextColor(Colors.mainTextsColor);
        endDateTextView.setTextColor(Colors.mainTextsColor);

        confirmationTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        promptTextView.setTextColor(Colors.mainTextsColor);
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        notificationIconTextView.setTextColor(Colors.buttonsTextColor);
        notificationTextView.setTextColor(Colors.mainTextsColor);
        startDateIconTextView.setTextColor(Colors.iconsColor);
        endDateIconTextView.setTextColor(Colors.iconsColor);

        // The icon font is applied to the date icons, share button and notification icon, so their
        // text renders as icon glyphs.
        Typeface font = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        startDateIconTextView.setTypeface(font);
        endDateIconTextView.setTypeface(font);
        shareButton.setTypeface(font);
        notificationIconTextView.setTypeface(font);

        locationErrorTextView.setTextColor(Colors.mainTextsColor);
        getActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        TextView acquiringLocationTextView = (TextView) getActivity().findViewById(R.id.acquiringLocationTextView);
        acquiringLocationTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * locationManager is non-null whenever a listener is, because listeners are created only in
     * registerLocationListener, which runs after initializeLocation has assigned it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so a fallback cannot register a listener
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        if (gpsLocationListener != null)
            locationManager.removeUpdates(gpsLocationListener);
        if (networkLocationListener != null)
            locationManager.removeUpdates(networkLocationListener);
    }

    /**
     * Stored only to hand to the VouchersFragment that a tag chip opens.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Serves both the GPS and network registrations; the first fix from either one is kept, and
     * both are then unregistered, so location is set once per acquisition.
     */
    public class VoucherLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
            // INVISIBLE, unlike the GONE used elsewhere, keeps the progress row's space in the
            // layout.
            acquiringLocationLayout.setVisibility(View.INVISIBLE);
            locationErrorTextView.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            // Re-enables scanning that registerLocationListener or the disabled-provider branch
            // turned off.
            scanButton.setEnabled(true);
            Log.d("GPS", String.valueOf(loc.getLatitude()) + " " + String.valueOf(loc.getLongitude()) + "| provider: " + loc.getProvider() + " | accuracy: " + loc.getAccuracy());
            // Both listeners are removed because the GPS fallback may have added the network one
            // alongside it; removing updates from a listener with no updates does no harm.
            if (gpsLocationListener != null)
                locationManager.removeUpdates(gpsLocationListener);
            if (networkLocationListener != null)
                locationManager.removeUpdates(networkLocationListener);
        }

        /**
         * Status and provider changes are ignored; only actual fixes change the screen.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
