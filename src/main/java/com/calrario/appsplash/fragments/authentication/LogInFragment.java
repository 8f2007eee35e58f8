/*
 * Shows the login screen and signs a user in either with email and password or through Facebook,
 * then reports the outcome to the host activity's AuthenticationListener. Views are bound in
 * onCreateView and wired and themed in onActivityCreated, so the listeners and applyTheme depend
 * on that order. An email login posts a LoginRequest and branches on the response status. A
 * Facebook login fetches name and email from the Graph API and posts them to createAppUser through
 * register, which routes to EditProfileFragment when moreInfoRequired finds a mandatory field
 * empty. On success Main.user is set, this fragment pops itself off the back stack and calls
 * loginSuccess; skipLogin pops it and calls loginCancelled.
 */
package com.calrario.appsplash.fragments.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.EditProfileFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CreateAppUserRequest;
import com.calrario.appsplash.model.net.LoginRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * Must be attached to an activity that implements AuthenticationListener and whose layout holds
 * R.id.content_frame, the container that the register, reset, update-password and edit-profile
 * screens replace into.
 */
public class LogInFragment extends Fragment {
    private static final String TAG = LogInFragment.class.getSimpleName();
    /**
     * Set in onAttach and nulled in onDetach; the network callbacks return early when
     * getActivity() is null, before they reach it.
     */
    private AuthenticationListener authListener;
    @BindView(R.id.fbLoginButton)
    Button fbLoginButton;
    @BindView(R.id.resetPasswordTextView)
    TextView resetPasswordTextView;
    @BindView(R.id.registerTextView)
    TextView registerTextView;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.logoImageView)
    ImageView logoImageView;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.simple_or_facebook_login_text)
    TextView simpleOrFacebookLoginText;
    @BindView(R.id.dont_have_an_account)
    TextView dontHaveAnAccount;
    @BindView(R.id.horisontalLine_two)
    View horisontalLineTwo;
    @BindView(R.id.horisontalLine_one)
    View horisontalLineOne;

    /**
     * Built on the first showAlertDialog call and reused afterwards, so the listeners on its
     * buttons are set only once.
     */
    AlertDialog dialog;
    Button cancelAlertDialogButton;
    Button skipLoginButton;

    /**
     * Receives results forwarded from onActivityResult and routes them to the callback registered
     * in onActivityCreated.
     */
    CallbackManager callbackManager;
    LoginManager loginManager;
    /**
     * Inflated once per onCreateView without a parent; its three child views are looked up by id
     * rather than bound by ButterKnife, and applyTheme styles them.
     */
    private View alertDialogView;
    ImageView alertIcon;


    /**
     * Passes an empty argument bundle; this fragment reads no arguments.
     */
    public static LogInFragment newInstance() {
        LogInFragment fragment = new LogInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before CallbackManager and LoginManager are created below.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment; the title is set only when
        // the activity has a support action bar.
        setHasOptionsMenu(true);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Login");
        }
        View view = inflater.inflate(R.layout.fragment_log_in, container, false);

        alertDialogView = inflater.inflate(R.layout.alert_dialog, null, false);
        cancelAlertDialogButton = (Button) ButterKnife.findById(alertDialogView, R.id.cancelAlertDialog);
        skipLoginButton = (Button) ButterKnife.findById(alertDialogView, R.id.skipLoginButton);
        alertIcon = (ImageView) ButterKnife.findById(alertDialogView, R.id.alertDialogIcon);

        // Fields annotated with BindView stay null until this line runs, so only code that runs
        // later, such as onActivityCreated, can use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item has no title or id and its custom action view replaces the default item, so the
        // click listener is attached to the action view itself rather than handled in
        // onOptionsItemSelected.
        MenuItem cartMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, null);
        cartMenu.setActionView(R.layout.skip_login_menu_item);
        TextView skipLoginTextView = (TextView) cartMenu.getActionView().findViewById(R.id.skipLoginTextView);

        skipLoginTextView.setTextColor(Colors.headerTextColor);
        cartMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cartMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipLogin();
            }
        });
    }

    private void showAlertDialog() {
        // The dialog wraps alertDialogView, which can have only one parent, so it is created once
        // and later calls only show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(alertDialogView)
                    .show();

            // Listeners are set after show; they read the dialog field, which is assigned by the
            // time any button can be clicked.
            cancelAlertDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            skipLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    skipLogin();
                }
            });
        } else {
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logo is loaded asynchronously from the application icon's URL into the bound
        // ImageView.
        String imageUrl = Utils.getImageUrl(Main.application.getIcon());
        Picasso.with(getContext())
                .load(imageUrl)
                .into(logoImageView);

        // Any editor action on the password field, such as the keyboard's done key, triggers login
        // and is reported as handled; this path calls login without the connectivity check the
        // button makes.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login, register, reset and Facebook clicks all check connectivity first and show
                // the offline toast instead of proceeding.
                boolean online = Utils.isInternetAvailable(getContext());
                if (online) {
                    login();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean online = Utils.isInternetAvailable(getContext());
                if (online) {
                    // The register screen replaces this fragment in content_frame and is added to
                    // the back stack, so back returns to login.
                    RegisterFragment registerFragment = RegisterFragment.newInstance(null);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, registerFragment)
                            .addToBackStack("register")
                            .commit();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean online = Utils.isInternetAvailable(getContext());
                if (online) {
                    ResetPasswordFragment resetPasswordFragment = ResetPasswordFragment.newInstance();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, resetPasswordFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Facebook login is offered only when the registration enables it and no feature is a
        // CommunityAccess; for example, enabled with one CommunityAccess in the list hides the
        // button and registers no callback.
        boolean useFacebookLogin = Main.application.getRegistration().isUseFacebookLogin();
        if (useFacebookLogin) {
            for (Feature feature : Main.application.getFeatures()) {
                if (feature instanceof CommunityAccess) {
                    useFacebookLogin = false;
                }
            }
        }
        if (!useFacebookLogin) {
            fbLoginButton.setVisibility(View.GONE);
        } else {
            // The fragment is captured so the inner listener can pass it to
            // logInWithReadPermissions.
            final LogInFragment loginFragment = LogInFragment.this;
            fbLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean online = Utils.isInternetAvailable(getActivity());
                    if (online) {
                        // Logging out first clears any stored Facebook access token so the login
                        // flow runs anew; passing the fragment makes the result arrive in this
                        // fragment's onActivityResult.
                        LoginManager.getInstance().logOut();
                        List<String> permissionNeeds = Collections.singletonList("email");
                        loginManager.logInWithReadPermissions(loginFragment, permissionNeeds);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Registered once per onActivityCreated against callbackManager; results reach it only
            // through the forwarding in onActivityResult.
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.e(TAG, "facebook login success");
                            final User userModel = new User();
                            // The me request asks for the fields set in parameters below; it runs
                            // asynchronously and onCompleted fills userModel from the response.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            try {
                                                // getString throws JSONException when a field is
                                                // missing, for instance when the user declined the
                                                // email permission; the exception is only printed
                                                // and no account request is sent.
                                                JSONObject userData = response.getJSONObject();
                                                userModel.setEmail(userData.getString("email"));
                                                userModel.setFirstName(userData.getString("first_name"));
                                                userModel.setLastName(userData.getString("last_name"));
                                                // A fixed password is set for accounts created
                                                // through Facebook; register then uses the email as
                                                // the username.
                                                userModel.setPassword("facebookLogin");
                                                register(userModel);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "first_name,last_name,email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            Log.e(TAG, "facebook login canceled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.e(TAG, "facebook login failed.", e);
                        }
                    });

        }
        applyTheme();
    }

    /**
     * Creates or fetches the app user on the server from Facebook profile data; the request
     * carries the session id and the registration's app item id.
     */
    private void register(final User userModel) {
        userModel.setUsername(userModel.getEmail());
        CreateAppUserRequest userRequest = new CreateAppUserRequest(Main.application.getSessionID(),
                Main.application.getRegistration().getAppItemID(), userModel);
        final String request = Utils.getJsonRequest(userRequest);
        Utils.getApiService().createAppUser(new TypedJsonString(request), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                if (getActivity() == null) {
                    return;
                }
                // A refused account has no user; the server's message is shown above.
                if (baseResponse.getStatus() != 0) {
                    return;
                }
                // The user returned by the server is checked, so fields it already stores count;
                // an incomplete profile goes to EditProfileFragment, which receives the listener
                // so it can report success itself.
                if (moreInfoRequired(baseResponse.getAppUser())) {
                    EditProfileFragment editProfileFragment = EditProfileFragment.newInstance(baseResponse.getAppUser());
                    editProfileFragment.setAuthListener(authListener);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, editProfileFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Sets the current user, removes this fragment from the back stack and reports
                    // success to the host.
                    Main.user = baseResponse.getAppUser();
                    getFragmentManager().popBackStack();
                    authListener.loginSuccess();
                }
            }
        });
    }

    /**
     * True when any field the registration marks mandatory is empty; for example, with only city
     * mandatory, a user whose city is null or empty gives true while missing phones are ignored.
     * Evaluation stops at the first match.
     */
    private boolean moreInfoRequired(User user) {
        Registration registration = Main.application.getRegistration();

        return  (registration.isAddressMandatory() && TextUtils.isEmpty(user.getAddress1())) ||

                (registration.isHomePhoneMandatory() && TextUtils.isEmpty(user.getHomePhone())) ||

                (registration.isWorkPhoneMandatory() && TextUtils.isEmpty(user.getWorkPhone())) ||

                (registration.isCellPhoneMandatory() && TextUtils.isEmpty(user.getCellPhone())) ||

                (registration.isCountryMandatory() && TextUtils.isEmpty(user.getCountry())) ||

                (registration.isCityMandatory() && TextUtils.isEmpty(user.getCity())) ||

                (registration.isStateMandatory() && TextUtils.isEmpty(user.getState())) ||

                (registration.isStreetMandatory() && TextUtils.isEmpty(user.getStreet())) ||

                (registration.isZipCodeMandatory() && TextUtils.isEmpty(user.getZIP())) ||

                (registration.isBirthdayMandatory() && TextUtils.isEmpty(user.getBirthday())) ||

                (registration.isTitleMandatory() && TextUtils.isEmpty(user.getUserTitle()));
    }

    /**
     * Does nothing when the form fails validation; otherwise reads both fields, clears the
     * password box and posts the credentials.
     */
    private void login() {
        if (isFormValid()) {
            // Kept in a final local because the field is cleared next and the value is still
            // needed for UpdatePasswordFragment on status -3.
            final String password = passwordEditText.getText().toString();
            final String email = emailEditText.getText().toString();
            passwordEditText.setText("");
            LoginRequest loginRequest = new LoginRequest(Main.application.getSessionID(), email, password);
            final String request = Utils.getJsonRequest(loginRequest);
            Utils.getApiService().login(new TypedJsonString(request), new GarraRoCallback<BaseResponse>(getContext()) {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    super.success(baseResponse, response);
                    if (getActivity() == null) {
                        return;
                    }

                    // -3: the password has to be updated before continuing
                    if (baseResponse.getStatus() == -3) {
                        // The user is stored although login is not finished, and the keyboard is
                        // hidden after the update-password screen replaces this one; loginSuccess
                        // is not called on this path.
                        Main.user = baseResponse.getAppUser();
                        UpdatePasswordFragment updatePasswordFragment = UpdatePasswordFragment.newInstance(password);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, updatePasswordFragment)
                                .addToBackStack(null)
                                .commit();
                        Utils.hideSoftInput(LogInFragment.this.getContext(), emailEditText);

                    } else if (baseResponse.getStatus() == 0) {
                        // Status 0 is a full login: the user id is saved under USER_ID in shared
                        // preferences before this fragment is popped and the listener is told.
                        Main.user = baseResponse.getAppUser();
                        SharedPrefs.getSharedPreferences(LogInFragment.this.getContext()).edit().putLong("USER_ID", Main.user.getID()).apply();
                        Utils.hideSoftInput(LogInFragment.this.getContext(), passwordEditText);
                        getFragmentManager().popBackStack();
                        authListener.loginSuccess();
                    } else {
                        // Any other status, for example -1, shows the server's status message and
                        // leaves the user on this screen with the password field empty.
                        Toast.makeText(LogInFragment.this.getContext(), baseResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks password first, then email, so when both are wrong both show errors and focus lands
     * on the email field; an empty email fails the pattern match too.
     */
    private boolean isFormValid() {
        boolean formIsInvalid = false;
        View focusView = null;

        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            formIsInvalid = true;
            focusView = passwordEditText;
            passwordEditText.setError(getString(R.string.valid_password));
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
            formIsInvalid = true;
            focusView = emailEditText;
            emailEditText.setError(getString(R.string.valid_email));
        }

        if (formIsInvalid) {
            focusView.requestFocus();
        }
        return !formIsInvalid;
    }

    /**
     * Used by the menu action and the dialog's skip button; pops this fragment and tells the host
     * the login was cancelled.
     */
    private void skipLogin() {
        getFragmentManager().popBackStack();
        authListener.loginCancelled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required for the Facebook login result to reach the FacebookCallback
        // registered in onActivityCreated.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the runtime colour set and the rounded typeface; the page background is set through
     * emailEditText's root view, and the dialog's views are themed here too, so this must run
     * after onCreateView has inflated them.
     */
    private void applyTheme() {
        Typeface rounded = Utils.getTypeface(getActivity(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);
        emailEditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        emailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        emailEditText.setTextColor(Colors.mainTextsColor);
        emailEditText.setHintTextColor(Colors.bordersColor);

        passwordEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        passwordEditText.setTextColor(Colors.mainTextsColor);
        passwordEditText.setHintTextColor(Colors.bordersColor);

        loginButton.setTextColor(Colors.buttonsTextColor);
        loginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        loginButton.setTypeface(rounded);
        fbLoginButton.setTypeface(rounded);

        registerTextView.setTextColor(Colors.buttonsLinksColor);
        registerTextView.setTypeface(rounded);

        resetPasswordTextView.setTextColor(Colors.bordersColor);

        simpleOrFacebookLoginText.setTextColor(Colors.bordersColor);

        dontHaveAnAccount.setTextColor(Colors.bordersColor);

        horisontalLineOne.setBackgroundColor(Colors.bordersColor);
        horisontalLineTwo.setBackgroundColor(Colors.bordersColor);


        cancelAlertDialogButton.setTextColor(Colors.bordersColor);
        cancelAlertDialogButton.getBackground()
                .setColorFilter(Colors.contentBackgroundsColor, PorterDuff.Mode.SRC_ATOP);
        cancelAlertDialogButton.setTypeface(rounded);

        skipLoginButton.setTextColor(Colors.buttonsTextColor);
        skipLoginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTypeface(rounded);

        alertIcon.setColorFilter(Colors.iconsColor);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host does not implement AuthenticationListener, so every later
        // authListener call can rely on a host listener while attached.
        if (context instanceof AuthenticationListener) {
            authListener = (AuthenticationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, authListener is null; callbacks arriving later return at the getActivity()
        // null check before using it.
        authListener = null;
    }
}
