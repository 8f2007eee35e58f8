/*
 * Binds UserInteractivityItem topics to rows of the layout given at construction and handles like
 * and dislike taps on them. getView fills the common fields, then shows either the like/dislike
 * block or the star-rating block according to the topic's rating type; only the like block gets
 * click listeners. Those listeners call rate, which needs a logged-in Main.user. rate updates the
 * item's user rating and its counters in place through addVote, sends the create, delete or update
 * to UserInteractivityUtils with appItemID, and redraws the list. Each row's ViewHolder, kept in
 * its tag, finds the views once.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Topic rows of a user interactivity feature: cover image, title, author, age and the comment
 * count, with like/dislike counts (which the user can toggle here) or the star rating, depending
 * on the topic's rating type. A tap elsewhere on the row goes to the list's item click.
 */
public class TopicAdapter extends ArrayAdapter<UserInteractivityItem> {

    private final Activity context;
    private final int layoutId;
    /**
     * Only forwarded, with every rating sent through UserInteractivityUtils.
     */
    private final Long appItemID;

    public TopicAdapter(Activity context, int resource, List<UserInteractivityItem> objects, Long appItemID) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
        this.appItemID = appItemID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutId, parent, false);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        final UserInteractivityItem item = getItem(position);

        h.titleTextView.setText(item.getTitle());
        // The posted_by string resource is formatted with the author as its single argument.
        h.postedByTextView.setText(context.getString(R.string.posted_by, item.getCreatedBy()));
        h.dateTextView.setText(DateUtils.getDateDifference(item.getCreatedDate()));
        h.repliesTextView.setText(String.valueOf(item.getTotalComments()));

        // The first image is the cover; a topic without images shows none.
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            // VISIBLE is restored here because a recycled row may have hidden the image for an
            // earlier topic that had no images.
            h.imageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(Utils.getImageUrl(item.getImages().get(0).getName()))
                    .placeholder(R.drawable.placeholder_small)
                    .into(h.imageView);
        } else {
            h.imageView.setVisibility(View.GONE);
        }

        // Any rating type other than RATING_TYPE_LIKE is shown as stars.
        if (item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {
            h.likeDislikeLayout.setVisibility(View.VISIBLE);
            h.ratingLayout.setVisibility(View.GONE);

            h.likesTextView.setText(String.valueOf(item.getLikes()));
            h.dislikesTextView.setText(String.valueOf(item.getDislikes()));

            UserInteractivityRating userRating = item.getUserRating();
            // An icon takes the theme's icon colour when the user's own rating has that flag at 1.
            // It takes the plain text colour when there is no rating or the flag is 0.
            h.likesIcon.setTextColor(userRating != null && userRating.getLike() == 1 ? Colors.iconsColor : Colors.mainTextsColor);
            h.dislikesIcon.setTextColor(userRating != null && userRating.getDislike() == 1 ? Colors.iconsColor : Colors.mainTextsColor);

            // Set on every bind so the listeners act on the topic this recycled row now shows.
            h.likesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(item, true);
                }
            });
            h.dislikesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(item, false);
                }
            });
        } else {
            h.likeDislikeLayout.setVisibility(View.GONE);
            h.ratingLayout.setVisibility(View.VISIBLE);

            h.ratingValueTextView.setText(String.valueOf(item.getRating()));
            h.ratingStarsTextView.setText(Utils.getRatingStarsString(context, item.getRating()));
            // The stars take the icon colour whenever the user has any rating on this topic,
            // whatever its value.
            h.ratingStarsTextView.setTextColor(item.getUserRating() != null ? Colors.iconsColor : Colors.mainTextsColor);
        }

        return convertView;
    }

    /**
     * A like (or dislike) on an unrated topic adds it, a second one withdraws it, and one of the
     * other kind switches the user's vote; the counters follow and the server is told.
     */
    private void rate(UserInteractivityItem item, boolean like) {
        // Without a logged-in user the tap only shows a toast; nothing changes locally or on the
        // server.
        if (Main.user == null) {
            Toast.makeText(context, context.getString(R.string.log_in_required), Toast.LENGTH_SHORT).show();
            return;
        }

        UserInteractivityRating rating = item.getUserRating();
        if (rating == null) {
            // A first vote creates a rating for this user and topic, with the pressed kind at 1
            // and the other at 0, and adds one to the matching counter. For example, a like on a
            // topic at 3 likes and 1 dislike gives 4 and 1.
            rating = new UserInteractivityRating(Main.user.getID(), item.getId(), like ? 1 : 0, like ? 0 : 1, 0);
            UserInteractivityUtils.createRating(rating, appItemID, context);
            item.setUserRating(rating);
            addVote(item, like, 1);
        } else if ((like ? rating.getLike() : rating.getDislike()) == 1) {
            // Repeating the same vote deletes the rating on the server, drops it from the item and
            // takes one off that counter, so a second like on 4 likes returns it to 3.
            UserInteractivityUtils.deleteRating(rating, appItemID, context);
            item.setUserRating(null);
            addVote(item, like, -1);
        } else {
            // Switching the vote flips both flags, adds one to the new kind and takes one off the
            // old: a dislike after a like, on 4 likes and 1 dislike, gives 3 and 2.
            rating.setLike(like ? 1 : 0);
            rating.setDislike(like ? 0 : 1);
            addVote(item, like, 1);
            addVote(item, !like, -1);
            UserInteractivityUtils.updateRating(rating, appItemID, context);
        }

        // Redraws every row so the changed counters and icon colours show.
        notifyDataSetChanged();
    }

    /**
     * Adds delta to the like counter when like is true and to the dislike counter otherwise; rate
     * passes only +1 or -1.
     */
    private static void addVote(UserInteractivityItem item, boolean like, int delta) {
        if (like) {
            item.setLikes(item.getLikes() + delta);
        } else {
            item.setDislikes(item.getDislikes() + delta);
        }
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleTextView, postedByTextView, dateTextView;
        View likeDislikeLayout, likesLayout, dislikesLayout, ratingLayout;
        TextView likesIcon, likesTextView, dislikesIcon, dislikesTextView, repliesIcon, repliesTextView;
        TextView ratingStarsTextView, ratingValueTextView;

        /**
         * Colours that do not depend on the item are set once here. The like and dislike icons and
         * the stars are coloured on each bind instead, because they follow the user's rating.
         */
        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            postedByTextView = (TextView) view.findViewById(R.id.postedByTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            likeDislikeLayout = view.findViewById(R.id.likeDislikeLayout);
            likesLayout = view.findViewById(R.id.likesLayout);
            dislikesLayout = view.findViewById(R.id.dislikesLayout);
            ratingLayout = view.findViewById(R.id.ratingLayout);
            likesIcon = (TextView) view.findViewById(R.id.likesIcon);
            likesTextView = (TextView) view.findViewById(R.id.likesTextView);
            dislikesIcon = (TextView) view.findViewById(R.id.dislikesIcon);
            dislikesTextView = (TextView) view.findViewById(R.id.dislikesTextView);
            repliesIcon = (TextView) view.findViewById(R.id.repliesIcon);
            repliesTextView = (TextView) view.findViewById(R.id.repliesTextView);
            ratingStarsTextView = (TextView) view.findViewById(R.id.ratingStarsTextView);
            ratingValueTextView = (TextView) view.findViewById(R.id.ratingValueTextView);

            titleTextView.setTextColor(Colors.titlesColor);
            postedByTextView.setTextColor(Colors.subtitlesColor);
            dateTextView.setTextColor(Colors.subtitlesColor);
            likesTextView.setTextColor(Colors.mainTextsColor);
            dislikesTextView.setTextColor(Colors.mainTextsColor);
            repliesIcon.setTextColor(Colors.mainTextsColor);
            repliesTextView.setTextColor(Colors.mainTextsColor);
            ratingValueTextView.setTextColor(Colors.mainTextsColor);
            view.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }
    }
}
