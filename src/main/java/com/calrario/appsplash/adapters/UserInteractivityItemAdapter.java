/*
 * Backs an expandable list in which each group row is one top-level UserInteractivityItem and its
 * child rows are the entries of that item's getComments() list. Row views are recycled through
 * view holders stored as view tags, and each bind fills in the author, the text, a relative date
 * and the image thumbnails. It then shows either like/dislike counters or a star rating, chosen by
 * the item's rating type. Taps on like, dislike or the rating area change the in-memory item, send
 * a create, update or delete through UserInteractivityUtils tagged with appItemID, and call
 * notifyDataSetChanged so every row redraws from the changed model. Reply taps go to the caller's
 * AddReplyClickListener, and thumbnail taps open a full-screen zoomable image dialog.
 */
package com.calrario.appsplash.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

public class UserInteractivityItemAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "UserInteractivity";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the group item when its replies area is tapped; only group rows wire this, so
     * replies themselves cannot be replied to from here.
     */
    private AddReplyClickListener listener;
    /**
     * Group positions index straight into this list, so a caller that changes it must call
     * notifyDataSetChanged for the list to match.
     */
    private List<UserInteractivityItem> items;
    /**
     * Sent with every rating create, update and delete call made by the click handlers and the
     * rating dialog.
     */
    private Long appItemID;
    private int groupLayoutId;
    private int childLayoutId;
    /**
     * Edge length in pixels of each square thumbnail: 50 dp converted by Utils.dpToPx against the
     * context's resources.
     */
    int size;
    int spacing;

    /**
     * Both layout ids must contain every view id that the matching holder binds, because
     * ButterKnife fails on a missing required binding.
     */
    public UserInteractivityItemAdapter(Context context, int mGroupLayoutId, int mChildLayoutId, List<UserInteractivityItem> items, Long appItemID, AddReplyClickListener listener){

        this.groupLayoutId = mGroupLayoutId;
        this.childLayoutId = mChildLayoutId;
        this.items = items;

        this.appItemID = appItemID;
        this.context = context;
        this.listener = listener;
        this.size = Utils.dpToPx(context.getResources(), 50);
        this.spacing = (int)context.getResources().getDimension(R.dimen.spacing_tiny);


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Implemented by the hosting screen to start a reply to the given top-level item.
     */
    public interface AddReplyClickListener{
        void onAddReplyClick(UserInteractivityItem item);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int i) {

        UserInteractivityItem groupItem = items.get(i);

        return groupItem.getComments().size();

    }

    @Override
    public UserInteractivityItem getGroup(int i) {
        return items.get(i);
    }

    @Override
    public UserInteractivityItem getChild(int i, int j) {
        return items.get(i).getComments().get(j);
    }

    /**
     * Positions double as ids; because hasStableIds returns false, the list view does not rely on
     * them across data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Only the child index is returned, so children of different groups share ids, which is
     * acceptable only because ids are declared unstable.
     */
    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View v, ViewGroup viewGroup) {

        // Inflates a new row only when no recycled view is offered; otherwise reuses the holder
        // saved in the tag, so every field below must be set on every bind to clear the previous
        // item's state.
        GroupViewHolder h;

        if (v == null) {
            v = inflater.inflate(groupLayoutId, viewGroup, false);
            h = new GroupViewHolder(v);

            v.setTag(h);
        } else {
            h = (GroupViewHolder)v.getTag();
        }

        final UserInteractivityItem item = getGroup(i);

        h.nameTextView.setText(item.getCreatedBy());

        // With no stored image name, a circular identicon is drawn from the creator's name. Any
        // pending Picasso load on this recycled view is cancelled first, so a late download for an
        // earlier item cannot overwrite the identicon.
        if(TextUtils.isEmpty(item.getCreatedByImage())){

            Bitmap identicon = Utils.getIdenticon(item.getCreatedBy());
            Picasso.with(context).cancelRequest(h.profileImageView);
            h.profileImageView.setImageBitmap(Utils.getCircleBitmap(identicon));

        }else {

            // Profile images are resolved under the "users/" path; the placeholder shows until the
            // download arrives.
            String imageUrl = Utils.getImageUrl("users/" + item.getCreatedByImage());

            Picasso.with(context).load(imageUrl).placeholder(R.drawable.placeholder_small).into(h.profileImageView);

        }


        h.commentTextView.setText(item.getDescription());

        h.dateTextView.setText(DateUtils.getDateDifference(item.getCreatedDate()));

        // Like-type items show the like/dislike block and hide the star block; every other rating
        // type takes the star branch.
        if(item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE){

            h.likesTextView.setText(String.valueOf(item.getLikes()));
            h.dislikesTextView.setText(String.valueOf(item.getDislikes()));
            h.repliesTextView.setText(String.valueOf(item.getTotalComments()));

            h.likeDislikeLayout.setVisibility(View.VISIBLE);
            h.ratingLayout.setVisibility(View.GONE);

            // Both icons are reset to the normal text color before highlighting, because a
            // recycled row may still carry the previous item's highlight. A like is checked first,
            // so only one icon is ever highlighted.
            h.likesIcon.setTextColor(Colors.mainTextsColor);
            h.dislikesIcon.setTextColor(Colors.mainTextsColor);

            UserInteractivityRating userRating = item.getUserRating();

            if(userRating != null) {

                if (userRating.getLike() == 1) {
                    h.likesIcon.setTextColor(Colors.iconsColor);
                } else if (userRating.getDislike() == 1) {
                    h.dislikesIcon.setTextColor(Colors.iconsColor);
                }

            }

            // Like tap state machine. With no rating, it creates a like and adds one like. With an
            // existing like, it deletes the rating, removes one like and clears the rating. Any
            // other existing rating is switched to a like, with likes up one and dislikes down
            // one. For example, 3 likes and 2 dislikes with the user's dislike become 4 and 1.
            h.likesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(item.getUserRating() == null){
                        // Main.user must be set here; the rating is built with like=1, dislike=0
                        // and star value 0.
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), item.getId(), 1,0,0);
                        UserInteractivityUtils.createRating(rating, appItemID, context);
                        item.setUserRating(rating);
                        item.setLikes(item.getLikes() + 1);

                    }else{

                        if(item.getUserRating().getLike() == 1){
                            UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);
                            item.setLikes(item.getLikes() - 1);
                            item.setUserRating(null);

                        }else{
                            item.getUserRating().setLike(1);
                            item.getUserRating().setDislike(0);
                            item.setLikes(item.getLikes() + 1);
                            item.setDislikes(item.getDislikes() - 1);
                            UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
                        }

                    }

                    // Rebinding all rows makes the counters and icon colors show the new state;
                    // the listeners are recreated on that bind, capturing the same item.
                    notifyDataSetChanged();
                }
            });

            // Mirror of the like handler with the roles swapped. With 3 likes and 2 dislikes and
            // the user's like, a tap here gives 2 likes and 3 dislikes and updates the stored
            // rating.
            h.dislikesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if(item.getUserRating() == null){
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0,1,0);
                        UserInteractivityUtils.createRating(rating, appItemID, context);
                        item.setUserRating(rating);
                        item.setDislikes(item.getDislikes() + 1);

                    }else{

                        if(item.getUserRating().getDislike() == 1){
                            UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);
                            item.setDislikes(item.getDislikes() - 1);
                            item.setUserRating(null);
                        }else{
                            item.getUserRating().setDislike(1);
                            item.getUserRating().setLike(0);
                            item.setDislikes(item.getDislikes() + 1);
                            item.setLikes(item.getLikes() - 1);
                            UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
                        }

                    }

                    notifyDataSetChanged();
                }
            });

        }else{

            // The stars are highlighted whenever the current user already has any rating on this
            // item.
            if(item.getUserRating() != null){
                h.ratingStarsTextView.setTextColor(Colors.iconsColor);
            }else {
                h.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
            }

            // The like/dislike block is hidden so that a recycled row which last showed a
            // like-type item displays only the star block.
            h.likeDislikeLayout.setVisibility(View.GONE);

            h.ratingLayout.setVisibility(View.VISIBLE);

            //set rating value
            h.ratingValueTextView.setText(String.valueOf(item.getRating()));

            //generate rating stars
            h.ratingStarsTextView.setText(Utils.getRatingStarsString(context, item.getRating()));

            // Tapping the star area opens the rating dialog, which writes back into this same item
            // and refreshes the list.
            h.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openRatingDialog(item);

                }
            });

        }

        // The replies area exists only in the group layout, so reply handling and the total
        // comment count are bound here and not for child rows.
        h.repliesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddReplyClick(item);
            }
        });

        //load images

        loadImageThumbnails(h.imageThumbnailsLayout, item);

        return v;
    }

    /**
     * Mirrors getGroupView with the child holder. It does not load a profile image or a replies
     * count, and it wires no reply listener.
     */
    @Override
    public View getChildView(int i, int j, boolean b, View v, ViewGroup viewGroup) {

        // Same recycling rule as group rows: every field below must be set on each bind.
        ChildViewHolder h;

        if (v == null) {
            v = inflater.inflate(childLayoutId, viewGroup, false);
            h = new ChildViewHolder(v);

            v.setTag(h);
        } else {
            h = (ChildViewHolder)v.getTag();
        }

        // The child is looked up as the j-th comment of group i.
        final UserInteractivityItem item = getChild(i, j);

        h.nameTextView.setText(item.getCreatedBy());

        h.commentTextView.setText(item.getDescription());

        h.dateTextView.setText(DateUtils.getDateDifference(item.getCreatedDate()));

        if(item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE){

            h.likesTextView.setText(String.valueOf(item.getLikes()));
            h.dislikesTextView.setText(String.valueOf(item.getDislikes()));

            h.likeDislikeLayout.setVisibility(View.VISIBLE);
            h.ratingLayout.setVisibility(View.GONE);

            // Icon colors are reset before highlighting so a recycled child row drops the previous
            // item's highlight.
            h.likesIcon.setTextColor(Colors.mainTextsColor);
            h.dislikesIcon.setTextColor(Colors.mainTextsColor);

            UserInteractivityRating userRating = item.getUserRating();

            if(userRating != null) {

                if (userRating.getLike() == 1) {
                    h.likesIcon.setTextColor(Colors.iconsColor);
                } else if (userRating.getDislike() == 1) {
                    h.dislikesIcon.setTextColor(Colors.iconsColor);
                }

            }

            // Same like state machine as for group rows, applied to the reply item.
            h.likesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(item.getUserRating() == null){
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), item.getId(), 1,0,0);
                        UserInteractivityUtils.createRating(rating, appItemID, context);
                        item.setUserRating(rating);
                        item.setLikes(item.getLikes() + 1);

                    }else{

                        if(item.getUserRating().getLike() == 1){
                            UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);
                            item.setLikes(item.getLikes() - 1);
                            item.setUserRating(null);

                        }else{
                            item.getUserRating().setLike(1);
                            item.getUserRating().setDislike(0);
                            item.setLikes(item.getLikes() + 1);
                            item.setDislikes(item.getDislikes() - 1);
                            UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
                        }

                    }

                    notifyDataSetChanged();
                }
            });

            // Same dislike state machine as for group rows, applied to the reply item.
            h.dislikesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if(item.getUserRating() == null){
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0,1,0);
                        UserInteractivityUtils.createRating(rating, appItemID, context);
                        item.setUserRating(rating);
                        item.setDislikes(item.getDislikes() + 1);

                    }else{

                        if(item.getUserRating().getDislike() == 1){
                            UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);
                            item.setDislikes(item.getDislikes() - 1);
                            item.setUserRating(null);
                        }else{
                            item.getUserRating().setDislike(1);
                            item.getUserRating().setLike(0);
                            item.setDislikes(item.getDislikes() + 1);
                            item.setLikes(item.getLikes() - 1);
                            UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
                        }

                    }

                    notifyDataSetChanged();
                }
            });

        }else{

            // As for groups, the stars are highlighted whenever the user has rated this reply.
            if(item.getUserRating() != null){
                h.ratingStarsTextView.setTextColor(Colors.iconsColor);
            }else {
                h.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
            }

            h.likeDislikeLayout.setVisibility(View.GONE);

            h.ratingLayout.setVisibility(View.VISIBLE);

            //set rating value
            h.ratingValueTextView.setText(String.valueOf(item.getRating()));

            //generate rating stars
            h.ratingStarsTextView.setText(Utils.getRatingStarsString(context, item.getRating()));

            // The rating dialog updates the reply item itself, not its parent group.
            h.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openRatingDialog(item);

                }
            });

        }

        //load images

        loadImageThumbnails(h.imageThumbnailsLayout, item);

        return v;
    }

    /**
     * Removes all existing thumbnails first; without this, a recycled row would keep adding views
     * on every bind. getImages() must not return null.
     */
    private void loadImageThumbnails(FlowLayout imageThumbnailsLayout, UserInteractivityItem item) {

        imageThumbnailsLayout.removeAllViews();

        for(final Image img : item.getImages()) {

            //load thumbnail
            ImageView imageView = new ImageView(context);
            // Each thumbnail is a size by size square, center-cropped so images of any aspect
            // ratio fill the same tile.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageThumbnailsLayout.addView(imageView);

            // The same URL is loaded for the thumbnail and for the full-screen view.
            Picasso.with(context).load(img.getURLStage()).placeholder(R.drawable.placeholder_small).into(imageView);

            //set on click listener
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Full-screen dialog using the app theme; its layout must provide
                    // containerLayout, closeTextView and an ImageViewTouch with id imageView.
                    final Dialog imageDialog = new Dialog(context, R.style.Theme_Appsplash);
                    imageDialog.setContentView(R.layout.dialog_gallery_image);

                    RelativeLayout containerLayout = (RelativeLayout) imageDialog.findViewById(R.id.containerLayout);
                    containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                    TextView closeTextView = (TextView) imageDialog.findViewById(R.id.closeTextView);
                    closeTextView.setTextColor(Colors.iconsColor);
                    closeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });

                    ImageViewTouch diagImageView = (ImageViewTouch) imageDialog.findViewById(R.id.imageView);
                    // The zoomable view starts scaled to fit the screen; the user can then zoom
                    // in.
                    diagImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    Picasso.with(context).load(img.getURLStage()).into(diagImageView);

                    imageDialog.show();

                }
            });

        }


    }

    /**
     * Child rows are never selectable as a whole; taps are handled only by the listeners set on
     * their inner views.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds the group row's bound views. The fixed text colors are applied once when the holder is
     * created, while the like icons and stars are recolored on every bind because they depend on
     * the item.
     */
    public class GroupViewHolder{

        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.profileImageView)
        ImageView profileImageView;
        @BindView(R.id.commentTextView)
        TextView commentTextView;
        @BindView(R.id.dateTextView)
        TextView dateTextView;
        @BindView(R.id.imageThumbnailsLayout)
        FlowLayout imageThumbnailsLayout;
        @BindView(R.id.repliesLayout)
        LinearLayout repliesLayout;
        @BindView(R.id.repliesIcon)
        TextView repliesIcon;
        @BindView(R.id.repliesTextView)
        TextView repliesTextView;
        @BindView(R.id.replyTextView)
        TextView replyTextView;
        @BindView(R.id.likeDislikeLayout)
        RelativeLayout likeDislikeLayout;
        @BindView(R.id.likesIcon)
        TextView likesIcon;
        @BindView(R.id.likesTextView)
        TextView likesTextView;
        @BindView(R.id.likesLayout)
        LinearLayout likesLayout;
        @BindView(R.id.dislikesIcon)
        TextView dislikesIcon;
        @BindView(R.id.dislikesTextView)
        TextView dislikesTextView;
        @BindView(R.id.dislikesLayout)
        LinearLayout dislikesLayout;
        @BindView(R.id.ratingLayout)
        LinearLayout ratingLayout;
        @BindView(R.id.ratingStarsTextView)
        TextView ratingStarsTextView;
        @BindView(R.id.ratingValueTextView)
        TextView ratingValueTextView;

        public GroupViewHolder(View view){
            ButterKnife.bind(this, view);

            nameTextView.setTextColor(Colors.mainTextsColor);
            commentTextView.setTextColor(Colors.mainTextsColor);
            dateTextView.setTextColor(Colors.mainTextsColor);
            replyTextView.setTextColor(Colors.mainTextsColor);
            repliesIcon.setTextColor(Colors.iconsColor);
            repliesTextView.setTextColor(Colors.mainTextsColor);
            likesTextView.setTextColor(Colors.mainTextsColor);
            dislikesTextView.setTextColor(Colors.mainTextsColor);
            ratingValueTextView.setTextColor(Colors.mainTextsColor);

        }
    }

    /**
     * Same as the group holder minus the replies views; the fixed colors are set once at creation.
     */
    public class ChildViewHolder{

        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.profileImageView)
        ImageView profileImageView;
        @BindView(R.id.commentTextView)
        TextView commentTextView;
        @BindView(R.id.dateTextView)
        TextView dateTextView;
        @BindView(R.id.imageThumbnailsLayout)
        FlowLayout imageThumbnailsLayout;
        @BindView(R.id.likeDislikeLayout)
        RelativeLayout likeDislikeLayout;
        @BindView(R.id.likesIcon)
        TextView likesIcon;
        @BindView(R.id.likesTextView)
        TextView likesTextView;
        @BindView(R.id.likesLayout)
        LinearLayout likesLayout;
        @BindView(R.id.dislikesIcon)
        TextView dislikesIcon;
        @BindView(R.id.dislikesTextView)
        TextView dislikesTextView;
        @BindView(R.id.dislikesLayout)
        LinearLayout dislikesLayout;
        @BindView(R.id.ratingLayout)
        LinearLayout ratingLayout;
        @BindView(R.id.ratingStarsTextView)
        TextView ratingStarsTextView;
        @BindView(R.id.ratingValueTextView)
        TextView ratingValueTextView;

        public ChildViewHolder(View view){
            ButterKnife.bind(this, view);

            nameTextView.setTextColor(Colors.mainTextsColor);
            commentTextView.setTextColor(Colors.mainTextsColor);
            dateTextView.setTextColor(Colors.mainTextsColor);
            likesTextView.setTextColor(Colors.mainTextsColor);
            dislikesTextView.setTextColor(Colors.mainTextsColor);
            ratingValueTextView.setTextColor(Colors.mainTextsColor);

        }
    }

    /**
     * Shows a title-less rating dialog, prefilled with the user's existing star value if there is
     * one. OK either updates that rating in place or creates a new one, then copies the value onto
     * the item, refreshes the list and closes. Cancel closes without changing anything.
     */
    private void openRatingDialog(final UserInteractivityItem item) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final RateDialogViewHolder d;

        d = new RateDialogViewHolder(dialog);

        final UserInteractivityRating userRating = item.getUserRating();

        //if we have an existing rating, set the rating bar with it
        if(userRating != null){
            // The existing rating's value must not be null here, since floatValue is called on it.
            d.ratingBar.setRating(userRating.getRatingValue().floatValue());
        }

        d.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bar's float value is truncated toward zero, so 3.5 stars is saved as 3.
                int rating = (int)d.ratingBar.getRating();

                if(userRating != null){

                    // item.getUserRating() is the same object as userRating, so setting the value
                    // and then sending userRating sends the new value.
                    item.getUserRating().setRatingValue(rating);
                    UserInteractivityUtils.updateRating(userRating, appItemID, context);

                }else{

                    // A new star-only rating is built with like and dislike at 0, attached to the
                    // item and then sent for creation.
                    UserInteractivityRating newRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0,0, rating);

                    item.setUserRating(newRating);

                    UserInteractivityUtils.createRating(newRating, appItemID, context);

                }

                //update item rating value
                item.setRating(rating);

                notifyDataSetChanged();




                dialog.dismiss();

            }
        });

        d.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Binds the rating dialog's views directly from the Dialog and applies the theme colors once
     * when it is built.
     */
    public class RateDialogViewHolder{

        @BindView(R.id.containerLayout)
        LinearLayout containerLayout;
        @BindView(R.id.ratingBar)
        RatingBar ratingBar;
        @BindView(R.id.okButton)
        Button okButton;
        @BindView(R.id.cancelButton)
        Button cancelButton;

        public RateDialogViewHolder(Dialog view){
            ButterKnife.bind(this, view);

            containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

            cancelButton.setTextColor(Colors.buttonsTextColor);
            // SRC_ATOP recolors the button background while keeping its shape and transparency.
            cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            okButton.setTextColor(Colors.buttonsTextColor);
            okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            // The rating bar's progress drawable is tinted with the icon color, so the stars match
            // the highlighted icons in the rows.
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), Colors.iconsColor);

        }

    }

}
