/*
 * Shows one collected lead and lets the user act on it: it splits the lead's code against its
 * format into label/value pairs, shows them as a summary, and keeps them in a map used to prefill
 * a new device contact. It also sends typed notes and a new camera photo to the server. Arguments
 * from newInstance are read in onCreate and views are bound in onCreateView, so populate, called
 * from onActivityCreated, can use both. The contact and camera actions each check a runtime
 * permission first, and onRequestPermissionsResult resumes the same action once it is granted.
 * photoFile is shared between dispatchTakePictureIntent and onActivityResult across the camera
 * activity, and it is kept in instance state so that it survives recreation.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.net.AddLeadCommentRequest;
import com.calrario.appsplash.model.net.AddLeadPhotoRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LeadCollectorFragment extends GarraroContactFragment {

    /**
     * Bundle keys: the first two carry the newInstance arguments, and the third carries the
     * captured photo path through onSaveInstanceState.
     */
    private static final String ARG_LEAD_COLLECTOR = "leadCollector";
    private static final String ARG_LEAD = "lead";
    private static final String STATE_PHOTO_FILE = "photoFile";

    private LeadCollector leadCollector;
    private Lead lead;
    /**
     * Target file for the camera's full-size image; onActivityResult, setPic and galleryAddPic all
     * read it after the camera returns.
     */
    private File photoFile;
    /**
     * Filled by populate with format labels mapped to code values, and read by
     * dispatchCreateContentIntent through fixed label names.
     */
    private Map<String, String> contactInfo = new HashMap<>();

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.saveContactButton)
    Button saveContactButton;
    @BindView(R.id.addPhotoButton)
    Button addPhotoButton;
    @BindView(R.id.notesEditText)
    EditText notesEditText;
    @BindView(R.id.saveNotesIcon)
    TextView saveNotesIcon;
    @BindView(R.id.doneButton)
    Button doneButton;
    @BindView(R.id.summaryTextView)
    TextView summaryTextView;
    @BindView(R.id.summaryLayout)
    LinearLayout summaryLayout;

    /**
     * Request codes: the two permission codes are matched in onRequestPermissionsResult, and the
     * capture code in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CONTACTS_PERMISSION = 96;
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 98;

    /**
     * The framework needs an empty public constructor to recreate the fragment; data arrives only
     * through newInstance arguments.
     */
    public LeadCollectorFragment() {

    }

    /**
     * Both objects go into the arguments as Serializable, so they are restored with the fragment
     * after recreation.
     */
    public static LeadCollectorFragment newInstance(LeadCollector leadCollector, Lead lead) {
        LeadCollectorFragment fragment = new LeadCollectorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LEAD_COLLECTOR, leadCollector);
        args.putSerializable(ARG_LEAD, lead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            leadCollector = (LeadCollector) getArguments().getSerializable(ARG_LEAD_COLLECTOR);
            lead = (Lead) getArguments().getSerializable(ARG_LEAD);
        }
        // Restores the photo path if the fragment was recreated while the camera activity was in
        // front, so the result can still be decoded.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable(STATE_PHOTO_FILE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_PHOTO_FILE, photoFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lead_collector, container, false);
        ButterKnife.bind(this, root);
        // Needs leadCollector from the arguments, so the fragment must be built with newInstance.
        getActivity().setTitle(leadCollector.getTitle());
        screenName = leadCollector.getTitle();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saveContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading contacts is requested before the insert-contact screen is opened; a
                // grant continues in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {

                    String[] permissions = {Manifest.permission.READ_CONTACTS};
                    requestPermissions(permissions, REQUEST_CONTACTS_PERMISSION);
                } else {
                    dispatchCreateContentIntent();
                }
            }
        });

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and external storage write access are required because the photo is
                // written to the public pictures directory.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {

                    String[] permissions = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    requestPermissions(permissions, REQUEST_CAMERA_STORAGE_PERMISSION);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the fragment below it on the back stack, such as the leads list,
                // which adds this fragment with addToBackStack.
                getFragmentManager().popBackStack();
            }
        });

        saveNotesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotes();
            }
        });

        // Every editor action, not only a done key, saves the notes; returning true consumes the
        // event.
        notesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveNotes();
                return true;
            }
        });

        // Runs after the views are bound, because populate writes into the summary, notes and
        // image views.
        populate();
        applyTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // An empty results array (an interrupted request) counts as denied; for example,
            // [GRANTED, DENIED] also leaves granted false.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                dispatchTakePictureIntent();
            }
        } else if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            // Only the first result is checked, because this request asks for one permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchCreateContentIntent();
            }
        }
    }

    /**
     * Example: format "First Name|Last Name" with separator "|" and code "Ann|Lee" gives the
     * summary "First Name: Ann\nLast Name: Lee\n" and two map entries. Pattern.quote makes the
     * separator literal, not a regex. If the counts differ, nothing is shown at all; note that
     * split drops trailing empty values, so "Ann|" yields one value.
     */
    private void populate() {
        String summary = "";
        String[] keys = lead.getCodeFormat().split(Pattern.quote(lead.getCodeSeparator()));
        String[] values = lead.getCode().split(Pattern.quote(lead.getCodeSeparator()));
        if (keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                summary += keys[i] + ": " + values[i] + "\n";
                contactInfo.put(keys[i], values[i]);
            }
            if (!TextUtils.isEmpty(lead.getComments())) {
                notesEditText.setText(lead.getComments());
            }
            summaryTextView.setText(summary);
            Picasso.with(getContext()).load(Utils.getImageUrl(lead.getPhoto())).into(imageView);
        }
    }

    /**
     * The text is stored on the lead even when it is empty, but it is sent to the server only when
     * it is non-empty.
     */
    private void saveNotes() {
        lead.setComments(notesEditText.getText().toString());
        Utils.hideSoftInput(getContext(), notesEditText);
        if (!TextUtils.isEmpty(lead.getComments())) {
            AddLeadCommentRequest request = new AddLeadCommentRequest(Main.application.getSessionID(),
                    leadCollector.getAppItemID(), lead.getId(), lead.getComments());
            String params = Utils.getJsonRequest(request);
            Utils.getApiService().addLeadComment(new TypedJsonString(params),
                    new GarraRoCallback<>(getContext()));
        }
    }

    /**
     * Opens the system insert-contact screen prefilled from contactInfo; the labels "First Name",
     * "Last Name", "Phone" and "Email" must match the lead format, or get returns null for that
     * field.
     */
    private void dispatchCreateContentIntent() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        intent
                .putExtra(ContactsContract.Intents.Insert.NAME, contactInfo.get("First Name") + " " + contactInfo.get("Last Name"))
                .putExtra(ContactsContract.Intents.Insert.PHONE, contactInfo.get("Phone"))
                .putExtra(ContactsContract.Intents.Insert.EMAIL, contactInfo.get("Email"));

        startActivity(intent);
    }

    /**
     * Proceeds only if some app can handle image capture. Passing the file Uri as EXTRA_OUTPUT
     * makes the camera write the full image there instead of returning a thumbnail. A
     * file-creation error is logged and no capture starts if photoFile is null.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

                Log.e("Beta", "Error while creating picture file", ex);
            }
            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * The name uses the pattern yyyyMMdd_HHmmss plus ".jpeg", so two shots within the same second
     * share a name. Only the folder is created here; the camera creates the file.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpeg";
        String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getString(R.string.app_name);
        File dir = new File(storageDir);
        dir.mkdirs();
        return new File(dir, imageFileName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful capture. If the bitmap is decoded, it is shown, and the add
        // button is hidden while keeping its layout space. The bitmap is then sent Base64-encoded
        // to the server.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = setPic();
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                addPhotoButton.setVisibility(View.INVISIBLE);
                AddLeadPhotoRequest request = new AddLeadPhotoRequest(Main.application.getSessionID(),
                        leadCollector.getAppItemID(), lead.getId(), Utils.toBase64(bitmap));
                String params = Utils.getJsonRequest(request);
                Utils.getApiService().addLeadPhoto(new TypedJsonString(params),
                        new GarraRoCallback<>(getContext()));
            }
        }
    }

    /**
     * With inSampleSize 2, each dimension is halved, so a 4000x3000 photo decodes to 2000x1500,
     * which is a quarter of the pixels. decodeFile returns null if the file cannot be decoded, and
     * onActivityResult checks for that.
     */
    private Bitmap setPic() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // Decode the image file into a Bitmap at half resolution
        int scaleFactor = 2;
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), bmOptions);
        imageView.setImageBitmap(bitmap);
        // The gallery broadcast is sent even if decoding failed.
        galleryAddPic();

        return bitmap;
    }

    /**
     * Asks the media scanner to index the new file so that it appears in gallery apps.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(photoFile.getPath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Colors come from the shared Colors values, and SRC_ATOP tints the button and field
     * backgrounds with them.
     */
    private void applyTheme() {
        summaryTextView.setTextColor(Colors.mainTextsColor);

        saveContactButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveContactButton.setTextColor(Colors.buttonsTextColor);

        notesEditText.setHintTextColor(Colors.bordersColor);
        notesEditText.setTextColor(Colors.mainTextsColor);
        notesEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);

        saveNotesIcon.setTextColor(Colors.iconsColor);

        addPhotoButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addPhotoButton.setTextColor(Colors.buttonsTextColor);
        // The add-photo button's text is drawn with the icon font, so its label shows as a glyph.
        addPhotoButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        doneButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        doneButton.setTextColor(Colors.buttonsTextColor);
    }
}
