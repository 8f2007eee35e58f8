/*
 * Shows an item's comments and ratings, and lets a logged-in user post a comment, give a star
 * rating, or like or dislike the item. onCreateView inflates and binds the layout.
 * onActivityCreated then requests the existing comments, the aggregate rating and the user's own
 * rating. It also shows or hides the comment and rating sections according to the item's statuses
 * and wires their click handlers. Rating clicks create a rating when userRating is null and update
 * it otherwise; each successful reply replaces aggregatedRating and calls refreshRatingLayout. Any
 * action taken while Main.user is null goes to login instead.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.recyclerviews.SimpleCommentsAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.model.AggregatedRating;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.model.Rating;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.net.AddItemCommentRequest;
import com.calrario.appsplash.model.net.AddItemCommentResponse;
import com.calrario.appsplash.model.net.AddItemRatingRequest;
import com.calrario.appsplash.model.net.AddItemRatingResponse;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingRequest;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;

import retrofit.client.Response;

/**
 * Fragment that shows and controls the comments and ratings of an item.
 */
public class CommentsFragment extends Fragment {

    /**
     * Bundle key for the serialized item; written by newInstance and read back in onCreate.
     */
    private static final String ARG_APP_ITEM = "appItem";
    /**
     * Bundle key for the target item id, stored as a primitive long.
     */
    private static final String ARG_ITEM_ID = "targetItemID";

    @BindView(R.id.ratingsContainer)
    LinearLayout ratingsContainer;
    @BindView(R.id.likeDislikeLayout)
    LinearLayout likeDislikeLayout;
    @BindView(R.id.likesLayout)
    LinearLayout likesLayout;
    @BindView(R.id.likesIcon)
    TextView likesIcon;
    @BindView(R.id.likesTextView)
    EditText likesTextView;
    @BindView(R.id.dislikesLayout)
    LinearLayout dislikesLayout;
    @BindView(R.id.dislikesIcon)
    TextView dislikesIcon;
    @BindView(R.id.dislikesTextView)
    EditText dislikesTextView;
    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;
    @BindView(R.id.ratingStarsTextView)
    TextView ratingStarsTextView;
    @BindView(R.id.ratingValueTextView)
    TextView ratingValueTextView;
    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.separator2)
    View separator2;
    @BindView(R.id.commentFormLayout)
    RelativeLayout commentFormLayout;
    @BindView(R.id.postCommentTextView)
    TextView postCommentTextView;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.commentsRecyclerView)
    RecyclerView commentsRecyclerView;

    /**
     * Item whose comments and ratings statuses decide which sections appear and whose id goes into
     * every request; onActivityCreated reads it without a null check, so the fragment must be
     * built through newInstance.
     */
    private Feature appItem;
    private long targetItemId;
    /**
     * Latest totals from the server, set by the initial load and by every rating reply; only
     * refreshRatingLayout reads it.
     */
    private AggregatedRating aggregatedRating;
    /**
     * The current user's own rating, or null if they have none; whether it is null decides between
     * create and update, and whether icons are highlighted.
     */
    private Rating userRating;

    /**
     * Stays null when comments are turned off, which is why the load callback checks it before
     * adding comments.
     */
    private SimpleCommentsAdapter adapter;

    /**
     * The id goes through putLong, so a null targetAppItemId is auto-unboxed and throws
     * NullPointerException here.
     */
    public static CommentsFragment newInstance(Feature appItem, Long targetAppItemId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_ITEM, appItem);
        args.putLong(ARG_ITEM_ID, targetAppItemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, appItem stays null and targetItemId stays 0.
        if (getArguments() != null) {
            appItem = (Feature) getArguments().getSerializable(ARG_APP_ITEM);
            targetItemId = getArguments().getLong(ARG_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // Fills every @BindView field from the inflated view; onActivityCreated relies on these
        // fields being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //First load existing comments
        GetItemCommentsAndRatingRequest request = new GetItemCommentsAndRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), targetItemId);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().getItemCommentsAndRating(new TypedJsonString(jsonRequest), new GarraRoCallback<GetItemCommentsAndRatingResponse>(getContext()) {
            @Override
            public void success(GetItemCommentsAndRatingResponse baseResponse, Response response) {
                // The adapter is checked when this callback runs, not when the request is sent.
                super.success(baseResponse, response);

                if (adapter != null) {
                    // Inserting each comment at position 0 reverses the server order: comments A,
                    // B, C end up shown as C, B, A.
                    for (Comment c : baseResponse.getComments()) {
                        adapter.addEntity(0, c);
                    }
                }

                // Both values are stored before the redraw because refreshRatingLayout reads
                // aggregatedRating and userRating; userRating may come back null for a user who
                // never rated.
                aggregatedRating = baseResponse.getAggregatedRating();
                userRating = baseResponse.getUserRating();
                refreshRatingLayout();
            }
        });

        // With comments turned off, the adapter is never created and the comment views are hidden;
        // only the rating section below is set up.
        if (Feature.CommentsStatus.NONE.equals(appItem.getCommentsStatus())) {
            commentFormLayout.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.GONE);
        } else {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // Starts with an empty list; comments arrive only through addEntity, from the load
            // callback and the post callback.
            adapter = new SimpleCommentsAdapter(getContext(), R.layout.item_comment_simple, new ArrayList<Comment>(), null);
            commentsRecyclerView.setAdapter(adapter);
            commentsRecyclerView.setNestedScrollingEnabled(false);
            commentsRecyclerView.setLayoutManager(layoutManager);

            //Set comment posting function
            postCommentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user, the click opens login and the typed text stays in
                    // the field.
                    if (Main.user == null) {
                        login();
                    } else {
                        String commentText = commentEditText.getText().toString();
                        // Empty text is ignored. The field is cleared and the keyboard hidden
                        // before the request is sent, so the text is gone whatever the reply.
                        if (!TextUtils.isEmpty(commentText)) {
                            commentEditText.setText("");
                            Utils.hideSoftInput(getContext(), commentEditText);
                            // Status is 0 when the item's comments status is PRE_APPROVED, and 1
                            // for any other status that reaches this branch.
                            Integer status = Feature.CommentsStatus.PRE_APPROVED.equals(appItem.getCommentsStatus()) ? 0 : 1;
                            // The author name is the user's first and last name joined by one
                            // space.
                            Comment comment = new Comment(Main.user.getID(), targetItemId, appItem.getAppItemID(), Main.user.getFirstName() + " " + Main.user.getLastName(), commentText, status);
                            AddItemCommentRequest addItemCommentRequest = new AddItemCommentRequest(Main.application.getSessionID(), appItem.getAppItemID(), comment);
                            String jsonRequest = Utils.getJsonRequest(addItemCommentRequest);
                            Utils.getApiService().addItemComment(new TypedJsonString(jsonRequest), new GarraRoCallback<AddItemCommentResponse>(getContext()) {
                                @Override
                                public void success(AddItemCommentResponse baseResponse, Response response) {
                                    super.success(baseResponse, response);
                                    // The comment returned by the server, not the locally built
                                    // one, goes to the top of the list.
                                    adapter.addEntity(0, baseResponse.getComment());
                                }
                            });
                        }
                    }
                }
            });
        }

        //Set rating layout
        switch (appItem.getRatingsStatus()) {
            // Hides the whole ratings container and sets no handlers; refreshRatingLayout also
            // does nothing for this status.
            case NONE:
                ratingsContainer.setVisibility(View.GONE);
                break;
            // Shows only the star section; tapping it opens the rating dialog, or login when no
            // user is signed in.
            case STARS:
                likeDislikeLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.VISIBLE);
                ratingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Main.user == null) {
                            login();
                        } else {
                            openRatingDialog();
                        }
                    }
                });
                break;
            // Shows only the like/dislike section; each icon sets its own flag to 1 and the other
            // to 0.
            case LIKES:
                likeDislikeLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.GONE);
                likesIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Main.user == null) {
                            login();
                        } else {
                            // Switching from dislike to like, or liking again, sends an update
                            // with the flags rewritten.
                            if (userRating != null) {
                                //User liked or disliked this before
                                userRating.setRatingLike(1);
                                userRating.setRatingDislike(0);
                                updateUserRating();
                            } else {
                                // The first like builds a rating with value 0, like 1 and dislike
                                // 0, the same argument order the star dialog uses.
                                userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), 0, 1, 0);
                                createUserRating();
                            }
                        }
                    }
                });
                dislikesIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Main.user == null) {
                            login();
                        } else {
                            if (userRating != null) {
                                //User liked or disliked this before
                                userRating.setRatingLike(0);
                                userRating.setRatingDislike(1);
                                updateUserRating();
                            } else {
                                // The first dislike builds a rating with value 0, like 0 and
                                // dislike 1.
                                userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), 0, 0, 1);
                                createUserRating();
                            }
                        }
                    }
                });
                break;
        }

        // Runs after the handlers are set; refreshRatingLayout later recolours the chosen icon or
        // stars over these defaults.
        applyTheme();
    }

    /**
     * Tells the user to log in, then swaps in the login screen.
     */
    private void login() {
        Toast.makeText(getContext(), "Please log in before rating or posting comments.", Toast.LENGTH_LONG).show();
        LogInFragment logInFragment = LogInFragment.newInstance();
        // Goes through the parent fragment's manager to replace content_frame, so this fragment
        // must be nested inside another fragment. addToBackStack lets Back return to the previous
        // screen.
        getParentFragment().getFragmentManager().beginTransaction().replace(R.id.content_frame, logInFragment).addToBackStack(null).commit();
    }

    /**
     * Applies the shared Colors values; the like and dislike icons start in the plain text colour
     * until a rating highlights one of them.
     */
    private void applyTheme() {
        separator1.setBackgroundColor(Colors.bordersColor);
        separator2.setBackgroundColor(Colors.bordersColor);
        likesTextView.setTextColor(Colors.mainTextsColor);
        dislikesTextView.setTextColor(Colors.mainTextsColor);
        ratingValueTextView.setTextColor(Colors.mainTextsColor);
        likesIcon.setTextColor(Colors.mainTextsColor);
        dislikesIcon.setTextColor(Colors.mainTextsColor);
    }

    private void openRatingDialog() {
        // Builds a titleless dialog from dialog_rate each time it is opened; nothing is kept
        // between openings.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final Button okButton = (Button) dialog.findViewById(R.id.okButton);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);

        // SRC_ATOP tints the button's background drawable while keeping its shape.
        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);
        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        // Shows the user's previous value; with no rating, the bar keeps the layout's default.
        if (userRating != null) {
            ratingBar.setRating(userRating.getRatingValue().floatValue());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast truncates the bar's float, so 3.5 stars is sent as 3.
                int rating = (int) ratingBar.getRating();
                if (userRating != null) {
                    //User rated this item before - just update his/her rating
                    userRating.setRatingValue(rating);
                    updateUserRating();
                } else {
                    //User never rated this item before - create a new rating
                    userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), rating, 0, 0);
                    createUserRating();
                }
                // Closes the dialog right after the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends userRating as a new rating. On success, it stores the id from the reply on that same
     * object, which later update requests send, and then redraws with the returned totals.
     */
    private void createUserRating() {
        AddItemRatingRequest request = new AddItemRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), userRating);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().addItemRating(new TypedJsonString(jsonRequest), new GarraRoCallback<AddItemRatingResponse>(getContext()) {
            @Override
            public void success(AddItemRatingResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                userRating.setRatingID(baseResponse.getRatingID());
                aggregatedRating = baseResponse.getAggregatedRating();
                refreshRatingLayout();
            }
        });
    }

    /**
     * Uses the same request type as creation but the update endpoint; only the totals are taken
     * from the reply.
     */
    private void updateUserRating() {
        AddItemRatingRequest request = new AddItemRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), userRating);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().updateItemRating(new TypedJsonString(jsonRequest), new GarraRoCallback<AddItemRatingResponse>(getContext()) {
            @Override
            public void success(AddItemRatingResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                aggregatedRating = baseResponse.getAggregatedRating();
                refreshRatingLayout();
            }
        });
    }

    /**
     * Redraws only the section matching the ratings status, with no case for NONE. It reads
     * aggregatedRating without a null check, so callers set it first.
     */
    private void refreshRatingLayout() {
        switch (appItem.getRatingsStatus()) {
            case STARS:
                // The aggregate value drives both the star string and the numeric text next to it.
                ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), aggregatedRating.getValue().floatValue()));
                ratingValueTextView.setText(String.valueOf(aggregatedRating.getValue()));
                // Stars take the icons colour once the user has rated, and stay in the plain text
                // colour otherwise.
                if (userRating != null) {
                    ratingStarsTextView.setTextColor(Colors.iconsColor);
                } else {
                    ratingStarsTextView.setTextColor(Colors.mainTextsColor);
                }
                break;
            case LIKES:
                likesTextView.setText(String.valueOf(aggregatedRating.getLikes()));
                dislikesTextView.setText(String.valueOf(aggregatedRating.getDislikes()));
                // A rating with like 1 highlights the like icon and dims the dislike icon, and the
                // reverse for dislike 1. When neither flag is 1, both colours are left as they
                // were.
                if (userRating != null) {
                    if (userRating.getRatingLike() == 1) {
                        likesIcon.setTextColor(Colors.iconsColor);
                        dislikesIcon.setTextColor(Colors.mainTextsColor);
                    } else if (userRating.getRatingDislike() == 1) {
                        dislikesIcon.setTextColor(Colors.iconsColor);
                        likesIcon.setTextColor(Colors.mainTextsColor);
                    }
                }
                break;
        }
    }

}
