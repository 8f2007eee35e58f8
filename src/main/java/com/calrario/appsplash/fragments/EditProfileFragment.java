/*
 * Lets the user edit their profile and send it to the server: text fields, a birthday built from
 * three spinners, and an optional cropped profile photo. A Registration read in onCreateView
 * decides which fields show, which are mandatory, whether one name field or separate first and
 * last names are used, and which birthday parts exist. After the views are bound,
 * onActivityCreated runs setFieldsVisibility, loadInitialValues and applyTheme. The save button
 * copies the fields into a new User, checks it with invalidUser and, if it passes, posts it; a
 * successful save replaces both the fragment's user and Main.user and uploads the cropped photo if
 * one was chosen. The photo runs from a permission check through a gallery or camera chooser and a
 * square crop, and comes back through onActivityResult.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SetUserPhotoRequest;
import com.calrario.appsplash.model.net.UpdateAppUserRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The edited user comes from the arguments set by newInstance, or from Main.user when there are
 * none. The registration is read again each time the view is created.
 */
public class EditProfileFragment extends GarraroContactFragment {
	public static final String SCAN_CONTENTS_KEY = "CONTENTS";
	@BindView(R.id.addressEditText)
	EditText addressEditText;
	@BindView(R.id.addressLayout)
	LinearLayout addressLayout;
	@BindView(R.id.addressTextView)
	TextView addressTextView;
	@BindView(R.id.addPhotoTextView)
	TextView addPhotoTextView;
	@BindView(R.id.birthdayTextView)
	TextView birthdayTextView;
	@BindView(R.id.cellPhoneEditText)
	EditText cellPhoneEditText;
	@BindView(R.id.cityAutocomplete)
	EditText cityEditText;
	@BindView(R.id.companyAddressEditText)
	EditText companyAddressEditText;
	@BindView(R.id.companyCityEditText)
	EditText companyCityEditText;
	@BindView(R.id.companyEmailEditText)
	EditText companyEmailEditText;
	@BindView(R.id.companyNameEditText)
	EditText companyNameEditText;
	@BindView(R.id.companyPhoneEditText)
	EditText companyPhoneEditText;
	@BindView(R.id.companyRegistrationEditText)
	EditText companyRegistrationEditText;
	@BindView(R.id.companyStateEditText)
	EditText companyStateEditText;
	@BindView(R.id.companyTextView)
	TextView companyTextView;
	@BindView(R.id.companyVatEditText)
	EditText companyVatEditText;
	@BindView(R.id.contactInfoTextView)
	TextView contactInfoTextView;
	@BindView(R.id.countryEditText)
	EditText countryEditText;
	@BindView(R.id.dayLayout)
	RelativeLayout dayLayout;
	@BindView(R.id.daySpinner)
	Spinner daySpinner;
	@BindView(R.id.daySpinnerCaret)
	TextView daySpinnerCaret;
	@BindView(R.id.dobLayout)
	LinearLayout dobLayout;
	@BindView(R.id.emailEditText)
	EditText emailEditText;
	@BindView(R.id.firstNameEditText)
	EditText firstNameEditText;
	@BindView(R.id.homePhoneEditText)
	EditText homePhoneEditText;
	@BindView(R.id.lastNameEditText)
	EditText lastNameEditText;
	@BindView(R.id.monthLayout)
	RelativeLayout monthLayout;
	@BindView(R.id.monthSpinner)
	Spinner monthSpinner;
	@BindView(R.id.monthSpinnerCaret)
	TextView monthSpinnerCaret;
	@BindView(R.id.nameEditText)
	EditText nameEditText;
	@BindView(R.id.personalInfoTextView)
	TextView personalInfoTextView;
	@BindView(R.id.profilePhotoImageView)
	ImageView profilePhotoImageView;
	@BindView(R.id.profilePhotoLayout)
	RelativeLayout profilePhotoLayout;
	@BindView(R.id.saveButton)
	Button saveButton;
	@BindView(R.id.stateEditText)
	EditText stateEditText;
	@BindView(R.id.streetEditText)
	EditText streetEditText;
	@BindView(R.id.streetNumberEditText)
	EditText streetNumberEditText;
	@BindView(R.id.workPhoneEditText)
	EditText workPhoneEditText;
	@BindView(R.id.yearLayout)
	RelativeLayout yearLayout;
	@BindView(R.id.yearSpinner)
	Spinner yearSpinner;
	@BindView(R.id.yearSpinnerCaret)
	TextView yearSpinnerCaret;
	@BindView(R.id.zipEditText)
	EditText zipEditText;
	/**
	 * Field configuration set in onCreateView. Every visibility, mandatory and birthday-type
	 * decision in this class reads it, so it must be assigned before onActivityCreated runs.
	 */
	private Registration registration;
	/**
	 * The profile being edited. It supplies the initial field values and the ID and customer code
	 * for the save, and is replaced by the server's copy after a successful save.
	 */
	private User user;
	private static final String TAG = EditProfileFragment.class.getSimpleName();
	/**
	 * Request code that ties the camera and storage permission prompt to its answer in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;
	private static final String ARG_USER = "ARG_USER";
	/**
	 * The cropped photo scaled to 400 by 400. It is null until a crop succeeds; when it is set, a
	 * successful save encodes it to Base64 and uploads it. It is not cleared afterwards, so each
	 * later successful save sends it again.
	 */
	private Bitmap profilePhoto;
	/**
	 * MediaStore entry created by takePhoto for the camera to write into. onActivityResult falls
	 * back to it when the chooser result carries no data URI.
	 */
	private Uri imageUri;
	/**
	 * When set, a successful save counts as finishing login: the back stack is popped to the login
	 * entry and loginSuccess is called instead of showing a toast.
	 */
	private AuthenticationListener authListener;
	public static final int SCAN_INTENT_CODE = 999;
	/**
	 * Request code for the gallery or camera chooser. Crop results arrive under Crop.REQUEST_CROP
	 * instead.
	 */
	private static final int SELECT_PICTURE = 1;

	/**
	 * Stores the user in the arguments bundle so onCreate can read it back, including when the
	 * system recreates the fragment from its arguments.
	 */
	public static EditProfileFragment newInstance(User userModel) {
		EditProfileFragment fragment = new EditProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_USER, userModel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment edits the global Main.user instead.
		if (getArguments() != null) {
			user = (User) getArguments().getSerializable(ARG_USER);
		}
		else {
			user = Main.user;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		registration = Main.application.getRegistration();
		View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters here. setFieldsVisibility also fills the birthday spinners and loads the
		// photo, and getBirthday later depends on those spinner adapters. loadInitialValues and
		// applyTheme only need the bound views.
		setFieldsVisibility();

		loadInitialValues();

		// save button
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUserProfile();
			}
		});

		applyTheme();
	}

	/**
	 * Builds a fresh User from the form instead of editing user. Only the ID and the two customer
	 * code values are carried over from the old user; no other property of the old user is copied
	 * into the request.
	 */
	private void updateUserProfile() {
		User userModel = new User();
		userModel.setID(user.getID());
		userModel.setCustomerCode(user.getCustomerCode());
		userModel.setCustomerCodeType(user.getCustomerCodeType());
		// The full name is sent only in the short layout. The split layout sends an empty full
		// name.
		userModel.setFullName(Registration.NameType.SHORT.equals(registration.getNameType()) ? nameEditText.getText().toString().trim() : "");
		// With the short name layout only nameEditText is visible. Any other layout uses the
		// separate first and last name fields.
		if (!Registration.NameType.SHORT.equals(registration.getNameType())) {
			userModel.setFirstName(firstNameEditText.getText().toString().trim());
			userModel.setLastName(lastNameEditText.getText().toString().trim());
		}

		// the short name layout is in use, so derive
		// the first and last names from the full name
		else {
			// Splits on single spaces. "Ana Maria Silva" gives first name "Ana" and last name
			// "Maria Silva" once the leading "Ana " is removed. An empty field gives an empty
			// first and last name, which invalidUser then reports on nameEditText.
			String[] nameTokens = userModel.getFullName().split(" ");
			String firstName = nameTokens[0];
			String lastName = userModel.getFullName().replace(firstName + " ", "");
			userModel.setFirstName(firstName);
			userModel.setLastName(lastName);
		}

		// Phones and email are trimmed before validation. Address and company fields are kept as
		// typed, so a field of only spaces counts as filled for the mandatory checks.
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
		// getBirthday returns an empty string when the birthday is hidden, not picked or
		// unreadable, and the mandatory check treats that as missing.
		userModel.setBirthday(getBirthday());
		userModel.setCompanyName(companyNameEditText.getText().toString());
		userModel.setCompanyAddress(companyAddressEditText.getText().toString());
		userModel.setCompanyCity(companyCityEditText.getText().toString());
		userModel.setCompanyState(companyStateEditText.getText().toString());
		userModel.setCompanyPhone(companyPhoneEditText.getText().toString());
		userModel.setCompanyEmail(companyEmailEditText.getText().toString());
		userModel.setCompanyVatNumber(companyVatEditText.getText().toString());
		userModel.setCompanyRegistrationNumber(companyRegistrationEditText.getText().toString());

		// show the dialog only if no validation errors occur
		boolean invalidUser = invalidUser(userModel);
		// invalidUser has already shown an error on every failing field, so an invalid form stops
		// here without sending a request.
		if (!invalidUser) {
			// display a progressDialog
			final ProgressDialog pDialog = new ProgressDialog(getActivity());
			// The dialog is not cancelable, so the user cannot interact with the form until one of
			// the callbacks below dismisses it.
			pDialog.setMessage(getString(R.string.updating));
			pDialog.setCancelable(false);
			pDialog.show();

			// prepare user data
			UpdateAppUserRequest request = new UpdateAppUserRequest(Main.application.getSessionID(), registration.getAppItemID(), userModel);
			// The request carries the session ID, the app item ID and the new User, serialized to
			// JSON and wrapped in TypedJsonString. A response status of 0 is success; any other
			// status leaves user and Main.user unchanged.
			Utils.getApiService().updateAppUser(new TypedJsonString(Utils.getJsonRequest(request)), new GarraRoCallback<BaseResponse>(getContext()) {
				@Override
				public void success(BaseResponse baseResponse, Response response) {
					super.success(baseResponse, response);
					if (baseResponse.getStatus() == 0) {
						user = baseResponse.getAppUser();
						// The saved user becomes the app's user, so later screens show the new values.
						Main.user = user;
						// send the listener a signal (meaning the login was successful)
						if (authListener != null) {
							// clear the back stack up to and including the login entry
							getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
							authListener.loginSuccess();
						}
						// or just show success message
						else {
							Toast.makeText(getContext(), "Profile updated.", Toast.LENGTH_SHORT)
									.show();
						}

						// The photo is sent only after the profile update succeeds, as a second
						// request with null as the third argument and the Base64 bitmap as the
						// fourth. This method shows no message for its result, and the progress
						// dialog below is dismissed without waiting for it.
						if (profilePhoto != null) {
							String picName = Utils.toBase64(profilePhoto);
							SetUserPhotoRequest request = new SetUserPhotoRequest(Main.application.getSessionID(), registration.getAppItemID(), null, picName);
							String jsonRequest = Utils.getJsonRequest(request);
							Utils.getApiService().setUserPhoto(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {
								@Override
								public void success(BaseResponse baseResponse, Response response) {
									super.success(baseResponse, response);
									if (baseResponse.getStatus() == 0) {
										// The copy returned by the photo call replaces user and
										// Main.user a second time.
										user = baseResponse.getAppUser();
										Main.user = user;
									}
								}
							});
						}
					}
					// Dismissed whatever the status. failure below dismisses it too, so both
					// outcomes close the dialog.
					pDialog.dismiss();
				}

				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					pDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Runs every check without stopping at the first failure, so all bad fields show their errors
	 * together, and returns true if any check failed. Each failure overwrites focusView, so focus
	 * lands on the last failing check in this order. For example, a bad email together with an
	 * empty company name puts focus on the company name.
	 */
	private boolean invalidUser(User user) {
		boolean invalid = false;
		View focusView = null;

		// Phone rules apply only to visible phone fields. A mandatory phone must pass
		// Utils.isValidPhoneNumber; an optional one is checked only if something was entered. Both
		// branches show the same message.
		if (registration.isCellPhoneVisible()) {
			if (registration.isCellPhoneMandatory() && !Utils.isValidPhoneNumber(user.getCellPhone())) {
				cellPhoneEditText.setError(getString(R.string.valid_phone));
				focusView = cellPhoneEditText;
				invalid = true;
			}
			else if (!TextUtils.isEmpty(user.getCellPhone()) && !Utils.isValidPhoneNumber(user.getCellPhone())) {
				cellPhoneEditText.setError(getString(R.string.valid_phone));
				focusView = cellPhoneEditText;
				invalid = true;
			}
		}

		if (registration.isWorkPhoneVisible()) {
			if (registration.isWorkPhoneMandatory() && !Utils.isValidPhoneNumber(user.getWorkPhone())) {
				workPhoneEditText.setError(getString(R.string.valid_phone));
				focusView = workPhoneEditText;
				invalid = true;
			}
			else if (!TextUtils.isEmpty(user.getWorkPhone()) && !Utils.isValidPhoneNumber(user.getWorkPhone())) {
				workPhoneEditText.setError(getString(R.string.valid_phone));
				focusView = workPhoneEditText;
				invalid = true;
			}
		}

		if (registration.isHomePhoneVisible()) {
			if (registration.isHomePhoneMandatory() && !Utils.isValidPhoneNumber(user.getHomePhone())) {
				homePhoneEditText.setError(getString(R.string.valid_phone));
				focusView = homePhoneEditText;
				invalid = true;
			}
			else if (!TextUtils.isEmpty(user.getHomePhone()) && !Utils.isValidPhoneNumber(user.getHomePhone())) {
				homePhoneEditText.setError(getString(R.string.valid_phone));
				focusView = homePhoneEditText;
				invalid = true;
			}
		}
		// The address, birthday and company checks look only at the mandatory flag, not at whether
		// the field is visible.
		if (registration.isAddressMandatory() && TextUtils.isEmpty(user.getAddress1())) {
			addressEditText.setError(getString(R.string.fill_form));
			focusView = addressEditText;
			invalid = true;
		}
		if (registration.isCountryMandatory() && TextUtils.isEmpty(user.getCountry())) {
			countryEditText.setError(getString(R.string.fill_form));
			focusView = countryEditText;
			invalid = true;
		}
		if (registration.isStateMandatory() && TextUtils.isEmpty(user.getState())) {
			stateEditText.setError(getString(R.string.fill_form));
			focusView = stateEditText;
			invalid = true;
		}
		if (registration.isCityMandatory() && TextUtils.isEmpty(user.getCity())) {
			cityEditText.setError(getString(R.string.fill_form));
			focusView = cityEditText;
			invalid = true;
		}
		if (registration.isStreetMandatory() && TextUtils.isEmpty(user.getStreet())) {
			streetEditText.setError(getString(R.string.fill_form));
			focusView = streetEditText;
			invalid = true;
		}
		if (registration.isStreetNumberMandatory() && TextUtils.isEmpty(user.getStreetNumber())) {
			streetNumberEditText.setError(getString(R.string.fill_form));
			focusView = streetNumberEditText;
			invalid = true;
		}
		if (registration.isZipCodeMandatory() && TextUtils.isEmpty(user.getZIP())) {
			zipEditText.setError(getString(R.string.fill_form));
			focusView = zipEditText;
			invalid = true;
		}
		if (registration.isBirthdayMandatory() && TextUtils.isEmpty(user.getBirthday())) {
			birthdayTextView.setError(getString(R.string.fill_form));
			focusView = birthdayTextView;
			invalid = true;
		}
		// Email is checked on every save against the platform EMAIL_ADDRESS pattern. An empty
		// field fails the match.
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches()) {
			emailEditText.setError(getString(R.string.valid_email));
			focusView = emailEditText;
			invalid = true;
		}
		if (TextUtils.isEmpty(user.getLastName())) {
			// In the short layout the derived names have no fields of their own, so both name
			// errors go on nameEditText.
			EditText lastNameField = Registration.NameType.SHORT.equals(registration.getNameType()) ? nameEditText : lastNameEditText;
			lastNameField.setError(getString(R.string.fill_form));
			focusView = lastNameField;
			invalid = true;
		}
		if (TextUtils.isEmpty(user.getFirstName())) {
			EditText firstNameField = Registration.NameType.SHORT.equals(registration.getNameType()) ? nameEditText : firstNameEditText;
			firstNameField.setError(getString(R.string.fill_form));
			focusView = firstNameField;
			invalid = true;
		}
		if (registration.isCompanyNameMandatory() && TextUtils.isEmpty(user.getCompanyName())) {
			companyNameEditText.setError(getString(R.string.fill_form));
			focusView = companyNameEditText;
			invalid = true;
		}
		if (registration.isCompanyAddressMandatory() && TextUtils.isEmpty(user.getCompanyAddress())) {
			companyAddressEditText.setError(getString(R.string.fill_form));
			focusView = companyAddressEditText;
			invalid = true;
		}
		if (registration.isCompanyCityMandatory() && TextUtils.isEmpty(user.getCompanyCity())) {
			companyCityEditText.setError(getString(R.string.fill_form));
			focusView = companyCityEditText;
			invalid = true;
		}
		if (registration.isCompanyStateMandatory() && TextUtils.isEmpty(user.getCompanyState())) {
			companyStateEditText.setError(getString(R.string.fill_form));
			focusView = companyStateEditText;
			invalid = true;
		}
		if (registration.isCompanyPhoneMandatory() && TextUtils.isEmpty(user.getCompanyPhone())) {
			companyPhoneEditText.setError(getString(R.string.fill_form));
			focusView = companyPhoneEditText;
			invalid = true;
		}
		if (registration.isCompanyEmailMandatory() && TextUtils.isEmpty(user.getCompanyEmail())) {
			companyEmailEditText.setError(getString(R.string.fill_form));
			focusView = companyEmailEditText;
			invalid = true;
		}
		if (registration.isCompanyVatNumberMandatory() && TextUtils.isEmpty(user.getCompanyVatNumber())) {
			companyVatEditText.setError(getString(R.string.fill_form));
			focusView = companyVatEditText;
			invalid = true;
		}
		if (registration.isCompanyRegistrationNumberMandatory() && TextUtils.isEmpty(user.getCompanyRegistrationNumber())) {
			companyRegistrationEditText.setError(getString(R.string.fill_form));
			focusView = companyRegistrationEditText;
			invalid = true;
		}
		// Focus is requested once, after all checks, for the field chosen last.
		if (focusView != null) {
			focusView.requestFocus();
		}
		return invalid;
	}

	/**
	 * Reads the spinners and formats them by birthday type: month/day/year for Full, month/day for
	 * Month, and the year alone for Year. The month is the spinner position itself, because
	 * position 0 is the hint. For example, position 3 with day "15" and year "1990" under Full
	 * gives "3/15/1990".
	 */
	private String getBirthday() {
		// Returns before touching the spinners. When the birthday is hidden, setUpDobLayout never
		// ran, so the spinners have no adapters.
		if (!registration.isBirthdayVisible()) {
			return "";
		}
		String birthday = "";
		String day = (String) daySpinner.getSelectedItem();
		String year = (String) yearSpinner.getSelectedItem();
		int month = monthSpinner.getSelectedItemPosition();
		try {
			switch (registration.getBirthdayType()) {
				case Full:
					// Month position 0 is the hint, meaning no month was picked, so there is no
					// birthday.
					if (month == 0) {
						return "";
					}
					birthday = String.valueOf(month) + "/" + day + "/" + year;
					// The parsed date is thrown away. The parse only rejects text that does not
					// fit the pattern, and the catch below then returns an empty string.
					new SimpleDateFormat("MM/dd/yyyy").parse(birthday);
					break;
				case Month:
					if (month == 0) {
						return "";
					}
					birthday = String.valueOf(month) + "/" + day;
					new SimpleDateFormat("MM/dd").parse(birthday);
					break;
				case Year:
					// Year has no position guard. Whatever the year spinner holds, including its
					// hint, goes through the same parse check.
					birthday = year;
					new SimpleDateFormat("yyyy").parse(birthday);
					break;
			}
		}
		catch (ParseException e) {
			return "";
		}
		return birthday;
	}

	/**
	 * Fills every field from user whether it is visible or not, so hidden fields still carry their
	 * stored values into the next save. The email field is loaded from the username, while the
	 * save writes it back as the email. The birthday spinners are set in setUpDobLayout instead.
	 */
	private void loadInitialValues() {
		firstNameEditText.setText(user.getFirstName());
		lastNameEditText.setText(user.getLastName());
		nameEditText.setText(user.getFullName());
		addressEditText.setText(user.getAddress1());
		streetEditText.setText(user.getStreet());
		streetNumberEditText.setText(user.getStreetNumber());
		cityEditText.setText(user.getCity());
		stateEditText.setText(user.getState());
		countryEditText.setText(user.getCountry());
		zipEditText.setText(user.getZIP());
		homePhoneEditText.setText(user.getHomePhone());
		cellPhoneEditText.setText(user.getCellPhone());
		workPhoneEditText.setText(user.getWorkPhone());
		emailEditText.setText(user.getUsername());

		// company info
		companyNameEditText.setText(user.getCompanyName());
		companyAddressEditText.setText(user.getCompanyAddress());
		companyCityEditText.setText(user.getCompanyCity());
		companyStateEditText.setText(user.getCompanyState());
		companyPhoneEditText.setText(user.getCompanyPhone());
		companyEmailEditText.setText(user.getCompanyEmail());
		companyVatEditText.setText(user.getCompanyVatNumber());
		companyRegistrationEditText.setText(user.getCompanyRegistrationNumber());

	}

	/**
	 * Only hides fields: each field the registration marks invisible is set GONE, and the rest
	 * keep the layout's own visibility. The address and company headers are set either way and are
	 * hidden only when every field in their group is hidden. The birthday and photo sections are
	 * also initialised here, and only when they are visible.
	 */
	private void setFieldsVisibility() {
		//names
		if (Registration.NameType.SHORT.equals(registration.getNameType())) {
			firstNameEditText.setVisibility(View.GONE);
			lastNameEditText.setVisibility(View.GONE);
		}
		else {
			nameEditText.setVisibility(View.GONE);
		}

		//address
		if (!registration.isAddressVisible()) {
			addressEditText.setVisibility(View.GONE);
		}
		if (!registration.isCountryVisible()) {
			countryEditText.setVisibility(View.GONE);
		}
		if (!registration.isStateVisible()) {
			stateEditText.setVisibility(View.GONE);
		}
		if (!registration.isCityVisible()) {
			cityEditText.setVisibility(View.GONE);
		}
		if (!registration.isStreetVisible()) {
			streetEditText.setVisibility(View.GONE);
		}
		if (!registration.isStreetNumberVisible()) {
			streetNumberEditText.setVisibility(View.GONE);
		}
		if (!registration.isZipCodeVisible()) {
			zipEditText.setVisibility(View.GONE);
		}
		// if no address visible fields, then hide the whole address header
		if (!registration.isAddressVisible() && !registration.isCountryVisible() && !registration.isStateVisible() && !registration.isCityVisible() && !registration.isStreetVisible() && !registration.isStreetNumberVisible() && !registration.isZipCodeVisible()) {
			addressLayout.setVisibility(View.GONE);
		}
		else {
			addressLayout.setVisibility(View.VISIBLE);
		}

		//phones
		if (!registration.isHomePhoneVisible()) {
			homePhoneEditText.setVisibility(View.GONE);
		}
		if (!registration.isWorkPhoneVisible()) {
			workPhoneEditText.setVisibility(View.GONE);
		}
		if (!registration.isCellPhoneVisible()) {
			cellPhoneEditText.setVisibility(View.GONE);
		}

		//birthday
		if (!registration.isBirthdayVisible()) {
			dobLayout.setVisibility(View.GONE);
		}
		else {
			setUpDobLayout();
		}

		//photo
		if (!registration.isPhotoVisible()) {
			profilePhotoLayout.setVisibility(View.GONE);
		}
		else {
			setUpPhotoLayout();
		}

		//company data
		if (!registration.isCompanyNameVisible() && !registration.isCompanyAddressVisible() && !registration.isCompanyCityVisible() && !registration.isCompanyStateVisible() && !registration.isCompanyPhoneVisible() && !registration.isCompanyEmailVisible() && !registration.isCompanyVatNumberVisible() && !registration.isCompanyRegistrationNumberVisible()) {
			companyTextView.setVisibility(View.GONE);
		}
		else {
			companyTextView.setVisibility(View.VISIBLE);
		}
		if (!registration.isCompanyNameVisible()) {
			companyNameEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyAddressVisible()) {
			companyAddressEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyCityVisible()) {
			companyCityEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyStateVisible()) {
			companyStateEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyPhoneVisible()) {
			companyPhoneEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyEmailVisible()) {
			companyEmailEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyVatNumberVisible()) {
			companyVatEditText.setVisibility(View.GONE);
		}
		if (!registration.isCompanyRegistrationNumberVisible()) {
			companyRegistrationEditText.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the current photo from the server by the user's image name, cropped to a circle, with
	 * a placeholder shown while it loads. Both Picasso caches are bypassed, so a photo replaced on
	 * the server under the same name is fetched again.
	 */
	private void setUpPhotoLayout() {
		Picasso.with(getContext())
				.load(Utils.getImageUrl("users/" + user.getImageName()))
				.transform(new ImageCircleTransformation(getContext()))
				.placeholder(R.drawable.placeholder_small)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(profilePhotoImageView);

		addPhotoTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
		addPhotoTextView.setTextColor(Colors.buttonsTextColor);

		addPhotoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Camera and external storage permissions are both required, because takePhoto
				// creates a MediaStore entry and starts the camera. If either is missing, both are
				// requested together and the answer comes back in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				}
				else {
					requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_STORAGE_PERMISSION);
				}
			}
		});
	}

	/**
	 * Opens a chooser whose main choice is any app that returns an image through
	 * ACTION_GET_CONTENT, with the camera added as an extra choice. A new MediaStore entry, named
	 * with the current time, is created first and passed as EXTRA_OUTPUT, so a camera shot is
	 * stored there and found later through imageUri. Both choices return to onActivityResult under
	 * SELECT_PICTURE.
	 */
	private void takePhoto() {
		//Get the gallery
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);

		// capture the photo
		String fileName = "profile_" + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// create camera intent
		Intent takePhotoIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		takePhotoIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);

		String pickTitle = getString(R.string.choose_photo_title);
		Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

		startActivityForResult(chooserIntent, SELECT_PICTURE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// takePhoto runs only if grantResults is not empty and no entry is a denial. Otherwise
		// nothing happens and no message is shown.
		if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
			boolean permissionsGranted = grantResults.length > 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permissionsGranted = false;
				}
			}
			if (permissionsGranted) {
				takePhoto();
			}
		}
	}

	/**
	 * Results are handled in two steps. The chooser result starts the crop. The crop result comes
	 * back to this fragment, because beginCrop passes this, and updates the photo. A cancelled
	 * chooser does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		if (requestCode == SELECT_PICTURE) {
			//Crop the selected image; the camera returns no data, its picture is in imageUri
			if (resultCode == Activity.RESULT_OK) {
				beginCrop(result != null && result.getData() != null ? result.getData() : imageUri);
			}
		}
		else if (requestCode == Crop.REQUEST_CROP) {
			//Update image view after image crop
			handleCrop(resultCode, result);
		}

	}

	/**
	 * Crops into a fixed file named "cropped" in the app cache. Any earlier file there is deleted
	 * first so a previous crop is not read back; the result of the delete is ignored.
	 */
	private void beginCrop(Uri source) {
		final String croppedFile = "cropped";

		File file = new File(getActivity().getCacheDir(), croppedFile);
		file.delete();

		Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), croppedFile));
		// asSquare forces a 1:1 crop, so the 400 by 400 scaling in handleCrop keeps the picture's
		// proportions.
		Crop.of(source, destination).asSquare().start(getContext(), this);
	}

	/**
	 * On success, decodes the crop output, scales it to 400 by 400 and shows a circular copy,
	 * keeping the square bitmap in profilePhoto for upload on save. The local imageUri here is the
	 * crop output and hides the field of the same name. A cancelled crop leaves the photo
	 * unchanged; Crop.RESULT_ERROR shows the crop error's message.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			Uri imageUri = Crop.getOutput(result);
			try {
				profilePhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
				profilePhoto = Bitmap.createScaledBitmap(profilePhoto, 400, 400, false);
				profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));
			}
			catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Could not load the selected photo.", Toast.LENGTH_SHORT).show();
			}
		}
		else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the three spinners, selects the stored birthday and hides the parts the birthday type
	 * does not use. Each list starts with a hint at position 0. Days then run from 1 to 31, so a
	 * day's position equals its number. Years run from the current year down to 1900, so the
	 * current year sits at position 1 and the year before at position 2.
	 */
	private void setUpDobLayout() {

		Calendar calendar = Calendar.getInstance();
		// set up days
		List<String> days = new ArrayList<>();
		days.add(0, getString(R.string.hint_date_day));
		for (int i = 1; i <= 31; i++) {
			days.add(String.valueOf(i));
		}
		ArrayAdapter<String> daysAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, days);
		daySpinner.setAdapter(daysAdapter);

		// set up years;
		List<String> years = new ArrayList<>();
		years.add(0, getString(R.string.hint_date_year));
		int startingYear = calendar.get(Calendar.YEAR);

		for (int i = startingYear; i >= 1900; i--) {
			years.add(String.valueOf(i));
		}
		ArrayAdapter<String> yearsAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, years);
		yearSpinner.setAdapter(yearsAdapter);

		// set up months
		List<String> months = Arrays.asList(getResources().getStringArray(R.array.months));
		ArrayAdapter<String> monthsAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, months);
		monthSpinner.setAdapter(monthsAdapter);

		// set date for the birthday
		try {
			Calendar cal = Calendar.getInstance();
			Date birthday;
			switch (registration.getBirthdayType()) {
				case Full:
					birthday = new SimpleDateFormat("MM/dd/yyyy").parse(user.getBirthday());
					cal.setTime(birthday);
					yearSpinner.setSelection(years.indexOf(String.valueOf(cal.get(Calendar.YEAR))));
					monthSpinner.setSelection(cal.get(Calendar.MONTH) + 1); // first is no value, so + 1
					daySpinner.setSelection(days.indexOf(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
					break;
				case Month:
					// With no year in the pattern the parsed date falls in 1970; only the month
					// and day are read back.
					birthday = new SimpleDateFormat("MM/dd").parse(user.getBirthday());
					cal.setTime(birthday);
					monthSpinner.setSelection(cal.get(Calendar.MONTH) + 1); // first is no value, so + 1
					daySpinner.setSelection(days.indexOf(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
					break;
				case Year:
					birthday = new SimpleDateFormat("yyyy").parse(user.getBirthday());
					cal.setTime(birthday);
					yearSpinner.setSelection(years.indexOf(String.valueOf(cal.get(Calendar.YEAR))));
					break;
				default:
					break;
			}
		}
		catch (ParseException e) {
			Log.e(TAG, "Failed parsing birthday", e);
		}

		// Full shows all three spinners. Month drops the year, and Year drops the month and day,
		// matching what getBirthday reads for each type.
		switch (registration.getBirthdayType()) {
			case Full:
				break;
			case Month:
				yearLayout.setVisibility(View.GONE);
				break;
			case Year:
				monthLayout.setVisibility(View.GONE);
				dayLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Applies the app-wide Colors to the background, every text field, the section headings, the
	 * spinners and the save button. Tints use SRC_ATOP, which recolours the drawable's visible
	 * pixels while keeping its shape.
	 */
	private void applyTheme() {
		// getRootView walks up past this fragment's layout to the topmost parent, so the
		// background colour is set on that view rather than on rootView.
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
		configureEditText(companyNameEditText);
		configureEditText(companyAddressEditText);
		configureEditText(companyCityEditText);
		configureEditText(companyStateEditText);
		configureEditText(companyPhoneEditText);
		configureEditText(companyEmailEditText);
		configureEditText(companyVatEditText);
		configureEditText(companyRegistrationEditText);

		personalInfoTextView.setTextColor(Colors.mainTextsColor);
		birthdayTextView.setTextColor(Colors.mainTextsColor);
		addressTextView.setTextColor(Colors.mainTextsColor);
		contactInfoTextView.setTextColor(Colors.mainTextsColor);
		companyTextView.setTextColor(Colors.mainTextsColor);

		personalInfoTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
		birthdayTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
		addressTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
		contactInfoTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
		companyTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

		daySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		daySpinnerCaret.setTextColor(Colors.bordersColor);

		monthSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		monthSpinnerCaret.setTextColor(Colors.bordersColor);

		yearSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		yearSpinnerCaret.setTextColor(Colors.bordersColor);

		saveButton.setTextColor(Colors.buttonsTextColor);
		saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
		saveButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
	}

	/**
	 * Borders and hints share bordersColor; typed text uses mainTextsColor.
	 */
	private void configureEditText(EditText editText) {
		editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		editText.setTextColor(Colors.mainTextsColor);
		editText.setHintTextColor(Colors.bordersColor);
	}

	/**
	 * Must be called before the user saves for the save to complete a login. It is held in a plain
	 * field, so a fragment recreated by the system starts without it.
	 */
	public void setAuthListener(AuthenticationListener authListener) {
		this.authListener = authListener;
	}

	public AuthenticationListener getAuthListener() {
		return authListener;
	}
}
