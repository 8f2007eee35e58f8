/*
 * Walks the staff and community features end to end under Robolectric: lead scanning, staff
 * check-in and check-out, resident invitations with the guard's checks at the gate, and the ad
 * banner. Helpers play the host's side of each interaction: answerPermissions replies to the
 * permission request intent, scan feeds a code to QrScanActivity without its camera, takePhoto
 * writes a JPEG where the capture intent asked, and installCamera registers a camera app and the
 * MediaProvider that hands out content Uris. Calls to the backend are awaited by counting HTTP
 * reply lines in the app's log (replies, click). Each request the app starts must be answered
 * before the next step reads the next started activity, so the helpers are called in the order the
 * app asks.
 */
package com.calrario.appsplash;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.recyclerviews.LeadsAdapter;
import com.calrario.appsplash.fragments.CheckInFragment;
import com.calrario.appsplash.fragments.LeadCollectorFragment;
import com.calrario.appsplash.fragments.LeadsFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessFormFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessHomeFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityGuardFragment;
import com.calrario.appsplash.model.CommunityAccessCode;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.utility.Utils;
import com.garraro.R;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff side: lead collector, check-in, community access, ad banner. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

    @org.junit.After
    public void settle() throws InterruptedException {
        // Runs after each test whether it passed or failed.
        AppRun.settle();
    }

    @Test
    public void leadsAreScannedListedAndGetNotesPhotosAndAContact() throws Exception {
        Main main = launch();
        open(main, "Leads");
        // The Leads row is opened first, and the sign-in is done on the screen it brings.
        logIn(main, "supplier@example.com", "supply3");
        // No leads yet: the screen goes straight to the scanner, once the camera is allowed.
        answerPermissions(main, true, Manifest.permission.CAMERA);
        // The code holds four semicolon-separated values (first name, last name, email, phone),
        // and the summary lists them with labels in that order.
        scan(main, "Ann;Lee;ann@example.com;555-0101");
        LeadCollectorFragment lead = AppRun.waitFor(() -> fragment(main, LeadCollectorFragment.class));
        assertEquals("First Name: Ann\nLast Name: Lee\nEmail: ann@example.com\nPhone: 555-0101\n",
                text(lead.getView(), R.id.summaryTextView));

        ((EditText) lead.getView().findViewById(R.id.notesEditText)).setText("Call back on Monday");
        // click waits for the AddLeadComment reply, so the note has reached the backend before the
        // photo step begins.
        click(lead.getView(), R.id.saveNotesIcon, "AddLeadComment");
        lead.getView().findViewById(R.id.addPhotoButton).performClick();
        // The photo button asks for camera and storage together, in that order; answerPermissions
        // asserts the exact list.
        answerPermissions(main, true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // takePhoto waits for AddLeadPhoto, the upload the captured photo sets off.
        takePhoto(main, "AddLeadPhoto");
        // After one photo the add button becomes INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        assertEquals(View.INVISIBLE, lead.getView().findViewById(R.id.addPhotoButton).getVisibility());

        // Saving the contact asks for the contacts permission, then opens the contact editor.
        lead.getView().findViewById(R.id.saveContactButton).performClick();
        // The contact editor is started only after READ_CONTACTS is granted, so it is the next
        // started activity here.
        answerPermissions(main, true, Manifest.permission.READ_CONTACTS);
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        // NAME joins the first and last name with a space.
        assertEquals("Ann Lee", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("ann@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        lead.getView().findViewById(R.id.doneButton).performClick();
        // Done returns to the list; leadRows waits until it holds exactly one lead with its row
        // laid out.
        RecyclerView list = leadRows(main, 1);
        Lead first = ((LeadsAdapter) list.getAdapter()).getItems().get(0);
        assertEquals("Call back on Monday", first.getComments());
        // The comment and a .png photo path came back with the stored lead.
        assertTrue(first.getPhoto().endsWith(".png"));

        // A code with too few values is refused on the phone and nothing is sent.
        LeadsFragment leads = fragment(main, LeadsFragment.class);
        // With a lead on the list, the add button starts the scanner directly; camera access was
        // granted earlier through grantPermissions, so no request comes first this time.
        leads.getView().findViewById(R.id.addLeadButton).performClick();
        // Two values instead of four: the app shows invalid_qr_code and stays on the same
        // LeadsFragment instance.
        scan(main, "Bob;bob@example.com");
        assertEquals(main.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(main, LeadsFragment.class) == leads);

        leads.getView().findViewById(R.id.addLeadButton).performClick();
        scan(main, "Cem;Kaya;cem@example.com;555-0102");
        AppRun.waitFor(() -> fragment(main, LeadCollectorFragment.class)).getView().findViewById(R.id.doneButton).performClick();
        list = leadRows(main, 2);
        // The newest lead comes first, and each title joins the four values with a comma and a
        // space.
        assertEquals("Cem, Kaya, cem@example.com, 555-0102",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.titleTextView));
        assertEquals("Ann, Lee, ann@example.com, 555-0101",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.titleTextView));
    }

    @Test
    public void staffCheckInWithTheirValuesNotesAndPhotoThenCheckOut() throws Exception {
        Main main = launch();
        // The drawer row named by the login string opens the sign-in screen.
        open(main, main.getString(R.string.login));
        logIn(main, "guard@example.com", "guard22");
        open(main, "Check in");
        CheckInFragment checkIn = AppRun.waitFor(() -> fragment(main, CheckInFragment.class));
        View screen = checkIn.getView();
        // The check-in controls show once the status is known and the user is not checked in.
        AppRun.waitFor(() -> screen.findViewById(R.id.checkinLayout).getVisibility() == View.VISIBLE);

        // The table is a mandatory value: without it nothing is sent.
        screen.findViewById(R.id.checkinButton).performClick();
        // The form fields are built at run time, so the Table field is found by its hint and the
        // Shift spinner as the first Spinner anywhere under formLayout.
        EditText table = (EditText) withHint((ViewGroup) screen.findViewById(R.id.formLayout), "Table");
        // The empty mandatory field gets fill_form as its error, and the screen stays on check-in.
        assertEquals(main.getString(R.string.fill_form), table.getError().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkinLayout).getVisibility());

        table.setText("12");
        Spinner shift = (Spinner) first((ViewGroup) screen.findViewById(R.id.formLayout), Spinner.class);
        // Selection index 1 of the spinner is sent as Evening.
        shift.setSelection(1);
        ((EditText) screen.findViewById(R.id.notesEditText)).setText("Opening shift");
        screen.findViewById(R.id.takePhotoButton).performClick();
        answerPermissions(main, true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null call means no request is awaited: the photo goes out only with the check-in
        // itself.
        takePhoto(main, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView).getVisibility());
        click(screen, R.id.checkinButton, "CheckIn");
        AppRun.waitFor(() -> screen.findViewById(R.id.checkoutLayout).getVisibility() == View.VISIBLE);
        // recorded gives the JSON bodies the backend received for a call, the first at index 0.
        JsonObject sent = AppRun.backend.recorded("CheckIn").get(0).getAsJsonObject();
        assertEquals(2, sent.get("userID").getAsInt());
        assertEquals("Opening shift", sent.get("Notes").getAsString());
        Map<String, String> values = new HashMap<>();
        // CustomValues is a JSON array encoded inside a string field, so it is parsed a second
        // time; each element's Name and Value go into a map, so the checks do not depend on the
        // order of the fields.
        for (JsonElement value : new JsonParser().parse(sent.get("CustomValues").getAsString()).getAsJsonArray()) {
            values.put(value.getAsJsonObject().get("Name").getAsString(), value.getAsJsonObject().get("Value").getAsString());
        }
        assertEquals("12", values.get("Table"));
        assertEquals("Evening", values.get("Shift"));
        assertTrue(sent.has("Photo"));

        // Checked out and in again on the same screen without a new photo: no photo goes.
        click(screen, R.id.checkoutButton, "CheckOut");
        AppRun.waitFor(() -> screen.findViewById(R.id.checkinLayout).getVisibility() == View.VISIBLE);
        // The table is typed again before the second check-in; the second body, at index 1, must
        // lack the Photo key, since no new photo was taken.
        table.setText("12");
        click(screen, R.id.checkinButton, "CheckIn");
        assertFalse(AppRun.backend.recorded("CheckIn").get(1).getAsJsonObject().has("Photo"));

        // Coming back later, the status says the user is still checked in.
        open(main, "Check in");
        // Opening the drawer row again builds a new CheckInFragment; the wait skips the old
        // instance until the new one holds content_frame.
        CheckInFragment again = AppRun.waitFor(() -> fragment(main, CheckInFragment.class) != checkIn
                ? fragment(main, CheckInFragment.class) : null);
        View later = again.getView();
        // The new screen gets the status from the backend and shows check-out, so the check-in
        // made earlier is still open.
        AppRun.waitFor(() -> later.findViewById(R.id.checkoutLayout).getVisibility() == View.VISIBLE);
        click(later, R.id.checkoutButton, "CheckOut");
        AppRun.waitFor(() -> later.findViewById(R.id.checkinLayout).getVisibility() == View.VISIBLE);
        // Index 1 is the test's second CheckOut call, made from the new screen, and it carries the
        // signed-in user's id.
        assertEquals(2, AppRun.backend.recorded("CheckOut").get(1).getAsJsonObject().get("userID").getAsInt());
    }

    @Test
    public void residentsInviteGuestsOfEachKindAndTheGuardLetsThemInWithPhotos() throws Exception {
        Main main = launch();
        open(main, "Guests");
        logIn(main, "maria@example.com", "secret1");
        // home answers the location request the home screen makes and returns its view.
        View home = home(main);
        assertEquals("Hi Maria Ionescu", text(home, R.id.greetingTextView));
        // For a resident the home's main button leads to the guest list.
        home.findViewById(R.id.button).performClick();
        CommunityAccessFragment guests = AppRun.waitFor(() -> fragment(main, CommunityAccessFragment.class));

        // A temporary guest, first with a phone number one digit short.
        guests.getView().findViewById(R.id.temporaryInviteButton).performClick();
        // inviteForm fills the name, a nine-digit phone, an email and the car; the count is an
        // extra field of the temporary kind.
        View form = inviteForm(main, "Tom", "Guest", "555123456");
        type(form, R.id.countEditText, "2");
        form.findViewById(R.id.submitButton).performClick();
        // Nine digits fail with valid_phone on the phone field; after ten digits the submit goes
        // through.
        assertEquals(main.getString(R.string.valid_phone), ((EditText) form.findViewById(R.id.phoneEditText)).getError().toString());
        type(form, R.id.phoneEditText, "5551234567");
        click(form, R.id.submitButton, "AddCommunityGuest");
        // The toast names the guest by first and last name.
        assertToast("Tom Guest has been invited.");

        // After each invitation the app returns to CommunityAccessFragment, which is awaited
        // before the next kind's button is tapped.
        guests = AppRun.waitFor(() -> fragment(main, CommunityAccessFragment.class));
        guests.getView().findViewById(R.id.permanentInviteButton).performClick();
        form = inviteForm(main, "Pia", "Family", "5551234568");
        // The permanent kind also takes a relationship, an identity card and notes.
        type(form, R.id.relationshipEditText, "Sister");
        type(form, R.id.identityCardEditText, "RX123456");
        type(form, R.id.notesEditText, "Has a key");
        click(form, R.id.submitButton, "AddCommunityGuest");

        guests = AppRun.waitFor(() -> fragment(main, CommunityAccessFragment.class));
        guests.getView().findViewById(R.id.contractorInviteButton).performClick();
        form = inviteForm(main, "Ciprian", "Builder", "5551234569");
        // The contractor kind adds a company to the fields of the permanent kind.
        type(form, R.id.companyEditText, "Build Co");
        type(form, R.id.relationshipEditText, "Plumber");
        type(form, R.id.identityCardEditText, "RX654321");
        type(form, R.id.notesEditText, "Kitchen");
        click(form, R.id.submitButton, "AddCommunityGuest");

        // guestRows waits for exactly three rows, listed in the order of the invitations.
        ListView rows = guestRows(main, 3);
        View tom = row(rows, 0);
        assertEquals("Tom Guest", text(tom, R.id.nameTextView));
        assertEquals("Temporary", text(tom, R.id.accessTypeTextView));
        // Only the temporary guest shows a visit interval; the permanent guest's is GONE.
        assertEquals(View.VISIBLE, tom.findViewById(R.id.visitIntervalTextView).getVisibility());
        assertEquals("Permanent", text(row(rows, 1), R.id.accessTypeTextView));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.visitIntervalTextView).getVisibility());
        assertEquals("Contractor", text(row(rows, 2), R.id.accessTypeTextView));
        // The access codes are kept for the scans below: Tom's two (shared as Gate and Building),
        // the first of Pia's, and Ciprian's two.
        List<CommunityAccessCode> tomsCodes = ((CommunityAccessGuest) rows.getAdapter().getItem(0)).getAccessCodes();
        String piasGate = ((CommunityAccessGuest) rows.getAdapter().getItem(1)).getAccessCodes().get(0).getCode();
        List<CommunityAccessCode> ciprianCodes = ((CommunityAccessGuest) rows.getAdapter().getItem(2)).getAccessCodes();

        // Sharing one code, then all of them.
        ((ViewGroup) tom.findViewById(R.id.accessCodesContainer)).getChildAt(0).findViewById(R.id.shareTextView).performClick();
        // A shared code is sent as its label followed by the barcode image address that
        // Utils.getBarcodeUrl builds with the argument 400.
        assertEquals("Gate: " + Utils.getBarcodeUrl(400, tomsCodes.get(0).getCode()), sharedText(main));
        tom.findViewById(R.id.shareAllLayout).performClick();
        // Share all gives one line per code, each ending in a line break, in the order of the
        // guest's codes.
        assertEquals("Gate: " + Utils.getBarcodeUrl(400, tomsCodes.get(0).getCode()) + "\n"
                + "Building: " + Utils.getBarcodeUrl(400, tomsCodes.get(1).getCode()) + "\n", sharedText(main));

        // Inviting Tom again: the form comes filled in, with his kind of invitation chosen.
        tom.findViewById(R.id.reinviteButton).performClick();
        CommunityAccessFormFragment again = AppRun.waitFor(() -> fragment(main, CommunityAccessFormFragment.class));
        // The reinvite form asks for contacts again, and the denial keeps the phone's contacts out
        // of it.
        answerPermissions(main, false, Manifest.permission.READ_CONTACTS);
        form = again.getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.invitationTypeRadioGroup).getVisibility());
        assertTrue(((RadioButton) form.findViewById(R.id.temporaryRadioButton)).isChecked());
        assertEquals("Tom", text(form, R.id.firstNameAutocomplete));
        // The ten digits typed earlier come back formatted, with the area code in parentheses.
        assertEquals("(555) 123-4567", text(form, R.id.phoneEditText));
        click(form, R.id.submitButton, "AddCommunityGuest");
        // The reinvitation adds a fourth row instead of updating Tom's.
        guestRows(main, 4);

        // At her door the resident scans Pia's code.
        open(main, "Guests");
        // On her own scanner the resident's scan of Pia's code is answered with an alert carrying
        // guest_scanned_ok.
        home(main).findViewById(R.id.guestScannerButton).performClick();
        scan(main, piasGate);
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.guest_scanned_ok)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // At the gate the guard first types a wrong code, then scans Tom's and takes his photos.
        open(main, main.getString(R.string.logout));
        // The logout drawer row ends the resident's session; the guard then signs in on the Guests
        // screen.
        logIn(main, "guard@example.com", "guard22");
        open(main, "Guests");
        home = home(main);
        // For the guard the same home button reads validate_guest and opens
        // CommunityGuardFragment.
        assertEquals(main.getString(R.string.validate_guest), text(home, R.id.button));
        home.findViewById(R.id.button).performClick();
        View gate = AppRun.waitFor(() -> fragment(main, CommunityGuardFragment.class)).getView();
        type(gate, R.id.qrCodeEditText, "NO-SUCH-CODE");
        click(gate, R.id.submitQrButton, "ValidateGuestVisit");
        // An unknown code is refused with community_access_denied, and the confirmation layout
        // stays GONE.
        assertToast(main.getString(R.string.community_access_denied));
        assertEquals(View.GONE, gate.findViewById(R.id.confirmationLayout).getVisibility());

        gate.findViewById(R.id.scanButton).performClick();
        // The scan button asks only for the camera; the scanned code is the first of Tom's.
        answerPermissions(main, true, Manifest.permission.CAMERA);
        scan(main, tomsCodes.get(0).getCode());
        AppRun.waitFor(() -> gate.findViewById(R.id.confirmationLayout).getVisibility() == View.VISIBLE);
        assertEquals("Tom Guest", text(gate, R.id.nameTextView));
        gate.findViewById(R.id.takePhotoButton).performClick();
        answerPermissions(main, true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two photos fill the first two slots, leaving the button for the third.
        takePhoto(main, null);
        gate.findViewById(R.id.takePhotoButton).performClick();
        takePhoto(main, null);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.guestImageView2).getVisibility());
        // Both photos are uploaded in one AddCommunityGuestPhotos call.
        click(gate, R.id.submitButton, "AddCommunityGuestPhotos");
        assertToast(main.getString(R.string.community_access_granted));

        // Tom's other code brings his two photos back; the third slot takes one more.
        type(gate, R.id.qrCodeEditText, tomsCodes.get(1).getCode());
        click(gate, R.id.submitQrButton, "ValidateGuestVisit");
        // Tom's second code brings his two stored photos back into the first two slots, and the
        // button still offers the third.
        AppRun.waitFor(() -> gate.findViewById(R.id.guestImageView2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.takePhotoButton).getVisibility());
        gate.findViewById(R.id.takePhotoButton).performClick();
        takePhoto(main, null);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.guestImageView3).getVisibility());
        // A third photo fills the last slot and hides the button.
        assertEquals(View.GONE, gate.findViewById(R.id.takePhotoButton).getVisibility());
        click(gate, R.id.submitButton, "AddCommunityGuestPhotos");
        // After the upload the screen resets and the button shows again for the next guest.
        AppRun.waitFor(() -> gate.findViewById(R.id.takePhotoButton).getVisibility() == View.VISIBLE);

        // With all three photos on file, no slot is left.
        type(gate, R.id.qrCodeEditText, tomsCodes.get(0).getCode());
        click(gate, R.id.submitQrButton, "ValidateGuestVisit");
        AppRun.waitFor(() -> gate.findViewById(R.id.guestImageView3).getVisibility() == View.VISIBLE);
        // Three photos are now on file for Tom, so the button stays GONE and no slot is offered.
        assertEquals(View.GONE, gate.findViewById(R.id.takePhotoButton).getVisibility());

        // Ciprian comes next, before anything is uploaded: his photos start from the first slot.
        // Tom's spent code is refused meanwhile, and the photo, sent as the screen goes, is
        // Ciprian's: his other code brings it back.
        type(gate, R.id.qrCodeEditText, ciprianCodes.get(0).getCode());
        click(gate, R.id.submitQrButton, "ValidateGuestVisit");
        AppRun.waitFor(() -> "Ciprian Builder".equals(text(gate, R.id.nameTextView)));
        assertEquals(View.VISIBLE, gate.findViewById(R.id.takePhotoButton).getVisibility());
        // Ciprian's code clears Tom's slots, so only the first is offered and guestImageView2 is
        // GONE.
        assertEquals(View.GONE, gate.findViewById(R.id.guestImageView2).getVisibility());
        gate.findViewById(R.id.takePhotoButton).performClick();
        takePhoto(main, null);
        type(gate, R.id.qrCodeEditText, tomsCodes.get(0).getCode());
        click(gate, R.id.submitQrButton, "ValidateGuestVisit");
        assertToast(main.getString(R.string.community_access_denied));
        gate.findViewById(R.id.submitButton).performClick();
        // goneBeforeTheReply runs right after the click, with no wait on replies, so the screen
        // closes while the AddCommunityGuestPhotos call is still pending.
        AppRun.goneBeforeTheReply(main);
        // A new Main from the launcher intent, still signed in as the guard, shows what the
        // backend kept.
        Main later = AppRun.start(AppRun.launcherIntent());
        open(later, "Guests");
        home(later).findViewById(R.id.button).performClick();
        View next = AppRun.waitFor(() -> fragment(later, CommunityGuardFragment.class)).getView();
        type(next, R.id.qrCodeEditText, ciprianCodes.get(1).getCode());
        click(next, R.id.submitQrButton, "ValidateGuestVisit");
        AppRun.waitFor(() -> "Ciprian Builder".equals(text(next, R.id.nameTextView)));
        // Robolectric's shadow gives -1 from getCreatedFromResId for a drawable not made from an
        // app resource, so the first slot holds the photo that was uploaded.
        assertEquals(-1, shadowOf(((ImageView) next.findViewById(R.id.guestImageView1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anInvitationNeedsTheContractorsCompanyAndAVisitThatEndsAfterItStarts() throws Exception {
        Main main = launch();
        open(main, "Guests");
        logIn(main, "maria@example.com", "secret1");
        home(main).findViewById(R.id.button).performClick();
        AppRun.waitFor(() -> fragment(main, CommunityAccessFragment.class)).getView()
                .findViewById(R.id.contractorInviteButton).performClick();
        View form = inviteForm(main, "Ciprian", "Builder", "5551234569");
        type(form, R.id.relationshipEditText, "Plumber");
        type(form, R.id.identityCardEditText, "RX654321");
        type(form, R.id.notesEditText, "Kitchen");

        // No company, and a start yesterday morning (the end follows it by a day).
        pickDate(form.findViewById(R.id.startDateEditText), -1, 9);
        // One submit marks both the missing company with fill_form and the past start with
        // error_start_date, while the end field gets no error.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(main.getString(R.string.fill_form), ((EditText) form.findViewById(R.id.companyEditText)).getError().toString());
        assertEquals(main.getString(R.string.error_start_date), ((EditText) form.findViewById(R.id.startDateEditText)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.endDateEditText)).getError());

        // Tomorrow at ten, but ending this morning.
        type(form, R.id.companyEditText, "Build Co");
        pickDate(form.findViewById(R.id.startDateEditText), 1, 10);
        pickDate(form.findViewById(R.id.endDateEditText), 0, 8);
        form.findViewById(R.id.submitButton).performClick();
        // An end before the start gets error_end_date, and no AddCommunityGuest reply is counted,
        // so nothing was sent.
        assertEquals(main.getString(R.string.error_end_date), ((EditText) form.findViewById(R.id.endDateEditText)).getError().toString());
        assertEquals(0, replies("AddCommunityGuest"));

        // A cleared count is refused too.
        pickDate(form.findViewById(R.id.endDateEditText), 2, 18);
        type(form, R.id.countEditText, "");
        form.findViewById(R.id.submitButton).performClick();
        // An emptied count is refused with fill_form, and again nothing is sent.
        assertEquals(main.getString(R.string.fill_form), ((EditText) form.findViewById(R.id.countEditText)).getError().toString());
        assertEquals(0, replies("AddCommunityGuest"));
        type(form, R.id.countEditText, "1");
        click(form, R.id.submitButton, "AddCommunityGuest");
        assertToast("Ciprian Builder has been invited.");
        CommunityAccessGuest invited = (CommunityAccessGuest) guestRows(main, 1).getAdapter().getItem(0);
        // The stored start and end equal the picked days and hours, tomorrow at ten and the day
        // after at six in the evening, converted by Utils.getUTCDateTime from the local Calendar
        // times.
        assertEquals(Utils.getUTCDateTime(day(1, 10).getTime()), invited.getAccessStartDate());
        assertEquals(Utils.getUTCDateTime(day(2, 18).getTime()), invited.getAccessEndDate());

        // The list of guests fails after the screen has gone.
        AppRun.backend.stop();
        open(main, "Guests");
        home(main).findViewById(R.id.button).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.goneBeforeTheReply(main);
    }

    /** Picks a day (from today) and an hour for a date field in the app's date and time pickers. */
    private static void pickDate(View field, int days, int hour) {
        // Clicking the field shows a date picker, and after its OK a time picker.
        field.performClick();
        Calendar when = day(days, hour);
        // Only a showing DatePickerDialog is taken, so a dialog dismissed during an earlier pick
        // is not used again.
        DatePickerDialog date = (DatePickerDialog) AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog.updateDate expects.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog
                ? ShadowDialog.getLatestDialog() : null);
        // Minutes are set to 0, matching day(), so the picked time can be compared exactly with
        // the stored dates.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Calendar day(int days, int hour) {
        Calendar when = Calendar.getInstance();
        // Example: day(1, 10) is tomorrow at 10:00:00.000 local time; adding to DAY_OF_YEAR rolls
        // over the end of a month or year.
        when.add(Calendar.DAY_OF_YEAR, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    @Test
    public void theBannerStaysUnderEachScreenWhileTheConfigAsksForAds() throws Exception {
        Main main = AppRun.launch();
        LinearLayout ads = (LinearLayout) main.findViewById(R.id.adLayout);
        // One AdView is in adLayout; its content description names the ad unit from the config.
        assertEquals(1, ads.getChildCount());
        AdView banner = (AdView) ads.getChildAt(0);
        assertEquals("Ad ca-app-pub-0000000000000000/0000000000", banner.getContentDescription().toString());
        open(main, "About us");
        open(main, "Book a table");
        // After two screen changes the same banner instance is still the only child and has been
        // laid out with a height.
        AppRun.waitFor(() -> banner.getHeight() > 0);
        assertTrue(banner.isShown());
        assertEquals(1, ads.getChildCount());

        // The owner turns ads off: from the next start, which brings the new config, no banner.
        String config = new Scanner(main.getResources().openRawResource(R.raw.config), "UTF-8").useDelimiter("\\A").next();
        // The config is published with Ads switched from 1 to 0 under a new version string.
        AppRun.backend.publishConfig(config.replace("Ads=\"1\"", "Ads=\"0\""), "1.1");
        main.finish();
        // Drains every started activity recorded on the application so that the new start does not
        // read one left from this run.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        Main next = AppRun.start(AppRun.launcherIntent());
        assertEquals(0, ((LinearLayout) next.findViewById(R.id.adLayout)).getChildCount());
    }

    /** The text the app handed to the share chooser. */
    private static String sharedText(Main main) {
        // Asserts that a chooser was started and returns the EXTRA_TEXT of the intent it wraps.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row, so the row can be read even when
        // it is not on screen.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static View home(Main main) {
        // Waits for the home fragment to hold content_frame with its view.
        CommunityAccessHomeFragment home = AppRun.waitFor(() -> fragment(main, CommunityAccessHomeFragment.class));
        // The home looks for beacons, which needs the location the user denies.
        answerPermissions(main, false, Manifest.permission.ACCESS_FINE_LOCATION);
        return home.getView();
    }

    /** Fills the invitation form that the app opened with a guest's name, contacts and car. */
    private static View inviteForm(Main main, String first, String last, String phone) {
        CommunityAccessFormFragment invite = AppRun.waitFor(() -> fragment(main, CommunityAccessFormFragment.class));
        // The form offers the phone's contacts as names; the user keeps them private.
        answerPermissions(main, false, Manifest.permission.READ_CONTACTS);
        View form = invite.getView();
        type(form, R.id.firstNameAutocomplete, first);
        type(form, R.id.lastNameEditText, last);
        type(form, R.id.phoneEditText, phone);
        type(form, R.id.emailEditText, first.toLowerCase() + "@example.com");
        type(form, R.id.carMakeEditText, "Dacia");
        type(form, R.id.plateNoEditText, "B-01-XYZ");
        type(form, R.id.colorEditText, "Blue");
        return form;
    }

    private static ListView guestRows(Main main, int count) {
        CommunityAccessFragment guests = AppRun.waitFor(() -> fragment(main, CommunityAccessFragment.class));
        ListView rows = (ListView) guests.getView().findViewById(R.id.guestsListView);
        // Waits for the adapter to be set and to hold exactly count rows; a list with more rows
        // keeps the wait going.
        AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View withHint(ViewGroup group, String hint) {
        // Searches only the direct children of the group; String.valueOf turns a missing hint into
        // the text "null", which matches no field name used here.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && hint.equals(String.valueOf(((TextView) child).getHint()))) {
                return child;
            }
        }
        // Fails the test naming the hint when no child carries it.
        throw new AssertionError("no field " + hint);
    }

    private static View first(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first: each child is checked for the type before its own children are
            // searched, and null comes back when nothing matches.
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? first((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView leadRows(Main main, int count) {
        LeadsFragment leads = AppRun.waitFor(() -> fragment(main, LeadsFragment.class));
        RecyclerView list = (RecyclerView) leads.getView().findViewById(R.id.leadsRecyclerView);
        // Waits for count items and then for the view holder of the last one, so that row has been
        // laid out before the caller reads rows.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == count);
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(count - 1));
        return list;
    }

    /** Launches the app on a device with a camera; the user denies the location the start asks for. */
    private static Main launch() throws Exception {
        Main main = AppRun.launch();
        // Start-up asks for location first; that request is answered before the camera is
        // installed.
        answerPermissions(main, false, Manifest.permission.ACCESS_FINE_LOCATION);
        installCamera(main);
        return main;
    }

    /**
     * The device's part of taking photos: a camera app that answers the capture intent, and the
     * media provider that the platform asks about the file a legacy app hands to the camera.
     */
    private static void installCamera(Main main) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so a package manager query for the
        // capture intent finds a camera app.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Installs MediaProvider under the MediaStore authority, where the platform asks about the
        // file that will receive the picture.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The media provider's scan: each file it is asked about gets a content Uri. */
    public static class MediaProvider extends AppRun.DeviceProvider {
        /**
         * Maps each content Uri handed out to the file it was asked about, and takePhoto writes
         * the picture to the file found here; it is static and never cleared in this class, so
         * numbering continues across the tests of a run.
         */
        static final Map<Uri, File> FILES = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Uris count up from the map's size: with two files already mapped, the next Uri ends
            // in /3.
            Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 1));
            // The call's arg is taken as the file path.
            FILES.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }
    }

    /**
     * The host's part of taking a photo: a camera app answers the capture intent, writes a picture
     * where the app asked and reports success.
     */
    private static void takePhoto(Main main, String call) throws Exception {
        // Counts the replies first, so only a new reply to this call ends the wait below.
        int before = replies(call);
        ShadowActivity.IntentForResult asked = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The capture intent's EXTRA_OUTPUT is the content Uri that MediaProvider gave, which maps
        // back to the real file.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 30 bitmap of one colour, saved as JPEG at quality 90, gives the app a readable
        // picture.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(MediaProvider.FILES.get(output))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reports RESULT_OK with an empty intent; the picture is already in the file EXTRA_OUTPUT
        // named.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        // A null call means the photo itself sends nothing, so no reply is awaited.
        if (call != null) {
            AppRun.waitFor(() -> replies(call) > before);
        }
        idle();
    }

    /** The host's part of a permission request: the user allows, or denies, what the app asked for. */
    private static void answerPermissions(Main main, boolean allow, String... permissions) {
        // Other activities the app started before (such as its own restart) are not the request.
        ShadowActivity.IntentForResult asked = AppRun.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            // getNextStartedActivityForResult removes each intent it returns, so intents without
            // permission names are dropped; a null result keeps the wait going, and a permission
            // request ends it.
            return next == null || next.intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ? next : null;
        });
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The requested names must match exactly and in order.
        assertEquals(Arrays.asList(permissions), Arrays.asList(names));
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // A granted permission is also granted on the application shadow, so later permission
            // checks see it; a denial leaves it ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The names and results travel under the extras the platform's permission request returns,
        // from which the activity delivers onRequestPermissionsResult.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Clicks the view and waits for the stand-in's reply to the call that the click makes. */
    private static void click(View root, int id, String call) {
        // Counts the replies before the click, so only a reply the click brings ends the wait.
        int before = replies(call);
        root.findViewById(id).performClick();
        AppRun.waitFor(() -> replies(call) > before);
        idle();
    }

    /** The HTTP replies to a call so far, as the app's Retrofit log tells them. */
    private static int replies(String call) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Boom!")) {
            // Only response lines starting with "<--- HTTP" count, and the call name must be
            // followed by a space, so counting AddCommunityGuest does not also count
            // AddCommunityGuestPhotos.
            if (item.msg.startsWith("<--- HTTP") && item.msg.contains("/" + call + " ")) {
                count++;
            }
        }
        return count;
    }

    /** Waits for the app to show this toast, or fails naming the last one it showed. */
    private static void assertToast(String expected) {
        try {
            AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // When the wait fails, assertEquals fails again with both the expected and the latest
            // toast text in its message.
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the app handle what is waiting on its main thread. */
    private static void idle() {
        AppRun.waitFor(() -> true);
    }

    private static <T extends Fragment> T fragment(Main main, Class<T> type) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Gives null rather than throwing when another type or a fragment without a view holds
        // content_frame, so it can serve as a waitFor condition.
        return type.isInstance(shown) && shown.getView() != null ? type.cast(shown) : null;
    }

    /** Taps the drawer row of the feature with this title. */
    private static void open(Main main, String title) {
        AppRun.openDrawerRow(main, title);
        // Waits for whatever fragment the row opens, of any type.
        AppRun.waitForFragment(main);
    }

    /**
     * The host's part of a scan: the scanner activity the app started reads a code and hands it
     * back. Its camera view loads ZBar's Android-only native library, so the activity is attached
     * but not created, and its own handleResult is given the code the camera would have read.
     */
    private static void scan(Main main, String contents) {
        ShadowActivity.IntentForResult asked = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(QrScanActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Building the activity without create skips onCreate, so the native library never loads.
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, asked.intent).get();
        Result result = new Result();
        result.setContents(contents);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        // handleResult sets the scanner's result code and intent, which are then delivered to Main
        // as the reply to the request it started.
        scanner.handleResult(result);
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
