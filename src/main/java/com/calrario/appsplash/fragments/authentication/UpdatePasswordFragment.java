/*
 * Shows a screen for choosing a new password and submits the change to the app's web service. The
 * current password arrives through the fragment arguments, is read in onCreate and is sent as the
 * old password in the request. onAttach requires the host activity to implement
 * AuthenticationListener. On a successful change the fragment pops the back stack through the
 * entry named login and tells that listener the login succeeded. The click handler checks that
 * both entries match, then applies the rule for the app's configured password type before any
 * request goes out.
 */
package com.calrario.appsplash.fragments.authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ChangeAppUserPasswordRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdatePasswordFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_USER_PASS = "ARG_USER_PASS";

    private static final int RESULT_ERROR = -3;

    /**
     * The current password; it is null if the fragment was created without arguments.
     */
    private String userPass;

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private AuthenticationListener authListener;

    @BindView(R.id.logoImageView)
    ImageView logoImageView;

    @BindView(R.id.password1EditText)
    EditText password1EditText;

    @BindView(R.id.password2EditText)
    EditText password2EditText;

    /**
     * Bound to the resetButton id from the layout, although the field is named updateButton.
     */
    @BindView(R.id.resetButton)
    Button updateButton;

    @BindView(R.id.infoTextView)
    TextView infoTextView;

    public UpdatePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userPass the user password
     *
     * @return A new instance of fragment UpdatePasswordFragment.
     */
    public static UpdatePasswordFragment newInstance(String userPass) {
        // Passing the password through arguments lets the framework restore it when it recreates
        // the fragment.
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_PASS, userPass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the public constructor instead of
        // newInstance, which leaves userPass null.
        if (getArguments() != null) {
            userPass = getArguments().getString(ARG_USER_PASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // load icon
        String iconUrl = Utils.getImageUrl(Main.application.getIcon());
        Picasso.with(getContext()).load(iconUrl).into(logoImageView);

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String newPass1 = password1EditText.getText().toString();
                String newPass2 = password2EditText.getText().toString();
                // Both fields are cleared before validation, so after any error the user has to
                // type both passwords again.
                password1EditText.setText("");
                password2EditText.setText("");

                // check if new password matches requirements
                if (!newPass1.equals(newPass2)) {
                    password1EditText.setError(getString(R.string.password_mismatch));
                    password1EditText.requestFocus();
                    return;
                }
                // Any password type without a case here skips the strength check entirely.
                switch (Main.application.getRegistration().getPasswordType()) {
                    case STRONG: {
                        // Requires 8 to 20 characters, at least one digit, one lowercase letter,
                        // one uppercase letter and one of the listed symbols, with no whitespace.
                        // "Passw0rd!" passes, "passw0rd!" fails for lack of an uppercase letter,
                        // and "Pass w0rd!" fails because of the space. The pattern is compiled
                        // again on every click.
                        Pattern pattern = Pattern.compile("(?=^.{8,20}$)(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*()_+}{\":;'?/>.<,])(?!.*\\s).*$");
                        if (!pattern.matcher(newPass1).matches()) {
                            password1EditText.setError(getString(R.string.strong_password));
                            password1EditText.requestFocus();
                            return;
                        }
                        break;
                    }
                    case SIMPLE: {
                        // Only the length is checked: "abc12" (5 characters) is rejected and
                        // "abc123" is accepted.
                        if (newPass1.length() < 6) {
                            password1EditText.setError(getString(R.string.password_length));
                            password1EditText.requestFocus();
                            return;
                        }
                        break;
                    }
                }

                // The request pairs the logged-in user's id with the old password from the
                // arguments and both new entries, which are equal by this point.
                ChangeAppUserPasswordRequest changeAppUserPasswordRequest = new ChangeAppUserPasswordRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), Main.user.getID(), userPass, newPass1, newPass2);

                // The keyboard is hidden before the blocking dialog appears.
                Utils.hideSoftInput(getContext(), password1EditText);
                pDialog.setMessage(getString(R.string.updating_password));
                pDialog.setCancelable(false);
                pDialog.show();
                String json = Utils.getJsonRequest(changeAppUserPasswordRequest);

                Utils.getApiService().changeAppUserPassword(new TypedJsonString(json), new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse loginResponse, Response response) {
                        // A response that arrives after detach is ignored, since the context, the
                        // fragment manager and authListener are unavailable then.
                        if (getActivity() == null) {
                            return;
                        }
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // Status 0 means the change succeeded. Any other status shows the server's
                        // message and leaves the user here to try again.
                        if (loginResponse.getStatus() == 0) {
                            Toast.makeText(getContext(), getString(R.string.password_updated), Toast.LENGTH_LONG).show();

                            // set logged in user
                            Main.user = loginResponse.getAppUser();
                            // The user id returned with the response is saved under USER_ID,
                            // matching the logged-in user set above.
                            SharedPrefs.getSharedPreferences(getContext()).edit().putLong("USER_ID", loginResponse.getAppUser().getID()).apply();

                            // pop the back stack up to and including the login entry
                            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            // popBackStack only queues the pop for later on the main thread, so
                            // the listener is called before those fragments are actually removed.
                            authListener.loginSuccess();
                        } else {
                            Toast.makeText(getContext(), loginResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // An offline device gets a connectivity message; otherwise the call is
                        // reported as a service failure.
                        if (!Utils.isInternetAvailable(getContext())) {
                            Toast.makeText(getContext(), getString(R.string.internet_required), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // apply theme
        applyTheme();
    }

    private void applyTheme() {
        // Besides tinting the inputs, this paints the whole root view with the content background
        // colour.
        password1EditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        password1EditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        password1EditText.setTextColor(Colors.mainTextsColor);
        password1EditText.setHintTextColor(Colors.bordersColor);
        password2EditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        password2EditText.setTextColor(Colors.mainTextsColor);
        password2EditText.setHintTextColor(Colors.bordersColor);
        updateButton.setTextColor(Colors.buttonsTextColor);
        updateButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        infoTextView.setTextColor(Colors.mainTextsColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AuthenticationListener. Any other context throws at attach time,
        // so the problem shows at once rather than only when a password update succeeds.
        if (context instanceof AuthenticationListener) {
            authListener = (AuthenticationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps the fragment from holding the activity after detach. The
        // callbacks check getActivity before they reach authListener.
        super.onDetach();
        authListener = null;
    }
}
