/*
 * Shows a grid of demo apps taken from the AppDemo argument, plus an optional app-code field with
 * a submit button. Picking a grid item or submitting a code first clears the cart and the
 * signed-in user, then requests that app's configuration XML through the Retrofit API service. On
 * success the XML is written to the private file demo_config.xml and DemoSplashScreenActivity is
 * started in a fresh task. newInstance must store the argument, onCreate reads it back,
 * onCreateView sets the title from it, and onActivityCreated wires the views and applies theme
 * colours.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.garraro.R;
import com.calrario.appsplash.activities.DemoSplashScreenActivity;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DemoAppAdapter;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.net.GetAppDemoXMLRequest;
import com.calrario.appsplash.model.net.GetAppDemoXMLResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Relies on sharedPreferences and the options-menu behaviour inherited from
 * GarraroContactFragment, and sets the inherited screenName field.
 */
public class AppDemoFragment extends GarraroContactFragment {

    /**
     * Read back from the arguments in onCreate. onCreateView, onActivityCreated and loadDemoXml
     * all dereference it, so the fragment has to be built through newInstance.
     */
    private AppDemo appDemo;

    private final static String TAG = AppDemoFragment.class.getName();

    private static final String ARG_FEATURE = "feature";

    /**
     * Looked up in onActivityCreated, then used by the submit listener and by applyTheme.
     */
    private EditText appIdEditText;
    private Button submitButton;

    /**
     * The framework recreates fragments through this constructor, and appDemo is then restored
     * from the saved arguments bundle.
     */
    public AppDemoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param appDemo An instance of {@link AppDemo} describing the feature
     * @return A new instance of fragment AppDemoFragment.
     */
    public static AppDemoFragment newInstance(final AppDemo appDemo) {
        final AppDemoFragment fragment = new AppDemoFragment();
        final Bundle args = new Bundle();
        // AppDemo must be Serializable. Arguments survive fragment recreation, unlike constructor
        // parameters.
        args.putSerializable(ARG_FEATURE, appDemo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, appDemo stays null.
        if (getArguments() != null) {
            appDemo = (AppDemo)getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        screenName = appDemo.getTitle();
        getActivity().setTitle(screenName);
        return inflater.inflate(R.layout.fragment_app_demo, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Searches the activity's hierarchy rather than getView(). This works because the
        // fragment's view is attached by the time onActivityCreated runs.
        final GridView gridView = (GridView) getActivity().findViewById(R.id.iconsGridView);
        // Copies the list into an array for the adapter. An empty list gives an empty grid.
        final DemoApplication[] appsArray = new DemoApplication[appDemo.getApps().size()];
        appDemo.getApps().toArray(appsArray);
        final DemoAppAdapter appAdapter = new DemoAppAdapter(getContext(), R.layout.demo_app_item, appsArray);
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                clearAppSpecificData();
                // The position indexes the same list the array was copied from, so the grid order
                // and the lookup order match.
                loadDemoXml(appDemo.getApps().get(position).getAppCode());
            }
        });

        appIdEditText = (EditText) getActivity().findViewById(R.id.appIdEditText);
        submitButton = (Button) getActivity().findViewById(R.id.submitButton);

        // A null or empty button text hides both the field and the button, and no click listener
        // is attached.
        if (TextUtils.isEmpty(appDemo.getBtnText())) {
            appIdEditText.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setText(appDemo.getBtnText());
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An empty field only shows the error message and sends no request.
                    if (TextUtils.isEmpty(appIdEditText.getText().toString())) {
                        appIdEditText.setError(getString(R.string.error_app_preview));
                    } else {
                        clearAppSpecificData();
                        loadDemoXml(appIdEditText.getText().toString());
                    }
                }
            });
        }

        // Must run after both fields are found, because applyTheme uses them. It also runs when
        // they are hidden.
        applyTheme();
    }

    /**
     * Runs before every load so the previous app's cart and login do not carry over. The cart is
     * cleared only when e-commerce is configured. The user is reset both in the static Main.user
     * and as USER_ID -1 in preferences.
     */
    private void clearAppSpecificData() {
        if (Main.application.getECommerce() != null) {
            CartManager.clearCart(getContext());
        }
        if (Main.user != null) {
            Main.user = null;
            sharedPreferences.edit().putLong("USER_ID", -1l).apply();
        }
    }

    private void loadDemoXml(final String appCode) {
        // The request carries the current session ID, the demo's item ID and the chosen app code.
        final GetAppDemoXMLRequest request = new GetAppDemoXMLRequest(Main.application.getSessionID(), appDemo.getAppItemID(), appCode);
        final String jsonRequest = Utils.getJsonRequest(request);

        // The call is asynchronous, so the fragment may be gone when a callback runs.
        Utils.getApiService().getAppDemoXML(new TypedJsonString(jsonRequest), new Callback<GetAppDemoXMLResponse>() {

            @Override
            public void success(final GetAppDemoXMLResponse getAppDemoXMLResponse, final Response response) {
                // If the fragment has been detached, there is no activity for writing the file or
                // starting the demo, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    final String xmlContent = getAppDemoXMLResponse.getConfigXML();
                    // MODE_PRIVATE replaces any earlier demo_config.xml.
                    final FileOutputStream fos = getActivity().openFileOutput(
                            "demo_config.xml", Context.MODE_PRIVATE);
                    // getBytes() encodes with the platform default charset.
                    fos.write(xmlContent.getBytes());
                    fos.close();
                    // Launch configuration parsing
                    final Intent intent = new Intent(getActivity(), DemoSplashScreenActivity.class);
                    // NEW_TASK plus CLEAR_TASK clears the current task, so Back from the demo does
                    // not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (final IOException e) {
                    // On a write error no activity is started and the error is only logged.
                    Log.e(TAG, "Error saving demo config file.", e);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // A network failure is also only logged.
                Log.e(TAG, "Failure getting demo config file.", error);
            }
        });
    }

    private void applyTheme() {
        // getView() is non-null here because applyTheme is called from onActivityCreated, after
        // onCreateView.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        // SRC_ATOP tints the existing background drawable rather than replacing it.
        appIdEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        appIdEditText.setTextColor(Colors.mainTextsColor);
        appIdEditText.setHintTextColor(Colors.bordersColor);

        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }

}
