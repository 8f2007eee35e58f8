/*
 * Shows a poll's results loaded from the server and can lay a Facebook share prompt over them.
 * onActivityCreated sends a results request keyed by the session ID, the feature's app item ID and
 * the poll ID. On a status 0 reply it fills the title, the description and a ViewPager with three
 * result sets, and then either wires the share prompt or hides the overlay, depending on
 * requestShare. applyShadowLayout is called from outside; it captures the screen, writes it to a
 * JPEG file and loads a blurred copy behind the prompt. Facebook results come back through
 * onActivityResult into callbackManager, and a successful share hides the overlay, stores the poll
 * ID in shared preferences and deletes the image file.
 */
package com.calrario.appsplash.fragments.poll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PollResultsPagerAdapter;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.GetPollResultsRequest;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import retrofit.client.Response;

public class PollResultsPagerFragment extends Fragment {

    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE", ARG_POLL_ID = "ARG_POLL_ID",
            ARG_REQUEST_SHARE = "ARG_REQUEST_SHARE";

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.resultsViewPager)
    ViewPager resultsViewPager;
    @BindView(R.id.shadowLayout)
    RelativeLayout shadowLayout;
    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;
    @BindView(R.id.dialogTextView)
    TextView dialogTextView;
    @BindView(R.id.dialogShareButton)
    Button dialogShareButton;
    @BindView(R.id.dialogLayout)
    LinearLayout dialogLayout;

    private Polls pollsFeature;
    private Long pollID;
    /**
     * Stays true when the fragment has no arguments, so the share prompt is then set up by
     * default.
     */
    private boolean requestShare = true;
    /**
     * Written by applyShadowLayout and deleted after a successful share, so it is null until the
     * overlay has been built.
     */
    private File dialogBackgroundFile;

    private Poll poll;
    /**
     * Lets applyShadowLayout take its screenshot at most once for each fragment instance.
     */
    private boolean shadowLoaded = false;
    /**
     * Read again in onActivityResult, so it must be the manager that holds the share dialog's
     * callback.
     */
    private CallbackManager callbackManager;

    public PollResultsPagerFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static PollResultsPagerFragment newInstance(Polls pollsFeature, Long pollID, boolean requestShare) {
        PollResultsPagerFragment fragment = new PollResultsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POLLS_FEATURE, pollsFeature);
        args.putLong(ARG_POLL_ID, pollID);
        args.putBoolean(ARG_REQUEST_SHARE, requestShare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pollsFeature = (Polls) getArguments().getSerializable(ARG_POLLS_FEATURE);
            pollID = getArguments().getLong(ARG_POLL_ID);
            requestShare = getArguments().getBoolean(ARG_REQUEST_SHARE);
        }
        // The SDK is initialised before the CallbackManager is created from it.
        FacebookSdk.sdkInitialize(getContext());
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_poll_results_pager, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GetPollResultsRequest request = new GetPollResultsRequest(Main.application.getSessionID(),
                pollsFeature.getAppItemID(), pollID);
        String jsonRequest = Utils.getJsonRequest(request);

        Utils.getApiService().getPollResults(new TypedJsonString(jsonRequest),
                new GarraRoCallback<GetPollResultsResponse>(getContext()) {
            @Override
            public void success(GetPollResultsResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                // The reply can arrive after the fragment's view is gone, and then nothing is
                // updated.
                if (getView() == null) {
                    return;
                }
                // Only status 0 counts as success; any other status leaves the title, the
                // description and the pager empty.
                if (baseResponse.getStatus() == 0) {
                    poll = baseResponse.getPoll();

                    // With requestShare true the overlay stays in place, and applyShadowLayout
                    // later makes it visible; otherwise the overlay is removed from the layout.
                    if (requestShare) {
                        setUpShare();
                    } else {
                        shadowLayout.setVisibility(View.GONE);
                    }


                    titleTextView.setText(poll.getTitle());
                    descriptionTextView.setText(poll.getDescription());

                    // The adapter takes the response's plain, regional and national result sets.
                    PollResultsPagerAdapter adapter = new PollResultsPagerAdapter(getChildFragmentManager(),
                            baseResponse.getPollResults(), baseResponse.getRegionalPollResults(),
                            baseResponse.getNationalPollResults(), getContext());
                    resultsViewPager.setAdapter(adapter);
                    // Keeps up to three pages on each side of the current one alive, so swiping
                    // through the results does not rebuild them.
                    resultsViewPager.setOffscreenPageLimit(3);
                }
            }
        });
        
        // The colours are set at once, without waiting for the server reply.
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Needs poll to be set already, because it reads the share text from it.
     */
    private void setUpShare() {
        dialogTextView.setText(poll.getShareDisclaimer());
        dialogTextView.setTextColor(Colors.mainTextsColor);
        dialogShareButton.setTextColor(Colors.buttonsTextColor);
        dialogShareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        dialogLayout.setBackgroundColor(Colors.contentBackgroundsColor);


        FacebookSdk.sdkInitialize(getContext());
        // Replaces the manager created in onCreate; since onActivityResult reads the field,
        // results reach the manager that carries this dialog's callback.
        callbackManager = CallbackManager.Factory.create();

        // The dialog is built on the fragment, so Facebook's result comes back through this
        // fragment's onActivityResult.
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            private static final String TAG = "FacebookShare";

            @Override
            public void onSuccess(Sharer.Result result) {
                dialogLayout.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                // Saves the shared poll's ID under LAST_SUBMITTED_POLL_ID, and the blurred image
                // file is no longer needed after that.
                SharedPrefs.getSharedPreferences(getContext()).edit().putLong(
                        "LAST_SUBMITTED_POLL_ID", poll.getId()).apply();

                if (dialogBackgroundFile != null) {
                    dialogBackgroundFile.delete();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Error.", error);
            }
        });
        dialogShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Facebook cannot show a link share, the click does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    // The shared link carries the app name as title and the poll description as
                    // text.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.app_name))
                            .setContentDescription(poll.getDescription())
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.pollapp"))
                            .build();

                    shareDialog.show(linkContent);
                }
            }
        });
    }

    /**
     * Does nothing when requestShare is false, or when the overlay has already been built once.
     */
    public void applyShadowLayout() {
        if (!shadowLoaded && requestShare) {
            shadowLoaded = true;

            // The dialog is hidden before the capture so that the screenshot shows only the
            // content beneath it.
            dialogLayout.setVisibility(View.INVISIBLE);
            Bitmap bitmap = Utils.takeScreenshot(getActivity());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality runs from 0 to 100, so 40 keeps a small file, and the image is blurred
            // afterwards anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
            // The name is fixed; createNewFile just returns false when the file already exists,
            // and the FileOutputStream then overwrites it.
            dialogBackgroundFile = new File(Environment.getExternalStorageDirectory() + File.separator + "blur.jpg");
            try {
                dialogBackgroundFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(dialogBackgroundFile);
                fo.write(bytes.toByteArray());
                fo.close();
                Picasso.with(getContext()).load(Uri.fromFile(dialogBackgroundFile))
                        .transform(new BlurTransformation(getContext())).into(backgroundImageView);
            } catch (IOException e) {
                // If writing fails, no background image is loaded, but the dialog and overlay are
                // still shown below.
                e.printStackTrace();
            }
            dialogLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the ShareDialog callback run its success, cancel or error
        // handler.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
