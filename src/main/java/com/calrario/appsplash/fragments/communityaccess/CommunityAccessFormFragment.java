/*
 * A form fragment that builds and submits one community-access guest invitation of type Temporary,
 * Permanent or Contractor. newInstance packs the feature settings, an optional earlier guest and
 * the invitation type into the arguments, and onCreate reads them back. onActivityCreated binds
 * the views and hides fields according to the feature flags and the type. It also loads device
 * contacts into the first-name autocomplete and wires the submit button. Submitting runs
 * invalidGuest, then addCommunityGuest, which posts a JSON request through Retrofit and pops the
 * back stack when the server answers. startDate, endDate and invitationType are shared between the
 * defaults, the date picker callback, the radio group, validation and the request.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.DateTimePickerFragment;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.CommunityAccessGuest.InvitationType;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.AddCommunityGuestRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.PhoneTextWatcher;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnDateSelectedListener so DateTimePickerFragment can report a picked date and the id
 * of the field that opened it.
 */
public class CommunityAccessFormFragment extends GarraroContactFragment implements DateTimePickerFragment.OnDateSelectedListener {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String GUEST_KEY = "GuestKey";
    private static final String FEATURE_KEY = "CommunityAccess";
    private static final String INVITATION_TYPE_KEY = "InvitationType";
    /**
     * Request code that onRequestPermissionsResult matches before loading contacts.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 96;

    private EditText startDateEditText;
    private EditText endDateEditText;
    private EditText countEditText;
    private EditText carColorEditText;
    private EditText carMakeEditText;
    private EditText relationshipEditText;
    private EditText notesEditText;
    private EditText lastNameEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private EditText plateNoEditText;
    private EditText identityCardEditText;
    private EditText companyEdiText;
    private RadioGroup invitationTypeRadioGroup;
    private RadioButton temporaryRadio;
    private RadioButton permanentRadio;
    private RadioButton contractorRadio;
    private TextView reinviteTextView;
    private TextView inviteTextView;
    private Button submitButton;
    private AutoCompleteTextView firstNameAutocomplete;

    /**
     * Null for a new invitation; when an earlier guest is passed in, setDefaultValues prefills the
     * form from it and shows the type radio group. addCommunityGuest replaces it with the guest
     * being submitted.
     */
    CommunityAccessGuest guest;
    /**
     * The dates that validation and the request use; the date fields' text is only their formatted
     * display.
     */
    private Date startDate;
    private Date endDate;
    private CommunityAccess communityAccess;
    private InvitationType invitationType;
    /**
     * Held so the picker can be given the fragment from inside DateFieldTouchListener, where
     * `this` would be the inner listener.
     */
    private DateTimePickerFragment.OnDateSelectedListener listener = this;
    /**
     * Maps contact display name to contact id; because the key is the name, two contacts with the
     * same display name keep only the last id read.
     */
    private Map<String, String> contacts;
    /**
     * Backing list of the autocomplete adapter; getContacts appends the contact names to it.
     */
    private List<String> names;


    /**
     * Any argument may be null, but onCreateView and onActivityCreated read communityAccess and
     * invitationType directly, so both must be supplied.
     */
    public static CommunityAccessFormFragment newInstance(CommunityAccess communityAccess, CommunityAccessGuest guest,
                                                          InvitationType invitationType) {
        CommunityAccessFormFragment fragment = new CommunityAccessFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE_KEY, communityAccess);
        args.putSerializable(GUEST_KEY, guest);
        args.putSerializable(INVITATION_TYPE_KEY, invitationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            communityAccess = (CommunityAccess) getArguments().getSerializable(FEATURE_KEY);
            guest = (CommunityAccessGuest) getArguments().getSerializable(GUEST_KEY);
            invitationType = (InvitationType) getArguments().getSerializable(INVITATION_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // For example, a feature titled "Gate" gives the screen name "Gate: Invite Guest".
        screenName = communityAccess.getTitle() + ": Invite Guest";
        return inflater.inflate(R.layout.community_access_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps startDate and endDate across activity recreation;
        // setDefaultValues only resets them when they are null.
        setRetainInstance(true);
        // Views are looked up in the activity's hierarchy rather than getView(), so these ids must
        // be unique across the whole activity layout.
        invitationTypeRadioGroup = (RadioGroup) getActivity().findViewById(R.id.invitationTypeRadioGroup);
        reinviteTextView = (TextView) getActivity().findViewById(R.id.reinviteTextView);
        inviteTextView = (TextView) getActivity().findViewById(R.id.inviteTextView);
        temporaryRadio = (RadioButton) getActivity().findViewById(R.id.temporaryRadioButton);
        permanentRadio = (RadioButton) getActivity().findViewById(R.id.permanentRadioButton);
        contractorRadio = (RadioButton) getActivity().findViewById(R.id.contractorRadioButton);
        firstNameAutocomplete = (AutoCompleteTextView) getActivity().findViewById(R.id.firstNameAutocomplete);
        lastNameEditText = (EditText) getActivity().findViewById(R.id.lastNameEditText);
        phoneEditText = (EditText) getActivity().findViewById(R.id.phoneEditText);
        emailEditText = (EditText) getActivity().findViewById(R.id.emailEditText);
        startDateEditText = (EditText) getActivity().findViewById(R.id.startDateEditText);
        endDateEditText = (EditText) getActivity().findViewById(R.id.endDateEditText);
        countEditText = (EditText) getActivity().findViewById(R.id.countEditText);
        carMakeEditText = (EditText) getActivity().findViewById(R.id.carMakeEditText);
        plateNoEditText = (EditText) getActivity().findViewById(R.id.plateNoEditText);
        carColorEditText = (EditText) getActivity().findViewById(R.id.colorEditText);
        relationshipEditText = (EditText) getActivity().findViewById(R.id.relationshipEditText);
        identityCardEditText = (EditText) getActivity().findViewById(R.id.identityCardEditText);
        notesEditText = (EditText) getActivity().findViewById(R.id.notesEditText);
        companyEdiText = (EditText) getActivity().findViewById(R.id.companyEditText);

        // These radio buttons are only seen when reinviting, because only then does
        // setDefaultValues make the radio group visible.
        if (!communityAccess.isGuestVisible()) {
            temporaryRadio.setVisibility(View.GONE);
        }
        if (!communityAccess.isPermanentVisible()) {
            permanentRadio.setVisibility(View.GONE);
        }
        if (!communityAccess.isContractorVisible()) {
            contractorRadio.setVisibility(View.GONE);
        }

        // isValidNumber strips every non-digit, so any formatting characters the watcher adds do
        // not affect validation.
        phoneEditText.addTextChangedListener(new PhoneTextWatcher());

        DateFieldTouchListener dateFieldTouchListener = new DateFieldTouchListener();
        // TYPE_NULL stops the keyboard from opening, so the date fields can only be set through
        // the picker opened on click.
        startDateEditText.setInputType(InputType.TYPE_NULL);
        startDateEditText.setOnClickListener(dateFieldTouchListener);
        endDateEditText.setInputType(InputType.TYPE_NULL);
        endDateEditText.setOnClickListener(dateFieldTouchListener);

        // Visibility must be applied before the defaults, because setDefaultValues may install the
        // radio listener that calls resetFieldsVisibility. names must exist before getContacts
        // runs, because getContacts appends to it.
        setFieldsVisibility();
        setDefaultValues();
        names = new ArrayList<String>();
        contacts = new HashMap<String, String>();
        // Without permission, contacts stays an empty map until onRequestPermissionsResult loads
        // it; with permission it is loaded at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACTS_PERMISSION);
        } else {
            contacts = getContacts();
        }
        final ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, names);
        firstNameAutocomplete.setAdapter(namesAdapter);
        firstNameAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first space-separated token becomes the first name and the rest are joined
                // as the last name; "A B C" gives "A" and "B C", and "A" alone gives an empty last
                // name.
                String name = namesAdapter.getItem(i);
                String[] nameTokens = name.split(" ");
                String firstName = nameTokens[0];
                String lastName = "";
                for (int j = 1; j < nameTokens.length; j++){
                    lastName = lastName.concat(nameTokens[j]).concat(" ");
                }
                firstNameAutocomplete.setText(firstName);
                lastNameEditText.setText(lastName.trim());
                // Permission is checked again before querying the contacts provider; the id comes
                // from the name-to-id map.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    emailEditText.setText(getContactEmail(contacts.get(name)));
                    phoneEditText.setText(getContactPhone(contacts.get(name)));
                }

            }
        });
        submitButton = (Button) getActivity().findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invalidGuest returns true when any check fails and marks the fields itself, so
                // nothing more is shown here. Connectivity is checked only after the form passes.
                if (!invalidGuest()) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        addCommunityGuest();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        applyTheme();
    }

    /**
     * Fills email and phone from the contact whose display name is given, the same lookups the
     * autocomplete click performs.
     */
    private void getContactEmailAndPhone(String name, Map<String, String> contacts) {
        emailEditText.setText(getContactEmail(contacts.get(name)));
        phoneEditText.setText(getContactPhone(contacts.get(name)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read because exactly one permission is requested. On grant, the
        // map is rebuilt and the names are appended to the adapter's list.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            contacts = getContacts();
        }
    }

    private void addCommunityGuest() {
        // The dialog cannot be cancelled, which blocks further input while the request is pending;
        // both callbacks dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Submitting request...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Captured before the request so both callbacks can name the guest in their messages.
        final String name = firstNameAutocomplete.getText().toString() + " " + lastNameEditText.getText().toString();
        // Integer.valueOf cannot throw here because invalidGuest already rejected a count that
        // does not parse. Dates go out as UTC strings, and the feature's app item id ties the
        // guest to this feature.
        guest = new CommunityAccessGuest(firstNameAutocomplete.getText().toString(), lastNameEditText.getText().toString(),
                emailEditText.getText().toString(), phoneEditText.getText().toString(), carMakeEditText.getText().toString(),
                carColorEditText.getText().toString(), plateNoEditText.getText().toString(), relationshipEditText.getText().toString(),
                notesEditText.getText().toString(), identityCardEditText.getText().toString(), Utils.getUTCDateTime(startDate), Utils.getUTCDateTime(endDate),
                invitationType, Integer.valueOf(countEditText.getText().toString()), companyEdiText.getText().toString(), communityAccess.getAppItemID());
        // The session id from the application object is sent with every request.
        String jsonRequest = Utils.getJsonRequest(new AddCommunityGuestRequest(Main.application.getSessionID(), guest));
        Utils.getApiService().addCommunityGuest(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse addCommunityGuestResponse, Response response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Status 0 counts as accepted; any other status shows the failure message with the
                // guest's name.
                if (addCommunityGuestResponse.getStatus() == 0) {
                    Toast.makeText(getActivity(), String.format(getString(R.string.visitor_confirmation), name), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), String.format(getString(R.string.ws_call_failed), name), Toast.LENGTH_LONG).show();
                }
                // The form closes after any server response, accepted or not.
                getFragmentManager().popBackStack();
            }

            @Override
            public void failure(RetrofitError error) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Any other failure dismisses the dialog, shows a message and leaves the form open
                // so the user can submit again.
                if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                    // getActivity() is checked because the fragment may already be detached when
                    // the callback runs. Connectivity is tested again to choose between the
                    // offline message and the generic failure message.
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), String.format(getString(R.string.ws_call_failed), name), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Reads the first email data row for the contact id, returning "" when there is none; the
     * cursor is closed before returning.
     */
    private String getContactEmail(String id) {
        String email = "";
        ContentResolver cr = getActivity().getContentResolver();
        Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
        if (emails.moveToNext()) {
            email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        }
        emails.close();
        return email;
    }

    /**
     * Reads the first phone number row for the contact id, returning "" when there is none; the
     * cursor is closed before returning.
     */
    private String getContactPhone(String id) {
        String phone = "";
        ContentResolver cr = getActivity().getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
        if (phones.moveToNext()) {
            phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phones.close();
        return phone;
    }

    /**
     * Runs every check instead of stopping at the first failure, so all bad fields show errors
     * together. Each failure overwrites focusView, so the last failing check in this order gets
     * focus; a bad email plus an empty last name focuses the last name.
     */
    private boolean invalidGuest() {
        emailEditText.setError(null);
        phoneEditText.setError(null);
        lastNameEditText.setError(null);
        firstNameAutocomplete.setError(null);
        boolean hasErrors = false;

        View focusView = null;
        // Email is required for every invitation type and must match the platform email pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            focusView = emailEditText;
            hasErrors = true;
        }

        // The phone number must reduce to exactly ten digits.
        if (!isValidNumber(phoneEditText.getText().toString())) {
            phoneEditText.setError(getString(R.string.valid_phone));
            focusView = phoneEditText;
            hasErrors = true;
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
            lastNameEditText.setError(getString(R.string.fill_form));
            focusView = lastNameEditText;
            hasErrors = true;
        }

        if (TextUtils.isEmpty(firstNameAutocomplete.getText().toString())) {
            firstNameAutocomplete.setError(getString(R.string.fill_form));
            focusView = firstNameAutocomplete;
            hasErrors = true;
        }

        // Car fields are required only when the feature flags them. The same flags hide them in
        // configureCommonFields, so a hidden car field is never demanded.
        if (communityAccess.isCarColorRequired() && TextUtils.isEmpty(carColorEditText.getText().toString())) {
            carColorEditText.setError(getString(R.string.fill_form));
            focusView = carColorEditText;
            hasErrors = true;
        }

        if (communityAccess.isCareMakeRequired() && TextUtils.isEmpty(carMakeEditText.getText().toString())) {
            carMakeEditText.setError(getString(R.string.fill_form));
            focusView = carMakeEditText;
            hasErrors = true;
        }

        if (communityAccess.isCarPlateNoRequired() && TextUtils.isEmpty(plateNoEditText.getText().toString())) {
            plateNoEditText.setError(getString(R.string.fill_form));
            focusView = plateNoEditText;
            hasErrors = true;
        }

        // Relationship, notes and identity are never demanded for Temporary guests, whose layout
        // hides them in setFieldsVisibility. These checks use the Mandatory flags, while
        // visibility uses the Required flags.
        if (invitationType != InvitationType.Temporary && communityAccess.isRelationshipMandatory() && TextUtils.isEmpty(relationshipEditText.getText().toString())) {
            relationshipEditText.setError(getString(R.string.fill_form));
            focusView = relationshipEditText;
            hasErrors = true;
        }
        if (invitationType != InvitationType.Temporary && communityAccess.isNotesMandatory() && TextUtils.isEmpty(notesEditText.getText().toString())) {
            notesEditText.setError(getString(R.string.fill_form));
            focusView = notesEditText;
            hasErrors = true;
        }

        if (invitationType != InvitationType.Temporary && communityAccess.isIdentityMandatory() && TextUtils.isEmpty(identityCardEditText.getText().toString())) {
            identityCardEditText.setError(getString(R.string.fill_form));
            focusView = identityCardEditText;
            hasErrors = true;
        }
        // Company is demanded only for Contractor, the only type that shows the field.
        if (invitationType == InvitationType.Contractor && TextUtils.isEmpty(companyEdiText.getText())) {
            companyEdiText.setError(getString(R.string.fill_form));
            focusView = companyEdiText;
            hasErrors = true;
        }

        // An empty or non-numeric count fails. Temporary and Permanent hide the field, but it
        // still holds the default "1" or the earlier guest's count.
        try {
            Integer.valueOf(countEditText.getText().toString());
        } catch (NumberFormatException e) {
            countEditText.setError(getString(R.string.fill_form));
            focusView = countEditText;
            hasErrors = true;
        }

        // The start date may lie at most two hours in the past
        Calendar cal = Calendar.getInstance();
        // 2 * 3600000 is 7,200,000 ms, two hours. At 10:00 a start of 7:59 fails and a start of
        // 8:00 passes.
        if (startDate.getTime() < cal.getTimeInMillis() - (2 * 3600000)) {
            startDateEditText.setError(getString(R.string.error_start_date));
            focusView = startDateEditText;
            hasErrors = true;
        }
        // Only an end strictly before the start fails; equal times pass.
        if (endDate.before(startDate)) {
            endDateEditText.setError(getString(R.string.error_end_date));
            focusView = endDateEditText;
            hasErrors = true;
        }
        if (focusView != null) {
            focusView.requestFocus();
        }
        return hasErrors;
    }

    /**
     * Every non-digit is removed before counting. "(555) 123-4567" leaves 10 digits and passes,
     * while "+1 555 123 4567" leaves 11 and fails.
     */
    private boolean isValidNumber(String phone) {
        String regex = "[^\\d]";
        String phoneDigits = phone.replaceAll(regex, "");
        return phoneDigits.length() == 10;
    }

    /**
     * Apart from the company field, this only hides or disables fields and never shows them, so
     * resetFieldsVisibility restores everything before calling it again. Temporary disables the
     * end date, which then follows the start through dateSelected.
     */
    private void setFieldsVisibility() {
        switch (invitationType) {
            case Temporary:
                inviteTextView.setText(getString(R.string.invite_temporary));
                countEditText.setVisibility(View.GONE);
                identityCardEditText.setVisibility(View.GONE);
                relationshipEditText.setVisibility(View.GONE);
                notesEditText.setVisibility(View.GONE);
                endDateEditText.setEnabled(false);
                configureCommonFields();
                break;
            case Permanent:
                inviteTextView.setText(getString(R.string.invite_permanent));
                startDateEditText.setVisibility(View.GONE);
                endDateEditText.setVisibility(View.GONE);
                countEditText.setVisibility(View.GONE);
                configureCommonFields();
                configurePermanentGuestSpecificFields();
                break;
            case Contractor:
                inviteTextView.setText(getString(R.string.invite_contractor));
                configureCommonFields();
                configurePermanentGuestSpecificFields();
                companyEdiText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns every field to its layout default, with company hidden, then reapplies the current
     * type. Without the reset, fields hidden for an earlier type would stay hidden after the radio
     * selection changes.
     */
    private void resetFieldsVisibility() {
        startDateEditText.setVisibility(View.VISIBLE);
        endDateEditText.setVisibility(View.VISIBLE);
        endDateEditText.setEnabled(true);
        countEditText.setVisibility(View.VISIBLE);
        carColorEditText.setVisibility(View.VISIBLE);
        carMakeEditText.setVisibility(View.VISIBLE);
        identityCardEditText.setVisibility(View.VISIBLE);
        plateNoEditText.setVisibility(View.VISIBLE);
        relationshipEditText.setVisibility(View.VISIBLE);
        notesEditText.setVisibility(View.VISIBLE);
        companyEdiText.setVisibility(View.GONE);
        setFieldsVisibility();
    }

    /**
     * Hides each car field the feature does not require, matching the conditional checks in
     * invalidGuest.
     */
    private void configureCommonFields() {
        if (!communityAccess.isCareMakeRequired()) {
            carMakeEditText.setVisibility(View.GONE);
        }
        if (!communityAccess.isCarColorRequired()) {
            carColorEditText.setVisibility(View.GONE);
        }
        if (!communityAccess.isCarPlateNoRequired()) {
            plateNoEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Applied to Permanent and Contractor; Temporary hides these three fields outright.
     */
    private void configurePermanentGuestSpecificFields() {
        if (!communityAccess.isRelationshipRequired()) {
            relationshipEditText.setVisibility(View.GONE);
        }
        if (!communityAccess.isIdentityCardRequired()) {
            identityCardEditText.setVisibility(View.GONE);
        }
        if (!communityAccess.isNotesRequired()) {
            notesEditText.setVisibility(View.GONE);
        }
    }

    /**
     * The count starts at "1" and is overwritten by the earlier guest's count when reinviting.
     * Dates are set only when one is missing, so dates kept by the retained instance survive; a
     * start of Monday 9:00 gets an end of Tuesday 9:00.
     */
    private void setDefaultValues() {
        countEditText.setText("1");

        Calendar calendar = Calendar.getInstance();
        if (startDate == null || endDate == null) {
            startDate = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            endDate = calendar.getTime();
        }
        startDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(startDate));
        endDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(endDate));

        // A reinvitation shows the type radio group in place of the invite title, preselected to
        // the passed type.
        if (guest != null) {
            invitationTypeRadioGroup.setVisibility(View.VISIBLE);
            inviteTextView.setVisibility(View.GONE);
            // If no case matches, check(-1) leaves the group with nothing selected.
            int optionId = -1;
            switch (invitationType) {
                case Temporary:
                    optionId = temporaryRadio.getId();
                    break;
                case Permanent:
                    optionId = permanentRadio.getId();
                    break;
                case Contractor:
                    optionId = contractorRadio.getId();
                    break;
            }
            invitationTypeRadioGroup.check(optionId);
            // The listener is attached after check(optionId), so the initial selection does not
            // trigger resetFieldsVisibility. Later changes update invitationType, which both
            // validation and the request read.
            invitationTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.temporaryRadioButton:
                            invitationType = InvitationType.Temporary;
                            break;
                        case R.id.permanentRadioButton:
                            invitationType = InvitationType.Permanent;
                            break;
                        case R.id.contractorRadioButton:
                            invitationType = InvitationType.Contractor;
                            break;
                    }
                    resetFieldsVisibility();
                }
            });
            // Prefills the name, contact, count, vehicle and relationship fields from the earlier
            // guest.
            firstNameAutocomplete.setText(guest.getFirstName());
            lastNameEditText.setText(guest.getLastName());
            phoneEditText.setText(guest.getPhone());
            emailEditText.setText(guest.getEmail());
            countEditText.setText(guest.getAccessCount().toString());
            carMakeEditText.setText(guest.getCarMake());
            carColorEditText.setText(guest.getCarColor());
            plateNoEditText.setText(guest.getCarPlateNo());
            relationshipEditText.setText(guest.getRelationship());
        }

    }

    /**
     * Queries only display name and id for every contact and closes the cursor in finally. The
     * map's keys are appended to names, the list behind the autocomplete adapter.
     */
    public Map<String, String> getContacts(){
        Map<String,String> contacts = new HashMap<String,String>();
        Context context = getActivity();
        ContentResolver cr = context.getContentResolver();
        final String[] PROJECTION = new String[]{Contacts.DISPLAY_NAME, Contacts._ID};
        final Cursor cursor = cr.query(Contacts.CONTENT_URI, PROJECTION, null, null,  null);
        if (cursor != null) {
            try {
                final int displayNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                final int idIndex = cursor.getColumnIndex(Contacts._ID);
                while (cursor.moveToNext()) {
                    contacts.put(cursor.getString(displayNameIndex), cursor.getString(idIndex));
                }
            } finally {
                cursor.close();
            }
        }
        names.addAll(contacts.keySet());
        return contacts;

    }

    /**
     * Empties the text fields and puts focus back on the first name.
     */
    private void clearForm() {
        firstNameAutocomplete.setText("");
        firstNameAutocomplete.requestFocus();
        lastNameEditText.setText("");
        phoneEditText.setText("");
        emailEditText.setText("");
        startDateEditText.setText("");
        endDateEditText.setText("");
        countEditText.setText("");
        carMakeEditText.setText("");
        carColorEditText.setText("");
        plateNoEditText.setText("");
        notesEditText.setText("");
        relationshipEditText.setText("");
    }

    /**
     * Hides the soft keyboard for whichever view holds focus when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        Utils.hideSoftInput(getActivity(), getActivity().getCurrentFocus());
    }

    /**
     * viewId is the id that DateFieldTouchListener passed to the picker. Picking a start moves the
     * end to one day later (a start of the 5th at 18:00 gives an end of the 6th at 18:00); picking
     * an end changes only endDate.
     */
    @Override
    public void dateSelected(Date date, int viewId) {
        // Compared by identity with startDateEditText to tell the two date fields apart; any other
        // id is treated as the end date.
        EditText view = (EditText) getActivity().findViewById(viewId);
        if (view == startDateEditText) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            endDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(calendar.getTime()));
            startDate = date;
            endDate = calendar.getTime();
        } else {
            endDate = date;
        }
        view.setText(ConfigParser.DATE_TIME_FORMAT.format(date));
    }

    /**
     * Colours come from the static values in Colors and are applied once, after every view is
     * bound.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        configureEditText(firstNameAutocomplete);
        configureEditText(lastNameEditText);
        configureEditText(phoneEditText);
        configureEditText(emailEditText);
        configureEditText(startDateEditText);
        configureEditText(endDateEditText);
        configureEditText(countEditText);
        configureEditText(carMakeEditText);
        configureEditText(carColorEditText);
        configureEditText(plateNoEditText);
        configureEditText(relationshipEditText);
        configureEditText(identityCardEditText);
        configureEditText(notesEditText);
        configureEditText(companyEdiText);

        submitButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button background while keeping the drawable's own shape and
        // transparency.
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        reinviteTextView.setTextColor(Colors.titlesColor);
        inviteTextView.setTextColor(Colors.titlesColor);

        configureRadioButton(temporaryRadio);
        configureRadioButton(permanentRadio);
        configureRadioButton(contractorRadio);

    }

    private void configureRadioButton(RadioButton button) {
        // Each radio button is given the radiobutton drawable, tinted with the button colour, and
        // the main text colour.
        Drawable radioDrawable = getResources().getDrawable(R.drawable.radiobutton);
        radioDrawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        button.setButtonDrawable(radioDrawable);
        button.setTextColor(Colors.mainTextsColor);
    }

    private void configureEditText(EditText editText) {
        // Tints the field's underline or border and hint with the border colour, and sets the
        // typed text to the main text colour.
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
    }

    /**
     * Handles clicks on both date fields by opening the picker and passing the clicked field's id,
     * which comes back in dateSelected.
     */
    private class DateFieldTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DateTimePickerFragment dateTimePickerFragment = DateTimePickerFragment.getInstance(v.getId(), true, true);
            // The fragment itself receives the picked date through the listener field.
            dateTimePickerFragment.setListener(listener);
            dateTimePickerFragment.show(getFragmentManager(), "datePickerDialog");
        }
    }
}
