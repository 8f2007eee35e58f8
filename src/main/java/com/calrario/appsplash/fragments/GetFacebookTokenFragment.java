/*
 * Shows one themed button that starts a Facebook login asking only for public_profile, and passes
 * the outcome on to the callback given through setCallback. onCreate initialises the SDK, creates
 * the CallbackManager and registers the callback with the LoginManager, so setCallback has to come
 * before it. The login screen answers through onActivityResult, which hands the result to the
 * CallbackManager, and that is how the registered callback gets called.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.garraro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.Collections;

/**
 * Asks the user to log in with Facebook, which is needed to play a Facebook video, and hands the
 * login result to the callback set by the media screen.
 */
public class GetFacebookTokenFragment extends Fragment {

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public GetFacebookTokenFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before the fragment is created.
     */
    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK has to be initialised before CallbackManager or LoginManager are used; it is
        // given the application context rather than the activity.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // With no callback set, the login still runs but its result reaches no one.
        if (callback != null) {
            LoginManager.getInstance().registerCallback(callbackManager, callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_facebook_token, container, false);
        Button loginButton = (Button) view.findViewById(R.id.facebookLoginButton);
        loginButton.setTextColor(Colors.buttonsTextColor);
        loginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getActivity())) {
                    // Passing the fragment sends the login result back to this fragment's
                    // onActivityResult.
                    LoginManager.getInstance().logInWithReadPermissions(GetFacebookTokenFragment.this,
                            Collections.singletonList("public_profile"));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the registered FacebookCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
