/*
 * Builds the settings screen: a list of rows that each open a sub-screen, plus an optional
 * customer barcode section for a logged-in user. onCreateView starts a background fetch of the
 * terms and conditions when none are cached, then inflates the layout and binds the views.
 * onActivityCreated runs after that binding and wires each row's click handler according to login
 * state and the hasCartMenu flag, then applies the theme colours from Colors. The barcode flow
 * runs from the scan button through the camera permission request to QrScanActivity, then
 * onActivityResult stores the scanned code, sends the updated user to the server and shows the
 * barcode image. The GoogleApiClient reaches this fragment only through its setter and is handed
 * on to the delivery address list.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressesListFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.model.events.TermsLoadedEvent;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetTermsRequest;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.model.net.UpdateAppUserRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Response;

public class SettingsFragment extends GarraroContactFragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult to
     * start the scanner.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    /**
     * Request code for the scanner activity; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int SCAN_INTENT_CODE = 999;
    public static final String SCAN_FORMAT_KEY = "FORMAT";
    /**
     * Extra key in the scanner's result intent that holds the scanned text, read in
     * onActivityResult.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    private SharedPreferences sharedPreferences;
    /**
     * Set only through setGoogleApiClient and passed unchanged to DeliveryAddressesListFragment;
     * it stays null if the setter was not called before the address row is tapped.
     */
    private GoogleApiClient googleApiClient;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView. Each row has a layout that gets
     * a click listener, plus an icon, label and separator that applyTheme colours.
     */
    @BindView(R.id.containerLayout) LinearLayout containerLayout;
    @BindView(R.id.profileSettingsLayout) LinearLayout profileSettingsLayout;
    @BindView(R.id.barcodeImageView) ImageView barcodeImageView;
    @BindView(R.id.scanBarcodeButton) Button scanBarcodeButton;
    @BindView(R.id.orderHistoryLayout) LinearLayout orderHistoryLayout;
    @BindView(R.id.orderHistoryIcon) TextView orderHistoryIcon;
    @BindView(R.id.orderHistoryLabel) TextView orderHistoryLabel;
    @BindView(R.id.orderHistorySeparator) View orderHistorySeparator;
    @BindView(R.id.editProfileLayout) LinearLayout editProfileLayout;
    @BindView(R.id.editProfileIcon) TextView editProfileIcon;
    @BindView(R.id.editProfileLabel) TextView editProfileLabel;
    @BindView(R.id.editProfileSeparator) View editProfileSeparator;
    @BindView(R.id.versionLayout) LinearLayout versionLayout;
    @BindView(R.id.versionIcon) TextView versionIcon;
    @BindView(R.id.versionLabel) TextView versionLabel;
    @BindView(R.id.versionSeparator) View versionSeparator;
    @BindView(R.id.addressLayout) LinearLayout addressLayout;
    @BindView(R.id.addressIcon) TextView addressIcon;
    @BindView(R.id.addressLabel) TextView addressLabel;
    @BindView(R.id.addressSeparator) View addressSeparator;
    @BindView(R.id.mySettingsLayout) LinearLayout mySettingsLayout;
    @BindView(R.id.mySettingsIcon) TextView mySettingsIcon;
    @BindView(R.id.mySettingsLabel) TextView mySettingsLabel;
    @BindView(R.id.mySettingsSeparator) View mySettingsSeparator;
    @BindView(R.id.legalLayout) LinearLayout legalLayout;
    @BindView(R.id.legalIcon) TextView legalIcon;
    @BindView(R.id.legalLabel) TextView legalLabel;
    @BindView(R.id.legalSeparator) View legalSeparator;
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SettingsFragment() {
    }
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    /**
     * The terms request starts before inflation and completes later; its callback changes only
     * application state and posts an event, so it never touches this fragment's views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        loadTermsAndPrivacy();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Binding must happen here, because onActivityCreated and applyTheme use the bound fields
        // straight away.
        ButterKnife.bind(this, view);
        getActivity().setTitle(getActivity().getString(R.string.page_settings));

        return view;
    }

    /**
     * Sends a request only while Main.application has no cached terms, so later visits reuse the
     * stored value. On success it caches the terms and then posts TermsLoadedEvent so that
     * EventBus subscribers can react.
     */
    private void loadTermsAndPrivacy() {
        if (Main.application.getTermsAndConditions() == null) {
            // The request carries the session ID, a null second argument and the configured terms
            // ID, and is serialised to JSON before sending.
            final GetTermsRequest getTermsRequest = new GetTermsRequest(Main.application.getSessionID(),
                    null, Main.application.getTermsAndConditionsID());
            String json = Utils.getJsonRequest(getTermsRequest);
            Utils.getApiService().getTermsAndConditions(new TypedJsonString(json), new GarraRoCallback<TermsAndConditionsResponse>(getContext()) {
                @Override
                public void success(TermsAndConditionsResponse baseResponse, Response response) {
                    // The base callback's success handling runs first, before the response is
                    // stored.
                    super.success(baseResponse, response);
                    // The terms are cached before the event is posted, so any subscriber reading
                    // Main.application on receipt already finds them.
                    Main.application.setTermsAndConditions(baseResponse.getTermsAndConditions());
                    EventBus.getDefault().post(new TermsLoadedEvent());
                }
            });
        }
    }

    /**
     * Called after onCreateView, so every bound field is set by the time this runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null Main.user means nobody is logged in. The whole profile section is then hidden,
        // and the client code, order history and edit profile rows never get listeners.
        if (Main.user != null) {
            setUpClientCode();
            setUpOrderHistory();
            setUpEditProfile();
        } else {
            // User is not logged in
            profileSettingsLayout.setVisibility(View.GONE);
        }
        // These rows are set up whether or not a user is logged in; the address row may still hide
        // itself.
        setUpMySetttings();
        setUpVersion();
        setUpAddresses();
        setUpLegal();

        // Runs last and colours every row, including rows hidden above, so a row shown again later
        // already has the theme colours.
        applyTheme();
    }

    /**
     * Every navigation row follows the same pattern: it replaces R.id.content_frame with a new
     * fragment and adds the transaction to the back stack, so pressing back returns to this
     * screen.
     */
    private void setUpMySetttings() {
        mySettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySettingsFragment mySettingsFragment = MySettingsFragment.newInstance();
                FragmentManager fm = getFragmentManager();
                // The four animations are enter, exit, pop-enter and pop-exit: going forward
                // slides in from the right, and going back slides in from the left.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, mySettingsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void setUpLegal() {
        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegalFragment legalFragment = LegalFragment.newInstance();
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, legalFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * The address row is shown only when hasCartMenu is set; otherwise it is hidden and has no
     * listener.
     */
    private void setUpAddresses() {
        if (hasCartMenu) {
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryAddressesListFragment deliveryAddressesListFragment = new DeliveryAddressesListFragment();
                    // The client is handed over on every tap, so it is null here if
                    // setGoogleApiClient was never called.
                    deliveryAddressesListFragment.setGoogleApiClient(googleApiClient);
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, deliveryAddressesListFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    private void setUpVersion() {
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionInfoFragment versionInfoFragment = VersionInfoFragment.newInstance();
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, versionInfoFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Order history is tied to hasCartMenu like the address row, but it is reached only when a
     * user is logged in.
     */
    private void setUpOrderHistory() {
        if (!hasCartMenu) {
            orderHistoryLayout.setVisibility(View.GONE);
        } else {
            orderHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
                    // The new screen inherits this fragment's hasContactMenu setting.
                    orderHistoryFragment.setHasContactMenu(hasContactMenu);
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, orderHistoryFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    private void setUpEditProfile() {
        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileFragment fragment = new EditProfileFragment();
                // As with order history, the edit screen receives the current hasContactMenu
                // value.
                fragment.setHasContactMenu(hasContactMenu);
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Chooses one of three states. If the registration has no customer code code, the scan button
     * is hidden. If it has one but the user has no customer code, the scan button is shown. If
     * both exist, the button is hidden and a 450x150 barcode is loaded, and tapping it opens a
     * 960x540 version rotated 90 degrees in a dialog.
     */
    private void setUpClientCode() {
        // An empty registration value means the customer code feature is off, whatever the user's
        // own code is.
        if (TextUtils.isEmpty(Main.application.getRegistration().getCustomerCodeCode())) {
            scanBarcodeButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(Main.user.getCustomerCode())) {
            scanBarcodeButton.setVisibility(View.VISIBLE);
            scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission is checked on every tap. If it is missing, the request's
                    // answer arrives in onRequestPermissionsResult, which starts the scanner only
                    // when access is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Calling requestPermissions on the fragment, rather than on the activity,
                        // routes the result back to this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    } else {
                        startQrScanner();
                    }
                }
            });
        } else {
            scanBarcodeButton.setVisibility(View.GONE);
            barcodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap and is shown without a title bar.
                    final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_barcode);
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
                    // The full-size barcode is requested at 960x540 and rotated 90 degrees, so its
                    // long side runs down the length of the screen.
                    String url = Utils.getBarcodeUrl(960, 540,
                            Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());
                    Picasso.with(getContext()).load(url).rotate(90).into(imageView);
                    Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
                    closeButton.setTextColor(Colors.buttonsTextColor);
                    // SRC_ATOP tints only the pixels the background drawable already draws, so the
                    // button keeps its shape and takes the theme colour.
                    closeButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            // Inline preview at 450x150, the same size that updateUser loads after a successful
            // scan.
            String url = Utils.getBarcodeUrl(450, 150,
                    Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());
            Picasso.with(getContext()).load(url).into(barcodeImageView);
        }
    }

    private void startQrScanner() {
        Intent scanIntent = new Intent(getActivity(), QrScanActivity.class);
        // The scanner receives the registration's customer code type under the key
        // "barcodeFormat".
        scanIntent.putExtra("barcodeFormat", Main.application.getRegistration().getCustomerCodeType());
        // Calling startActivityForResult on the fragment delivers the result to this fragment's
        // onActivityResult with SCAN_INTENT_CODE.
        startActivityForResult(scanIntent, SCAN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a cancelled scan, or with any other request code, are ignored.
        if (requestCode == SCAN_INTENT_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            String code = data.getStringExtra(SCAN_CONTENTS_KEY);
            // The code is stored on Main.user before updateUser runs, because the request
            // serialises that same object.
            Main.user.setCustomerCode(code);
            // The visibility switches at once, but the barcode image is loaded only after the
            // server accepts the update.
            barcodeImageView.setVisibility(View.VISIBLE);
            scanBarcodeButton.setVisibility(View.GONE);
            updateUser();
        }
    }

    private void updateUser() {
        // Sends the whole Main.user object together with the session ID and the registration's app
        // item ID.
        UpdateAppUserRequest request = new UpdateAppUserRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), Main.user);
        String json = Utils.getJsonRequest(request);
        Utils.getApiService().updateAppUser(new TypedJsonString(json), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                // The URL is built from Main.user after the update, so it uses the newly scanned
                // code.
                String url = Utils.getBarcodeUrl(450, 150,
                        Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());
                Picasso.with(getContext()).load(url).into(barcodeImageView);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so only grantResults[0] needs checking.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScanner();
        }
    }

    /**
     * Reads the colour values held in Colors at call time and applies them to the container, the
     * scan button and all six rows.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        scanBarcodeButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        scanBarcodeButton.setTextColor(Colors.buttonsTextColor);
        orderHistoryIcon.setTextColor(Colors.iconsColor);
        orderHistoryLabel.setTextColor(Colors.mainTextsColor);
        orderHistorySeparator.setBackgroundColor(Colors.bordersColor);
        mySettingsIcon.setTextColor(Colors.iconsColor);
        mySettingsLabel.setTextColor(Colors.mainTextsColor);
        mySettingsSeparator.setBackgroundColor(Colors.bordersColor);
        legalIcon.setTextColor(Colors.iconsColor);
        legalLabel.setTextColor(Colors.mainTextsColor);
        legalSeparator.setBackgroundColor(Colors.bordersColor);
        editProfileIcon.setTextColor(Colors.iconsColor);
        editProfileLabel.setTextColor(Colors.mainTextsColor);
        editProfileSeparator.setBackgroundColor(Colors.bordersColor);
        versionIcon.setTextColor(Colors.iconsColor);
        versionLabel.setTextColor(Colors.mainTextsColor);
        versionSeparator.setBackgroundColor(Colors.bordersColor);
        addressIcon.setTextColor(Colors.iconsColor);
        addressLabel.setTextColor(Colors.mainTextsColor);
        addressSeparator.setBackgroundColor(Colors.bordersColor);
    }

    /**
     * Must be called before the address row is tapped for the address list to receive a non-null
     * client.
     */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

}
