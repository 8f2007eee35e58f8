/*
 * Drives the app's content screens through its UI under Robolectric. Each test launches Main, taps
 * a drawer row by its title, waits for the matching fragment to hold content_frame with a view,
 * and then checks views, started intents, web view loads or analytics counts. The helpers at the
 * end share one pattern: an action, then AppRun.waitFor polling current or child until a fragment
 * of the expected type has a view. Views are found by walking the tree for text (texts, find,
 * rowsText) rather than by fixed positions, so assertions match what a user would read. Remote
 * content comes from AppRun.backend, whose address also prefixes the multipage URL.
 */
package com.calrario.appsplash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.AboutFragment;
import com.calrario.appsplash.fragments.AudioPlayerFragment;
import com.calrario.appsplash.fragments.CustomMapFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.GalleryDetailFragment;
import com.calrario.appsplash.fragments.GalleryFragment;
import com.calrario.appsplash.fragments.GalleryPreviewFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.MediaContentFragment;
import com.calrario.appsplash.fragments.MediaListFragment;
import com.calrario.appsplash.fragments.MultipageFragment;
import com.calrario.appsplash.fragments.NewsfeedFragment;
import com.calrario.appsplash.fragments.PdfViewerFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.SocialFragment;
import com.calrario.appsplash.fragments.VideoPlayerFragment;
import com.calrario.appsplash.fragments.WebUriFragment;
import com.calrario.appsplash.model.AnalyticsAction;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Newsfeed;
import com.garraro.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import biz.galtetec.vimeoplayer.HTML5WebView;

import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media and content screens, opened from the drawer as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * JUnit runs After methods whether the test passed or failed, so AppRun.settle runs after
     * every test.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    @Test
    public void videosListOpensThePlayerTheAddressCallsFor() throws Exception {
        Main main = AppRun.launch();
        MediaListFragment list = open(main, "Videos", MediaListFragment.class);
        ListView rows = (ListView) list.getView().findViewById(R.id.listView);
        // Four rows, one for each player kind the taps below reach: YouTube at 0, the embedded web
        // player at 1, a direct file at 2 and an audio stream at 3.
        assertEquals(4, rows.getAdapter().getCount());
        // The (?s) flag lets .* cross line breaks, so the row's texts only need to appear in this
        // order (title, then "Shop App", then the 3:20 duration), with anything between them.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).matches("(?s).*How we make pizza\n.*Shop App\n.*3:20\n.*"));

        // YouTube: the player fragment gets the id in "v=" (not the parameters after it) and plays it.
        ((Video) rows.getAdapter().getItem(0)).setUrl("https://www.youtube.com/watch?v=AbCdEfGhIjK&t=20");
        // tap returns only once a MediaContentFragment holds content_frame and has its view, and
        // the title view is then read from the activity.
        MediaContentFragment content = tap(main, rows, 0, MediaContentFragment.class);
        assertEquals("How we make pizza", text(main, R.id.titleTextView));
        // Player fragments are nested in the content fragment's child manager under playerFrame;
        // waitFor keeps polling child until one is there.
        YouTubePlayerSupportFragment youTube = (YouTubePlayerSupportFragment) AppRun.waitFor(() -> child(content));
        AppRun.waitFor(() -> texts(youTube.getView()).contains("AbCdEfGhIjK (playing)"));

        // Vimeo: an HTML5 web view with the embedded player of the video's id.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The ListView is looked up again rather than reusing the earlier rows, since the list
        // fragment's view can be rebuilt when it comes back from the back stack.
        rows = (ListView) current(main, MediaListFragment.class).getView().findViewById(R.id.listView);
        tap(main, rows, 1, MediaContentFragment.class);
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.playerFrame);
        // The web player view sits inside the first child of playerFrame, hence the two
        // getChildAt(0) calls; the casts fail the test if that nesting changes.
        HTML5WebView vimeo = (HTML5WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        // The shadow records the HTML passed to loadDataWithBaseURL, and that HTML must embed the
        // player address with the video's id.
        assertTrue(shadowOf(vimeo).getLastLoadDataWithBaseURL().data.contains("player.vimeo.com/video/100000001"));

        // A direct address: the video player; SoundCloud: the audio player on the stream address.
        main.getSupportFragmentManager().popBackStackImmediate();
        rows = (ListView) current(main, MediaListFragment.class).getView().findViewById(R.id.listView);
        MediaContentFragment direct = tap(main, rows, 2, MediaContentFragment.class);
        assertTrue(AppRun.waitFor(() -> child(direct)) instanceof VideoPlayerFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        rows = (ListView) current(main, MediaListFragment.class).getView().findViewById(R.id.listView);
        // Robolectric's ShadowMediaPlayer needs MediaInfo for a data source before a player sets
        // it; this registers the stream address with a 240000 ms (four-minute) duration and a 500
        // ms preparation delay, before the tap that starts the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.builder.example/app/media/kitchen.mp3"),
                new ShadowMediaPlayer.MediaInfo(240000, 500));
        MediaContentFragment audio = tap(main, rows, 3, MediaContentFragment.class);
        Fragment player = AppRun.waitFor(() -> child(audio));
        assertTrue(player instanceof AudioPlayerFragment);
        Button play = (Button) player.getView().findViewById(R.id.playButton);
        // The label turns to Pause once playback has started by itself, so the wait shows the
        // audio starts without a click; one click then pauses it and the label flips back to Play.
        AppRun.waitFor(() -> "Pause".contentEquals(play.getText()));
        play.performClick();
        assertEquals("Play", play.getText().toString());
    }

    @Test
    public void socialLinksOpenTheNetworkPage() throws Exception {
        Main main = AppRun.launch();
        GroupingFragment more = open(main, "More", GroupingFragment.class);
        SocialFragment social = tap(main, (ListView) more.getView().findViewById(R.id.groupingListView), 1, SocialFragment.class);
        GridView grid = (GridView) social.getView().findViewById(R.id.social_grid);
        // rowsText joins each grid cell's text with a line break, so this also fixes the order of
        // the four networks.
        assertEquals("Facebook\nTwitter\nInstagram\nYouTube\n", rowsText(grid));

        // Grid position 1 is the second network; its page opens inside the app in a
        // WebUriFragment, and the page address also becomes the action bar title.
        WebUriFragment page = tap(main, grid, 1, WebUriFragment.class);
        assertEquals("https://twitter.com/example_shop", loadedUrl(page));
        assertEquals("https://twitter.com/example_shop", title(main));
    }

    @Test
    public void theSocialScreenSurvivesTheSystemRecreatingIt() throws Exception {
        Main main = AppRun.launch();
        GroupingFragment more = open(main, "More", GroupingFragment.class);
        tap(main, (ListView) more.getView().findViewById(R.id.groupingListView), 1, SocialFragment.class);
        Bundle saved = new Bundle();
        // The instrumentation saves Main's state as the system would before destroying it; a fresh
        // Main is then built from the same intent and setup(saved) hands it that bundle, so its
        // fragment manager restores the shown fragment.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        Main restored = Robolectric.buildActivity(Main.class, main.getIntent()).setup(saved).get();
        // The test passes only if the restored activity shows SocialFragment again with a view; an
        // exception while restoring fails it before this.
        AppRun.waitFor(() -> current(restored, SocialFragment.class));
    }

    @Test
    public void aboutShowsTheBusinessAndItsContacts() throws Exception {
        Main main = AppRun.launch();
        AboutFragment about = open(main, "About us", AboutFragment.class);
        View view = about.getView();
        assertEquals("Who we are", text(view, R.id.aboutTitle));
        assertEquals("Good food, made fresh every day.", text(view, R.id.missionText));
        assertEquals("app.builder.example", text(view, R.id.urlTextView));
        // The image is awaited rather than asserted at once, because the drawable is set only once
        // the picture has loaded.
        AppRun.waitFor(() -> ((ImageView) view.findViewById(R.id.aboutImage)).getDrawable());

        view.findViewById(R.id.phoneLayout).performClick();
        // ACTION_DIAL opens the dialer with the number filled in, without placing a call; the data
        // is a tel: URI of the configured phone.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+40700000001", dial.getDataString());
        view.findViewById(R.id.emailLayout).performClick();
        // The email row starts a chooser, and the mail intent itself is its EXTRA_INTENT;
        // getSchemeSpecificPart drops the scheme prefix, leaving the bare address.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@app.builder.example", mail.getData().getSchemeSpecificPart());

        view.findViewById(R.id.urlLayout).performClick();
        // The website row opens the page inside the app in a WebUriFragment instead of starting an
        // outside browser.
        WebUriFragment page = AppRun.waitFor(() -> current(main, WebUriFragment.class));
        assertEquals("https://app.builder.example/app/about", loadedUrl(page));
    }

    @Test
    public void webPageAndMultipageWithItsPdf() throws Exception {
        Main main = AppRun.launch();
        WebUriFragment site = open(main, "Our website", WebUriFragment.class);
        assertEquals("https://app.builder.example/app/site", loadedUrl(site));
        // A plain web page feature gets its feature title in the action bar, unlike the social
        // pages, which show their address.
        assertEquals("Our website", title(main));

        // The guide page comes from the stand-in; its PDF link is handed to the PDF viewer.
        MultipageFragment guide = open(main, "Guide", MultipageFragment.class);
        WebView web = (WebView) guide.getView().findViewById(R.id.webView);
        // The multipage screen loads the GetMultipage service URL, built from the backend address,
        // the current session id and the feature id 41.
        String address = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppRun.backend.getAddress() + "/app/ActionAPP.svc/GetMultipage/"
                + Main.application.getSessionID() + "/41", address);
        // fetch reads the same URL over a plain connection, because Robolectric's WebView records
        // what it is asked to load without fetching or rendering anything.
        String html = fetch(address);
        assertTrue(html.contains("Ordering"));
        // The regex takes the first href ending in .pdf; the URL(URL, String) constructor resolves
        // a relative link against the page address, as a browser would.
        Matcher link = Pattern.compile("href=\"([^\"]+\\.pdf)\"").matcher(html);
        assertTrue(link.find());
        String pdf = new URL(new URL(address), link.group(1)).toString();
        // Calling the view's WebViewClient.onPageStarted with the PDF address plays the user
        // following the link; the app answers by opening PdfViewerFragment.
        shadowOf(web).getWebViewClient().onPageStarted(web, pdf, null);

        PdfViewerFragment viewer = AppRun.waitFor(() -> current(main, PdfViewerFragment.class));
        // The viewer receives the resolved address unchanged in its "url" argument.
        assertEquals(pdf, viewer.getArguments().getString("url"));
        // The progress bar turning GONE marks the end of the download, after which the analytics
        // count is read.
        AppRun.waitFor(() -> viewer.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The download is counted for the feature, with the opening of the screen.
        assertEquals(2, (int) actionCount(41L));
    }

    @Test
    public void galleryOpensTheTappedImageInTheViewer() throws Exception {
        Main main = AppRun.launch();
        GalleryFragment gallery = open(main, "Gallery", GalleryFragment.class);
        GridView grid = (GridView) gallery.getView().findViewById(R.id.gallery_gridView);
        // The Gallery feature holds three images.
        assertEquals(3, grid.getAdapter().getCount());

        // performItemClick with a null view calls the grid's item click listener with position 1
        // and the same number as id, which picks the second image.
        grid.performItemClick(null, 1, 1);
        // The detail opens inside GalleryFragment, in its child frame gallery_content_frame rather
        // than Main's content_frame, so it is looked up through the child fragment manager and
        // taken only once its view exists.
        GalleryDetailFragment detail = AppRun.waitFor(() -> {
            Fragment f = gallery.getChildFragmentManager().findFragmentById(R.id.gallery_content_frame);
            return f instanceof GalleryDetailFragment && f.getView() != null ? (GalleryDetailFragment) f : null;
        });
        ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.gallery_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager covers all three images and starts on the tapped one, index 1.
        assertEquals(1, pager.getCurrentItem());
        // ViewPager keeps only the pages near the current one as children; the wait ends once any
        // of them shows a loaded drawable in its image card.
        AppRun.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image_card_imageview);
                if (image != null && image.getDrawable() != null) {
                    return image;
                }
            }
            return null;
        });
    }

    @Test
    public void newsFeedListsTheFeedAndOpensAnArticle() throws Exception {
        Main main = AppRun.launch();
        NewsfeedFragment news = open(main, "News", NewsfeedFragment.class);
        ListView list = (ListView) news.getView().findViewById(R.id.newsfeedlist);
        // The feed is read before rows appear, so the count of three is awaited rather than
        // asserted.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 3);
        // The latest dialog is the loading dialog; waiting for it to close means the load
        // finished.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // startsWith checks the first article's title and date and then the second article's
        // title, in that order.
        assertTrue(rowsText(list).startsWith("Shop North is open\nSun, 01 Mar 2020 19:00:00 GMT\nNew summer menu"));

        WebUriFragment article = tap(main, list, 1, WebUriFragment.class);
        assertEquals("https://app.builder.example/app/news/2", loadedUrl(article));
        // For a news article the article's title, not its address, becomes the action bar title.
        assertEquals("New summer menu", title(main));

        // Back on the list, the feed read again shows each article once.
        main.onBackPressed();
        // The returning NewsfeedFragment has a new view and reads the feed again, so it is awaited
        // and its dialog is awaited to close before counting.
        NewsfeedFragment back = AppRun.waitFor(() -> current(main, NewsfeedFragment.class));
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Three rows again, not six, shows the reread rows replace the old ones instead of being
        // added to them.
        assertEquals(3, ((ListView) back.getView().findViewById(R.id.newsfeedlist)).getAdapter().getCount());
    }

    @Test
    public void groupingOpensItsFeatures() throws Exception {
        Main main = AppRun.launch();
        GroupingFragment more = open(main, "More", GroupingFragment.class);
        ListView rows = (ListView) more.getView().findViewById(R.id.groupingListView);
        // The taps below rely on Follow us at position 1 and Feedback at position 2; the regex
        // only checks that they come in this order.
        assertTrue(rowsText(rows).matches("(?s).*Follow us\n.*Feedback\n.*"));

        tap(main, rows, 2, FeedbackFragment.class);
        main.getSupportFragmentManager().popBackStackImmediate();
        // After popping Feedback the grouping's view is built again, so its list is found anew
        // before the second tap.
        more = AppRun.waitFor(() -> current(main, GroupingFragment.class));
        tap(main, (ListView) more.getView().findViewById(R.id.groupingListView), 1, SocialFragment.class);
    }

    @Test
    public void customMapPinsThePlacesAndOpensOne() throws Exception {
        Main main = AppRun.launch();
        CustomMapFragment map = open(main, "Map", CustomMapFragment.class);
        // Each place is drawn as a text view holding a filled circle and the place's name; find
        // walks the map's whole view tree for that exact text.
        View pin = AppRun.waitFor(() -> find(map.getView(), "\u25CF Shop North"));
        assertTrue(texts(map.getView()).contains("\u25CF Shop Centre"));

        // Clicking a pin opens PlaceFragment, and the place's name becomes the title.
        pin.performClick();
        AppRun.waitFor(() -> current(main, PlaceFragment.class));
        assertEquals("Shop North", title(main));
    }

    @Test
    public void unreadableFeedLeavesAnEmptyListAndClosesTheLoading() throws Exception {
        Main main = AppRun.launch();
        // The feed address is changed before the News screen opens, so the very first load goes to
        // a path the backend does not serve.
        feedAt("/app/no-such-feed.xml");
        NewsfeedFragment news = open(main, "News", NewsfeedFragment.class);
        // Even when the feed cannot be read, the loading dialog must close and the list is left
        // with no rows.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) news.getView().findViewById(R.id.newsfeedlist)).getAdapter().getCount());
    }

    @Test
    public void groupingOfOneFeatureOpensItDirectly() throws Exception {
        Main main = AppRun.launch();
        // Every Grouping is cut down to the item with id 21; the test expects that item to be the
        // social feature, and with a single item the More row opens it directly rather than a
        // list.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Grouping) {
                ((Grouping) feature).getItems().retainAll(Collections.singletonList(21L));
            }
        }
        open(main, "More", SocialFragment.class);
    }

    @Test
    public void backFromTheImageViewerReturnsToTheGrid() throws Exception {
        Main main = AppRun.launch();
        GalleryFragment gallery = open(main, "Gallery", GalleryFragment.class);
        GridView grid = (GridView) gallery.getView().findViewById(R.id.gallery_gridView);
        // Position 2 opens the third image.
        grid.performItemClick(null, 2, 2);
        AppRun.waitFor(() -> gallery.getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) instanceof GalleryDetailFragment);

        // Back is sent as a key down and key up pair through dispatchKeyEvent, the path of the
        // hardware key, rather than through onBackPressed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The gallery handles back itself: its inner frame returns to the preview grid while the
        // very same GalleryFragment instance stays in content_frame.
        AppRun.waitFor(() -> gallery.getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) instanceof GalleryPreviewFragment);
        assertTrue(current(main, GalleryFragment.class) == gallery);
    }

    /** Points the News feature at another path of the stand-in, as a config naming that address would. */
    private static void feedAt(String path) {
        // Every Newsfeed feature is repointed, should the configuration hold more than one.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Newsfeed) {
                ((Newsfeed) feature).setRssUrl(AppRun.backend.getAddress() + path);
            }
        }
    }

    /** Taps the drawer row of the feature with this title and waits for its screen. */
    private static <T extends Fragment> T open(Main main, String title, Class<T> type) {
        AppRun.openDrawerRow(main, title);
        // A fragment of another type still in content_frame counts as not yet, so the wait lasts
        // until the screen the tap asked for is shown.
        return AppRun.waitFor(() -> current(main, type));
    }

    private static <T extends Fragment> T tap(Main main, AdapterView<?> rows, int position, Class<T> type) {
        // A null view is passed to performItemClick; the listener gets the position, and the same
        // number serves as the row id.
        rows.performItemClick(null, position, position);
        return AppRun.waitFor(() -> current(main, type));
    }

    private static <T extends Fragment> T current(Main main, Class<T> type) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Gives null rather than throwing when the frame holds another type or the fragment has no
        // view yet, so it can serve directly as a waitFor condition.
        return type.isInstance(fragment) && fragment.getView() != null ? type.cast(fragment) : null;
    }

    private static Fragment child(Fragment parent) {
        // Null until the parent has added a player to its own playerFrame.
        return parent.getChildFragmentManager().findFragmentById(R.id.playerFrame);
    }

    private static String title(Main main) {
        // Reads the support action bar title, which these screens set to a feature or article
        // title or to a page address.
        return main.getSupportActionBar().getTitle().toString();
    }

    /** The text of every row the list's adapter gives, one line each. */
    private static String rowsText(AdapterView<?> list) {
        StringBuilder all = new StringBuilder();
        // getView with a null convertView builds a fresh row for every position, so rows that
        // would be off screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the argument; the loop
        // condition checks for ViewGroup on every pass, so any other leaf returns null at once.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String loadedUrl(WebUriFragment page) {
        // The shadow records the last address passed to loadUrl on the fragment's WebView.
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    private static Integer actionCount(Long appItemID) {
        // Returns the count of the first analytics action for this app item; Long.equals compares
        // the values, where == would compare boxed references. It is 0 when no action was recorded
        // for the item.
        for (AnalyticsAction action : Main.application.getAnalyticsActions()) {
            if (appItemID.equals(action.getAnalyticsActionAppItemID())) {
                return action.getAnalyticsActionCount();
            }
        }
        return 0;
    }

    /** What a web view would get at this address. */
    private static String fetch(String address) throws Exception {
        // Reads the whole body and decodes it as UTF-8; try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** All the text shown under a view, one line each. */
    private static String texts(View view) {
        // Buttons extend TextView, so their labels are included; a TextView's text ends the walk
        // for that branch, and any view that is neither gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
