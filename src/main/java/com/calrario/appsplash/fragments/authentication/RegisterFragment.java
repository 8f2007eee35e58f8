/*
 * Runs the sign-up screen: it shows or hides form fields according to the app's `Registration`
 * settings, checks the entries, and posts a create-user request to the API. After
 * `onActivityCreated` loads the settings, `setFieldsVisibility` builds the form and `applyTheme`
 * colours it. The register button then runs `createAccount`, which builds a `User`, validates it
 * with `invalidUser`, sends it, optionally uploads the profile photo, and ends in
 * `finishRegistration`, which reports to the host's `AuthenticationListener`. The photo and
 * QR-code flows leave through permission requests and started activities. They come back through
 * `onRequestPermissionsResult` and `onActivityResult`, which fill `profilePhoto` and
 * `customerCode`.
 */
package com.calrario.appsplash.fragments.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.TermsFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CreateAppUserRequest;
import com.calrario.appsplash.model.net.SetUserPhotoRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Needs a host activity that implements `AuthenticationListener` (enforced in `onAttach`). Its
 * form layout also depends on the shared `Main.application` registration settings being loaded
 * before `onActivityCreated` runs.
 */
public class RegisterFragment extends Fragment {

    /**
     * Bundle key under which `newInstance` stores the prefilled user and `onCreate` reads it back.
     */
    private static final String ARG_USER =  "ARG_USER";

    /**
     * Request code for the QR scan activity. It is also the key `onActivityResult` uses to
     * recognise the scan result.
     */
    public static final int SCAN_INTENT_CODE = 999;
    /**
     * Intent extra that holds the scanned text in the scanner's result; it is copied into
     * `customerCode`.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";

    /**
     * Used only for the STRONG password type. Each lookahead must hold over the whole string: 8 to
     * 20 characters, at least one digit, one lowercase letter, one uppercase letter, and one of
     * the listed symbols, with no whitespace anywhere. For example, "Abcdef1!" matches, while
     * "abcdef1!" fails for lack of an uppercase letter.
     */
    public static final String STRONG_PASSWORD_REGEX = "(?=^.{8,20}$)(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])" +
            "(?=.*[!@#$%^&*()_+}{\":;'?/>.<,])" + "(?!.*\\s).*$";

    @BindView(R.id.personalInfoTextView) TextView personalInfoTextView;
    @BindView(R.id.firstNameEditText) EditText firstNameEditText;
    @BindView(R.id.lastNameEditText) EditText lastNameEditText;
    @BindView(R.id.nameEditText) EditText nameEditText;
    @BindView(R.id.dobLayout) LinearLayout dobLayout;
    @BindView(R.id.birthdayTextView) TextView birthdayTextView;
    @BindView(R.id.daySpinner) Spinner daySpinner;
    @BindView(R.id.monthSpinner) Spinner monthSpinner;
    @BindView(R.id.yearSpinner) Spinner yearSpinner;
    @BindView(R.id.dayLayout) RelativeLayout dayLayout;
    @BindView(R.id.daySpinnerCaret) TextView daySpinnerCaret;
    @BindView(R.id.monthLayout) RelativeLayout monthLayout;
    @BindView(R.id.monthSpinnerCaret) TextView monthSpinnerCaret;
    @BindView(R.id.yearLayout) RelativeLayout yearLayout;
    @BindView(R.id.yearSpinnerCaret) TextView yearSpinnerCaret;
    @BindView(R.id.profilePhotoLayout) RelativeLayout profilePhotoLayout;
    @BindView(R.id.profilePhotoImageView) ImageView profilePhotoImageView;
    @BindView(R.id.addPhotoTextView) TextView addPhotoTextView;
    @BindView(R.id.addressTextView) TextView addressTextView;
    @BindView(R.id.addressLayout) LinearLayout addressLayout;
    @BindView(R.id.addressEditText) EditText addressEditText;
    @BindView(R.id.countryEditText) EditText countryEditText;
    @BindView(R.id.stateEditText) EditText stateEditText;
    @BindView(R.id.cityAutocomplete) EditText cityEditText;
    @BindView(R.id.streetEditText) EditText streetEditText;
    @BindView(R.id.streetNumberEditText) EditText streetNumberEditText;
    @BindView(R.id.zipEditText) EditText zipEditText;
    @BindView(R.id.contactInfoTextView) TextView contactInfoTextView;
    @BindView(R.id.workPhoneEditText) EditText workPhoneEditText;
    @BindView(R.id.homePhoneEditText) EditText homePhoneEditText;
    @BindView(R.id.cellPhoneEditText) EditText cellPhoneEditText;
    @BindView(R.id.securityTextView) TextView securityTextView;
    @BindView(R.id.emailEditText) EditText emailEditText;
    @BindView(R.id.passwordEditText) EditText passwordEditText;
    @BindView(R.id.repeatPasswordEditText) EditText repeatPasswordEditText;
    @BindView(R.id.validationCodeEditText) EditText validationCodeEditText;
    @BindView(R.id.titleEditText) EditText titleEditText;
    @BindView(R.id.companyTextView) TextView companyTextView;
    @BindView(R.id.companyNameEditText) EditText companyNameEditText;
    @BindView(R.id.companyAddressEditText) EditText companyAddressEditText;
    @BindView(R.id.companyStateEditText) EditText companyStateEditText;
    @BindView(R.id.companyCityEditText) EditText companyCityEditText;
    @BindView(R.id.companyVatEditText) EditText companyVatEditText;
    @BindView(R.id.companyPhoneEditText) EditText companyPhoneEditText;
    @BindView(R.id.companyEmailEditText) EditText companyEmailEditText;
    @BindView(R.id.companyRegistrationEditText) EditText companyRegistrationEditText;
    @BindView(R.id.registerButton) Button registerButton;
    @BindView(R.id.scanButton) Button scanButton;
    @BindView(R.id.loginTextView) TextView loginTextView;
    @BindView(R.id.haveAccountTextView) TextView haveAccountTextView;
    @BindView(R.id.termsTextView) TextView termsTextView;
    @BindView(R.id.verticalDivider) View verticalDivider;
    @BindView(R.id.privacyTextView) TextView privacyTextView;

    /**
     * Server-side form settings (visibility, mandatory flags, name, password and birthday types),
     * read once in `onActivityCreated` and consulted by every build and validation step.
     */
    private Registration registration;

    /**
     * The skip-login dialog's content, inflated in `onCreateView` separately from the form so that
     * `applyTheme` can style its buttons before the dialog is ever built.
     */
    private View alertDialogView;
    /**
     * Built lazily on the first skip request and reused afterwards, so its click listeners are
     * attached only once.
     */
    private AlertDialog dialog;

    private Button cancelAlertDialogButton;
    private Button skipLoginButton;
    private ImageView alertIcon;

    /**
     * Filled only by a successful QR scan in `onActivityResult`. It stays null until then, which
     * `invalidUser` treats as empty when the customer code is mandatory.
     */
    private String customerCode;
    /**
     * Request code for the gallery-or-camera chooser started by `takePhoto`.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Permission request for the QR scanner, which needs the camera only.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    /**
     * Permission request for taking a photo, which needs both the camera and external storage.
     */
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;


    /**
     * Holds the latest profile picture: first a generated identicon, then a cropped 400x400 photo.
     */
    private Bitmap profilePhoto;
    /**
     * MediaStore entry created before the chooser opens. A camera capture lands here, because a
     * camera result carries no data `Uri` of its own.
     */
    private Uri imageUri;
    private AuthenticationListener authListener;

    public RegisterFragment() {}

    /**
     * Non-null only when the fragment was created through `newInstance`. It switches on the
     * Facebook variant, which prefills fields and skips password checks.
     */
    private User facebookGeneratedUser;

    /**
     *  When registering from a Facebook account.
     *
     * @param userModel The user model to prefill the fields with its values
     * @return The fragment instance to be used
     */
    public static RegisterFragment newInstance(User userModel) {
        // The user goes through the arguments `Bundle` rather than a constructor, so the framework
        // can recreate the fragment with the same user.
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, userModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read back in `onCreate`, before any view exists. The actual prefill waits until
            // `onActivityCreated`, when the bound fields are available.
            facebookGeneratedUser = (User) getArguments().getSerializable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, the framework never calls `onCreateOptionsMenu`, and the skip-login action
        // would not appear.
        setHasOptionsMenu(true);

        // Toolbar title
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Register");
        }

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // Inflated with a null parent because the view is later handed to the `AlertDialog`
        // builder, not attached to this fragment's layout.
        alertDialogView = inflater.inflate(R.layout.alert_dialog, null, false);
        cancelAlertDialogButton = (Button) ButterKnife.findById(alertDialogView, R.id.cancelAlertDialog);
        skipLoginButton = (Button) ButterKnife.findById(alertDialogView, R.id.skipLoginButton);
        alertIcon = (ImageView) ButterKnife.findById(alertDialogView, R.id.alertDialogIcon);

        // Binds all `@BindView` fields to the inflated form. Every later method that touches those
        // fields must run after this call.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds one action item whose custom view is the skip-login label. Taps go to the action
        // view's listener, not `onOptionsItemSelected`.
        MenuItem cartMenu = menu.add(0, 0, 0, null);
        cartMenu.setActionView(R.layout.skip_login_menu_item);
        TextView skipLoginTextView = (TextView) cartMenu.getActionView().findViewById(R.id.skipLoginTextView);

        skipLoginTextView.setTextColor(Colors.headerTextColor);
        // Always shown in the toolbar, so skipping stays reachable without opening an overflow
        // menu.
        cartMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cartMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });
    }

    /**
     * Asks the user to confirm skipping registration. On the first call it builds and shows the
     * dialog and attaches both button listeners; on later calls it shows the same dialog again,
     * because `dialog` is no longer null.
     */
    private void showAlertDialog() {

        if(dialog == null) {

            // `show()` both creates and displays the dialog, so the returned instance is already
            // visible when it is stored.
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(alertDialogView)
                    .show();

            cancelAlertDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            skipLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The dialog is dismissed before the back stack changes so that no dialog
                    // stays attached to a fragment that is being removed.
                    skipRegister();
                }
            });
        }
        else
        {
            dialog.show();
        }
    }

    /**
     * Leaves the whole authentication flow. Popping inclusively removes the entry named "login"
     * and everything above it (this screen included), then the host is told that login was
     * cancelled.
     */
    private void skipRegister() {
        getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        authListener.loginCancelled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before `setUpFacebookRegister`, `setFieldsVisibility` and the listeners, since
        // all of them read `registration`.
        registration = Main.application.getRegistration();

        // Runs before `setFieldsVisibility`, so the prefilled values and hidden password fields
        // are in place before the per-setting hiding is applied.
        if (facebookGeneratedUser != null) {
            setUpFacebookRegister();
        }

        setFieldsVisibility();

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back only as far as the "register" entry (inclusive), returning to the
                // login screen beneath it instead of leaving authentication.
                getFragmentManager().popBackStack("register", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If camera permission is missing, the scanner starts later from
                // `onRequestPermissionsResult` once the user grants it; otherwise it starts at
                // once.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                else
                    startQrScanner();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy open over this screen with `addToBackStack(null)`, so Back
                // returns to the form with its entries kept.
                TermsFragment fragment = TermsFragment.newInstance(TermsFragment.Type.TERMS);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsFragment fragment = TermsFragment.newInstance(TermsFragment.Type.PRIVACY);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Runs last so that both the form views and the dialog views inflated in `onCreateView`
        // exist when they are coloured.
        applyTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or cancelled camera request does nothing. The user can tap scan again to be
        // asked again.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startQrScanner();
        } else if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // Starts as false for an empty result array, which Android delivers when the request
            // is interrupted. Any single denial among camera and storage also blocks the photo
            // flow.
            boolean permissionGranted = grantResults.length > 0;
            for(int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    permissionGranted = false;
            }

            if(permissionGranted)
                takePhoto();
        }
    }

    /**
     * Passes the configured code format to the scanner under "barcodeFormat". The scanned text
     * comes back to `onActivityResult` under `SCAN_INTENT_CODE`.
     */
    private void startQrScanner() {
        Intent scanIntent = new Intent(getActivity(), QrScanActivity.class);
        scanIntent.putExtra("barcodeFormat", registration.getCustomerCodeType());
        startActivityForResult(scanIntent, RegisterFragment.SCAN_INTENT_CODE);
    }

    /**
     *  For a Facebook user the password fields are hidden and the known details are prefilled.
     */
    private void setUpFacebookRegister() {
        // Facebook sign-ups send no password, so both fields are hidden. `invalidUser` skips the
        // matching checks for the same reason.
        passwordEditText.setVisibility(View.GONE);
        repeatPasswordEditText.setVisibility(View.GONE);

        firstNameEditText.setText(facebookGeneratedUser.getFirstName());
        lastNameEditText.setText(facebookGeneratedUser.getLastName());
        // Fills the single name field as "First Last", so the prefill works whichever name layout
        // `setFieldsVisibility` later keeps.
        nameEditText.setText(facebookGeneratedUser.getFirstName() + " " + facebookGeneratedUser.getLastName());
        emailEditText.setText(facebookGeneratedUser.getEmail());
    }

    /**
     * Collects every form value into a new `User` and stops if `invalidUser` reports a problem.
     * Otherwise it shows a blocking progress dialog and sends the create request. Values from
     * hidden fields are still read; they are usually empty, and the server receives them as such.
     */
    private void createAccount() {

        User userModel = new User();

        userModel.setFullName(nameEditText.getText().toString().trim());

        // An empty full name means the single name field was hidden (or left blank), so the
        // separate first and last name fields are used.
        if("".equals(userModel.getFullName())) {
            userModel.setFirstName(firstNameEditText.getText().toString().trim());
            userModel.setLastName(lastNameEditText.getText().toString().trim());
        }
        else
        {
            /*
                Computing first/last name starting from the full name
             */
            String[] nameTokens = userModel.getFullName().split(" ");
            String firstName = nameTokens[0];
            // Everything after the first word becomes the last name. For example, "Anna Maria
            // Rossi" gives first name "Anna" and last name "Maria Rossi".
            String lastName = userModel.getFullName().replace(firstName + " ", "");

            userModel.setFirstName(firstName);
            userModel.setLastName(lastName);
        }
        // Names, phones, email and password are trimmed. Address, company and title values are
        // sent exactly as typed.
        userModel.setHomePhone(homePhoneEditText.getText().toString().trim());
        userModel.setWorkPhone(workPhoneEditText.getText().toString().trim());
        userModel.setCellPhone(cellPhoneEditText.getText().toString().trim());
        userModel.setEmail(emailEditText.getText().toString().trim());

        userModel.setAddress1(addressEditText.getText().toString());
        userModel.setCountry(countryEditText.getText().toString());
        userModel.setState(stateEditText.getText().toString());
        userModel.setCity(cityEditText.getText().toString());
        userModel.setStreet(streetEditText.getText().toString());
        userModel.setStreetNumber(streetNumberEditText.getText().toString());
        userModel.setState(stateEditText.getText().toString());
        userModel.setCity(cityEditText.getText().toString());
        userModel.setZIP(zipEditText.getText().toString());
        userModel.setValidationCode(validationCodeEditText.getText().toString());
        // An empty string comes back when the birthday is hidden or unparseable, which the
        // mandatory-birthday check then reports.
        userModel.setBirthday(getBirthday());

        userModel.setCustomerCode(customerCode);
        userModel.setCompanyName(companyNameEditText.getText().toString());
        userModel.setCompanyAddress(companyAddressEditText.getText().toString());
        userModel.setCompanyCity(companyCityEditText.getText().toString());
        userModel.setCompanyVatNumber(companyVatEditText.getText().toString());
        userModel.setCompanyRegistrationNumber(companyRegistrationEditText.getText().toString());
        userModel.setCompanyState(companyStateEditText.getText().toString());
        userModel.setCompanyPhone(companyPhoneEditText.getText().toString());
        userModel.setCompanyEmail(companyEmailEditText.getText().toString());

        userModel.setUserTitle(titleEditText.getText().toString());
        userModel.setPassword(passwordEditText.getText().toString().trim());

        if (!invalidUser(userModel)) {

            // The keyboard is hidden only after validation passes. On failure it stays open, with
            // focus moved to the offending field.
            Utils.hideSoftInput(getContext(), passwordEditText);

            final ProgressDialog pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.registering));
            // Not cancellable, so the user cannot resubmit while the request is in flight. Both
            // callback paths dismiss it.
            pDialog.setCancelable(false);
            pDialog.show();

            final Callback<BaseResponse> callback = new GarraRoCallback<BaseResponse>(getContext()){
                @Override
                public void success(final BaseResponse createAppUserResponse, Response response) {

                    if(pDialog.isShowing())
                        pDialog.dismiss();

                    // A status of 0 means the server created the user. Any other status shows the
                    // server's message and leaves the form as it is for another try.
                    if(createAppUserResponse.getStatus() == 0) {

                        // The photo is uploaded only after the user has been created.
                        // finishRegistration runs only from the upload's success callback. A
                        // failed upload falls through to GarraRoCallback's own failure handling,
                        // and registration is not finished.
                        if (registration.isPhotoVisible()) {

                            // Uploads whatever the image view currently shows. That is the
                            // circular version of either the identicon or the cropped photo, not
                            // the raw `profilePhoto`.
                            final BitmapDrawable drawable = (BitmapDrawable) profilePhotoImageView.getDrawable();
                            String encodedBinary = Utils.toBase64(drawable.getBitmap());

                            // Sends the same session and app item IDs as the create request, with
                            // the image as a Base64 string.
                            SetUserPhotoRequest request = new SetUserPhotoRequest(Main.application.getSessionID(), registration.getAppItemID(), null, encodedBinary);
                            String jsonRequest = Utils.getJsonRequest(request);

                            Utils.getApiService().setUserPhoto(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()){
                                @Override
                                public void success(BaseResponse baseResponse, Response response) {
                                    super.success(baseResponse, response);

                                    // Uses the user returned by the create call, not the upload
                                    // response, so the stored ID is the newly created account's.
                                    finishRegistration(createAppUserResponse.getAppUser());
                                }
                            });
                        } else {
                            finishRegistration(createAppUserResponse.getAppUser());
                        }
                    }
                    else {
                        Toast.makeText(getContext(), createAppUserResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);

                    if(pDialog.isShowing())
                        pDialog.dismiss();
                }
            };

            // The email doubles as the login name, so it must already have passed the email check
            // above.
            userModel.setUsername(userModel.getEmail());
            CreateAppUserRequest request = new CreateAppUserRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), userModel);
            String jsonRequest = Utils.getJsonRequest(request);
            Utils.getApiService().createAppUser(new TypedJsonString(jsonRequest), callback);
        }
    }

    /**
     * Builds the birthday string from the spinners according to the birthday type. The month is
     * the month spinner's selected position, not its text. With type Full, month position 3, day
     * "14" and year "1990", it returns "3/14/1990". It returns "" when the birthday is hidden,
     * when the type matches no case, or when parsing fails.
     */
    private String getBirthday(){
        String birthday;
        if(!registration.isBirthdayVisible()) return "";
        String day = (String) daySpinner.getSelectedItem();
        String year = (String) yearSpinner.getSelectedItem();
        int month = monthSpinner.getSelectedItemPosition();

        try {
            switch (registration.getBirthdayType())
            {
                case Full:
                    birthday = month + "/" + day + "/" + year;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // Only format is checked. `SimpleDateFormat` is lenient by default, so
                    // non-numeric parts throw `ParseException`, but a numeric out-of-range value
                    // such as day 31 in a 30-day month still parses.
                    sdf.parse(birthday);//throws ParseException on invalid format.
                    return birthday;
                case Month:
                    // The Month type drops the year, for example "3/14", matching the year spinner
                    // hidden in `setUpDobLayout`.
                    birthday = month + "/" + day;
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
                    sdf2.parse(birthday);
                    return birthday;
                case Year:
                    // The Year type sends the year alone, for example "1990"; the day and month
                    // spinners are hidden for it.
                    birthday = year;
                    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
                    sdf3.parse(birthday);
                    return birthday;
                default:
                    return "";
            }
        }
        catch(ParseException ex)
        {
            return "";
        }
    }

    /**
     * Completes sign-up after the server accepted the user and any photo upload succeeded. In both
     * branches it removes the authentication screens up to and including "login"; the outcome
     * differs in what the host is told.
     */
    private void finishRegistration(User appUser)
    {
        // With approval required, the account exists but may not log in yet. The user stays logged
        // out, the host gets `loginCancelled`, and a pending-approval notice explains why.
        if (registration.isApprovalRequired()) {
            Main.user = null;

            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            authListener.loginCancelled();

            Toast.makeText(getContext(), getString(R.string.pending_approval), Toast.LENGTH_LONG).show();
        }
        else {
            Main.user = appUser;

            // Saves the new user's ID so it survives restarts. `apply()` writes in the background
            // without blocking the UI thread.
            SharedPrefs.getSharedPreferences(getContext())
                    .edit()
                    .putLong("USER_ID", Main.user.getID())
                    .apply();

            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            authListener.loginSuccess();
        }
    }

    /**
     * Returns true when the user must NOT be submitted. It runs every check instead of stopping at
     * the first failure, so all bad fields show errors together. Each failing check overwrites
     * `focusView`, so focus lands on the failing field checked last. For example, with a bad email
     * and an empty first name, the first-name field gets focus.
     */
    private boolean invalidUser(User user) {
        // Clears errors left from the previous attempt on these fields, so that a corrected entry
        // does not keep showing an old message.
        firstNameEditText.setError(null);
        lastNameEditText.setError(null);
        emailEditText.setError(null);
        validationCodeEditText.setError(null);
        passwordEditText.setError(null);

        boolean cancel = false;
        View focusView = null;

        if(facebookGeneratedUser == null) // FB users don't need to set a password in order to register
        {
            final String repeatPassword = repeatPasswordEditText.getText().toString();
            // Compared against the trimmed password. A mismatch empties both fields so the user
            // retypes them, and it skips the strength check, since there is nothing left to
            // measure.
            if (!repeatPassword.equals(user.getPassword())) {
                passwordEditText.setText("");
                repeatPasswordEditText.setText("");
                passwordEditText.setError(getString(R.string.password_mismatch));
                focusView = passwordEditText;
                cancel = true;
            } else {
                switch (registration.getPasswordType()) {
                    case SIMPLE:
                        // The SIMPLE type only needs at least 6 characters, for example "abc123"
                        // passes and "abc12" fails.
                        if (user.getPassword().length() < 6) {
                            passwordEditText.setError(getString(R.string.password_length));
                            focusView = passwordEditText;
                            cancel = true;
                        }
                        break;
                    case STRONG:
                        Pattern pattern;
                        Matcher matcher;
                        // The pattern is compiled on each call, since validation runs only when
                        // the register button is pressed.
                        pattern = Pattern.compile(STRONG_PASSWORD_REGEX);
                        matcher = pattern.matcher(user.getPassword());

                        if (!matcher.matches()) {
                            passwordEditText.setError(getString(R.string.strong_password));
                            focusView = passwordEditText;
                            cancel = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Checks the raw text rather than `user.getCompanyEmail()`. The company checks depend only
        // on the mandatory flags, not on whether the field is visible.
        if (registration.isCompanyEmailMandatory() && !Patterns.EMAIL_ADDRESS.matcher(companyEmailEditText.getText().toString()).matches()) {
            companyEmailEditText.setError(getString(R.string.valid_email));
            focusView = companyEmailEditText;
            cancel = true;
        }
        if (registration.isCompanyPhoneMandatory() && !Utils.isValidPhoneNumber(user.getCompanyPhone())) {
            companyPhoneEditText.setError(getString(R.string.valid_phone));
            focusView = companyPhoneEditText;
            cancel = true;
        }

        if (registration.isCompanyStateMandatory() && TextUtils.isEmpty(user.getCompanyState())) {
            companyStateEditText.setError(getString(R.string.fill_form));
            focusView = companyStateEditText;
            cancel = true;
        }
        if (registration.isCompanyCityMandatory() && TextUtils.isEmpty(user.getCompanyCity())) {
            companyCityEditText.setError(getString(R.string.fill_form));
            focusView = companyCityEditText;
            cancel = true;
        }
        if (registration.isCompanyVatNumberMandatory() && TextUtils.isEmpty(user.getCompanyVatNumber())) {
            companyVatEditText.setError(getString(R.string.fill_form));
            focusView = companyVatEditText;
            cancel = true;
        }
        if (registration.isCompanyRegistrationNumberMandatory() && TextUtils.isEmpty(user.getCompanyRegistrationNumber())) {
            companyRegistrationEditText.setError(getString(R.string.fill_form));
            focusView = companyRegistrationEditText;
            cancel = true;
        }
        if (registration.isCompanyAddressMandatory() && TextUtils.isEmpty(user.getCompanyAddress())) {
            companyAddressEditText.setError(getString(R.string.fill_form));
            focusView = companyAddressEditText;
            cancel = true;
        }
        if (registration.isCompanyNameMandatory() && TextUtils.isEmpty(user.getCompanyName())) {
            companyNameEditText.setError(getString(R.string.fill_form));
            focusView = companyNameEditText;
            cancel = true;
        }

        // Phones are checked only when their field is visible. A mandatory phone must be valid; an
        // optional phone is checked only if something was typed, so leaving it blank is accepted.
        if (registration.isCellPhoneVisible()) {
            if(registration.isCellPhoneMandatory() && !Utils.isValidPhoneNumber(user.getCellPhone())) {
                cellPhoneEditText.setError(getString(R.string.valid_phone));
                focusView = cellPhoneEditText;
                cancel = true;
            }
            else if(!TextUtils.isEmpty(user.getCellPhone())) {
                if(!Utils.isValidPhoneNumber(user.getCellPhone())) {
                    cellPhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = cellPhoneEditText;
                    cancel = true;
                }
            }
        }
        if (registration.isWorkPhoneVisible()) {
            if(registration.isWorkPhoneMandatory() && !Utils.isValidPhoneNumber(user.getWorkPhone())) {
                workPhoneEditText.setError(getString(R.string.valid_phone));
                focusView = workPhoneEditText;
                cancel = true;
            }
            else if(!TextUtils.isEmpty(user.getWorkPhone())) {
                if(!Utils.isValidPhoneNumber(user.getWorkPhone())) {
                    workPhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = workPhoneEditText;
                    cancel = true;
                }
            }
        }
        if (registration.isHomePhoneVisible()) {
            if(registration.isHomePhoneMandatory() && !Utils.isValidPhoneNumber(user.getHomePhone())) {
                homePhoneEditText.setError(getString(R.string.valid_phone));
                focusView = homePhoneEditText;
                cancel = true;
            }
            else if(!TextUtils.isEmpty(user.getHomePhone())) {
                if(!Utils.isValidPhoneNumber(user.getHomePhone())) {
                    homePhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = homePhoneEditText;
                    cancel = true;
                }
            }
        }

        if (registration.isAddressMandatory() && TextUtils.isEmpty(user.getAddress1())) {
            addressEditText.setError(getString(R.string.fill_form));
            focusView = addressEditText;
            cancel = true;
        }
        if (registration.isCountryMandatory() && TextUtils.isEmpty(user.getCountry())) {
            countryEditText.setError(getString(R.string.fill_form));
            focusView = countryEditText;
            cancel = true;
        }
        if (registration.isStateMandatory() && TextUtils.isEmpty(user.getState())) {
            stateEditText.setError(getString(R.string.fill_form));
            focusView = stateEditText;
            cancel = true;
        }
        if (registration.isCityMandatory() && TextUtils.isEmpty(user.getCity())) {
            cityEditText.setError(getString(R.string.fill_form));
            focusView = cityEditText;
            cancel = true;
        }
        if (registration.isStreetMandatory() && TextUtils.isEmpty(user.getStreet())) {
            streetEditText.setError(getString(R.string.fill_form));
            focusView = streetEditText;
            cancel = true;
        }
        if (registration.isStreetNumberMandatory() && TextUtils.isEmpty(user.getStreetNumber())) {
            streetNumberEditText.setError(getString(R.string.fill_form));
            focusView = streetNumberEditText;
            cancel = true;
        }
        if (registration.isZipCodeMandatory() && TextUtils.isEmpty(user.getZIP())) {
            zipEditText.setError(getString(R.string.fill_form));
            focusView = zipEditText;
            cancel = true;
        }
        // The error goes on the birthday label, since spinners cannot show an error. An empty
        // value also results from an unparseable selection in `getBirthday`.
        if (registration.isBirthdayMandatory() && TextUtils.isEmpty(user.getBirthday())) {
            birthdayTextView.setError(getString(R.string.fill_form));
            focusView = birthdayTextView;
            cancel = true;
        }
        if (registration.isValidationCodeMandatory() && TextUtils.isEmpty(user.getValidationCode())) {
            validationCodeEditText.setError(getString(R.string.fill_form));
            focusView = validationCodeEditText;
            cancel = true;
        }

        // Always checked, because the email doubles as the username in `createAccount`.
        if (!Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            focusView = emailEditText;
            cancel = true;
        }

        // The first and last name checks run near the end, so they take focus over earlier
        // failures. Only the title check can take focus after them.
        if (TextUtils.isEmpty(user.getLastName())) {
            lastNameEditText.setError(getString(R.string.fill_form));
            focusView = lastNameEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(user.getFirstName())) {
            firstNameEditText.setError(getString(R.string.fill_form));
            focusView = firstNameEditText;
            cancel = true;
        }
        if (registration.isTitleMandatory() && TextUtils.isEmpty(user.getUserTitle())) {
            titleEditText.setError(getString(R.string.fill_form));
            focusView = titleEditText;
            cancel = true;
        }

        // A missing customer code gets a toast instead of a field error, since it comes from the
        // scan button, not a text field. `focusView` is left unchanged.
        if(registration.isCustomerCodeMandatory() && TextUtils.isEmpty(customerCode)) {
            cancel = true;
            Toast.makeText(getContext(), "Please scan your customer code now.", Toast.LENGTH_LONG).show();
        }

        if (focusView != null) {
            focusView.requestFocus();
        }
        return cancel;
    }

    /**
     * Shows or hides each field and section from `registration`, then builds the birthday spinners
     * and photo area only when they are enabled. It only hides fields, apart from the section
     * headers, so it relies on the layout showing everything by default.
     */
    private void setFieldsVisibility() {
        // SHORT keeps the single full-name field. Any other name type keeps the separate first and
        // last name fields, which `createAccount` falls back to when the full name is empty.
        if (Registration.NameType.SHORT.equals(registration.getNameType())) {
            firstNameEditText.setVisibility(View.GONE);
            lastNameEditText.setVisibility(View.GONE);
        }
        else {
            nameEditText.setVisibility(View.GONE);
        }

        // ADDRESS
        if(!registration.isAddressVisible()) addressEditText.setVisibility(View.GONE);
        if(!registration.isTitleVisible()) titleEditText.setVisibility(View.GONE);
        if(!registration.isCountryVisible()) countryEditText.setVisibility(View.GONE);
        if(!registration.isStateVisible()) stateEditText.setVisibility(View.GONE);
        if(!registration.isCityVisible()) cityEditText.setVisibility(View.GONE);
        if(!registration.isStreetVisible()) streetEditText.setVisibility(View.GONE);
        if(!registration.isStreetNumberVisible()) streetNumberEditText.setVisibility(View.GONE);
        if(!registration.isZipCodeVisible()) zipEditText.setVisibility(View.GONE);
        if(!registration.isCustomerCodeVisible()) scanButton.setVisibility(View.GONE);
        // The address block is hidden only when all seven address fields are hidden. If any one is
        // visible, the block is made visible explicitly.
        if(!registration.isAddressVisible() &&
                !registration.isCountryVisible() &&
                !registration.isStateVisible() &&
                !registration.isCityVisible() &&
                !registration.isStreetVisible() &&
                !registration.isStreetNumberVisible() &&
                !registration.isZipCodeVisible()) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        // CONTACT INFORMATION
        if(!registration.isHomePhoneVisible()) homePhoneEditText.setVisibility(View.GONE);
        if(!registration.isWorkPhoneVisible()) workPhoneEditText.setVisibility(View.GONE);
        if(!registration.isCellPhoneVisible()) cellPhoneEditText.setVisibility(View.GONE);

        // SECURITY
        if(!registration.isValidationCodeVisible()) validationCodeEditText.setVisibility(View.GONE);

        // COMPANY
        if(!registration.isCompanyNameVisible()) companyNameEditText.setVisibility(View.GONE);
        if(!registration.isCompanyAddressVisible()) companyAddressEditText.setVisibility(View.GONE);
        if(!registration.isCompanyEmailVisible()) companyEmailEditText.setVisibility(View.GONE);
        if(!registration.isCompanyPhoneVisible()) companyPhoneEditText.setVisibility(View.GONE);
        if(!registration.isCompanyStateVisible()) companyStateEditText.setVisibility(View.GONE);
        if(!registration.isCompanyCityVisible()) companyCityEditText.setVisibility(View.GONE);
        if(!registration.isCompanyVatNumberVisible()) companyVatEditText.setVisibility(View.GONE);
        if(!registration.isCompanyRegistrationNumberVisible()) companyRegistrationEditText.setVisibility(View.GONE);
        // The company header follows six of the company fields. The VAT and registration number
        // fields do not affect it.
        if(!registration.isCompanyPhoneVisible() &&
                !registration.isCompanyEmailVisible() &&
                !registration.isCompanyNameVisible() &&
                !registration.isCompanyStateVisible() &&
                !registration.isCompanyCityVisible() &&
                !registration.isCompanyAddressVisible()) {
            companyTextView.setVisibility(View.GONE);
        } else {
            companyTextView.setVisibility(View.VISIBLE);
        }

        if(!registration.isBirthdayVisible()){
            dobLayout.setVisibility(View.GONE);
        }
        else{
            // Builds the spinner lists only when the birthday is shown, because `getBirthday`
            // returns before reading the spinners otherwise.
            setUpDobLayout();
        }

        if(!registration.isPhotoVisible()){
            profilePhotoLayout.setVisibility(View.GONE);
        }
        else{
            setUpPhotoLayout();
        }
    }

    /**
     * Shows a circular identicon generated from the session ID until a real photo is chosen. This
     * ensures the image view always holds a bitmap for the upload in `createAccount`.
     */
    private void setUpPhotoLayout() {

        profilePhoto = Utils.getIdenticon(String.valueOf(Main.application.getSessionID()));
        profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));

        addPhotoTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addPhotoTextView.setTextColor(Colors.buttonsTextColor);

        addPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions are needed because the camera writes into a MediaStore entry.
                // If either is missing, both are requested and `takePhoto` runs from
                // `onRequestPermissionsResult` once all are granted.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    takePhoto();
                else
                    requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_STORAGE_PERMISSION);
            }
        });
    }

    /**
     * Opens one chooser that offers a gallery pick plus a camera capture. The result returns as
     * `SELECT_PICTURE`, and `onActivityResult` sends either source on to the cropper.
     */
    private void takePhoto() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // The millisecond timestamp gives each capture its own name, so repeated captures do not
        // share a title.
        String imageName = "profile_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.Images.Media.TITLE, imageName);
        values.put(android.provider.MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // The MediaStore entry is inserted up front and passed as EXTRA_OUTPUT, so the camera
        // writes its image there.
        imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        String title = getString(R.string.choose_photo_title);
        Intent chooserIntent = Intent.createChooser(galleryIntent, title);

        // `EXTRA_INITIAL_INTENTS` adds the camera as an extra option at the top of the gallery
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

        startActivityForResult(chooserIntent, SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes three kinds of results: a picked or captured photo goes to cropping, the crop
        // result updates the profile picture, and a QR scan stores the customer code. A result
        // with a non-OK code is ignored, leaving the earlier state as it was.
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera returns no data: its picture is in imageUri.
                beginCrop(data != null && data.getData() != null ? data.getData() : imageUri);
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Both success and a crop error are passed on, so `handleCrop` can show the error
            // message; a cancelled crop is ignored.
            if (resultCode == Activity.RESULT_OK || resultCode == Crop.RESULT_ERROR) {
                handleCrop(resultCode, data);
            }
        } else if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                customerCode = data.getStringExtra(SCAN_CONTENTS_KEY);
            }
        }
    }

    /**
     * Crops the chosen image to a square in the app cache. Starting with the fragment, not the
     * activity, sends the result back to this fragment's `onActivityResult` as
     * `Crop.REQUEST_CROP`.
     */
    private void beginCrop(Uri source) {
        // Any earlier crop output is deleted first so the destination file holds only the new
        // result.
        new File(getActivity().getCacheDir(), "cropped").delete();
        Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(getContext(), this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = Crop.getOutput(result);
            try {
                profilePhoto = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
                        imageUri);
                // Scales to 400x400. Because the crop is already square, this resizes without
                // stretching and keeps the Base64 upload a fixed size.
                profilePhoto = Bitmap.createScaledBitmap(profilePhoto, 400, 400, false);
                profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));
            } catch (IOException e) {
                // If the bitmap cannot be read, the previous picture stays in place and the user
                // gets a short notice.
                e.printStackTrace();
                Toast.makeText(getContext(), "Could not load the selected photo.", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getContext(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the day, year and month spinners and hides the parts the birthday type does not use.
     * Position 0 of the day and year lists holds a hint. That shifts real values up by one, so
     * position 1 is day "1" and the newest year.
     */
    private void setUpDobLayout() {
        Calendar calendar = Calendar.getInstance();

        List<String> days = new ArrayList<>();
        days.add(0, getString(R.string.hint_date_day));
        for (int i = 1; i <= 31; i++) {
            days.add(String.valueOf(i));
        }

        final SpinnerAdapter daysAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, days);
        daySpinner.setAdapter(daysAdapter);

        List<String> years = new ArrayList<>();
        years.add(0, getString(R.string.hint_date_year));
        // Years run from the current year down to 1900. For a current year Y, the list is the
        // hint, then Y, Y-1, down to 1900.
        for (int i = calendar.get(Calendar.YEAR); i >= 1900; i--) {
            years.add(String.valueOf(i));
        }

        final SpinnerAdapter yearsAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, years);
        yearSpinner.setAdapter(yearsAdapter);

        List<String> months = Arrays.asList(getResources().getStringArray(R.array.months));
        final SpinnerAdapter monthsAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, months);
        monthSpinner.setAdapter(monthsAdapter);

        // Month hides the year, Year hides day and month, and Full (the default branch) shows all
        // three, matching the strings `getBirthday` builds.
        switch(registration.getBirthdayType()) {
            case Month:
                yearLayout.setVisibility(View.GONE);
                break;
            case Year:
                dayLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the configured colours and typeface to the form and to the skip-login dialog views.
     * It must run after `onCreateView`, since it uses both `alertDialogView` and the bound fields.
     */
    private void applyTheme() {
        // Colours the root of the view hierarchy, so the whole screen behind the form takes the
        // content background colour.
        nameEditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        configureEditText(nameEditText);
        configureEditText(firstNameEditText);
        configureEditText(lastNameEditText);
        configureEditText(addressEditText);
        configureEditText(countryEditText);
        configureEditText(stateEditText);
        configureEditText(cityEditText);
        configureEditText(streetEditText);
        configureEditText(streetNumberEditText);
        configureEditText(zipEditText);
        configureEditText(workPhoneEditText);
        configureEditText(homePhoneEditText);
        configureEditText(cellPhoneEditText);
        configureEditText(emailEditText);
        configureEditText(passwordEditText);
        configureEditText(repeatPasswordEditText);
        configureEditText(validationCodeEditText);
        configureEditText(titleEditText);
        configureEditText(companyNameEditText);
        configureEditText(companyAddressEditText);
        configureEditText(companyStateEditText);
        configureEditText(companyCityEditText);
        configureEditText(companyVatEditText);
        configureEditText(companyRegistrationEditText);
        configureEditText(companyPhoneEditText);
        configureEditText(companyEmailEditText);

        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);

        personalInfoTextView.setTextColor(Colors.mainTextsColor);
        personalInfoTextView.setTypeface(typeface);
        birthdayTextView.setTextColor(Colors.mainTextsColor);
        addressTextView.setTextColor(Colors.mainTextsColor);
        contactInfoTextView.setTextColor(Colors.mainTextsColor);
        contactInfoTextView.setTypeface(typeface);
        securityTextView.setTextColor(Colors.mainTextsColor);
        securityTextView.setTypeface(typeface);
        companyTextView.setTextColor(Colors.mainTextsColor);
        daySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        daySpinnerCaret.setTextColor(Colors.bordersColor);
        monthSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        monthSpinnerCaret.setTextColor(Colors.bordersColor);
        yearSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        yearSpinnerCaret.setTextColor(Colors.bordersColor);

        registerButton.setTextColor(Colors.buttonsTextColor);
        registerButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        registerButton.setTypeface(typeface);
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        haveAccountTextView.setTextColor(Colors.bordersColor);

        termsTextView.setTextColor(Colors.buttonsLinksColor);
        termsTextView.setTypeface(typeface);
        verticalDivider.setBackgroundColor(Colors.bordersColor);
        privacyTextView.setTextColor(Colors.buttonsLinksColor);
        privacyTextView.setTypeface(typeface);

        loginTextView.setTextColor(Colors.buttonsLinksColor);
        loginTextView.setTypeface(typeface);

        cancelAlertDialogButton.setTextColor(Colors.bordersColor);
        cancelAlertDialogButton.getBackground().setColorFilter(Colors.contentBackgroundsColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTextColor(Colors.buttonsTextColor);
        skipLoginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTypeface(typeface);

        alertIcon.setColorFilter(Colors.iconsColor);
    }

    /**
     * Tints the field's background in the border colour and sets matching text and hint colours,
     * so every input looks the same.
     */
    private void configureEditText(EditText editText) {
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host cannot receive login outcomes. Every exit path
        // (`skipRegister`, `finishRegistration`) calls `authListener`.
        if (context instanceof AuthenticationListener)
            authListener = (AuthenticationListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached activity be released. Callbacks that use
        // `authListener` after this point would find it null.
        authListener = null;
    }
}
