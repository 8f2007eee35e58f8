/*
 * Runs ConfigParser over the app's bundled raw config resource and checks the Application it
 * builds. The first test asserts which feature types appear, that a Homepage comes first, and the
 * counts of places, products, payment methods and the first beacon's actions. The second edits the
 * XML text before parsing, cutting the first "09:00-21:00" timetable range down to a single time,
 * and checks that the Places feature still holds both places.
 */
package com.calrario.appsplash.utility;

import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Products;
import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Robolectric runner supplies the Android application whose Resources both tests use to open
 * R.raw.config.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Test
    public void bundledConfigGivesEveryFeatureWithItsItems() {
        Application app = new ConfigParser(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.config)).getApplication();

        // A set of simple class names, so a feature type that appears several times counts once,
        // and types beyond the listed ones do not make containsAll fail.
        Set<String> types = new HashSet<>();
        for (Feature feature : app.getFeatures()) {
            types.add(feature.getClass().getSimpleName());
        }
        assertTrue(types.containsAll(Arrays.asList("Homepage", "Home", "Places", "Events", "Products", "Services",
                "Staff", "Partners", "Videos", "Social", "Feedback", "About", "WebUri", "ReferFriend", "Gallery",
                "Newsfeed", "Vouchers", "LoyaltyCard", "CommunityAccess", "TreasureHunt", "CustomForm", "AppDemo",
                "UserInteractivity", "Polls", "Grouping", "Agreement", "LeadCollector", "CheckIn", "CustomMap",
                "Multipage")));
        assertTrue(app.getFeatures().get(0) instanceof Homepage);

        Places places = null;
        Products products = null;
        LoyaltyCard card = null;
        // When a type appears more than once, the last one in the list is the one checked below.
        for (Feature feature : app.getFeatures()) {
            if (feature instanceof Places) places = (Places) feature;
            if (feature instanceof Products) products = (Products) feature;
            if (feature instanceof LoyaltyCard) card = (LoyaltyCard) feature;
        }
        // The card's interval, in hours, is the one its terms give.
        assertTrue(card.getTerms().endsWith("at most one stamp an hour."));
        assertEquals(1, card.getTimeInterval());
        assertEquals(2, places.getPlaces().size());
        assertTrue(products.getProducts().size() >= 2);
        assertNotNull(app.getRegistration());
        assertNotNull(app.getECommerce());
        assertEquals(4, app.getECommerce().getPaymentMethods().size());
        // get(0) throws if the parsed app has no beacons, so the test then errors instead of
        // failing an assertion.
        assertEquals(2, app.getBeacons().get(0).getActions().size());
        assertTrue(app.isShowAds());
    }

    @Test
    public void aTimetableDayWithASingleTimeStillGivesThePlaces() throws Exception {
        // Reads the whole resource as UTF-8 text. replaceFirst changes only the first match, so
        // Description="09:00-21:00;... becomes Description="09:00;... and any later ranges stay as
        // they were.
        String xml = new String(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config)
                .readAllBytes(), "UTF-8").replaceFirst("Description=\"09:00-21:00;", "Description=\"09:00;");
        // The parser takes any InputStream, so the edited text is handed over as UTF-8 bytes.
        Application app = new ConfigParser(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getApplication();

        for (Feature feature : app.getFeatures()) {
            if (feature instanceof Places) {
                assertEquals(2, ((Places) feature).getPlaces().size());
                return;
            }
        }
        // Reached only when no parsed feature is a Places.
        throw new AssertionError("no places");
    }
}
