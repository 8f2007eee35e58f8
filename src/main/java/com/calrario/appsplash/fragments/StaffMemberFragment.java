/*
 * Shows one staff member's details screen: name, role, description, contact rows, social links,
 * tags, photo, a share button, feedback and refer-a-friend entries, and a child comments list. The
 * Staff feature and the StaffMember travel as serialized arguments from newInstance into onCreate,
 * and onCreateView inflates and binds the layout. onActivityCreated then fills each row, hides
 * rows and separators whose data is empty, and wires click handlers that open intents or replace
 * the content frame with other fragments. It ends by applying theme colours. When a
 * GoogleApiClient has been supplied, onStart and onStop bracket the visible period with an
 * app-indexing view action.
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
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class StaffMemberFragment extends GarraroContactFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same key for each
     * value.
     */
    private static final String ARG_STAFF_MEMBER = "staffMember";
    private static final String ARG_STAFF = "staff";

    /**
     * Read from the arguments in onCreate and assumed non-null from onCreateView onward, since the
     * view setup dereferences it without checks.
     */
    private StaffMember staffMember;
    private Staff staff;
    /**
     * Stays null until Picasso delivers the photo, so a share started before then, or after a
     * failed load, passes a null bitmap to the share helper.
     */
    private Bitmap shareBitmap;

    /**
     * Held here so the image load target is not collected before Picasso delivers the bitmap.
     */
    private Target imageTarget;

    /**
     * Filled by setUpFeedbackButton from the application's feature list; null means the feedback
     * row is hidden.
     */
    private Feedback feedback;

    /**
     * Also filled by setUpFeedbackButton, which must run before the refer row is checked in
     * onActivityCreated, or this would still be null and the row would always be hidden.
     */
    private ReferFriend referFriend;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.functionTextView)
    TextView functionTextView;

    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;

    @BindView(R.id.phoneIconTextView)
    TextView phoneIconTextView;

    @BindView(R.id.emailIconTextView)
    TextView emailIconTextView;

    @BindView(R.id.faxIconTextView)
    TextView faxIconTextView;

    @BindView(R.id.emailTextView)
    TextView emailTextView;

    @BindView(R.id.phoneTextView)
    TextView phoneTextView;

    @BindView(R.id.faxTextView)
    TextView faxTextView;

    @BindView(R.id.facebookTextView)
    TextView facebookTextView;

    @BindView(R.id.twitterTextView)
    TextView twitterTextView;

    @BindView(R.id.linkedinTextView)
    TextView linkedinTextView;

    @BindView(R.id.youtubeTextView)
    TextView youtubeTextView;

    @BindView(R.id.instagramTextView)
    TextView instagramTextView;

    @BindView(R.id.gplusTextView)
    TextView gplusTextView;

    @BindView(R.id.pinterestTextView)
    TextView pinterestTextView;

    @BindView(R.id.phoneArrowTextView)
    TextView phoneArrowTextView;

    @BindView(R.id.emailArrowTextView)
    TextView emailArrowTextView;

    @BindView(R.id.shareButton)
    Button shareButton;

    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;

    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;

    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;

    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;

    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;

    @BindView(R.id.faxLayout)
    LinearLayout faxLayout;

    @BindView(R.id.websiteLayout)
    LinearLayout websiteLayout;

    @BindView(R.id.referLayout)
    LinearLayout referLayout;

    @BindView(R.id.websiteTextView)
    TextView websiteTextView;

    @BindView(R.id.websiteArrowTextView)
    TextView websiteArrowTextView;

    @BindView(R.id.websiteIconTextView)
    TextView websiteIconTextView;

    @BindView(R.id.referArrowTextView)
    TextView referArrowTextView;

    @BindView(R.id.referIconTextView)
    TextView referIconTextView;

    @BindView(R.id.referTextView)
    TextView referTextView;

    /**
     * Optional; when it is never set, onStart and onStop skip app indexing. It is also handed on
     * to the StaffFragment opened from a tag.
     */
    private GoogleApiClient apiClient;

    /**
     * Built in onStart and reused in onStop so that the end call closes the same action that start
     * opened.
     */
    private Action viewAction;

    /**
     * Both objects are stored as Serializable arguments rather than fields, so the framework can
     * rebuild the fragment with the same data after recreation.
     */
    public static StaffMemberFragment newInstance(Staff staff, StaffMember staffMember) {
        StaffMemberFragment fragment = new StaffMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STAFF, staff);
        args.putSerializable(ARG_STAFF_MEMBER, staffMember);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance; the two
        // fields then stay null and onCreateView fails on them.
        if (getArguments() != null) {
            staffMember = (StaffMember) getArguments().getSerializable(ARG_STAFF_MEMBER);
            staff = (Staff) getArguments().getSerializable(ARG_STAFF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty feature title leaves the activity title as it was instead of blanking it.
        if (!TextUtils.isEmpty(staff.getTitle())) {
            getActivity().setTitle(staff.getTitle());
        }

        // screenName is a field of the parent class; for a staff title "Team" and member title
        // "Lead" it becomes "Team: Lead".
        screenName = staff.getTitle() + ": " + staffMember.getTitle();

        View v = inflater.inflate(R.layout.fragment_staff_member, container, false);

        // Binds every @BindView field to views inside this inflated layout. Several are looked up
        // again below through the activity, which finds the same views once the fragment's view is
        // attached.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViewById on the activity only works here because onActivityCreated runs after the
        // fragment view has been added to the activity's hierarchy.
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(staffMember.getTitle());

        functionTextView = (TextView) getActivity().findViewById(R.id.functionTextView);
        // A member without a function gets no empty subtitle line; the view is removed from layout
        // rather than left blank.
        if (TextUtils.isEmpty(staffMember.getFunction())) {
            functionTextView.setVisibility(View.GONE);
        } else {
            functionTextView.setText(staffMember.getFunction());
        }

        descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(staffMember.getDescription());

        phoneIconTextView = (TextView) getActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getActivity().findViewById(R.id.phoneTextView);
        // Each optional contact row is hidden together with its own separator, so an empty value
        // leaves no stray divider. Phone pairs with separator1, fax with separator2, email with
        // separator3, website with separator6, refer with separator7 and feedback with separator5.
        if (TextUtils.isEmpty(staffMember.getPhone())) {
            getActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(staffMember.getPhone());
        }

        emailIconTextView = (TextView) getActivity().findViewById(R.id.emailIconTextView);
        emailArrowTextView = (TextView) getActivity().findViewById(R.id.emailArrowTextView);
        emailTextView = (TextView) getActivity().findViewById(R.id.emailTextView);
        if (TextUtils.isEmpty(staffMember.getEmail())) {
            emailLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator3).setVisibility(View.GONE);
        } else {
            emailTextView.setText(staffMember.getEmail());
        }

        faxIconTextView = (TextView) getActivity().findViewById(R.id.faxIconTextView);
        faxTextView = (TextView) getActivity().findViewById(R.id.faxTextView);
        if (TextUtils.isEmpty(staffMember.getFax())) {
            faxLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        } else {
            faxTextView.setText(staffMember.getFax());
        }

        // Only a non-empty website gets a click handler; otherwise the whole row and separator6
        // are hidden.
        if (TextUtils.isEmpty(staffMember.getWebsite())) {
            websiteLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator6).setVisibility(View.GONE);
        } else {
            websiteTextView.setText(staffMember.getWebsite());
            websiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Utils.addProtocol is applied first so a bare host name can still be parsed
                    // into a URI that a browser can open.
                    i.setData(Uri.parse(Utils.addProtocol(staffMember.getWebsite())));
                    startActivity(i);
                }
            });
        }

        // Must come before the refer check because it is what fills referFriend from the feature
        // list.
        setUpFeedbackButton();
        // The refer row needs both a signed-in user and an enabled refer-a-friend feature; if
        // either is missing, the row and separator7 are hidden.
        if(Main.user == null || referFriend == null) {
            referLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator7).setVisibility(View.GONE);
        } else {
            referLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refer screen gets the feature, the staff item id and this member, and is
                    // told not to show the contact menu.
                    ReferFriendFragment referFriendFragment = ReferFriendFragment.newInstance(referFriend, staff.getAppItemID(), staffMember);
                    referFriendFragment.setHasContactMenu(false);
                    FragmentManager fragmentManager = getFragmentManager();
                    // The new screen replaces the whole content frame and goes on the back stack,
                    // so Back returns here. commitAllowingStateLoss lets the commit go through
                    // even after state has been saved, at the cost of the transaction being lost
                    // if the activity is then restored.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, referFriendFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });
        }

        // The photo loads asynchronously; the share handler set up below reads shareBitmap only
        // when clicked, so it picks up the bitmap if it has arrived by then.
        loadImage();
        loadSocialIcons();
        createShareContent();

        // Set even when the phone is empty; the row is gone in that case, so it cannot be tapped.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + staffMember.getPhone()));
                startActivity(callIntent);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts builds a mailto URI with the address as the scheme-specific part
                // and encodes it; ACTION_SENDTO with that URI limits the chooser to apps that send
                // email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", staffMember.getEmail(), null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        loadTags();

        setUpRatingContainer();

        // Runs last so that every view it colours has already been looked up and filled.
        applyTheme();
    }

    /**
     * The child fragment is keyed by this member's id, so the comments shown belong to this member
     * within the staff feature.
     */
    private void setUpRatingContainer() {
        // The comments list is a child fragment placed in commentsLayout, kept off the child
        // manager's back stack.
        CommentsFragment commentsFragment = CommentsFragment.newInstance(staff, staffMember.getId());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.commentsLayout, commentsFragment)
                .commit();
    }

    /**
     * Adds one clickable chip per tag to the flow layout and hides the layout when the member has
     * no tags. getTags() must not return null.
     */
    private void loadTags() {
        FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.memberTagsLayout);
        if (staffMember.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
        } else {
            for (final Tag tag : staffMember.getTags()) {
                TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                allTagsLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tag replaces the content frame with the staff list filtered by
                        // that tag, and passes on the same API client so app indexing keeps
                        // working there.
                        StaffFragment fragment = StaffFragment.newInstance(R.layout.generic_description_list, staff, tag);
                        fragment.setApiClient(apiClient);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds a bordered chip reading the tag icon, a space, then the text. paddingId is a
     * dimension resource applied equally on all four sides.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int paddingId) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);

        SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        // Both spans cover only index 0 to 1, which relies on R.string.fa_tag being one icon
        // character: that glyph gets the icon font and the link colour, and the tag name keeps the
        // default font and the main text colour.
        tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        // getDimension returns pixels already scaled for the screen density. The size is therefore
        // set with COMPLEX_UNIT_PX below, so it is not scaled a second time.
        int p = (int) getResources().getDimension(paddingId);
        textView.setPadding(p, p, p, p);
        textView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints only the drawn pixels of the border drawable with the border colour and
        // keeps its shape and transparency.
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(tagBuilder);
        return textView;
    }

    /**
     * Each of the seven social links follows the same rule: an empty value hides its icon, and a
     * non-empty one gets a handler that opens the value, with a protocol added, in a viewer app.
     */
    private void loadSocialIcons() {
        if (TextUtils.isEmpty(staffMember.getFacebook())) {
            facebookTextView.setVisibility(View.GONE);
        } else {
            facebookTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(staffMember.getFacebook());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(staffMember.getTwitter())) {
            twitterTextView.setVisibility(View.GONE);
        } else {
            twitterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(staffMember.getTwitter());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(staffMember.getLinkedin())) {
            linkedinTextView.setVisibility(View.GONE);
        } else {
            linkedinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(staffMember.getLinkedin());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if (TextUtils.isEmpty(staffMember.getYoutube())) {
            youtubeTextView.setVisibility(View.GONE);
        } else {
            youtubeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = Utils.addProtocol(staffMember.getYoutube());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if(TextUtils.isEmpty(staffMember.getInstagram())) {
            instagramTextView.setVisibility(View.GONE);
        } else {
            instagramTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Utils.addProtocol(staffMember.getInstagram());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if(TextUtils.isEmpty(staffMember.getGPlus())) {
            gplusTextView.setVisibility(View.GONE);
        } else {
            gplusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Utils.addProtocol(staffMember.getGPlus());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
        if(TextUtils.isEmpty(staffMember.getPinterest())) {
            pinterestTextView.setVisibility(View.GONE);
        } else {
            pinterestTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Utils.addProtocol(staffMember.getPinterest());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }

    /**
     * Starts an async Picasso load of the member photo into the image view and keeps the bitmap
     * for sharing. With no image name nothing is loaded and the view keeps its layout default.
     */
    private void loadImage() {
        final ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(staffMember.getImage())) {
            // The stored value is turned into a full URL by Utils.getImageUrl before Picasso sees
            // it.
            String imageUrl = Utils.getImageUrl(staffMember.getImage());
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Runs on the main thread, so the view can be touched directly. The same
                    // bitmap becomes the share image.
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                // On failure shareBitmap stays null and the image view is left unchanged.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(getActivity()).load(imageUrl).into(imageTarget);
        }
    }

    /**
     * Looks up the feedback views, scans the app's features to find the feedback and
     * refer-a-friend features, and either wires the feedback row or hides it along with
     * separator5.
     */
    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getActivity().findViewById(R.id.feedbackTextView);
        LinearLayout feedbackLayout = (LinearLayout) getActivity().findViewById(R.id.feedbackLayout);

        // Reset before the scan so a feature that is no longer present is not kept over from a
        // previous call.
        referFriend = null;
        feedback = null;
        // If the list holds more than one feature of a kind, the last one found wins.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
            } else if (feature instanceof ReferFriend) {
                referFriend = (ReferFriend) feature;
            }
        }

        if (feedback != null) {
            // The anonymous listener captures this final local rather than the field, so the
            // feature it opens stays fixed even if the field changes later.
            final Feedback finalFeedback = feedback;
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, staff.getAppItemID(), staffMember.getId());
                    FragmentManager fm = getFragmentManager();
                    // The four animations are the enter and exit for the push, then the enter and
                    // exit played when Back pops it.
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
     * Wires the share button; all share texts are built at click time from the member's current
     * values and the bitmap held then.
     */
    private void createShareContent() {
        shareButton = (Button) getActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a "Staff_Shared" analytics action for this feature and member before the
                // share sheet opens.
                AnalyticsManager.getInstance().addAnalyticsActions(staff, staffMember, "Staff_Shared");

                // Phone, fax and email lines appear only when set, then a blank line, then
                // whichever of the four social links are set, then the protocol-prefixed URL and
                // the share text. For title T, function F, phone P and nothing else set, the
                // result is "T\nF\nTel: P'\n\n\nU\n\nS", where P' is P as formatted by
                // PhoneNumberUtils, U is the URL and S is the share text.
                String fullText = staffMember.getTitle() + "\n" + staffMember.getFunction();
                if (!TextUtils.isEmpty(staffMember.getPhone())) {
                    fullText += "\nTel: " + PhoneNumberUtils.formatNumber(staffMember.getPhone());
                }
                if (!TextUtils.isEmpty(staffMember.getFax())) {
                    fullText += "\nFax: " + PhoneNumberUtils.formatNumber(staffMember.getFax());
                }
                if (!TextUtils.isEmpty(staffMember.getEmail())) {
                    fullText += "\nEmail: " + staffMember.getEmail();
                }
                fullText += "\n";
                if (!TextUtils.isEmpty(staffMember.getYoutube())) {
                    fullText += "\n" + staffMember.getYoutube();
                }
                if (!TextUtils.isEmpty(staffMember.getFacebook())) {
                    fullText += "\n" + staffMember.getFacebook();
                }
                if (!TextUtils.isEmpty(staffMember.getLinkedin())) {
                    fullText += "\n" + staffMember.getLinkedin();
                }
                if (!TextUtils.isEmpty(staffMember.getTwitter())) {
                    fullText += "\n" + staffMember.getTwitter();
                }
                fullText += "\n\n" + Utils.addProtocol(staffMember.getURL()) + "\n\n" + staffMember.getShareText();

                // The SMS text is the full text without the share text
                String smsText = fullText.replace(staffMember.getShareText(), "").trim();
                // The short variant always holds title, phone, email and URL, each on its own
                // line, without checking for empty values. Unlike fullText, it uses the raw phone
                // number and the URL without an added protocol.
                String twitterText = staffMember.getTitle() + "\n" + staffMember.getPhone() + "\n" + staffMember.getEmail() + "\n" + staffMember.getURL();

                // The helper receives all three text variants and the possibly null bitmap, and
                // picks what to send for the target app.
                Utils.startShareIntent(getActivity(), staffMember, shareBitmap, fullText, twitterText, smsText);
            }
        });
    }

    /**
     * Applies the theme colours from Colors to the views looked up earlier. getView() is non-null
     * here because onCreateView has returned a view.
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

        // As with the tag chips, SRC_ATOP tints the button's background shape without replacing
        // it.
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        // The icon font is set on the whole button so that any icon character in its label renders
        // as a glyph.
        shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        // All seven separators are coloured, including any hidden above. separator4 is never
        // hidden in this class.
        getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator5).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator6).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator7).setBackgroundColor(Colors.bordersColor);
    }

    /**
     * Must be called before the fragment starts, or onStart skips indexing for this visit.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            // Both titles are URI-encoded so that spaces and slashes cannot break the path of the
            // app URI; for example, "Our Team" becomes "Our%20Team".
            String featureTitle = Uri.encode(staff.getTitle());
            String itemTitle = Uri.encode(staffMember.getTitle());

            Uri appUri = Uri.parse("android-app://" +
                    getActivity().getPackageName() + "/" +
                    getString(R.string.indexing_scheme) + "/" +
                    getString(R.string.indexing_host_name) + "/" +
                    featureTitle + "/" +
                    itemTitle);

            // Uri.decode turns the encoded member title back into its plain form for the action's
            // display name, while appUri keeps the encoded form.
            viewAction = Action.newAction(
                    "http://schema.org/ViewAction",
                    Uri.decode(itemTitle),
                    null,
                    appUri
            );


            // Marks the start of the user viewing this item. It is paired with the end call in
            // onStop, which checks the same apiClient condition.
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Closes the view action opened in onStart. It relies on apiClient not changing from
            // null to non-null between the two callbacks, since viewAction is only built when
            // onStart saw a client.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
