/*
 * Shows a refer-a-friend form and posts it to the backend through Retrofit. Arguments stored by
 * newInstance are read in onCreate; onCreateView inflates and binds the views and builds the
 * sender from the signed-in user; onActivityCreated loads the header and footer images, picks the
 * plain or staff-member mode, asks for contacts access and wires the button. A tap runs
 * formIsValid and then referFriend, which builds a ReferFriendRequest, sends it as JSON and clears
 * the form on success. Device contacts, merged by getContacts, feed two linked autocomplete fields
 * that fill each other and the phone field.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ReferFriendRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fields are filled across lifecycle callbacks, so the order onCreate, onCreateView,
 * onActivityCreated matters: referfriend must already be set when onCreateView reads its title.
 */
public class ReferFriendFragment extends GarraroContactFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side alone leaves the matching
     * field null, or 0 for the id.
     */
    private static final String FEATURE_KEY = "FEATURE_KEY";
    private static final String SOURCE_STAFF_MEMBER = "SOURCE_STAFF_MEMBER";
    private static final String SOURCE_APP_ITEM_ID = "SOURCE_APP_ITEM_ID";
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.referButton)
    Button referButton;
    @BindView(R.id.friendEmailTextView)
    AutoCompleteTextView friendEmailTextView;
    @BindView(R.id.friendNameTextView)
    AutoCompleteTextView friendNameTextView;
    @BindView(R.id.friendPhoneEditText)
    EditText friendPhoneEditText;
    @BindView(R.id.yourDataLayout)
    LinearLayout yourDataLayout;
    @BindView(R.id.yourNameEditText)
    EditText yourNameEditText;
    @BindView(R.id.yourEmailEditText)
    EditText yourEmailEditText;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.actionTextView)
    TextView actionTextView;
    @BindView(R.id.actionRadioGroup)
    RadioGroup actionRadioGroup;
    @BindView(R.id.callRadioButton)
    AppCompatRadioButton callRadioButton;
    @BindView(R.id.waitRadioButton)
    AppCompatRadioButton waitRadioButton;
    private ReferFriend referfriend;
    /**
     * Sender of the referral: built from Main.user when signed in, otherwise from the typed name
     * and email on the first send, then reused by later sends for the life of this instance.
     */
    private Contact referer;
    /**
     * Non-null switches the form to staff mode: comment hidden, call/wait choice shown, and the
     * request carries the source ids and action.
     */
    private StaffMember staffMember;
    /**
     * Sent only when staffMember is non-null.
     */
    private long sourceAppItemID;


    public ReferFriendFragment() {
    }

    /**
     * Way to build the fragment with its inputs; staffMember may be null, which gives the plain
     * referral form.
     */
    public static ReferFriendFragment newInstance(ReferFriend feature, long sourceAppItemId, StaffMember staffMember) {
        ReferFriendFragment fragment = new ReferFriendFragment();

        Bundle args = new Bundle();
        args.putSerializable(FEATURE_KEY, feature);
        args.putSerializable(SOURCE_STAFF_MEMBER, staffMember);
        args.putLong(SOURCE_APP_ITEM_ID, sourceAppItemId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // referfriend must be present: onCreateView and onActivityCreated dereference it without a
        // null check.
        if (getArguments() != null) {
            referfriend = (ReferFriend) getArguments().getSerializable(FEATURE_KEY);
            staffMember = (StaffMember) getArguments().getSerializable(SOURCE_STAFF_MEMBER);
            sourceAppItemID = getArguments().getLong(SOURCE_APP_ITEM_ID);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.referfriend, container, false);
        ButterKnife.bind(this, view);
        // With nobody signed in, referer stays null here and is filled from the form in
        // referFriend.
        if (Main.user != null)
            referer = new Contact(Main.user.getFirstName() + " " + Main.user.getLastName(), Main.user.getEmail());

        screenName = referfriend.getTitle();
        getActivity().setTitle(referfriend.getTitle());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, and with it referer and the parsed arguments, across configuration
        // changes instead of recreating it.
        setRetainInstance(true);
        // Both image views are looked up in the activity's view hierarchy, not in the fragment's
        // bound view; an empty image name leaves the view unchanged.
        final ImageView voucherImage = (ImageView) getActivity().findViewById(R.id.refer_friend_voucher);
        if (!TextUtils.isEmpty(referfriend.getHeaderImg())) {
            String url = Utils.getImageUrl(referfriend.getHeaderImg());
            Picasso.with(getActivity())
                    .load(url)
                    .into(voucherImage);
        }

        final ImageView footerImage = (ImageView) getActivity().findViewById(R.id.refer_friend_footer);
        if (!TextUtils.isEmpty(referfriend.getFooterImg())) {
            String url = Utils.getImageUrl(referfriend.getFooterImg());
            Picasso.with(getActivity())
                    .load(url)
                    .into(footerImage);
        }

        // Without a staff member the call/wait choice is hidden; with one, the comment field is
        // hidden and both texts name the member.
        if (staffMember == null) {
            descriptionTextView.setText(referfriend.getAppPageText());
            actionRadioGroup.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(getString(R.string.refer_member, staffMember.getTitle()));
            commentEditText.setVisibility(View.GONE);
            actionTextView.setText(getString(R.string.refer_member_action, staffMember.getTitle()));
        }

        // Read contacts
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, the autocomplete is set up later by
            // onRequestPermissionsResult, and only if the user grants it.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        } else {
            initContactsAutocomplete();
        }

        // Signed-in users skip the sender fields; formIsValid checks those fields only when
        // Main.user is null, matching this.
        if (Main.user != null)
            yourDataLayout.setVisibility(View.GONE);
        else
            yourNameEditText.requestFocus();

        referButton.setText(referfriend.getButtonText());
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Recorded on every tap before validation, so invalid and offline attempts are
                // logged too.
                AnalyticsManager.getInstance().addAnalyticsActions(referfriend, null, "Refer_Friend_Sent");

                if (formIsValid()) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        referFriend();
                    } else {

                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        applyTheme();
    }


    /**
     * Request code that onRequestPermissionsResult matches to tell this permission reply from
     * others.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 96;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result, as when the dialog is interrupted, leaves the fields
        // without suggestions.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initContactsAutocomplete();
        }
    }

    /**
     * Builds three parallel lists: index i in names, emails and phones belongs to the same
     * contact. A contact with no email has an empty one.
     */
    private void initContactsAutocomplete() {
        final List<String> names;
        final List<String> emails;
        final List<String> phones;

        names = new LinkedList<>();
        emails = new LinkedList<>();
        phones = new LinkedList<>();
        // Null emails become empty strings so the adapter holds no nulls and index i stays aligned
        // across all three lists.
        for (Contact contact : getContacts()) {
            names.add(contact.name);
            emails.add(contact.email == null ? "" : contact.email);
            phones.add(contact.phone);
        }

        final ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, names);
        friendNameTextView.setAdapter(namesAdapter);
        friendNameTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i refers to the filtered dropdown, so the chosen text is mapped back to
                // its index in the full list; with duplicate names the first match wins, e.g. two
                // entries named Ana both fill the first Ana's email and phone.
                friendEmailTextView.setText(emails.get(names.indexOf(namesAdapter.getItem(i))));
                friendPhoneEditText.setText(phones.get(names.indexOf(namesAdapter.getItem(i))));
            }
        });
        final ArrayAdapter<String> emailsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, emails);
        friendEmailTextView.setAdapter(emailsAdapter);
        friendEmailTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same mapping by email text; when several contacts share an address, the first
                // one holding it supplies name and phone.
                friendNameTextView.setText(names.get(emails.indexOf(emailsAdapter.getItem(i))));
                friendPhoneEditText.setText(phones.get(emails.indexOf(emailsAdapter.getItem(i))));
            }
        });
    }

    /**
     * Assumes formIsValid passed and the device was online; shows a non-cancelable dialog that
     * only the callbacks dismiss.
     */
    private void referFriend() {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Emailing your friend...");
        pDialog.setCancelable(false);
        pDialog.show();

        if (referer == null)
            referer = new Contact(yourNameEditText.getText().toString(), yourEmailEditText.getText().toString());
        Contact friend = new Contact(friendNameTextView.getText().toString(), friendEmailTextView.getText().toString());
        friend.phone = friendPhoneEditText.getText().toString();
        String message = commentEditText.getText().toString();

        // Session id comes from the application; sender fields come from Main.user or from the
        // typed sender fields.
        ReferFriendRequest referFriendRequest = new ReferFriendRequest(Main.application.getSessionID(), referfriend.getAppItemID(), friend.email, friend.name, friend.phone, referer.email, referer.name, message);
        if (staffMember != null) {
            referFriendRequest.setSourceAppItemID(sourceAppItemID);
            referFriendRequest.setSourceElementID(staffMember.getId());
            // Action is 1 when the wait option is checked and 0 otherwise, including when neither
            // button is checked and the group returns -1.
            referFriendRequest.setAction(actionRadioGroup.getCheckedRadioButtonId() == R.id.waitRadioButton ? 1 : 0);
        }
        String jsonForRequest = Utils.getJsonRequest(referFriendRequest);

        Utils.getApiService().referFriend(new TypedJsonString(jsonForRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response arg1) {
                // The callback can arrive after the fragment is detached; it then returns before
                // touching views or resources, leaving the form as it was.
                if (getActivity() == null) {
                    return;
                }
                clearForm();

                if (pDialog.isShowing())
                    pDialog.dismiss();

                Toast.makeText(getActivity(), getString(R.string.refer_confirmation), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // Connectivity is checked again at failure time to choose between the offline
                // message and the generic call-failed message.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sender fields are cleared even when hidden; referer keeps the earlier sender, so the next
     * send reuses it.
     */
    private void clearForm() {
        yourEmailEditText.setText("");
        yourNameEditText.setText("");
        friendEmailTextView.setText("");
        friendNameTextView.setText("");
        commentEditText.setText("");
        friendPhoneEditText.setText("");
    }

    /**
     * Old errors are cleared first so a corrected field loses its message. Every check runs, so
     * each bad field shows its error; they run friend email, friend name, your email, your name,
     * and focus lands on the last failing one, e.g. a bad friend email plus an empty your-name
     * focuses your-name. Phone and comment are not checked.
     */
    private boolean formIsValid() {
        yourNameEditText.setError(null);
        yourEmailEditText.setError(null);
        friendNameTextView.setError(null);
        friendEmailTextView.setError(null);

        // Check for a valid email address.
        boolean isValid = true;
        View focusView = null;
        // Empty text fails the pattern, so an empty friend email gets the valid_email error rather
        // than fill_form.
        if (!Patterns.EMAIL_ADDRESS.matcher(friendEmailTextView.getText()).matches()) {
            friendEmailTextView.setError(getString(R.string.valid_email));
            focusView = friendEmailTextView;
            isValid = false;
        }
        if (TextUtils.isEmpty(friendNameTextView.getText())) {
            friendNameTextView.setError(getString(R.string.fill_form));
            focusView = friendNameTextView;
            isValid = false;
        }
        if (Main.user == null) {
            if (!Patterns.EMAIL_ADDRESS.matcher(yourEmailEditText.getText()).matches()) {
                yourEmailEditText.setError(getString(R.string.valid_email));
                focusView = yourEmailEditText;
                isValid = false;
            }
            if (TextUtils.isEmpty(yourNameEditText.getText())) {
                yourNameEditText.setError(getString(R.string.fill_form));
                focusView = yourNameEditText;
                isValid = false;
            }
        }
        if (!isValid) {
            // There was an error; focus the last checked field with an error.
            focusView.requestFocus();
        }

        return isValid;
    }

    /**
     * Needs READ_CONTACTS, which is why callers reach it only after the permission check. Reads
     * email and phone rows of contacts that have a phone number and merges rows sharing a contact
     * id into one Contact, named by the first row seen.
     */
    public Collection<Contact> getContacts() {
        final Map<Long, Contact> contactsMap = new HashMap<>();
        final ContentResolver resolver = getContext().getContentResolver();
        final Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "!=0 AND " +
                        "(" + ContactsContract.Data.MIMETYPE + "=? OR " +
                        ContactsContract.Data.MIMETYPE + "=?)",
                new String[]{
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                },
                ContactsContract.Data.CONTACT_ID);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // A failure while reading a row skips only that row.
                    try {
                        final long id = c.getLong(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        final String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        final String emailOrPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.Data.DATA1));
                        Contact contact = contactsMap.get(id);
                        if (contact == null) {
                            contact = new Contact();
                            contact.name = name;
                            contactsMap.put(id, contact);
                        }
                        if (!TextUtils.isEmpty(emailOrPhone)) {
                            if (emailOrPhone.contains("@")) {
                                contact.email = emailOrPhone;
                            } else {
                                contact.phone = emailOrPhone;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } finally {
                // Closes the cursor even when the loop throws.
                c.close();
            }
        }
        // Values come out in HashMap order, not sorted by id; the sort in the query only orders
        // the rows read.
        return contactsMap.values();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops so it does not stay open over the next
        // screen.
        Utils.hideSoftInput(getActivity(), getActivity().getCurrentFocus());
    }

    /**
     * Paints the views with the app-wide values in Colors; SRC_ATOP tints only the drawn pixels of
     * each background, so its shape stays. Uses getView(), so it has to run after onCreateView,
     * which is why it comes last in onActivityCreated.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        friendEmailTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        friendEmailTextView.setTextColor(Colors.mainTextsColor);
        friendEmailTextView.setHintTextColor(Colors.bordersColor);
        commentEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        commentEditText.setTextColor(Colors.mainTextsColor);
        commentEditText.setHintTextColor(Colors.bordersColor);
        friendNameTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        friendNameTextView.setTextColor(Colors.mainTextsColor);
        friendNameTextView.setHintTextColor(Colors.bordersColor);
        friendPhoneEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        friendPhoneEditText.setTextColor(Colors.mainTextsColor);
        friendPhoneEditText.setHintTextColor(Colors.bordersColor);

        yourNameEditText.setTextColor(Colors.mainTextsColor);
        yourNameEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        yourNameEditText.setHintTextColor(Colors.bordersColor);
        yourEmailEditText.setTextColor(Colors.mainTextsColor);
        yourEmailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        yourEmailEditText.setHintTextColor(Colors.bordersColor);
        referButton.setTextColor(Colors.buttonsTextColor);
        referButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        actionTextView.setTextColor(Colors.mainTextsColor);
        waitRadioButton.setTextColor(Colors.mainTextsColor);
        callRadioButton.setTextColor(Colors.mainTextsColor);
        callRadioButton.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));
        waitRadioButton.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the fragment. phone has no
     * constructor parameter and is set after construction.
     */
    public class Contact {
        String name;
        String email;
        String phone;

        public Contact() {
        }

        public Contact(String name, String email) {
            this.name = name;
            this.email = email;
        }
    }
}
