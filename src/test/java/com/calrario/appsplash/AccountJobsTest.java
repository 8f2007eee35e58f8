/*
 * Drives the app's account screens from start to finish under Robolectric. Each test launches Main
 * through AppRun, taps drawer rows and buttons, and types into fields. It then polls until the
 * expected fragment fills content_frame and checks the static Main.user, the USER_ID preference,
 * the drawer header and what the backend stores, read back through direct HTTP calls. Pictures,
 * crops, QR scans and Facebook sign-in are played by taking the intent the app started and handing
 * a result back to it. A shadow of GraphRequest answers the Graph request, because the real
 * service can't be reached.
 */
package com.calrario.appsplash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.EditProfileFragment;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.LegalFragment;
import com.calrario.appsplash.fragments.LoyaltyFragment;
import com.calrario.appsplash.fragments.MySettingsFragment;
import com.calrario.appsplash.fragments.TermsFragment;
import com.calrario.appsplash.fragments.VersionInfoFragment;
import com.calrario.appsplash.fragments.SettingsFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.authentication.RegisterFragment;
import com.calrario.appsplash.fragments.authentication.ResetPasswordFragment;
import com.calrario.appsplash.fragments.authentication.UpdatePasswordFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.garraro.BuildConfig;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.openDrawerRow;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, log out, passwords, profile and settings, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit runs this after every test, including failed ones, and hands over to AppRun.settle.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    /**
     * Opening a feature that needs an account first shows the login screen, and the feature opens
     * after a successful login. A wrong password gives only a toast and leaves Main.user null.
     */
    @Test
    public void loginWithEmailShowsTheUserAndOpensTheRememberedFeature() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, "Loyalty card");
        waitForScreen(main, LogInFragment.class);

        typeLogin(main, "maria@example.com", "wrong1");
        // waitFor keeps polling until the latest toast has exactly this text, because the login
        // reply arrives asynchronously.
        AppRun.waitFor(() -> "Wrong email address or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Main.user);

        typeLogin(main, "maria@example.com", "secret1");
        waitForScreen(main, LoyaltyFragment.class);
        assertEquals(1L, (long) Main.user.getID());
        // The logged-in ID is also saved in shared preferences under USER_ID; -1 is the default
        // used when the key is missing.
        assertEquals(1L, SharedPrefs.getSharedPreferences(main).getLong("USER_ID", -1));
        ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
        // The single header view is the user header, which shows the name and e-mail. After logout
        // the count is 0.
        assertEquals(1, drawer.getHeaderViewsCount());
        assertEquals("Maria Ionescu", text(main, R.id.nameTextView));
        assertEquals("maria@example.com", text(main, R.id.emailTextView));
        assertTrue(drawerTitles(main).contains(main.getString(R.string.logout)));
    }

    /**
     * Registration must refuse a short password on the device, take a gallery photo through the
     * crop screen, then create the account, log it in and land on the home page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void registerCreatesTheUserWithThePickedPhotoAndLogsIn() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        waitForScreen(main, LogInFragment.class);
        main.findViewById(R.id.registerTextView).performClick();
        waitForScreen(main, RegisterFragment.class);

        type(main, R.id.firstNameEditText, "Ioana");
        type(main, R.id.lastNameEditText, "Dobre");
        type(main, R.id.emailEditText, "ioana@example.com");
        type(main, R.id.cellPhoneEditText, "+40766666666");
        type(main, R.id.cityAutocomplete, "Cluj");
        ((Spinner) main.findViewById(R.id.daySpinner)).setSelection(10);
        ((Spinner) main.findViewById(R.id.monthSpinner)).setSelection(5);
        Spinner years = (Spinner) main.findViewById(R.id.yearSpinner);
        // The year is picked by its text, because its position depends on the range of years in
        // the adapter.
        years.setSelection(((ArrayAdapter<String>) years.getAdapter()).getPosition("1995"));
        // A weak password is refused before anything is sent.
        type(main, R.id.passwordEditText, "abc");
        type(main, R.id.repeatPasswordEditText, "abc");
        main.findViewById(R.id.registerButton).performClick();
        // The error is read right after the click without waiting, so the length check happens
        // before any request.
        assertEquals(main.getString(R.string.password_length), ((EditText) main.findViewById(R.id.passwordEditText)).getError().toString());

        // A photo from the gallery, cropped by the crop screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permissions granted, the tap starts a chooser for a result, which
        // pickAndCropPhoto answers.
        main.findViewById(R.id.addPhotoTextView).performClick();
        pickAndCropPhoto(main, Color.BLUE);

        type(main, R.id.passwordEditText, "ioana9");
        type(main, R.id.repeatPasswordEditText, "ioana9");
        main.findViewById(R.id.registerButton).performClick();

        waitForScreen(main, HomepageFragment.class);
        // The home page can show before the new user is set, so the test polls for the user as
        // well.
        AppRun.waitFor(() -> Main.user != null && "ioana@example.com".equals(Main.user.getEmail()));
        assertEquals("Ioana Dobre", text(main, R.id.nameTextView));
        // Built from the spinner positions set above (day position 10, month position 5) and the
        // year 1995.
        assertEquals("5/10/1995", Main.user.getBirthday());
        assertEquals(Main.user.getID().longValue(), SharedPrefs.getSharedPreferences(main).getLong("USER_ID", -1));
        // The account keeps the photo: the server answers a later session with it.
        JsonObject stored = serverUser(Main.user.getID());
        assertEquals("Cluj", stored.get("City").getAsString());
        // The cropped 400x400 photo, not the 200x200 identicon shown before a photo was picked.
        BufferedImage photo = ImageIO.read(new URL(Utils.getImageUrl("users/" + stored.get("ImageName").getAsString())));
        // writePicture writes the crop 600 pixels wide, and the stored image is expected at 400.
        assertEquals(400, photo.getWidth());
    }

    /**
     * Two cart entries are added for the first two products of the Menu feature, so logout has a
     * non-empty cart to clear.
     */
    @Test
    public void logoutClearsUserCartAndHeaderAndShowsTheLoginScreen() throws Exception {
        Main main = loginAs("maria@example.com", "secret1");
        Products menu = (Products) feature("Menu");
        CartManager.addItem(new CartEntry(menu, (Product) menu.getProducts().get(0), 12f, 2), main);
        CartManager.addItem(new CartEntry(menu, (Product) menu.getProducts().get(1), 8f, 1), main);

        openDrawerRow(main, main.getString(R.string.logout));

        waitForScreen(main, LogInFragment.class);
        assertNull(Main.user);
        // Read with a default of 0, so -1 can only come from a value that was written, not from a
        // missing key.
        assertEquals(-1L, SharedPrefs.getSharedPreferences(main).getLong("USER_ID", 0));
        assertTrue(CartManager.getCart().isEmpty());
        // Setting the manager up again and finding the cart still empty checks that the cleared
        // cart does not come back.
        CartManager.initialize(main);
        assertTrue(CartManager.getCart().isEmpty());
        assertEquals(0, ((ListView) main.findViewById(R.id.listview_drawer)).getHeaderViewsCount());
        // With no user, the drawer offers the login row in place of logout.
        assertTrue(drawerTitles(main).contains(main.getString(R.string.login)));
        // The server closed the session's login: a call that needs one is refused.
        AppRun.waitFor(() -> serverCall("GetPagedUserOrders", "{\"SessionID\":" + Main.application.getSessionID()
                + "}").get("Status").getAsInt() != 0);
    }

    /**
     * A reset needs a well-formed e-mail. The temporary password it produces forces a password
     * change, and the change both logs the user in and replaces the old password on the server.
     */
    @Test
    public void resetPasswordThenTheTemporaryOneMustBeChangedAtLogin() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        waitForScreen(main, LogInFragment.class);
        main.findViewById(R.id.resetPasswordTextView).performClick();
        waitForScreen(main, ResetPasswordFragment.class);

        type(main, R.id.emailEditText, "maria.example.com");
        main.findViewById(R.id.resetButton).performClick();
        // An address without "@" is refused on the device with the valid_email error, so no reset
        // is sent.
        assertEquals(main.getString(R.string.valid_email), ((EditText) main.findViewById(R.id.emailEditText)).getError().toString());
        type(main, R.id.emailEditText, "maria@example.com");
        main.findViewById(R.id.resetButton).performClick();
        waitForScreen(main, LogInFragment.class);
        assertEquals(main.getString(R.string.password_reset_confirmation), ShadowToast.getTextOfLatestToast());

        // The e-mailed temporary password logs in only to a forced change (Login answers -3).
        JsonArray mails = AppRun.backend.recorded("ResetPassword");
        // The backend records each ResetPassword call. The last entry is the one just made,
        // because earlier calls in the same run also stay in the list.
        String temporary = mails.get(mails.size() - 1).getAsJsonObject().get("TemporaryPassword").getAsString();
        typeLogin(main, "maria@example.com", temporary);
        waitForScreen(main, UpdatePasswordFragment.class);
        type(main, R.id.password1EditText, "abc");
        type(main, R.id.password2EditText, "abc");
        main.findViewById(R.id.resetButton).performClick();
        // The same length rule as at registration applies to the new password.
        assertEquals(main.getString(R.string.password_length), ((EditText) main.findViewById(R.id.password1EditText)).getError().toString());
        type(main, R.id.password1EditText, "fresh77");
        type(main, R.id.password2EditText, "fresh77");
        main.findViewById(R.id.resetButton).performClick();

        AppRun.waitFor(() -> main.getString(R.string.password_updated).equals(ShadowToast.getTextOfLatestToast()));
        // A header count of 1 shows that the update also logged the user in.
        AppRun.waitFor(() -> ((ListView) main.findViewById(R.id.listview_drawer)).getHeaderViewsCount() == 1);
        assertEquals("Maria Ionescu", text(main, R.id.nameTextView));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LogInFragment);
        // Direct Login calls against the backend: status 0 accepts the new password and -1 refuses
        // the old one.
        assertEquals(0, serverCall("Login", "{\"Email\":\"maria@example.com\",\"Password\":\"fresh77\"}").get("Status").getAsInt());
        assertEquals(-1, serverCall("Login", "{\"Email\":\"maria@example.com\",\"Password\":\"secret1\"}").get("Status").getAsInt());
    }

    /**
     * Replies that arrive after goneBeforeTheReply has taken the activity away must not log anyone
     * in. The server must still carry out the reset and the password change.
     */
    @Test
    public void loginAndPasswordRepliesThatComeAfterTheScreenHasGoneAreDropped() throws Exception {
        Main first = AppRun.launch();
        openDrawerRow(first, first.getString(R.string.login));
        waitForScreen(first, LogInFragment.class);
        typeLogin(first, "maria@example.com", "secret1");
        AppRun.goneBeforeTheReply(first);
        // The login reply was not applied, so no user is set.
        assertNull(Main.user);

        // A fresh launch replaces the activity that was taken away.
        Main main = AppRun.start(AppRun.launcherIntent());
        openDrawerRow(main, main.getString(R.string.login));
        waitForScreen(main, LogInFragment.class);
        main.findViewById(R.id.resetPasswordTextView).performClick();
        waitForScreen(main, ResetPasswordFragment.class);
        type(main, R.id.emailEditText, "maria@example.com");
        main.findViewById(R.id.resetButton).performClick();
        AppRun.goneBeforeTheReply(main);

        // The reset was recorded, so the server carried it out even though its reply was dropped.
        JsonArray mails = AppRun.backend.recorded("ResetPassword");
        String temporary = mails.get(mails.size() - 1).getAsJsonObject().get("TemporaryPassword").getAsString();
        Main again = AppRun.start(AppRun.launcherIntent());
        openDrawerRow(again, again.getString(R.string.login));
        waitForScreen(again, LogInFragment.class);
        typeLogin(again, "maria@example.com", temporary);
        waitForScreen(again, UpdatePasswordFragment.class);
        type(again, R.id.password1EditText, "fresh77");
        type(again, R.id.password2EditText, "fresh77");
        again.findViewById(R.id.resetButton).performClick();
        AppRun.goneBeforeTheReply(again);
        // The new password works on the server even though the app never saw the reply.
        assertEquals(0, serverCall("Login", "{\"Email\":\"maria@example.com\",\"Password\":\"fresh77\"}").get("Status").getAsInt());
    }

    /**
     * Editing the profile must refuse an empty e-mail, take a camera photo through the crop
     * screen, and save the changed fields and the new photo.
     */
    @Test
    public void editProfileSavesTheChangedFieldsAndTheCameraPhoto() throws Exception {
        Main main = loginAs("maria@example.com", "secret1");
        openDrawerRow(main, main.getString(R.string.settings));
        waitForScreen(main, SettingsFragment.class);
        main.findViewById(R.id.editProfileLayout).performClick();
        waitForScreen(main, EditProfileFragment.class);
        // The form opens filled with the stored user, here the street.
        assertEquals("Main Street", text(main, R.id.streetEditText));

        type(main, R.id.lastNameEditText, "Popescu");
        type(main, R.id.addressEditText, "Block A2, flat 7");
        type(main, R.id.cityAutocomplete, "Iasi");
        // An empty e-mail is refused before anything is sent.
        type(main, R.id.emailEditText, "");
        main.findViewById(R.id.saveButton).performClick();
        assertEquals(main.getString(R.string.valid_email), ((EditText) main.findViewById(R.id.emailEditText)).getError().toString());
        type(main, R.id.emailEditText, "maria@example.com");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.addPhotoTextView).performClick();
        takeAndCropPhoto(main);
        main.findViewById(R.id.saveButton).performClick();

        // The save is asynchronous. Polling until the image name moves off the stored one marks
        // the upload as done, and the other fields are read afterwards.
        AppRun.waitFor(() -> !"maria.png".equals(serverUser(1).get("ImageName").getAsString()));
        JsonObject stored = serverUser(1);
        assertEquals("Popescu", stored.get("LastName").getAsString());
        assertEquals("Block A2, flat 7", stored.get("Address1").getAsString());
        assertEquals("Iasi", stored.get("City").getAsString());
        // A field the form did not change keeps its stored value.
        assertEquals("C-0001", stored.get("CustomerCode").getAsString());
        // Opened again, the screen shows the saved values.
        main.getSupportFragmentManager().popBackStack();
        waitForScreen(main, SettingsFragment.class);
        main.findViewById(R.id.editProfileLayout).performClick();
        waitForScreen(main, EditProfileFragment.class);
        assertEquals("Popescu", text(main, R.id.lastNameEditText));
        assertEquals("Block A2, flat 7", text(main, R.id.addressEditText));
        assertEquals(stored.get("ImageName").getAsString(), Main.user.getImageName());
    }

    @Test
    public void settingsScanTheCustomerCodeShowTermsVersionAndMySettings() throws Exception {
        // This user starts with no customer code, so the settings screen offers a scan button.
        Main main = loginAs("supplier@example.com", "supply3");
        openDrawerRow(main, main.getString(R.string.settings));
        waitForScreen(main, SettingsFragment.class);

        // No customer code yet: it is scanned in and saved to the account.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scanBarcodeButton).performClick();
        // The scan is a started activity. The test checks its class and the QR_CODE format extra,
        // then answers with a scanned code in CONTENTS.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("QR_CODE", scan.getStringExtra("barcodeFormat"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CONTENTS", "SUP-3003"));
        // The code reaches the server asynchronously, so the test polls until the stored user has
        // the key.
        AppRun.waitFor(() -> serverUser(3).has("CustomerCode"));
        assertEquals("SUP-3003", serverUser(3).get("CustomerCode").getAsString());
        assertEquals(View.GONE, main.findViewById(R.id.scanBarcodeButton).getVisibility());
        ImageView barcode = (ImageView) main.findViewById(R.id.barcodeImageView);
        // As elsewhere, the supplier returns null until ready; here the test waits until the
        // barcode image has a drawable.
        AppRun.waitFor(() -> barcode.getDrawable());

        // Opened again, the code is shown as a barcode, larger when tapped.
        main.getSupportFragmentManager().popBackStack();
        openDrawerRow(main, main.getString(R.string.settings));
        SettingsFragment settings = waitForScreen(main, SettingsFragment.class);
        // The click goes through the newly shown fragment's view, and the enlarged barcode opens
        // as a dialog with its own image and close button.
        settings.getView().findViewById(R.id.barcodeImageView).performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> ((ImageView) enlarged.findViewById(R.id.imageView)).getDrawable());
        enlarged.findViewById(R.id.closeButton).performClick();

        // The terms loaded with the settings are shown in the legal screens.
        AppRun.waitFor(() -> Main.application.getTermsAndConditions());
        // Runs only once the terms are loaded, so the legal screens have text to show.
        main.findViewById(R.id.legalLayout).performClick();
        waitForScreen(main, LegalFragment.class);
        main.findViewById(R.id.termsConditionsLayout).performClick();
        waitForScreen(main, TermsFragment.class);
        // The terms and the privacy rows open the same TermsFragment with different text.
        assertTrue(text(main, R.id.termsTextView).contains("Orders are prepared when they are placed."));
        main.getSupportFragmentManager().popBackStack();
        waitForScreen(main, LegalFragment.class);
        main.findViewById(R.id.privacyLayout).performClick();
        waitForScreen(main, TermsFragment.class);
        assertTrue(text(main, R.id.termsTextView).contains("We keep your name, email and phone"));

        // Two pops return from the terms screen, then from the legal screen, to settings.
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        waitForScreen(main, SettingsFragment.class);
        main.findViewById(R.id.versionLayout).performClick();
        waitForScreen(main, VersionInfoFragment.class);
        // The app's build version and the content version from the application are shown
        // separately.
        assertEquals(BuildConfig.VERSION_NAME, text(main, R.id.appVersionTextView));
        assertEquals(Main.application.getVersion(), text(main, R.id.contentVersionTextView));

        main.getSupportFragmentManager().popBackStack();
        waitForScreen(main, SettingsFragment.class);
        main.findViewById(R.id.mySettingsLayout).performClick();
        waitForScreen(main, MySettingsFragment.class);
        main.findViewById(R.id.languageLayout).performClick();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two languages are offered; picking the second shows its name in the row.
        assertEquals(2, languages.getAdapter().getCount());
        shadowOf(languages).performItemClick(1);
        assertEquals("Română", text(main, R.id.languageTextView));
    }

    /**
     * Instrumenting com.facebook lets the FacebookGraph shadow take the place of
     * GraphRequest.executeAsync.
     */
    @Test
    @Config(instrumentedPackages = "com.facebook", shadows = AccountJobsTest.FacebookGraph.class)
    public void facebookLoginCreatesTheUserAndAsksForTheMissingPhone() throws Exception {
        // A Graph person with no stored account, so the app creates one.
        Main main = facebookSignIn("{\"id\":\"1001\",\"email\":\"ana.pop@example.com\",\"first_name\":\"Ana\",\"last_name\":\"Pop\"}");

        // CreateAppUser made the account; the mandatory cell phone is asked for before the login ends.
        waitForScreen(main, EditProfileFragment.class);
        // No user is set until the mandatory cell phone is entered and saved.
        assertNull(Main.user);
        assertEquals("Ana", text(main, R.id.firstNameEditText));
        type(main, R.id.cellPhoneEditText, "+40755555555");
        main.findViewById(R.id.saveButton).performClick();

        // The first feature, remembered when the first run showed the login screen, opens.
        waitForScreen(main, HomepageFragment.class);
        assertEquals("ana.pop@example.com", Main.user.getEmail());
        // The phone entered on the form is stored on the server for the new account.
        assertEquals("+40755555555", serverUser(Main.user.getID()).get("CellPhone").getAsString());
        assertEquals("Ana Pop", text(main, R.id.nameTextView));
    }

    @Test
    @Config(instrumentedPackages = "com.facebook", shadows = AccountJobsTest.FacebookGraph.class)
    public void facebookLoginWithTheEmailOfAPasswordAccountShowsTheRefusal() throws Exception {
        // The Graph person's e-mail already belongs to a password account.
        Main main = facebookSignIn("{\"id\":\"1002\",\"email\":\"maria@example.com\",\"first_name\":\"Maria\",\"last_name\":\"Ionescu\"}");

        AppRun.waitFor(() -> "An account with this email address already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Main.user);
        // The refusal leaves the login screen visible and sets no user.
        assertTrue(waitForScreen(main, LogInFragment.class).isVisible());
    }

    /**
     * Mismatched passwords are refused on the device and the repeat field is cleared. An e-mail
     * that is already taken is refused by the server, which leaves the existing account unchanged.
     */
    @Test
    public void registerRefusesMismatchedPasswordsAndAnEmailAlreadyRegistered() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        waitForScreen(main, LogInFragment.class);
        main.findViewById(R.id.registerTextView).performClick();
        waitForScreen(main, RegisterFragment.class);
        type(main, R.id.firstNameEditText, "Maria");
        type(main, R.id.lastNameEditText, "Ionescu");
        type(main, R.id.emailEditText, "maria@example.com");
        type(main, R.id.cellPhoneEditText, "+40711111111");

        type(main, R.id.passwordEditText, "maria77");
        type(main, R.id.repeatPasswordEditText, "maria78");
        main.findViewById(R.id.registerButton).performClick();
        // The mismatch error goes on the first password field, not on the repeat field.
        assertEquals(main.getString(R.string.password_mismatch), ((EditText) main.findViewById(R.id.passwordEditText)).getError().toString());
        assertEquals("", text(main, R.id.repeatPasswordEditText));

        type(main, R.id.passwordEditText, "maria77");
        type(main, R.id.repeatPasswordEditText, "maria77");
        main.findViewById(R.id.registerButton).performClick();
        AppRun.waitFor(() -> "An account with this email address already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Main.user);
        // After the refusal the app stays on the registration form.
        assertTrue(waitForScreen(main, RegisterFragment.class).isVisible());
        // The existing account keeps its password.
        assertEquals(0, serverCall("Login", "{\"Email\":\"maria@example.com\",\"Password\":\"secret1\"}").get("Status").getAsInt());
    }

    /**
     * Without a user, the settings screen hides the account section but still offers the legal
     * row.
     */
    @Test
    public void settingsForAGuestShowNoAccountRows() throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.settings));
        waitForScreen(main, SettingsFragment.class);

        // Edit profile, order history and delivery addresses need a user.
        assertEquals(View.GONE, main.findViewById(R.id.profileSettingsLayout).getVisibility());
        // isShown is false because the enclosing profile section is GONE, whatever the child's own
        // visibility.
        assertFalse(main.findViewById(R.id.addressLayout).isShown());
        assertFalse(main.findViewById(R.id.editProfileLayout).isShown());
        assertTrue(main.findViewById(R.id.legalLayout).isShown());
        // The test ends only once the terms have loaded.
        AppRun.waitFor(() -> Main.application.getTermsAndConditions());
    }

    /** Facebook's Graph API, which can't be reached here: answers "me" with the person's asked-for fields. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        /**
         * Set by facebookSignIn before the login result is delivered. It is static, so it carries
         * over between tests until it is set again; when null, every answer is empty.
         */
        static JSONObject person;
        @RealObject
        private GraphRequest request;

        /**
         * Copies only the requested fields the person has, e.g. fields "id,email,first_name" with
         * a person holding all three gives all three. A missing "fields" parameter yields one
         * empty name, which matches nothing.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject answer = new JSONObject();
            for (String field : request.getParameters().getString("fields", "").split(",")) {
                if (person != null && person.has(field)) {
                    answer.put(field, person.get(field));
                }
            }
            // The GraphResponse is built by reflection from the request, a null connection, and
            // the answer as both text and JSON.
            GraphResponse response = ReflectionHelpers.callConstructor(GraphResponse.class,
                    ReflectionHelpers.ClassParameter.from(GraphRequest.class, request),
                    ReflectionHelpers.ClassParameter.from(HttpURLConnection.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, answer.toString()),
                    ReflectionHelpers.ClassParameter.from(JSONObject.class, answer));
            // Posted to the main looper, so the callback runs later, as a real network reply
            // would; no task is returned.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
            return null;
        }
    }

    // Helpers: what a user does with the drawer, the forms and the screens.

    /**
     * An app without community access offers Facebook login: the owner publishes one (hot deploy), the
     * first run shows the login screen, the user taps the Facebook button, and the sign-in service
     * answers the SDK's login activity with a token for the person.
     */
    private static Main facebookSignIn(String person) throws Exception {
        // Starts the backend, then publishes the bundled config with the CommunityAccess element
        // removed as content version 1.1. The app's first run then shows the login screen with the
        // Facebook button.
        AppRun.startBackend();
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/raw/config.xml")), StandardCharsets.UTF_8);
        // (?s) lets .*? cross line breaks, and the lazy match stops at the first "/>", so each
        // self-closing CommunityAccess element is removed whole, even when its attributes span
        // several lines.
        AppRun.backend.publishConfig(config.replaceAll("(?s)<CommunityAccess .*?/>", ""), "1.1");
        Main main = AppRun.start(AppRun.launcherIntent());
        waitForScreen(main, LogInFragment.class);

        main.findViewById(R.id.fbLoginButton).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The SDK's login request is taken from the started intent and wrapped, through reflection
        // by class name, into a token result for the person.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        JSONObject who = new JSONObject(person);
        // The token text and user ID come from the person's id, e.g. "token-1001" for id 1001,
        // granted the email permission.
        AccessToken token = new AccessToken("token-" + who.getString("id"), FacebookSdk.getApplicationId(), who.getString("id"),
                Collections.singleton("email"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"),
                "createTokenResult", new ReflectionHelpers.ClassParameter<>(request.getClass(), request),
                ReflectionHelpers.ClassParameter.from(AccessToken.class, token));
        // Set before the result is delivered, because the app's Graph request follows from the
        // login result.
        FacebookGraph.person = who;
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        return main;
    }

    /** The host's part: the gallery hands back a picture, the crop screen writes its square crop. */
    private static void pickAndCropPhoto(Main main, int colour) throws Exception {
        // The first started activity must be a chooser; answering it with a gallery content URI
        // makes the app start the crop screen.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop is started after the chooser result is handled, so the test polls until a next
        // started activity exists.
        Intent crop = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult()).intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(output, colour);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** The host's part: the camera writes its picture where the app asked and returns no data. */
    private static void takeAndCropPhoto(Main main) throws Exception {
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera is the first of the chooser's initial intents, and its EXTRA_OUTPUT is where
        // the picture is to be written.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A null result intent, as a camera gives; the crop must then read the picture from the
        // camera's output URI.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivityForResult()).intent;
        assertEquals(picture, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(output, Color.RED);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static void writePicture(Uri file, int colour) throws java.io.IOException {
        // A solid 600x600 PNG in the given colour, written to the URI's path, so the URI must name
        // a local file.
        BufferedImage picture = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = picture.getGraphics();
        graphics.setColor(new java.awt.Color(colour));
        graphics.fillRect(0, 0, 600, 600);
        ImageIO.write(picture, "png", new File(file.getPath()));
    }

    /** What the server holds for a user: a new session opened for that user gives it back. */
    private static JsonObject serverUser(long id) {
        // Opening a new session for a user ID returns the stored user under AppUser.
        return serverCall("InitializeSession", "{\"AppUserID\":" + id + "}").getAsJsonObject("AppUser");
    }

    /**
     * setDoOutput makes the request a POST of the given JSON to the named backend action. An error
     * status makes getInputStream throw.
     */
    private static JsonObject serverCall(String name, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.backend.getAddress()
                    + "/app/ActionAPP.svc/" + name).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (java.io.InputStreamReader reader = new java.io.InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // The IOException is wrapped unchecked, so the waitFor lambdas, which can't throw
            // checked exceptions, can call this.
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app and logs in from the drawer's login row. */
    private static Main loginAs(String email, String password) throws Exception {
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        // AppRun.logIn is expected to finish the login, since callers use the user straight away.
        logIn(main, email, password);
        return main;
    }

    /**
     * Linear search by title; a missing title fails the test with an AssertionError.
     */
    private static Feature feature(String title) {
        for (Feature feature : Main.application.getFeatures()) {
            if (title.equals(feature.getTitle())) {
                return feature;
            }
        }
        throw new AssertionError("no feature " + title);
    }

    private static java.util.List<String> drawerTitles(Main main) {
        ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Adapter positions count the header views first, so the loop starts past them. Every
        // later item is cast to Feature.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++) {
            titles.add(((Feature) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForScreen(Main main, Class<T> type) {
        // Returns the fragment only once it is of the wanted type and has a view, so callers can
        // look up its widgets.
        return (T) AppRun.waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(shown) && shown.getView() != null ? shown : null;
        });
    }

    /**
     * Types and taps without waiting; the caller waits for the screen or toast that follows.
     */
    private static void typeLogin(Main main, String email, String password) {
        type(main, R.id.emailEditText, email);
        type(main, R.id.passwordEditText, password);
        main.findViewById(R.id.loginButton).performClick();
    }

    private static void type(Main main, int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }
}
