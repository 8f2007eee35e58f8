/*
 * Shows one form defined by the server. The form passed to newInstance is stored in the fragment
 * arguments and read back in onCreate. onCreateView hands the form's elements to CustomFormManager
 * to build the input views and appends a themed submit button. Tapping the button clears old error
 * marks and collects the form data. When no error views remain, it posts the data with the session
 * ID and the form's item ID through the API service, behind a non-cancellable progress dialog. The
 * callback reports the outcome in a toast and resets the form on any server reply.
 */
package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SubmitCustomFormRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomFormManager;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomFormFragment extends GarraroContactFragment {

    private static final String CUSTOM_FORM_KEY = "customForm";
    /**
     * Read back from the arguments in onCreate; onCreateView uses it without a null check, so the
     * fragment must be built through newInstance.
     */
    private CustomForm customForm;

    private CustomFormManager formManager;

    private Button submitButton;

    /**
     * Kept as a field so the asynchronous Retrofit callbacks can dismiss the dialog that
     * submitForm opens.
     */
    private ProgressDialog pDialog;

    public CustomFormFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the form in the arguments bundle lets the framework restore it when it recreates the
     * fragment through the empty constructor.
     */
    public static CustomFormFragment newInstance(CustomForm customForm) {
        CustomFormFragment fragment = new CustomFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(CUSTOM_FORM_KEY, customForm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customForm = (CustomForm) getArguments().getSerializable(CUSTOM_FORM_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.custom_form, container, false);
        screenName = customForm.getTitle();
        getActivity().setTitle(customForm.getTitle());

        LinearLayout formLayout = (LinearLayout) result.findViewById(R.id.formLayout);
        TextView titleTextView = (TextView) result.findViewById(R.id.titleTextView);
        titleTextView.setText(customForm.getDescription());
        titleTextView.setTextColor(Colors.mainTextsColor);

        formManager = new CustomFormManager((AppCompatActivity)getActivity());
        formManager.createFormFields(formLayout, customForm.getFormElements());

        // The button is created in code and added after createFormFields, so it sits below every
        // form field, with a 50 dp bottom margin.
        submitButton = new Button(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0, 0, Utils.dpToPx(getResources(), 50));
        submitButton.setLayoutParams(layoutParams);
        submitButton.setText(customForm.getButtonText());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors left from the previous attempt are cleared first; the list is checked
                // only after getFormData has run, and focus goes to its first entry when it is not
                // empty.
                List<TextView> errorViews = formManager.getErrorViews();
                for (TextView errorView : errorViews) {
                    errorView.setError(null);
                }
                String formData = formManager.getFormData();
                if (errorViews.isEmpty()) {
                    submitForm(formData);
                } else {
                    errorViews.get(0).requestFocus();
                }
            }
        });
        formLayout.addView(submitButton);

        // applyTheme uses submitButton, so it has to run after the button is created above.
        applyTheme(result);

        return result;
    }

    private void submitForm(String formData) {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.submitting_form));
        // Not cancellable, so the user cannot touch the form until one of the callbacks dismisses
        // it.
        pDialog.setCancelable(false);
        pDialog.show();

        SubmitCustomFormRequest request = new SubmitCustomFormRequest(Main.application.getSessionID(), customForm.getAppItemID(), formData);

        // The replacements run over the whole serialized request, not just the form data: each
        // doubled backslash becomes one, and an escaped quote directly before a [ or after a ] is
        // removed, so a bracketed value escaped inside a string loses those quote marks.
        String jsonRequest = Utils.getJsonRequest(request);
        jsonRequest = jsonRequest
                .replace("\\\\", "\\")
                .replace("\\\"[", "[")
                .replace("]\\\"", "]");

        Utils.getApiService().submitCustomForm(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // A status of 0 counts as success; any other status shows the generic failure
                // toast, and the form is reset in both cases.
                if (baseResponse.getStatus().intValue() == 0) {
                    Toast.makeText(getActivity(), R.string.form_submitted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), R.string.ws_call_failed, Toast.LENGTH_LONG).show();
                }
                formManager.resetForm();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // The dialog is closed first; connectivity is then checked to choose between the
                // offline message and the generic failure message.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void applyTheme(View rootView) {
        rootView.setBackgroundColor(Colors.contentBackgroundsColor);

        submitButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's existing background drawable with the link color while
        // keeping its shape.
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
