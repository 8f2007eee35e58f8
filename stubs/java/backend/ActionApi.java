// Part of the backend stand-in (see BackendServer): the ActionAPP.svc calls of the app's
// AppBuilderApi, working on state kept in memory and seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every reply carries Status (0 = done) and, when a request is refused, a StatusMessage. Seed and
 * state entries are kept in the app's wire form; keys that start with a lower-case letter are the
 * server's own and are left out of every reply.
 */
final class ActionApi {
    private static final String DATE_TIME = "MM/dd/yyyy HH:mm";
    private static final String CARD_ONLINE = "Card online";
    private static final String PAID = "Paid";
    private static final List<String> INVITATION_TYPES = Arrays.asList("Temporary", "Permanent", "Contractor");
    private static final Set<String> LOGIN_CALLS = new HashSet<>(Arrays.asList(
            "UpdateAppUser", "SetUserPhoto", "SignAgreement", "SetProductStock", "CheckIn", "CheckOut", "GetCheckInStatus",
            "CollectLead", "GetLeads", "AddLeadComment", "AddLeadPhoto", "AddCommunityGuest", "GetCommunityGuests",
            "ValidateGuestVisit", "AddCommunityGuestPhotos", "AddUserInteractivityItem", "AddUserInteractivityRating",
            "UpdateUserInteractivityRating", "DeleteUserInteractivityRating", "AddItemComment", "AddItemRating",
            "UpdateItemRating", "GetUserDeliveryAddresses", "CreateUpdateDeliveryAddress", "DeleteDeliveryAddress",
            "GetPlaceForDelivery", "PlaceOrder", "GetPagedUserOrders", "GetMobilPayRequest"));
    private static final Set<String> FIXED_USER_FIELDS = new HashSet<>(Arrays.asList(
            "ID", "Username", "Password", "Level", "AccountRepStaffID", "ImageName", "DeliveryAddresses"));

    final JsonObject seed;
    final Map<String, byte[]> images = new HashMap<>();

    private final List<JsonObject> users;
    private final List<JsonObject> addresses;
    private final List<JsonObject> products;
    private final List<JsonObject> vouchers;
    private final List<JsonObject> polls;
    private final List<JsonObject> uiItems;
    private final List<JsonObject> comments;
    private final List<JsonObject> ratings;
    private final List<JsonObject> uiRatings = new ArrayList<>();
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<JsonObject> guests = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, Long> sessions = new HashMap<>();
    private final Map<String, Set<Long>> redeemed = new HashMap<>();
    private final Map<String, List<String>> stamps = new HashMap<>();
    private final Map<Long, Integer> votes = new HashMap<>();
    private final Map<String, int[]> hunts = new HashMap<>();
    private final Map<String, Long> checkIns = new HashMap<>();
    private final Map<String, Integer> eventNotifications = new HashMap<>();
    private final Map<String, JsonArray> records = new HashMap<>();
    private final Map<String, String> languageConfigs = new HashMap<>();
    private final Random random = new Random();
    private String configXml;
    private String configVersion;
    private final String appId;
    private final String defaultLanguage;
    private long nextId = 1000;
    private int nextSession = 100;

    ActionApi(Path root) throws IOException {
        seed = new JsonParser().parse(read(root.resolve("stubs/backend/seed.json"))).getAsJsonObject();
        users = list("users");
        addresses = list("deliveryAddresses");
        products = list("products");
        vouchers = list("vouchers");
        polls = list("polls");
        uiItems = list("userInteractivityItems");
        comments = list("comments");
        ratings = list("ratings");
        configXml = read(root.resolve("src/main/res/raw/config.xml"));
        configVersion = attr(rootTag(configXml), "AndroidVersion");
        appId = attr(rootTag(configXml), "AppID");
        Matcher language = Pattern.compile("<Language\\s[^>]*\\bCode=\"([^\"]*)\"").matcher(configXml);
        defaultLanguage = language.find() ? language.group(1) : "en";
        try (DirectoryStream<Path> files = Files.newDirectoryStream(root.resolve("stubs/backend"), "config-*.xml")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                languageConfigs.put(name.substring(7, name.length() - 4), read(file));
            }
        }
    }

    /**
     * The reply to POST ActionAPP.svc/name, or null when there is no such call.
     */
    JsonObject call(String name, JsonObject q, String base) {
        if (LOGIN_CALLS.contains(name) && me(q) == null) {
            return loginNeeded();
        }
        switch (name) {
            case "InitializeSession": return initializeSession(q);
            case "CreateAppUser": return createAppUser(q);
            case "Login": return login(q);
            case "ChangeAppUserPassword": return changePassword(q);
            case "Logout": return logout(q);
            case "UpdateAppUser": return updateAppUser(q);
            case "ResetPassword": return resetPassword(q);
            case "SetUserPhoto": return setUserPhoto(q);
            case "RegisterForPushNotifications": return store(name, q, "PushDeviceToken");
            case "AddAnalyticsInstall": return addAnalyticsInstall(q);
            case "AddAnalyticsActions": return store(name, q, "AnalyticsActions");
            case "GetProducts": return getProducts(q);
            case "SetProductStock": return setProductStock(q);
            case "GetVouchers": return getVouchers(q, false);
            case "GetVouchers2":
            case "GetVouchers3": return getVouchers(q, true);
            case "ValidateVoucher": return validateVoucher(q);
            case "GetXMLContent": return getXmlContent(q);
            case "GetXMLInfo": return getXmlInfo(q);
            case "GetAppDemoXML": return getAppDemoXml(q);
            case "SendFeedback": return store(name, q, "Message");
            case "ReferAFriend": return store(name, q, empty(str(q, "FriendEmail")) ? "FriendPhone" : "FriendEmail");
            case "RequestSalesman": return store(name, q, "AppID");
            case "SubmitCustomForm": return store(name, q, "CustomFormRecords");
            case "SignAgreement": return signAgreement(q);
            case "MarkPushNotificationAsReceived":
            case "MarkPushNotificationAsClicked": return store(name, q, "NotificationID");
            case "CheckIn": return checkIn(q);
            case "CheckOut": return checkOut(q);
            case "GetCheckInStatus": return getCheckInStatus(q);
            case "GetBeacons": return getBeacons(q);
            case "CollectLead": return collectLead(q);
            case "GetLeads": return getLeads(q);
            case "AddLeadComment":
            case "AddLeadPhoto": return updateLead(q, name.equals("AddLeadPhoto"));
            case "AddCommunityGuest": return addCommunityGuest(q);
            case "GetCommunityGuests": return getCommunityGuests(q);
            case "ValidateGuestVisit": return validateGuestVisit(q);
            case "AddCommunityGuestPhotos": return addCommunityGuestPhotos(q);
            case "GetPollAreas": return getPollAreas();
            case "GetPollForArea": return getPollForArea(q);
            case "GetPoll": return getPoll(q);
            case "SubmitPoll": return submitPoll(q);
            case "GetPollResults": return getPollResults(q);
            case "GetHuntProgress": return getHuntProgress(q);
            case "TreasureCheckin": return treasureCheckin(q);
            case "ClaimHuntPrize": return claimHuntPrize(q);
            case "LoyaltyCardCheckin": return loyaltyCheckin(q);
            case "LoyaltyCardRedemption": return loyaltyRedemption(q);
            case "GetLoyaltyCheckinList": return getLoyaltyCheckinList(q);
            case "GetUserInteractivityItems": return getUiItems(q, base);
            case "AddUserInteractivityItem": return addUiItem(q);
            case "AddUserInteractivityRating":
            case "UpdateUserInteractivityRating": return setUiRating(q, name.startsWith("Update"));
            case "DeleteUserInteractivityRating": return deleteUiRating(q);
            case "GetItemCommentsAndRating": return getItemCommentsAndRating(q);
            case "AddItemComment": return addItemComment(q);
            case "AddItemRating":
            case "UpdateItemRating": return setItemRating(q, name.startsWith("Update"));
            case "GetUserDeliveryAddresses": return getDeliveryAddresses(q);
            case "CreateUpdateDeliveryAddress": return saveDeliveryAddress(q);
            case "DeleteDeliveryAddress": return deleteDeliveryAddress(q);
            case "GetPlaceForDelivery": return getPlaceForDelivery(q);
            case "PlaceOrder": return placeOrder(q);
            case "GetPagedUserOrders": return getPagedUserOrders(q);
            case "GetMobilPayRequest": return getMobilPayRequest(q);
            case "GetTermsAndConditions": return getTerms(q);
            case "GetEventNotificationStatus": return getEventNotificationStatus(q);
            case "UpdateEventNotificationStatus": return updateEventNotificationStatus(q);
            default: return null;
        }
    }

    // Sessions and users

    private JsonObject initializeSession(JsonObject q) {
        JsonObject user = byId(users, lng(q, "AppUserID", 0));
        int sessionId = nextSession++;
        sessions.put(sessionId, user != null ? id(user) : 0L);
        JsonObject r = ok();
        r.addProperty("SessionID", sessionId);
        if (user != null) {
            r.add("AppUser", publicUser(user));
        } else {
            JsonObject none = new JsonObject();
            none.addProperty("ID", 0);
            r.add("AppUser", none);
        }
        return r;
    }

    private JsonObject createAppUser(JsonObject q) {
        JsonObject request = obj(q, "AppUser");
        String email = str(request, "Email");
        String password = str(request, "Password");
        if (empty(email) || empty(password)) {
            return refuse(-1, "An email address and a password are needed.");
        }
        JsonObject user = userByEmail(email);
        if (user != null && !password.equals(str(user, "password"))) {
            return refuse(-2, "An account with this email address already exists.");
        }
        // The same email and password again (a repeated social sign-in) gives the existing account.
        if (user == null) {
            user = new JsonObject();
            copyUserFields(request, user);
            user.addProperty("ID", newId());
            user.addProperty("Username", email);
            if (!user.has("FullName")) {
                String first = str(user, "FirstName");
                String last = str(user, "LastName");
                user.addProperty("FullName", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
            }
            user.addProperty("Level", 0);
            user.addProperty("AccountRepStaffID", 0);
            user.addProperty("password", password);
            users.add(user);
        }
        return loggedIn(q, user);
    }

    private JsonObject login(JsonObject q) {
        JsonObject user = userByEmail(str(q, "Email"));
        if (user == null || !str(user, "password").equals(str(q, "Password"))) {
            return refuse(-1, "Wrong email address or password.");
        }
        if (user.has("mustChangePassword")) {
            JsonObject r = refuse(-3, "Please choose a new password.");
            r.add("AppUser", publicUser(user));
            return r;
        }
        return loggedIn(q, user);
    }

    private JsonObject changePassword(JsonObject q) {
        JsonObject user = byId(users, lng(q, "UserID", -1));
        if (user == null || !str(user, "password").equals(str(q, "OldPassword"))) {
            return refuse(-1, "The current password is wrong.");
        }
        String password = str(q, "NewPassword");
        if (empty(password) || !password.equals(str(q, "NewPasswordRepeat"))) {
            return refuse(-2, "The new passwords do not match.");
        }
        user.addProperty("password", password);
        user.remove("mustChangePassword");
        return loggedIn(q, user);
    }

    private JsonObject logout(JsonObject q) {
        int sessionId = (int) lng(q, "SessionID", -1);
        if (!sessions.containsKey(sessionId)) {
            return refuse(-1, "Unknown session.");
        }
        sessions.put(sessionId, 0L);
        return ok();
    }

    private JsonObject updateAppUser(JsonObject q) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "AppUser");
        if (request.has("ID") && lng(request, "ID", -1) != id(user)) {
            return refuse(-1, "Only your own profile can be changed.");
        }
        String email = str(request, "Email");
        if (email != null) {
            JsonObject other = userByEmail(email);
            if (empty(email) || other != null && other != user) {
                return refuse(-2, "This email address cannot be used.");
            }
            user.addProperty("Username", email);
        }
        copyUserFields(request, user);
        JsonObject r = ok();
        r.add("AppUser", publicUser(user));
        return r;
    }

    private JsonObject resetPassword(JsonObject q) {
        JsonObject user = userByEmail(str(q, "Email"));
        if (user == null) {
            return refuse(-1, "There is no account with this email address.");
        }
        // The new password goes out by email; the record stands for that email.
        String password = String.format("pw%06d", random.nextInt(1000000));
        user.addProperty("password", password);
        user.addProperty("mustChangePassword", true);
        JsonObject mail = new JsonObject();
        mail.addProperty("Email", str(user, "Email"));
        mail.addProperty("TemporaryPassword", password);
        record("ResetPassword", mail);
        JsonObject r = ok();
        r.add("AppUser", publicUser(user));
        return r;
    }

    private JsonObject setUserPhoto(JsonObject q) {
        JsonObject user = me(q);
        String name = saveImage("users/", "user" + id(user) + "-", str(q, "EncodedBinary"));
        if (name == null) {
            return refuse(-1, "The photo could not be read.");
        }
        for (String old : new String[]{str(q, "PreviousPhotoName"), str(user, "ImageName")}) {
            if (!empty(old)) {
                images.remove("users/" + old);
            }
        }
        user.addProperty("ImageName", name);
        JsonObject r = ok();
        r.add("AppUser", publicUser(user));
        return r;
    }

    private JsonObject loggedIn(JsonObject q, JsonObject user) {
        int sessionId = (int) lng(q, "SessionID", -1);
        if (sessions.containsKey(sessionId)) {
            sessions.put(sessionId, id(user));
        }
        JsonObject r = ok();
        r.add("AppUser", publicUser(user));
        return r;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject out = wire(user).getAsJsonObject();
        // The account's birthday column is never null: one that was not given comes back empty.
        if (!out.has("Birthday")) {
            out.addProperty("Birthday", "");
        }
        JsonArray list = new JsonArray();
        for (JsonObject address : addresses) {
            if (lng(address, "userID", -1) == id(user)) {
                list.add(addressOut(address));
            }
        }
        out.add("DeliveryAddresses", list);
        return out;
    }

    private static void copyUserFields(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            if (isWireKey(field.getKey()) && !FIXED_USER_FIELDS.contains(field.getKey()) && !field.getValue().isJsonNull()) {
                to.add(field.getKey(), field.getValue().deepCopy());
            }
        }
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (email != null && email.trim().equalsIgnoreCase(str(user, "Email"))) {
                return user;
            }
        }
        return null;
    }

    // Analytics and stored requests

    private JsonObject addAnalyticsInstall(JsonObject q) {
        JsonObject install = obj(q, "AnalyticsInstall");
        if (empty(str(install, "InstallGUID"))) {
            return refuse(-1, "The install has no GUID.");
        }
        long installId = newId();
        JsonObject stored = install.deepCopy();
        stored.addProperty("AnalyticsInstallID", installId);
        record("AddAnalyticsInstall", stored);
        JsonObject r = ok();
        r.addProperty("AnalyticsInstallID", installId);
        return r;
    }

    /**
     * Keeps the request among the call's records; it is refused when the field it needs is empty.
     */
    private JsonObject store(String call, JsonObject q, String neededField) {
        JsonElement needed = q.get(neededField);
        if (needed == null || needed.isJsonNull() || needed.isJsonPrimitive() && empty(needed.getAsString())
                || needed.isJsonArray() && needed.getAsJsonArray().size() == 0) {
            return refuse(-1, neededField + " is missing.");
        }
        JsonObject stored = q.deepCopy();
        JsonObject user = me(q);
        stored.addProperty("userID", user != null ? id(user) : 0);
        record(call, stored);
        return ok();
    }

    private JsonObject signAgreement(JsonObject q) {
        JsonObject user = me(q);
        String name = saveImage("", "signature-", str(q, "EncodedBinary"));
        if (name == null || !q.has("Signature")) {
            return refuse(-1, "The signature is missing.");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("userID", id(user));
        stored.addProperty("AppItemID", lng(q, "AppItemID", 0));
        stored.add("Signature", q.get("Signature").deepCopy());
        stored.addProperty("SignatureImage", name);
        record("SignAgreement", stored);
        return ok();
    }

    // Products and stock

    private JsonObject getProducts(JsonObject q) {
        long appItemId = lng(q, "AppItemID", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products) {
            if (appItemId == 0 || lng(product, "appItemID", 0) == appItemId) {
                found.add(product);
            }
        }
        int skip = (int) Math.max(0, lng(q, "Skip", 0));
        int pageSize = seed.get("productsPageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (JsonObject product : found.subList(Math.min(skip, found.size()), Math.min(skip + pageSize, found.size()))) {
            JsonObject out = wire(product).getAsJsonObject();
            int total = 0;
            for (JsonElement stock : arr(product, "SuppliersStock")) {
                total += stock.getAsJsonObject().get("Quantity").getAsInt();
            }
            out.addProperty("TotalStock", total);
            page.add(out);
        }
        JsonObject r = ok();
        r.add("Products", page);
        r.addProperty("TotalItems", found.size());
        return r;
    }

    private JsonObject setProductStock(JsonObject q) {
        JsonObject user = me(q);
        if (lng(user, "Level", 0) != 3) {
            return refuse(-1, "Only suppliers can change the stock.");
        }
        JsonObject product = byId(products, lng(q, "ProductID", -1));
        if (product == null) {
            return refuse(-2, "Unknown product.");
        }
        long quantity = lng(q, "StockValue", -1);
        double price = dbl(q, "ProductPrice", -1);
        if (quantity < 0 || price < 0) {
            return refuse(-3, "Stock and price must be zero or more.");
        }
        JsonArray stocks = arr(product, "SuppliersStock");
        JsonObject stock = byKey(stocks, "SupplierID", id(user));
        if (stock == null) {
            stock = new JsonObject();
            stock.addProperty("SupplierID", id(user));
            stock.addProperty("SupplierName", empty(str(user, "CompanyName")) ? str(user, "FullName") : str(user, "CompanyName"));
            stocks.add(stock);
            product.add("SuppliersStock", stocks);
        }
        stock.addProperty("Quantity", quantity);
        stock.addProperty("Price", (float) price);
        return ok();
    }

    // Vouchers

    private JsonObject getVouchers(JsonObject q, boolean paged) {
        long appItemId = lng(q, "AppItemID", 0);
        boolean loadAll = lng(q, "LoadAll", 0) == 1;
        Set<Long> applied = new HashSet<>();
        for (JsonElement tag : arr(q, "Tags")) {
            applied.add(lng(tag.getAsJsonObject(), "ID", -1));
        }
        List<JsonObject> found = new ArrayList<>();
        Map<Long, JsonObject> tags = new LinkedHashMap<>();
        for (JsonObject voucher : vouchers) {
            Set<Long> own = new HashSet<>();
            for (JsonElement tag : arr(voucher, "Tags")) {
                own.add(lng(tag.getAsJsonObject(), "ID", -1));
            }
            // A hunt prize is handed out by ClaimHuntPrize, not listed. Without LoadAll only the
            // vouchers that have not expired are listed.
            if (voucher.has("huntPrize") || appItemId != 0 && lng(voucher, "AppItemID", 0) != appItemId
                    || !loadAll && parseDate(str(voucher, "EndDate"), Long.MAX_VALUE) < System.currentTimeMillis()
                    || !own.containsAll(applied)) {
                continue;
            }
            found.add(voucher);
            for (JsonElement tag : arr(voucher, "Tags")) {
                long tagId = lng(tag.getAsJsonObject(), "ID", -1);
                if (!applied.contains(tagId)) {
                    tags.put(tagId, tag.getAsJsonObject());
                }
            }
        }
        if (paged) {
            int skip = (int) Math.max(0, lng(q, "Skip", 0));
            int take = (int) lng(q, "Take", found.size());
            found = found.subList(Math.min(skip, found.size()), Math.min(skip + Math.max(take, 0), found.size()));
        }
        JsonObject r = ok();
        r.add("Vouchers", wireList(found));
        r.add("Tags", wireList(new ArrayList<>(tags.values())));
        r.addProperty("VouchersBarcodeType", seed.get("vouchersBarcodeType").getAsString());
        return r;
    }

    private JsonObject validateVoucher(JsonObject q) {
        JsonObject voucher = byId(vouchers, lng(q, "VoucherID", -1));
        String who = who(q);
        JsonObject r;
        long now = System.currentTimeMillis();
        if (voucher == null || voucher.has("huntPrize") && hunt(who)[1] == 0) {
            r = refuse(-1, "Unknown voucher.");
        } else if (redeemedBy(who).contains(id(voucher))) {
            r = refuse(-2, "This voucher has already been redeemed.");
        } else if (!str(voucher, "code").equals(str(q, "Code"))) {
            r = refuse(-3, "The scanned code does not belong to this voucher.");
        } else if (parseDate(str(voucher, "StartDate"), 0) > now || parseDate(str(voucher, "EndDate"), Long.MAX_VALUE) < now) {
            r = refuse(-4, "This voucher is not valid now.");
        } else if (voucher.get("GeoLocationEnforcement").getAsBoolean()
                && dbl(q, "Latitude", 0) == 0 && dbl(q, "Longitude", 0) == 0) {
            r = refuse(-5, "Your location is needed to redeem this voucher.");
        } else {
            redeemedBy(who).add(id(voucher));
            r = ok();
            r.addProperty("RedemptionStatus", 1);
            return r;
        }
        r.addProperty("RedemptionStatus", 0);
        return r;
    }

    private Set<Long> redeemedBy(String who) {
        if (!redeemed.containsKey(who)) {
            redeemed.put(who, new HashSet<Long>());
        }
        return redeemed.get(who);
    }

    // Config, demo apps, terms, beacons

    private JsonObject getXmlInfo(JsonObject q) {
        String requested = str(q, "AppID");
        boolean known = appId.equals(requested);
        for (Map.Entry<String, JsonElement> demo : seed.getAsJsonObject("demoApps").entrySet()) {
            known |= str(demo.getValue().getAsJsonObject(), "AppID").equals(requested);
        }
        if (!known) {
            return refuse(-1, "Unknown app " + requested + ".");
        }
        JsonObject deploy = new JsonObject();
        deploy.addProperty("AndroidVersion", configVersion);
        JsonObject r = ok();
        r.add("AppDeploy", deploy);
        return r;
    }

    private JsonObject getXmlContent(JsonObject q) {
        String language = str(q, "LanguageCode");
        String xml = empty(language) || language.equals(defaultLanguage) ? configXml : languageConfigs.get(language);
        if (xml == null) {
            return refuse(-1, "There is no config in the language " + language + ".");
        }
        JsonObject r = ok();
        r.addProperty("ConfigXML", xml);
        return r;
    }

    /**
     * A demo app's config is the server's config under the demo app's own name and ID.
     */
    private JsonObject getAppDemoXml(JsonObject q) {
        JsonElement demo = seed.getAsJsonObject("demoApps").get(String.valueOf(str(q, "AppCode")).trim().toUpperCase());
        if (demo == null) {
            return refuse(-1, "Unknown app code.");
        }
        String root = rootTag(configXml);
        String demoRoot = root
                .replaceFirst("\\bName=\"[^\"]*\"", Matcher.quoteReplacement("Name=\"" + str(demo.getAsJsonObject(), "Name") + "\""))
                .replaceFirst("\\bAppID=\"[^\"]*\"", Matcher.quoteReplacement("AppID=\"" + str(demo.getAsJsonObject(), "AppID") + "\""));
        JsonObject r = ok();
        r.addProperty("ConfigXML", configXml.replace(root, demoRoot));
        return r;
    }

    private JsonObject getTerms(JsonObject q) {
        JsonObject terms = byId(list("terms"), lng(q, "TermsAndConditionsID", -1));
        if (terms == null) {
            return refuse(-1, "Unknown terms and conditions.");
        }
        JsonObject r = ok();
        r.add("TermsAndConditions", wire(terms));
        return r;
    }

    private JsonObject getBeacons(JsonObject q) {
        JsonObject r = ok();
        r.add("Beacons", appId.equals(str(q, "AppID")) ? wire(seed.get("beacons")) : new JsonArray());
        return r;
    }

    // Check-in of staff

    private JsonObject checkIn(JsonObject q) {
        JsonObject user = me(q);
        String key = id(user) + "/" + lng(q, "AppItemID", 0);
        if (checkIns.containsKey(key)) {
            return refuse(-1, "You are already checked in.");
        }
        JsonObject stored = q.deepCopy();
        stored.remove("PhotoEncodedBinary");
        stored.addProperty("userID", id(user));
        if (!empty(str(q, "PhotoEncodedBinary"))) {
            stored.addProperty("Photo", saveImage("", "checkin-", str(q, "PhotoEncodedBinary")));
        }
        record("CheckIn", stored);
        checkIns.put(key, System.currentTimeMillis());
        return ok();
    }

    private JsonObject checkOut(JsonObject q) {
        JsonObject user = me(q);
        Long since = checkIns.remove(id(user) + "/" + lng(q, "AppItemID", 0));
        if (since == null) {
            return refuse(-1, "You are not checked in.");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("userID", id(user));
        stored.addProperty("AppItemID", lng(q, "AppItemID", 0));
        stored.addProperty("Duration", System.currentTimeMillis() - since);
        record("CheckOut", stored);
        return ok();
    }

    private JsonObject getCheckInStatus(JsonObject q) {
        JsonObject user = me(q);
        Long since = checkIns.get(id(user) + "/" + lng(q, "AppItemID", 0));
        JsonObject r = ok();
        r.addProperty("ElapsedTime", since == null ? 0 : Math.max(1, System.currentTimeMillis() - since));
        return r;
    }

    // Leads

    private JsonObject collectLead(JsonObject q) {
        JsonObject user = me(q);
        JsonObject lead = obj(q, "Lead");
        if (empty(str(lead, "Code"))) {
            return refuse(-1, "The scanned code is empty.");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("ID", newId());
        for (String field : new String[]{"Code", "CodeFormat", "CodeSeparator"}) {
            stored.addProperty(field, str(lead, field));
        }
        stored.addProperty("Comments", "");
        stored.addProperty("Photo", "");
        stored.addProperty("userID", id(user));
        stored.addProperty("appItemID", lng(q, "AppItemID", 0));
        leads.add(stored);
        JsonObject r = ok();
        r.addProperty("LeadID", id(stored));
        return r;
    }

    private JsonObject getLeads(JsonObject q) {
        JsonObject user = me(q);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject lead : leads) {
            if (lng(lead, "userID", -1) == id(user) && lng(lead, "appItemID", 0) == lng(q, "AppItemID", 0)) {
                mine.add(lead);
            }
        }
        JsonObject r = ok();
        r.add("Leads", wireList(mine));
        return r;
    }

    private JsonObject updateLead(JsonObject q, boolean photo) {
        JsonObject user = me(q);
        JsonObject lead = byId(leads, lng(q, "LeadID", -1));
        if (lead == null || lng(lead, "userID", -1) != id(user)) {
            return refuse(-1, "Unknown lead.");
        }
        if (photo) {
            String name = saveImage("", "lead" + id(lead) + "-", str(q, "PhotoEncodedBinary"));
            if (name == null) {
                return refuse(-2, "The photo could not be read.");
            }
            images.remove(str(lead, "Photo"));
            lead.addProperty("Photo", name);
        } else {
            lead.addProperty("Comments", str(q, "Comment"));
        }
        return ok();
    }

    // Community access

    private JsonObject addCommunityGuest(JsonObject q) {
        JsonObject user = me(q);
        JsonObject guest = obj(q, "CommunityGuest").deepCopy();
        if (empty(str(guest, "FirstName")) && empty(str(guest, "LastName"))) {
            return refuse(-1, "The guest needs a name.");
        }
        guest.addProperty("ID", newId());
        guest.addProperty("Type", Math.max(0, INVITATION_TYPES.indexOf(str(guest, "InvitationType"))));
        guest.addProperty("AccessStatus", 0);
        guest.add("Photos", new JsonArray());
        JsonArray codes = new JsonArray();
        for (JsonElement stage : seed.getAsJsonArray("communityStages")) {
            JsonObject code = new JsonObject();
            code.addProperty("Code", "G" + guest.get("ID").getAsLong() + "-" + Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
            code.addProperty("Stage", stage.getAsString());
            code.addProperty("Status", 1);
            codes.add(code);
        }
        guest.add("AccessCodes", codes);
        guest.addProperty("residentID", id(user));
        guest.add("visitIDs", new JsonArray());
        guests.add(guest);
        return ok();
    }

    private JsonObject getCommunityGuests(JsonObject q) {
        JsonObject user = me(q);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject guest : guests) {
            if (lng(guest, "residentID", -1) == id(user)) {
                mine.add(guest);
            }
        }
        JsonObject r = ok();
        r.add("CommunityGuests", wireList(mine));
        return r;
    }

    /**
     * Status 0 with AccessStatus 0 lets the guest in; a refusal has Status 1 and AccessStatus 1.
     * AccessCount (0 = no limit) is the number of visits each of the guest's codes allows.
     */
    private JsonObject validateGuestVisit(JsonObject q) {
        String accessCode = str(q, "AccessCode");
        JsonObject guest = null;
        JsonObject code = null;
        for (JsonObject candidate : guests) {
            for (JsonElement c : arr(candidate, "AccessCodes")) {
                if (str(c.getAsJsonObject(), "Code").equals(accessCode)) {
                    guest = candidate;
                    code = c.getAsJsonObject();
                }
            }
        }
        long now = System.currentTimeMillis();
        long allowed = guest == null ? 0 : lng(guest, "AccessCount", 0);
        String refusal = guest == null ? "Unknown access code."
                : lng(code, "Status", 0) != 1 ? "This access code is no longer active."
                : parseDate(str(guest, "AccessStartDate"), 0) > now || parseDate(str(guest, "AccessEndDate"), Long.MAX_VALUE) < now
                ? "This invitation is not valid now."
                : allowed > 0 && lng(code, "uses", 0) >= allowed ? "This invitation has been used up." : null;
        if (refusal != null) {
            JsonObject r = refuse(1, refusal);
            JsonObject denied = guest == null ? new JsonObject() : wire(guest).getAsJsonObject();
            denied.addProperty("AccessStatus", 1);
            if (guest == null) {
                denied.add("Photos", new JsonArray());
                denied.add("AccessCodes", new JsonArray());
            }
            r.add("CommunityGuest", denied);
            return r;
        }
        String visitId = "V" + newId();
        code.addProperty("uses", lng(code, "uses", 0) + 1);
        guest.getAsJsonArray("visitIDs").add(visitId);
        JsonObject r = ok();
        r.add("CommunityGuest", wire(guest));
        r.addProperty("VisitID", visitId);
        return r;
    }

    private JsonObject addCommunityGuestPhotos(JsonObject q) {
        JsonObject guest = byId(guests, lng(q, "CommunityGuestID", -1));
        if (guest == null || !guest.getAsJsonArray("visitIDs").contains(q.get("VisitID"))) {
            return refuse(-1, "Unknown visit.");
        }
        for (JsonElement photo : arr(q, "Photos")) {
            if (decode(photo.getAsString()) == null) {
                return refuse(-2, "A photo could not be read.");
            }
        }
        guest.getAsJsonArray("Photos").addAll(arr(q, "Photos"));
        return ok();
    }

    // Polls

    private JsonObject getPollAreas() {
        Map<String, JsonObject> areas = new LinkedHashMap<>();
        for (JsonObject poll : polls) {
            JsonObject area = new JsonObject();
            area.addProperty("Country", str(poll, "country"));
            area.addProperty("County", str(poll, "AreaCounty"));
            area.addProperty("City", str(poll, "AreaCity"));
            areas.put(area.toString(), area);
        }
        JsonObject r = ok();
        r.add("Areas", wireList(new ArrayList<>(areas.values())));
        return r;
    }

    private JsonObject getPollForArea(JsonObject q) {
        for (JsonObject poll : polls) {
            if (String.valueOf(str(poll, "AreaCity")).equals(str(q, "City"))
                    && String.valueOf(str(poll, "AreaCounty")).equals(str(q, "County"))
                    && (empty(str(q, "Country")) || str(q, "Country").equals(str(poll, "country")))) {
                JsonObject r = ok();
                r.add("Poll", wire(poll));
                return r;
            }
        }
        return refuse(-1, "There is no poll for this area.");
    }

    private JsonObject getPoll(JsonObject q) {
        JsonObject poll = byId(polls, lng(q, "PollID", -1));
        if (poll == null) {
            return refuse(-1, "Unknown poll.");
        }
        JsonObject r = ok();
        r.add("Poll", wire(poll));
        return r;
    }

    private JsonObject submitPoll(JsonObject q) {
        JsonObject poll = byId(polls, lng(q, "PollID", -1));
        if (poll == null) {
            return refuse(-1, "Unknown poll.");
        }
        JsonArray replies = arr(q, "Replies");
        List<Long> chosen = new ArrayList<>();
        for (JsonElement reply : replies) {
            JsonObject question = byId(list(poll, "Questions"), lng(reply.getAsJsonObject(), "QuestionID", -1));
            long answerId = lng(reply.getAsJsonObject(), "AnswerID", -1);
            if (question == null || byId(list(question, "Answers"), answerId) == null) {
                return refuse(-2, "An answer does not belong to this poll.");
            }
            chosen.add(answerId);
        }
        if (chosen.isEmpty()) {
            return refuse(-3, "No answer was given.");
        }
        for (long answerId : chosen) {
            votes.put(answerId, votes.containsKey(answerId) ? votes.get(answerId) + 1 : 1);
        }
        return pollResults(poll);
    }

    private JsonObject getPollResults(JsonObject q) {
        JsonObject poll = byId(polls, lng(q, "PollID", -1));
        return poll == null ? refuse(-1, "Unknown poll.") : pollResults(poll);
    }

    /**
     * The poll's own votes, then those of the same questions (by text) in its county and in its
     * country.
     */
    private JsonObject pollResults(JsonObject poll) {
        List<JsonObject> regional = new ArrayList<>();
        List<JsonObject> national = new ArrayList<>();
        for (JsonObject other : polls) {
            if (String.valueOf(str(other, "country")).equals(str(poll, "country"))) {
                national.add(other);
                if (String.valueOf(str(other, "AreaCounty")).equals(str(poll, "AreaCounty"))) {
                    regional.add(other);
                }
            }
        }
        JsonObject r = ok();
        r.add("Poll", wire(poll));
        r.add("PollResults", pollStatistics(poll, Collections.singletonList(poll)));
        r.add("RegionalPollResults", pollStatistics(poll, regional));
        r.add("NationalPollResults", pollStatistics(poll, national));
        return r;
    }

    private JsonArray pollStatistics(JsonObject poll, List<JsonObject> scope) {
        JsonArray statistics = new JsonArray();
        for (JsonObject question : list(poll, "Questions")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject answer : list(question, "Answers")) {
                counts.put(str(answer, "Answer"), 0);
            }
            for (JsonObject other : scope) {
                for (JsonObject sameQuestion : list(other, "Questions")) {
                    if (!str(sameQuestion, "Question").equals(str(question, "Question"))) {
                        continue;
                    }
                    for (JsonObject answer : list(sameQuestion, "Answers")) {
                        Integer count = votes.get(id(answer));
                        if (count != null && counts.containsKey(str(answer, "Answer"))) {
                            counts.put(str(answer, "Answer"), counts.get(str(answer, "Answer")) + count);
                        }
                    }
                }
            }
            int total = 0;
            for (int count : counts.values()) {
                total += count;
            }
            JsonArray answers = new JsonArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("Answer", count.getKey());
                answer.addProperty("VotesCount", count.getValue());
                answer.addProperty("VotesTotal", total);
                answer.addProperty("VotesPercentage", total == 0 ? 0f : Math.round(count.getValue() * 1000f / total) / 10f);
                answers.add(answer);
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("Question", str(question, "Question"));
            statistic.add("PollQuestionResults", answers);
            statistics.add(statistic);
        }
        return statistics;
    }

    // Treasure hunt

    /**
     * Status 0 running, 1 all found, -3 prize claimed, -4 time is up, -5 not started yet.
     */
    private JsonObject getHuntProgress(JsonObject q) {
        JsonObject hunt = seed.getAsJsonObject("treasureHunt");
        int[] state = hunt(who(q));
        int total = hunt.getAsJsonArray("hints").size();
        long now = System.currentTimeMillis();
        JsonObject r = state[1] == 1 ? refuse(-3, "The prize has been claimed.")
                : localDate(str(hunt, "end")) < now ? refuse(-4, "The treasure hunt is over.")
                : localDate(str(hunt, "start")) > now ? refuse(-5, "The treasure hunt starts on " + str(hunt, "start") + ".")
                : state[0] == total ? refuse(1, "Every treasure has been found.") : ok();
        r.add("HuntProgress", huntHint(state[0]));
        r.addProperty("ServerTime", new SimpleDateFormat(DATE_TIME, Locale.US).format(now));
        return r;
    }

    /**
     * Status 0 next hint, 1 hunt completed, -2 already found, -3 outside the hunt's time, -4 not the
     * code of the current hint, -5 prize already claimed.
     */
    private JsonObject treasureCheckin(JsonObject q) {
        JsonObject hunt = seed.getAsJsonObject("treasureHunt");
        JsonArray hints = hunt.getAsJsonArray("hints");
        int[] state = hunt(who(q));
        int index = -1;
        for (int i = 0; i < hints.size(); i++) {
            if (str(hints.get(i).getAsJsonObject(), "code").equals(str(q, "TreasureCode"))) {
                index = i;
            }
        }
        long now = System.currentTimeMillis();
        JsonObject r;
        if (state[1] == 1) {
            r = refuse(-5, "You have already claimed the prize.");
        } else if (localDate(str(hunt, "start")) > now || localDate(str(hunt, "end")) < now) {
            r = refuse(-3, "The treasure hunt is not running now.");
        } else if (index >= 0 && index < state[0]) {
            r = refuse(-2, "You have already found this treasure.");
        } else if (index != state[0]) {
            r = refuse(-4, "This is not the code of your current hint.");
        } else {
            state[0]++;
            r = state[0] == hints.size() ? refuse(1, "You found every treasure.") : ok();
        }
        r.add("HuntProgress", huntHint(state[0]));
        return r;
    }

    private JsonObject claimHuntPrize(JsonObject q) {
        JsonObject hunt = seed.getAsJsonObject("treasureHunt");
        int[] state = hunt(who(q));
        if (state[1] == 1) {
            return refuse(-3, "The prize has already been claimed.");
        }
        if (state[0] < hunt.getAsJsonArray("hints").size()) {
            return refuse(-5, "Find every treasure first.");
        }
        state[1] = 1;
        JsonObject r = ok();
        r.add("Voucher", wire(byId(vouchers, lng(hunt, "prizeVoucherID", -1))));
        return r;
    }

    private JsonObject huntHint(int found) {
        JsonArray hints = seed.getAsJsonObject("treasureHunt").getAsJsonArray("hints");
        int total = hints.size();
        JsonObject hint = new JsonObject();
        hint.addProperty("Hint", str(hints.get(Math.min(found, total - 1)).getAsJsonObject(), "hint"));
        hint.addProperty("HintNumber", Math.min(found + 1, total) + "/" + total);
        hint.addProperty("Progress", found + "/" + total);
        return hint;
    }

    /**
     * Treasures found and whether the prize was claimed (0 or 1).
     */
    private int[] hunt(String who) {
        if (!hunts.containsKey(who)) {
            hunts.put(who, new int[2]);
        }
        return hunts.get(who);
    }

    // Loyalty card

    private JsonObject loyaltyCheckin(JsonObject q) {
        JsonObject r;
        boolean known = false;
        for (JsonElement code : seed.getAsJsonArray("loyaltyCheckinCodes")) {
            known |= code.getAsString().equals(str(q, "CheckinCode"));
        }
        if (known) {
            // Kept in local time: the app writes and reads check-in dates with its local format.
            stampsOf(who(q)).add(new SimpleDateFormat(DATE_TIME, Locale.US).format(System.currentTimeMillis()));
            r = ok();
        } else {
            r = refuse(-1, "Unknown check-in code.");
        }
        r.addProperty("CheckinStatus", known ? 1 : 0);
        return r;
    }

    private JsonObject loyaltyRedemption(JsonObject q) {
        String configured = configAttr(lng(q, "AppItemID", 0), "StampsNeeded");
        int needed = configured != null ? Integer.parseInt(configured) : seed.get("stampsNeeded").getAsInt();
        List<String> own = stampsOf(who(q));
        if (own.size() < needed) {
            JsonObject r = refuse(-1, "You need " + needed + " stamps; you have " + own.size() + ".");
            r.addProperty("RedemptionStatus", 0);
            return r;
        }
        own.clear();
        JsonObject r = ok();
        r.addProperty("RedemptionStatus", 1);
        r.addProperty("RedemptionCode", "R" + newId());
        JsonObject stored = new JsonObject();
        stored.addProperty("who", who(q));
        stored.addProperty("RedemptionCode", r.get("RedemptionCode").getAsString());
        record("LoyaltyCardRedemption", stored);
        return r;
    }

    private JsonObject getLoyaltyCheckinList(JsonObject q) {
        JsonArray list = new JsonArray();
        for (String date : stampsOf(who(q))) {
            JsonObject checkin = new JsonObject();
            checkin.addProperty("CheckinDate", date);
            list.add(checkin);
        }
        JsonObject r = ok();
        r.add("LoyaltyCheckinList", list);
        return r;
    }

    private List<String> stampsOf(String who) {
        if (!stamps.containsKey(who)) {
            stamps.put(who, new ArrayList<String>());
        }
        return stamps.get(who);
    }

    // User interactivity: topics, posts and their ratings

    private JsonObject getUiItems(JsonObject q, String base) {
        JsonObject user = me(q);
        long parentId = lng(q, "ParentID", 0);
        JsonArray list = new JsonArray();
        for (JsonObject item : uiItems) {
            if (lng(item, "ParentID", 0) != parentId) {
                continue;
            }
            JsonObject out = wire(item).getAsJsonObject();
            int children = 0;
            for (JsonObject child : uiItems) {
                children += lng(child, "ParentID", 0) == id(item) ? 1 : 0;
            }
            int likes = 0;
            int dislikes = 0;
            int stars = 0;
            int starCount = 0;
            for (JsonObject rating : uiRatings) {
                if (lng(rating, "UserInteractivityItemID", -1) == id(item)) {
                    likes += lng(rating, "Like", 0);
                    dislikes += lng(rating, "Dislike", 0);
                    stars += lng(rating, "RatingValue", 0);
                    starCount += lng(rating, "RatingValue", 0) > 0 ? 1 : 0;
                    if (user != null && lng(rating, "AppUserID", -1) == id(user)) {
                        out.add("UserRating", wire(rating));
                    }
                }
            }
            out.addProperty("TotalComments", children);
            out.addProperty("Likes", likes);
            out.addProperty("Dislikes", dislikes);
            out.addProperty("Rating", starCount == 0 ? 0f : Math.round(stars * 10f / starCount) / 10f);
            out.add("Images", arr(out, "Images"));
            for (JsonElement image : out.getAsJsonArray("Images")) {
                image.getAsJsonObject().addProperty("URLStage", base + "/app/Images/" + str(image.getAsJsonObject(), "Name"));
            }
            out.add("Comments", new JsonArray());
            list.add(out);
        }
        JsonObject r = ok();
        r.add("UserInteractivityItems", list);
        return r;
    }

    private JsonObject addUiItem(JsonObject q) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "UserInteractivityItem");
        long parentId = lng(request, "ParentID", 0);
        JsonObject parent = byId(uiItems, parentId);
        if (parentId != 0 && parent == null) {
            return refuse(-1, "Unknown topic.");
        }
        if (empty(str(request, "Description")) && empty(str(request, "Title"))) {
            return refuse(-2, "The post is empty.");
        }
        JsonObject item = new JsonObject();
        item.addProperty("ID", newId());
        item.addProperty("ParentID", parentId);
        item.addProperty("Title", str(request, "Title"));
        item.addProperty("Description", str(request, "Description"));
        item.addProperty("appUserID", id(user));
        item.addProperty("CreatedBy", str(user, "FirstName") + " " + str(user, "LastName"));
        item.addProperty("CreatedByImage", str(user, "ImageName"));
        item.addProperty("CreatedDate", utc(System.currentTimeMillis()));
        item.addProperty("Status", 1);
        item.addProperty("IsApproved", 1);
        item.addProperty("RatingType", parent != null ? lng(parent, "RatingType", 1) : 1);
        JsonArray itemImages = new JsonArray();
        for (JsonElement image : arr(request, "Images")) {
            String name = saveImage("", "post" + id(item) + "-", str(image.getAsJsonObject(), "Binary"));
            if (name == null) {
                return refuse(-3, "An image could not be read.");
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("Name", name);
            itemImages.add(stored);
        }
        item.add("Images", itemImages);
        record("AddUserInteractivityItem", item.deepCopy());
        uiItems.add(item);
        return ok();
    }

    private JsonObject setUiRating(JsonObject q, boolean update) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "UserInteractivityRating");
        long itemId = lng(request, "UserInteractivityItemID", -1);
        if (byId(uiItems, itemId) == null) {
            return refuse(-1, "Unknown item.");
        }
        JsonObject rating = uiRating(id(user), itemId);
        if (update && rating == null) {
            return refuse(-2, "There is no rating to change.");
        }
        if (rating == null) {
            rating = new JsonObject();
            rating.addProperty("AppUserID", id(user));
            rating.addProperty("UserInteractivityItemID", itemId);
            uiRatings.add(rating);
        }
        rating.addProperty("Like", lng(request, "Like", 0));
        rating.addProperty("Dislike", lng(request, "Dislike", 0));
        rating.addProperty("RatingValue", lng(request, "RatingValue", 0));
        return ok();
    }

    private JsonObject deleteUiRating(JsonObject q) {
        JsonObject user = me(q);
        JsonObject rating = uiRating(id(user), lng(q, "UserInteractivityItemID", -1));
        if (rating == null) {
            return refuse(-1, "There is no rating to delete.");
        }
        uiRatings.remove(rating);
        return ok();
    }

    private JsonObject uiRating(long userId, long itemId) {
        for (JsonObject rating : uiRatings) {
            if (lng(rating, "AppUserID", -1) == userId && lng(rating, "UserInteractivityItemID", -1) == itemId) {
                return rating;
            }
        }
        return null;
    }

    // Comments and ratings of items

    private JsonObject getItemCommentsAndRating(JsonObject q) {
        JsonObject user = me(q);
        long itemId = lng(q, "TargetItemID", -1);
        long appItemId = lng(q, "AppItemID", 0);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject comment : comments) {
            // A comment waiting for moderation is shown to its author only.
            if (lng(comment, "ItemID", -1) == itemId && lng(comment, "AppItemID", 0) == appItemId
                    && (lng(comment, "Status", 0) == 0 || user != null && lng(comment, "AppUserID", -1) == id(user))) {
                shown.add(comment);
            }
        }
        JsonObject r = ok();
        r.add("Comments", wireList(shown));
        r.add("AggregatedRating", aggregatedRating(itemId, appItemId));
        JsonObject own = user == null ? null : itemRating(id(user), itemId, appItemId);
        if (own != null) {
            r.add("UserRating", wire(own));
        }
        return r;
    }

    private JsonObject addItemComment(JsonObject q) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "Comment");
        if (empty(str(request, "Text"))) {
            return refuse(-1, "The comment is empty.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("ID", newId());
        comment.addProperty("AppUserID", id(user));
        comment.addProperty("ItemID", lng(request, "ItemID", -1));
        comment.addProperty("AppItemID", lng(request, "AppItemID", lng(q, "AppItemID", 0)));
        comment.addProperty("UserName", empty(str(request, "UserName")) ? str(user, "FullName") : str(request, "UserName"));
        comment.addProperty("Text", str(request, "Text"));
        comment.addProperty("Status", lng(request, "Status", 0) == 0 ? 0 : 1);
        comment.addProperty("Date", utc(System.currentTimeMillis()));
        comments.add(comment);
        JsonObject r = ok();
        r.add("Comment", wire(comment));
        return r;
    }

    private JsonObject setItemRating(JsonObject q, boolean update) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "Rating");
        long itemId = lng(request, "ItemID", -1);
        long appItemId = lng(request, "AppItemID", lng(q, "AppItemID", 0));
        JsonObject rating = itemRating(id(user), itemId, appItemId);
        long value = lng(request, "RatingValue", 0);
        JsonObject r;
        if (value < 0 || value > 5) {
            r = refuse(-3, "A rating is from 1 to 5 stars.");
        } else if (update && rating == null) {
            r = refuse(-1, "There is no rating to change.");
        } else if (!update && rating != null) {
            r = refuse(-2, "You have already rated this item.");
        } else {
            if (rating == null) {
                rating = new JsonObject();
                rating.addProperty("RatingID", newId());
                rating.addProperty("AppUserID", id(user));
                rating.addProperty("ItemID", itemId);
                rating.addProperty("AppItemID", appItemId);
                ratings.add(rating);
            }
            rating.addProperty("RatingValue", value);
            rating.addProperty("RatingLike", lng(request, "RatingLike", 0));
            rating.addProperty("RatingDislike", lng(request, "RatingDislike", 0));
            r = ok();
        }
        if (rating != null) {
            r.addProperty("RatingID", lng(rating, "RatingID", 0));
        }
        r.add("AggregatedRating", aggregatedRating(itemId, appItemId));
        return r;
    }

    private JsonObject itemRating(long userId, long itemId, long appItemId) {
        for (JsonObject rating : ratings) {
            if (lng(rating, "AppUserID", -1) == userId && lng(rating, "ItemID", -1) == itemId
                    && lng(rating, "AppItemID", 0) == appItemId) {
                return rating;
            }
        }
        return null;
    }

    private JsonObject aggregatedRating(long itemId, long appItemId) {
        int likes = 0;
        int dislikes = 0;
        int stars = 0;
        int starCount = 0;
        for (JsonObject rating : ratings) {
            if (lng(rating, "ItemID", -1) == itemId && lng(rating, "AppItemID", 0) == appItemId) {
                likes += lng(rating, "RatingLike", 0);
                dislikes += lng(rating, "RatingDislike", 0);
                stars += lng(rating, "RatingValue", 0);
                starCount += lng(rating, "RatingValue", 0) > 0 ? 1 : 0;
            }
        }
        JsonObject aggregated = new JsonObject();
        aggregated.addProperty("Value", starCount == 0 ? 0f : Math.round(stars * 10f / starCount) / 10f);
        aggregated.addProperty("Likes", likes);
        aggregated.addProperty("Dislikes", dislikes);
        return aggregated;
    }

    // Delivery addresses, orders and payment

    private JsonObject getDeliveryAddresses(JsonObject q) {
        JsonObject user = me(q);
        JsonObject r = ok();
        r.add("DeliveryAddresses", publicUser(user).get("DeliveryAddresses"));
        return r;
    }

    private JsonObject saveDeliveryAddress(JsonObject q) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "DeliveryAddress");
        if (empty(str(request, "Street"))) {
            return refuse(-1, "The address is empty.");
        }
        JsonObject address;
        if (lng(request, "ID", 0) > 0) {
            address = ownAddress(user, lng(request, "ID", 0));
            if (address == null) {
                return refuse(-2, "Unknown delivery address.");
            }
        } else {
            address = new JsonObject();
            address.addProperty("ID", newId());
            address.addProperty("userID", id(user));
            addresses.add(address);
        }
        for (String field : new String[]{"Street", "Apartment", "Info", "Phone"}) {
            address.addProperty(field, str(request, field));
        }
        JsonObject r = ok();
        r.add("DeliveryAddress", addressOut(address));
        return r;
    }

    private JsonObject deleteDeliveryAddress(JsonObject q) {
        JsonObject user = me(q);
        JsonObject address = ownAddress(user, lng(q, "DeliveryAddressID", -1));
        if (address == null) {
            return refuse(-1, "Unknown delivery address.");
        }
        addresses.remove(address);
        return ok();
    }

    /**
     * PlaceID 0 (with Status 0, as the app's callers read it) when no place delivers there.
     */
    private JsonObject getPlaceForDelivery(JsonObject q) {
        JsonObject user = me(q);
        JsonObject address = ownAddress(user, lng(q, "DeliveryAddressID", -1));
        if (address == null) {
            return refuse(-1, "Unknown delivery address.");
        }
        JsonObject area = deliveryArea(address);
        JsonObject r = ok();
        if (area == null) {
            r.addProperty("StatusMessage", "We do not deliver to this address.");
        }
        r.addProperty("PlaceID", area == null ? 0 : lng(area, "placeID", 0));
        r.addProperty("Price", area == null ? 0f : (float) dbl(area, "price", 0));
        r.addProperty("FreeDeliveryThreshold", area == null ? 0f : (float) dbl(area, "freeDeliveryThreshold", 0));
        return r;
    }

    private JsonObject placeOrder(JsonObject q) {
        JsonObject user = me(q);
        JsonObject request = obj(q, "Order");
        JsonArray entries = arr(request, "OrderEntries");
        if (entries.size() == 0) {
            return refuse(-1, "The order has no products.");
        }
        float subtotal = 0;
        for (JsonElement entry : entries) {
            long quantity = lng(entry.getAsJsonObject(), "Quantity", 0);
            if (quantity <= 0 || !knownProduct(lng(entry.getAsJsonObject(), "ProductID", -1))) {
                return refuse(-2, "The order has an unknown product or a wrong quantity.");
            }
            subtotal += quantity * dbl(entry.getAsJsonObject(), "Price", 0);
        }
        if (empty(str(request, "PaymentMethod"))) {
            return refuse(-3, "Choose how to pay.");
        }
        boolean delivery = lng(request, "FulfilmentMethod", 0) == 1;
        long placeId = lng(request, "FulfilmentPlaceID", 0);
        float fee = 0;
        JsonObject address = ownAddress(user, lng(request, "DeliveryAddressID", -1));
        if (delivery) {
            JsonObject area = address == null ? null : deliveryArea(address);
            if (area == null) {
                return refuse(-4, "We do not deliver to this address.");
            }
            placeId = lng(area, "placeID", 0);
            double threshold = dbl(area, "freeDeliveryThreshold", 0);
            fee = threshold == 0 || subtotal < threshold ? (float) dbl(area, "price", 0) : 0;
        } else if (byId(list("places"), placeId) == null) {
            return refuse(-5, "Choose the shop to pick the order up from.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", newId());
        order.addProperty("AppUserID", id(user));
        order.addProperty("Price", Math.round((subtotal + fee) * 100) / 100f);
        order.addProperty("Currency", str(request, "Currency"));
        order.addProperty("DeliveryFee", fee);
        order.addProperty("FulfilmentMethod", delivery ? 1 : 0);
        order.addProperty("FulfilmentPlaceID", placeId);
        if (delivery) {
            order.addProperty("DeliveryAddressID", id(address));
        }
        order.addProperty("PickupTime", str(request, "PickupTime"));
        order.addProperty("PaymentMethod", str(request, "PaymentMethod"));
        order.addProperty("Date", utc(System.currentTimeMillis()));
        order.addProperty("Status", CARD_ONLINE.equals(str(request, "PaymentMethod")) ? "Awaiting payment" : "Received");
        order.add("OrderEntries", entries.deepCopy());
        orders.add(order);
        JsonObject r = ok();
        r.add("Order", wire(order));
        return r;
    }

    /**
     * Newest first; a page holds the orders older than LastOrderID (0 for the first page).
     */
    private JsonObject getPagedUserOrders(JsonObject q) {
        JsonObject user = me(q);
        if (q.has("UserID") && lng(q, "UserID", -1) != id(user)) {
            return refuse(-1, "Only your own orders can be listed.");
        }
        long lastOrderId = lng(q, "LastOrderID", 0);
        long pageSize = lng(q, "PageSize", 10);
        List<JsonObject> own = new ArrayList<>();
        JsonArray page = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (lng(order, "AppUserID", -1) == id(user)) {
                own.add(order);
                if ((lastOrderId <= 0 || id(order) < lastOrderId) && page.size() < pageSize) {
                    page.add(wire(order));
                }
            }
        }
        JsonObject r = ok();
        r.addProperty("TotalOrders", own.size());
        r.add("Orders", page);
        return r;
    }

    /**
     * The payment gateway's form fields: Data names the order and amount, EnvKey is the key the
     * gateway must be handed back with it.
     */
    private JsonObject getMobilPayRequest(JsonObject q) {
        JsonObject user = me(q);
        JsonObject order = byId(orders, lng(q, "OrderID", -1));
        if (order == null || lng(order, "AppUserID", -1) != id(user)) {
            return refuse(-1, "Unknown order.");
        }
        if (!CARD_ONLINE.equals(str(order, "PaymentMethod"))) {
            return refuse(-2, "This order is not paid online.");
        }
        if (PAID.equals(str(order, "Status"))) {
            return refuse(-3, "This order is already paid.");
        }
        // The gateway form is built here without encryption. Data is only the base64 of plain
        // "order=…&amount=…&currency=…" text, and EnvKey is a random hex string that is kept on
        // the order so that paymentOrder can match the pair later. MobilPay itself takes data that
        // is encrypted and an env_key that holds the encrypted key for it.
        String envKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        order.addProperty("envKey", envKey);
        String data = "order=" + id(order) + "&amount=" + str(order, "Price") + "&currency=" + str(order, "Currency");
        JsonObject r = ok();
        r.addProperty("Data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
        r.addProperty("EnvKey", envKey);
        return r;
    }

    /**
     * The order a gateway form (data, env_key) stands for, or null when they do not match.
     */
    JsonObject paymentOrder(String data, String envKey) {
        byte[] decoded = decode(data);
        Matcher m = Pattern.compile("order=(\\d+)").matcher(decoded == null ? "" : new String(decoded, StandardCharsets.UTF_8));
        JsonObject order = m.find() ? byId(orders, Long.parseLong(m.group(1))) : null;
        return order != null && envKey != null && envKey.equals(str(order, "envKey")) ? wire(order).getAsJsonObject() : null;
    }

    /**
     * The gateway's answer: the order is paid, or the payment was cancelled. The key is used once.
     */
    boolean completePayment(String data, String envKey, boolean paid) {
        JsonObject shown = paymentOrder(data, envKey);
        if (shown == null) {
            return false;
        }
        JsonObject order = byId(orders, id(shown));
        order.remove("envKey");
        order.addProperty("Status", paid ? PAID : "Payment cancelled");
        return true;
    }

    /**
     * GET GetOrderPaymentStatus/{orderId}: Status 0 when paid; StatusMessage is the order's state.
     */
    JsonObject paymentStatus(long orderId) {
        JsonObject order = byId(orders, orderId);
        if (order == null) {
            return refuse(-1, "Unknown order.");
        }
        JsonObject r = PAID.equals(str(order, "Status")) ? ok() : refuse(1, null);
        r.addProperty("StatusMessage", str(order, "Status"));
        return r;
    }

    /**
     * A product of the live catalogue or of the config's products and extras.
     */
    private boolean knownProduct(long productId) {
        return byId(products, productId) != null
                || Pattern.compile("<(Product|Extra)\\s[^>]*\\bID=\"" + productId + "\"").matcher(configXml).find();
    }

    private JsonObject ownAddress(JsonObject user, long addressId) {
        JsonObject address = byId(addresses, addressId);
        return address != null && lng(address, "userID", -1) == id(user) ? address : null;
    }

    private JsonObject addressOut(JsonObject address) {
        JsonObject out = wire(address).getAsJsonObject();
        out.addProperty("Valid", deliveryArea(address) != null);
        return out;
    }

    /**
     * The first delivery area of the seed with a keyword (a street, a zip code prefix) found in
     * the address, or null when no place delivers there.
     */
    private JsonObject deliveryArea(JsonObject address) {
        String text = (str(address, "Street") + " " + str(address, "Info")).toLowerCase(Locale.ROOT);
        for (JsonElement area : seed.getAsJsonArray("deliveryAreas")) {
            for (JsonElement keyword : area.getAsJsonObject().getAsJsonArray("keywords")) {
                if (text.contains(keyword.getAsString().toLowerCase(Locale.ROOT))) {
                    return area.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // Event notifications

    private JsonObject getEventNotificationStatus(JsonObject q) {
        Integer status = eventNotifications.get(who(q) + "/" + lng(q, "EventID", -1));
        JsonObject r = ok();
        r.addProperty("NotificationStatus", status == null ? 0 : status);
        return r;
    }

    private JsonObject updateEventNotificationStatus(JsonObject q) {
        long status = lng(q, "NotificationStatus", -1);
        if (!q.has("EventID") || status != 0 && status != 1) {
            return refuse(-1, "The event or the notification status is missing.");
        }
        eventNotifications.put(who(q) + "/" + lng(q, "EventID", -1), (int) status);
        return ok();
    }

    // In-process access for the start command and tests

    void publishConfig(String xml, String version) {
        configXml = xml;
        configVersion = version;
    }

    JsonArray recorded(String call) {
        return records.containsKey(call) ? records.get(call).deepCopy() : new JsonArray();
    }

    boolean hasSession(int sessionId) {
        return sessions.containsKey(sessionId);
    }

    JsonObject multipage(String key, String value) {
        for (JsonObject page : list("multipages")) {
            if (value.equals(str(page, key))) {
                return page;
            }
        }
        return null;
    }

    // Helpers

    private void record(String call, JsonObject entry) {
        entry.addProperty("recordedAt", utc(System.currentTimeMillis()));
        if (!records.containsKey(call)) {
            records.put(call, new JsonArray());
        }
        records.get(call).add(entry);
    }

    private JsonObject me(JsonObject q) {
        Long userId = sessions.get((int) lng(q, "SessionID", -1));
        return userId == null || userId == 0 ? null : byId(users, userId);
    }

    /**
     * Whose state a call changes: the logged-in user, else the session.
     */
    private String who(JsonObject q) {
        JsonObject user = me(q);
        return user != null ? "u" + id(user) : "s" + lng(q, "SessionID", -1);
    }

    private long newId() {
        return nextId++;
    }

    /**
     * Stores a base64 image under key prefix + name and returns the name, or null if it is not one.
     */
    private String saveImage(String keyPrefix, String namePrefix, String base64) {
        byte[] bytes = decode(base64);
        if (bytes == null || bytes.length < 4) {
            return null;
        }
        String extension = (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? ".png"
                : (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8 ? ".jpg" : bytes[0] == 'R' ? ".webp" : null;
        if (extension == null) {
            return null;
        }
        String name = namePrefix + newId() + extension;
        images.put(keyPrefix + name, bytes);
        return name;
    }

    private static byte[] decode(String base64) {
        try {
            return empty(base64) ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String configAttr(long appItemId, String name) {
        Matcher tag = Pattern.compile("<\\w+\\s[^>]*\\bAppItemID=\"" + appItemId + "\"[^>]*>").matcher(configXml);
        while (tag.find()) {
            String value = attr(tag.group(), name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static String rootTag(String xml) {
        Matcher m = Pattern.compile("<App\\b[^>]*>").matcher(xml);
        return m.find() ? m.group() : "";
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("Status", 0);
        return r;
    }

    private static JsonObject refuse(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", status);
        r.addProperty("StatusMessage", message);
        return r;
    }

    private static JsonObject loginNeeded() {
        return refuse(-1, "Please log in first.");
    }

    private static boolean isWireKey(String key) {
        return !key.isEmpty() && Character.isUpperCase(key.charAt(0));
    }

    /**
     * A copy without the server's own (lower-case) keys.
     */
    static JsonElement wire(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (isWireKey(field.getKey())) {
                    out.add(field.getKey(), wire(field.getValue()));
                }
            }
            return out;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                out.add(wire(item));
            }
            return out;
        }
        return element;
    }

    private static JsonArray wireList(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject item : list) {
            out.add(wire(item));
        }
        return out;
    }

    private List<JsonObject> list(String key) {
        return list(seed, key);
    }

    private static List<JsonObject> list(JsonObject owner, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : arr(owner, key)) {
            out.add(item.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject item : list) {
            if (lng(item, "ID", Long.MIN_VALUE) == id) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject byKey(JsonArray array, String key, long value) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            if (lng(item, key, Long.MIN_VALUE) == value) {
                return item;
            }
        }
        return null;
    }

    private static long id(JsonObject item) {
        return lng(item, "ID", -1);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static long lng(JsonObject o, String key, long otherwise) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || !e.isJsonPrimitive() ? otherwise
                    : e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double dbl(JsonObject o, String key, double otherwise) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || !e.isJsonPrimitive() ? otherwise : Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /**
     * A wire date ("MM/dd/yyyy" or "MM/dd/yyyy HH:mm", UTC) in milliseconds.
     */
    private static long parseDate(String date, long otherwise) {
        if (empty(date)) {
            return otherwise;
        }
        SimpleDateFormat format = new SimpleDateFormat(date.trim().length() <= 10 ? "MM/dd/yyyy" : DATE_TIME, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    /**
     * A date of the hunt's schedule, in the server's own time zone like the config's dates.
     */
    private static long localDate(String date) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad date in the seed: " + date, e);
        }
    }

    private static String read(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
