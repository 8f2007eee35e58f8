/*
 * Shows a screen where the user enters an email address to request a password reset, and sends
 * that request to the app's web service. onCreateView inflates the layout and binds its views.
 * onActivityCreated then loads the logo, wires the reset button and applies theme colours, so the
 * bound fields must exist before that second callback runs. A click validates the address, clears
 * the field, shows a blocking progress dialog and posts a JSON request. The asynchronous callback
 * dismisses the dialog, and on success stores the returned user as the logged-in user and leaves
 * the screen by popping the back stack.
 */
package com.calrario.appsplash.fragments.authentication;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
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
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ResetPasswordRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordFragment extends Fragment {

    @BindView(R.id.emailEditText)
    EditText emailEditText;

    @BindView(R.id.resetButton)
    Button resetButton;

    @BindView(R.id.infoTextView)
    TextView infoTextView;

    @BindView(R.id.logoImageView)
    ImageView logoImageView;


    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ResetPasswordFragment.
     */
    public static ResetPasswordFragment newInstance() {
        // The fragment takes no parameters, but a non-null, empty Bundle is still set as its
        // arguments.
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching to container to the fragment manager; attaching here as well
        // would give the view two parents.
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Fills the @BindView fields from this view; they are null until this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // load icon
        String iconUrl = Utils.getImageUrl(Main.application.getIcon());
        // Picasso fetches the image in the background and sets it on the view when it arrives.
        Picasso.with(getActivity()).load(iconUrl).into(logoImageView);

        // One dialog is created per onActivityCreated and shared by every click and both
        // callbacks, which dismiss it only if it is still showing.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String eMail = emailEditText.getText().toString();

                if (!Patterns.EMAIL_ADDRESS.matcher(eMail).matches()) {
                    emailEditText.setError(getString(R.string.valid_email));
                    emailEditText.requestFocus();
                } else {
                    // The address was already copied into eMail, so clearing the field here does
                    // not affect the request.
                    emailEditText.setText("");

                    // The request carries the current session id and app item id alongside the
                    // address.
                    ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), eMail);
                    String json = Utils.getJsonRequest(resetPasswordRequest);

                    pDialog.setMessage(getString(R.string.resetting_password));
                    pDialog.setCancelable(false);
                    pDialog.show();

                    Utils.getApiService().resetPassword(new TypedJsonString(json), new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            // The response can arrive after the fragment has been detached.
                            // Returning early avoids getContext and getString, which need an
                            // attached host.
                            if (getActivity() == null) {
                                return;
                            }
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            // A status of 0 is treated as success. Any other value shows the
                            // server's own message and keeps the user on this screen.
                            if (baseResponse.getStatus() == 0) {
                                // update logged in user id
                                Main.user = baseResponse.getAppUser();
                                // The returned user's id is saved under USER_ID in shared
                                // preferences.
                                SharedPrefs.getSharedPreferences(getContext()).edit().putLong("USER_ID", Main.user.getID()).apply();

                                Toast.makeText(getContext(), getString(R.string.password_reset_confirmation), Toast.LENGTH_LONG).show();
                                Utils.hideSoftInput(getContext(), emailEditText);

                                // Returns to whichever screen added this fragment to the back
                                // stack.
                                getFragmentManager().popBackStack();
                            } else {
                                Toast.makeText(getContext(), baseResponse.getStatusMessage(),
                                        Toast.LENGTH_LONG).show();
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

                            // A failed call is reported as missing connectivity when the device is
                            // offline, and as a service failure otherwise.
                            if (!Utils.isInternetAvailable(getContext())) {
                                Toast.makeText(getContext(), getString(R.string.internet_required),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.ws_call_failed),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        // apply theme
        applyTheme();
    }

    /**
     * SRC_ATOP tints the existing background drawables with the theme colours while keeping their
     * shapes.
     */
    private void applyTheme() {
        emailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        emailEditText.setTextColor(Colors.mainTextsColor);
        emailEditText.setHintTextColor(Colors.bordersColor);
        resetButton.setTextColor(Colors.buttonsTextColor);
        resetButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        infoTextView.setTextColor(Colors.mainTextsColor);
    }
}
