/*
 * Shows one place from a Places feature: its image, title, description and phone number, plus rows
 * that open the dialer or a maps link and a button that shares the place. newInstance puts both
 * objects in the arguments, and onCreate reads them back. onCreateView sets the screen name and
 * inflates the layout. onActivityCreated then looks up the views, starts the image load, attaches
 * the click handlers, and calls createShareContent before applyTheme, because applyTheme styles
 * the share button that createShareContent looks up. The loaded bitmap is kept so it can be passed
 * to the share intent.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PlaceDetailsFragment extends GarraroContactFragment {

    private static final String ARG_FEATURE = "feature";
    private static final String ARG_PLACE = "place";

    /**
     * Both are read from the arguments in onCreate, and the view callbacks dereference them
     * without checks.
     */
    private Place place;
    private Places feature;

    private TextView descriptionTextView;
    private TextView titleTextView;

    private Button shareButton;
    /**
     * Stays null until the image load succeeds, so a share made earlier passes a null bitmap to
     * Utils.startShareIntent.
     */
    private Bitmap shareBitmap;
    private ImageView placeImageView;
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local variable could be
     * collected before the image arrives, and the callback would then never run.
     */
    private Target placeImageTarget;

    private TextView mapIconTextView;
    private TextView mapArrowTextView;
    private TextView mapTextView;

    private TextView phoneIconTextView;
    private TextView phoneArrowTextView;
    private TextView phoneTextView;

    public PlaceDetailsFragment() {
        // Required empty public constructor
    }

    public static PlaceDetailsFragment newInstance(Places places, Place place) {
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, places);
        args.putSerializable(ARG_PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (Places) getArguments().getSerializable(ARG_FEATURE);
            place = (Place) getArguments().getSerializable(ARG_PLACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Combines both titles; for example, a feature titled Shops and a place titled Bakery give
        // "Shops: Bakery details".
        screenName = feature.getTitle() + ": " + place.getTitle() + " details";
        return inflater.inflate(R.layout.fragment_place_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViewById on the activity searches the activity's whole view hierarchy, not only this
        // fragment's view, so these ids must not also appear elsewhere in the activity or another
        // view may be returned.
        placeImageView = (ImageView) getActivity().findViewById(R.id.placeImageView);
        String imageUrl = Utils.getImageUrl(place.getImage());

        placeImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The same bitmap is used both for display and for sharing.
                shareBitmap = bitmap;
                placeImageView.setImageBitmap(bitmap);
            }

            // A failed load leaves the image view empty and shareBitmap null.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(getActivity()).load(imageUrl).into(placeImageTarget);

        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(place.getTitle());

        descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(place.getDescription());

        mapIconTextView = (TextView) getActivity().findViewById(R.id.mapIconTextView);
        mapArrowTextView = (TextView) getActivity().findViewById(R.id.mapArrowTextView);
        mapTextView = (TextView) getActivity().findViewById(R.id.mapTextView);

        phoneIconTextView = (TextView) getActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getActivity().findViewById(R.id.phoneTextView);
        phoneTextView.setText(place.getPhoneNumber());

        LinearLayout phoneLayout = (LinearLayout) getActivity().findViewById(R.id.phoneLayout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, but it
                // does not place the call.
                callIntent.setData(Uri.parse("tel:" + place.getPhoneNumber()));
                startActivity(callIntent);
            }
        });

        LinearLayout mapLayout = (LinearLayout) getActivity().findViewById(R.id.mapLayout);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigationActivity();
            }
        });

        createShareContent();
        applyTheme();
    }

    private void createShareContent() {
        shareButton = (Button) getActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three forms of the same content: the full text adds the share text after the
                // URL, the SMS text ends at the URL, and the short text leaves out the address and
                // uses the URL without addProtocol.
                String text = place.getTitle() + "\n" +
                        place.getPhoneNumber() + "\n" +
                        place.getAddress() + "\n\n" +
                        Utils.addProtocol(place.getURL()) + "\n\n" +
                        place.getShareText();
                String smsMessage = place.getTitle() + "\n" +
                        place.getPhoneNumber() + "\n" +
                        place.getAddress() + "\n\n" +
                        Utils.addProtocol(place.getURL());
                String shortMessage = place.getTitle() + "\n" +
                        place.getPhoneNumber() + "\n" +
                        place.getURL();

                AnalyticsManager.getInstance().addAnalyticsActions(
                        feature,
                        place,
                        "Place_Shared");

                // Utils.startShareIntent receives all three texts along with the place and the
                // bitmap.
                Utils.startShareIntent(getActivity(), place, shareBitmap, text, shortMessage, smsMessage);
            }
        });
    }

    private void startNavigationActivity() {
        // The daddr parameter sets the destination as latitude,longitude; for example, 45.5 and
        // -73.6 give daddr=45.5,-73.6. ACTION_VIEW leaves the choice of handler to the system.
        String mapUrl = "http://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        startActivity(intent);
    }

    private void applyTheme() {
        // getView() returns the layout inflated in onCreateView, which already exists when
        // onActivityCreated runs.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);

        descriptionTextView.setTextColor(Colors.mainTextsColor);

        // The FontAwesome typeface is set on the icon and arrow views and on the share button, so
        // their text can render as icon glyphs; the title, description, phone and map text views
        // keep their default font.
        Typeface typeface = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        phoneIconTextView.setTypeface(typeface);
        phoneIconTextView.setTextColor(Colors.iconsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneArrowTextView.setTypeface(typeface);
        phoneArrowTextView.setTextColor(Colors.bordersColor);

        mapIconTextView.setTypeface(typeface);
        mapIconTextView.setTextColor(Colors.iconsColor);
        mapTextView.setTextColor(Colors.mainTextsColor);
        mapArrowTextView.setTypeface(typeface);
        mapArrowTextView.setTextColor(Colors.bordersColor);

        // SRC_ATOP tints the button's existing background drawable with the link color and keeps
        // its shape.
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor,PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(typeface);

        // The separator views are looked up by id here and only recolored, not kept in fields.
        getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
    }
}
