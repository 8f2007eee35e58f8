package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ImageSpinnerAdapter;
import com.calrario.appsplash.adapters.StaffImageSpinnerAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.net.SignAgreementRequest;
import com.calrario.appsplash.model.net.SignAgreementResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.Date;
import java.util.regex.Matcher;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <ul>
 * <li>Sign an agreement and send the signature to the server.</li>
 * </ul>
 */
public class AgreementFragment extends GarraroContactFragment
{
    /** Log tag. */
    private static final String TAG = AgreementFragment.class.getSimpleName();

    /** Arg: the agreement. */
    private static final String ARG_FEATURE = "ARG_FEATURE";

    /** Arg: the ID of the listing this agreement is for. */
    private static final String ARG_LISTING_ID = "ARG_LISTING_ID";

    /** The agreement we're displaying. */
    private Agreement agreement;

    /** An optional ID of the listing that this agreement applies to. */
    private String listingID;

    /** A staff member selected for this agreement, if any. */
    private StaffMember selectedMember;

    /** A product or service selected for this agreement, if any. */
    private BaseDescription selectedListing;

    /** The agreement content, formatted with the current values. */
    private String formattedContent;

    /**
     * These fields are package-private because AgreementFragment_ViewBinding, in the same package,
     * assigns them directly. They stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.contentTextView) TextView contentTextView;
    @BindView(R.id.signatureLayout) RelativeLayout signatureLayout;
    @BindView(R.id.signHintTextView) TextView signHintTextView;
    @BindView(R.id.signHereLine) View signHereLine;
    @BindView(R.id.signaturePad) SignaturePad signaturePad;
    @BindView(R.id.clearButton) Button clearButton;
    @BindView(R.id.confirmButton) Button confirmButton;
    @BindView(R.id.staffPickerLayout) LinearLayout staffPickerLayout;
    @BindView(R.id.staffLabel) TextView staffLabel;
    @BindView(R.id.staffSpinner) Spinner staffSpinner;
    @BindView(R.id.staffSpinnerCaret) TextView staffSpinnerCaret;
    @BindView(R.id.listingLayout) LinearLayout listingLayout;
    @BindView(R.id.listingLabel) TextView listingLabel;
    @BindView(R.id.listingSpinner) Spinner listingSpinner;
    @BindView(R.id.listingSpinnerCaret) TextView listingSpinnerCaret;
    @BindView(R.id.listingEditText) EditText listingEditText;
    @BindView(R.id.listingDescriptionEditText) EditText listingDescriptionEditText;

    /**
     * The framework recreates fragments through this no-argument constructor, so all input must
     * come through newInstance and its arguments.
     */
    public AgreementFragment()
    {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given agreement.
     *
     * @param pAgreement the agreement
     * @param pListingID an optional ID of the listing this agreement is for
     * @return a new instance of fragment AgreementFragment.
     */
    public static AgreementFragment newInstance(Agreement pAgreement, String pListingID)
    {
        // Values go into the arguments bundle because the framework keeps it when it recreates the
        // fragment, while fields set by hand would be lost.
        AgreementFragment fragment = new AgreementFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, pAgreement);
        args.putString(ARG_LISTING_ID, pListingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
        {
            // If no arguments were set, agreement stays null and the getTitle() calls in
            // onCreateView and onActivityCreated throw.
            agreement = (Agreement) getArguments().getSerializable(ARG_FEATURE);
            listingID = getArguments().getString(ARG_LISTING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        // Binding must happen before any @BindView field is used. onActivityCreated and its
        // helpers rely on it.
        ButterKnife.bind(this, view);

        // Set the Activity title.
        getActivity().setTitle(agreement.getTitle());

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This check must come before formatContent, which reads Main.user without a null test.
        if(Main.user == null)
        {
            Toast.makeText(getContext(), "Please log in before signing an agreement.",
                    Toast.LENGTH_LONG).show();

            // Redirect to the login page.
            LogInFragment logInFragment = LogInFragment.newInstance();

            // The back stack entry lets the back button return to this agreement after logging in.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, logInFragment)
                    .addToBackStack(null)
                    .commit();
        }
        else
        {
            // Set the title.
            titleTextView.setText(agreement.getTitle());

            // Format the agreement content.
            formatContent();

            // Display the agreement.
            contentTextView.setText(Html.fromHtml(formattedContent));

            // Sign the agreement when the confirm button is tapped.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Make sure the user entered their signature.
                    if(signaturePad.isEmpty())
                        Toast.makeText(getContext(), "Please provide your signature.", Toast.LENGTH_SHORT).show();
                    else
                    {
                        // The dialog is only shown after the listing ID check passes. The early
                        // return below leaves it unshown, so nothing needs dismissing.
                        final ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("Signing document.");

                        // Get the signature.
                        Bitmap bitmap = signaturePad.getSignatureBitmap();

                        // If no listing ID was passed into this fragment, read it from the field.
                        if(TextUtils.isEmpty(listingID))
                        {
                            // This runs only when no ID came from the arguments or a previous
                            // success cleared it. A space-only entry still counts as non-empty.
                            listingID = listingEditText.getText().toString();

                            if(listingID.isEmpty())
                            {
                                listingEditText.setError("Please enter the listing ID.");
                                // Returning here sends nothing and leaves the signature on the pad
                                // so the user can retry.
                                return;
                            }
                        }

                        // Show the progress dialog.
                        progressDialog.show();

                        // Create the signature request object.
                        SignAgreementRequest.AgreementSignature agreementSignature =
                                new SignAgreementRequest.AgreementSignature(agreement.getID(),
                                        (selectedMember != null) ? selectedMember.getId().longValue() : 0L,
                                        (selectedListing != null) ? selectedListing.getId().longValue() : 0L,
                                        listingID, "",
                                        listingDescriptionEditText.getText().toString());

                        // The signature bitmap is sent as Base64 text with the format named "png".
                        // A staff or listing that was never picked is sent as ID 0.
                        SignAgreementRequest signAgreementRequest = new SignAgreementRequest(
                                Main.application.getSessionID(),
                                agreement.getAppItemID(),
                                Utils.toBase64(bitmap),
                                "png",
                                agreementSignature
                        );

                        // Send the request to the server.
                        String jsonRequest = Utils.getJsonRequest(signAgreementRequest);
                        Utils.getApiService().signAgreement(new TypedJsonString(jsonRequest),
                                new GarraRoCallback<SignAgreementResponse>(getContext()) {
                                    @Override
                                    public void success(SignAgreementResponse baseResponse, Response response) {
                                        super.success(baseResponse, response);

                                        // Check whether the agreement was signed.
                                        if(baseResponse.getStatus().intValue() == 0)
                                        {
                                            Toast.makeText(getContext(), "Document signed!",
                                                    Toast.LENGTH_SHORT).show();

                                            // Clear any entered data.
                                            listingEditText.setText("");
                                            listingDescriptionEditText.setText("");
                                            // Clearing listingID means the next signing reads the
                                            // listing field again, even when the ID first came from
                                            // the arguments; a listing chosen in the spinner stays.
                                            listingID = (selectedListing != null) ? selectedListing.getId().toString() : "";
                                            signaturePad.clear();
                                        }
                                        else
                                            Toast.makeText(getContext(), baseResponse.getStatusMessage(),
                                                    Toast.LENGTH_SHORT).show();

                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        super.failure(error);
                                        // On failure only the signature is cleared. The typed
                                        // listing number and description stay for a retry.
                                        signaturePad.clear();
                                        progressDialog.dismiss();
                                    }
                                }
                        );
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signaturePad.clear();
                }
            });

            // Set up the staff member layout, if necessary.
            setUpStaffLayout();

            // Set up the listing layout, if necessary.
            setUpListingLayout();

            // Apply the theme colors.
            applyTheme();
        }
    }

    /**
     * Formats and fills in the values in the agreement content.
     */
    private String formatContent()
    {
        // Start off with the original content.
        formattedContent = agreement.getContent();

        // Now search and replace each template field with the matching value.
        try
        {
            // e.g. "[USER_NAME]", "[DATE]", "[PHONE]", "[ADDRESS1]", "[ADDRESS2]", "[EMAIL]", "[LISTING_NO]"
            formattedContent = formattedContent.replaceAll("\\[USER_NAME\\]", Main.user.getFirstName() + " " + Main.user.getLastName());
            // replaceAll treats "$" and "\" in the replacement as special, so a value containing
            // them throws. That exception is caught below.
            formattedContent = formattedContent.replaceAll("\\[DATE\\]", ConfigParser.DATE_FORMAT.format(new Date()));
            formattedContent = formattedContent.replaceAll("\\[PHONE\\]", literal(Main.user.getCellPhone()));
            formattedContent = formattedContent.replaceAll("\\[ADDRESS1\\]", literal(Main.user.getAddress1()));

            // City, state and ZIP are each followed by ", " and empty parts are skipped. For
            // example, "Austin", "TX", "78701" gives "Austin, TX, 78701, ", with the trailing
            // separator kept. With all three empty, [ADDRESS2] becomes "".
            String address2 = "";

            if(!TextUtils.isEmpty(Main.user.getCity()))
                address2 += Main.user.getCity() + ", ";
            if(!TextUtils.isEmpty(Main.user.getState()))
                address2 += Main.user.getState() + ", ";
            if(!TextUtils.isEmpty(Main.user.getZIP()))
                address2 += Main.user.getZIP() + ", ";

            formattedContent = formattedContent.replaceAll("\\[ADDRESS2\\]", address2);
            formattedContent = formattedContent.replaceAll("\\[EMAIL\\]", Main.user.getUsername());

            // If the listing ID was passed into the fragment, replace it.
            if(!TextUtils.isEmpty(listingID))
            {
                // Without an ID, [LISTING_NO] stays in the text so the listing spinner can fill it
                // later.
                formattedContent = formattedContent.replaceAll("\\[LISTING_NO\\]", listingID);
            }
        }
        catch(Exception pExc)
        {
            // Any exception, such as a null user field, stops the remaining replacements.
            // Placeholders already replaced stay replaced, and the rest stay as literal tags.
            Log.e(TAG, "Error formatting agreement content: ", pExc);
        }

        // Return the newly formatted text.
        return formattedContent;
    }

    /**
     * Returns the value as a literal replacement string, or "" when it is null.
     */
    private static String literal(String pValue)
    {
        return (pValue == null) ? "" : Matcher.quoteReplacement(pValue);
    }

    /**
     * Fills in the agreement again from its template, with the listing and staff member chosen
     * now, so that a later pick replaces an earlier one.
     */
    private void showChoices()
    {
        formatContent();

        // Replace any instances of the Listing number & description within the agreement.
        if(selectedListing != null)
        {
            formattedContent = formattedContent.replaceAll("\\[LISTING_NO\\]", literal(selectedListing.getId().toString()));
            formattedContent = formattedContent.replaceAll("\\[LISTING_DESCRIPTION\\]", literal(selectedListing.getDescription()));
        }

        // Replace any instances of the staff member name & ID within the agreement.
        if(selectedMember != null)
        {
            formattedContent = formattedContent.replaceAll("\\[BROKER_NAME\\]", selectedMember.getTitle());
            formattedContent = formattedContent.replaceAll("\\[BROKER_ID\\]", selectedMember.getId().toString());
        }

        // Update the agreement content TextView.
        contentTextView.setText(Html.fromHtml(formattedContent));
    }

    /**
     * If this agreement needs to be tied to a product or service, show the listing spinner.
     */
    private void setUpListingLayout()
    {
        // If this agreement requires a listing, it will have a target app item ID. If the target
        // app item ID is 1, the listing number & description are entered by hand.
        if(agreement.getTargetAppItemID() > 0)
        {
            // If the target app item is an instance of Products or Services...
            Feature listingAppItem = agreement.getTargetAppItem();

            // A positive target ID with no resolved app item hides the listing picker.
            if(listingAppItem == null)
                listingLayout.setVisibility(View.GONE);
            else
            {
                ImageSpinnerAdapter adapter = null;

                // Only Products and Services targets get a spinner. Any other feature type leaves
                // adapter null and hides the layout below.
                if(listingAppItem instanceof Products)
                    adapter = new ImageSpinnerAdapter(getContext(),
                            R.layout.item_image_spinner, ((Products) listingAppItem).getProducts());
                else if(listingAppItem instanceof Services)
                    adapter = new ImageSpinnerAdapter(getContext(),
                            R.layout.item_image_spinner, ((Services) listingAppItem).getServices());

                if(adapter != null)
                {
                    listingSpinner.setAdapter(adapter);

                    final ImageSpinnerAdapter finalAdapter = adapter;

                    listingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A Spinner reports its initial position once laid out, so the first
                            // item is selected and filled in without user action.
                            selectedListing = (BaseDescription) finalAdapter.getItem(position);
                            listingID = selectedListing.getId().toString();

                            showChoices();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                }
                else
                    listingLayout.setVisibility(View.GONE);
            }
        }
        else
            listingLayout.setVisibility(View.GONE);

        // ID 1 also passes the > 0 check above, so the spinner branch has already run before the
        // hand-entry fields are shown.
        if(agreement.getTargetAppItemID().longValue() == 1L)
        {
            // Show the edit text field for entering the listing number & description.
            listingEditText.setVisibility(View.VISIBLE);
            listingDescriptionEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If this agreement requires a staff member, show the spinner. If the matching staff feature
     * can't be found, hide the layout.
     */
    private void setUpStaffLayout()
    {
        // If this agreement requires a staff member, it will have a staff app item ID.
        if(agreement.getStaffAppItemID() > 0)
        {
            Staff staffFeature = null;

            // The first feature whose app item ID matches is used. That feature must be a Staff,
            // or the cast throws ClassCastException.
            for(Feature feature : Main.application.getFeatures())
                if(agreement.getStaffAppItemID().equals(feature.getAppItemID()))
                {
                    staffFeature = (Staff) feature;
                    break;
                }

            // When the staff ID is 0 or less, this method never touches the picker, so its
            // visibility stays as the layout defines it.
            if(staffFeature == null)
                staffPickerLayout.setVisibility(View.GONE);
            else
            {
                final StaffImageSpinnerAdapter adapter = new StaffImageSpinnerAdapter(
                        getContext(), R.layout.item_image_spinner, staffFeature.getStaffMembers());
                staffSpinner.setAdapter(adapter);

                staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // As with listings, the initial selection fills [BROKER_NAME] and
                        // [BROKER_ID], and each later pick fills them again.
                        selectedMember = (StaffMember) adapter.getItem(position);

                        showChoices();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        }
    }

    /**
     * Sets the theme colors for this fragment.
     */
    private void applyTheme()
    {
        // Apply the specified color scheme.
        titleTextView.setTextColor(Colors.titlesColor);
        contentTextView.setTextColor(Colors.mainTextsColor);

        // SRC_ATOP tints only the opaque pixels of the background drawable, so the button keeps
        // its shape and ripple outline.
        confirmButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        confirmButton.setTextColor(Colors.buttonsTextColor);

        clearButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        clearButton.setTextColor(Colors.buttonsTextColor);

        // The border color serves as the underline, hint and signature-area accent, so all input
        // areas share one theme color.
        listingEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingEditText.setHintTextColor(Colors.bordersColor);
        listingEditText.setTextColor(Colors.mainTextsColor);

        listingDescriptionEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingDescriptionEditText.setHintTextColor(Colors.bordersColor);
        listingDescriptionEditText.setTextColor(Colors.mainTextsColor);

        signatureLayout.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        signHereLine.setBackgroundColor(Colors.bordersColor);
        signHintTextView.setTextColor(Colors.bordersColor);

        staffSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        staffSpinnerCaret.setTextColor(Colors.bordersColor);

        listingSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingSpinnerCaret.setTextColor(Colors.bordersColor);
    }
}
