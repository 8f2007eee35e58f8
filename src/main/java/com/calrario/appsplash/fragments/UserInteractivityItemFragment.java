/*
 * Shows one user-interactivity item as a screen: a list header with its title, date, author,
 * description, cover image and extra thumbnails, then an expandable list of comments whose groups
 * load their replies when expanded. onActivityCreated runs setup in a fixed order, and it builds
 * the header holder and adapter first because every later step writes into header views. The item,
 * its comments list and commentParentItem are shared state: the adapter shows the same comments
 * list that the network callbacks refill, and the comment form posts to whichever item
 * commentParentItem points at. Likes, dislikes and star ratings change locally at once and are
 * sent through UserInteractivityUtils. Images picked for a comment are held as Base64 strings
 * until the next post.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.UserInteractivityItemAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.net.AddUserInteractivityItemRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsRequest;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;
import com.calrario.appsplash.utility.ImageUtils;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's reply listener so that a reply action in a comment row can point the
 * shared comment form at that comment instead of the item itself.
 */
public class UserInteractivityItemFragment extends Fragment implements UserInteractivityItemAdapter.AddReplyClickListener {

    private static final String TAG = UserInteractivityItemFragment.class.getSimpleName();

    /**
     * Bundle keys under which newInstance stores the feature and the item, and which onCreate
     * reads back.
     */
    private static final String FEATURE = "FEATURE";
    private static final String USER_INTERACTIVITY_ITEM = "USER_INTERACTIVITY_ITEM";

    /**
     * Supplies the app item ID sent with every request, rating call and analytics action in this
     * screen.
     */
    private UserInteractivity feature;
    private UserInteractivityItem userInteractivityItem;
    /**
     * Target of the next post from the comment form; it starts as the item itself and is reset to
     * it after each post or when the form is dismissed.
     */
    private UserInteractivityItem commentParentItem;

    @BindView(R.id.commentsListView)
    ExpandableListView commentsListView;
    @BindView(R.id.addCommentButton)
    Button addCommentButton;
    @BindView(R.id.commentFormLayout)
    RelativeLayout commentFormLayout;
    @BindView(R.id.commentLayout)
    RelativeLayout commentLayout;
    @BindView(R.id.addAttachmentTextView)
    TextView addAttachmentTextView;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.postCommentTextView)
    TextView postCommentTextView;
    @BindView(R.id.commentAttachmentsLayout)
    LinearLayout commentAttachmentsLayout;
    @BindView(R.id.shadowView)
    View shadowView;

    private UserInteractivityItemAdapter userInteractivityItemAdapter;
    /**
     * Created in setUpListAdapter and null before it, so every method that touches header views
     * must run after that call.
     */
    private HeaderViewHolder header;

    /**
     * Base64 JPEG strings in the order they were picked, one for each thumbnail currently shown in
     * commentAttachmentsLayout; the view and its string are always added or removed together.
     */
    private List<String> encodedAtachements = new ArrayList<>();

    public UserInteractivityItemFragment() {
        // Required empty public constructor
    }

    /**
     * Both values are put into the arguments bundle, so after the fragment is recreated onCreate
     * reads them back from the saved arguments rather than from this call.
     */
    public static UserInteractivityItemFragment newInstance(UserInteractivity feature, UserInteractivityItem userInteractivityItem) {
        UserInteractivityItemFragment fragment = new UserInteractivityItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable(USER_INTERACTIVITY_ITEM, userInteractivityItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always supplies both values, and the setup in onActivityCreated dereferences
        // both feature and the item.
        if (getArguments() != null) {
            feature = (UserInteractivity) getArguments().getSerializable(FEATURE);
            userInteractivityItem = (UserInteractivityItem) getArguments().getSerializable(USER_INTERACTIVITY_ITEM);
            // With the item itself as the default target, the form posts top-level comments until
            // a reply action changes the target.
            commentParentItem = userInteractivityItem;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_user_interactivity_item, container, false);
        // Binding happens before the view is returned, so all form fields are set by the time
        // onActivityCreated uses them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first: it creates the header holder and the adapter that every later setup
        // step and loadComments write into.
        setUpListAdapter(savedInstanceState);

        // Comments already carried by the passed item are shown as they are, with no request; only
        // an empty list triggers a fetch.
        if(userInteractivityItem.getComments().isEmpty()){
            loadComments();
        }

        setUpShareButton();
        loadHeaderContent();
        setUpCommentFormLayout();
        setUpLikeDislikeLayout();
        updatedLikesLayout();
        applyTheme();
    }

    protected void setUpListAdapter(Bundle savedInstanceState) {
        // The list is passed as parent only for layout parameters; attachToRoot is false because
        // addHeaderView attaches the view, and isSelectable false keeps taps on the header from
        // selecting it.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_user_interactivity_item_header, commentsListView, false);
        commentsListView.addHeaderView(headerView, null, false);
        header = new HeaderViewHolder(headerView);

        // The adapter receives the item's own comments list, so adding to or clearing that list
        // and then calling notifyDataSetChanged is how the screen refreshes.
        userInteractivityItemAdapter = new UserInteractivityItemAdapter(getContext(), R.layout.item_comment, R.layout.item_comment_reply, userInteractivityItem.getComments(),
                feature.getAppItemID(), this);
        commentsListView.setAdapter(userInteractivityItemAdapter);
        commentsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group positions count only adapter groups, not the header view, so they index
                // the comments list directly.
                final UserInteractivityItem comment = userInteractivityItem.getComments().get(groupPosition);
                // Replies are fetched only when the loaded count differs from the server's total:
                // a total of 3 with 3 loaded sends nothing, while a total of 3 with 0 loaded sends
                // a request for that comment's ID.
                if(comment.getTotalComments() != comment.getComments().size()) {
                    GetUserInteractivityItemsRequest request = new GetUserInteractivityItemsRequest(Main.application.getSessionID(), feature.getAppItemID(),
                            comment.getId());
                    String jsonRequest = Utils.getJsonRequest(request);
                    Utils.getApiService().getUserInteractivityItems(new TypedJsonString(jsonRequest), new Callback<GetUserInteractivityItemsResponse>() {
                        @Override
                        public void success(GetUserInteractivityItemsResponse postResponse, Response response) {

                            // Status 0 is treated as success; the reply list is replaced rather
                            // than appended to, and only items that are both active and approved
                            // are kept.
                            if (postResponse.getStatus() == 0) {
                                comment.getComments().clear();
                                for(UserInteractivityItem item : postResponse.getUserInteractivityItems()){
                                    if(item.getStatus() == UserInteractivityItem.STATUS_ACTIVE && item.getIsApproved() == UserInteractivityItem.IS_APPROVED){
                                        comment.getComments().add(item);
                                    }
                                }
                                userInteractivityItemAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), postResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Failure!", error);
                            // The offline toast appears only while the fragment is still attached
                            // and there is no connectivity; any other failure is only logged.
                            if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                                Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    protected void setUpCommentFormLayout() {
        // Touching the shadow closes the open form: it hides the keyboard, collapses the input,
        // resets the target to the item and drops all pending attachments. Returning true consumes
        // every touch, even when the form is not visible.
        shadowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentFormLayout.getVisibility() == View.VISIBLE) {
                    Utils.hideSoftInput(getContext(), commentEditText);
                    commentLayout.setVisibility(View.GONE);
                    commentParentItem = userInteractivityItem;
                    addCommentButton.setVisibility(View.VISIBLE);
                    commentAttachmentsLayout.removeAllViews();
                    encodedAtachements.clear();
                }
                return true;
            }
        });

        postCommentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is read at the moment of the tap, so a reply chosen after the form
                // opened still decides where the comment goes.
                postComment(commentParentItem);
            }
        });

        // The fragment is captured and passed so that the picker's result is delivered to this
        // fragment's onActivityResult.
        final UserInteractivityItemFragment fragment = this;
        addAttachmentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crop.pickImage(getContext(), fragment);
            }
        });

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCommentButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                commentEditText.requestFocus();
                // Attachments are cleared when the form is opened through this button, and
                // after each post.
                encodedAtachements.clear();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent, such as a cancelled pick, is ignored, and of the request
        // codes only Crop.REQUEST_PICK is handled.
        if (data != null) {
            if (requestCode == Crop.REQUEST_PICK) {
                Uri output = data.getData();
                Bitmap bitmap = null;
                try {
                    // The picked image is loaded at full size, written as a JPEG at quality 80 to
                    // one fixed file in app-private storage that each pick overwrites, and then
                    // decoded again through ImageUtils. If any step throws, the stack trace is
                    // printed and nothing is added to the form.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), output);
                    File file = new File(getActivity().getFilesDir(), "compressed.jpeg");
                    OutputStream os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    os.close();
                    // The full-size bitmap is no longer used once it has been compressed, so its
                    // pixels are released before the variable is reassigned to the decoded copy.
                    bitmap.recycle();

                    bitmap = ImageUtils.decodeFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                LayoutInflater mInflater = (LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Each picked image gets its own thumbnail row, added to the form's attachment
                // layout beside any earlier picks.
                final View view = mInflater.inflate(R.layout.comment_image_thumbnail, header.imageThumbnailsLayout, false);
                commentAttachmentsLayout.addView(view);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setImageBitmap(bitmap);

                TextView textView = (TextView) view.findViewById(R.id.actionTextView);
                textView.setTextColor(Colors.iconsColor);

                // The bitmap shown in the thumbnail is the one encoded, so the preview and the
                // uploaded data come from the same decoded image.
                final String encodedBinary = Utils.toBase64(bitmap);
                encodedAtachements.add(encodedBinary);

                // The remove action drops both the view and its string. List.remove(Object)
                // removes only the first equal entry, so after picking the same image twice and
                // removing one thumbnail, one copy stays queued.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentAttachmentsLayout.removeView(view);
                        encodedAtachements.remove(encodedBinary);
                    }
                });

            }
        }
    }

    protected void setUpLikeDislikeLayout() {
        // Items of the like type get the like/dislike counters; every other rating type gets the
        // star display in the else branch.
        if (userInteractivityItem.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {
            header.likesTextView.setText(String.valueOf(userInteractivityItem.getLikes()));
            header.dislikesTextView.setText(String.valueOf(userInteractivityItem.getDislikes()));

            header.likesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three cases: with no rating, a new like is created; with a like already set,
                    // the rating is deleted and the like undone; otherwise the rating is switched.
                    // For example, with likes 5, dislikes 2 and a prior dislike, a tap makes the
                    // rating like 1 and dislike 0, likes 6, dislikes 1, and sends an update.
                    if (userInteractivityItem.getUserRating() == null) {
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), userInteractivityItem.getId(), 1, 0, 0);
                        UserInteractivityUtils.createRating(rating, feature.getAppItemID(), getContext());
                        userInteractivityItem.setUserRating(rating);

                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() + 1);
                    } else if (userInteractivityItem.getUserRating().getLike() == 1) {
                        // The delete call receives the current rating object before the local
                        // reference is cleared, so it must come before setUserRating(null).
                        UserInteractivityUtils.deleteRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() - 1);
                        userInteractivityItem.setUserRating(null);
                    } else {
                        userInteractivityItem.getUserRating().setLike(1);
                        userInteractivityItem.getUserRating().setDislike(0);

                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() + 1);
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() - 1);

                        UserInteractivityUtils.updateRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                    }

                    // Recolors both icons from the new rating and rewrites both counts from the
                    // item, so the header always matches the local state.
                    updatedLikesLayout();

                }
            });

            header.dislikesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the like handler with the roles swapped: create a dislike, undo an
                    // existing dislike, or switch from a like and adjust both counts.
                    if (userInteractivityItem.getUserRating() == null) {
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), userInteractivityItem.getId(), 0, 1, 0);
                        UserInteractivityUtils.createRating(rating, feature.getAppItemID(), getContext());
                        userInteractivityItem.setUserRating(rating);

                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() + 1);
                    } else if (userInteractivityItem.getUserRating().getDislike() == 1) {
                        UserInteractivityUtils.deleteRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() - 1);
                        userInteractivityItem.setUserRating(null);
                    } else {
                        userInteractivityItem.getUserRating().setDislike(1);
                        userInteractivityItem.getUserRating().setLike(0);

                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() + 1);
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() - 1);

                        UserInteractivityUtils.updateRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                    }

                    updatedLikesLayout();
                }
            });
        } else {
            // Star mode hides the like/dislike row and shows the rating row in its place.
            header.likeDislikeLayout.setVisibility(View.GONE);
            header.ratingLayout.setVisibility(View.VISIBLE);


            header.ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), userInteractivityItem.getRating()));
            header.ratingValueTextView.setText(String.valueOf(userInteractivityItem.getRating()));

            // Stars use the icon color only when the user has a rating of their own, which marks
            // that they have already rated.
            if (userInteractivityItem.getUserRating() != null) {
                header.ratingStarsTextView.setTextColor(Colors.iconsColor);
            } else {
                header.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
            }

            header.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRatingDialog(userInteractivityItem);
                }
            });
        }
    }

    /**
     * Builds a title-less dialog whose bar is preset to the user's earlier rating; OK creates or
     * updates the rating, Cancel discards it.
     */
    private void openRatingDialog(final UserInteractivityItem item) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final RateDialogViewHolder d = new RateDialogViewHolder(dialog);

        final UserInteractivityRating userRating = item.getUserRating();
        if (userRating != null) {
            // Without an earlier rating the bar keeps the initial value set by its layout.
            d.ratingBar.setRating(userRating.getRatingValue());
        }

        d.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fractional part, so a bar value of 3.5 is stored and shown as
                // 3.
                int rating = (int) d.ratingBar.getRating();

                // The rating captured when the dialog opened is the item's rating object at that
                // time, so this branch changes and sends that same object.
                if (userRating != null) {
                    item.getUserRating().setRatingValue(rating);
                    UserInteractivityUtils.updateRating(userRating, feature.getAppItemID(), getContext());
                } else {
                    UserInteractivityRating newRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0, 0, rating);
                    item.setUserRating(newRating);
                    UserInteractivityUtils.createRating(newRating, feature.getAppItemID(), getContext());
                }

                header.ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), rating));
                header.ratingStarsTextView.setTextColor(Colors.iconsColor);

                header.ratingValueTextView.setText(String.valueOf(rating));

                // After OK, the header and the item show the user's own value, not a figure
                // returned by the server.
                item.setRating(rating);

                dialog.dismiss();
            }
        });

        d.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setUpShareButton() {
        header.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics action is recorded on each tap, before the share intent starts.
                AnalyticsManager.getInstance().addAnalyticsActions(feature, userInteractivityItem, "UserInteractivity_ItemShared");

                // All three texts have the same content, title, description and the app's share
                // link, each on its own line.
                String fullText = userInteractivityItem.getTitle() + "\n" + userInteractivityItem.getDescription() + "\n" +
                        Main.application.getAndroidShareLink();

                String smsText = userInteractivityItem.getTitle() + "\n" + userInteractivityItem.getDescription() + "\n" +
                        Main.application.getAndroidShareLink();

                String twitterText = userInteractivityItem.getTitle() + "\n" + userInteractivityItem.getDescription() + "\n" +
                        Main.application.getAndroidShareLink();

                Utils.startShareIntent(getActivity(), userInteractivityItem, null, fullText, twitterText, smsText);
            }
        });
    }

    private void loadHeaderContent() {
        header.titleTextView.setText(userInteractivityItem.getTitle());
        // DateUtils turns the creation date into a difference from now rather than a fixed date.
        header.dateTextView.setText(DateUtils.getDateDifference(userInteractivityItem.getCreatedDate()));
        header.postedByTextView.setText(getString(R.string.posted_by, userInteractivityItem.getCreatedBy()));
        header.descriptionTextView.setText(userInteractivityItem.getDescription());

        // The first image is the cover; any further images become thumbnails, and an item with no
        // images shows neither.
        if (!userInteractivityItem.getImages().isEmpty()) {
            String coverUrl = Utils.getImageUrl(userInteractivityItem.getImages().get(0).getName());
            Picasso.with(getContext()).load(coverUrl).into(header.imageView);

            loadThumbnailsLayout();
        }
    }

    private void loadThumbnailsLayout() {
        // Each thumbnail is a 90 dp square converted to pixels, with only a right margin as
        // spacing between neighbours.
        int size = Utils.dpToPx(getResources(), 90);
        int spacing = (int) getResources().getDimension(R.dimen.spacing_tiny);

        // Indexing starts at 1 because image 0 is already the cover, so an item with a single
        // image gets no thumbnails.
        for (int i = 1; i < userInteractivityItem.getImages().size(); ++i) {
            // Final so that the click listener created in this iteration opens this image and not
            // a later one.
            final Image img = userInteractivityItem.getImages().get(i);

            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(0, 0, spacing, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            header.imageThumbnailsLayout.addView(imageView);
            Picasso.with(getContext()).load(img.getURLStage()).placeholder(R.drawable.placeholder_small).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog in the app theme is built on each tap and shows the image at
                    // its stage URL.
                    final Dialog imageDialog = new Dialog(getContext(), R.style.Theme_Appsplash);
                    imageDialog.setContentView(R.layout.dialog_gallery_image);

                    RelativeLayout containerLayout = (RelativeLayout) imageDialog.findViewById(R.id.containerLayout);
                    containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                    TextView closeTextView = (TextView) imageDialog.findViewById(R.id.closeTextView);
                    closeTextView.setTextColor(Colors.iconsColor);
                    closeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });

                    ImageView diagImageView = (ImageView) imageDialog.findViewById(R.id.imageView);
                    Picasso.with(getContext()).load(img.getURLStage()).into(diagImageView);

                    imageDialog.show();
                }
            });
        }
    }

    /**
     * Colors each icon by the current rating and rewrites both counts; the like handlers and
     * onActivityCreated both rely on it to resync the header.
     */
    protected void updatedLikesLayout() {
        UserInteractivityRating userRating = userInteractivityItem.getUserRating();
        if (userRating != null) {

            // Only a value of exactly 1 counts as set, so a star-only rating with like and dislike
            // both 0 leaves both icons in the text color.
            if (userRating.getLike() == 1) {
                header.likesIcon.setTextColor(Colors.iconsColor);
            } else {
                header.likesIcon.setTextColor(Colors.mainTextsColor);
            }

            if (userRating.getDislike() == 1) {
                header.dislikesIcon.setTextColor(Colors.iconsColor);
            } else {
                header.dislikesIcon.setTextColor(Colors.mainTextsColor);
            }

        } else {
            header.dislikesIcon.setTextColor(Colors.mainTextsColor);
            header.likesIcon.setTextColor(Colors.mainTextsColor);
        }

        header.likesTextView.setText(String.valueOf(userInteractivityItem.getLikes()));
        header.dislikesTextView.setText(String.valueOf(userInteractivityItem.getDislikes()));
    }

    @Override
    public void onAddReplyClick(UserInteractivityItem parent) {
        addCommentButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
        commentEditText.requestFocus();
        commentParentItem = parent;
    }

    /**
     * Posts the form's text and pending attachments as a new item under parentItem, resets the
     * form at once, and reloads all comments only when the server reports success.
     */
    public void postComment(final UserInteractivityItem parentItem) {
        String commentText = commentEditText.getText().toString();
        // Empty text only sets an error on the field; nothing is sent, and the form's text, target
        // and attachments stay as they were.
        if (TextUtils.isEmpty(commentText)) {
            commentEditText.setError("Please enter a comment.");
            return;
        } else {
            commentLayout.setVisibility(View.GONE);
            addCommentButton.setVisibility(View.VISIBLE);

            // The new item is built from parentItem and given the typed text as its description.
            final UserInteractivityItem comment = new UserInteractivityItem(parentItem);
            comment.setDescription(commentText);

            // Each pending attachment becomes one image on the comment, in pick order.
            for(String encodedBinary : encodedAtachements){
                comment.getImages().add(new Image(encodedBinary));
            }

            AddUserInteractivityItemRequest request = new AddUserInteractivityItemRequest(Main.application.getSessionID(), feature.getAppItemID(), comment);
            String jsonRequest = Utils.getJsonRequest(request);
            // GarraRoCallback is given the context, and super.success runs first so its own
            // handling happens before the status check.
            Utils.getApiService().addUserInteractivityItem(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    super.success(baseResponse, response);

                    // On status 0 the comments are cleared and fetched again so the new comment
                    // appears as the server returns it; the clear is needed because loadComments
                    // does nothing while the list has entries.
                    if (baseResponse.getStatus() == 0) {
                        comment.setCreatedBy(Main.user.getFirstName() + " " + Main.user.getLastName());
                        comment.setCreatedDate(new Date());

                        userInteractivityItem.getComments().clear();
                        loadComments();
                    }
                }
            });

            // This reset runs right after the request is queued, not in the callback, so the text,
            // target and attachments are cleared whatever the server answers.
            commentEditText.setText("");
            Utils.hideSoftInput(getContext(), commentEditText);
            commentParentItem = userInteractivityItem;
            commentAttachmentsLayout.removeAllViews();
            encodedAtachements.clear();
        }
    }

    private void applyTheme() {
        // Tints backgrounds and text from the shared Colors values and sets the icon font on both
        // icon buttons; it needs the header holder, so it runs last.
        addCommentButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addCommentButton.setTextColor(Colors.buttonsTextColor);
        addCommentButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        postCommentTextView.setTextColor(Colors.buttonsLinksColor);
        addAttachmentTextView.setTextColor(Colors.buttonsLinksColor);

        commentEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        commentEditText.setTextColor(Colors.mainTextsColor);
        commentEditText.setHintTextColor(Colors.bordersColor);

        commentFormLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        header.shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        header.shareButton.setTextColor(Colors.buttonsTextColor);
        header.shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        header.titleTextView.setTextColor(Colors.titlesColor);
        header.postedByTextView.setTextColor(Colors.mainTextsColor);
        header.dateTextView.setTextColor(Colors.mainTextsColor);
        header.likesTextView.setTextColor(Colors.mainTextsColor);
        header.dislikesTextView.setTextColor(Colors.mainTextsColor);

        header.separator1.setBackgroundColor(Colors.bordersColor);

        header.separator2.setBackgroundColor(Colors.bordersColor);

        header.descriptionTextView.setTextColor(Colors.mainTextsColor);

        header.commentsLabelTextView.setTextColor(Colors.subtitlesColor);

        header.ratingValueTextView.setTextColor(Colors.mainTextsColor);
    }

    private void loadComments() {
        // Fetches only into an empty list, because results are appended; both onActivityCreated
        // and postComment make sure the list is empty before calling.
        if (userInteractivityItem.getComments().isEmpty()) {
            // The progress dialog is dismissed in both callbacks, so each request closes the
            // dialog it opened.
            final ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setMessage(getActivity().getString(R.string.loading_comments));
            dialog.show();

            GetUserInteractivityItemsRequest request = new GetUserInteractivityItemsRequest(Main.application.getSessionID(), feature.getAppItemID(),
                    userInteractivityItem.getId());
            String jsonRequest = Utils.getJsonRequest(request);
            Utils.getApiService().getUserInteractivityItems(new TypedJsonString(jsonRequest), new Callback<GetUserInteractivityItemsResponse>() {
                @Override
                public void success(GetUserInteractivityItemsResponse postResponse, Response response) {

                    if (postResponse.getStatus() == 0) {
                        // Only active and approved items are added, so the displayed count may be
                        // lower than the number the server sent.
                        for(UserInteractivityItem item : postResponse.getUserInteractivityItems()){
                            if(item.getStatus() == UserInteractivityItem.STATUS_ACTIVE && item.getIsApproved() == UserInteractivityItem.IS_APPROVED){
                                userInteractivityItem.getComments().add(item);
                            }
                        }

                        userInteractivityItemAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), postResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The label is set after every success callback, even when the status is not
                    // 0, and counts only the kept comments.
                    header.commentsLabelTextView.setText(getString(R.string.comments_no, userInteractivityItem.getComments().size()));

                    dialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Failure!", error);
                    if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }

                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Holds the header views bound from the inflated header layout; the fragment reads and themes
     * them from setup, rating, sharing and comment loading.
     */
    public class HeaderViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.separator1)
        View separator1;
        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;
        @BindView(R.id.commentsLabelTextView)
        TextView commentsLabelTextView;
        @BindView(R.id.dateTextView)
        TextView dateTextView;
        @BindView(R.id.separator2)
        View separator2;
        @BindView(R.id.likesIcon)
        TextView likesIcon;
        @BindView(R.id.likesTextView)
        TextView likesTextView;
        @BindView(R.id.dislikesIcon)
        TextView dislikesIcon;
        @BindView(R.id.dislikesTextView)
        TextView dislikesTextView;
        @BindView(R.id.likeDislikeLayout)
        LinearLayout likeDislikeLayout;
        @BindView(R.id.postedByTextView)
        TextView postedByTextView;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.imageThumbnailsLayout)
        LinearLayout imageThumbnailsLayout;
        @BindView(R.id.shareButton)
        Button shareButton;
        @BindView(R.id.ratingLayout)
        LinearLayout ratingLayout;
        @BindView(R.id.ratingStarsTextView)
        TextView ratingStarsTextView;
        @BindView(R.id.ratingValueTextView)
        TextView ratingValueTextView;

        /**
         * Binding needs a view that contains every listed ID, which the header layout inflated in
         * setUpListAdapter provides.
         */
        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds and themes the rating dialog's views; openRatingDialog reads the bar and wires both
     * buttons.
     */
    public class RateDialogViewHolder {
        @BindView(R.id.ratingBar)
        RatingBar ratingBar;
        @BindView(R.id.cancelButton)
        Button cancelButton;
        @BindView(R.id.okButton)
        Button okButton;
        @BindView(R.id.containerLayout)
        LinearLayout containerLayout;

        public RateDialogViewHolder(Dialog view) {
            // Binds against the dialog's content, so setContentView must come first, as it does in
            // openRatingDialog.
            ButterKnife.bind(this, view);

            //Apply theme
            containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

            cancelButton.setTextColor(Colors.buttonsTextColor);
            cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            okButton.setTextColor(Colors.buttonsTextColor);
            okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            // Tints the bar's progress drawable so the stars use the icon color.
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), Colors.iconsColor);
        }
    }
}
