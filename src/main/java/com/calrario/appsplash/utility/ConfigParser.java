/*
 * Builds one Application model from an XML configuration stream in a single constructor pass, then
 * hands it out through getApplication. Attributes of the document's first child fill
 * application-wide settings, and the Theme element fills static color fields. Each child element
 * of Features is matched by tag name and turned into a model object, usually through createFeature
 * for the attributes every feature shares. Image names met along the way collect in a list that is
 * copied into the application at the end. Agreement targets, e-commerce fulfilment options and
 * product extras are resolved only after every feature is read, because they need the full feature
 * list.
 */
package com.calrario.appsplash.utility;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.garraro.R;
import com.calrario.appsplash.model.BeaconAction;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.CustomFormElement;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.SocialItem;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.features.Search;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One instance parses one stream, and all work happens in the constructor, so each configuration
 * needs a new parser. Results go into instance fields and also into static Colors fields, so
 * constructing a second parser replaces the theme colors that the first one set, for the whole
 * process.
 */
public class ConfigParser {
    private static final String TAG = "ConfigParser";
    /**
     * Joined with CONFIG_FILE_EXTENSION this gives the file name "config.xml".
     */
    public static final String CONFIG_FILE_NAME = "config";
    public static final String CONFIG_FILE_EXTENSION = ".xml";
    /**
     * Month first, then day and a four-digit year; DATE_TIME_FORMAT adds 24-hour hours and minutes
     * after a space. That is why event and treasure hunt dates are built as the date attribute, a
     * space and the time attribute before parsing. Locale.US keeps the parsing the same whatever
     * locale the device uses.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
    /**
     * Always prints two decimal places: 3.5 becomes "3.50" and 2 becomes "2.00".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    /**
     * Every image name referenced by parsed features, in parse order, with duplicates kept. Items
     * are added one by one inside the loops, so when a feature fails partway, the names of its
     * items read before the failure are already in this list even though the feature itself is
     * dropped.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Created at field initialisation so getApplication never returns null, even when the stream
     * cannot be parsed and the constructor returns early.
     */
    private Application application = new Application();

    /**
     * Does all the parsing. A stream that cannot be parsed is only logged, leaving application at
     * its initial values. A missing required root or Theme attribute, a missing Features element,
     * or a value that fails number or color parsing outside the per-feature catches throws out of
     * the constructor instead. Closing the stream is left to the caller.
     */
    public ConfigParser(InputStream inputStream) {
        Document doc;

        //Parsing input stream
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Asks the factory to refuse any document that contains a DOCTYPE declaration. A
            // factory that does not know this feature throws, and parsing then goes on without the
            // restriction.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Handing over raw bytes rather than characters lets the parser take the encoding from
            // the XML declaration or byte order mark.
            InputSource is = new InputSource();
            is.setByteStream(inputStream);
            doc = db.parse(is);
        } catch (Exception e) {
            // Any failure here, whether I/O, malformed XML or parser setup, ends the constructor:
            // nothing below runs, so no settings, colors, languages or features are read.
            Log.e("Error: ", e.getMessage());
            e.printStackTrace();
            return;
        }

        // Required root attributes: a missing one makes getNamedItem return null and getNodeValue
        // throw NullPointerException, which nothing here catches, so it leaves the constructor.
        // The values are stored as text without any checks.
        application.setName(doc.getFirstChild().getAttributes().getNamedItem("Name").getNodeValue());
        application.setSplash(doc.getFirstChild().getAttributes().getNamedItem("Splash").getNodeValue());
        application.setDescription(doc.getFirstChild().getAttributes().getNamedItem("Description").getNodeValue());
        application.setAndroidShareLink(doc.getFirstChild().getAttributes().getNamedItem("AndroidShareLink").getNodeValue());
        application.setWpShareLink(doc.getFirstChild().getAttributes().getNamedItem("WPShareLink").getNodeValue());
        application.setPhoneNumber(doc.getFirstChild().getAttributes().getNamedItem("AppPhone").getNodeValue());
        application.setAppDeployId(doc.getFirstChild().getAttributes().getNamedItem("AppDeployID").getNodeValue());
        application.setIcon(doc.getFirstChild().getAttributes().getNamedItem("Icon").getNodeValue());
        application.setAppId(doc.getFirstChild().getAttributes().getNamedItem("AppID").getNodeValue());
        application.setVersion(doc.getFirstChild().getAttributes().getNamedItem("AndroidVersion").getNodeValue());

        try {
            // From here on the optional root attributes are each wrapped on their own, with a
            // default per attribute; a missing Currency becomes an empty string.
            application.setCurrency(doc.getFirstChild().getAttributes().getNamedItem("Currency").getNodeValue());
        } catch (NullPointerException e) {
            application.setCurrency("");
        }

        try {
            // Absence gives 0, but a present value must be numeric, because only the
            // NullPointerException of a missing attribute is handled.
            application.setTermsAndConditionsID(Long.valueOf(doc.getFirstChild().getAttributes().getNamedItem("TermsAndConditionsID").getNodeValue()));
        } catch (NullPointerException e) {
            application.setTermsAndConditionsID(0L);
        }

        try {
            // Compared after lower-casing, so "TRUE" and "True" both count; any other text,
            // including "1", gives false.
            String liveResultsValue = doc.getFirstChild().getAttributes().getNamedItem("LiveResults").getNodeValue().toLowerCase();
            application.setLiveResults("true".equals(liveResultsValue));
        } catch (NullPointerException e) {
            application.setLiveResults(false);
        }

        //Show ads
        try {
            // AdUnitID is stored before Ads is read, so when only Ads is missing or not a number,
            // the unit ID is kept while showAds stays as Application initialised it. Ads is on
            // only when it equals 1, so "2" means off.
            application.setAdUnitId(doc.getFirstChild().getAttributes().getNamedItem("AdUnitID").getNodeValue());
            int adsFlag = Integer.valueOf(doc.getFirstChild().getAttributes().getNamedItem("Ads").getNodeValue());
            application.setShowAds(adsFlag == 1);
        } catch (NullPointerException | NumberFormatException e) {
            Log.e(TAG, "Ads display not configured!");
        }

        try {
            // A missing sender ID is left as Application initialised it rather than set to an
            // empty string.
            String gcmSenderId = doc.getFirstChild().getAttributes().getNamedItem("GCMSenderID").getNodeValue();
            application.setGcmSenderId(gcmSenderId);
        } catch (NullPointerException e) {
            Log.e(TAG, "GCMSenderID not found in config xml. The default gcm sender ID will be used.");
        }

        // Required: any integer other than 0 enables hot deploy, so "2" counts as enabled. A
        // missing or non-numeric value throws out of the constructor.
        Boolean hotDeployEnabled = Integer.parseInt(doc.getFirstChild().getAttributes().getNamedItem("HotDeploy").getNodeValue()) != 0;
        application.setHotDeployEnabled(hotDeployEnabled);

        // Theme list values
        Node theme = doc.getElementsByTagName("Theme").item(0);
        // Every attribute must exist and be accepted by Color.parseColor, for example "#RRGGBB" or
        // "#AARRGGBB"; otherwise the exception leaves the constructor and the colors after it keep
        // their previous values. A missing Theme element fails the same way.
        Colors.headerColor = Color.parseColor(theme.getAttributes().getNamedItem("HeaderColor").getNodeValue());
        Colors.headerTextColor = Color.parseColor(theme.getAttributes().getNamedItem("HeaderTextColor").getNodeValue());
        Colors.headerIconsColor = Color.parseColor(theme.getAttributes().getNamedItem("HeaderIconsColor").getNodeValue());
        Colors.contentBackgroundsColor = Color.parseColor(theme.getAttributes().getNamedItem("ContentBackgroundsColor").getNodeValue());
        Colors.titlesColor = Color.parseColor(theme.getAttributes().getNamedItem("TitlesColor").getNodeValue());
        Colors.subtitlesColor = Color.parseColor(theme.getAttributes().getNamedItem("SubtitlesColor").getNodeValue());
        Colors.mainTextsColor = Color.parseColor(theme.getAttributes().getNamedItem("MainTextsColor").getNodeValue());
        Colors.buttonsLinksColor = Color.parseColor(theme.getAttributes().getNamedItem("ButtonsLinksColor").getNodeValue());
        Colors.buttonsTextColor = Color.parseColor(theme.getAttributes().getNamedItem("ButtonsTextColor").getNodeValue());
        Colors.bordersColor = Color.parseColor(theme.getAttributes().getNamedItem("BordersColor").getNodeValue());
        Colors.highlightsColor = Color.parseColor(theme.getAttributes().getNamedItem("HighlightsColor").getNodeValue());
        Colors.iconsColor = Color.parseColor(theme.getAttributes().getNamedItem("IconsColor").getNodeValue());
        Colors.menuBackgroundColor = Color.parseColor(theme.getAttributes().getNamedItem("MenuBackgroundColor").getNodeValue());
        Colors.menuTextColor = Color.parseColor(theme.getAttributes().getNamedItem("MenuTextColor").getNodeValue());
        Colors.menuIconsColor = Color.parseColor(theme.getAttributes().getNamedItem("MenuIconsColor").getNodeValue());

        // Languages
        try {
            // A missing Languages element makes item(0) return null and the next call throw, which
            // is only logged, so no languages are added. A language missing one attribute also
            // stops the loop, keeping the languages added before it.
            Node languagesNode = doc.getElementsByTagName("Languages").item(0);
            NodeList languages = languagesNode.getChildNodes();
            for (int i = 0; i < languages.getLength(); i++) {
                Node languageNode = languages.item(i);
                // Whitespace between elements comes back as text nodes, so only element children
                // are treated as languages.
                if (languageNode.getNodeType() == Node.ELEMENT_NODE) {
                    Language language = new Language();
                    language.setID(languageNode.getAttributes().getNamedItem("ID").getNodeValue());
                    language.setCode(languageNode.getAttributes().getNamedItem("Code").getNodeValue());
                    language.setName(languageNode.getAttributes().getNamedItem("Name").getNodeValue());
                    language.setNativeName(languageNode.getAttributes().getNamedItem("NativeName").getNodeValue());

                    application.getLanguages().add(language);
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Languages node not found.");
        }

        // ProductsExtras entries wait here until every feature is read; they are attached to
        // ECommerce only if an ECommerce element was parsed successfully, otherwise they are
        // discarded.
        ArrayList<Product> modifiers = new ArrayList<>();
        // Features list
        Node featuresN = doc.getElementsByTagName("Features").item(0);
        // A missing Features element throws here, outside any catch. Only direct children are
        // features; nested elements are read by the branch for their parent.
        NodeList features = featuresN.getChildNodes();
        for (int i = 0; i < features.getLength(); i++) {
            Node featureN = features.item(i);
            if (featureN.getNodeType() == Node.ELEMENT_NODE) {
                Element xmlFeatureE = (Element) featureN;
                // Reset for each element. A branch assigns it only once its object is fully built,
                // so any exception inside a branch leaves it null and the element is skipped by
                // the null check at the end of the loop.
                Feature feature = null;

                // The branches are separate ifs, but tag names are distinct, so at most one runs
                // per element, and an unknown tag matches none and is ignored. Each branch catches
                // NullPointerException, so a missing required attribute drops only that feature.
                // When createFeature returns null, the first setter call throws the same
                // exception, so failed creation is handled the same way.
                if (xmlFeatureE.getTagName().equals("Home")) {
                    try {
                        Home home = createFeature(xmlFeatureE, Home.class);
                        home.setPhone(xmlFeatureE.getAttributes().getNamedItem("Phone").getNodeValue());
                        home.setEmail(xmlFeatureE.getAttributes().getNamedItem("Email").getNodeValue());
                        home.setShareURL(xmlFeatureE.getAttributes().getNamedItem("URL").getNodeValue());

                        // getElementsByTagName searches all descendants, not only direct children,
                        // so Img elements at any depth under Home are collected, in document
                        // order.
                        NodeList screens = xmlFeatureE.getElementsByTagName("Img");
                        for (int j = 0; j < screens.getLength(); j++) {
                            Node screen = screens.item(j);
                            if (screen.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlScreen = (Element) screen;
                                String imageName = xmlScreen.getAttributes().getNamedItem("Name").getNodeValue();
                                home.getImages().add(imageName);
                            }
                        }
                        feature = home;

                        // The screen names join the shared list only after every screen has been
                        // read, so a failure above adds none of them.
                        images.addAll(home.getImages());
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                // ECommerce is stored directly on the application and never assigned to feature,
                // so it does not appear in the feature list; the steps after the loop find it
                // through getECommerce.
                if (xmlFeatureE.getTagName().equals("ECommerce")) {
                    try {
                        ECommerce eCommerce = createFeature(xmlFeatureE, ECommerce.class);
                        String paymentMethods = xmlFeatureE.getAttributes().getNamedItem("PaymentMethods").getNodeValue();

                        // Matched by substring, so the stored order is always this fixed order
                        // whatever the attribute's order: "Card online,Bank transfer" yields Bank
                        // transfer, then Card online. A method named in the attribute but not
                        // checked here is dropped.
                        if (paymentMethods.contains("Card on delivery")) {
                            eCommerce.getPaymentMethods().add("Card on delivery");
                        }
                        if (paymentMethods.contains("Bank transfer")) {
                            eCommerce.getPaymentMethods().add("Bank transfer");
                        }
                        if (paymentMethods.contains("Cash on delivery")) {
                            eCommerce.getPaymentMethods().add("Cash on delivery");
                        }
                        if (paymentMethods.contains("Card online")) {
                            eCommerce.getPaymentMethods().add("Card online");
                        }
                        try {
                            // A missing CardOnlineTestMode leaves test mode as ECommerce
                            // initialised it, whereas a missing ShowProductStock below is set to
                            // false explicitly.
                            String inTestModeValue = xmlFeatureE.getAttributes().getNamedItem("CardOnlineTestMode").getNodeValue().toLowerCase();
                            if ("true".equals(inTestModeValue)) {
                                eCommerce.setCardOnlineTestMode(true);
                            } else {
                                eCommerce.setCardOnlineTestMode(false);
                            }
                        } catch (NullPointerException e) {
                        }


                        try {
                            String showStockValue = xmlFeatureE.getAttributes().getNamedItem("ShowProductStock").getNodeValue().toLowerCase();
                            if ("true".equals(showStockValue)) {
                                eCommerce.setShowStock(true);
                            } else {
                                eCommerce.setShowStock(false);
                            }
                        } catch (NullPointerException e) {
                            eCommerce.setShowStock(false);
                        }

                        application.setECommerce(eCommerce);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Places")) {
                    try {
                        Places places = createFeature(xmlFeatureE, Places.class);

                        try {
                            // Optional; a missing value leaves the flag unchanged. After all
                            // features are read, this flag decides whether e-commerce shows
                            // address suggestions.
                            String hasDeliveryAreaValue = xmlFeatureE.getAttributes().getNamedItem("HasDeliveryArea").getNodeValue().toLowerCase();
                            places.setHasDeliveryArea("true".equals(hasDeliveryAreaValue));
                        } catch (NullPointerException e) {
                        }

                        NodeList xmlPlaces = xmlFeatureE.getElementsByTagName("Place");

                        // Each Tags element anywhere under the feature is one tag. The tree has to
                        // exist before the places are read, because each place resolves its tag
                        // IDs against it.
                        NodeList tagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (tagsN.getLength() > 0) {
                            TagNode root = createTagsTree(tagsN); //Parse tags
                            places.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlPlaces.getLength(); j++) {
                            Node xmlPlaceN = xmlPlaces.item(j);
                            if (xmlPlaceN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlPlace = (Element) xmlPlaceN;
                                Place place = new Place();
                                // Every attribute read for a place is required: one missing
                                // attribute drops the whole Places feature. ID, Latitude and
                                // Longitude must be numeric.
                                place.setId(Long.valueOf(xmlPlace.getAttributes().getNamedItem("ID").getNodeValue()));
                                place.setTitle(xmlPlace.getAttributes().getNamedItem("Name").getNodeValue());
                                place.setLatitude(Double.parseDouble(xmlPlace.getAttributes().getNamedItem("Latitude").getNodeValue()));
                                place.setLongitude(Double.parseDouble(xmlPlace.getAttributes().getNamedItem("Longitude").getNodeValue()));
                                place.setAddress(xmlPlace.getAttributes().getNamedItem("FormattedAddress").getNodeValue());
                                place.setPhoneNumber(xmlPlace.getAttributes().getNamedItem("Phone").getNodeValue());
                                place.setImage(xmlPlace.getAttributes().getNamedItem("Img").getNodeValue());
                                place.setDescription(xmlPlace.getAttributes().getNamedItem("Description").getNodeValue());

                                place.setStreet(xmlPlace.getAttributes().getNamedItem("Address").getNodeValue());
                                place.setCity(xmlPlace.getAttributes().getNamedItem("City").getNodeValue());
                                place.setState(xmlPlace.getAttributes().getNamedItem("State").getNodeValue());
                                place.setZipCode(xmlPlace.getAttributes().getNamedItem("Zip").getNodeValue());
                                place.setCountry(xmlPlace.getAttributes().getNamedItem("Country").getNodeValue());
                                place.setURL(xmlPlace.getAttributes().getNamedItem("URL").getNodeValue());
                                place.setShareText(xmlPlace.getAttributes().getNamedItem("ShareText").getNodeValue());
                                // Any value other than "0" counts as true, including an empty
                                // string. A single visible place is enough to mark the whole
                                // feature as having visible places.
                                boolean useInECommerce = !"0".equals(xmlPlace.getAttributes().getNamedItem("UseInECommerce").getNodeValue());
                                place.setUseInECommerce(useInECommerce);
                                boolean visible = !"0".equals(xmlPlace.getAttributes().getNamedItem("Visible").getNodeValue());
                                place.setVisible(visible);
                                if (visible) {
                                    places.setHasVisiblePlaces(true);
                                }
                                // These four flags must be integers. switchValues swaps 1 and 2
                                // and keeps other values, so a stored 2 means the XML said 1. The
                                // swapped values are the ones determineEligibleFulfilmentOptions
                                // later takes the largest of.
                                Integer xmlHasDelivery = Integer.valueOf(xmlPlace.getAttributes().getNamedItem("HasDelivery").getNodeValue());
                                place.setHasDelivery(switchValues(xmlHasDelivery));
                                Integer xmlHasPickup = Integer.valueOf(xmlPlace.getAttributes().getNamedItem("HasPickUp").getNodeValue());
                                place.setHasPickup(switchValues(xmlHasPickup));
                                Integer xmlHasDineOut = Integer.valueOf(xmlPlace.getAttributes().getNamedItem("HasDineOut").getNodeValue());
                                place.setHasDineOut(switchValues(xmlHasDineOut));
                                Integer xmlHasDirectOrder = Integer.valueOf(xmlPlace.getAttributes().getNamedItem("HasDirectOrder").getNodeValue());
                                place.setHasDirectOrder(switchValues(xmlHasDirectOrder));

                                if (places.getTreeRoot() != null) {
                                    // Tags is read only when a tree exists, so a Places feature
                                    // without Tags elements needs no Tags attribute on its places.
                                    // IDs are comma-separated numbers without spaces; IDs not
                                    // found in the tree are skipped. A found node also receives
                                    // the place as a direct item, so the link runs both ways.
                                    String nodesStr = xmlPlace.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), places.getTreeRoot());
                                            if (node != null) {
                                                places.getAllTags().add(node);
                                                place.getTags().add(node.getTag());
                                                node.getDirectItems().add(place);
                                            }
                                        }
                                    }
                                }

                                // Each Timetable element under the place becomes one timetable, in
                                // document order.
                                NodeList timetables = xmlPlace.getElementsByTagName("Timetable");
                                DateTimeFormatter scheduleFormatter = DateTimeFormat.forPattern("HH:mm");

                                for (int x = 0; x < timetables.getLength(); x++) {
                                    Node xmlTimetable = timetables.item(x);

                                    String type = xmlTimetable.getAttributes().getNamedItem("Type").getNodeValue();
                                    Place.TimetableType placeTimetableType;

                                    // The value "BussinessHours" is matched exactly as written;
                                    // any value that is neither it nor "Delivery" becomes Takeout.
                                    switch (type) {
                                        case "Delivery":
                                            placeTimetableType = Place.TimetableType.Delivery;
                                            break;
                                        case "BussinessHours":
                                            placeTimetableType = Place.TimetableType.BusinessHours;
                                            break;
                                        default:
                                            placeTimetableType = Place.TimetableType.Takeout;
                                            break;
                                    }

                                    Place.Timetable timetable = new Place.Timetable(placeTimetableType);

                                    String descriptionsStr = xmlTimetable.getAttributes().getNamedItem("Description").getNodeValue();
                                    // Days are separated by ";" and split into at most 8 parts, so
                                    // text after a seventh ";" stays in the last part. Within a
                                    // day, intervals are comma-separated "HH:mm-HH:mm" pairs:
                                    // "09:00-12:00,13:00-18:00" gives two intervals.
                                    for (String dailySchedule : descriptionsStr.split(";", 8)) {
                                        Place.DailyTimetable dailyTimetable = new Place.DailyTimetable();

                                        for (String interval : dailySchedule.split(",")) {
                                            String[] bounds = interval.split("-");

                                            try {
                                                // An empty day, or a part such as "closed" or
                                                // "09:00" that lacks a parseable pair, still adds an
                                                // interval, with both ends null, so each day always
                                                // holds one interval per comma-separated part.
                                                Place.Interval scheduleInterval = new Place.Interval(scheduleFormatter.parseDateTime(bounds[0]), scheduleFormatter.parseDateTime(bounds[1]));
                                                dailyTimetable.getWorkIntervals().add(scheduleInterval);
                                            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                                                Place.Interval scheduleInterval = new Place.Interval(null, null);
                                                dailyTimetable.getWorkIntervals().add(scheduleInterval);
                                            }
                                        }
                                        timetable.getDailyTimetables().add(dailyTimetable);
                                    }

                                    place.getTimetables().add(timetable);
                                }

                                // Added only after the place is fully built; an empty Img adds an
                                // empty name.
                                images.add(place.getImage());
                                places.getPlaces().add(place);
                            }
                        }
                        feature = places;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Events")) {
                    try {
                        Events events = createFeature(xmlFeatureE, Events.class);
                        NodeList xmlEvents = xmlFeatureE.getElementsByTagName("Event");
                        NodeList tagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (tagsN.getLength() > 0) {
                            TagNode root = createTagsTree(tagsN); //Parse tags
                            events.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlEvents.getLength(); j++) {
                            Node xmlEventN = xmlEvents.item(j);
                            if (xmlEventN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlEvent = (Element) xmlEventN;
                                Event event = new Event();
                                // All event attributes are required, ID and coordinates must be
                                // numeric, and an event missing any of them drops the whole Events
                                // feature.
                                event.setId(Long.parseLong(xmlEvent.getAttributes().getNamedItem("ID").getNodeValue()));
                                event.setTitle(xmlEvent.getAttributes().getNamedItem("Name").getNodeValue());
                                event.setEventType(xmlEvent.getAttributes().getNamedItem("Type").getNodeValue());
                                event.setPromo(xmlEvent.getAttributes().getNamedItem("Promo").getNodeValue());
                                event.setDescription(xmlEvent.getAttributes().getNamedItem("Content").getNodeValue());
                                // Date and time come from separate attributes joined by a space to
                                // fit DATE_TIME_FORMAT. A ParseException is caught together with
                                // NullPointerException, so one unparseable date drops the whole
                                // Events feature, not just that event.
                                event.setStartDate(DATE_TIME_FORMAT.parse(xmlEvent.getAttributes().getNamedItem("StartDate").getNodeValue() + " " + xmlEvent.getAttributes().getNamedItem("StartTime").getNodeValue()));
                                event.setEndDate(DATE_TIME_FORMAT.parse(xmlEvent.getAttributes().getNamedItem("EndDate").getNodeValue() + " " + xmlEvent.getAttributes().getNamedItem("EndTime").getNodeValue()));
                                event.setImage(xmlEvent.getAttributes().getNamedItem("Img").getNodeValue());
                                event.setLocation(xmlEvent.getAttributes().getNamedItem("Location").getNodeValue());
                                event.setLocationLatitude(Double.valueOf(xmlEvent.getAttributes().getNamedItem("LocationLatitude").getNodeValue()));
                                event.setLocationLongitude(Double.valueOf(xmlEvent.getAttributes().getNamedItem("LocationLongitude").getNodeValue()));
                                event.setShareText(xmlEvent.getAttributes().getNamedItem("ShareText").getNodeValue());
                                event.setURL(xmlEvent.getAttributes().getNamedItem("URL").getNodeValue());
                                event.setURL(xmlEvent.getAttributes().getNamedItem("URL").getNodeValue());

                                if (events.getTreeRoot() != null) {
                                    String nodesStr = xmlEvent.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), events.getTreeRoot());
                                            if (node != null) {
                                                events.getAllTags().add(node);
                                                event.getTags().add(node.getTag());
                                                node.getDirectItems().add(event);
                                            }
                                        }
                                    }
                                }

                                // Places and Staff are comma-separated numeric IDs; entries that
                                // do not parse are skipped without a log. An empty attribute
                                // splits into one empty string and so gives an empty list, and
                                // "3,x" keeps only 3.
                                String placeIDs = xmlEvent.getAttributes().getNamedItem("Places").getNodeValue();
                                for (String placeID : placeIDs.split(",")) {
                                    try {
                                        event.getPlacesIds().add(Long.valueOf(placeID));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                String staffIDs = xmlEvent.getAttributes().getNamedItem("Staff").getNodeValue();
                                for (String staffID : staffIDs.split(",")) {
                                    try {
                                        event.getStaffIds().add(Long.valueOf(staffID));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                images.add(event.getImage());
                                events.getEvents().add(event);
                            }
                        }
                        feature = events;
                    } catch (NullPointerException | ParseException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Staff")) {
                    try {
                        Staff staff = createFeature(xmlFeatureE, Staff.class);
                        NodeList xmlStaffList = xmlFeatureE.getElementsByTagName("StaffMember");
                        NodeList tagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (tagsN.getLength() > 0) {
                            TagNode root = createTagsTree(tagsN); //Parse tags
                            staff.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlStaffList.getLength(); j++) {
                            Node xmlStaffN = xmlStaffList.item(j);
                            if (xmlStaffN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlStaff = (Element) xmlStaffN;
                                StaffMember staffMember = new StaffMember();
                                staffMember.setId(Long.parseLong(xmlStaff.getAttributes().getNamedItem("ID").getNodeValue()));
                                staffMember.setPhone(xmlStaff.getAttributes().getNamedItem("Phone").getNodeValue());
                                staffMember.setFax(xmlStaff.getAttributes().getNamedItem("Fax").getNodeValue());
                                staffMember.setEmail(xmlStaff.getAttributes().getNamedItem("Email").getNodeValue());
                                staffMember.setFacebook(xmlStaff.getAttributes().getNamedItem("Facebook").getNodeValue());
                                staffMember.setTwitter(xmlStaff.getAttributes().getNamedItem("Twitter").getNodeValue());
                                staffMember.setLinkedin(xmlStaff.getAttributes().getNamedItem("Linkedin").getNodeValue());
                                staffMember.setYoutube(xmlStaff.getAttributes().getNamedItem("Youtube").getNodeValue());
                                staffMember.setInstagram(xmlStaff.getAttributes().getNamedItem("Instagram").getNodeValue());
                                staffMember.setGPlus(xmlStaff.getAttributes().getNamedItem("GooglePlus").getNodeValue());
                                staffMember.setPinterest(xmlStaff.getAttributes().getNamedItem("Pinterest").getNodeValue());
                                staffMember.setShareText(xmlStaff.getAttributes().getNamedItem("ShareText").getNodeValue());
                                staffMember.setURL(xmlStaff.getAttributes().getNamedItem("URL").getNodeValue());
                                staffMember.setTitle(xmlStaff.getAttributes().getNamedItem("Name").getNodeValue());
                                staffMember.setDescription(xmlStaff.getAttributes().getNamedItem("Description").getNodeValue());
                                staffMember.setFunction(xmlStaff.getAttributes().getNamedItem("Title").getNodeValue());
                                // Spaces are removed from the image name before it is stored and
                                // before it joins the shared image list.
                                staffMember.setImage(xmlStaff.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", ""));

                                // Same linking as for places: each resolved node gets the member
                                // as a direct item and the member gets the node's tag; unknown IDs
                                // are skipped.
                                if (staff.getTreeRoot() != null) {
                                    String nodesStr = xmlStaff.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), staff.getTreeRoot());
                                            if (node != null) {
                                                staff.getAllTags().add(node);
                                                staffMember.getTags().add(node.getTag());
                                                node.getDirectItems().add(staffMember);
                                            }
                                        }
                                    }
                                }

                                images.add(staffMember.getImage());
                                staff.getStaffMembers().add(staffMember);
                            }
                        }
                        feature = staff;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Products")) {
                    try {
                        Products products = createFeature(xmlFeatureE, Products.class);
                        NodeList xmlProducts = xmlFeatureE.getElementsByTagName("Product");
                        NodeList xmlTagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (xmlTagsN.getLength() > 0) {
                            products.setTreeRoot(createTagsTree(xmlTagsN)); //Parse tags
                        }

                        for (int j = 0; j < xmlProducts.getLength(); j++) {
                            Node xmlProductN = xmlProducts.item(j);
                            if (xmlProductN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlProduct = (Element) xmlProductN;
                                Product product = new Product();
                                product.setId(Long.parseLong(xmlProduct.getAttributes().getNamedItem("ID").getNodeValue()));
                                product.setTitle(xmlProduct.getAttributes().getNamedItem("Name").getNodeValue());
                                product.setDescription(xmlProduct.getAttributes().getNamedItem("Description").getNodeValue());
                                // Price, SalePrice and SalePercentage must be decimal numbers.
                                // SalePercentage has to be set before the custom features are
                                // read, because option sale prices are computed from it.
                                product.setPrice(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("Price").getNodeValue()));
                                product.setSalePrice(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("SalePrice").getNodeValue()));
                                product.setPriceText(xmlProduct.getAttributes().getNamedItem("PriceText").getNodeValue());
                                product.setShareText(xmlProduct.getAttributes().getNamedItem("ShareText").getNodeValue());
                                product.setInfoURL(xmlProduct.getAttributes().getNamedItem("InfoURL").getNodeValue());
                                product.setInfoText(xmlProduct.getAttributes().getNamedItem("InfoText").getNodeValue());
                                product.setURL(xmlProduct.getAttributes().getNamedItem("URL").getNodeValue());
                                product.setSalePercentage(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("SalePercentage").getNodeValue()));
                                // IsModifier and IsModifierStackable are on only when they equal
                                // exactly 1; ModifierPage is optional and defaults to 1.
                                product.setIsModifier(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("IsModifier").getNodeValue()) == 1);
                                product.setIsModifierStackable(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("IsModifierStackable").getNodeValue()) == 1);
                                if (xmlProduct.getAttributes().getNamedItem("ModifierPage") != null)
                                    product.setModifierPage(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("ModifierPage").getNodeValue()));
                                else
                                    product.setModifierPage(1);

                                // ModifierIDs is required but may be empty; entries that are not
                                // numbers are skipped, so an empty value yields no IDs.
                                String modifierIDsString = xmlProduct.getAttributes().getNamedItem("ModifierIDs").getNodeValue();
                                for (String id : modifierIDsString.split(",")) {
                                    try {
                                        product.getModifierIDs().add(Long.valueOf(id));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                // Spaces are stripped before splitting, so "a.png, b.png" becomes
                                // two names. Each name becomes an Image on the product and an
                                // entry in the shared list, and the first one is the main image.
                                // An empty Img gives one image with an empty name.
                                String imgNames = xmlProduct.getAttributes().getNamedItem("Img").getNodeValue();
                                imgNames = imgNames.replace(" ", "");
                                for (String img : imgNames.split(",")) {
                                    Image image = new Image();
                                    image.setName(img);
                                    product.getImages().add(image);
                                    images.add(img);
                                }
                                product.setImage(imgNames.split(",")[0]);
                                try {
                                    // Places is optional for products, and each ID is trimmed
                                    // before parsing, so "1, 2" yields both 1 and 2; entries that
                                    // are not numbers are skipped.
                                    String placesStr = xmlProduct.getAttributes().getNamedItem("Places").getNodeValue();
                                    for (String pId : placesStr.split(",")) {
                                        try {
                                            Long id = Long.valueOf(pId.trim());
                                            product.getPlaces().add(id);
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }

                                NodeList customFeatures = xmlProduct.getElementsByTagName("CustomFeature");

                                for (int k = 0; k < customFeatures.getLength(); k++) {
                                    Node customFeatureN = customFeatures.item(k);
                                    if (customFeatureN.getNodeType() == Node.ELEMENT_NODE) {
                                        Element xmlCustomFeature = (Element) customFeatureN;
                                        String optionName = xmlCustomFeature.getAttributes().getNamedItem("Name").getNodeValue();
                                        String optionType = xmlCustomFeature.getAttributes().getNamedItem("Type").getNodeValue();
                                        // An option's sale price is derived from the product's
                                        // sale percentage, not read from the XML: price 10 with 20
                                        // percent gives 10 - 0.2 × 10 = 8. With no positive
                                        // percentage it stays 0.
                                        Float optionPrice = Float.parseFloat(xmlCustomFeature.getAttributes().getNamedItem("Price").getNodeValue());
                                        Float optionSalePrice = 0f;
                                        if (product.getSalePercentage() > 0)
                                            optionSalePrice = optionPrice - ((product.getSalePercentage() / 100f) * optionPrice);
                                        Float multiplicationFactor = Float.parseFloat(xmlCustomFeature.getAttributes().getNamedItem("MultiplicationFactor").getNodeValue());
                                        Long ID = Long.parseLong(xmlCustomFeature.getAttributes().getNamedItem("ID").getNodeValue());

                                        ProductFeature.ProductFeatureOption option = new ProductFeature.ProductFeatureOption(optionName, optionPrice, optionSalePrice, multiplicationFactor, ID);

                                        // Options are grouped by Type: an option joins the first
                                        // existing group of the same type, otherwise it starts a
                                        // new group. Types Size, Color, Size give two groups, with
                                        // Size holding two options, in order of first appearance.
                                        boolean hasOptionType = false;
                                        for (ProductFeature prFeature : product.getCustomFeatures()) {
                                            if (prFeature.getType().equals(optionType)) {
                                                prFeature.getOptions().add(option);
                                                hasOptionType = true;
                                                break;
                                            }
                                        }

                                        if (!hasOptionType) {
                                            ProductFeature prFeature = new ProductFeature();
                                            prFeature.setType(optionType);
                                            prFeature.getOptions().add(option);

                                            product.getCustomFeatures().add(prFeature);
                                        }
                                    }
                                }

                                if (products.getTreeRoot() != null) {
                                    String nodesStr = xmlProduct.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), products.getTreeRoot());
                                            if (node != null) {
                                                products.getAllTags().add(node);
                                                product.getTags().add(node.getTag());
                                                node.getDirectItems().add(product);
                                            }
                                        }
                                    }
                                }
                                products.getProducts().add(product);
                            }
                        }
                        feature = products;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                // Extras are built as Product objects with the same price, text, modifier and
                // image fields, but without tags, places, modifier IDs, custom features or
                // createFeature. They go to the modifiers list, and feature stays null, so no
                // feature is added for this element.
                if (xmlFeatureE.getTagName().equals("ProductsExtras")) {
                    try {
                        NodeList xmlProducts = xmlFeatureE.getElementsByTagName("Extra");

                        for (int j = 0; j < xmlProducts.getLength(); j++) {
                            Node xmlProductN = xmlProducts.item(j);
                            if (xmlProductN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlProduct = (Element) xmlProductN;
                                Product product = new Product();
                                product.setId(Long.parseLong(xmlProduct.getAttributes().getNamedItem("ID").getNodeValue()));
                                product.setTitle(xmlProduct.getAttributes().getNamedItem("Name").getNodeValue());
                                product.setDescription(xmlProduct.getAttributes().getNamedItem("Description").getNodeValue());
                                product.setPrice(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("Price").getNodeValue()));
                                product.setSalePrice(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("SalePrice").getNodeValue()));
                                product.setPriceText(xmlProduct.getAttributes().getNamedItem("PriceText").getNodeValue());
                                product.setShareText(xmlProduct.getAttributes().getNamedItem("ShareText").getNodeValue());
                                product.setInfoURL(xmlProduct.getAttributes().getNamedItem("InfoURL").getNodeValue());
                                product.setInfoText(xmlProduct.getAttributes().getNamedItem("InfoText").getNodeValue());
                                product.setURL(xmlProduct.getAttributes().getNamedItem("URL").getNodeValue());
                                product.setSalePercentage(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("SalePercentage").getNodeValue()));
                                product.setIsModifier(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("IsModifier").getNodeValue()) == 1);
                                product.setIsModifierStackable(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("IsModifierStackable").getNodeValue()) == 1);
                                if (xmlProduct.getAttributes().getNamedItem("ModifierPage") != null)
                                    product.setModifierPage(Integer.valueOf(xmlProduct.getAttributes().getNamedItem("ModifierPage").getNodeValue()));
                                else
                                    product.setModifierPage(1);

                                String imgNames = xmlProduct.getAttributes().getNamedItem("Img").getNodeValue();
                                imgNames = imgNames.replace(" ", "");
                                for (String img : imgNames.split(",")) {
                                    Image image = new Image();
                                    image.setName(img);
                                    product.getImages().add(image);
                                    images.add(img);
                                }
                                product.setImage(imgNames.split(",")[0]);
                                modifiers.add(product);
                            }
                        }
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Services")) {
                    try {
                        Services services = createFeature(xmlFeatureE, Services.class);
                        NodeList xmlProducts = xmlFeatureE.getElementsByTagName("Service");
                        NodeList xmlTagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (xmlTagsN.getLength() > 0) {
                            TagNode root = createTagsTree(xmlTagsN); //Parse tags
                            services.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlProducts.getLength(); j++) {
                            Node xmlProductN = xmlProducts.item(j);
                            if (xmlProductN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlProduct = (Element) xmlProductN;
                                Service service = new Service();
                                service.setId(Long.parseLong(xmlProduct.getAttributes().getNamedItem("ID").getNodeValue()));
                                service.setTitle(xmlProduct.getAttributes().getNamedItem("Name").getNodeValue());
                                service.setDescription(xmlProduct.getAttributes().getNamedItem("Description").getNodeValue());
                                service.setPrice(Float.valueOf(xmlProduct.getAttributes().getNamedItem("Price").getNodeValue()));
                                service.setSalePrice(Float.valueOf(xmlProduct.getAttributes().getNamedItem("SalePrice").getNodeValue()));
                                service.setPriceText(xmlProduct.getAttributes().getNamedItem("PriceText").getNodeValue());
                                service.setShareText(xmlProduct.getAttributes().getNamedItem("ShareText").getNodeValue());
                                service.setInfoURL(xmlProduct.getAttributes().getNamedItem("InfoURL").getNodeValue());
                                service.setInfoText(xmlProduct.getAttributes().getNamedItem("InfoText").getNodeValue());
                                service.setURL(xmlProduct.getAttributes().getNamedItem("URL").getNodeValue());
                                service.setSalePercentage(Float.parseFloat(xmlProduct.getAttributes().getNamedItem("SalePercentage").getNodeValue()));

                                // Images stay plain strings for services: spaces are removed, the
                                // first comma-separated name is the main image, and every name
                                // goes to both the service and the shared list.
                                String imgNames = xmlProduct.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", "");
                                service.setImage(imgNames.split(",")[0]);
                                Collections.addAll(service.getImages(), imgNames.split(","));

                                if (services.getTreeRoot() != null) {
                                    String nodesStr = xmlProduct.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), services.getTreeRoot());
                                            if (node != null) {
                                                services.getAllTags().add(node);
                                                service.getTags().add(node.getTag());
                                                node.getDirectItems().add(service);
                                            }
                                        }
                                    }
                                }

                                images.addAll(service.getImages());
                                services.getServices().add(service);
                            }
                        }
                        feature = services;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Videos")) {
                    try {
                        Videos videos = createFeature(xmlFeatureE, Videos.class);
                        NodeList xmlVideos = xmlFeatureE.getElementsByTagName("Video");
                        NodeList xmlTagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (xmlTagsN.getLength() > 0) {
                            TagNode root = createTagsTree(xmlTagsN); //Parse tags
                            videos.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlVideos.getLength(); j++) {
                            Node videoN = xmlVideos.item(j);
                            if (videoN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlVideo = (Element) videoN;
                                Video video = new Video();
                                video.setId(Long.parseLong(xmlVideo.getAttributes().getNamedItem("ID").getNodeValue()));
                                video.setTitle(xmlVideo.getAttributes().getNamedItem("Title").getNodeValue());
                                video.setUrl(xmlVideo.getAttributes().getNamedItem("URL").getNodeValue());
                                video.setAuthor(xmlVideo.getAttributes().getNamedItem("Author").getNodeValue());
                                video.setShortDescription(xmlVideo.getAttributes().getNamedItem("ShortDescription").getNodeValue());
                                video.setLongDescription(xmlVideo.getAttributes().getNamedItem("LongDescription").getNodeValue());
                                video.setDuration(xmlVideo.getAttributes().getNamedItem("Duration").getNodeValue());
                                video.setImage(xmlVideo.getAttributes().getNamedItem("Thumbnail").getNodeValue());
                                // StreamURL is the one optional attribute of a video; when it is
                                // missing the stream URL is left unset.
                                Node streamURLNode = xmlVideo.getAttributes().getNamedItem("StreamURL");
                                if (streamURLNode != null) {
                                    video.setStreamUrl(streamURLNode.getNodeValue());
                                }

                                // Uses DATE_FORMAT, date only. An unparseable date is only logged
                                // and the video is kept without a publication date, whereas a bad
                                // event date drops the whole Events feature.
                                String publicationDate = xmlVideo.getAttributes().getNamedItem("Date").getNodeValue();
                                try {
                                    video.setPublicationDate(DATE_FORMAT.parse(publicationDate));
                                } catch (ParseException e) {
                                    Log.e(TAG, "Could not parse date for video: " + publicationDate);
                                }

                                if (videos.getTreeRoot() != null) {
                                    String nodesStr = xmlVideo.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), videos.getTreeRoot());
                                            if (node != null) {
                                                videos.getAllTags().add(node);
                                                video.getTags().add(node.getTag());
                                                node.getDirectItems().add(video);
                                            }
                                        }
                                    }
                                }

                                images.add(video.getImage());
                                videos.getVideos().add(video);
                            }
                        }
                        feature = videos;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Social")) {
                    try {
                        Social social = createFeature(xmlFeatureE, Social.class);
                        social.setTitle(xmlFeatureE.getAttributes().getNamedItem("Title").getNodeValue());
                        social.setDescription(xmlFeatureE.getAttributes().getNamedItem("Description").getNodeValue());


                        // All eight URL attributes must be present, even if empty, or the whole
                        // Social feature is dropped.
                        String facebookUrl = xmlFeatureE.getAttributes().getNamedItem("FacebookURL").getNodeValue();
                        String twitterUrl = xmlFeatureE.getAttributes().getNamedItem("TwitterURL").getNodeValue();
                        String instagramUrl = xmlFeatureE.getAttributes().getNamedItem("InstagramURL").getNodeValue();
                        String pinterestUrl = xmlFeatureE.getAttributes().getNamedItem("PinterestURL").getNodeValue();
                        String linkedInUrl = xmlFeatureE.getAttributes().getNamedItem("LinkedInURL").getNodeValue();
                        String googlePlusUrl = xmlFeatureE.getAttributes().getNamedItem("GooglePlusURL").getNodeValue();
                        String youtubeUrl = xmlFeatureE.getAttributes().getNamedItem("YoutubeURL").getNodeValue();
                        String tumblrUrl = xmlFeatureE.getAttributes().getNamedItem("TumblrURL").getNodeValue();

                        // Only non-empty URLs become items, always in this fixed order and each
                        // with its bundled circle icon; a feature whose URLs are all empty is
                        // still added, with no items.
                        if (!facebookUrl.equals(""))
                            social.addSocialItem(new SocialItem("Facebook", R.drawable.social_facebook_circle, facebookUrl));
                        if (!twitterUrl.equals(""))
                            social.addSocialItem(new SocialItem("Twitter", R.drawable.social_twitter_circle, twitterUrl));
                        if (!instagramUrl.equals(""))
                            social.addSocialItem(new SocialItem("Instagram", R.drawable.social_instagram_circle, instagramUrl));
                        if (!pinterestUrl.equals(""))
                            social.addSocialItem(new SocialItem("Pinterest", R.drawable.social_pinterest_circle, pinterestUrl));
                        if (!linkedInUrl.equals(""))
                            social.addSocialItem(new SocialItem("LinkedIn", R.drawable.social_linkedin_circle, linkedInUrl));
                        if (!googlePlusUrl.equals(""))
                            social.addSocialItem(new SocialItem("Google+", R.drawable.social_googleplus_circle, googlePlusUrl));
                        if (!youtubeUrl.equals(""))
                            social.addSocialItem(new SocialItem("YouTube", R.drawable.social_youtube_circle, youtubeUrl));
                        if (!tumblrUrl.equals(""))
                            social.addSocialItem(new SocialItem("Tumblr", R.drawable.social_tumblr_circle, tumblrUrl));


                        feature = social;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Feedback")) {
                    try {
                        Feedback feedback = createFeature(xmlFeatureE, Feedback.class);
                        feedback.setText(xmlFeatureE.getAttributes().getNamedItem("Text").getNodeValue());
                        feedback.setButtonText(xmlFeatureE.getAttributes().getNamedItem("ButtonText").getNodeValue());
                        feature = feedback;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("About")) {
                    try {
                        About about = createFeature(xmlFeatureE, About.class);
                        about.setImage(xmlFeatureE.getAttributes().getNamedItem("Img").getNodeValue());
                        about.setPageTitle(xmlFeatureE.getAttributes().getNamedItem("PageTitle").getNodeValue());
                        about.setAboutText(xmlFeatureE.getAttributes().getNamedItem("AboutText").getNodeValue());
                        about.setInfoUri(xmlFeatureE.getAttributes().getNamedItem("InfoUri").getNodeValue());
                        about.setInfoButtonText(xmlFeatureE.getAttributes().getNamedItem("InfoButtonText").getNodeValue());
                        about.setMission(xmlFeatureE.getAttributes().getNamedItem("Mission").getNodeValue());
                        about.setPhone(xmlFeatureE.getAttributes().getNamedItem("Phone").getNodeValue());
                        about.setEmail(xmlFeatureE.getAttributes().getNamedItem("Email").getNodeValue());
                        feature = about;

                        // Added after every setter has succeeded, so an About that fails
                        // contributes no image.
                        images.add(about.getImage());
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("WebURL")) {
                    try {
                        WebUri webUri = createFeature(xmlFeatureE, WebUri.class);
                        webUri.setUri(xmlFeatureE.getAttributes().getNamedItem("URL").getNodeValue());
                        webUri.setConvUri(xmlFeatureE.getAttributes().getNamedItem("ConversionURL").getNodeValue());
                        webUri.setTitle(xmlFeatureE.getAttributes().getNamedItem("Title").getNodeValue());
                        feature = webUri;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Referral")) {
                    try {
                        ReferFriend referFriend = createFeature(xmlFeatureE, ReferFriend.class);
                        referFriend.setHeaderImg(xmlFeatureE.getAttributes().getNamedItem("HeaderImage").getNodeValue());
                        referFriend.setUri(xmlFeatureE.getAttributes().getNamedItem("Website").getNodeValue());
                        referFriend.setAppPageText(xmlFeatureE.getAttributes().getNamedItem("AppPageText").getNodeValue());
                        referFriend.setButtonText(xmlFeatureE.getAttributes().getNamedItem("ButtonText").getNodeValue());
                        referFriend.setFooterImg(xmlFeatureE.getAttributes().getNamedItem("FooterImage").getNodeValue());
                        feature = referFriend;

                        // Both images join the shared list, footer first, only once every
                        // attribute has been read.
                        images.add(referFriend.getFooterImg());
                        images.add(referFriend.getHeaderImg());
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Photos")) {
                    try {
                        Gallery gallery = createFeature(xmlFeatureE, Gallery.class);
                        // Each Image element at any depth under Photos gives one name from its Img
                        // attribute; a failure is logged with a fixed Photos message rather than
                        // the tag name.
                        NodeList imagesNode = xmlFeatureE.getElementsByTagName("Image");
                        for (int j = 0; j < imagesNode.getLength(); j++) {
                            Node xmlImageNode = imagesNode.item(j);
                            if (xmlImageNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlImage = (Element) xmlImageNode;
                                String imageName = xmlImage.getAttributes().getNamedItem("Img").getNodeValue();
                                gallery.getImages().add(imageName);
                            }
                        }

                        feature = gallery;

                        images.addAll(gallery.getImages());
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not parse Photos node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("RSSFeed")) {
                    try {
                        Newsfeed newsfeed = createFeature(xmlFeatureE, Newsfeed.class);
                        // XMLURL is the only attribute read beyond the common ones createFeature
                        // handles.
                        newsfeed.setRssUrl(xmlFeatureE.getAttributes().getNamedItem("XMLURL").getNodeValue());
                        feature = newsfeed;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Search")) {
                    // Search bypasses createFeature, so none of the common attributes such as
                    // title, ID or icon are read from the XML for it.
                    Search search = new Search();
                    feature = search;
                }

                if (xmlFeatureE.getTagName().equals("Vouchers")) {
                    try {
                        Vouchers vouchers = createFeature(xmlFeatureE, Vouchers.class);
                        NodeList tagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (tagsN.getLength() > 0) {
                            TagNode root = createTagsTree(tagsN); //Parse tags
                            vouchers.setTreeRoot(root);

                            // Besides building the tree, each Tags element is looked up again by
                            // its Text, so the feature's tag list holds every tag in document
                            // order; vouchers have no items here whose tag IDs could fill it.
                            for (int t = 0; t < tagsN.getLength(); t++) {
                                String tagName = tagsN.item(t).getAttributes().getNamedItem("Text").getNodeValue();
                                TagNode currentNode = TagNode.findNodeByName(tagName, root);
                                vouchers.getAllTags().add(currentNode);
                            }
                        }
                        feature = vouchers;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("LoyaltyCard")) {
                    try {
                        LoyaltyCard loyaltyCard = createFeature(xmlFeatureE, LoyaltyCard.class);
                        loyaltyCard.setText(xmlFeatureE.getAttributes().getNamedItem("OfferText").getNodeValue());
                        loyaltyCard.setTerms(xmlFeatureE.getAttributes().getNamedItem("TermsText").getNodeValue());
                        try {
                            // Both numbers share one try, so a non-numeric StampsNeeded also skips
                            // TimeInterval. The problem is only logged at debug level, and the
                            // feature is still added with its texts.
                            loyaltyCard.setStampsNeeded(Integer.valueOf(xmlFeatureE.getAttributes().getNamedItem("StampsNeeded").getNodeValue()));
                            loyaltyCard.setTimeInterval(Integer.valueOf(xmlFeatureE.getAttributes().getNamedItem("TimeInterval").getNodeValue()));
                        } catch (NumberFormatException e) {
                            Log.d(TAG, e.getMessage());
                        }

                        feature = loyaltyCard;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("CommunityAccess")) {
                    try {
                        CommunityAccess communityAccess = createFeature(xmlFeatureE, CommunityAccess.class);
                        String xmlValue = xmlFeatureE.getAttributes().getNamedItem("CarMake").getNodeValue();
                        // Each field takes "Mandatory", which sets both mandatory and required, or
                        // "Required", which sets required only; any other value changes nothing.
                        // All six attributes must be present.
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setCareMakeMandatory(true);
                            communityAccess.setCareMakeRequired(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setCareMakeRequired(true);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CarPlateNo").getNodeValue();
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setCarPlateNoMandatory(true);
                            communityAccess.setCarPlateNoRequired(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setCarPlateNoRequired(true);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CarColor").getNodeValue();
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setCarColorMandatory(true);
                            communityAccess.setCarColorRequired(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setCarColorRequired(true);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("IdentityCard").getNodeValue();
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setIdentityCardRequired(true);
                            communityAccess.setIdentityMandatory(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setIdentityCardRequired(true);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Relationship").getNodeValue();
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setRelationshipMandatory(true);
                            communityAccess.setRelationshipRequired(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setRelationshipRequired(true);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Notes").getNodeValue();
                        if ("Mandatory".equals(xmlValue)) {
                            communityAccess.setNotesMandatory(true);
                            communityAccess.setNotesRequired(true);
                        } else if ("Required".equals(xmlValue)) {
                            communityAccess.setNotesRequired(true);
                        }

                        // A guest type is visible only for the exact text "Visible"; any other
                        // value hides it.
                        communityAccess.setGuestVisible("Visible".equals(xmlFeatureE.getAttributes().getNamedItem("TemporaryGuest").getNodeValue()));
                        communityAccess.setPermanentVisible("Visible".equals(xmlFeatureE.getAttributes().getNamedItem("PermanentGuest").getNodeValue()));
                        communityAccess.setContractorVisible("Visible".equals(xmlFeatureE.getAttributes().getNamedItem("ContractorGuest").getNodeValue()));

                        String codeType = xmlFeatureE.getAttributes().getNamedItem("AccessCodeType").getNodeValue();
                        // Only "QRCode" is mapped; any other value leaves the access code type as
                        // CommunityAccess initialised it.
                        switch (codeType) {
                            case "QRCode":
                                communityAccess.setAccessCodeType(CommunityAccess.AccessCodeType.QR_CODE);
                                break;
                        }

                        feature = communityAccess;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Register")) {
                    try {
                        // Registration is stored on the application rather than in the feature
                        // list. Every attribute read outside the inner tries is required, so one
                        // missing attribute drops all registration settings.
                        Registration registration = createFeature(xmlFeatureE, Registration.class);

                        // Most fields use a two-part value, each part checked on its own: a "Show"
                        // prefix makes the field visible and a "Mandatory" suffix makes it
                        // required. "ShowMandatory" is visible and mandatory, while a value
                        // without the prefix is hidden even if it ends in "Mandatory".
                        String xmlValue = xmlFeatureE.getAttributes().getNamedItem("Address").getNodeValue();
                        registration.setAddressVisible(xmlValue.startsWith("Show"));
                        registration.setAddressMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("HomePhone").getNodeValue();
                        registration.setHomePhoneVisible(xmlValue.startsWith("Show"));
                        registration.setHomePhoneMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("ValidationCode").getNodeValue();
                        registration.setValidationCodeVisible(xmlValue.startsWith("Show"));
                        registration.setValidationCodeMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("WorkPhone").getNodeValue();
                        registration.setWorkPhoneVisible(xmlValue.startsWith("Show"));
                        registration.setWorkPhoneMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CellPhone").getNodeValue();
                        registration.setCellPhoneVisible(xmlValue.startsWith("Show"));
                        registration.setCellPhoneMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Country").getNodeValue();
                        registration.setCountryVisible(xmlValue.startsWith("Show"));
                        registration.setCountryMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("State").getNodeValue();
                        registration.setStateVisible(xmlValue.startsWith("Show"));
                        registration.setStateMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("City").getNodeValue();
                        registration.setCityVisible(xmlValue.startsWith("Show"));
                        registration.setCityMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Street").getNodeValue();
                        registration.setStreetVisible(xmlValue.startsWith("Show"));
                        registration.setStreetMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("StreetNumber").getNodeValue();
                        registration.setStreetNumberVisible(xmlValue.startsWith("Show"));
                        registration.setStreetNumberMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("ZipCode").getNodeValue();
                        registration.setZipCodeVisible(xmlValue.startsWith("Show"));
                        registration.setZipCodeMandatory(xmlValue.endsWith("Mandatory"));

                        //Customer code configuration is optional; a missing or malformed setting must not
                        //interrupt parsing of the other fields.
                        try {
                            xmlValue = xmlFeatureE.getAttributes().getNamedItem("CustomerCode").getNodeValue();
                            registration.setCustomerCodeVisible(xmlValue.startsWith("Show"));
                            registration.setCustomerCodeMandatory(xmlValue.endsWith("Mandatory"));
                            xmlValue = xmlFeatureE.getAttributes().getNamedItem("CustomerCodeType").getNodeValue();
                            if (!TextUtils.isEmpty(xmlValue)) {
                                // The type value is split on "/": "A/B" stores type A and code B.
                                // A value without "/" throws IndexOutOfBoundsException only after
                                // the type is already stored, and the visibility set above is kept
                                // as well.
                                String[] splitCategoryValues = xmlValue.split("/");
                                registration.setCustomerCodeType(splitCategoryValues[0]);
                                registration.setCustomerCodeCode(splitCategoryValues[1]);
                            }
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                            Log.d(TAG, "Customer code is not set up correctly.");
                        }

                        // Birthday follows other rules: it is visible unless the value ends in
                        // "DoNotShow", and the prefix picks the type. "FullMandatory" gives a
                        // visible, mandatory full date; any prefix other than Full or Year means
                        // Month.
                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Birthday").getNodeValue();
                        registration.setBirthdayVisible(!xmlValue.endsWith("DoNotShow"));
                        registration.setBirthdayMandatory(xmlValue.endsWith("Mandatory"));
                        if (xmlValue.startsWith("Full")) {
                            registration.setBirthdayType(Registration.BirthdayType.Full);
                        } else if (xmlValue.startsWith("Year")) {
                            registration.setBirthdayType(Registration.BirthdayType.Year);
                        } else {
                            registration.setBirthdayType(Registration.BirthdayType.Month);
                        }

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Photo").getNodeValue();
                        registration.setPhotoVisible(xmlValue.startsWith("Show"));
                        registration.setPhotoMandatory(xmlValue.endsWith("Mandatory"));

                        // Name only chooses a form: a "Simple" prefix gives SHORT, anything else
                        // LONG.
                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Name").getNodeValue();
                        registration.setNameType(xmlValue.startsWith("Simple") ? Registration.NameType.SHORT : Registration.NameType.LONG);

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("FacebookLogin").getNodeValue();
                        // Only a visibility part is read for this option; there is no mandatory
                        // part.
                        registration.setUseFacebookLogin(xmlValue.startsWith("Show"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyName").getNodeValue();
                        registration.setCompanyNameVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyNameMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyAddress").getNodeValue();
                        registration.setCompanyAddressVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyAddressMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("UserTitle").getNodeValue();
                        registration.setTitleVisible(xmlValue.startsWith("Show"));
                        registration.setTitleMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyPhone").getNodeValue();
                        registration.setCompanyPhoneVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyPhoneMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyEmail").getNodeValue();
                        registration.setCompanyEmailVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyEmailMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyState").getNodeValue();
                        registration.setCompanyStateVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyStateMandatory(xmlValue.endsWith("Mandatory"));

                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyCity").getNodeValue();
                        registration.setCompanyCityVisible(xmlValue.startsWith("Show"));
                        registration.setCompanyCityMandatory(xmlValue.endsWith("Mandatory"));

                        try {
                            // VAT number and Company Registration number
                            xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyVatNumber").getNodeValue();
                            // Both company numbers sit in one try, so a missing VAT number
                            // attribute also skips the registration number.
                            registration.setCompanyVatNumberVisible(xmlValue.startsWith("Show"));
                            registration.setCompanyVatNumberMandatory(xmlValue.endsWith("Mandatory"));

                            xmlValue = xmlFeatureE.getAttributes().getNamedItem("CompanyRegistrationNumber").getNodeValue();
                            registration.setCompanyRegistrationNumberVisible(xmlValue.startsWith("Show"));
                            registration.setCompanyRegistrationNumberMandatory(xmlValue.endsWith("Mandatory"));
                        } catch (Exception e) {
                            // Do nothing, because these nodes may not be present.
                        }

                        //Password type
                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("Password").getNodeValue();
                        // A "Simple" prefix gives SIMPLE; any other value, including an empty one,
                        // gives STRONG.
                        registration.setPasswordType(xmlValue.startsWith("Simple") ? Registration.PasswordType.SIMPLE : Registration.PasswordType.STRONG);

                        //Approval required
                        try {
                            xmlValue = xmlFeatureE.getAttributes().getNamedItem("ApprovalRequired").getNodeValue().toLowerCase();
                            // Approval is required only for "true" in any case; a missing
                            // attribute leaves the default.
                            registration.setApprovalRequired("true".equals(xmlValue));
                        } catch (NullPointerException e) {
                        }

                        application.setRegistration(registration);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("TreasureHunt")) {
                    try {
                        TreasureHunt treasureHunt = createFeature(xmlFeatureE, TreasureHunt.class);
                        treasureHunt.setName(xmlFeatureE.getAttributes().getNamedItem("Name").getNodeValue());
                        treasureHunt.setDescription(xmlFeatureE.getAttributes().getNamedItem("Description").getNodeValue());
                        treasureHunt.setRules(xmlFeatureE.getAttributes().getNamedItem("Rules").getNodeValue());
                        // VoucherID is stored as text without parsing. The dates are built like
                        // event dates, so a bad date or any missing attribute drops the treasure
                        // hunt.
                        treasureHunt.setVoucherId(xmlFeatureE.getAttributes().getNamedItem("VoucherID").getNodeValue());
                        treasureHunt.setMapImage(xmlFeatureE.getAttributes().getNamedItem("Img").getNodeValue());
                        treasureHunt.setStartDate(DATE_TIME_FORMAT.parse(xmlFeatureE.getAttributes().getNamedItem("StartDate").getNodeValue() + " " + xmlFeatureE.getAttributes().getNamedItem("StartTime").getNodeValue()));
                        treasureHunt.setEndDate(DATE_TIME_FORMAT.parse(xmlFeatureE.getAttributes().getNamedItem("EndDate").getNodeValue() + " " + xmlFeatureE.getAttributes().getNamedItem("EndTime").getNodeValue()));

                        // The map image joins the shared list only after both dates have parsed.
                        images.add(treasureHunt.getMapImage());
                        feature = treasureHunt;
                    } catch (NullPointerException | ParseException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("CustomForm")) {
                    try {
                        CustomForm form = createFeature(xmlFeatureE, CustomForm.class);
                        form.setButtonText(xmlFeatureE.getAttributes().getNamedItem("ButtonText").getNodeValue());
                        form.setDescription(xmlFeatureE.getAttributes().getNamedItem("Description").getNodeValue());

                        // FormElement elements at any depth become form fields through
                        // parseCustomForm, which treats each of their attributes as required.
                        NodeList xmlFormElements = xmlFeatureE.getElementsByTagName("FormElement");
                        form.setFormElements(parseCustomForm(xmlFormElements));

                        feature = form;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("AppDemo")) {
                    try {
                        AppDemo appDemo = createFeature(xmlFeatureE, AppDemo.class);
                        appDemo.setBtnText(xmlFeatureE.getAttributes().getNamedItem("BtnText").getNodeValue());

                        // Each App element is one demo application with four required text
                        // attributes; one missing attribute drops the whole AppDemo feature.
                        NodeList xmlFormElements = xmlFeatureE.getElementsByTagName("App");

                        for (int j = 0; j < xmlFormElements.getLength(); j++) {
                            Node xmlFormElementN = xmlFormElements.item(j);

                            if (xmlFormElementN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlFormElement = (Element) xmlFormElementN;
                                DemoApplication demoApplication = new DemoApplication();

                                demoApplication.setAppCode(xmlFormElement.getAttributes().getNamedItem("AppCode").getNodeValue());
                                demoApplication.setAppIcon(xmlFormElement.getAttributes().getNamedItem("AppIcon").getNodeValue());
                                demoApplication.setAppName(xmlFormElement.getAttributes().getNamedItem("AppName").getNodeValue());
                                demoApplication.setAppID(xmlFormElement.getAttributes().getNamedItem("AppID").getNodeValue());

                                appDemo.getApps().add(demoApplication);
                            }
                        }

                        feature = appDemo;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Homepage")) {
                    try {
                        Homepage homepage = createFeature(xmlFeatureE, Homepage.class);

                        // These flags are on only for exactly 1. They and Layout must be integers,
                        // and a NumberFormatException is caught along with NullPointerException,
                        // dropping the homepage.
                        homepage.setShowAppIcon(Integer.parseInt(xmlFeatureE.getAttributes().getNamedItem("ShowDefaultAppIcon").getNodeValue()) == 1);
                        homepage.setShowLabels(Integer.parseInt(xmlFeatureE.getAttributes().getNamedItem("ShowLabels").getNodeValue()) == 1);
                        homepage.setLayout(Integer.parseInt(xmlFeatureE.getAttributes().getNamedItem("Layout").getNodeValue()));
                        homepage.setBackground(xmlFeatureE.getAttributes().getNamedItem("Background").getNodeValue());
                        homepage.setHeaderImage(xmlFeatureE.getAttributes().getNamedItem("AppIcon").getNodeValue());
                        // getAttribute returns an empty string for a missing attribute, so this
                        // optional flag is false unless it is exactly "1".
                        homepage.setRequestSalesmanButton("1".equals(xmlFeatureE.getAttribute("RequestSalesmanButton")));

                        // IconScale must be present, but its value may be malformed. It is a
                        // percentage: "80" becomes 0.8, and a non-number leaves the scale as
                        // Homepage initialised it.
                        String iconScaleValue = xmlFeatureE.getAttributes().getNamedItem("IconScale").getNodeValue();
                        try {
                            final float iconScale = Float.parseFloat(iconScaleValue);
                            homepage.setIconScale(iconScale / 100f);
                        } catch (NumberFormatException e) {
                            // Do nothing. The icon scale is not properly set up.
                        }

                        NodeList xmlFormElements = xmlFeatureE.getElementsByTagName("AppItem");

                        for (int j = 0; j < xmlFormElements.getLength(); j++) {
                            Node xmlFormElementN = xmlFormElements.item(j);

                            if (xmlFormElementN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlFormElement = (Element) xmlFormElementN;
                                HomepageItem item = new HomepageItem();
                                item.setAppItemID(Long.parseLong(xmlFormElement.getAttributes().getNamedItem("AppItemID").getNodeValue()));
                                item.setAppItemName(xmlFormElement.getAttributes().getNamedItem("AppItemName").getNodeValue());
                                // Wrapped into a hex character reference the same way
                                // createFeature does it for features.
                                item.setIconUnicode("&#x" + xmlFormElement.getAttributes().getNamedItem("Unicode").getNodeValue() + ";");

                                String xmlValue = xmlFormElement.getAttributes().getNamedItem("Font").getNodeValue();
                                // The same font names as in createFeature; an unknown name leaves
                                // the item's font unset.
                                switch (xmlValue) {
                                    case "ionicons":
                                        item.setFont(Utils.IconFont.IONICONS);
                                        break;
                                    case "fontawesome":
                                        item.setFont(Utils.IconFont.FONTAWESOME);
                                        break;
                                    case "typicons":
                                        item.setFont(Utils.IconFont.TYPICONS);
                                        break;
                                    case "Glyphicons Halflings":
                                        item.setFont(Utils.IconFont.GLYPHICONS);
                                        break;
                                }

                                homepage.getItems().add(item);
                            }
                        }

                        // The header image comes from the AppIcon attribute; it and the background
                        // join the shared list only when every item has parsed.
                        images.add(homepage.getHeaderImage());
                        images.add(homepage.getBackground());
                        feature = homepage;
                    } catch (NullPointerException | NumberFormatException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("UserInteractivity")) {
                    try {
                        UserInteractivity userInteractivity = createFeature(xmlFeatureE, UserInteractivity.class);
                        //User interactivity always requires login.
                        if (userInteractivity.getLoginStatus() == 0) {
                            // Only 0 is raised; any other LoginStatus from the XML is kept as is.
                            userInteractivity.setLoginStatus(1);
                        }
                        feature = userInteractivity;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Polls")) {
                    try {
                        // Polls, CustomMap and Multipage read only the attributes createFeature
                        // handles. When creation fails, feature stays null and the element is
                        // skipped without a further log, since createFeature has already logged
                        // the cause.
                        Polls polls = createFeature(xmlFeatureE, Polls.class);
                        feature = polls;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Grouping")) {
                    try {
                        Grouping grouping = createFeature(xmlFeatureE, Grouping.class);

                        try {
                            // A missing Img gives an empty header image instead of dropping the
                            // grouping.
                            String headerImageValue = xmlFeatureE.getAttributes().getNamedItem("Img").getNodeValue();
                            grouping.setHeaderImage(headerImageValue);
                        } catch (NullPointerException e) {
                            grouping.setHeaderImage("");
                        }

                        //Items are given as comma separated app item IDs and may be missing or empty.
                        try {
                            String items = xmlFeatureE.getAttributes().getNamedItem("Items").getNodeValue();
                            String[] appItems = items.split(",");
                            // Parsing stops at the first entry that is not a number and keeps
                            // those before it: "4,x,6" keeps only 4, and an empty value keeps
                            // none.
                            for (String val : appItems) {
                                grouping.getItems().add(Long.valueOf(val));
                            }
                        } catch (NullPointerException | NumberFormatException e) {
                            // No items
                        }

                        feature = grouping;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Agreement")) {
                    try {
                        Agreement agreement = createFeature(xmlFeatureE, Agreement.class);
                        agreement.setDescription(xmlFeatureE.getAttributes().getNamedItem("Description").getNodeValue());
                        agreement.setContent(xmlFeatureE.getAttributes().getNamedItem("Content").getNodeValue());
                        // The three IDs must be numeric. TargetAppItemID is only stored here; the
                        // feature it names is linked after all features are read, because it may
                        // appear later in the XML.
                        agreement.setStaffAppItemID(Long.valueOf(xmlFeatureE.getAttributes().getNamedItem("StaffAppItemID").getNodeValue()));
                        agreement.setTargetAppItemID(Long.valueOf(xmlFeatureE.getAttributes().getNamedItem("TargetAppItemID").getNodeValue()));
                        agreement.setID(Long.valueOf(xmlFeatureE.getAttributes().getNamedItem("ID").getNodeValue()));
                        String xmlValue = xmlFeatureE.getAttributes().getNamedItem("WebUrlParamater").getNodeValue();
                        agreement.setWebUrlParameter(xmlValue);
                        feature = agreement;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("LeadCollector")) {
                    try {
                        LeadCollector leadCollector = createFeature(xmlFeatureE, LeadCollector.class);

                        // CodeFormat and CodeSeparator are stored as raw text; neither is split
                        // here.
                        String xmlValue = xmlFeatureE.getAttributes().getNamedItem("CodeFormat").getNodeValue();
                        leadCollector.setFields(xmlValue);
                        xmlValue = xmlFeatureE.getAttributes().getNamedItem("CodeSeparator").getNodeValue();
                        leadCollector.setSeparator(xmlValue);

                        feature = leadCollector;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Checkin")) {
                    try {
                        CheckIn checkIn = createFeature(xmlFeatureE, CheckIn.class);

                        // Only the exact value "1" turns these options on.
                        boolean showNotes = "1".equals(xmlFeatureE.getAttributes().getNamedItem("ShowNotes").getNodeValue());
                        boolean showPhoto = "1".equals(xmlFeatureE.getAttributes().getNamedItem("ShowPhoto").getNodeValue());
                        checkIn.setShowNotes(showNotes);
                        checkIn.setShowPhoto(showPhoto);

                        checkIn.setDescription(xmlFeatureE.getAttributes().getNamedItem("Description").getNodeValue());

                        // CustomValue elements share the form element format, so parseCustomForm
                        // reads them just like CustomForm's FormElement entries.
                        NodeList xmlFormElements = xmlFeatureE.getElementsByTagName("CustomValue");
                        checkIn.setFormElements(parseCustomForm(xmlFormElements));

                        feature = checkIn;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("CustomMap")) {
                    try {
                        CustomMap customMap = createFeature(xmlFeatureE, CustomMap.class);
                        feature = customMap;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Partners")) {
                    try {
                        Partners partners = createFeature(xmlFeatureE, Partners.class);
                        NodeList xmlPartners = xmlFeatureE.getElementsByTagName("Partner");
                        NodeList xmlTagsN = xmlFeatureE.getElementsByTagName("Tags");
                        if (xmlTagsN.getLength() > 0) {
                            TagNode root = createTagsTree(xmlTagsN); //Parse tags
                            partners.setTreeRoot(root);
                        }

                        for (int j = 0; j < xmlPartners.getLength(); j++) {
                            Node xmlPartnerN = xmlPartners.item(j);
                            if (xmlPartnerN.getNodeType() == Node.ELEMENT_NODE) {
                                Element xmlParner = (Element) xmlPartnerN;
                                // Partners are read exactly like staff members, from Partner
                                // elements, with spaces removed from the image name and the same
                                // tag linking.
                                Partner partner = new Partner();
                                partner.setId(Long.parseLong(xmlParner.getAttributes().getNamedItem("ID").getNodeValue()));
                                partner.setPhone(xmlParner.getAttributes().getNamedItem("Phone").getNodeValue());
                                partner.setFax(xmlParner.getAttributes().getNamedItem("Fax").getNodeValue());
                                partner.setEmail(xmlParner.getAttributes().getNamedItem("Email").getNodeValue());
                                partner.setFacebook(xmlParner.getAttributes().getNamedItem("Facebook").getNodeValue());
                                partner.setTwitter(xmlParner.getAttributes().getNamedItem("Twitter").getNodeValue());
                                partner.setLinkedin(xmlParner.getAttributes().getNamedItem("Linkedin").getNodeValue());
                                partner.setYoutube(xmlParner.getAttributes().getNamedItem("Youtube").getNodeValue());
                                partner.setInstagram(xmlParner.getAttributes().getNamedItem("Instagram").getNodeValue());
                                partner.setGPlus(xmlParner.getAttributes().getNamedItem("GooglePlus").getNodeValue());
                                partner.setPinterest(xmlParner.getAttributes().getNamedItem("Pinterest").getNodeValue());
                                partner.setShareText(xmlParner.getAttributes().getNamedItem("ShareText").getNodeValue());
                                partner.setURL(xmlParner.getAttributes().getNamedItem("URL").getNodeValue());
                                partner.setTitle(xmlParner.getAttributes().getNamedItem("Name").getNodeValue());
                                partner.setDescription(xmlParner.getAttributes().getNamedItem("Description").getNodeValue());
                                partner.setFunction(xmlParner.getAttributes().getNamedItem("Title").getNodeValue());
                                partner.setImage(xmlParner.getAttributes().getNamedItem("Img").getNodeValue().replace(" ", ""));

                                if (partners.getTreeRoot() != null) {
                                    String nodesStr = xmlParner.getAttributes().getNamedItem("Tags").getNodeValue(); //Parse tags
                                    if (!TextUtils.isEmpty(nodesStr)) {
                                        for (String nodeId : nodesStr.split(",")) {
                                            TagNode node = TagNode.findNodeById(Long.valueOf(nodeId), partners.getTreeRoot());
                                            if (node != null) {
                                                partners.getAllTags().add(node);
                                                partner.getTags().add(node.getTag());
                                                node.getDirectItems().add(partner);
                                            }
                                        }
                                    }
                                }

                                images.add(partner.getImage());
                                partners.getPartners().add(partner);
                            }
                        }
                        feature = partners;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Beacons")) {
                    try {
                        // Beacons go into the application's beacon list, not the feature list, so
                        // several Beacons elements add several entries.
                        Beacons beacons = createFeature(xmlFeatureE, Beacons.class);

                        // Major must be an integer and Range a decimal number; either failing to
                        // parse is not among the exceptions this branch handles.
                        beacons.setMajor(Integer.parseInt(xmlFeatureE.getAttributes().getNamedItem("Major").getNodeValue()));
                        String rangeValue = xmlFeatureE.getAttributes().getNamedItem("Range").getNodeValue();
                        float range = Float.parseFloat(rangeValue);
                        beacons.setRange(range);

                        NodeList xmlActions = xmlFeatureE.getElementsByTagName("Action");
                        for (int j = 0; j < xmlActions.getLength(); j++) {
                            Node xmlActionNode = xmlActions.item(j);
                            // Only actions whose Active value is "true" in any case are kept.
                            // Inactive actions are not read any further, so they may omit the
                            // other attributes.
                            boolean active = "true".equals(xmlActionNode.getAttributes().getNamedItem("Active").getNodeValue().toLowerCase());
                            if (active) {
                                BeaconAction action = new BeaconAction();
                                action.setID(Long.parseLong(xmlActionNode.getAttributes().getNamedItem("ID").getNodeValue()));
                                action.setTargetAppItemID(Long.parseLong(xmlActionNode.getAttributes().getNamedItem("TargetAppItemID").getNodeValue()));
                                action.setTargetAppItemName(xmlActionNode.getAttributes().getNamedItem("TargetAppItemName").getNodeValue());
                                action.setTargetItemID(Long.parseLong(xmlActionNode.getAttributes().getNamedItem("TargetItemID").getNodeValue()));
                                action.setTargetItemName(xmlActionNode.getAttributes().getNamedItem("TargetItemName").getNodeValue());
                                action.setUID(xmlActionNode.getAttributes().getNamedItem("UID").getNodeValue());
                                action.setMinor(Integer.valueOf(xmlActionNode.getAttributes().getNamedItem("Minor").getNodeValue()));
                                String xmlValue = xmlActionNode.getAttributes().getNamedItem("Action").getNodeValue();
                                // Only OPEN_PAGE is mapped; any other action type keeps
                                // BeaconAction's default.
                                switch (xmlValue) {
                                    case "OPEN_PAGE":
                                        action.setAction(BeaconAction.Action.OPEN_PAGE);
                                        break;
                                }

                                beacons.getActions().add(action);
                            }
                        }

                        application.getBeacons().add(beacons);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                if (xmlFeatureE.getTagName().equals("Multipage")) {
                    try {
                        Multipage multipage = createFeature(xmlFeatureE, Multipage.class);
                        feature = multipage;
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Could not load " + xmlFeatureE.getTagName() + " node: " + e.getMessage());
                    }
                }

                // Features keep document order. ECommerce, ProductsExtras, Register and Beacons
                // never set feature; they are stored elsewhere on the application.
                if (feature != null) {
                    application.getFeatures().add(feature);
                }
            }
        }

        // Copied once after every feature is read, duplicates included, so it also holds names
        // from features that failed partway.
        application.getImages().addAll(images);

        //Assign Agreement referenced items.
        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Agreement) {
                Agreement agr = (Agreement) feature;
                // Targets of 0 or 1 are never linked. Each feature is compared with the target ID;
                // if several match, the last one in the list wins, and with none the target stays
                // unset.
                if (agr.getTargetAppItemID() > 1) {
                    for (Feature fItem : application.getFeatures()) {
                        if (fItem.getAppItemID().equals(agr.getTargetAppItemID())) {
                            agr.setTargetAppItem(fItem);
                        }
                    }
                }
            }
        }

        // Runs only after the loop, so places declared before or after ECommerce in the XML are
        // both taken into account.
        if (application.getECommerce() != null) {
            determineEligibleFulfilmentOptions();

            // Add product extras list
            application.getECommerce().getProductExtras().addAll(modifiers);
        }
    }

    /**
     * Turns each element node of the list into a CustomFormElement, in document order. Every
     * attribute is required: a missing one throws NullPointerException to the caller's catch, and
     * the three lengths must be integers.
     */
    private List<CustomFormElement> parseCustomForm(NodeList xmlFormElements) {
        List<CustomFormElement> formElements = new ArrayList<>();

        for (int j = 0; j < xmlFormElements.getLength(); j++) {
            Node xmlFormElementN = xmlFormElements.item(j);

            if (xmlFormElementN.getNodeType() == Node.ELEMENT_NODE) {
                Element xmlFormElement = (Element) xmlFormElementN;
                CustomFormElement formElement = new CustomFormElement();
                formElement.setTitle(xmlFormElement.getAttributes().getNamedItem("Title").getNodeValue());
                formElement.setMinLength(Integer.parseInt(xmlFormElement.getAttributes().getNamedItem("MinLength").getNodeValue()));
                formElement.setMaxLength(Integer.parseInt(xmlFormElement.getAttributes().getNamedItem("MaxLength").getNodeValue()));
                formElement.setMaxLines(Integer.parseInt(xmlFormElement.getAttributes().getNamedItem("MaxLines").getNodeValue()));

                Boolean mandatory;
                // Mandatory only for "true" in any case; any other value makes the field optional.
                String xmlMandatoryValue = xmlFormElement.getAttributes().getNamedItem("Mandatory").getNodeValue().toLowerCase();
                if ("true".equals(xmlMandatoryValue)) {
                    mandatory = true;
                } else {
                    mandatory = false;
                }
                formElement.setMandatory(mandatory);

                String type = xmlFormElement.getAttributes().getNamedItem("Type").getNodeValue();
                // Type names must match exactly, in upper case; an unknown type leaves the type as
                // CustomFormElement initialised it.
                switch (type) {
                    case "TEXT":
                        formElement.setType(CustomFormElement.Type.TEXT);
                        break;
                    case "MULTITEXT":
                        formElement.setType(CustomFormElement.Type.MULTITEXT);
                        break;
                    case "DATE":
                        formElement.setType(CustomFormElement.Type.DATE);
                        break;
                    case "RADIO":
                        formElement.setType(CustomFormElement.Type.RADIO);
                        break;
                    case "CHECKBOX":
                        formElement.setType(CustomFormElement.Type.CHECKBOX);
                        break;
                    case "DROPDOWN":
                        formElement.setType(CustomFormElement.Type.DROPDOWN);
                        break;
                    case "PHONEUS":
                        formElement.setType(CustomFormElement.Type.PHONEUS);
                        break;
                    case "ZIPUS":
                        formElement.setType(CustomFormElement.Type.ZIPUS);
                        break;
                    case "EMAIL":
                        formElement.setType(CustomFormElement.Type.EMAIL);
                        break;
                    case "URL":
                        formElement.setType(CustomFormElement.Type.URL);
                        break;
                    case "STATEUS":
                        formElement.setType(CustomFormElement.Type.STATEUS);
                        break;
                }

                String items = xmlFormElement.getAttributes().getNamedItem("Items").getNodeValue();
                // Items is required even for text fields, and an empty value gives a list holding
                // one empty string. Arrays.asList returns a fixed-size list, so adding to it later
                // throws UnsupportedOperationException.
                String[] itemsArray = items.split(",");
                formElement.setItems(Arrays.asList(itemsArray));

                formElements.add(formElement);
            }
        }

        return formElements;
    }

    /**
     * Raises each e-commerce fulfilment value to the largest value among places marked for
     * e-commerce, across all Places features. Values are only ever raised, so whatever ECommerce
     * starts with acts as a floor. With swapped delivery values 1 and 2 on two places, delivery
     * ends at 2. Must run after every feature is parsed.
     */
    private void determineEligibleFulfilmentOptions() {
        final ECommerce eCommerce = application.getECommerce();

        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Places) {
                for (Place place : ((Places) feature).getPlaces()) {
                    if (place.isUseInECommerce()) {
                        if (place.getHasDelivery() > eCommerce.getHasDelivery()) {
                            eCommerce.setHasDelivery(place.getHasDelivery());
                        }
                        if (place.getHasPickup() > eCommerce.getHasPickup()) {
                            eCommerce.setHasPickup(place.getHasPickup());
                        }
                        if (place.getHasDineOut() > eCommerce.getHasDineOut()) {
                            eCommerce.setHasDineOut(place.getHasDineOut());
                        }
                        if (place.getHasDirectOrder() > eCommerce.getHasDirectOrder()) {
                            eCommerce.setHasDirectOrder(place.getHasDirectOrder());
                        }
                    }
                }

                // Set once per Places feature, so with more than one Places feature the last one
                // decides, whatever the earlier ones said.
                if (((Places) feature).hasDeliveryArea()) {
                    eCommerce.setShowAddressSuggestions(true);
                } else {
                    eCommerce.setShowAddressSuggestions(false);
                }
            }
        }
    }

    /**
     * Swaps 1 and 2 and returns every other value unchanged: 1 gives 2, 2 gives 1, 0 gives 0 and 3
     * gives 3. The comparisons unbox the argument, so it must not be null; the callers pass
     * results of Integer.valueOf.
     */
    @NonNull
    private Integer switchValues(Integer flag) {
        if (flag == 1) {
            flag = 2;
        } else if (flag == 2) {
            flag = 1;
        }
        return flag;
    }

    /**
     * Builds a tag tree under a synthetic root whose ID is 0, so top-level tags carry Parent 0.
     * Each node supplies ID, Parent and Text, all required, with ID and Parent numeric. Tags are
     * attached in list order, so a parent must come before its children; a tag whose parent is not
     * yet in the tree is logged and left out.
     */
    private TagNode createTagsTree(NodeList xmlTagsList) {
        List<Tag> allTags = new LinkedList<>();
        for (int i = 0; i < xmlTagsList.getLength(); i++) {
            Node tagN = xmlTagsList.item(i);

            String tagId = tagN.getAttributes().getNamedItem("ID").getNodeValue();
            String tagParentId = tagN.getAttributes().getNamedItem("Parent").getNodeValue();
            String tagName = tagN.getAttributes().getNamedItem("Text").getNodeValue();

            Tag tag = new Tag(Long.valueOf(tagParentId), Long.valueOf(tagId), tagName);
            // An entry equal to one already kept, by Tag.equals, is not added again.
            if (!allTags.contains(tag)) {
                allTags.add(tag);
            }
        }

        Tag dummyTag = new Tag(null, 0L, "root");
        TagNode root = new TagNode(dummyTag);

        //Calibrate all tags in a hierarchical order
        TagNode startNode = root;
        // startNode remembers the last parent found, so consecutive tags with the same parent skip
        // the tree search. After a failed lookup it is null, and the null check forces a fresh
        // search for the next tag.
        for (Tag currTag : allTags) {
            // Little performance improvement - if the current parent is the tag linked to the
            // TagNode, then assign it directly
            if (startNode != null && currTag.getParentId().equals(startNode.getTag().getId())) {
                startNode.addChild(currTag);
            } else {
                startNode = TagNode.findNodeById(currTag.getParentId(), root);
                if (startNode != null) {
                    startNode.addChild(currTag);
                } else {
                    Log.e(TAG, "No parent found for tag " + currTag.getId());
                }
            }
        }
        return root;
    }

    /**
     * Creates the feature by reflection, so every type needs an accessible no-argument
     * constructor, then fills the attributes common to all features. Any exception, including a
     * missing required attribute, is logged and turned into a null return, which callers notice
     * when their first setter throws.
     */
    private <T extends Feature> T createFeature(Element xmlFeatureE, Class<T> type) {
        T feature;
        try {
            feature = type.newInstance();
            Node node = xmlFeatureE.getAttributes().getNamedItem("LoginStatus");
            // LoginStatus is optional and defaults to 0; when present it must be an integer or the
            // whole creation fails.
            Integer loginStatus = 0;
            if (node != null) {
                loginStatus = Integer.parseInt(node.getNodeValue());
            }
            feature.setLoginStatus(loginStatus);
            feature.setNoItemsText(xmlFeatureE.getAttributes().getNamedItem("NoItemsText").getNodeValue());
            feature.setAppItemID(Long.parseLong(xmlFeatureE.getAttributes().getNamedItem("AppItemID").getNodeValue()));
            feature.setTitle(xmlFeatureE.getAttributes().getNamedItem("Title").getNodeValue());
            // The Unicode attribute is a hex code point turned into an HTML character reference.
            // For example "f101" becomes "&#xf101;".
            feature.setIconUnicode("&#x" + xmlFeatureE.getAttributes().getNamedItem("Unicode").getNodeValue() + ";");

            //Items for grouping
            try {
                // Any failure, missing or non-numeric, leaves the grouping ID unset.
                feature.setGroupingAppItemId(Long.valueOf(xmlFeatureE.getAttributes().getNamedItem("GroupingAppItemID").getNodeValue()));
            } catch (Exception e) {
                //Items is not part of any grouping
            }

            try {
                // Both statuses share one try, so a missing CommentsStatus also skips
                // RatingsStatus. Values outside 0 to 2 leave a status as the feature initialised
                // it.
                Integer commentStatus = Integer.valueOf(xmlFeatureE.getAttributes().getNamedItem("CommentsStatus").getNodeValue());

                switch (commentStatus) {
                    case 0:
                        feature.setCommentsStatus(Feature.CommentsStatus.NONE);
                        break;
                    case 1:
                        feature.setCommentsStatus(Feature.CommentsStatus.PRE_APPROVED);
                        break;
                    case 2:
                        feature.setCommentsStatus(Feature.CommentsStatus.MODERATED);
                        break;
                }

                Integer ratingStatus = Integer.valueOf(xmlFeatureE.getAttributes().getNamedItem("RatingsStatus").getNodeValue());

                switch (ratingStatus) {
                    case 0:
                        feature.setRatingsStatus(Feature.RatingsStatus.NONE);
                        break;
                    case 1:
                        feature.setRatingsStatus(Feature.RatingsStatus.STARS);
                        break;
                    case 2:
                        feature.setRatingsStatus(Feature.RatingsStatus.LIKES);
                        break;
                }
            } catch (Exception e) {
                //Do nothing. Some items might not have comment or rating settings
            }

            // TagsView is optional; a missing or unrecognised value gives NONE.
            String tagsViewName = xmlFeatureE.getAttributes().getNamedItem("TagsView") != null ? xmlFeatureE.getAttributes().getNamedItem("TagsView").getNodeValue() : "";
            switch (tagsViewName) {
                case "tree":
                    feature.setTagsViewType(Feature.TagsViewType.TREE);
                    break;
                case "cloud":
                    feature.setTagsViewType(Feature.TagsViewType.CLOUD);
                    break;
                case "quickview":
                    feature.setTagsViewType(Feature.TagsViewType.QUICKVIEW);
                    break;
                default:
                    feature.setTagsViewType(Feature.TagsViewType.NONE);
                    break;
            }

            // Font itself is required, but an unknown font name only leaves the icon font unset.
            String font = xmlFeatureE.getAttributes().getNamedItem("Font").getNodeValue();
            switch (font) {
                case "fontawesome":
                    feature.setIconFont(Utils.IconFont.FONTAWESOME);
                    break;
                case "ionicons":
                    feature.setIconFont(Utils.IconFont.IONICONS);
                    break;
                case "typicons":
                    feature.setIconFont(Utils.IconFont.TYPICONS);
                    break;
                case "Glyphicons Halflings":
                    feature.setIconFont(Utils.IconFont.GLYPHICONS);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not create feature " + type.getName() + ": " + e.getMessage());
            feature = null;
        }
        return feature;
    }

    /**
     * Returns the instance filled by the constructor, not a copy, so every caller shares the same
     * object.
     */
    public Application getApplication() {
        return application;
    }
}
