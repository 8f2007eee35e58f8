/*
 * Robolectric tests that drive the catalogue screens the way a user would, after a fresh
 * AppRun.launch against the in-process backend. They tap drawer rows, list rows, grid tiles, chips
 * and action-bar items, then check the fragment in the content frame, the texts it shows, the
 * intents it starts and the request bodies the backend recorded. next and back wait for the
 * content frame to change or show a given type. startedBy clears earlier started intents before
 * its click, so each check sees only that click's intent. Several tests change the loaded model
 * through Main.application before opening a screen, so that the screen reads the changed values.
 */
package com.calrario.appsplash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.CommentsFragment;
import com.calrario.appsplash.fragments.DateRangeDialogFragment;
import com.calrario.appsplash.fragments.EventFragment;
import com.calrario.appsplash.fragments.EventsFragment;
import com.calrario.appsplash.fragments.EventsMapViewFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.HomeFragment;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.fragments.MessageDialogFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.PartnerFragment;
import com.calrario.appsplash.fragments.PartnersFragment;
import com.calrario.appsplash.fragments.PlaceDetailsFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.PlacesFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.fragments.ReferFriendFragment;
import com.calrario.appsplash.fragments.ServiceFragment;
import com.calrario.appsplash.fragments.ServicesFragment;
import com.calrario.appsplash.fragments.StaffFragment;
import com.calrario.appsplash.fragments.StaffMemberFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.PlacesDialogFragment;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.edmodo.rangebar.RangeBar;
import com.garraro.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.openDrawerRow;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue screens, opened from the drawer as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /**
     * Runs after every test, so that a reply still in flight is handed in now instead of during
     * the next test's launch, which stops this backend.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal keeps products such
     * as 11 * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void homeShowsItsImagesAndCallsMailsAndShares() throws Exception {
        Main main = AppRun.launch();
        // open waits until Main shows a first screen before tapping the drawer row, then returns
        // the fragment that replaced it.
        HomeFragment home = (HomeFragment) open(main, "Home");

        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // The dial intent must come from this click, since startedBy clears the intents started
        // before it.
        Intent dial = startedBy(home.getView().findViewById(R.id.call_button));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+40700000001", dial.getDataString());

        Intent share = startedBy(home.getView().findViewById(R.id.share_button));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share link is read from the intent wrapped inside the chooser, not from the chooser
        // itself.
        assertTrue(shared(share).contains("https://app.builder.example/app/share"));

        // The email button starts no intent; it replaces the content frame with the feedback
        // screen, which next waits for.
        assertTrue(next(main, () -> home.getView().findViewById(R.id.email_button).performClick())
                instanceof FeedbackFragment);
    }

    @Test
    public void homepageGridOpensItsFeaturesAndRequestsASalesman() throws Exception {
        Main main = AppRun.launch();
        // On this launch the first screen is expected to be the homepage grid; any other fragment
        // makes the cast fail.
        HomepageFragment homepage = (HomepageFragment) AppRun.waitForFragment(main);
        GridView grid = (GridView) homepage.getView().findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());

        // The salesman request: pick a place, the request reaches the backend, a thank-you shows.
        PlacesDialogFragment places = (PlacesDialogFragment) next(main,
                () -> homepage.getView().findViewById(R.id.footerButton).performClick());
        // The places dialog is itself the content-frame fragment returned by next, so its list is
        // found in its own view.
        ListView list = (ListView) places.getView().findViewById(R.id.placesList);
        // A null view is passed because only the position matters to the listener. Position 1 is
        // the place the request below names.
        list.performItemClick(null, 1, 1);
        // The user leaves the app before the answer comes, and returns to the thank-you.
        AppRun.leftBeforeTheReply(main);
        AppRun.comeBack(main);
        // waitFor treats null as not ready, so this returns null until the backend has recorded at
        // least one RequestSalesman body. It then returns the first body as a JSON object.
        JsonObject request = AppRun.waitFor(() -> AppRun.backend.recorded("RequestSalesman").size() > 0
                ? AppRun.backend.recorded("RequestSalesman").get(0).getAsJsonObject() : null);
        assertEquals("Shop North", request.get("Place").getAsString());
        // With a Boolean supplier, waitFor returns only on TRUE. A dialog that never shows
        // surfaces as its 30-second timeout, not as a failed assertion.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MessageDialogFragment);

        // The third tile is the shops list.
        grid.performItemClick(null, 2, 2);
        // Because waitFor never returns FALSE, assertTrue here only documents the expectation; a
        // wrong screen fails as a timeout.
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof PlacesFragment));
    }

    @Test
    public void placesListMapDetailsDirectionsAndCall() throws Exception {
        Main main = AppRun.launch();
        // The drawer row is found by feature title, so "Shops" must match a Feature title exactly.
        PlacesFragment list = (PlacesFragment) open(main, "Shops");
        ListView rows = (ListView) list.getView().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 opens the place bound to the variable centre; the map on its screen shows markers
        // for the places.
        PlaceFragment centre = (PlaceFragment) next(main, () -> rows.performItemClick(null, 0, 0));

        // The map shows a marker per place; tapping the other one opens that place.
        View north = AppRun.waitFor(() -> textView(centre.getView(), "\u25CF Shop North"));
        // The marker's parent holds the markers as siblings. Counting the children whose text
        // starts with the marker character gives one per place, 2 here.
        ViewGroup markers = (ViewGroup) north.getParent();
        // Each child is cast to TextView, so this count assumes that parent holds only TextViews.
        assertEquals(2, IntStream.range(0, markers.getChildCount())
                .filter(i -> ((TextView) markers.getChildAt(i)).getText().toString().startsWith("\u25CF")).count());
        // The method reference fits Runnable; performClick's boolean result is dropped.
        PlaceFragment place = (PlaceFragment) next(main, north::performClick);
        // The action bar title follows the place that was opened, which shows that the marker tap
        // switched places.
        assertEquals("Shop North", main.getSupportActionBar().getTitle().toString());

        Intent call = startedBy(place.getView().findViewById(R.id.callIconTextView));
        assertEquals("tel:+40700000102", call.getDataString());
        Intent drive = startedBy(place.getView().findViewById(R.id.driveIconTextView));
        // The directions link carries the place's coordinates as the daddr parameter of a plain
        // http URL.
        assertEquals("http://maps.google.com/maps?daddr=44.48,26.08", drive.getDataString());

        // The more icon opens a separate details screen; next fails with a timeout if the content
        // frame keeps the place screen.
        PlaceDetailsFragment details = (PlaceDetailsFragment) next(main,
                () -> place.getView().findViewById(R.id.moreIconTextView).performClick());
        assertEquals("Lunch and dinner in the north of the city.",
                ((TextView) details.getView().findViewById(R.id.descriptionTextView)).getText().toString());
        // The details screen's phone row starts the same dial intent as the place screen's call
        // icon.
        assertEquals("tel:+40700000102", startedBy(details.getView().findViewById(R.id.phoneLayout)).getDataString());
    }

    @Test
    public void eventsListFiltersByTagAndDateShowsTheMapAndPastEvents() throws Exception {
        Main main = AppRun.launch();
        // The opening party ended ten days ago, so it is a past event.
        Events feature = (Events) feature("Events");
        // Index 2 is the third event of the feature. Its start is moved to 11 days ago and its end
        // to 10 days ago, so the whole event lies in the past.
        Event party = (Event) feature.getEvents().get(2);
        party.setStartDate(new Date(System.currentTimeMillis() - 11 * DAY));
        party.setEndDate(new Date(System.currentTimeMillis() - 10 * DAY));
        EventsFragment events = (EventsFragment) open(main, "Events");
        ListView list = (ListView) events.getView().findViewById(R.id.listView);
        // Only upcoming events are listed, so the moved party is missing and two titles remain.
        assertEquals(Arrays.asList("Jazz night", "Pizza workshop"), titles(list));

        // A tag from the header narrows the list; tapping the applied tag in the footer widens it again.
        textView(events.getView().findViewById(R.id.availableTagsLayout), " Food").performClick();
        // The header chip is found by the end of its text, leading space included; the tap filters
        // the same ListView in place.
        assertEquals(Arrays.asList("Pizza workshop"), titles(list));
        ((ViewGroup) events.getView().findViewById(R.id.footerAppliedTagsLayout)).getChildAt(0).performClick();
        // Child 0 is the only applied chip; removing it restores both upcoming events.
        assertEquals(2, titles(list).size());

        // The date range: the start thumb nudged to tick 1 snaps back to the first event; the end
        // thumb then moved to the middle keeps the June event.
        tapMenu(main, "Time Filter");
        // A dialog fragment is not in the content frame, so it is found by scanning every fragment
        // of the manager until one appears.
        DateRangeDialogFragment range = AppRun.waitFor(() -> (DateRangeDialogFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof DateRangeDialogFragment).findFirst().orElse(null));
        ((RangeBar) range.getView().findViewById(R.id.rangeBar)).setThumbIndices(1, 99);
        ((RangeBar) range.getView().findViewById(R.id.rangeBar)).setThumbIndices(1, 50);
        // OK applies the range to the list screen already open, which the test keeps reading
        // through list.
        range.getView().findViewById(R.id.okButton).performClick();
        assertEquals(Arrays.asList("Jazz night"), titles(list));

        // The map shows the listed events; "List" returns.
        Fragment map = next(main, () -> tapMenu(main, "Map"));
        assertTrue(map instanceof EventsMapViewFragment);
        // Waits until a marker whose text ends with this title has been drawn on the map.
        AppRun.waitFor(() -> textView(map.getView(), "\u25CF Free entry"));
        // List puts a new EventsFragment in the frame; next accepts it only because it is a
        // different instance.
        EventsFragment upcoming = (EventsFragment) next(main, () -> tapMenu(main, "List"));

        // Past events: the list's header row switches to them.
        EventsFragment past = (EventsFragment) next(main, () -> click(textView(upcoming.getView(), "Past events")));
        // Only the event moved into the past at the start of the test is listed.
        assertEquals(Arrays.asList("Opening party"), titles((ListView) past.getView().findViewById(R.id.listView)));
    }

    @Test
    public void eventDetailAddsToCalendarAndKeepsTheNotificationChoice() throws Exception {
        Main main = AppRun.launch();
        EventsFragment events = (EventsFragment) open(main, "Events");
        ListView list = (ListView) events.getView().findViewById(R.id.listView);
        // Tapping a promo lists the events that carry it, and the list keeps it after a visit.
        list.getAdapter().getView(0, null, list).findViewById(R.id.descriptionTextView).performClick();
        assertEquals(Arrays.asList("Jazz night"), titles(list));
        // With the list narrowed to one event, position 0 is Jazz night.
        EventFragment jazz = (EventFragment) next(main, () -> list.performItemClick(null, 0, 0));
        assertEquals("Live jazz with dinner.", text(jazz.getView(), R.id.descriptionTextView));

        // A calendar app is installed: the event goes to it with its times.
        Intent insert = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        // A ResolveInfo needs an ActivityInfo with package and class names before the package
        // manager can return it.
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "calendar.app";
        calendar.activityInfo.name = "calendar.app.Insert";
        // From here on, the package manager resolves a matching insert intent to this calendar
        // activity.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(insert, calendar);
        Intent added = startedBy(jazz.getView().findViewById(R.id.calendarLayout));
        assertEquals("Jazz night", added.getStringExtra(CalendarContract.Events.TITLE));
        Event event = (Event) ((Events) feature("Events")).getEvents().get(0);
        // getLongExtra falls back to 0, so a missing begin time fails this check instead of
        // throwing.
        assertEquals(event.getStartDate().getTime(), added.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // The notification switch is turned on, and the next visit reads it back from the backend.
        View notificationSwitch = jazz.getView().findViewById(R.id.notificationSwitchTextView);
        // The switch reads 0.2 alpha when off and 1.0 when on; the delta absorbs float rounding.
        assertEquals(0.2f, notificationSwitch.getAlpha(), 0.01f);
        jazz.getView().findViewById(R.id.notificationLayout).performClick();
        // The alpha changes only after the app has handled the backend's reply, hence the wait.
        AppRun.waitFor(() -> notificationSwitch.getAlpha() == 1.0f);
        // back waits until an EventsFragment with a view is in the frame again; the list is still
        // narrowed to the promo's event.
        ListView list2 = (ListView) back(main, EventsFragment.class).getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Jazz night"), titles(list2));
        // The revisit is a new fragment, so its switch state must come from the backend, not from
        // the earlier screen.
        EventFragment revisit = (EventFragment) next(main, () -> list2.performItemClick(null, 0, 0));
        View switchAgain = revisit.getView().findViewById(R.id.notificationSwitchTextView);
        AppRun.waitFor(() -> switchAgain.getAlpha() == 1.0f);
        // A second tap turns it off again.
        revisit.getView().findViewById(R.id.notificationLayout).performClick();
        // The alpha is compared exactly here, so only the float value 0.2f ends the wait.
        AppRun.waitFor(() -> switchAgain.getAlpha() == 0.2f);

        // Its tag lists the events with that tag; back from one of them, the tag is applied once.
        EventsFragment music = (EventsFragment) next(main, () -> textView(revisit.getView().findViewById(R.id.eventTagsLayout), " Music").performClick());
        ListView list3 = (ListView) music.getView().findViewById(R.id.listView);
        // The event opened here is not checked; it only gives Back something to return from.
        next(main, () -> list3.performItemClick(null, 0, 0));
        // One chip in the footer shows that returning did not apply the tag a second time.
        assertEquals(1, ((ViewGroup) back(main, EventsFragment.class).getView().findViewById(R.id.footerAppliedTagsLayout)).getChildCount());
    }

    @Test
    public void productsListTagsGridAndDetailWithGalleryAndOptions() throws Exception {
        Main main = AppRun.launch();
        // openMenu logs in, picks pick-up and a shop, and returns the product screen that follows.
        ProductsFragment products = (ProductsFragment) openMenu(main);
        ListView list = (ListView) products.getView().findViewById(R.id.listView);
        // Only the products offered at the chosen shop are listed; the test below shows that
        // another product appears once its place list is emptied.
        assertEquals(Arrays.asList("Pizza Margherita", "Tiramisu"), titles(list));

        textView(products.getView().findViewById(R.id.availableTagsLayout), " Sweet").performClick();
        assertEquals(Arrays.asList("Tiramisu"), titles(list));
        ((ViewGroup) products.getView().findViewById(R.id.footerAppliedTagsLayout)).getChildAt(0).performClick();
        assertEquals(2, titles(list).size());

        // This menu item switches the same fragment between list and grid, so no new screen comes.
        // The wait checks the grid's visibility and row count instead.
        tapMenu(main, "List");
        GridView grid = (GridView) products.getView().findViewById(R.id.genericGridView);
        AppRun.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);

        // The detail: two gallery images, and a larger size costs more.
        ProductFragment pizza = (ProductFragment) next(main, () -> grid.performItemClick(null, 0, 0));
        ViewPager gallery = (ViewPager) pizza.getView().findViewById(R.id.gallery_pager);
        // The detail shows two gallery pages for this product.
        assertEquals(2, gallery.getAdapter().getCount());
        // Keeps only digits, dots and commas, then turns commas into dots, so the check ignores
        // currency signs and decimal commas. For example, "30,00 RON" becomes "30,00" and then
        // "30.00".
        assertEquals("30.00", text(pizza.getView(), R.id.priceTextView).replaceAll("[^0-9.,]", "").replace(',', '.'));
        // The first option row of the features layout holds the size choices; its spinner is
        // nested inside that row.
        Spinner size = (Spinner) ((ViewGroup) pizza.getView().findViewById(R.id.featuresLayout)).getChildAt(0)
                .findViewById(R.id.valuesSpinner);
        // Position 1 is the second size value. The price text then changes, and the wait checks
        // only its ending so that a currency prefix does not matter.
        size.setSelection(1);
        AppRun.waitFor(() -> text(pizza.getView(), R.id.priceTextView).endsWith("40.00"));

        // Its tag chip opens the product list again.
        next(main, () -> textView(pizza.getView().findViewById(R.id.allTagsLayout), " Vegetarian").performClick());
        // next has already waited for the new list; this reads the same fragment back as a
        // ProductsFragment.
        ProductsFragment vegetarian = (ProductsFragment) AppRun.waitForFragment(main);
        // The chip opened the list with exactly one tag applied.
        assertEquals(1, ((ViewGroup) vegetarian.getView().findViewById(R.id.footerAppliedTagsLayout)).getChildCount());

        // The search widget narrows the list by name, and its suggestion opens that product.
        // It waits in the overflow menu; picking it there opens the widget in the action bar.
        ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.searchProducts, 0);
        // The framework's SearchView text field is looked up by its resource name. Until the
        // expanded widget exists, the lookup finds nothing and waitFor keeps trying.
        AutoCompleteTextView search = AppRun.waitFor(() -> (AutoCompleteTextView) main.findViewById(
                main.getResources().getIdentifier("android:id/search_src_text", null, null)));
        search.setText("Tira");
        // The list is checked at once, with no wait: setText narrows it right away.
        assertEquals(Arrays.asList("Tiramisu"), titles((ListView) vegetarian.getView().findViewById(R.id.listView)));
        // The suggestion adapter filters in the background, so its count is waited for.
        AppRun.waitFor(() -> search.getAdapter().getCount() == 1);
        // The listener is called directly with null parent and view; position 0 is the only
        // suggestion left.
        ProductFragment tiramisu = (ProductFragment) next(main, () -> search.getOnItemClickListener().onItemClick(null, null, 0, 0));
        assertEquals("Home-made dessert.", text(tiramisu.getView(), R.id.descriptionTextView));
    }

    @Test
    public void aProductNamingNoShopIsListedAtEveryShop() throws Exception {
        Main main = AppRun.launch();
        // Main.application is set once launch returns. Every Products feature is scanned, and the
        // product with this title loses all of its places.
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Products) {
                ((Products) f).getProducts().forEach(p -> { if ("Lemonade".equals(((Product) p).getTitle())) ((Product) p).getPlaces().clear(); });
            }
        }
        ProductsFragment products = (ProductsFragment) openMenu(main);
        // A product with an empty place list is listed at the chosen shop too, in its place in the
        // model's order.
        assertEquals(Arrays.asList("Pizza Margherita", "Lemonade", "Tiramisu"), titles((ListView) products.getView().findViewById(R.id.listView)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveProductsArePagedFromTheBackendWithImagesAndSearch() throws Exception {
        Main main = AppRun.launch();
        // Live results must be switched on before the menu opens; otherwise the cast to
        // PagedProductsFragment fails.
        Main.application.setLiveResults(true);
        PagedProductsFragment paged = (PagedProductsFragment) openMenu(main);
        RecyclerView rows = (RecyclerView) paged.getView().findViewById(R.id.productsRecyclerView);
        // Rows come from the backend in pages, so the wait covers the request until three items
        // are held.
        AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // Each row shows its own product's image (the stand-in draws each image in its own colour).
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The RecyclerView creates its child rows only during layout, which needs the measure
        // above and a size large enough for at least two rows.
        rows.layout(0, 0, 1080, 1920);
        // NATIVE graphics mode gives the decoded images real pixels, so two rows with different
        // images differ at their centres.
        assertNotEquals(centrePixel(rows.getChildAt(0)), centrePixel(rows.getChildAt(1)));

        // The search box offers products by name and opens the chosen one.
        AutoCompleteTextView search = (AutoCompleteTextView) paged.getView().findViewById(R.id.textSearchAutocomplete);
        // This search box belongs to the paged screen itself, not to the action bar.
        search.setText("Tira");
        // The suggestion count comes from a filter that runs off the main thread, hence the wait.
        AppRun.waitFor(() -> search.getAdapter().getCount() == 1);
        ProductFragment tiramisu = (ProductFragment) next(main, () -> search.getOnItemClickListener().onItemClick(null, null, 0, 0));
        assertEquals("Home-made dessert.", text(tiramisu.getView(), R.id.descriptionTextView));
    }

    @Test
    public void servicesListDetailWithSalePriceGalleryFeedbackAndTags() throws Exception {
        Main main = AppRun.launch();
        ServicesFragment services = (ServicesFragment) open(main, "Services");
        ListView list = (ListView) services.getView().findViewById(R.id.listView);
        // Services are listed in this order, so position 1 below opens Office lunch.
        assertEquals(Arrays.asList("Catering", "Office lunch"), titles(list));

        ServiceFragment lunch = (ServiceFragment) next(main, () -> list.performItemClick(null, 1, 1));
        // contains is used because the price text carries formatting around the number; the old
        // price holds the pre-sale value.
        assertTrue(text(lunch.getView(), R.id.priceTextView).contains("20.00"));
        assertTrue(text(lunch.getView(), R.id.oldPriceTextView).contains("25.00"));
        assertEquals(2, ((ViewPager) lunch.getView().findViewById(R.id.gallery_pager)).getAdapter().getCount());

        assertTrue(next(main, () -> lunch.getView().findViewById(R.id.feedbackLayout).performClick())
                instanceof FeedbackFragment);
        // Back from the feedback screen shows a ServiceFragment again; the test keeps using the
        // instance back returns.
        ServiceFragment again = back(main, ServiceFragment.class);

        // The tag chip opens the services list narrowed to that tag.
        ServicesFragment tagged = (ServicesFragment) next(main,
                () -> textView(again.getView().findViewById(R.id.allTagsLayout), " Delivery").performClick());
        // Only the service carrying that tag remains.
        assertEquals(Arrays.asList("Office lunch"), titles((ListView) tagged.getView().findViewById(R.id.listView)));
    }

    @Test
    public void staffMemberContactsTagsAndReferAFriendToThem() throws Exception {
        Main main = AppRun.launch();
        // The drawer's login row has the app's login string as its title; logIn returns once the
        // user is set and the login screen is gone.
        openDrawerRow(main, main.getString(R.string.login));
        logIn(main, "supplier@example.com", "supply3");
        StaffFragment team = (StaffFragment) open(main, "Team");
        ListView list = (ListView) team.getView().findViewById(R.id.listView);
        // Sam's account representative comes first.
        assertEquals(Arrays.asList("Dan Ionescu", "Ann Popescu"), titles(list));

        // Position 1 opens the second member of the list shown above.
        StaffMemberFragment ann = (StaffMemberFragment) next(main, () -> list.performItemClick(null, 1, 1));
        View screen = ann.getView();
        assertEquals("tel:+40700000501", startedBy(screen.findViewById(R.id.phoneLayout)).getDataString());
        // The email row starts a chooser; the address is read from the wrapped intent's data.
        Intent mail = startedBy(screen.findViewById(R.id.emailLayout));
        // getSchemeSpecificPart drops the scheme and its colon, leaving the address alone.
        assertEquals("ann@app.builder.example",
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        assertEquals("https://app.builder.example/app/team/ann", startedBy(screen.findViewById(R.id.websiteLayout)).getDataString());
        assertEquals("https://facebook.com/example.ann", startedBy(screen.findViewById(R.id.facebookTextView)).getDataString());
        // The comments screen is a child fragment of the member screen, not the content-frame
        // fragment.
        assertTrue(ann.getChildFragmentManager().findFragmentById(R.id.commentsLayout) instanceof CommentsFragment);

        // Refer a friend to Ann, who should wait for the friend's call.
        ReferFriendFragment refer = (ReferFriendFragment) next(main, () -> screen.findViewById(R.id.referLayout).performClick());
        View form = refer.getView();
        ((TextView) form.findViewById(R.id.friendNameTextView)).setText("Ion Pop");
        ((TextView) form.findViewById(R.id.friendEmailTextView)).setText("ion@example.com");
        ((RadioButton) form.findViewById(R.id.waitRadioButton)).setChecked(true);
        // The form is sent to the backend, which records the body under ReferAFriend.
        form.findViewById(R.id.referButton).performClick();
        JsonObject sent = AppRun.waitFor(() -> AppRun.backend.recorded("ReferAFriend").size() > 0
                ? AppRun.backend.recorded("ReferAFriend").get(0).getAsJsonObject() : null);
        assertEquals("ion@example.com", sent.get("FriendEmail").getAsString());
        assertEquals(17, sent.get("SourceAppItemID").getAsInt());
        assertEquals(501, sent.get("SourceElementID").getAsInt());
        assertEquals(1, sent.get("Action").getAsInt());
        // Once the send has succeeded, the form clears its name field; waiting for that keeps the
        // screen settled before Back.
        AppRun.waitFor(() -> ((TextView) form.findViewById(R.id.friendNameTextView)).getText().length() == 0);

        // Back on Ann's page, her tag opens the team narrowed to it.
        StaffMemberFragment again = back(main, StaffMemberFragment.class);
        StaffFragment kitchen = (StaffFragment) next(main,
                () -> textView(again.getView().findViewById(R.id.memberTagsLayout), " Kitchen").performClick());
        // The member tag narrows the team to the one member carrying it.
        assertEquals(Arrays.asList("Ann Popescu"), titles((ListView) kitchen.getView().findViewById(R.id.listView)));
    }

    @Test
    public void partnerDetailContactLinksCommentsFeedbackAndTags() throws Exception {
        Main main = AppRun.launch();
        PartnersFragment partners = (PartnersFragment) open(main, "Partners");
        ListView list = (ListView) partners.getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Green Farm", "Old Mill"), titles(list));

        PartnerFragment farm = (PartnerFragment) next(main, () -> list.performItemClick(null, 0, 0));
        View screen = farm.getView();
        assertEquals("tel:+40700000601", startedBy(screen.findViewById(R.id.phoneLayout)).getDataString());
        assertEquals("https://partner.example/farm", startedBy(screen.findViewById(R.id.websiteLayout)).getDataString());
        assertEquals("https://instagram.com/example.farm", startedBy(screen.findViewById(R.id.instagramTextView)).getDataString());
        // A partner's screen hides the refer row that a team member's screen shows.
        assertEquals(View.GONE, screen.findViewById(R.id.referLayout).getVisibility());
        assertTrue(farm.getChildFragmentManager().findFragmentById(R.id.commentsLayout) instanceof CommentsFragment);
        // The feedback row replaces the partner screen, so back below must bring a PartnerFragment
        // back.
        assertTrue(next(main, () -> screen.findViewById(R.id.feedbackLayout).performClick()) instanceof FeedbackFragment);

        // Back on the farm, its tag opens the partners narrowed to that tag.
        PartnerFragment again = back(main, PartnerFragment.class);
        PartnersFragment fresh = (PartnersFragment) next(main,
                () -> textView(again.getView().findViewById(R.id.memberTagsLayout), " Fresh food").performClick());
        // Only the partner with that tag remains.
        assertEquals(Arrays.asList("Green Farm"), titles((ListView) fresh.getView().findViewById(R.id.listView)));
    }

    @Test
    public void aWebsiteStoredWithoutItsSchemeOpensOverHttp() throws Exception {
        Main main = AppRun.launch();
        // Both lists hold StaffMember rows, which the cast in the loop relies on. The drawer opens
        // each list from whatever screen is showing.
        for (String title : Arrays.asList("Partners", "Team")) {
            ListView list = (ListView) open(main, title).getView().findViewById(R.id.listView);
            ((StaffMember) list.getAdapter().getItem(1)).setURL("www.example.com/" + title);
            // The URL of the item at position 1 is changed before its detail opens, so the detail
            // reads the changed value.
            Fragment detail = next(main, () -> list.performItemClick(null, 1, 1));
            assertEquals("http://www.example.com/" + title,
                    startedBy(detail.getView().findViewById(R.id.websiteLayout)).getDataString());
        }
    }

    @Test
    public void aTagRemovedInTheAppliedTagsDialogWidensTheList() throws Exception {
        Main main = AppRun.launch();
        ProductsFragment products = (ProductsFragment) openMenu(main);
        View screen = products.getView();
        // One tag typed in the tag search (twice), one picked from its suggestions: each shows its chip once.
        AutoCompleteTextView tagSearch = (AutoCompleteTextView) screen.findViewById(R.id.tagNavSearchView);
        // The same tag is typed and searched twice; the chip check below shows it was applied only
        // once.
        for (int i = 0; i < 2; i++) {
            tagSearch.setText("Sweet");
            tagSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // The tag search's suggestions sit in an ArrayAdapter; the position of Vegetarian is
        // looked up by text.
        ArrayAdapter<?> offered = (ArrayAdapter<?>) tagSearch.getAdapter();
        // getAsInt throws if no suggestion reads Vegetarian.
        int vegetarian = IntStream.range(0, offered.getCount()).filter(i -> offered.getItem(i).toString().equals("Vegetarian")).findFirst().getAsInt();
        tagSearch.getOnItemClickListener().onItemClick(null, null, vegetarian, vegetarian);
        // Two chips: one for the typed tag and one for the picked one.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.footerAppliedTagsLayout)).getChildCount());
        // An applied tag is no longer offered in the header, so the lookup finds nothing.
        assertEquals(null, textView(screen.findViewById(R.id.availableTagsLayout), " Sweet"));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Both tags must match, which leaves only Tiramisu.
        assertEquals(Arrays.asList("Tiramisu"), titles(list));

        // With two tags applied, the footer opens a dialog of them; tapping one removes it.
        screen.findViewById(R.id.expandFooterTextView).performClick();
        // The applied-tags dialog is a plain Dialog, not a fragment in the content frame, so it is
        // taken from Robolectric's latest dialog.
        ViewGroup applied = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tagsLayout);
        textView(applied, " Sweet").performClick();
        // With Sweet removed, only Vegetarian remains, and the list widens to both products that
        // carry it.
        assertEquals(Arrays.asList("Pizza Margherita", "Tiramisu"), titles(list));
        // The dialog's own layout drops the chip in place.
        assertEquals(1, applied.getChildCount());
    }

    /** Taps the drawer row of the feature with this title and returns the screen it opened. */
    private static Fragment open(Main main, String title) {
        // Waiting for the first screen means the before fragment next records is the startup
        // screen, not null, so a late startup screen cannot be mistaken for the new one.
        AppRun.waitForFragment(main);
        return next(main, () -> openDrawerRow(main, title));
    }

    /** Runs the action and returns the new screen it put in the content frame, once its view is there. */
    private static Fragment next(Main main, Runnable action) {
        // The fragment is kept by identity; a new instance of the same class still counts as a new
        // screen.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        action.run();
        return AppRun.waitFor(() -> {
            Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // A view is required so callers can use getView at once. An action that leaves the
            // same fragment in place times out after 30 seconds.
            return now != before && now != null && now.getView() != null ? now : null;
        });
    }

    /** Presses Back and returns the screen of this type that shows again. */
    private static <T extends Fragment> T back(Main main, Class<T> type) {
        // Back pops the fragment stack; the wait ends on the first frame content of the given type
        // that has a view.
        main.onBackPressed();
        return AppRun.waitFor(() -> {
            Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // isInstance is false for null, so an empty frame keeps the wait going.
            return type.isInstance(now) && now.getView() != null ? type.cast(now) : null;
        });
    }

    /** The first TextView under root whose text ends with this text, or null. */
    private static TextView textView(View root, String text) {
        // Depth-first, root first and then children in order, so the first match in that order
        // wins. The match is on the text's end, leading space included.
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; callers such as the tag check rely on this.
        return null;
    }

    /** Maria logs in and opens the menu; the cart is set up for pick-up at Shop North, then the list shows. */
    private static Fragment openMenu(Main main) {
        // Ordering needs a logged-in user, so the login comes before the Menu row.
        openDrawerRow(main, main.getString(R.string.login));
        logIn(main, "maria@example.com", "secret1");
        // The Menu row first opens an order-type screen, not the product list.
        Fragment orderType = open(main, "Menu");
        PlacesDialogFragment places = (PlacesDialogFragment) next(main,
                () -> orderType.getView().findViewById(R.id.pickupLayout).performClick());
        ListView rows = (ListView) places.getView().findViewById(R.id.placesList);
        // The product list replaces the places dialog in the content frame, which lets next find
        // it.
        return next(main, () -> rows.performItemClick(null, 1, 1));
    }

    /** The colour in the middle of a row's image, once it has loaded. */
    private static int centrePixel(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        // Images load in the background, so the wait lasts until the ImageView holds a
        // BitmapDrawable.
        Bitmap bitmap = AppRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null);
        // For example, a 100 by 80 bitmap is read at (50, 40).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Clicks the view, or the nearest of its parents that listens for clicks. */
    private static void click(View view) {
        // Some view on the path up must listen for clicks. Above the decor view the parent is not
        // a View, and the cast there would throw.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the action bar item with this title. */
    private static void tapMenu(Main main, String title) {
        // Action items exist only once the menu has been built, so the search repeats until one
        // matches.
        View item = AppRun.waitFor(() -> menuItem(main.getWindow().getDecorView(), title));
        item.performClick();
    }

    private static View menuItem(View root, String title) {
        // Titles must match exactly here, unlike the suffix match of textView.
        if (root instanceof ActionMenuItemView && ((ActionMenuItemView) root).getItemData().getTitle().toString().equals(title)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the rows a list shows. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not BaseDescription, such as the data of a header row, are left out
            // of the titles.
            if (item instanceof BaseDescription) {
                titles.add(((BaseDescription) item).getTitle());
            }
        }
        return titles;
    }

    private static Feature feature(String title) {
        // get throws NoSuchElementException when no feature has this title.
        return Main.application.getFeatures().stream().filter(f -> title.equals(f.getTitle())).findFirst().get();
    }

    /** Clicks the view and returns the activity intent it started (permission requests aside). */
    private static Intent startedBy(View view) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first keeps intents started by earlier steps from being returned for this
        // click.
        app.clearNextStartedActivities();
        view.performClick();
        return AppRun.waitFor(() -> {
            Intent next = app.getNextStartedActivity();
            // Each poll consumes the intent it reads, so a permission request is skipped and the
            // wait moves on to the next started intent.
            return next == null || next.getAction() != null && next.getAction().contains("REQUEST_PERMISSIONS") ? null : next;
        });
    }

    /** The text a share chooser hands on. */
    private static String shared(Intent chooser) {
        // The chooser carries the real share intent as its EXTRA_INTENT; the text is that inner
        // intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
