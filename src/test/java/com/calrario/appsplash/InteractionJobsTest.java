/*
 * Robolectric tests that drive the Main activity through its drawer as a user would: a treasure
 * hunt with QR check-ins and a prize voucher, community topics with votes, photo comments and
 * replies, staff and partner ratings, a custom booking form, and agreements signed on a pad. Each
 * test launches the app through AppRun, logs in where a screen asks for it, then taps views and
 * polls with AppRun.waitFor until the shown fragment, its views or the requests recorded by
 * AppRun.backend reach the expected state. The private helpers at the bottom find the fragment in
 * the content frame, locate form fields and list rows, draw signatures, give stars and hand
 * scanner results back as activity results. Several tests end the activity or stop the backend
 * while a reply is pending, then start a new Main to check that the change took effect anyway.
 */
package com.calrario.appsplash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.AgreementFragment;
import com.calrario.appsplash.fragments.CustomFormFragment;
import com.calrario.appsplash.fragments.UserInteractivityFragment;
import com.calrario.appsplash.fragments.UserInteractivityItemFragment;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.fragments.WebUriFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntCompletedFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntMapFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntProgressFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntRulesFragment;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Staff;
import com.garraro.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.openDrawerRow;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Treasure hunt, user interactivity, comments and ratings, custom form, agreement. */
@RunWith(RobolectricTestRunner.class)
public class InteractionJobsTest {

    /**
     * JUnit calls this after every test, passed or failed, so AppRun.settle always runs between
     * two tests.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    @Test
    public void treasureHuntChecksInEveryClueAndClaimsThePrizeVoucher() throws Exception {
        // The drawer row is opened before logIn, so the login happens on the way to the hunt
        // rather than beforehand.
        Main main = AppRun.launch();
        openDrawerRow(main, "Treasure hunt");
        logIn(main, "maria@example.com", "secret1");
        // Both conditions are needed: the title is read only once the content layout is visible,
        // not merely once the presentation fragment is attached.
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntPresentationFragment
                && main.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("Find the pizza", text(main, R.id.titleTextView));

        main.findViewById(R.id.viewMapButton).performClick();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntMapFragment);
        // The lambda yields null until the map image has a drawable, so this wait holds until the
        // map image has loaded.
        AppRun.waitFor(() -> ((ImageView) main.findViewById(R.id.mapImageView)).getDrawable());
        // popBackStack only enqueues the pop, which is why every pop here is followed by a wait
        // for the previous fragment.
        main.getSupportFragmentManager().popBackStack();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntPresentationFragment);
        main.findViewById(R.id.rulesButton).performClick();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntRulesFragment);
        assertTrue(text(main, R.id.rulesTextView).startsWith("Scan one code in each shop."));
        main.getSupportFragmentManager().popBackStack();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntPresentationFragment);

        ((View) AppRun.waitFor(() -> main.findViewById(R.id.startButton))).performClick();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntProgressFragment);
        // The counter shows the clue being looked for over the total, so 1/3 means nothing is
        // found yet.
        assertEquals("1/3", text(main, R.id.progressTextView));
        // Ten minutes away from the app: the countdown goes on from where it was.
        long before = AppRun.waitFor(() -> secondsLeft(main) > 0 ? secondsLeft(main) : null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // With the main looper paused, idleFor moves the clock forward 600 seconds while the
        // activity is paused; a countdown that kept running must read at least 600 seconds less,
        // so from 3600 it must show 3000 or below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secondsLeft(main) <= before - 600);
        // Granted before the first scan tap; every scan after this expects the scanner activity to
        // be started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        // The code of a later clue is refused; the hint stays.
        scan(main, R.id.scanButton, "HUNT-2");
        // The toast is compared with the app's string resource rather than a literal, and the
        // unchanged 1/3 shows a later clue's code does not count.
        AppRun.waitFor(() -> main.getString(R.string.treasure_invalid_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1/3", text(main, R.id.progressTextView));

        // Only the current clue's code advances the counter, and the hint for the next clue then
        // names its shop.
        scan(main, R.id.scanButton, "HUNT-1");
        AppRun.waitFor(() -> "2/3".equals(text(main, R.id.progressTextView)));
        assertTrue(text(main, R.id.hintTextView).contains("Shop North"));
        scan(main, R.id.scanButton, "HUNT-1");
        // Scanning a found clue again gives its own toast; the next scan still advances from 2/3
        // to 3/3.
        AppRun.waitFor(() -> main.getString(R.string.treasure_already_found).equals(ShadowToast.getTextOfLatestToast()));
        scan(main, R.id.scanButton, "HUNT-2");
        AppRun.waitFor(() -> "3/3".equals(text(main, R.id.progressTextView)));
        // The last code's answer comes while the user is away from the app.
        scan(main, R.id.scanButton, "HUNT-3");
        AppRun.leftBeforeTheReply(main);
        AppRun.comeBack(main);
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntCompletedFragment);
        // Completion keeps the counter at 3/3.
        assertEquals("3/3", text(main, R.id.progressTextView));

        // The user leaves the app before the answer comes, and returns to the voucher.
        main.findViewById(R.id.claimButton).performClick();
        AppRun.leftBeforeTheReply(main);
        AppRun.comeBack(main);
        // The lambda returns the fragment itself once it is a VoucherFragment, so the result can
        // be cast; its title is then polled rather than asserted at once.
        VoucherFragment voucher = (VoucherFragment) AppRun.waitFor(() -> shown(main) instanceof VoucherFragment ? shown(main) : null);
        AppRun.waitFor(() -> "Free pizza".equals(text(voucher.getView(), R.id.titleTextView)));
        // The hunt now says the prize is taken and offers no start.
        openDrawerRow(main, "Treasure hunt");
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntPresentationFragment
                && main.findViewById(R.id.prizeClaimedTextView).getVisibility() == View.VISIBLE);
        // Once the prize is claimed the start button is gone from the presentation, not merely
        // disabled.
        assertEquals(View.GONE, main.findViewById(R.id.startButton).getVisibility());
    }

    @Test
    public void communityTopicsTakeLikesStarsAPostWithAPhotoAndAReply() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Community");
        logIn(main, "maria@example.com", "secret1");
        // The lambda returns the list view only when the topics fragment shows exactly two rows,
        // and null before that.
        ListView topics = AppRun.waitFor(() -> shown(main) instanceof UserInteractivityFragment
                && ((ListView) main.findViewById(R.id.listView)).getCount() == 2 ? (ListView) main.findViewById(R.id.listView) : null);

        // A like, a dislike instead, the dislike taken back, and a like again on the first topic.
        tapRow(topics, 0);
        // The first topic starts with one comment group; the photo post later makes it two.
        ExpandableListView comments = AppRun.waitFor(() -> shown(main) instanceof UserInteractivityItemFragment
                && ((ExpandableListView) main.findViewById(R.id.commentsListView)).getExpandableListAdapter().getGroupCount() == 1
                ? (ExpandableListView) main.findViewById(R.id.commentsListView) : null);
        assertEquals("Best pizza topping?", text(main, R.id.titleTextView));
        // The vote icons and counters are read from the item fragment's root view, kept as header
        // for the vote steps.
        View header = shown(main).getView();
        // Toasts shown so far are counted here so the later comparison covers only the four votes.
        int toasts = ShadowToast.shownToastCount();
        header.findViewById(R.id.likesIcon).performClick();
        // Asserted straight after the tap with no wait: the counters change at tap time, before
        // any reply.
        assertEquals("1", text(header, R.id.likesTextView));
        // Gives the previous vote's call time to be answered before the next tap.
        pause();
        header.findViewById(R.id.dislikesIcon).performClick();
        // Switching to a dislike moves the like from 1 to 0 and the dislike from 0 to 1.
        assertEquals("0", text(header, R.id.likesTextView));
        assertEquals("1", text(header, R.id.dislikesTextView));
        pause();
        // Tapping the same dislike again takes it back, from 1 to 0.
        header.findViewById(R.id.dislikesIcon).performClick();
        assertEquals("0", text(header, R.id.dislikesTextView));
        pause();
        header.findViewById(R.id.likesIcon).performClick();
        pause();
        // The stand-in refused none of the four (a refusal shows its message).
        assertEquals(toasts, ShadowToast.shownToastCount());

        // An empty comment is refused before anything is sent.
        main.findViewById(R.id.addCommentButton).performClick();
        main.findViewById(R.id.postCommentTextView).performClick();
        // Posting with the field still empty puts an error on it; String.valueOf turns the
        // CharSequence error into text that can be compared.
        assertEquals("Please enter a comment.", String.valueOf(((EditText) main.findViewById(R.id.commentEditText)).getError()));

        // A comment with a photo picked from the gallery.
        main.findViewById(R.id.addAttachmentTextView).performClick();
        // Tapping add attachment starts an activity for result; the test takes that request so it
        // can answer it as the gallery would.
        ShadowActivity.IntentForResult pick = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the content resolver open the photo URI and read the PNG
        // bytes built by png().
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // The result is delivered against the original pick intent with RESULT_OK and the photo
        // URI as its data, as the gallery would return it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // One attachment view appears before anything is posted.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.commentAttachmentsLayout)).getChildCount());
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Mushrooms and ham.");
        main.findViewById(R.id.postCommentTextView).performClick();
        // The group count goes from 1 to 2, and group index 1 is the new post carrying its single
        // image.
        AppRun.waitFor(() -> comments.getExpandableListAdapter().getGroupCount() == 2);
        UserInteractivityItem post = (UserInteractivityItem) comments.getExpandableListAdapter().getGroup(1);
        assertEquals("Mushrooms and ham.", post.getDescription());
        assertEquals(1, post.getImages().size());

        // The replies of the first comment, and a reply to it.
        comments.setSelection(1);
        // setSelection scrolls; the wait makes sure the list is laid out with position 1 at the
        // top before getChildAt(0) is used as that row.
        AppRun.waitFor(() -> comments.getFirstVisiblePosition() == 1 && comments.getChildCount() > 0);
        // The tap on that row is followed by a wait for the first comment's group to report one
        // reply.
        comments.performItemClick(comments.getChildAt(0), 1, 0);
        AppRun.waitFor(() -> comments.getExpandableListAdapter().getChildrenCount(0) == 1);
        // The replies area of the top row turns the comment field into a reply to that comment.
        comments.getChildAt(0).findViewById(R.id.repliesLayout).performClick();
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Same here.");
        main.findViewById(R.id.postCommentTextView).performClick();
        // The group count stays 2, so the reply is not a new top-level comment; the first
        // comment's total rises to 2.
        AppRun.waitFor(() -> comments.getExpandableListAdapter().getGroupCount() == 2
                && ((UserInteractivityItem) comments.getExpandableListAdapter().getGroup(0)).getTotalComments() == 2);
        // Recorded requests come in order: index 0 is the photo post, index 1 the reply, which
        // carries no images, so the earlier attachment is not sent again.
        JsonObject reply = AppRun.backend.recorded("AddUserInteractivityItem").get(1).getAsJsonObject();
        assertEquals("Same here.", reply.get("Description").getAsString());
        assertEquals(0, reply.getAsJsonArray("Images").size());

        // Stars on the second topic.
        main.getSupportFragmentManager().popBackStack();
        AppRun.waitFor(() -> shown(main) instanceof UserInteractivityFragment);
        ListView topicsAgain = (ListView) main.findViewById(R.id.listView);
        tapRow(topicsAgain, 1);
        AppRun.waitFor(() -> shown(main) instanceof UserInteractivityItemFragment && "Your photos".equals(text(main, R.id.titleTextView)));
        // Tapping the rating row opens a dialog, taken as the latest one shown.
        main.findViewById(R.id.ratingLayout).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.okButton).performClick();
        // Topic ratings show as a plain number, 4, while staff ratings below show 4.0.
        assertEquals("4", text(shown(main).getView(), R.id.ratingValueTextView));

        // The stand-in kept the votes: a fresh list shows them.
        openDrawerRow(main, "Community");
        // Opening the drawer row again builds a new list from a new request, so these values come
        // from the backend, not from the items edited on screen.
        ListView fresh = AppRun.waitFor(() -> shown(main) instanceof UserInteractivityFragment
                && ((ListView) main.findViewById(R.id.listView)).getCount() == 2 ? (ListView) main.findViewById(R.id.listView) : null);
        UserInteractivityItem liked = (UserInteractivityItem) fresh.getItemAtPosition(0);
        UserInteractivityItem starred = (UserInteractivityItem) fresh.getItemAtPosition(1);
        // Like, dislike, dislike again, like nets one like and no dislike; the total of 2 comments
        // matches the count the reply step showed.
        assertEquals(1, liked.getLikes());
        assertEquals(0, liked.getDislikes());
        assertEquals(2, liked.getTotalComments());
        // getUserRating returns a boxed value, so the expected value is boxed too for assertEquals
        // to compare objects.
        assertEquals(Integer.valueOf(4), starred.getUserRating().getRatingValue());

        // The list's call fails after the screen, and the dialog with it, has gone.
        AppRun.backend.stop();
        openDrawerRow(main, "Community");
        // Committing the fragment at once makes its loading dialog the latest dialog when it is
        // taken on the next line.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.goneBeforeTheReply(main);
        // The dialog must be dismissed once the screen has gone, even though the failing call has
        // not answered.
        assertFalse(loading.isShowing());
    }

    @Test
    public void staffAndPartnerTakeCommentsStarsAndLikes() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Team");
        // tapItem finds the row by the item's title in either the list or the grid the screen
        // shows.
        tapItem(main, "Ann Popescu");
        // comments returns null until the comments list holds exactly one entry, so the wait hands
        // back the comments view with the existing comment.
        View stars = AppRun.waitFor(() -> comments(main, 1));
        assertEquals("Ann knows her dough.", text(stars, R.id.commentTextView));

        // A guest who posts is sent to log in first, and comes back to the staff member.
        ((EditText) stars.findViewById(R.id.commentEditText)).setText("Great chef.");
        // Posting as a guest leads to the login screen, hence logIn right after the tap.
        stars.findViewById(R.id.postCommentTextView).performClick();
        logIn(main, "maria@example.com", "secret1");
        View mine = AppRun.waitFor(() -> comments(main, 1));
        // Back on the staff member after login there is still one comment, so the guest's text was
        // not posted; the comments layout holds a single child.
        assertEquals(1, ((ViewGroup) shown(main).getView().findViewById(R.id.commentsLayout)).getChildCount());
        ((EditText) mine.findViewById(R.id.commentEditText)).setText("Great chef.");
        mine.findViewById(R.id.postCommentTextView).performClick();
        // Posting while logged in makes the list grow from one to two.
        AppRun.waitFor(() -> comments(main, 2));
        assertEquals("Great chef.", text(comments(main, 2), R.id.commentTextView));

        // Four stars, then two instead.
        mine.findViewById(R.id.ratingLayout).performClick();
        // The tap opened the rating dialog, which rate takes as the latest dialog.
        rate(4);
        AppRun.waitFor(() -> "4.0".equals(text(mine, R.id.ratingValueTextView)));
        mine.findViewById(R.id.ratingLayout).performClick();
        // Reopened, the dialog is preset to the 4 stars given, checked with zero tolerance.
        assertEquals(4f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0f);
        rate(2);
        AppRun.waitFor(() -> "2.0".equals(text(mine, R.id.ratingValueTextView)));

        // A partner takes likes; its comments wait for moderation and show to their author only.
        openDrawerRow(main, "Partners");
        tapItem(main, "Green Farm");
        // The partner starts with no comments, so the wait asks for a count of 0.
        View likes = AppRun.waitFor(() -> comments(main, 0));
        AppRun.settle(); // the partner's comments and ratings have loaded
        likes.findViewById(R.id.likesIcon).performClick();
        // Unlike the topic votes, each partner vote is awaited; the dislike then moves the like
        // from 1 to 0 and sets dislikes to 1.
        AppRun.waitFor(() -> "1".equals(text(likes, R.id.likesTextView)));
        likes.findViewById(R.id.dislikesIcon).performClick();
        AppRun.waitFor(() -> "1".equals(text(likes, R.id.dislikesTextView)) && "0".equals(text(likes, R.id.likesTextView)));
        ((EditText) likes.findViewById(R.id.commentEditText)).setText("Fresh vegetables.");
        likes.findViewById(R.id.postCommentTextView).performClick();
        // The new comment shows at once in the author's own list, though it waits for moderation.
        AppRun.waitFor(() -> comments(main, 1));

        openDrawerRow(main, "Partners");
        tapItem(main, "Green Farm");
        // A fresh opening of the partner still lists the comment for its author.
        assertEquals("Fresh vegetables.", text(AppRun.waitFor(() -> comments(main, 1)), R.id.commentTextView));
    }

    @Test
    public void staffWithCommentsTurnedOffShowTheStarsGivenEarlierAndChangeThem() throws Exception {
        Main main = AppRun.launch();
        // Every Staff entry in the drawer adapter has comments set to NONE before the Team row is
        // opened, so the staff screen is built from the changed feature.
        ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (drawer.getAdapter().getItem(i) instanceof Staff) {
                ((Feature) drawer.getAdapter().getItem(i)).setCommentsStatus(Feature.CommentsStatus.NONE);
            }
        }
        openDrawerRow(main, "Team");
        tapItem(main, "Ann Popescu");
        // ratingRow is null until the item's view holds the rating row; the guest's tap on it
        // leads to login.
        AppRun.waitFor(() -> ratingRow(main)).performClick();
        logIn(main, "maria@example.com", "secret1");
        // Gives the login's follow-up calls time to finish before the row is tapped again.
        pause();
        AppRun.waitFor(() -> ratingRow(main)).performClick();
        rate(4);
        // Staff ratings show with one decimal, so 4 stars read 4.0.
        AppRun.waitFor(() -> "4.0".equals(text(shown(main).getView(), R.id.ratingValueTextView)));

        // Opened again, the stars given are shown, and two stars change them.
        openDrawerRow(main, "Team");
        tapItem(main, "Ann Popescu");
        // On reopening, the wait holds until the view shows the 4.0 given earlier, and returns
        // that view for the change to two stars.
        View ann = AppRun.waitFor(() -> ratingRow(main) != null
                && "4.0".equals(text(shown(main).getView(), R.id.ratingValueTextView)) ? shown(main).getView() : null);
        ann.findViewById(R.id.ratingLayout).performClick();
        rate(2);
        AppRun.waitFor(() -> "2.0".equals(text(ann, R.id.ratingValueTextView)));
    }

    @Test
    public void customFormChecksMandatoryFieldsThenSubmitsEveryElement() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Book a table");
        // The lambda returns the form layout only once the custom form fragment is shown, and null
        // before that.
        LinearLayout form = AppRun.waitFor(() -> shown(main) instanceof CustomFormFragment
                ? (LinearLayout) shown(main).getView().findViewById(R.id.formLayout) : null);
        // The submit button is taken as the form layout's last child; the next line checks its
        // text.
        Button submit = (Button) form.getChildAt(form.getChildCount() - 1);
        assertEquals("Send", submit.getText().toString());

        // Nothing filled in: the mandatory text, date, phone and email fields are marked; nothing is sent.
        submit.performClick();
        // The mandatory fields are marked while the optional message keeps no error; the single
        // request counted later shows nothing was sent here.
        assertTrue(field(form, "Name").getError() != null);
        assertTrue(field(form, "Date").getError() != null);
        assertTrue(field(form, "Phone").getError() != null);
        assertTrue(field(form, "Email").getError() != null);
        assertEquals(null, field(form, "Message").getError());

        field(form, "Name").setText("Ann Lee");
        field(form, "Message").setText("A table by the window.");
        // Tapping the date field opens a DatePickerDialog, awaited as the latest dialog.
        field(form, "Date").performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 5 appears as 06, and the field shows month, day and
        // year in that order.
        picker.updateDate(2030, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> "06/15/2030".equals(field(form, "Date").getText().toString()));
        ((RadioButton) ((RadioGroup) part(form, "Area").getChildAt(1)).getChildAt(1)).performClick();
        ((CheckBox) part(form, "Extras").getChildAt(2)).performClick();
        ((Spinner) ((ViewGroup) part(form, "Guests").getChildAt(1)).getChildAt(1)).setSelection(3);
        ((Spinner) ((ViewGroup) part(form, "State").getChildAt(1)).getChildAt(1)).setSelection(1);
        // Just above: the second radio of Area, the child at index 2 of Extras (index 0 is the
        // block's title), Guests spinner position 3 and State position 1, which the records show
        // as Terrace, Birthday cake, 4 and the second states entry.
        field(form, "Phone").setText("555 123 4567");
        field(form, "ZIP code").setText("90210");
        // An address whose domain has no ending, which the next submit refuses.
        field(form, "Email").setText("ann.lee@example");
        field(form, "Website").setText("https://ann.example.com");

        // One slip left: the email has no domain ending.
        submit.performClick();
        // On the second try only the email is marked; the name, now filled, has lost its error.
        assertTrue(field(form, "Email").getError() != null);
        assertEquals(null, field(form, "Name").getError());
        field(form, "Email").setText("ann.lee@example.com");
        submit.performClick();
        // Exactly one request is recorded, so neither refused submit sent anything.
        AppRun.waitFor(() -> AppRun.backend.recorded("SubmitCustomForm").size() == 1);
        AppRun.waitFor(() -> main.getString(R.string.form_submitted).equals(ShadowToast.getTextOfLatestToast()));

        // CustomFormRecords arrives as a string holding a JSON array, so it is parsed a second
        // time.
        JsonArray records = new JsonParser().parse(AppRun.backend.recorded("SubmitCustomForm").get(0).getAsJsonObject()
                .get("CustomFormRecords").getAsString()).getAsJsonArray();
        Map<String, String> sent = new HashMap<>();
        // Records are keyed by element name; a repeated name would overwrite its entry and lower
        // the size checked next.
        for (JsonElement record : records) {
            sent.put(record.getAsJsonObject().get("Name").getAsString(), record.getAsJsonObject().get("Value").getAsString());
        }
        // Eleven matches the elements touched here: name, message, date, area, extras, guests,
        // state, phone, ZIP code, email and website.
        assertEquals(11, sent.size());
        assertEquals("Ann Lee", sent.get("Name"));
        assertEquals("06/15/2030", sent.get("Date"));
        assertEquals("Terrace", sent.get("Area"));
        assertEquals("Birthday cake", sent.get("Extras"));
        assertEquals("4", sent.get("Guests"));
        assertEquals("ann.lee@example.com", sent.get("Email"));
        // The expected state is read from the same resource array the spinner uses, at the
        // position selected.
        assertEquals(main.getResources().getStringArray(R.array.states)[1], sent.get("State"));
        // The form is empty again for the next booking.
        assertEquals("", field(form, "Name").getText().toString());
    }

    @Test
    public void agreementIsSignedOnThePadForAChosenServiceAndStaffMember() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Service agreement");
        logIn(main, "maria@example.com", "secret1");
        // The content is read only once it names the staff member, showing the user, the service
        // and the staff spinners have all loaded.
        View agreement = AppRun.waitFor(() -> shown(main) instanceof AgreementFragment && shown(main).getView() != null
                && text(shown(main).getView(), R.id.contentTextView).contains("Ann Popescu") ? shown(main).getView() : null);
        String content = text(agreement, R.id.contentTextView);
        // The content is passed as the assertion message so a failure prints the whole text.
        assertTrue(content, content.startsWith("I, Maria Ionescu (maria@example.com, +40711111111), order service no. 701 (Food for your party.) with Ann Popescu (no. 501)"));

        // Confirming without a signature sends nothing.
        agreement.findViewById(R.id.confirmButton).performClick();
        // The toast comes from the pad being empty; the first recorded request below belongs to
        // the first signature.
        assertEquals("Please provide your signature.", ShadowToast.getTextOfLatestToast());

        SignaturePad pad = (SignaturePad) agreement.findViewById(R.id.signaturePad);
        sign(pad);
        agreement.findViewById(R.id.confirmButton).performClick();
        AppRun.waitFor(() -> "Document signed!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful confirm clears the pad for the next signature.
        assertTrue(pad.isEmpty());

        // A second signature, for the other service with the other staff member.
        ((Spinner) agreement.findViewById(R.id.listingSpinner)).setSelection(1);
        ((Spinner) agreement.findViewById(R.id.staffSpinner)).setSelection(1);
        // The content is read only after the staff spinner reports position 1, so it reflects both
        // new choices.
        AppRun.waitFor(() -> ((Spinner) agreement.findViewById(R.id.staffSpinner)).getSelectedItemPosition() == 1);
        String chosen = text(agreement, R.id.contentTextView);
        // Position 1 in each spinner maps to service 702 and staff member 502.
        assertTrue(chosen, chosen.contains("order service no. 702 (") && chosen.contains(") with Dan Ionescu (no. 502)"));
        sign(pad);
        agreement.findViewById(R.id.confirmButton).performClick();
        // The second confirm makes two recorded requests in all.
        AppRun.waitFor(() -> AppRun.backend.recorded("SignAgreement").size() == 2);
        // Signed again with the same choice.
        AppRun.waitFor(() -> pad.isEmpty());
        sign(pad);
        agreement.findViewById(R.id.confirmButton).performClick();
        AppRun.waitFor(() -> AppRun.backend.recorded("SignAgreement").size() == 3);
        // The third request still names 702, so the chosen service survives a signing.
        assertEquals(702, AppRun.backend.recorded("SignAgreement").get(2).getAsJsonObject().getAsJsonObject("Signature").get("TargetItemID").getAsLong());

        JsonObject first = AppRun.backend.recorded("SignAgreement").get(0).getAsJsonObject();
        JsonObject second = AppRun.backend.recorded("SignAgreement").get(1).getAsJsonObject();
        // Request 0 carries user 1, service 701 and staff member 501; request 1 carries 702 and
        // 502.
        assertEquals(1, first.get("userID").getAsLong());
        assertEquals(701, first.getAsJsonObject("Signature").get("TargetItemID").getAsLong());
        assertEquals(501, first.getAsJsonObject("Signature").get("StaffMemberID").getAsLong());
        assertEquals(702, second.getAsJsonObject("Signature").get("TargetItemID").getAsLong());
        assertEquals(502, second.getAsJsonObject("Signature").get("StaffMemberID").getAsLong());
        // The signature image is sent as a string ending in .png.
        assertTrue(AppRun.backend.recorded("SignAgreement").get(0).getAsJsonObject().get("SignatureImage").getAsString().endsWith(".png"));
    }

    @Test
    public void listingPageOfTheWebsiteLeadsToSigningForThatListing() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Listings");
        View page = AppRun.waitFor(() -> shown(main) instanceof WebUriFragment ? shown(main).getView() : null);
        WebView web = (WebView) page.findViewById(R.id.webUriView);
        // The list page itself offers no signing; a listing's page does.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.builder.example/app/listings");
        assertEquals(View.GONE, page.findViewById(R.id.signButton).getVisibility());
        // A page address with a listingNo parameter shows the sign button; the value L-77 later
        // reappears as the ListingID.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.builder.example/app/listings/show?listingNo=L-77");
        page.findViewById(R.id.signButton).performClick();

        // Tapping sign as a guest leads to login, and the agreement follows.
        logIn(main, "maria@example.com", "secret1");
        View agreement = AppRun.waitFor(() -> shown(main) instanceof AgreementFragment && shown(main).getView() != null
                && text(shown(main).getView(), R.id.contentTextView).contains("L-77") ? shown(main).getView() : null);
        // A listing agreement has its own wording, naming the listing rather than a service and
        // staff member.
        assertTrue(text(agreement, R.id.contentTextView).startsWith("I, Maria Ionescu, agree to the terms for listing L-77 on "));
        sign((SignaturePad) agreement.findViewById(R.id.signaturePad));
        agreement.findViewById(R.id.confirmButton).performClick();
        AppRun.waitFor(() -> AppRun.backend.recorded("SignAgreement").size() == 1);
        JsonObject signature = AppRun.backend.recorded("SignAgreement").get(0).getAsJsonObject().getAsJsonObject("Signature");
        // The signature carries the listing number taken from the page address and agreement 2.
        assertEquals("L-77", signature.get("ListingID").getAsString());
        assertEquals(2, signature.get("AgreementID").getAsLong());
    }

    @Test
    public void huntReopenedLaterResumesAtTheCurrentClueThenAtTheUnclaimedPrize() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Treasure hunt");
        logIn(main, "maria@example.com", "secret1");
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntPresentationFragment
                && main.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        // The start button is tapped as soon as the content is visible.
        main.findViewById(R.id.startButton).performClick();
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntProgressFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        scan(main, R.id.scanButton, "HUNT-1");
        AppRun.waitFor(() -> "2/3".equals(text(main, R.id.progressTextView)));

        // Switching to the form leaves the hunt so it has to be opened afresh.
        openDrawerRow(main, "Book a table");
        AppRun.waitFor(() -> shown(main) instanceof CustomFormFragment);
        // Opened again, the hunt asks for the progress; the user leaves the app before the answer comes.
        openDrawerRow(main, "Treasure hunt");
        // Committing at once starts the progress request before the app is left.
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.leftBeforeTheReply(main);
        AppRun.comeBack(main);
        AppRun.waitFor(() -> shown(main) instanceof TreasureHuntProgressFragment);
        // Reopened, the hunt resumes at the clue being looked for, 2/3, not at the presentation.
        assertEquals("2/3", text(main, R.id.progressTextView));
        // The screen goes, with its dialog, while the next code is checked in; the clue is found
        // all the same. The hunt opened again goes too, with its dialog, before the progress comes.
        scan(main, R.id.scanButton, "HUNT-2");
        // The latest dialog here is the one shown while the code is checked.
        Dialog checking = ShadowDialog.getLatestDialog();
        AppRun.goneBeforeTheReply(main);
        assertFalse(checking.isShowing());
        // AppRun.start with the launcher intent yields a new Main while the previous one has gone.
        Main again = AppRun.start(AppRun.launcherIntent());
        openDrawerRow(again, "Treasure hunt");
        again.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.goneBeforeTheReply(again);
        // This dialog too must be dismissed with its screen, before the progress arrives.
        assertFalse(loading.isShowing());
        // The third Main shows 3/3, so the HUNT-2 check-in counted though its screen went before
        // the answer.
        Main later = AppRun.start(AppRun.launcherIntent());
        openDrawerRow(later, "Treasure hunt");
        AppRun.waitFor(() -> shown(later) instanceof TreasureHuntProgressFragment
                && "3/3".equals(text(later, R.id.progressTextView)));
        scan(later, R.id.scanButton, "HUNT-3");
        AppRun.waitFor(() -> shown(later) instanceof TreasureHuntCompletedFragment);

        openDrawerRow(later, "Book a table");
        AppRun.waitFor(() -> shown(later) instanceof CustomFormFragment);
        openDrawerRow(later, "Treasure hunt");
        // Left and reopened after completion, the hunt returns to the completed screen while the
        // prize is unclaimed.
        AppRun.waitFor(() -> shown(later) instanceof TreasureHuntCompletedFragment);
        // The screen goes before the answer comes; the prize is claimed all the same.
        later.findViewById(R.id.claimButton).performClick();
        // The screen goes right after the claim tap, before the answer arrives.
        AppRun.goneBeforeTheReply(later);
        Main last = AppRun.start(AppRun.launcherIntent());
        openDrawerRow(last, "Treasure hunt");
        // A new Main shows the prize as claimed, so the claim went through without its screen.
        AppRun.waitFor(() -> shown(last) instanceof TreasureHuntPresentationFragment
                && last.findViewById(R.id.prizeClaimedTextView).getVisibility() == View.VISIBLE);
    }

    // Helpers: the user's taps and what the host does for the app.

    private static Fragment shown(Main main) {
        // Returns null when the content frame holds no fragment, which the helpers below guard
        // against.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** What the hunt's countdown shows, in seconds. */
    private static long secondsLeft(Main main) {
        // Digits only are kept from each field, so 01h, 02m and 03s give 1*3600 + 2*60 + 3 = 3723
        // seconds.
        return Long.parseLong(text(main, R.id.hoursTextView).replaceAll("\\D", "")) * 3600
                + Long.parseLong(text(main, R.id.minutesTextView).replaceAll("\\D", "")) * 60
                + Long.parseLong(text(main, R.id.secondsTextView).replaceAll("\\D", ""));
    }

    /** The user's pause between two taps: the app's earlier call has its answer. */
    private static void pause() {
        // Uses the wall clock, not the looper's clock, so 1.5 real seconds pass while waitFor
        // keeps working.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A signature drawn with a finger across the pad. */
    private static void sign(SignaturePad pad) {
        // The pad must be laid out first so its height gives a usable middle line.
        AppRun.waitFor(() -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float y = pad.getHeight() / 2f;
        // The stroke starts at x 20 on the pad's middle line; each move runs 20 ms later and 15
        // pixels further, with y alternating 10 above and below, so i 1 gives x 35 and i 10 gives
        // x 170.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, y + (i % 2 == 0 ? 10 : -10), 0));
        }
        // The lift at t + 240 ends the stroke at x 170, where the last move left off.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, y, 0));
        assertTrue(!pad.isEmpty());
    }

    /** The text field of a custom form element, found by its hint. */
    private static EditText field(LinearLayout form, String title) {
        for (int i = 0; i < form.getChildCount(); i++) {
            // Only direct children of the form are searched; String.valueOf turns a missing hint
            // into the text null, so such a field matches no real title.
            if (form.getChildAt(i) instanceof EditText && title.equals(String.valueOf(((EditText) form.getChildAt(i)).getHint()))) {
                return (EditText) form.getChildAt(i);
            }
        }
        // Failing here names the missing title instead of a later NullPointerException.
        throw new AssertionError("no field " + title);
    }

    /** The block of a choice element of a custom form: its title first, then its choices. */
    private static ViewGroup part(LinearLayout form, String title) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            // A choice block is a LinearLayout whose first child is a TextView carrying the title,
            // which is why the choices start at index 1.
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof TextView
                    && title.equals(((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString())) {
                return (ViewGroup) child;
            }
        }
        throw new AssertionError("no element " + title);
    }

    /** The comments part of the item shown, once it lists this many comments. */
    private static View comments(Main main, int count) {
        Fragment item = shown(main);
        // Each step may still be missing, the item, its view, the child comments fragment or its
        // view, and any gap yields null so waitFor tries again.
        Fragment comments = item == null || item.getView() == null ? null
                : item.getChildFragmentManager().findFragmentById(R.id.commentsLayout);
        RecyclerView list = comments == null || comments.getView() == null ? null
                : (RecyclerView) comments.getView().findViewById(R.id.commentsRecyclerView);
        // The view is returned only when the count matches exactly, so waiting for 2 keeps going
        // while one comment is listed.
        return list != null && list.getAdapter().getItemCount() == count ? comments.getView() : null;
    }

    /** The rating row of the item shown, once its comments part is there. */
    private static View ratingRow(Main main) {
        View view = shown(main) == null ? null : shown(main).getView();
        // Null while no fragment or view is there, so waitFor keeps polling.
        return view == null ? null : view.findViewById(R.id.ratingLayout);
    }

    /** Gives stars in the rating dialog the app opened. */
    private static void rate(int stars) {
        // Relies on the rating dialog having just been opened, since it takes the latest dialog
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.okButton).performClick();
    }

    /** Taps the row of the item with this title in the list the screen shows. */
    private static void tapItem(Main main, String title) {
        // Prefers the list view when it exists and is visible, otherwise the grid view; with no
        // view yet the lambda yields null.
        AbsListView list = AppRun.waitFor(() -> {
            View view = shown(main) == null ? null : shown(main).getView();
            AbsListView items = view == null ? null : (AbsListView) view.findViewById(R.id.listView);
            return items != null && items.getVisibility() == View.VISIBLE ? items : view == null ? null
                    : (AbsListView) view.findViewById(R.id.genericGridView);
        });
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only rows backed by a BaseDescription are matched, by exact title.
            if (item instanceof BaseDescription && title.equals(((BaseDescription) item).getTitle())) {
                int position = i;
                // position is copied to a final local for the lambda; the wait holds until the row
                // is laid out, its child index being position minus the first visible position.
                AppRun.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // No matching title among the rows ends the test with its name.
        throw new AssertionError("no row " + title);
    }

    /** Taps a list row as the user does. */
    private static void tapRow(ListView list, int position) {
        // The child index is position minus the first visible position, so position 1 with row 0
        // on top is child 1.
        AppRun.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** A small photo as the gallery would hand it over. */
    private static byte[] png() {
        // A 40 by 30 bitmap filled with one color and compressed losslessly to PNG gives bytes
        // that decode as a real image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Taps the scan button; the scanner the app starts reads a code, and the host hands its result
     * back. Its camera view loads ZBar's Android-only native library, so the activity is attached
     * but not created, and its own handleResult gets the code the camera would have read.
     */
    private static void scan(Main main, int button, String code) {
        main.findViewById(button).performClick();
        // The button must have started an activity for result, and the next line checks it is
        // QrScanActivity.
        ShadowActivity.IntentForResult started = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(QrScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // get returns the activity without running its lifecycle, so handleResult is called on an
        // instance that was never created.
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, started.intent).get();
        // The Result is built as the scanner would report it: the given code in QR format.
        Result result = new Result();
        result.setContents(code);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        scanner.handleResult(result);
        Intent data = shadowOf(scanner).getResultIntent();
        // The scanner's result code and intent are delivered to Main against the original request,
        // as the host would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), data);
    }
}
