/*
 * Shows a feedback form whose title, description and button text come from a serialized Feedback
 * in the fragment arguments, then validates the entries and posts them to the API. newInstance
 * packs the Feedback and the optional source ids into a bundle, and onCreate unpacks them.
 * onCreateView binds the views, pre-fills name and email from Main.user, wires the send button and
 * applies the theme colours. A tap on send runs validForm, then a connectivity check, then
 * sendFeedback, whose callbacks either clear the form or show an offline or failed-call toast.
 */
package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SendFeedbackRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackFragment extends GarraroContactFragment {

    private static final String FEEDBACK_KEY = "FEEDBACK_KEY";
    private static final String FEEDBACK_ITEM_ID = "FEEDBACK_ITEM_ID";
    private static final String FEEDBACK_APP_ITEM_ID = "FEEDBACK_APP_ITEM_ID";

    @BindView(R.id.messageEditText)
    EditText messageEditText;
    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.feedback_button)
    Button sendButton;

    private Feedback feedback;
    private Long sourceElementId;
    private Long sourceAppItemId;

    /**
     * Both ids are stored only when itemId is non-null, and appItemId must then be non-null as
     * well because putLong unboxes it. With itemId null, neither key is written.
     */
    public static FeedbackFragment newInstance(Feedback feedback, Long appItemId, Long itemId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FEEDBACK_KEY, feedback);

        if (itemId != null) {
            bundle.putLong(FEEDBACK_ITEM_ID, itemId);
            bundle.putLong(FEEDBACK_APP_ITEM_ID, appItemId);
        }


        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedback = (Feedback) getArguments().getSerializable(FEEDBACK_KEY);
            // getLong returns 0 for a missing key, so a fragment built without an itemId reads 0
            // for both source ids. onCreateView treats 0 as opened with no source item.
            sourceElementId = getArguments().getLong(FEEDBACK_ITEM_ID);
            sourceAppItemId = getArguments().getLong(FEEDBACK_APP_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback, container, false);
        ButterKnife.bind(this, view);

        // feedback must be non-null here, so the fragment has to be created with arguments from
        // newInstance. screenName is an inherited field, set to the feedback title.
        screenName = feedback.getTitle();
        getActivity().setTitle(feedback.getTitle());

        // A non-zero source id means the form was opened for one particular item, so the generic
        // description is hidden; with 0 the feedback text is shown instead.
        if (sourceElementId != 0) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(feedback.getText());
        }
        sendButton.setText(feedback.getButtonText());

        // Pre-fill runs only for a user with a non-empty first name; the name field gets first and
        // last name joined by one space.
        if (Main.user != null && !TextUtils.isEmpty(Main.user.getFirstName())) {
            nameEditText.setText(Main.user.getFirstName() + " " + Main.user.getLastName());
            emailEditText.setText(Main.user.getEmail());
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics action is logged before validation, so every tap is counted,
                // including taps that fail the form check or find no connection.
                AnalyticsManager.getInstance().addAnalyticsActions(feedback, null, "Feedback_Sent");
                if (validForm()) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        sendFeedback();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        applyTheme(view);

        return view;
    }

    /**
     * Shows a non-cancelable progress dialog and posts the form asynchronously. Both callbacks
     * dismiss the dialog, so the user is never left blocked; a reply after the screen has gone is
     * dropped.
     */
    private void sendFeedback() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Sending feedback...");
        pDialog.setCancelable(false);
        pDialog.show();

        String message = messageEditText.getText().toString();
        String name = nameEditText.getText().toString();
        String email = emailEditText.getText().toString();

        // The field text is sent untrimmed, with the session ID, the feedback's app item ID and
        // both source ids, which are 0 when the form was not opened for an item.
        SendFeedbackRequest sendFeedbackRequest = new SendFeedbackRequest(Main.application.getSessionID(), feedback.getAppItemID(), message, name, email, sourceAppItemId, sourceElementId);

        String requestBody = Utils.getJsonRequest(sendFeedbackRequest);

        Utils.getApiService().sendFeedback(new TypedJsonString(requestBody), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse sendFeedbackResponse, Response response) {
                // getActivity() is null once the fragment is detached, and calling getString or
                // touching the views at that point would fail.
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // The fields are cleared only after a successful reply, so after a failure the
                // user's text stays for a retry.
                messageEditText.setText("");
                nameEditText.setText("");
                emailEditText.setText("");
                Toast.makeText(getActivity(), getString(R.string.feedback_confirmation), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Connectivity is checked again so that a connection lost during the call gets the
                // offline message rather than the generic call-failure one.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }

        });

    }

    /**
     * Returns true only when all three checks pass. Each failing check sets its own error, and a
     * later failure overwrites focusView, so focus goes to the last failing field in check order:
     * message before name before email. For example, an invalid email plus an empty message marks
     * both fields, and focus lands on the message.
     */
    private boolean validForm() {
        boolean cancel = false;
        View focusView = null;

        // Old errors are cleared first so that a field fixed since the last tap no longer shows
        // its error.
        nameEditText.setError(null);
        messageEditText.setError(null);
        emailEditText.setError(null);

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            focusView = emailEditText;
            cancel = true;
        }
        // The name is not trimmed, so a name of only spaces passes. The message below is trimmed,
        // so a whitespace-only message fails.
        if (TextUtils.isEmpty(nameEditText.getText())) {
            nameEditText.setError(getString(R.string.fill_form));
            focusView = nameEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
            messageEditText.setError(getString(R.string.fill_form));
            focusView = messageEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen is left, using whichever view holds focus in the
        // activity.
        Utils.hideSoftInput(getActivity(), getActivity().getCurrentFocus());
    }

    /**
     * SRC_ATOP paints the colour only where a background is already opaque, so each field keeps
     * its shape but takes the border colour. The button background is tinted with the link colour
     * in the same way.
     */
    private void applyTheme(View view) {
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        Drawable drawable = messageEditText.getBackground();
        drawable.setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        messageEditText.setTextColor(Colors.mainTextsColor);
        messageEditText.setHintTextColor(Colors.bordersColor);

        drawable = nameEditText.getBackground();
        drawable.setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        nameEditText.setTextColor(Colors.mainTextsColor);
        nameEditText.setHintTextColor(Colors.bordersColor);

        drawable = emailEditText.getBackground();
        drawable.setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        emailEditText.setTextColor(Colors.mainTextsColor);
        emailEditText.setHintTextColor(Colors.bordersColor);

        descriptionTextView.setTextColor(Colors.mainTextsColor);

        sendButton.setTextColor(Colors.buttonsTextColor);
        drawable = sendButton.getBackground();
        drawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
