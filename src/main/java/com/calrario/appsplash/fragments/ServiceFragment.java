/*
 * Shows the detail screen for one service taken from a services feature: title, description,
 * price, an image gallery, tag chips, an info-link row, a feedback row and a share button, all
 * colored from the shared Colors values. The two model objects arrive as serialized fragment
 * arguments and are read back in onCreate, and every later step reads them. The views are looked
 * up through the host activity in onActivityCreated and filled by a fixed chain of private setup
 * methods, ending with theming. Clicks on the link, feedback and tag rows replace the activity's
 * content frame with another fragment. When an api client has been supplied, onStart and onStop
 * open and close an app-indexing view action for the service.
 */
package com.calrario.appsplash.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

public class ServiceFragment extends GarraroContactFragment {

    /**
     * Bundle keys under which newInstance stores the two models and onCreate reads them back.
     */
    private final static String ARG_SERVICE = "service";
    private final static String ARG_SERVICES = "services";

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView priceTextView;
    private TextView oldPriceTextView;
    private TextView urlArrowTextView;
    private TextView urlIconTextView;
    private TextView urlTextView;
    private TextView feedbackArrowTextView;
    private TextView feedbackIconTextView;
    private TextView feedbackTextView;
    private Button shareButton;
    private Service service;
    private Services services;
    /**
     * Stays null until Picasso delivers the image, and also when the service has no image or the
     * load fails; the share click passes whatever it holds at that moment.
     */
    private Bitmap shareBitmap;
    /**
     * Picasso holds its Target only weakly, so this field keeps the anonymous target reachable
     * until the bitmap callback runs.
     */
    private Target shareTarget;
    /**
     * Left null unless setApiClient is called; onStart, onStop and the tag chips all read it.
     */
    private GoogleApiClient apiClient;
    /**
     * Built in onStart and handed back unchanged to end the indexing session in onStop.
     */
    private Action viewAction;

    /**
     * Puts both models in the arguments bundle as Serializable so the framework can hand them back
     * when it recreates the fragment; both must be non-null, since onCreateView and the setup
     * methods dereference them directly.
     */
    public static ServiceFragment newInstance(Services services, Service service) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERVICE, service);
        args.putSerializable(ARG_SERVICES, services);
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            service = (Service) getArguments().getSerializable(ARG_SERVICE);
            services = (Services) getArguments().getSerializable(ARG_SERVICES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // screenName comes from the parent class; with a feature titled Cleaning and a service
        // titled Windows it becomes "Cleaning: Windows". The activity title changes only when the
        // feature title is non-empty.
        screenName = services.getTitle() + ": " + service.getTitle();
        if (!TextUtils.isEmpty(services.getTitle())) {
            getActivity().setTitle(services.getTitle());
        }
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, so the inflated layout must already be attached,
        // which is why lookup happens here. Order matters: priceTextView and oldPriceTextView must
        // be assigned before computePrice, and applyTheme must come last because it styles fields
        // assigned by the url, feedback and share setup methods, which are still null before those
        // run.
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(service.getTitle());
        descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(service.getDescription());
        priceTextView = (TextView) getActivity().findViewById(R.id.priceTextView);
        oldPriceTextView = (TextView) getActivity().findViewById(R.id.oldPriceTextView);
        computePrice();
        loadShareBitmap();
        setUpGallery();
        setUpUrlButton();
        setUpFeedbackButton();
        createShareContent();
        loadTags();
        applyTheme();
    }

    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getActivity().findViewById(R.id.feedbackTextView);
        LinearLayout feedbackLayout = (LinearLayout) getActivity().findViewById(R.id.feedbackLayout);
        // Takes the first Feedback among the application's features; any later ones are ignored.
        Feedback feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
                break;
            }
        }
        if (feedback != null) {
            final Feedback finalFeedback = feedback;
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Passes the app item id and the service id so the feedback screen refers to
                    // this service; the back stack entry lets Back return here with the reverse
                    // animations.
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, services.getAppItemID(), service.getId());
                    android.support.v4.app.FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            // Without a feedback feature, the row and its separator are both hidden so no lone
            // divider remains.
            feedbackLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
        }
    }

    private void createShareContent() {
        // Starts an image load for the share bitmap; each call assigns a fresh target to
        // shareTarget.
        loadShareBitmap();
        shareButton = (Button) getActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().addAnalyticsActions(services, service, "Service_Shared");
                // The three texts are built at click time so they carry the price currently
                // displayed: the full text adds the protocol-prefixed URL and the share text, the
                // SMS text leaves out the share text, and the Twitter text uses the raw URL with
                // single line breaks.
                String fullText = service.getTitle() + "\n" + priceTextView.getText() + "\n\n" + Utils.addProtocol(service.getURL()) + "\n\n" + service.getShareText();
                String smsText = service.getTitle() + "\n" + priceTextView.getText() + "\n\n" + Utils.addProtocol(service.getURL());
                String twitterText = service.getTitle() + "\n" + priceTextView.getText() + "\n" + service.getURL();
                Utils.startShareIntent(getActivity(), service, shareBitmap, fullText, twitterText, smsText);
            }
        });
    }

    private void setUpUrlButton() {
        urlIconTextView = (TextView) getActivity().findViewById(R.id.urlIconTextView);
        urlArrowTextView = (TextView) getActivity().findViewById(R.id.urlArrowTextView);
        urlTextView = (TextView) getActivity().findViewById(R.id.urlTextView);
        LinearLayout urlLayout = (LinearLayout) getActivity().findViewById(R.id.urlLayout);
        // An empty info URL hides both the link row and its separator.
        if (TextUtils.isEmpty(service.getInfoURL())) {
            urlLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(service.getInfoText())) {
                // With no label text, a URL that has a scheme shows only its authority (the host
                // part); one without a scheme parses with a null authority and is shown as given.
                Uri uri = Uri.parse(service.getInfoURL());
                String s;
                if (uri.getAuthority() == null) {
                    s = service.getInfoURL();
                } else {
                    s = uri.getAuthority();
                }
                urlTextView.setText(s);
            } else {
                urlTextView.setText(service.getInfoText());
            }
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the info URL in a WebUriFragment titled with the service name, then
                    // logs the visit after committing the transaction.
                    WebUriFragment webUriFragment = new WebUriFragment();
                    webUriFragment.setUri(Utils.addProtocol(service.getInfoURL()));
                    webUriFragment.setTitle(service.getTitle());
                    android.support.v4.app.FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, webUriFragment)
                            .addToBackStack(null)
                            .commit();
                    AnalyticsManager.getInstance().addAnalyticsActions(services, service, "About_WebsiteLoaded");
                }
            });
        }
    }

    private void computePrice() {
        // A non-empty price text always wins over the numeric prices.
        if (!TextUtils.isEmpty(service.getPriceText())) {
            priceTextView.setText(service.getPriceText());
        } else {
            if (!TextUtils.isEmpty(service.getPriceText())) {
                priceTextView.setText(service.getPriceText());
            } else {
                // A sale price above zero shows the sale price as current and the regular price
                // struck through in oldPriceTextView; with zero or a negative sale price only the
                // regular price is shown and oldPriceTextView is left untouched.
                boolean hasSalePrice = service.getSalePrice() > 0;
                if (hasSalePrice) {
                    priceTextView.setText(service.formatSalePrice());
                    oldPriceTextView.setText(service.formatPrice());
                    // OR-ing in the strike-through flag keeps any paint flags already set.
                    oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    priceTextView.setText(service.formatPrice());
                }
            }
        }
    }

    private void loadTags() {
        final FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.allTagsLayout);
        // A service with no tags hides the flow layout entirely.
        if(service.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
        } else {
            for (final Tag tag : service.getTags()) {
                // Chips are added in the order getTags returns them.
                TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                allTagsLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a list of the same feature's services with the clicked tag passed
                        // along, forwarding the api client; commitAllowingStateLoss lets the
                        // transaction run even after the activity saved its state, at the cost of
                        // it not being restored.
                        ServicesFragment fragment = ServicesFragment.newInstance(R.layout.generic_description_list, services, tag);
                        fragment.setApiClient(apiClient);
                        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds one tag chip whose text is the icon string, a space and the tag name.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int resPadding) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        // Both spans cover only index 0 to 1, the first character, which gets the icon font and
        // the link color, while the space and the name keep the view's text color.
        tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        // getDimension returns pixels as a float; the cast truncates it, and the same value pads
        // all four sides.
        int padding = (int) getResources().getDimension(resPadding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints the border drawable with the border color while keeping its shape.
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // The size is given in pixels because getDimension has already converted the dimen
        // resource.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(tagBuilder);
        return textView;
    }

    private void setUpGallery() {
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.galleryPagerLayout);
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.gallery_pager);
        // The gallery shows only when the main image is set, though the pager itself is fed from
        // getImages.
        if (TextUtils.isEmpty(service.getImage())) {
            linearLayout.setVisibility(View.GONE);
        } else {
            // The height is set to the screen width in pixels, making the gallery square across
            // the full width.
            linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getResources().getDisplayMetrics().widthPixels));
            // The child fragment manager ties the slide fragments to this fragment's lifecycle.
            GallerySlidesFragmentAdapter adapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
            adapter.setImages(service.getImages());

            pager.setAdapter(adapter);
            CirclePageIndicator indicator = (CirclePageIndicator) getActivity().findViewById(R.id.gallery_indicator);
            indicator.setViewPager(pager);
            indicator.setSnap(true);
            // The dot indicator is hidden for zero or one image, where there is nothing to page
            // through.
            if (service.getImages().size() < 2) {
                indicator.setVisibility(View.GONE);
            }
            pager.setCurrentItem(0);
        }
    }

    private void loadShareBitmap() {
        if (!TextUtils.isEmpty(service.getImage())) {
            String imageUrl = Utils.getImageUrl(service.getImage());
            // The callback only sets shareBitmap; a failed load and the placeholder callback do
            // nothing, leaving shareBitmap as it was.
            Picasso.with(getActivity()).load(imageUrl).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    private void applyTheme() {
        Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        // getView returns the layout inflated in onCreateView, which gets the content background.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        priceTextView.setTextColor(Colors.mainTextsColor);
        oldPriceTextView.setTextColor(Colors.mainTextsColor);

        // SRC_ATOP fills the share button background with the link color, while its label uses the
        // buttons text color.
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(icons);

        urlArrowTextView.setTypeface(icons);
        urlArrowTextView.setTextColor(Colors.bordersColor);
        urlTextView.setTextColor(Colors.mainTextsColor);
        urlIconTextView.setTypeface(icons);
        urlIconTextView.setTextColor(Colors.iconsColor);

        feedbackArrowTextView.setTypeface(icons);
        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTypeface(icons);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        // All three separators are colored, even those that setup has hidden.
        getActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
    }


    /**
     * Must be called before the fragment starts for app indexing to begin in onStart.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(apiClient != null) {
            // Titles are percent-encoded so spaces and slashes cannot break the path; a feature
            // titled "Hair & Beauty" becomes Hair%20%26%20Beauty. The action's display name
            // decodes the service title back to its original text.
            String featureTitle = Uri.encode(services.getTitle());
            String sericeTitle = Uri.encode(service.getTitle());
            Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/"  + getString(R.string.indexing_host_name) + "/" + featureTitle + "/" + sericeTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction", Uri.decode(sericeTitle), null, appUri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(apiClient != null) {
            // Ends the same viewAction that onStart began; both methods check apiClient, so start
            // and end stay paired.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
