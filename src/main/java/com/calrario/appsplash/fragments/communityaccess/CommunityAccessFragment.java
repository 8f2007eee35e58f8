/*
 * Shows the recent guests of a community access feature in a list, with buttons that open the
 * invitation form for a temporary, permanent or contractor guest. The feature arrives serialized
 * in the fragment arguments and is read in onCreate. It then sets the screen name and decides
 * which invite buttons are shown. Once the activity exists, the fragment looks up its views,
 * themes them and requests the guest list behind a progress dialog, and the callback fills the
 * list through a guest adapter. The adapter calls back into this fragment to reinvite a guest or
 * to share one or several access codes through the system share sheet.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CommunityGuestAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.CommunityAccessCode;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetCommunityGuestsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityAccessFragment extends GarraroContactFragment implements CommunityGuestAdapter.ReinviteGuestClickListener {

    /**
     * Dialog shown while the guest list loads. It is dismissed by the request callbacks, or by
     * onDestroyView if the view goes first.
     */
    private ProgressDialog pDialog;

    /**
     * Read from the arguments in onCreate. onCreateView and onActivityCreated use it without a
     * null check, so the fragment should be created through newInstance.
     */
    private CommunityAccess communityAccess;

    private TextView titleTextView;
    private TextView inviteTextView;
    private Button temporaryInviteButton;
    private Button permanentInviteButton;
    private Button contractorInviteButton;
    private ListView guestsListView;

    /**
     * Bundle key under which newInstance stores the feature and onCreate reads it back.
     */
    private static final String ARG_FEATURE = "CommunityAccess";

    public CommunityAccessFragment() { }

    /**
     * Putting the feature in the arguments, not a field, lets the system hand it back when it
     * recreates the fragment.
     */
    public static CommunityAccessFragment newInstance(CommunityAccess appItem) {
        CommunityAccessFragment fragment = new CommunityAccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_FEATURE, appItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.communityAccess = (CommunityAccess) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built from the feature title, so a title of Gate gives "Gate: Latest Guests".
        screenName = communityAccess.getTitle() + ": Latest Guests";

        return inflater.inflate(R.layout.community_access, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, not through the fragment's own view, so these ids
        // must resolve in the activity's current hierarchy, which holds the inflated layout by
        // this point.
        temporaryInviteButton = (Button) getActivity().findViewById(R.id.temporaryInviteButton);
        permanentInviteButton = (Button) getActivity().findViewById(R.id.permanentInviteButton);
        contractorInviteButton = (Button) getActivity().findViewById(R.id.contractorInviteButton);

        // Each invite button is hidden when the feature marks that kind of invitation as not
        // visible. Hidden buttons still get listeners and theming below.
        if (!communityAccess.isGuestVisible()) {
            temporaryInviteButton.setVisibility(View.GONE);
        }

        if (!communityAccess.isPermanentVisible()) {
            permanentInviteButton.setVisibility(View.GONE);
        }

        if (!communityAccess.isContractorVisible()) {
            contractorInviteButton.setVisibility(View.GONE);
        }

        temporaryInviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A null guest opens the form for a new invitation of the fixed type, unlike
                // reinviteGuest, which passes the chosen guest.
                CommunityAccessFormFragment accessFormFragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Temporary);

                FragmentManager fm = getFragmentManager();
                // Replaces the content frame with slide animations and adds the step to the back
                // stack, so Back returns to this list.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, accessFormFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        permanentInviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same flow as the temporary button, but with the Permanent type.
                CommunityAccessFormFragment accessFormFragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Permanent);

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, accessFormFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        contractorInviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same flow again, with the Contractor type.
                CommunityAccessFormFragment accessFormFragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Contractor);

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, accessFormFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        inviteTextView = (TextView) getActivity().findViewById(R.id.inviteTextView);
        guestsListView = (ListView) getActivity().findViewById(R.id.guestsListView);

        // Theming runs only after every view has been looked up, since it touches each of them,
        // and before the request, so the divider is set before rows arrive.
        applyTheme();

        loadGuestsList();
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that is still showing when the view is torn down before the request
        // returns.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroyView();
    }

    private void loadGuestsList() {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Retrieving your latest guests.");
        // The dialog cannot be cancelled, so the screen stays blocked until the request ends. Both
        // the success and failure callbacks dismiss it, or onDestroyView when the screen goes first.
        pDialog.setCancelable(false);
        pDialog.show();

        // Pairs the current session id with this feature's item id. The request is turned into
        // JSON and sent as a typed string body.
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), communityAccess.getAppItemID());

        String requestJson = Utils.getJsonRequest(request);

        Utils.getApiService().getCommunityGuests(new TypedJsonString(requestJson), new Callback<GetCommunityGuestsResponse>() {
            @Override
            public void success(GetCommunityGuestsResponse getCommunityGuestsResponse, Response response) {

                // Passing this fragment as the adapter's listener routes row actions back to
                // reinviteGuest and the share methods.
                createGuestsAdapter(getCommunityGuestsResponse.getCommunityGuests());

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {

                if (pDialog.isShowing())
                    pDialog.dismiss();

                // Only a missing connection produces a message. Other failures just close the
                // dialog and leave the list as it was. The activity check keeps the toast from
                // using a context once the fragment is detached.
                if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void createGuestsAdapter(List<CommunityAccessGuest> communityGuests) {
        // Each guest is drawn with the guest_row layout. Setting a new adapter replaces any list
        // shown before.
        CommunityGuestAdapter adapter = new CommunityGuestAdapter(getActivity(), R.layout.guest_row, communityGuests, this);
        guestsListView.setAdapter(adapter);
    }

    private void applyTheme() {

        // All colours come from the shared Colors values. The list divider is one pixel high in
        // the border colour.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        guestsListView.setDivider(new ColorDrawable(Colors.bordersColor));
        guestsListView.setDividerHeight(1);

        titleTextView.setTextColor(Colors.titlesColor);
        inviteTextView.setTextColor(Colors.titlesColor);

        configureButton(temporaryInviteButton);
        configureButton(permanentInviteButton);
        configureButton(contractorInviteButton);
    }

    private void configureButton(Button button) {
        button.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the existing background drawable in the button colour while keeping its
        // shape and transparency.
        button.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void reinviteGuest(CommunityAccessGuest guest) {

        // Reinviting opens the same form, filled with the chosen guest and its original invitation
        // type, with the same animations and back stack entry as the invite buttons.
        CommunityAccessFormFragment accessFormFragment = CommunityAccessFormFragment.newInstance(communityAccess, guest, guest.getInvitationType());

        FragmentManager fm = getFragmentManager();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, accessFormFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void shareAccessCode(CommunityAccessCode code) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the code's stage, a colon, then a barcode URL built for size 400 from
        // the code value.
        share.putExtra(Intent.EXTRA_TEXT, code.getStage() + ": " + Utils.getBarcodeUrl(400, code.getCode()));
        startActivity(Intent.createChooser(share, "Share access code to..."));
    }

    @Override
    public void shareAccessCodes(List<CommunityAccessCode> accessCodes) {

        // Builds one line per code, each ending in a newline. An empty list shares empty text.
        String shareContent = "";

        for (CommunityAccessCode accessCode : accessCodes) {
            shareContent = shareContent + accessCode.getStage() + ": " + Utils.getBarcodeUrl(400, accessCode.getCode()) + "\n";
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareContent);
        // The chooser lets the user pick the target app each time, even when a default is set.
        startActivity(Intent.createChooser(share, "Share access codes to..."));
    }
}
