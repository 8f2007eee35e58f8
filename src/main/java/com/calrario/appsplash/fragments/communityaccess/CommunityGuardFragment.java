/*
 * Lets a guard check a visitor in by QR code and attach photos of that visitor to the visit. A
 * code typed into the field, or returned by QrScanActivity, goes to validateGuestVisit; its server
 * response fills the guest, the visit ID and up to three photo slots. Taking a photo goes through
 * runtime permission checks, then the camera app writing to a temp file, then setPic, which
 * decodes the file into the shared images list; the submit button sends those bitmaps with the
 * visit and guest IDs in uploadImages. guest, visitId, currentPhotoPosition and images are shared
 * across these steps, so a visit must be validated before photos are taken or submitted, and a
 * successful upload resets the slots.
 */
package com.calrario.appsplash.fragments.communityaccess;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.AddCommunityGuestPhotosRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ValidateGuestVisitRequest;
import com.calrario.appsplash.model.net.ValidateGuestVisitResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Built through newInstance, so the CommunityAccess feature arrives in the arguments; onCreate
 * reads it, and later steps use its title and app item ID.
 */
public class CommunityGuardFragment extends GarraroContactFragment {
    private static final String TAG = CommunityGuardFragment.class.getSimpleName();

    /**
     * Request code for the QR scan activity; onActivityResult matches it to send the scanned text
     * into validation.
     */
    public static final int SCAN_INTENT_CODE = 1;
    /**
     * Request code for the camera capture, told apart from the scan code in onActivityResult.
     */
    private static final int TAKE_PHOTO_INTENT_CODE = 2;
    /**
     * Intent extra key from which onActivityResult reads the scanned QR text.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";

    /**
     * Distinct request codes let onRequestPermissionsResult tell the scan flow, which needs only
     * the camera, from the photo flow, which also needs storage.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;

    private static final String ARG_FEATURE = "feature";

    /**
     * Feature passed through the arguments; it is null if the fragment was created without
     * arguments, and onCreateView reads its title without a check.
     */
    private CommunityAccess communityAccess;

    /**
     * Absolute path of the temp file handed to the camera; setPic decodes from it after the
     * capture returns, and each new capture overwrites it.
     */
    private String currentPhotoPath;
    /**
     * One-based slot for the next photo: 1 to 3 pick guestImageView1 to 3, and any value above 3
     * means every slot is filled. Example: a guest with one server photo starts taking photos at
     * 2.
     */
    private int currentPhotoPosition = 1;

    /**
     * Bitmaps decoded by setPic, in capture order; uploadImages encodes each one, and a successful
     * upload or a new valid guest clears the list.
     */
    private List<Bitmap> images = new ArrayList<>();

    //views
    private TextView grantAccessTextView;
    private TextView orTextView;
    private EditText qrCodeEditText;
    private Button submitQrButton;
    private Button scanButton;
    private LinearLayout guestInfoLayout;
    private TextView guestInfoTextView;
    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView dateTextView;
    private Button takePhotoButton;
    private ImageView guestImageView1;
    private ImageView guestImageView2;
    private ImageView guestImageView3;
    private Button submitButton;

    //layouts
    private LinearLayout confirmationLayout;

    //ws access
    private ProgressDialog pDialog;
    /**
     * Visit ID from the last successful validation, sent with the photos; it stays null until a
     * guest with access status 0 has been validated.
     */
    private String visitId;
    /**
     * Guest from the last validation with status 0; takePhoto and uploadImages both read it, so
     * both need a validated guest first.
     */
    CommunityAccessGuest guest;

    /**
     * Stores the feature as a Serializable argument, which the framework restores when the
     * fragment is re-created, unlike a constructor parameter.
     */
    public static CommunityGuardFragment newInstance(CommunityAccess communityAccess) {
        CommunityGuardFragment fragment = new CommunityGuardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, communityAccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when present; without them communityAccess stays null.
        if (getArguments() != null)
            communityAccess = (CommunityAccess) getArguments().getSerializable(ARG_FEATURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // screenName is built from the feature title; for example, a title of Access gives
        // "Access: Grant Access".
        screenName = communityAccess.getTitle() + ": Grant Access";

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.community_guard, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in the activity's whole hierarchy rather than in this fragment's own
        // view, so the layout's IDs need to be unique within the activity.
        grantAccessTextView = (TextView) getActivity().findViewById(R.id.grantAccessTextView);

        qrCodeEditText = (EditText) getActivity().findViewById(R.id.qrCodeEditText);
        orTextView = (TextView) getActivity().findViewById(R.id.orTextView);
        submitQrButton = (Button) getActivity().findViewById(R.id.submitQrButton);
        submitQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qrCode = qrCodeEditText.getText().toString();
                // An empty field never reaches the server; the check is on the raw text, so a
                // field holding only spaces is sent.
                if (!qrCode.isEmpty()) {
                    validateGuestVisit(qrCode);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.scan_enter_valid_qr), Toast.LENGTH_LONG).show();
                }
            }
        });

        scanButton = (Button) getActivity().findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs only the camera permission; when it is missing, the answer to the
                // request comes back in onRequestPermissionsResult, which starts the scanner if
                // the permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //ask for camera permission
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        confirmationLayout = (LinearLayout) getActivity().findViewById(R.id.confirmationLayout);
        guestInfoLayout = (LinearLayout) getActivity().findViewById(R.id.guestInfoLayout);
        guestInfoTextView = (TextView) getActivity().findViewById(R.id.guestInfoTextView);
        nameTextView = (TextView) getActivity().findViewById(R.id.nameTextView);
        phoneTextView = (TextView) getActivity().findViewById(R.id.phoneTextView);
        dateTextView = (TextView) getActivity().findViewById(R.id.dateTextView);

        takePhotoButton = (Button) getActivity().findViewById(R.id.takePhotoButton);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture writes to public storage, so both camera and write-storage
                // permissions are needed; if either is missing, both are requested.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_STORAGE_PERMISSION);
                } else {
                    try {
                        // An IOException from creating the temp file is only printed, and no
                        // camera is opened.
                        takePhoto();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        guestImageView1 = (ImageView) getActivity().findViewById(R.id.guestImageView1);
        guestImageView2 = (ImageView) getActivity().findViewById(R.id.guestImageView2);
        guestImageView3 = (ImageView) getActivity().findViewById(R.id.guestImageView3);
        submitButton = (Button) getActivity().findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever photos are currently in images, including an empty list; it
                // relies on guest and visitId set by an earlier validation.
                uploadImages();
            }
        });
        // Theming runs last because it uses every view field assigned above.
        applyTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A denial does nothing; the guard has to tap scan again to be asked again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission granted
                startQrScanner();
            }
        } else if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // Both grants must succeed; a single denial leaves allGranted false, and no photo is
            // taken.
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    //permissions denied
                }
            }
            if (allGranted) {
                try {
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startQrScanner() {
        // The result arrives in onActivityResult under SCAN_INTENT_CODE.
        Intent intent = new Intent(getActivity(), QrScanActivity.class);
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    private void uploadImages() {
        // The non-cancelable dialog blocks input until one of the callbacks dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.upload_photos));
        pDialog.setCancelable(false);
        pDialog.show();

        List<String> base64EncodedPhotos = new ArrayList<>();
        // Each bitmap becomes one Base64 string, in capture order.
        for (Bitmap bitmap : images) {
            base64EncodedPhotos.add(Utils.toBase64(bitmap));
        }

        // The session, feature, visit and guest IDs tie the photos to the validated visit.
        AddCommunityGuestPhotosRequest request = new AddCommunityGuestPhotosRequest(Main.application.getSessionID(), communityAccess.getAppItemID(), visitId, guest.getID(), base64EncodedPhotos);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().addCommunityGuestPhotos(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // The callback can arrive after the fragment is detached; returning early keeps it
                // from using the activity or views then.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.community_access_granted), Toast.LENGTH_LONG).show();
                // Success hides the guest panel and resets the slots, the position and images, so
                // the next validated guest starts with no photos.
                confirmationLayout.setVisibility(View.GONE);
                guestImageView1.setImageResource(R.drawable.no_image);
                guestImageView2.setVisibility(View.GONE);
                guestImageView3.setVisibility(View.GONE);
                currentPhotoPosition = 1;
                images.clear();
                takePhotoButton.setVisibility(View.VISIBLE);

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                // On failure the images and slots are kept, so the guard can submit again.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // The toast tells a missing connection apart from a failed call while online.
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void validateGuestVisit(final String qrCode) {
        //show progress dialog
        pDialog = new ProgressDialog(getActivity());
        // Uses the same blocking dialog as uploadImages; each call replaces pDialog with a new
        // dialog.
        pDialog.setMessage(getString(R.string.register_visit));
        pDialog.setCancelable(false);
        pDialog.show();

        // The QR text is sent as it is, together with the session and the feature's app item ID.
        ValidateGuestVisitRequest request = new ValidateGuestVisitRequest(Main.application.getSessionID(), communityAccess.getAppItemID(), qrCode);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().validateGuestVisit(new TypedJsonString(jsonRequest), new Callback<ValidateGuestVisitResponse>() {
            @Override
            public void success(ValidateGuestVisitResponse validateGuestVisitResponse, Response response) {
                if (getActivity() == null) {
                    return;
                }
                CommunityAccessGuest validatedGuest = validateGuestVisitResponse.getCommunityGuest();

                // Only status 0 shows the guest's details and photo slots. Any other value is
                // reported as access denied, and a guest shown before stays the one photos go to.
                if (validatedGuest.getAccessStatus() == 0) {
                    guest = validatedGuest;
                    Toast.makeText(getActivity(), getString(R.string.community_valid_qr), Toast.LENGTH_LONG).show();
                    //populate each layout
                    populateConfirmationLayout();
                    visitId = validateGuestVisitResponse.getVisitID();
                    // The slots start again from the first, with none of the last guest's photos.
                    guestImageView1.setImageResource(R.drawable.no_image);
                    guestImageView2.setVisibility(View.GONE);
                    guestImageView3.setVisibility(View.GONE);
                    currentPhotoPosition = 1;
                    images.clear();
                    takePhotoButton.setVisibility(View.VISIBLE);
                    List<Bitmap> images = new ArrayList<>();
                    // Each server photo string is decoded from Base64 to fill the slots below.
                    for (String photo : guest.getPhotos()) {
                        images.add(Utils.fromBase64(photo));
                    }
                    confirmationLayout.setVisibility(View.VISIBLE);

                    // Slot views are listed in order, so server photo i goes into slot i+1.
                    List<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(guestImageView1);
                    imageViews.add(guestImageView2);
                    imageViews.add(guestImageView3);

                    // Each placed photo advances currentPhotoPosition, so new captures go to the
                    // first empty slot. For example, two server photos leave the position at 3,
                    // and the next capture fills slot 3. A fourth photo has no view, so it lands
                    // in the catch, which ends the loop.
                    for (int i = 0; i < images.size(); i++) {
                        try {
                            ImageView imageView = imageViews.get(i);
                            imageView.setImageBitmap(images.get(i));
                            imageView.setVisibility(View.VISIBLE);
                            currentPhotoPosition++;
                        } catch (IndexOutOfBoundsException ex) {
                            Log.e(TAG, "Index out of bounds. ignoring image");
                            break;
                        }
                    }
                    // With three server photos the position goes from 1 to 4, every slot is
                    // full, and the take-photo button is hidden.
                    if (currentPhotoPosition > 3) {
                        takePhotoButton.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.community_access_denied), Toast.LENGTH_LONG).show();
                }
                // The field is cleared whatever the status, so the next code starts from an empty
                // field.
                qrCodeEditText.setText("");

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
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
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fills the panel from the guest field, so guest must be set before the call; the date line
     * joins the start and end dates with " - ".
     */
    private void populateConfirmationLayout() {
        nameTextView.setText(guest.getFirstName() + " " + guest.getLastName());
        phoneTextView.setText(guest.getPhone());
        dateTextView.setText(guest.getAccessStartDate() + " - " + guest.getAccessEndDate());
    }

    private void takePhoto() throws IOException {
        // Photos go to the shared public Pictures directory, which is why the write-storage
        // permission is requested.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique part between prefix and suffix, so repeated captures for
        // one slot don't clash. The prefix is "picture", then the slot number, then the first and
        // last names; for slot 2 it begins with "picture2".
        File image = File.createTempFile(
                "picture" + currentPhotoPosition + guest.getFirstName() + guest.getLastName(),  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Kept so that setPic can decode the file the camera app writes to this path.
        currentPhotoPath = image.getAbsolutePath();

        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to the file, so the result intent's
        // data is not read.
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        startActivityForResult(photoIntent, TAKE_PHOTO_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK is taken to carry the scanned text under SCAN_CONTENTS_KEY; the text
                // is shown in the field and validated at once.
                String qrCode = data.getStringExtra(SCAN_CONTENTS_KEY);
                qrCodeEditText.setText(qrCode);
                validateGuestVisit(qrCode);
            }
        } else if (requestCode == TAKE_PHOTO_INTENT_CODE) {
            // A cancelled capture leaves the position unchanged, so the same slot is used on the
            // next try.
            if (resultCode == Activity.RESULT_OK) {
                // Slot 1 is always visible; slots 2 and 3 are shown when they are filled, and
                // filling slot 3 hides the take-photo button because no slot is left.
                switch (currentPhotoPosition) {
                    case 1:
                        setPic(guestImageView1);
                        break;
                    case 2:
                        guestImageView2.setVisibility(View.VISIBLE);
                        setPic(guestImageView2);
                        break;
                    case 3:
                        guestImageView3.setVisibility(View.VISIBLE);
                        setPic(guestImageView3);
                        takePhotoButton.setVisibility(View.GONE);
                        break;
                }
                // Moves to the next slot; for example, 3 becomes 4, the value that means all slots
                // are full.
                currentPhotoPosition++;
            }
        }
    }

    private void setPic(ImageView imageView) {
        // Get the dimensions of the View
        int targetW = guestImageView1.getWidth();
        int targetH = guestImageView1.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Bounds-only decoding reads the file's width and height without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The sample size makes the decoder subsample the file, keeping the bitmap's memory near
        // the view's size instead of the full photo's.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        imageView.setImageBitmap(bitmap);

        // The decoded bitmap, not the file on disk, is what uploadImages later encodes and sends.
        images.add(bitmap);
    }

    private void applyTheme() {
        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        grantAccessTextView.setTextColor(Colors.titlesColor);
        orTextView.setTextColor(Colors.mainTextsColor);
        guestInfoTextView.setTextColor(Colors.mainTextsColor);
        nameTextView.setTextColor(Colors.buttonsLinksColor);
        phoneTextView.setTextColor(Colors.buttonsLinksColor);
        dateTextView.setTextColor(Colors.mainTextsColor);


        submitQrButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's background drawable with the configured color while keeping
        // its shape.
        submitQrButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        qrCodeEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        qrCodeEditText.setTextColor(Colors.mainTextsColor);
        qrCodeEditText.setHintTextColor(Colors.bordersColor);
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        takePhotoButton.setTextColor(Colors.buttonsTextColor);
        takePhotoButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // The guest panel gets the highlight color so that it stands out from the content
        // background.
        guestInfoLayout.setBackgroundColor(Colors.highlightsColor);
    }
}
