/*
 * Shows one partner entry from a Partners feature: title, function, description, contact rows,
 * social links, image, tags, comments and a feedback entry. It lets the user dial, email, open
 * links, share the entry or jump to a tag-filtered list. newInstance stores both objects as
 * arguments, onCreate reads them back, and onCreateView sets the activity title and binds the
 * views. onActivityCreated then fills each section, hides rows whose value is empty together with
 * their separators, attaches listeners and the comments child fragment, and applies theme colours
 * last. The Picasso bitmap is kept for sharing, and an injected api client turns on app indexing
 * in onStart and onStop.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PartnerFragment extends GarraroContactFragment {

    @BindView(R.id.phoneIconTextView)
    TextView phoneIconTextView;
    @BindView(R.id.emailIconTextView)
    TextView emailIconTextView;
    @BindView(R.id.faxIconTextView)
    TextView faxIconTextView;
    @BindView(R.id.facebookTextView)
    TextView facebookTextView;
    @BindView(R.id.twitterTextView)
    TextView twitterTextView;
    @BindView(R.id.linkedinTextView)
    TextView linkedinTextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.emailTextView)
    TextView emailTextView;
    @BindView(R.id.faxTextView)
    TextView faxTextView;
    @BindView(R.id.phoneArrowTextView)
    TextView phoneArrowTextView;
    @BindView(R.id.emailArrowTextView)
    TextView emailArrowTextView;
    @BindView(R.id.pinterestTextView)
    TextView pinterestTextView;
    @BindView(R.id.youtubeTextView)
    TextView youtubeTextView;
    @BindView(R.id.instagramTextView)
    TextView instagramTextView;
    @BindView(R.id.gplusTextView)
    TextView gplusTextView;
    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;
    @BindView(R.id.faxLayout)
    LinearLayout faxLayout;
    @BindView(R.id.websiteLayout)
    LinearLayout websiteLayout;
    @BindView(R.id.websiteIconTextView)
    TextView websiteIconTextView;
    @BindView(R.id.websiteTextView)
    TextView websiteTextView;
    @BindView(R.id.websiteArrowTextView)
    TextView websiteArrowTextView;
    @BindView(R.id.shareButton)
    Button shareButton;
    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;
    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;
    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.functionTextView)
    TextView functionTextView;
    @BindView(R.id.referIconTextView)
    TextView referIconTextView;
    @BindView(R.id.referArrowTextView)
    TextView referArrowTextView;
    @BindView(R.id.referTextView)
    TextView referTextView;
    @BindView(R.id.referLayout)
    LinearLayout referLayout;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them; the two must stay identical.
     */
    private static final String ARG_PARTNER = "partner";
    private static final String ARG_PARTNERS = "partners";
    private Partner partner;
    private Partners partners;
    /**
     * Both feature fields are reset to null and then refilled on every setUpFeedbackButton call,
     * so they reflect the application's feature list at that moment.
     */
    private Feedback feedback;
    private ReferFriend referFriend;
    /**
     * Set only when Picasso delivers the image. It stays null when the partner has no image, the
     * load fails or the user shares before loading ends, and in those cases null goes to
     * Utils.startShareIntent.
     */
    private Bitmap shareBitmap;
    /**
     * Null unless setApiClient is called; null skips app indexing in onStart and onStop, and the
     * same value is handed on to the tag-filtered PartnersFragment.
     */
    private GoogleApiClient apiClient;
    /**
     * Built in onStart and passed back to AppIndexApi.end in onStop, so start and end refer to the
     * same action.
     */
    private Action viewAction;
    /**
     * Kept in a field because Picasso holds its Target only weakly; a Target referenced by nothing
     * else could be collected before the bitmap arrives.
     */
    private Target imageTarget;

    /**
     * Always create the fragment through this method: onCreateView dereferences partners and
     * partner without null checks, so a fragment with no arguments would fail there.
     */
    public static PartnerFragment newInstance(Partners partners, Partner partner) {
        PartnerFragment fragment = new PartnerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARTNERS, partners);
        args.putSerializable(ARG_PARTNER, partner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments bundle, which the framework restores when it recreates the
        // fragment, lets partner and partners survive configuration changes.
        if (getArguments() != null) {
            partner = (Partner) getArguments().getSerializable(ARG_PARTNER);
            partners = (Partners) getArguments().getSerializable(ARG_PARTNERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An empty feature title leaves the activity's current title as it is.
        if (!TextUtils.isEmpty(partners.getTitle())) {
            getActivity().setTitle(partners.getTitle());
        }
        // For a feature titled "Partners" and an item titled "Item A", screenName becomes
        // "Partners: Item A"; the field belongs to the parent class.
        screenName = partners.getTitle() + ": " + partner.getTitle();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_staff_member, container, false);
        // Fills every @BindView field from v; onActivityCreated relies on this for phoneLayout,
        // emailLayout, faxLayout, websiteLayout and referLayout, which it never looks up itself.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups through the activity search its whole view hierarchy and return the first view
        // with the id, not necessarily the one inside this fragment's view.
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(partner.getTitle());

        functionTextView = (TextView) getActivity().findViewById(R.id.functionTextView);
        if (TextUtils.isEmpty(partner.getFunction())) {
            functionTextView.setVisibility(View.GONE);
        } else {
            functionTextView.setText(partner.getFunction());
        }

        descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(partner.getDescription());
        // Contact details section
        // Phone
        phoneIconTextView = (TextView) getActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getActivity().findViewById(R.id.phoneTextView);
        // Each contact row follows the same rule: an empty value hides the row and its separator,
        // otherwise the text is shown. The pairs are phone with separator1, email with separator3,
        // fax with separator2 and website with separator6.
        if (TextUtils.isEmpty(partner.getPhone())) {
            getActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(partner.getPhone());
        }

        // Email
        emailIconTextView = (TextView) getActivity().findViewById(R.id.emailIconTextView);
        emailArrowTextView = (TextView) getActivity().findViewById(R.id.emailArrowTextView);
        emailTextView = (TextView) getActivity().findViewById(R.id.emailTextView);
        if (TextUtils.isEmpty(partner.getEmail())) {
            emailLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator3).setVisibility(View.GONE);
        } else {
            emailTextView.setText(partner.getEmail());
        }

        // Fax
        faxIconTextView = (TextView) getActivity().findViewById(R.id.faxIconTextView);
        faxTextView = (TextView) getActivity().findViewById(R.id.faxTextView);
        if (TextUtils.isEmpty(partner.getFax())) {
            faxLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        } else {
            faxTextView.setText(partner.getFax());
        }

        // Website
        if (TextUtils.isEmpty(partner.getWebsite())) {
            websiteLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator6).setVisibility(View.GONE);
        } else {
            websiteTextView.setText(partner.getWebsite());
            // The listener is attached only when a website exists, so the hidden row never carries
            // one.
            websiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Like the social links, the website goes through Utils.addProtocol before
                    // it is parsed.
                    i.setData(Uri.parse(Utils.addProtocol(partner.getWebsite())));
                    startActivity(i);
                }
            });
        }
        // The refer row and separator7 are hidden here whatever the feature list contains.
        referLayout.setVisibility(View.GONE);
        getActivity().findViewById(R.id.separator7).setVisibility(View.GONE);
        // Picasso loads the image asynchronously, so shareBitmap may still be null when the share
        // listener from createShareContent is first used.
        loadImage();
        loadSocialIcons();
        createShareContent();
        setUpFeedbackButton();

        // The listener is attached even when the phone is empty, but that row is GONE by then, and
        // a GONE view receives no clicks, so an empty number is never dialled.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + partner.getPhone()));
                startActivity(callIntent);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the address as the mailto scheme-specific part, and
                // ACTION_SENDTO with that URI limits the chooser to apps that handle mailto.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", partner.getEmail(), null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        loadTags();
        setUpRatingContainer();
        // Runs last because it colours views found above and calls getView(), which is non-null
        // only after onCreateView has returned.
        applyTheme();
    }

    /**
     * Using the child fragment manager ties the comments fragment to this fragment's lifecycle,
     * and replace drops any comments fragment already in commentsLayout when this runs again.
     */
    private void setUpRatingContainer() {
        // The comments list is a child fragment placed in commentsLayout, kept off the child
        // fragment manager's back stack.
        CommentsFragment commentsFragment = CommentsFragment.newInstance(partners, partner.getId());
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.commentsLayout, commentsFragment)
                .commit();
    }

    /**
     * Adds one chip per partner tag to memberTagsLayout and hides the layout when there are none.
     * Tapping a chip swaps the activity's content_frame for a PartnersFragment filtered by that
     * tag and puts the swap on the back stack, so Back returns here. commitAllowingStateLoss lets
     * a tap commit even after state has been saved, at the cost of losing the transaction if the
     * activity is then restored. getTags() is assumed non-null.
     */
    private void loadTags() {
        FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.memberTagsLayout);

        if (partner.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
        } else {
            // The tag is final so each anonymous listener captures its own tag.
            for (final Tag tag : partner.getTags()) {
                TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                allTagsLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PartnersFragment fragment = PartnersFragment.newInstance(R.layout.generic_description_list, partners, tag);
                        fragment.setApiClient(apiClient);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds a bordered chip whose text is the R.string.fa_tag glyph, a space and the given text.
     * The typeface and colour spans cover only index 0 to 1, the first character of that glyph
     * string, so the label keeps the default font and mainTextsColor. The span flags differ only
     * for text later inserted at a span edge, and this builder is never edited after construction.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int paddingId) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        // getDimension returns pixels as a float, and the cast truncates; 10.5 px becomes 10.
        int p = (int) getResources().getDimension(paddingId);
        textView.setPadding(p, p, p, p);
        textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // COMPLEX_UNIT_PX is required because getDimension has already converted to pixels; the
        // default sp unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(tagBuilder);
        return textView;
    }

    /**
     * Handles seven social links the same way: an empty value hides the icon, otherwise a tap
     * passes the value through Utils.addProtocol and opens it with ACTION_VIEW. Each listener
     * reads the partner field at click time.
     */
    private void loadSocialIcons() {
        if (TextUtils.isEmpty(partner.getFacebook())) {
            facebookTextView.setVisibility(View.GONE);
        } else {
            facebookTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getFacebook());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getTwitter())) {
            twitterTextView.setVisibility(View.GONE);
        } else {
            twitterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getTwitter());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getLinkedin())) {
            linkedinTextView.setVisibility(View.GONE);
        } else {
            linkedinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getLinkedin());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getYoutube())) {
            youtubeTextView.setVisibility(View.GONE);
        } else {
            youtubeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getYoutube());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getInstagram())) {
            instagramTextView.setVisibility(View.GONE);
        } else {
            instagramTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getInstagram());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getGPlus())) {
            gplusTextView.setVisibility(View.GONE);
        } else {
            gplusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getGPlus());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(partner.getPinterest())) {
            pinterestTextView.setVisibility(View.GONE);
        } else {
            pinterestTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(partner.getPinterest());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }

    /**
     * Without an image name the ImageView keeps what the layout gives it and shareBitmap stays
     * null. Picasso calls the Target on the main thread, so the view can be set directly in
     * onBitmapLoaded.
     */
    private void loadImage() {
        final ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(partner.getImage())) {
            String imageUrl = Utils.getImageUrl(partner.getImage());
            imageTarget = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(getActivity()).load(imageUrl).into(imageTarget);
        }
    }

    /**
     * Scans the application's features, and if several Feedback or ReferFriend entries exist, the
     * last of each wins. With a Feedback feature, a tap replaces this fragment in content_frame
     * with a FeedbackFragment on the back stack, and the four animations are enter, exit,
     * pop-enter and pop-exit. Without one, the row and separator5 are hidden.
     */
    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getActivity().findViewById(R.id.feedbackTextView);
        LinearLayout feedbackLayout = (LinearLayout) getActivity().findViewById(R.id.feedbackLayout);
        referFriend = null;
        feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
            } else if (feature instanceof ReferFriend) {
                referFriend = (ReferFriend) feature;
            }
        }
        if (feedback != null) {
            // The anonymous listener needs a final local, and this snapshot also keeps the click
            // bound to the feature found now even if the field is reassigned later.
            final Feedback finalFeedback = feedback;
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, partners.getAppItemID(), partner.getId());
                    // getFragmentManager is the manager that holds this fragment, whereas the tag
                    // chips use the activity's support manager directly.
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            feedbackLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator5).setVisibility(View.GONE);
        }
    }

    /**
     * The share text is built at click time, so it picks up the latest shareBitmap. For title T,
     * function F, phone P, email E, no fax and no social links, fullText reads "T\nF\nTel:
     * <formatted P>\nEmail: E\n" plus "\n\n" plus addProtocol(URL) plus "\n\n" plus the share
     * text.
     */
    private void createShareContent() {
        shareButton = (Button) getActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                AnalyticsManager.getInstance().addAnalyticsActions(partners, partner, "Partner_Shared");

                // Title and function always form the first two lines, even when the function is
                // empty.
                String fullText = partner.getTitle() + "\n" + partner.getFunction();
                if (!TextUtils.isEmpty(partner.getPhone())) {
                    // PhoneNumberUtils.formatNumber formats by the device locale's conventions, so
                    // shared text can differ from the on-screen number.
                    fullText += "\nTel: " + PhoneNumberUtils.formatNumber(partner.getPhone());
                }
                if (!TextUtils.isEmpty(partner.getFax())) {
                    fullText += "\nFax: " + PhoneNumberUtils.formatNumber(partner.getFax());
                }
                if (!TextUtils.isEmpty(partner.getEmail())) {
                    fullText += "\nEmail: " + partner.getEmail();
                }
                fullText += "\n";

                if (!TextUtils.isEmpty(partner.getYoutube())) {
                    fullText += "\n" + partner.getYoutube();
                }
                if (!TextUtils.isEmpty(partner.getFacebook())) {
                    fullText += "\n" + partner.getFacebook();
                }
                if (!TextUtils.isEmpty(partner.getLinkedin())) {
                    fullText += "\n" + partner.getLinkedin();
                }
                if (!TextUtils.isEmpty(partner.getTwitter())) {
                    fullText += "\n" + partner.getTwitter();
                }

                fullText += "\n\n" + Utils.addProtocol(partner.getURL()) + "\n\n" + partner.getShareText();
                // replace removes every occurrence of the share text, including any inside other
                // fields, and trim then drops the trailing blank lines, so smsText ends with the
                // URL.
                String smsText = fullText.replace(partner.getShareText(), "").trim();
                // Uses the raw phone, email and URL with no empty checks, no number formatting and
                // no addProtocol, unlike fullText.
                String twitterText = partner.getTitle() + "\n" + partner.getPhone() + "\n" + partner.getEmail() + "\n" + partner.getURL();
                Utils.startShareIntent(getActivity(), partner, shareBitmap, fullText, twitterText, smsText);
            }
        });
    }

    /**
     * Re-colours the fragment from the Colors values. separator4 is coloured here although no
     * method in this class hides or shows it.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        functionTextView.setTextColor(Colors.subtitlesColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        emailTextView.setTextColor(Colors.mainTextsColor);
        faxTextView.setTextColor(Colors.mainTextsColor);
        phoneIconTextView.setTextColor(Colors.iconsColor);
        emailIconTextView.setTextColor(Colors.iconsColor);
        faxIconTextView.setTextColor(Colors.iconsColor);
        websiteIconTextView.setTextColor(Colors.iconsColor);
        websiteArrowTextView.setTextColor(Colors.bordersColor);
        websiteTextView.setTextColor(Colors.mainTextsColor);
        referIconTextView.setTextColor(Colors.iconsColor);
        referArrowTextView.setTextColor(Colors.bordersColor);
        referTextView.setTextColor(Colors.mainTextsColor);
        facebookTextView.setTextColor(Colors.iconsColor);
        twitterTextView.setTextColor(Colors.iconsColor);
        linkedinTextView.setTextColor(Colors.iconsColor);
        youtubeTextView.setTextColor(Colors.iconsColor);
        phoneArrowTextView.setTextColor(Colors.bordersColor);
        emailArrowTextView.setTextColor(Colors.bordersColor);
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        // The icon font lets icon glyphs in the share button's label render.
        shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTextColor(Colors.iconsColor);
        getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator5).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator6).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator7).setBackgroundColor(Colors.bordersColor);
    }

    /**
     * Takes effect only for onStart calls made after it, since indexing starts only there.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {
            // Prepare for indexing
            String featureTitle = Uri.encode(partners.getTitle());
            String itemTitle = Uri.encode(partner.getTitle());
            Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() +
                    "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name) +
                    "/" + featureTitle + "/" + itemTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction", Uri.decode(itemTitle), null, appUri);
            // Start index
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Ends the action started in onStart under the same apiClient check, so start and end are
        // paired whenever the client was set before onStart.
        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
