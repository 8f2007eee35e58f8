/*
 * Drives a check-in screen: the user fills a configurable form, optional notes and an optional
 * camera photo, checks in with the server, then sees a running elapsed-time counter until checking
 * out. Each onResume asks the server for the current status and picks which of the two layouts to
 * show, resuming the counter from the reported elapsed time. The picture file, the scaled bitmap
 * and the Timer are shared across the camera, permission, check-in and check-out callbacks. The
 * photo flow goes from the permission check through takePhoto to onActivityResult, which fills the
 * bitmap that the next check-in encodes and sends.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CheckInRequest;
import com.calrario.appsplash.model.net.GetCheckInStatusResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomFormManager;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckInFragment extends GarraroContactFragment {

    /**
     * Argument key under which newInstance stores the serialized CheckIn that onCreate reads back.
     */
    private static final String ARG_FEATURE = "feature";
    /**
     * Saved-state key for the camera output path, so a pending capture survives the fragment being
     * recreated while the camera app is open.
     */
    private static final String STATE_PICTURE = "picture";
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;
    private static final int TAKE_PICTURE = 1;
    private CheckIn feature;
    private CustomFormManager formManager;
    /**
     * File the camera app is asked to write into; it is set before the camera launches and read in
     * onActivityResult.
     */
    private File picture;
    /**
     * Scaled photo waiting to be sent with the next check-in; null when no photo has been taken or
     * after a successful check-in.
     */
    private Bitmap bitmap;
    /**
     * Drives the on-screen counter; startTimer replaces it and checkout cancels it.
     */
    private Timer timer;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.checkinLayout)
    LinearLayout checkinLayout;
    @BindView(R.id.notesEditText)
    EditText notesEditText;
    @BindView(R.id.takePhotoButton)
    Button takePhotoButton;
    @BindView(R.id.checkinButton)
    Button checkinButton;
    @BindView(R.id.formLayout)
    LinearLayout formLayout;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.checkoutButton)
    Button checkoutButton;
    @BindView(R.id.checkoutLayout)
    RelativeLayout checkoutLayout;
    @BindView(R.id.chronometer)
    TextView chronometer;

    public CheckInFragment() {
        // Required empty public constructor
    }


    /**
     * The only shown way to supply the feature; without these arguments feature stays null and
     * onCreateView fails on its first use.
     */
    public static CheckInFragment newInstance(CheckIn feature) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (CheckIn) getArguments().getSerializable(ARG_FEATURE);
        }
        // Restores the camera output path saved in onSaveInstanceState so onActivityResult can
        // still decode the photo after recreation.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PICTURE) != null) {
            picture = new File(savedInstanceState.getString(STATE_PICTURE));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picture != null) {
            outState.putString(STATE_PICTURE, picture.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);

        ButterKnife.bind(this, view);

        getActivity().setTitle(feature.getTitle());
        screenName = feature.getTitle();

        applyTheme();

        formManager = new CustomFormManager((AppCompatActivity) getActivity());
        formManager.createFormFields(formLayout, feature.getFormElements());

        descriptionTextView.setText(feature.getDescription());
        // Built once when the view is created and reused by every checkout click.
        final BaseRequest baseRequest = new BaseRequest(Main.application.getSessionID(), feature.getAppItemID());
        final String request = Utils.getJsonRequest(baseRequest);

        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(getContext(), notesEditText);
                // The dialog is shown before validation, so every branch below must dismiss it.
                final ProgressDialog pDialog = new ProgressDialog(getContext());
                pDialog.setMessage(getString(R.string.checking_in_message));
                pDialog.show();
                String encodedPicture = "";
                if (bitmap != null) {
                    encodedPicture = Utils.toBase64(bitmap);
                }
                // The form data is collected first; if the form manager then reports any error
                // views, the dialog is dismissed and no request is sent.
                String formData = formManager.getFormData();
                if (!formManager.getErrorViews().isEmpty()) {
                    pDialog.dismiss();
                } else {
                    CheckInRequest checkInRequest = new CheckInRequest(Main.application.getSessionID(),
                            feature.getAppItemID(), notesEditText.getText().toString(),
                            encodedPicture, formData);
                    // Post-processes the serialized JSON: escaped double backslashes become
                    // single, and quotes wrapping a bracketed value are removed, so a form-data
                    // string that starts with [ and ends with ] is sent as an embedded JSON array
                    // rather than as a string.
                    String checkInJsonString = Utils.getJsonRequest(checkInRequest).replace("\\\\","\\").replace("\\\"[", "[").replace("]\\\"", "]");
                    Utils.getApiService().checkIn(new TypedJsonString(checkInJsonString), new GarraRoCallback<BaseResponse>(getContext()) {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            // On success the screen switches to checkout mode and clears the photo
                            // preview, bitmap, notes and form, so the next check-in starts empty;
                            // the counter starts from zero.
                            super.success(baseResponse, response);
                            checkinLayout.setVisibility(View.GONE);
                            checkoutLayout.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            bitmap = null;
                            takePhotoButton.setVisibility(View.VISIBLE);
                            notesEditText.setText("");
                            formManager.resetForm();
                            startTimer(0);
                            pDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            pDialog.dismiss();
                        }
                    });
                }
            }
        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getApiService().checkOut(new TypedJsonString(request), new GarraRoCallback<BaseResponse>(getContext()) {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        checkoutLayout.setVisibility(View.GONE);
                        checkinLayout.setVisibility(View.VISIBLE);
                        timer.cancel();
                    }
                });
            }
        });

        // When photos are disabled the button is hidden and gets no listener; notes are hidden the
        // same way below.
        if (feature.isShowPhoto()) {
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera is launched only when both camera and storage permissions are
                    // held; otherwise both are requested and onRequestPermissionsResult resumes
                    // the flow.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            takePhoto();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CAMERA_STORAGE_PERMISSION);
                    }
                }
            });
        } else {
            takePhotoButton.setVisibility(View.GONE);
        }

        if (!feature.isShowNotes()) {
            notesEditText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // Starts false for an empty result array, which is what a cancelled request delivers,
            // so no photo is taken in that case.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                }
            }
            if (allPermissionsGranted) {
                try {
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on every resume, so the layouts always reflect the server's view of whether a check-in
     * is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        final BaseRequest baseRequest = new BaseRequest(Main.application.getSessionID(), feature.getAppItemID());
        final String request = Utils.getJsonRequest(baseRequest);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        Utils.getApiService().getCheckInStatus(new TypedJsonString(request), new GarraRoCallback<GetCheckInStatusResponse>(getContext()) {
            @Override
            public void success(GetCheckInStatusResponse getCheckInStatusResponse, Response response) {
                super.success(getCheckInStatusResponse, response);
                // A positive elapsed time means a check-in is still open: the checkout layout is
                // shown and the counter resumes from that value; zero or less shows the check-in
                // layout.
                if (getCheckInStatusResponse.getElapsedTime() > 0) {
                    checkoutLayout.setVisibility(View.VISIBLE);
                    startTimer(getCheckInStatusResponse.getElapsedTime());
                } else {
                    checkinLayout.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Any running Timer is cancelled first so two tasks never update the counter at once, then a
     * new task fires immediately and every 1000 ms.
     */
    private void startTimer(final long startMillis) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // This task field shadows the fragment's Timer field, which is why the catch block
            // below names CheckInFragment.this.timer explicitly.
            DateTime timer = new DateTime(startMillis, DateTimeZone.UTC);
            DateTime base = new DateTime(0, DateTimeZone.UTC);

            @Override
            public void run() {
                // Whole days are counted separately so the hour part can pass 23. For example,
                // startMillis 90061000 gives d = 1 and hourOfDay 1, so totaleHours is 25 and the
                // display reads 25:01:01; under one day the plain HH:mm:ss format is used.
                Days days = Days.daysBetween(base, timer);
                final int d = days.getDays();
                final DateTime current = timer;
                try {
                    // After the fragment detaches, getActivity() returns null, and the resulting
                    // exception falls into the catch block, which cancels the schedule.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (d > 0) {
                                int totaleHours = (d * 24);
                                totaleHours += current.hourOfDay().get();
                                chronometer.setText(new StringBuilder().append(totaleHours).append(":").append(current.toString("mm:ss")));
                            } else {
                                chronometer.setText(current.toString("HH:mm:ss"));
                            }
                        }
                    });
                    // Advances one second per run to match the fixed 1000 ms period; the count
                    // follows the number of runs rather than the wall clock.
                    timer = timer.plusSeconds(1);
                } catch (Exception e) {
                    CheckInFragment.this.timer.cancel();
                }
            }
        };

        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    private void takePhoto() throws IOException {
        File path = Environment.getExternalStoragePublicDirectory(Environment.
                DIRECTORY_PICTURES);
        // Creates an empty, uniquely named .jpg in the public Pictures directory; createTempFile
        // adds random characters between the prefix and suffix.
        File file = File.createTempFile("checkin" + new DateTime().toString("ddMMyyyyHH:mm"), ".jpg", path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Stored before launching the camera because onActivityResult learns the output location
        // only from this field.
        picture = file;
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Decodes the file the camera wrote; if that fails, it falls back to the URI path, and if
        // both fail, it returns without changing the screen.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());

            // fall back to the URI returned by the camera app
            if (bitmap == null && data != null && data.getData() != null) {
                bitmap = BitmapFactory.decodeFile(data.getData().getPath());
            }
            if (bitmap == null) {
                return;
            }

            //resize image:
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Scales so the longer side fits 1280 and the shorter fits 720, keeping aspect
                // ratio. For example, 4000x3000 gives min(0.32, 0.24) = 0.24, so 960x720. Smaller
                // images are scaled up: 640x480 gives 1.5, so 960x720.
                float scale = Math.min(1280f / bitmap.getWidth(), 720f / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            } else {
                float scale = Math.min(720f / bitmap.getWidth(), 1280f / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }

            // The preview replaces the take-photo button; a successful check-in restores the
            // button.
            takePhotoButton.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Tints button and field backgrounds with SRC_ATOP so the theme colour replaces the drawable's
     * colour but keeps its shape.
     */
    private void applyTheme() {
        checkinButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkinButton.setTextColor(Colors.buttonsTextColor);
        checkoutButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkoutButton.setTextColor(Colors.buttonsTextColor);
        takePhotoButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        takePhotoButton.setTextColor(Colors.buttonsTextColor);
        notesEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        notesEditText.setHintTextColor(Colors.bordersColor);
        notesEditText.setTextColor(Colors.mainTextsColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        chronometer.setTextColor(Colors.mainTextsColor);
    }
}
