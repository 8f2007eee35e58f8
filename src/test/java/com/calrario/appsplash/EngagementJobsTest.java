/*
 * Robolectric tests that drive the Main activity through the navigation drawer and the "More"
 * grouping to exercise feedback, referrals, vouchers, the loyalty card and polls. Each test starts
 * from AppRun.launch, types and clicks on views by id, and uses AppRun.waitFor to poll until an
 * asynchronous reply has changed the screen. Sent requests are then checked through
 * AppRun.backend.recorded under a call name such as "SendFeedback". The private helpers below find
 * rows by their shown title, force layout at a fixed size so recycler and spinner children exist,
 * and answer scanner launches by feeding a result intent back to Main.
 */
package com.calrario.appsplash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.LoyaltyFragment;
import com.calrario.appsplash.fragments.ReferFriendFragment;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.fragments.VouchersFragment;
import com.calrario.appsplash.fragments.poll.PollFiltersFragment;
import com.calrario.appsplash.fragments.poll.PollQuestionsPagerFragment;
import com.calrario.appsplash.fragments.poll.PollResultsPagerFragment;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinRequest;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.facebook.internal.NativeProtocol;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.openDrawerRow;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, refer a friend, vouchers, loyalty card and polls, from the drawer against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngagementJobsTest {

    /**
     * Runs after every test and hands teardown to AppRun.settle. Its InterruptedException is
     * passed on, so JUnit reports it against the test that just ran.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    @Test
    public void feedbackFromTheMoreGroupingIsSentAfterAnEmptyMessageIsRefused() throws Exception {
        // The feedback screen is reached through the "More" grouping. shown blocks until that
        // fragment is the one displayed.
        Main main = AppRun.launch();
        openFromMore(main, "Feedback");
        shown(main, FeedbackFragment.class);

        type(main, R.id.nameEditText, "Ana Pop");
        type(main, R.id.emailEditText, "ana@example.com");
        // Name and email are filled but the message is blank, so the form must refuse it; the
        // refusal is seen as an error set on the message field.
        main.findViewById(R.id.feedback_button).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.messageEditText)).getError());

        // Both messages go through the same form in turn. Every field is retyped each round
        // because a successful send clears the message field.
        String[] messages = {"The crust was perfect.", "Please open earlier on Sundays."};
        for (int i = 0; i < messages.length; i++) {
            // A final copy of the round number is needed for the lambda below. For example, round
            // 0 waits until one request is recorded and round 1 waits until two are.
            final int sent = i + 1;
            type(main, R.id.nameEditText, "Ana Pop");
            type(main, R.id.emailEditText, "ana@example.com");
            type(main, R.id.messageEditText, messages[i]);
            main.findViewById(R.id.feedback_button).performClick();
            // Waiting first for the recorded count and then for the cleared field keeps the next
            // round from typing over the form before the previous reply arrived.
            AppRun.waitFor(() -> AppRun.backend.recorded("SendFeedback").size() == sent);
            AppRun.waitFor(() -> text(main, R.id.messageEditText).isEmpty());
        }
        // Requests are recorded in the order they were sent, so element i is compared with
        // messages[i].
        JsonArray sentFeedback = AppRun.backend.recorded("SendFeedback");
        assertEquals(2, sentFeedback.size());
        for (int i = 0; i < messages.length; i++) {
            JsonObject one = sentFeedback.get(i).getAsJsonObject();
            assertEquals(messages[i], one.get("Message").getAsString());
            assertEquals("ana@example.com", one.get("Email").getAsString());
            // Every feedback request must carry AppItemID 22 as a number, whatever the message.
            assertEquals(22, one.get("AppItemID").getAsLong());
        }
        // Only the latest toast is checked, and it must be the feedback confirmation string.
        assertEquals(main.getString(R.string.feedback_confirmation), ShadowToast.getTextOfLatestToast());

        // One more, sent just before the screen goes, reaches the shop all the same.
        type(main, R.id.nameEditText, "Ana Pop");
        // This third send is followed at once by AppRun.goneBeforeTheReply, and the count of three
        // below shows the request was still recorded.
        type(main, R.id.emailEditText, "ana@example.com");
        type(main, R.id.messageEditText, "Thanks!");
        main.findViewById(R.id.feedback_button).performClick();
        AppRun.goneBeforeTheReply(main);
        assertEquals(3, AppRun.backend.recorded("SendFeedback").size());
    }

    @Test
    public void referAFriendAsksForTheRefererWhenLoggedOutAndSendsEachFriend() throws Exception {
        Main main = AppRun.launch();
        // Registers the ContactsProvider below under the contacts authority and grants
        // READ_CONTACTS, so the friend email field can suggest addresses from it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openDrawerRow(main, "Invite a friend");
        shown(main, ReferFriendFragment.class);

        // The address book offers the emails it holds; a contact with only a phone number has none.
        type(main, R.id.friendEmailTextView, "dan");
        // Typing "dan" filters the contact rows. Of the three rows only one DATA1 value is an
        // email matching the text, so the adapter settles at exactly one item.
        ListAdapter emails = ((AutoCompleteTextView) main.findViewById(R.id.friendEmailTextView)).getAdapter();
        AppRun.waitFor(() -> emails.getCount() == 1);
        assertEquals("dan@example.com", emails.getItem(0));

        type(main, R.id.friendNameTextView, "Dan");
        // The friend email has no top-level domain, so it must get an error. The referrer's own
        // email was never typed while logged out, so it errors too, and no referral may be
        // recorded.
        type(main, R.id.friendEmailTextView, "dan@example");
        main.findViewById(R.id.referButton).performClick();
        assertNotNull(((TextView) main.findViewById(R.id.friendEmailTextView)).getError());
        assertNotNull(((TextView) main.findViewById(R.id.yourEmailEditText)).getError());
        assertEquals(0, AppRun.backend.recorded("ReferAFriend").size());

        // Each row is a friend's name followed by their email; the same pairs are checked against
        // the recorded requests below.
        String[][] friends = {{"Dan Ionescu", "dan@example.com"}, {"Ioana Radu", "ioana@example.com"}};
        for (int i = 0; i < friends.length; i++) {
            final int sent = i + 1;
            type(main, R.id.yourNameEditText, "Ana Pop");
            type(main, R.id.yourEmailEditText, "ana@example.com");
            type(main, R.id.friendNameTextView, friends[i][0]);
            type(main, R.id.friendEmailTextView, friends[i][1]);
            main.findViewById(R.id.referButton).performClick();
            // As with feedback, the loop waits for the new recording and for the friend email
            // field to be emptied before the next friend is typed.
            AppRun.waitFor(() -> AppRun.backend.recorded("ReferAFriend").size() == sent);
            AppRun.waitFor(() -> text(main, R.id.friendEmailTextView).isEmpty());
        }
        JsonArray referrals = AppRun.backend.recorded("ReferAFriend");
        for (int i = 0; i < friends.length; i++) {
            JsonObject one = referrals.get(i).getAsJsonObject();
            assertEquals(friends[i][1], one.get("FriendEmail").getAsString());
            assertEquals(friends[i][0], one.get("FriendName").getAsString());
            // The referrer email typed in the form travels with every referral.
            assertEquals("ana@example.com", one.get("RefererEmail").getAsString());
        }
        assertEquals(main.getString(R.string.refer_confirmation), ShadowToast.getTextOfLatestToast());

        // One more friend, sent just before the screen goes, is invited all the same.
        type(main, R.id.yourNameEditText, "Ana Pop");
        // The fourth form fill is sent and the screen is left at once; the recorded count of three
        // confirms the request still arrived.
        type(main, R.id.yourEmailEditText, "ana@example.com");
        type(main, R.id.friendNameTextView, "Mihai Stan");
        type(main, R.id.friendEmailTextView, "mihai@example.com");
        main.findViewById(R.id.referButton).performClick();
        AppRun.goneBeforeTheReply(main);
        assertEquals(3, AppRun.backend.recorded("ReferAFriend").size());
    }

    @Test
    public void pagedVouchersFilterByTagAndAVoucherIsRedeemedOnceWithTheScannedCode() throws Exception {
        Main main = AppRun.launch();
        // CAMERA is granted before any scan tap, so the scan button is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openDrawerRow(main, "Vouchers");
        // waitFor returns the value its lambda yields once there is one; here that is the
        // recycler, after the fragment's view exists.
        RecyclerView list = AppRun.waitFor(() -> (RecyclerView) main.findViewById(R.id.vouchersRecyclerView));
        // rowTexts lays the view out before reading, because a RecyclerView has no child rows
        // until layout has run.
        AppRun.waitFor(() -> rowTexts(list).size() == 3);
        assertEquals(Arrays.asList("10% off pizza", "Free lemonade", "Happy hour"), rowTexts(list));

        // Tapping the "Drinks" tag in the available list applies it and trims three vouchers to
        // two. Tapping it again in the applied list removes the filter, and the count returns to
        // three.
        tapRecyclerRow((RecyclerView) main.findViewById(R.id.availableTagsRecyclerView), "Drinks");
        AppRun.waitFor(() -> rowTexts(list).size() == 2);
        assertEquals(Arrays.asList("Free lemonade", "Happy hour"), rowTexts(list));
        tapRecyclerRow((RecyclerView) main.findViewById(R.id.appliedTagsRecyclerView), "Drinks");
        AppRun.waitFor(() -> rowTexts(list).size() == 3);

        // Attempt 0 redeems the voucher. Attempt 1 opens the same voucher again and must be
        // refused.
        for (int attempt = 0; attempt < 2; attempt++) {
            tapRecyclerRow(list, "Free lemonade");
            // The method reference resolves shown(...) once, when it is created. waitFor then
            // polls only getView on that fragment until its view exists.
            View screen = AppRun.waitFor(shown(main, VoucherFragment.class)::getView);
            assertEquals("Free lemonade", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
            assertEquals("A free lemonade with any menu.", ((TextView) screen.findViewById(R.id.descriptionTextView)).getText().toString());
            // The toast is reset so the refusal check cannot match a toast left over from the
            // first attempt.
            ShadowToast.reset();
            screen.findViewById(R.id.scanButton).performClick();
            // Clicking scan starts QrScanActivity for a result, and handBackScan replies with this
            // code as though it had been read.
            handBackScan(main, "SHOP-COUNTER");
            if (attempt == 0) {
                AppRun.waitFor(() -> screen.findViewById(R.id.confirmationTextView).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, screen.findViewById(R.id.scanButton).getVisibility());
                // After a successful redemption the confirmation is shown and the scan button
                // hidden; popping the back stack returns to the list for the second attempt.
                main.getSupportFragmentManager().popBackStackImmediate();
            } else {
                // The same voucher a second time: the stand-in refuses it and the screen says so.
                AppRun.waitFor(() -> main.getString(R.string.invalid_voucher_message).equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, screen.findViewById(R.id.confirmationTextView).getVisibility());
            }
        }
        // Redeeming does not remove the voucher from the list: all three titles are still shown in
        // their original order.
        assertEquals(Arrays.asList("10% off pizza", "Free lemonade", "Happy hour"), rowTexts(list));
    }

    @Test
    public void theOlderVoucherListOfTheGroupingOpensADetailThatRefusesAWrongCodeAndRedeemsTheRightOne() throws Exception {
        Main main = AppRun.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFromMore(main, "Vouchers");
        shown(main, VouchersFragment.class);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // The older screen is a ListView, and its adapter must reach three vouchers before any row
        // is tapped.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(main.getString(R.string.active_vouchers), main.getSupportActionBar().getTitle().toString());
        // The tag cloud offers the tags of the vouchers listed.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.allTagsLayout)).getChildCount());

        // tapRow matches the title of the adapter item itself, not the row's view, so no layout is
        // needed here.
        tapRow(list, "10% off pizza");
        View screen = AppRun.waitFor(shown(main, VoucherFragment.class)::getView);
        assertEquals("10% off pizza", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());

        screen.findViewById(R.id.scanButton).performClick();
        // A code from the wrong shop gives the invalid-voucher toast and leaves the scan button
        // visible, so the user can scan again.
        handBackScan(main, "ANOTHER-SHOP");
        AppRun.waitFor(() -> main.getString(R.string.invalid_voucher_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scanButton).getVisibility());

        screen.findViewById(R.id.scanButton).performClick();
        // The second scan with the right code must show the confirmation on the same detail view.
        handBackScan(main, "SHOP-COUNTER");
        AppRun.waitFor(() -> screen.findViewById(R.id.confirmationTextView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loyaltyCardCountsAScannedCheckInRefusesAWrongCodeAndRedeemsAFullCard() throws Exception {
        Main main = AppRun.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openDrawerRow(main, "Loyalty card");
        // logIn runs after the loyalty row is opened, and the loyalty fragment is expected only
        // once it has finished.
        logIn(main, "maria@example.com", "secret1");
        shown(main, LoyaltyFragment.class);
        // A fresh account shows the no-check-ins block and has zero stamped rows.
        AppRun.waitFor(() -> main.findViewById(R.id.no_checkins_block).getVisibility() == View.VISIBLE);
        assertEquals(0, stamps(main));

        // A typed code that the backend rejects gives the invalid-check-in toast and adds no
        // stamp.
        type(main, R.id.checkin_code, "STAMP-999");
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.waitFor(() -> main.getString(R.string.invalid_checkin_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stamps(main));

        main.findViewById(R.id.scan_button).performClick();
        // The scanned code is only copied into the check-in field; the check-in itself needs the
        // separate button click.
        handBackScan(main, "STAMP-101");
        assertEquals("STAMP-101", text(main, R.id.checkin_code));
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.waitFor(() -> stamps(main) == 1);
        // A stamped box is grey over the theme's background; an empty one is not.
        ListView card = (ListView) main.findViewById(R.id.loyalty_checkins);
        // For every row of the card, an empty item must have a colour other than light grey, and a
        // stamped item must be light grey. With one stamp, only the stamped row is grey.
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            int colour = ((ColorDrawable) card.getAdapter().getView(i, null, card).getBackground()).getColor();
            assertEquals(((String) card.getAdapter().getItem(i)).isEmpty(), colour != main.getResources().getColor(R.color.light_grey));
        }
        // One stamp of ten: no redemption yet, and no second check-in within the card's interval.
        assertEquals(View.GONE, main.findViewById(R.id.redeem_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.checkin_block).getVisibility());

        // Nine more visits at the counter, then the card is opened again.
        final int[] stamped = {0};
        // Further check-ins go straight to the API service, because the check-in block stays
        // hidden within the card's interval. The one-element array lets the callback count
        // replies, and 1 + 9 makes ten stamps.
        for (int i = 0; i < 9; i++) {
            String body = Utils.getJsonRequest(new LoyaltyCardCheckinRequest(Main.application.getSessionID(), 29L, "STAMP-102", "0.0", "0.0"));
            Utils.getApiService().checkinLoyaltyCard(new TypedJsonString(body), new GarraRoCallback<LoyaltyCardCheckinResponse>(main) {
                @Override
                public void success(LoyaltyCardCheckinResponse checkin, retrofit.client.Response response) {
                    stamped[0]++;
                }
            });
        }
        // All nine callbacks must run before the card is reopened; otherwise the reloaded card
        // could show fewer than ten stamps.
        AppRun.waitFor(() -> stamped[0] == 9);
        // Reopening the drawer row reloads the card. Ten stamps must be shown, and only then is
        // the redeem button visible.
        openDrawerRow(main, "Loyalty card");
        AppRun.waitFor(() -> stamps(main) == 10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.redeem_button).getVisibility());

        main.findViewById(R.id.redeem_button).performClick();
        AppRun.waitFor(() -> AppRun.backend.recorded("LoyaltyCardRedemption").size() == 1);
        // The redemption code is read back from the recorded request, so the screen's text can be
        // checked against exactly what was sent.
        String code = AppRun.backend.recorded("LoyaltyCardRedemption").get(0).getAsJsonObject().get("RedemptionCode").getAsString();
        AppRun.waitFor(() -> text(main, R.id.no_checkins).contains(code));
        // After redeeming, the card is empty again and redemption is no longer offered.
        assertEquals(0, stamps(main));
        assertEquals(View.GONE, main.findViewById(R.id.redeem_button).getVisibility());
    }

    @Test
    public void aPollIsAnsweredForTheChosenAreaSubmittedAndItsResultsShownAgainLater() throws Exception {
        Main main = AppRun.launch();
        // INTERNET is granted to the application before the poll screens load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        openDrawerRow(main, "Polls");
        Spinner counties = AppRun.waitFor(() -> (Spinner) main.findViewById(R.id.countySpinner));
        Spinner cities = (Spinner) main.findViewById(R.id.citySpinner);
        // The county spinner is ready only once its adapter exists and holds two counties.
        AppRun.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Bucharest", "Ilfov"), items(counties));
        // Choosing the second county reloads the city spinner. The comparison uses sets, so the
        // order of its two cities is not fixed.
        counties.setSelection(1);
        AppRun.waitFor(() -> new HashSet<>(items(cities)).equals(new HashSet<>(Arrays.asList("Otopeni", "Voluntari"))));
        // Switching back to the first county must replace the cities with its single city, which
        // leaves a valid area selected for the next step.
        counties.setSelection(0);
        AppRun.waitFor(() -> items(cities).equals(Arrays.asList("Bucharest")));
        main.findViewById(R.id.nextButton).performClick();

        PollQuestionsPagerFragment pager = shown(main, PollQuestionsPagerFragment.class);
        assertEquals("Bucharest 2030", text(main, R.id.titleTextView));
        // The first answer is changed before going on; the second question gets one answer.
        answer(pager, "Which park needs work first?", "Herastrau");
        // answerToTheEnd answers the first question again with a different option, so the earlier
        // choice must be replaced and not counted as well.
        answerToTheEnd(main, pager);
        main.findViewById(R.id.submitButton).performClick();

        shown(main, PollResultsPagerFragment.class);
        AppRun.waitFor(() -> main.findViewById(R.id.resultsLayout) != null);
        // allText gathers only visible text. The zero count for the replaced answer shows that a
        // changed answer is not submitted as a second vote.
        String results = allText(main.findViewById(R.id.resultsViewPager));
        assertTrue(results, results.contains("Cismigiu: 1 / 1 (100%)"));
        assertTrue(results, results.contains("Yes: 1 / 1 (100%)"));
        assertTrue(results, results.contains("Herastrau: 0 / 1 (0%)"));
        // The results are blurred behind the share request until the poll is shared.
        assertEquals(View.VISIBLE, main.findViewById(R.id.shadowLayout).getVisibility());
        // The share button starts an activity for a result. A successful protocol result carrying
        // a post id is fed back, and the blur over the results must then go away.
        main.findViewById(R.id.dialogShareButton).performClick();
        ShadowActivity.IntentForResult share = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        Bundle posted = new Bundle();
        posted.putString("postId", "1_2");
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
        AppRun.waitFor(() -> main.findViewById(R.id.shadowLayout).getVisibility() != View.VISIBLE);

        // Reopening polls shows the filters with a link to the earlier results. Those results open
        // without the blur, because the poll was already shared.
        openDrawerRow(main, "Polls");
        shown(main, PollFiltersFragment.class);
        View previous = AppRun.waitFor(() -> main.findViewById(R.id.showPrevResultsTextView));
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        shown(main, PollResultsPagerFragment.class);
        AppRun.waitFor(() -> main.findViewById(R.id.resultsLayout) != null);
        assertEquals("Bucharest 2030", text(main, R.id.titleTextView));
        assertEquals(View.GONE, main.findViewById(R.id.shadowLayout).getVisibility());
        assertTrue(allText(main.findViewById(R.id.resultsViewPager)).contains("Cismigiu: 1 / 1 (100%)"));

        // The results come after the screen has gone.
        openDrawerRow(main, "Polls");
        shown(main, PollFiltersFragment.class);
        // The filters' county adapter must have loaded before the link is tapped, so the results
        // request begins from a fully set up screen.
        AppRun.waitFor(() -> ((Spinner) main.findViewById(R.id.countySpinner)).getAdapter() != null);
        main.findViewById(R.id.showPrevResultsTextView).performClick();
        // Pending fragment transactions are run so the results fragment is committed, and its
        // request started, before AppRun.goneBeforeTheReply.
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.goneBeforeTheReply(main);
    }

    @Test
    public void answersSubmittedJustBeforeTheScreenGoesLeaveNoResultsToShow() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Polls");
        Spinner cities = AppRun.waitFor(() -> (Spinner) main.findViewById(R.id.citySpinner));
        // The city spinner must hold its single city before "next" is clicked, so the questions
        // are loaded for a chosen area.
        AppRun.waitFor(() -> cities.getAdapter() != null && items(cities).equals(Arrays.asList("Bucharest")));
        main.findViewById(R.id.nextButton).performClick();
        answerToTheEnd(main, shown(main, PollQuestionsPagerFragment.class));
        main.findViewById(R.id.submitButton).performClick();
        AppRun.goneBeforeTheReply(main);
    }

    @Test
    public void aVoucherThatNeedsTheLocationCanBeScannedOnlyAfterAFixWhichGoesWithTheRedemption() throws Exception {
        Main main = AppRun.launch();
        // Both camera and fine location are granted, so this voucher waits for a fix rather than
        // for a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        openDrawerRow(main, "Vouchers");
        RecyclerView list = AppRun.waitFor(() -> (RecyclerView) main.findViewById(R.id.vouchersRecyclerView));
        AppRun.waitFor(() -> rowTexts(list).contains("Happy hour"));
        tapRecyclerRow(list, "Happy hour");
        // Opening a voucher that needs the location shows the acquiring-location layout until a
        // fix arrives.
        AppRun.waitFor(() -> main.findViewById(R.id.acquiringLocationLayout) != null
                && main.findViewById(R.id.acquiringLocationLayout).getVisibility() == View.VISIBLE);
        // Left within a minute with no fix: no fallback to the network's location starts later.
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        main.getSupportFragmentManager().popBackStackImmediate();
        // The back stack is popped while no fix has come. The main looper's clock is then advanced
        // 61 seconds, just past one minute, which runs every delayed task posted within that span;
        // the location manager must afterwards hold no update listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        RecyclerView again = AppRun.waitFor(() -> (RecyclerView) main.findViewById(R.id.vouchersRecyclerView));
        AppRun.waitFor(() -> rowTexts(again).contains("Happy hour"));
        tapRecyclerRow(again, "Happy hour");
        View scan = AppRun.waitFor(() -> main.findViewById(R.id.scanButton));
        AppRun.waitFor(() -> main.findViewById(R.id.acquiringLocationLayout).getVisibility() == View.VISIBLE);
        // While the location is still being acquired, the scan button exists but is disabled.
        assertFalse(scan.isEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.4268);
        fix.setLongitude(26.1025);
        // simulateLocation delivers the fix to the listeners registered on the shadow location
        // manager, which is what enables the scan button.
        shadowOf(locations).simulateLocation(fix);
        AppRun.waitFor(scan::isEnabled);
        scan.performClick();
        // The scanned code is returned only after a fix has arrived, so the redemption request can
        // include coordinates.
        handBackScan(main, "SHOP-COUNTER");
        // The stand-in redeems a voucher that needs the location only with coordinates.
        AppRun.waitFor(() -> main.findViewById(R.id.confirmationTextView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLoggedInUserSendsFeedbackAndReferralsUnderTheirOwnNameWithoutTypingIt() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Log in");
        logIn(main, "maria@example.com", "secret1");
        // The expected name is taken from the signed-in user, joining first and last name with one
        // space.
        String name = Main.user.getFirstName() + " " + Main.user.getLastName();

        openFromMore(main, "Feedback");
        shown(main, FeedbackFragment.class);
        // The feedback form is prefilled with that name. Only the message is typed, yet the
        // recorded request must carry the account's email and name.
        assertEquals(name, text(main, R.id.nameEditText));
        type(main, R.id.messageEditText, "Great service.");
        main.findViewById(R.id.feedback_button).performClick();
        // first returns null until something is recorded, so waitFor keeps polling until the
        // request arrives.
        JsonObject feedback = AppRun.waitFor(() -> first(AppRun.backend.recorded("SendFeedback")));
        assertEquals("maria@example.com", feedback.get("Email").getAsString());
        assertEquals(name, feedback.get("Name").getAsString());

        openDrawerRow(main, "Invite a friend");
        shown(main, ReferFriendFragment.class);
        // When signed in, the referrer's own fields are hidden. The referral takes its name and
        // email from the account, and it also carries the comment as "Message".
        assertEquals(View.GONE, main.findViewById(R.id.yourDataLayout).getVisibility());
        type(main, R.id.friendNameTextView, "Dan Ionescu");
        type(main, R.id.friendEmailTextView, "dan@example.com");
        type(main, R.id.commentEditText, "Try the pizza.");
        main.findViewById(R.id.referButton).performClick();
        JsonObject referral = AppRun.waitFor(() -> first(AppRun.backend.recorded("ReferAFriend")));
        assertEquals("maria@example.com", referral.get("RefererEmail").getAsString());
        assertEquals(name, referral.get("RefererName").getAsString());
        assertEquals("Try the pizza.", referral.get("Message").getAsString());
    }

    @Test
    public void feedbackTypedOfflineIsKeptAndSentOnceTheAppIsBackOnline() throws Exception {
        Main main = AppRun.launch();
        openFromMore(main, "Feedback");
        shown(main, FeedbackFragment.class);
        type(main, R.id.nameEditText, "Ana Pop");
        type(main, R.id.emailEditText, "ana@example.com");
        type(main, R.id.messageEditText, "Sent from the metro.");

        // The current network info is kept so it can be restored after the offline attempt.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the send is refused with the offline toast, and the typed message
        // stays in its field.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.feedback_button).performClick();
        AppRun.waitFor(() -> main.getString(R.string.offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sent from the metro.", text(main, R.id.messageEditText));

        // Once the network is restored, a second tap sends the message. Exactly one recording
        // means the offline tap produced no request of its own.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.feedback_button).performClick();
        JsonObject feedback = AppRun.waitFor(() -> first(AppRun.backend.recorded("SendFeedback")));
        assertEquals("Sent from the metro.", feedback.get("Message").getAsString());
        assertEquals(1, AppRun.backend.recorded("SendFeedback").size());
    }

    @Test
    public void aTagOnAVoucherListsTheVouchersWithThatTag() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Vouchers");
        RecyclerView list = AppRun.waitFor(() -> (RecyclerView) main.findViewById(R.id.vouchersRecyclerView));
        AppRun.waitFor(() -> rowTexts(list).contains("Free lemonade"));
        tapRecyclerRow(list, "Free lemonade");
        // The detail screen lists this voucher's tags as views. The one tag's text only has to end
        // with "Drinks", so a prefix may come before it.
        ViewGroup tags = AppRun.waitFor(() -> (ViewGroup) main.findViewById(R.id.voucherTagsLayout));
        AppRun.waitFor(() -> tags.getChildCount() == 1);
        assertTrue(((TextView) tags.getChildAt(0)).getText().toString().endsWith("Drinks"));
        // Tapping the tag opens the older vouchers list, filtered to the two vouchers that have
        // that tag.
        tags.getChildAt(0).performClick();

        shown(main, VouchersFragment.class);
        ListView filtered = (ListView) main.findViewById(R.id.listView);
        AppRun.waitFor(() -> filtered.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter items through titleOf, in adapter order.
        for (int i = 0; i < filtered.getAdapter().getCount(); i++) {
            titles.add(titleOf(filtered.getAdapter().getItem(i)));
        }
        assertEquals(Arrays.asList("Free lemonade", "Happy hour"), titles);
    }

    // Helpers

    /** Opens a feature of the "More" grouping, as a user taps it there. */
    private static void openFromMore(Main main, String title) {
        // The grouping's rows are features, so tapRow matches them through Feature.getTitle.
        openDrawerRow(main, "More");
        shown(main, GroupingFragment.class);
        tapRow((ListView) main.findViewById(R.id.groupingListView), title);
    }

    /** Waits until the screen shows a fragment of that type, and returns it. */
    private static <T> T shown(Main main, Class<T> type) {
        // The lambda returns the current fragment only when it has the requested type, and null
        // otherwise, which keeps waitFor polling. waitForFragment is called a second time to
        // return the instance, and type.cast gives back the typed value.
        return type.cast(AppRun.waitFor(() -> type.isInstance(AppRun.waitForFragment(main)) ? AppRun.waitForFragment(main) : null));
    }

    /** Taps the row of a list whose item (a feature or a description) has that title. */
    private static void tapRow(ListView list, String title) {
        // The item click is performed with a row view built by the adapter, not one laid out on
        // screen, so rows outside the visible area can be tapped too. A missing title fails the
        // test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(titleOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The host's part of a scan: QrScanActivity was started for a result, and returns the code read. */
    private static void handBackScan(Main main, String code) {
        // The next activity started for a result must be QrScanActivity. The reply puts the code
        // in the "CONTENTS" extra with RESULT_OK.
        ShadowActivity.IntentForResult scan = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENTS", code));
    }

    /** The titles the rows of a recycler view show. */
    private static List<String> rowTexts(RecyclerView list) {
        // Only rows laid out within the 720 by 1280 root are read, and every row must contain a
        // titleTextView.
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.titleTextView);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Rows are matched by their title or, for tag lists, by their tag text. && binds tighter than
     * ||, so each side checks its own view for null.
     */
    private static void tapRecyclerRow(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.titleTextView);
            TextView tag = (TextView) row.findViewById(R.id.tagTextView);
            if (title != null && text.equals(title.getText().toString()) || tag != null && text.equals(tag.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Measures the whole view tree at exactly 720 by 1280 pixels and lays it out. This creates the
     * recycler and spinner children that the tests read and tap.
     */
    private static void layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The stamped rows of the loyalty card. */
    private static int stamps(Main main) {
        // Every card item is a String; a non-empty item counts as one stamp. For example, one
        // stamp on a ten-box card gives 1.
        ListView card = (ListView) main.findViewById(R.id.loyalty_checkins);
        int stamped = 0;
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            stamped += ((String) card.getAdapter().getItem(i)).isEmpty() ? 0 : 1;
        }
        return stamped;
    }

    /** Answers Cismigiu and Yes, going on to the page that lists both votes. */
    private static void answerToTheEnd(Main main, PollQuestionsPagerFragment pager) {
        // Cismigiu replaces any earlier answer to the first question. Two taps on "next" reach the
        // summary page, which is ready once it lists two votes.
        answer(pager, "Which park needs work first?", "Cismigiu");
        main.findViewById(R.id.nextTextView).performClick();
        answer(pager, "Should the centre be car-free on Sundays?", "Yes");
        main.findViewById(R.id.nextTextView).performClick();
        ListView votes = AppRun.waitFor(() -> (ListView) main.findViewById(R.id.yourOptionsListView));
        AppRun.waitFor(() -> votes.getAdapter().getCount() == 2);
    }

    /** Taps an answer on the page of the question. */
    private static void answer(PollQuestionsPagerFragment pager, String question, String answer) {
        // Searches the pager's child fragments for the page showing this question; pages without a
        // view are skipped. On that page the answer is found by Poll.Answer text and clicked, with
        // the position also used as the id.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            View view = page.getView();
            TextView questionView = view == null ? null : (TextView) view.findViewById(R.id.questionTextView);
            if (questionView != null && question.equals(questionView.getText().toString())) {
                ListView answers = (ListView) view.findViewById(R.id.answersListView);
                for (int i = 0; i < answers.getAdapter().getCount(); i++) {
                    if (answer.equals(((Poll.Answer) answers.getAdapter().getItem(i)).getAnswer())) {
                        answers.performItemClick(answers.getAdapter().getView(i, null, answers), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    /**
     * Lays the spinner out first, then reads every adapter item as a String, in adapter order.
     */
    private static List<String> items(Spinner spinner) {
        layOut(spinner);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    /** The texts of the visible text views under a view, one a line. */
    private static String allText(View view) {
        // A view that is not VISIBLE returns nothing, so gone or invisible subtrees, such as
        // hidden results, leave no text behind.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Any TextView, including buttons and edit fields, contributes its text followed by a
            // newline; its children are not visited.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Returns null for an empty recording, so waitFor keeps polling until a first request is
     * there.
     */
    private static JsonObject first(JsonArray recorded) {
        return recorded.size() == 0 ? null : recorded.get(0).getAsJsonObject();
    }

    /**
     * Any item that is neither a Feature nor a BaseDescription gives null, which never equals a
     * title in tapRow.
     */
    private static String titleOf(Object item) {
        return item instanceof Feature ? ((Feature) item).getTitle()
                : item instanceof BaseDescription ? ((BaseDescription) item).getTitle() : null;
    }

    /**
     * Sets the text directly, without key events; validation happens only when a form's button is
     * clicked.
     */
    private static void type(Main main, int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    /** The address book: Ann has only a phone number, Dan a phone number and an email. */
    public static class ContactsProvider extends AppRun.DeviceProvider {
        /**
         * Ignores the uri, projection, selection and sort order, and returns the same three rows
         * on every query. DATA1 holds a phone number or an email, so the second contact appears
         * twice, once for each.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1});
            rows.addRow(new Object[]{1L, "Ann Lee", "0722000001"});
            rows.addRow(new Object[]{2L, "Dan Ionescu", "0722000002"});
            rows.addRow(new Object[]{2L, "Dan Ionescu", "dan@example.com"});
            return rows;
        }
    }
}
