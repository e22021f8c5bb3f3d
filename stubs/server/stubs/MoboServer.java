// Stand-in for the Talrivo REST backend (MoboApi and the raw uploads), the service-booking events API and the policy API: in-memory, on 127.0.0.1.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server for the three APIs the app calls: the main API under /api/talrivo/v3, the events
 * API at /api/servicebooking/getevents and the policy API under /policyapi. Uploaded files are
 * served back under /files.
 */
public class MoboServer {

    private static final String V3 = "/api/talrivo/v3";
    private static final String MODEL_YEARS = "ABCDEFGHJKLMNPRSTVWXY123456789";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An account with its login data; user holds the profile as the app reads it. */
    public static class Account {
        public int id;
        public String email, password, facebookUserId, activationCode, resetCode;
        public boolean active, forgetRequested;
        public JsonObject user;
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
        int lastAddedVehicleId;
    }

    /** A stored item: id, owner account, the vehicle (or bike) it belongs to, and its JSON. */
    static class Rec {
        int id, owner, ref, outletId, type;
        JsonObject j;
        JsonArray history = new JsonArray();
        String dmsId;

        Rec(int id, int owner, int ref, JsonObject j) {
            this.id = id;
            this.owner = owner;
            this.ref = ref;
            this.j = j;
        }
    }

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        boolean open;
        Handler handler;
    }

    static class Part {
        String filename, contentType;
        byte[] data;
    }

    class Req {
        Matcher m;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;
        Account acc;
        Map<String, Part> parts;

        String p(int i) {
            return m.group(i);
        }

        int pi(int i) {
            return Integer.parseInt(m.group(i));
        }

        String q(String k) {
            return query.get(k);
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, Part> form() {
            if (parts == null) parts = multipart(body, contentType);
            return parts;
        }

        String f(String k) {
            Part part = form().get(k);
            return part == null ? null : new String(part.data, StandardCharsets.UTF_8);
        }
    }

    static class Out {
        int code;
        byte[] body;
        String type = "application/json; charset=utf-8";
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private int nextId = 100;
    private String minRequiredVersion = "0";

    private final JsonArray brands = new JsonArray(), bikeBrands = new JsonArray(), bikeTypes = new JsonArray(),
            outlets = new JsonArray(), documentTypes = new JsonArray(), keyBoxes = new JsonArray(),
            policies = new JsonArray(), registry = new JsonArray();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, Rec> cars = new LinkedHashMap<>(), bikes = new LinkedHashMap<>(), passes = new LinkedHashMap<>(),
            images = new LinkedHashMap<>(), documents = new LinkedHashMap<>(), dialogs = new LinkedHashMap<>(),
            bookings = new LinkedHashMap<>();
    private final Map<String, JsonObject> operations = new HashMap<>(), payments = new LinkedHashMap<>(),
            consents = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private final List<String[]> mails = new ArrayList<>();

    public MoboServer() {
        seed();
        routes();
    }

    // ---------------------------------------------------------------- lifecycle and test accessors

    /** Starts on a free port of 127.0.0.1 and returns the base URL, without a trailing slash. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mobo-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return base;
    }

    /** The version /appversion reports as the minimum; a higher one than the app's makes it outdated. */
    public synchronized void setMinRequiredVersion(String version) {
        minRequiredVersion = version;
    }

    public synchronized Account findAccount(String email) {
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** Does what the link in the activation mail does. */
    public synchronized void activate(String email) {
        findAccount(email).active = true;
    }

    /** Every mail sent: {to, subject, body}. */
    public synchronized List<String[]> getMails() {
        return new ArrayList<>(mails);
    }

    /** Cars and bikes of an account, as the app reads them. */
    public synchronized List<JsonObject> vehiclesOf(String email) {
        Account a = findAccount(email);
        List<JsonObject> list = new ArrayList<>();
        for (Rec c : cars.values()) if (c.owner == a.id) list.add(carView(c));
        for (Rec b : bikes.values()) if (b.owner == a.id) list.add(bikeView(b));
        return list;
    }

    /** Booking passes made for a vehicle. */
    public synchronized List<JsonObject> bookingsOf(int vehicleId) {
        List<JsonObject> list = new ArrayList<>();
        for (Rec b : bookings.values()) if (b.ref == vehicleId) list.add(bookingPassView(b));
        return list;
    }

    public synchronized List<JsonObject> getPayments() {
        return new ArrayList<>(payments.values());
    }

    /** The consent a user gave to a policy: true, false, or null when none was given. */
    public synchronized Boolean getConsent(String userId, String policyUuid) {
        JsonObject c = consents.get(userId + "/" + policyUuid);
        return c == null ? null : c.get("positive").getAsBoolean();
    }

    /** The dealer's side of a dealer: it issues a bike pass (and so a bike) to an account. Returns the pass code. */
    public synchronized String issueBikePass(String email, int outletId, int brandId, int bikeTypeId, String frameNumber, String color) {
        Account a = findAccount(email);
        JsonObject brand = byId(bikeBrands, brandId), type = byId(bikeTypes, bikeTypeId);
        int bikeId = ++nextId, passId = ++nextId;
        String code = String.format("BP%08d", passId);
        String name = str(brand, "description") + " " + str(type, "description");
        Rec bike = new Rec(bikeId, a.id, 0, o("id", bikeId, "vehicleType", "bike", "nickname", null, "model", name,
                "createdOn", LocalDate.now().toString(), "brand", brand, "color", color, "bikeType", type,
                "bikePassName", name, "passNumber", code, "requiresMaintenance", false));
        bike.outletId = outletId;
        bikes.put(bikeId, bike);
        String sticker = base + "/files/sticker-" + code + ".png";
        Rec pass = new Rec(passId, a.id, bikeId, o("id", passId, "bikePassName", name, "issuedOn", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString(),
                "isNewBike", true, "type", type, "brand", brand, "passNumber", code, "number", frameNumber,
                "stickerImage", sticker, "sticker2Image", sticker, "leftSideImage", sticker, "rightSideImage", sticker, "isStolen", false));
        pass.outletId = outletId;
        passes.put(passId, pass);
        return code;
    }

    /** A dealer answers in a dialog: the message arrives unread. */
    public synchronized void dealerReply(int dialogId, String text) {
        dealerReply(dialogId, text, 0, null);
    }

    /** A dealer message asking for an action (1 book, 2 update the mileage, 3 open a link, 4 add to the calendar). */
    public synchronized void dealerReply(int dialogId, String text, int actionType, String actionContent) {
        Rec d = dialogs.get(dialogId);
        JsonObject outlet = outlet(vehicleOutlet(d.ref));
        JsonObject m = message(outlet, o("name", str(outlet, "name"), "avatar", str(outlet, "image")), text, null, null, false);
        m.addProperty("actionType", actionType);
        m.addProperty("actionContent", actionContent);
        d.j.getAsJsonArray("messages").add(m);
    }

    /** Push tokens of the devices an account has registered and not disabled. */
    public synchronized List<String> pushTokens(String email) {
        List<String> list = new ArrayList<>();
        for (JsonObject d : findAccount(email).devices.values()) {
            if (d.get("enabled").getAsBoolean()) list.add(str(d, "pushToken"));
        }
        return list;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        brands.add(o("id", 1, "name", "Volkswagen", "wmi", a("WVW", "WVG", "WV1", "WV2"), "models", o("1K", "Golf", "5G", "Golf", "AU", "Golf", "3C", "Passat", "6R", "Polo")));
        brands.add(o("id", 2, "name", "Audi", "wmi", a("WAU", "WUA", "TRU"), "models", o("8V", "A3", "8K", "A4", "4G", "A6")));
        brands.add(o("id", 3, "name", "Skoda", "wmi", a("TMB"), "models", o("NE", "Octavia", "1Z", "Octavia", "5J", "Fabia")));
        brands.add(o("id", 4, "name", "Seat", "wmi", a("VSS"), "models", o("5F", "Leon", "6J", "Ibiza")));
        JsonObject country = o("id", 1, "name", "Belgium", "code", "BE");
        JsonArray week = a(hours(0, "08:00", "12:00", "13:00", "17:30"), hours(1, "08:00", "12:00", "13:00", "17:30"),
                hours(2, "08:00", "12:00", "13:00", "17:30"), hours(3, "08:00", "12:00", "13:00", "17:30"),
                hours(4, "08:00", "12:00", "13:00", "17:00"), hours(5, "09:00", "12:00", null, null));
        outlets.add(outlet(1, 1, "Talrivo Gent", "Kortrijksesteenweg 1", "9000", "Gent", 51.03, 3.70, a(1, 2), a(1), true, country, week));
        outlets.add(outlet(2, 1, "Talrivo Brugge", "Brugsesteenweg 2", "8000", "Brugge", 51.20, 3.22, a(1, 3, 4), a(1), false, country, week));
        outlets.add(outlet(3, 1, "Talrivo Bikes Antwerpen", "Meir 3", "2000", "Antwerpen", 51.22, 4.40, a(), a(2), false, country, week));
        outlets.add(outlet(4, 2, "Garage Noord Leuven", "Diestsesteenweg 4", "3000", "Leuven", 50.89, 4.71, a(1, 2, 3), a(1, 2), false, country, week));
        bikeBrands.add(o("id", 1, "description", "Gazelle", "logo", "", "code", "GAZ", "selected", false));
        bikeBrands.add(o("id", 2, "description", "Batavus", "logo", "", "code", "BAT", "selected", false));
        bikeBrands.add(o("id", 3, "description", "Cortina", "logo", "", "code", "COR", "selected", false));
        bikeTypes.add(o("id", 1, "description", "City bike", "code", "CITY", "externalCode", "C1", "isElectrical", false, "selected", false));
        bikeTypes.add(o("id", 2, "description", "E-bike", "code", "EBIKE", "externalCode", "E1", "isElectrical", true, "selected", false));
        bikeTypes.add(o("id", 3, "description", "Racing bike", "code", "RACE", "externalCode", "R1", "isElectrical", false, "selected", false));
        documentTypes.add(docType(2, "Technical inspection", false, true, false, false, false, true, true, false, false));
        documentTypes.add(docType(4, "Insurance", false, true, true, true, false, true, true, true, true));
        documentTypes.add(docType(5, "Road side assistance", false, true, false, true, true, false, true, true, true));
        documentTypes.add(docType(3, "Driving licence", true, false, false, false, false, true, true, false, false));
        keyBoxes.add(o("id", 1, "deviceId", "KB-0001", "description", "Key box Talrivo Gent", "moboOutletId", 1, "moboDealerGroupId", 1,
                "iBeaconUuid", "f7826da6-4fa2-4e98-8024-bc5b71e0893e"));
        registry.add(o("plate", "1-ABC-123", "vin", "WVWZZZ1KZ8W000001", "firstRegistrationDate", "2008-03-14"));
        registry.add(o("plate", "1-DEF-456", "vin", "WAUZZZ8V5FA000002", "firstRegistrationDate", "2015-06-01"));
        registry.add(o("plate", "2-GHI-789", "vin", "TMBJJ7NE3J0000003", "firstRegistrationDate", "2018-09-20"));
        policies.add(policy("privacy", "Privacy policy", "Privacybeleid", "How we handle your personal data.", "Hoe we met je persoonsgegevens omgaan."));
        policies.add(policy("terms", "Terms of use", "Gebruiksvoorwaarden", "The rules for using this app.", "De regels voor het gebruik van deze app."));
        Account demo = newAccount("demo@talrivo.eu", "Demo1234!", "Demo", "Driver", "nl", 1);
        demo.active = true;
    }

    private JsonObject hours(int day, String m1, String m2, String a1, String a2) {
        return o("day", day, "minHourMorning", m1, "maxHourMorning", m2, "minHourAfternoon", a1, "maxHourAfternoon", a2);
    }

    private JsonObject outlet(int id, int dealerId, String name, String address, String zip, String city, double lat, double lon,
                              JsonArray brandIds, JsonArray types, boolean keyBox, JsonObject country, JsonArray week) {
        String mail = "aftersales" + id + "@talrivo.eu", phone = "+32 9 000 00 0" + id;
        return o("id", id, "name", name, "address", address, "zip", zip, "city", city, "image", "", "website", "https://talrivo.eu",
                "hasKeyBox", keyBox, "phones", a(o("type", "aftersales", "number", phone)), "country", country, "latitude", lat,
                "longitude", lon, "selected", false, "emailAfterSales", mail, "phoneAfterSales", phone,
                "dealerId", dealerId, "dealerGroupId", dealerId, "brands", brandIds, "types", types, "businessHours", week);
    }

    private JsonObject docType(int id, String name, boolean contact, boolean transport, boolean email, boolean phone, boolean phone2,
                               boolean start, boolean expire, boolean company, boolean contract) {
        return o("id", id, "translation", name, "contactId", contact, "meansOfTransportId", transport, "typeOfTransport", 1,
                "email", email, "phone", phone, "phone2", phone2, "startDate", start, "expireDate", expire, "company", company, "contract", contract);
    }

    private JsonObject policy(String uuid, String en, String nl, String summaryEn, String summaryNl) {
        return o("uuid", uuid, "version", 1,
                "en", o("title", en, "accept", "I agree", "decline", uuid.equals("terms") ? null : "I disagree",
                        "link", o("label", "Read the full text", "url", "https://talrivo.eu/" + uuid),
                        "summary", a(o("title", en, "text", summaryEn, "image", ""))),
                "nl", o("title", nl, "accept", "Akkoord", "decline", uuid.equals("terms") ? null : "Niet akkoord",
                        "link", o("label", "Lees de volledige tekst", "url", "https://talrivo.eu/nl/" + uuid),
                        "summary", a(o("title", nl, "text", summaryNl, "image", ""))));
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String regex, boolean open, Handler h) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(regex);
        r.open = open;
        r.handler = h;
        routes.add(r);
    }

    private void routes() {
        // auth and account
        on("POST", V3 + "/auth/register", true, r -> {
            JsonObject b = r.json();
            String email = str(b, "email");
            if (empty(email) || empty(str(b, "password"))) return fail("REQUEST_NOT_VALID");
            if (findAccount(email) != null) return fail("USER_ALREADY_EXISTS");
            Account a = newAccount(email, str(b, "password"), str(b, "firstname"), str(b, "lastname"), str(b, "lang"), num(b, "countryId", 0));
            sendActivation(a);
            return ok(auth(a, null));
        });
        on("POST", V3 + "/auth/login", true, r -> {
            JsonObject b = r.json();
            Account a = findAccount(str(b, "username"));
            if (a == null || a.password == null || !a.password.equals(str(b, "password"))) return fail("CREDENTIALS_NOT_VALID");
            if (!a.active) return fail("AUTHENTICATION_FAILED_USER_INACTIVE");
            return ok(auth(a, token(a)));
        });
        on("POST", V3 + "/auth/facebook", true, r -> {
            JsonObject b = r.json();
            String fbUser = str(b, "userId"), email = str(b, "email");
            if (empty(str(b, "facebookToken")) || empty(fbUser)) return fail("CREDENTIALS_NOT_VALID");
            Account a = null;
            for (Account x : accounts) if (fbUser.equals(x.facebookUserId)) a = x;
            if (a == null) {
                if (empty(email)) return fail("REQUEST_EMAIL_NOT_PROVIDED");
                a = findAccount(email);
                if (a != null && a.facebookUserId != null) return fail("REQUEST_EMAIL_NOT_AVAILABLE");
                if (a == null) a = newAccount(email, null, "", "", "nl", 0);
                a.facebookUserId = fbUser;
                sendActivation(a);
                return ok(auth(a, null));
            }
            if (!a.active) return fail("AUTHENTICATION_FAILED_USER_INACTIVE");
            return ok(auth(a, token(a)));
        });
        on("POST", V3 + "/auth/forgotpassword", true, r -> {
            Account a = findAccount(str(r.json(), "email"));
            if (a == null) return fail("USER_NOT_FOUND");
            a.resetCode = UUID.randomUUID().toString();
            mail(a.email, "Reset your password", base + V3 + "/auth/reset/" + a.resetCode + "?password=");
            return ok(null);
        });
        on("POST", V3 + "/auth/resendactivation", true, r -> {
            Account a = findAccount(str(r.json(), "email"));
            if (a == null) return fail("USER_NOT_FOUND");
            if (a.active && a.activationCode == null) return fail("USER_ALREADY_ACTIVE");
            sendActivation(a);
            return ok(null);
        });
        on("GET", V3 + "/auth/activate/([^/]+)", true, r -> {
            for (Account a : accounts) {
                if (r.p(1).equals(a.activationCode)) {
                    a.active = true;
                    a.activationCode = null;
                    return text(200, "Your account is activated.");
                }
            }
            return text(404, "Unknown activation code.");
        });
        on("GET", V3 + "/auth/reset/([^/]+)", true, r -> {
            for (Account a : accounts) {
                if (r.p(1).equals(a.resetCode) && !empty(r.q("password"))) {
                    a.password = r.q("password");
                    a.resetCode = null;
                    return text(200, "Your password is changed.");
                }
            }
            return text(404, "Unknown reset code.");
        });
        on("GET", V3 + "/profile", false, r -> {
            JsonObject u = r.acc.user.deepCopy();
            JsonArray docs = new JsonArray();
            for (Rec d : documents.values()) if (d.owner == r.acc.id && d.ref == 0) docs.add(d.j);
            u.add("documents", docs);
            return ok(u);
        });
        on("PUT", V3 + "/profile", false, r -> {
            JsonObject b = r.json(), u = r.acc.user;
            String email = str(b, "email");
            if (!empty(email) && findAccount(email) != null && findAccount(email) != r.acc) return fail("USER_ALREADY_EXISTS");
            if (!empty(email)) r.acc.email = email;
            for (String k : Arrays.asList("title", "email", "phoneNumber", "mobileNumber", "address", "houseNumber", "houseLetterBox", "zipCode", "city", "languageCode")) {
                if (b.has(k)) u.addProperty(k, str(b, k));
            }
            if (b.has("firstname")) u.addProperty("firstName", str(b, "firstname"));
            if (b.has("lastname")) u.addProperty("lastName", str(b, "lastname"));
            if (b.has("countryId")) u.addProperty("countryId", num(b, "countryId", 0));
            u.addProperty("name", (nz(str(u, "firstName")) + " " + nz(str(u, "lastName"))).trim());
            return ok(null);
        });
        on("POST", V3 + "/profile/avatar", false, r -> {
            Part p = r.form().get("avatar");
            if (p == null) return fail("REQUEST_NOT_VALID");
            r.acc.user.addProperty("avatar", store(p));
            return ok(null);
        });
        on("GET", V3 + "/appversion", true, r -> {
            String lang = nz(r.q("language")).toLowerCase();
            String notes = lang.startsWith("fr") ? "Veuillez installer la version " : lang.startsWith("en") ? "Please install version " : "Installeer versie ";
            return ok(o("id", 1, "appPackage", r.q("appPackage"), "platform", r.q("platform") == null ? 0 : Integer.parseInt(r.q("platform")),
                    "minRequiredVersion", minRequiredVersion, "releaseNotes", notes + minRequiredVersion));
        });
        on("GET", V3 + "/setup", true, r -> {
            int unread = 0;
            if (r.acc != null) for (Rec d : dialogs.values()) if (d.owner == r.acc.id) unread += unread(d);
            return ok(o("image", "", "unreadMessages", unread, "documentTypes", documentTypes));
        });
        on("PUT", V3 + "/notification/device", false, r -> {
            JsonObject b = r.json();
            b.addProperty("enabled", true);
            r.acc.devices.put(nz(str(b, "deviceId")), b);
            return ok(null);
        });
        on("POST", V3 + "/notification/device/disable", false, r -> {
            JsonObject d = r.acc.devices.get(nz(str(r.json(), "deviceId")));
            if (d != null) d.addProperty("enabled", false);
            return ok(null);
        });

        // cars
        on("GET", V3 + "/vehicle", false, r -> {
            JsonArray cs = new JsonArray(), bs = new JsonArray();
            for (Rec c : cars.values()) if (c.owner == r.acc.id) cs.add(linked(carView(c), c, r));
            for (Rec b : bikes.values()) if (b.owner == r.acc.id) bs.add(linked(bikeView(b), b, r));
            return ok(o("vehicleList", cs, "bikeList", bs, "lastAddedVehicleId", r.acc.lastAddedVehicleId));
        });
        on("GET", V3 + "/vehicle/(\\d+)", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            return c == null ? fail("VEHICLE_NOT_FOUND") : ok(carView(c));
        });
        on("POST", V3 + "/vehicle", false, r -> {
            JsonObject b = r.json();
            String vin = nz(str(b, "VIN")).toUpperCase();
            for (Rec c : cars.values()) if (vin.equals(str(c.j, "vin"))) return fail("VIN_ALREADY_EXISTS");
            JsonObject decoded = decode(vin, r.acc);
            if (decoded == null) return fail("VIN_NOT_VALID");
            int id = ++nextId;
            Rec c = new Rec(id, r.acc.id, 0, o("id", id, "vehicleType", "car", "registrationNumber", nz(str(b, "licensePlate")),
                    "nickname", str(b, "nickname"), "model", empty(str(b, "modelDescription")) ? str(decoded, "model") : str(b, "modelDescription"),
                    "useWallet", false, "wallet", 0.0, "vin", vin, "brand", decoded.get("brand"),
                    "firstRegistrationDate", empty(str(b, "firstRegistrationDate")) ? str(decoded, "firstRegistrationDate") : str(b, "firstRegistrationDate"),
                    "mileage", num(b, "mileage", 0), "estimatedKmPerYear", num(b, "estimatedKmPerYear", 15000), "serviceSchemeId", str(b, "serviceSchemeId")));
            c.outletId = num(b, "outletId", firstOutlet(decoded.getAsJsonObject("brand").get("id").getAsInt(), 1, dealer(r)));
            cars.put(id, c);
            // The car's technical inspection is a document that it holds: due 4 years after registration, then yearly.
            LocalDate from = LocalDate.parse(str(c.j, "firstRegistrationDate").substring(0, 10)), inspection = from.plusYears(4);
            for (; !inspection.isAfter(LocalDate.now()); inspection = inspection.plusYears(1)) from = inspection;
            int docId = ++nextId;
            documents.put(docId, new Rec(docId, r.acc.id, id, o("id", docId, "documentTypeId", 2, "documentType", byId(documentTypes, 2),
                    "meansOfTransportId", id, "startDate", from.toString(), "expireDate", inspection.toString(), "images", new JsonArray())));
            r.acc.lastAddedVehicleId = id;
            return ok(null);
        });
        on("PUT", V3 + "/vehicle", false, r -> {
            JsonObject b = r.json();
            Rec c = null;
            for (Rec x : cars.values()) if (x.owner == r.acc.id && nz(str(b, "VIN")).equalsIgnoreCase(str(x.j, "vin"))) c = x;
            if (c == null) return fail("VEHICLE_NOT_FOUND");
            if (b.has("nickname") || b.has("nickName")) c.j.addProperty("nickname", b.has("nickname") ? str(b, "nickname") : str(b, "nickName"));
            if (b.has("mileage")) c.j.addProperty("mileage", num(b, "mileage", 0));
            if (b.has("estimatedKmPerYear")) c.j.addProperty("estimatedKmPerYear", num(b, "estimatedKmPerYear", 0));
            if (b.has("licensePlate")) c.j.addProperty("registrationNumber", nz(str(b, "licensePlate")));
            if (!empty(str(b, "firstRegistrationDate"))) c.j.addProperty("firstRegistrationDate", str(b, "firstRegistrationDate"));
            if (!empty(str(b, "modelDescription"))) c.j.addProperty("model", str(b, "modelDescription"));
            int outlet = num(b, "dealerId", num(b, "outletId", 0));
            if (outlet > 0 && outlet(outlet) != null) c.outletId = outlet;
            return ok(null);
        });
        on("DELETE", V3 + "/vehicle/(\\d+)", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            if (c == null) return fail("VEHICLE_NOT_FOUND");
            cars.remove(c.id);
            images.values().removeIf(i -> i.type == 1 && i.ref == c.id);
            documents.values().removeIf(d -> d.ref == c.id);
            return ok(null);
        });
        on("PUT", V3 + "/vehicle/dealer", false, r -> {
            JsonObject b = r.json();
            Rec c = own(cars, num(b, "vehicleId", 0), r);
            int outlet = num(b, "dealerOutletId", 0);
            if (c == null || outlet(outlet) == null) return fail("VEHICLE_NOT_FOUND");
            c.outletId = outlet;
            return ok(outlet);
        });
        on("POST", V3 + "/vehicle/picture/(\\d+)", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            Part p = r.form().get("file");
            if (c == null || p == null) return fail("VEHICLE_NOT_FOUND");
            addImage(1, c.id, c.owner, p, false);
            return ok(null);
        });
        on("DELETE", V3 + "/vehicle/picture/(\\d+)", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            if (c == null) return fail("VEHICLE_NOT_FOUND");
            String name = nz(r.q("fileName"));
            boolean removed = images.values().removeIf(i -> i.type == 1 && i.ref == c.id
                    && (str(i.j, "image").endsWith("/" + name) || String.valueOf(i.id).equals(name)));
            return removed ? ok(null) : fail("IMAGE_NOT_FOUND");
        });
        on("GET", V3 + "/decode/vin/([^/]+)", false, r -> {
            JsonObject d = decode(r.p(1).toUpperCase(), r.acc);
            return d == null ? fail("VIN_NOT_VALID") : ok(d);
        });
        on("GET", V3 + "/decode/licenseplate/([^/]+)", false, r -> {
            String plate = r.p(1).toUpperCase().replaceAll("[^A-Z0-9]", "");
            for (JsonElement e : registry) {
                if (plate.equals(str(e.getAsJsonObject(), "plate").replace("-", ""))) return ok(decode(str(e.getAsJsonObject(), "vin"), r.acc));
            }
            for (Rec c : cars.values()) {
                if (plate.equals(str(c.j, "registrationNumber").toUpperCase().replaceAll("[^A-Z0-9]", ""))) return ok(decode(str(c.j, "vin"), r.acc));
            }
            return fail("LICENSEPLATE_NOT_FOUND");
        });
        on("GET", V3 + "/vehicle/(\\d+)/service", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            return c == null ? fail("VEHICLE_NOT_FOUND") : ok(o("vehicleServiceSchema", serviceSchema(c)));
        });
        on("PUT", V3 + "/service", false, r -> history(r, r.json(), true));
        on("POST", V3 + "/history", false, r -> history(r, r.json(), false));
        on("GET", V3 + "/vehicle/(\\d+)/history", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            return c == null ? fail("VEHICLE_NOT_FOUND") : ok(o("vehicleHistory", sortedHistory(c, true)));
        });
        on("GET", V3 + "/vehicle/(\\d+)/historycheck", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            return c == null ? fail("VEHICLE_NOT_FOUND") : ok(o("isVehicleHistoryRestricted", c.dmsId == null, "dmsId", c.dmsId));
        });
        on("PUT", V3 + "/dmsid", false, r -> {
            JsonObject b = r.json();
            Rec c = own(cars, num(b, "vehicleId", 0), r);
            if (c == null) return fail("VEHICLE_NOT_FOUND");
            c.dmsId = str(b, "dmsId");
            return ok(null);
        });

        // vehicle images, cars (objectType 1) and bikes (2)
        on("GET", V3 + "/vehicleimage", false, r -> {
            int type = Integer.parseInt(r.q("objectType")), id = Integer.parseInt(r.q("vehicleId"));
            if (own(type == 1 ? cars : bikes, id, r) == null) return err(404, "Vehicle not found");
            return imageList(type, id);
        });
        on("POST", V3 + "/vehicleimage", false, r -> {
            int type = Integer.parseInt(r.f("objectType").trim()), id = Integer.parseInt(r.f("id").trim());
            Part p = r.form().get("file");
            if (own(type == 1 ? cars : bikes, id, r) == null || p == null) return err(404, "Vehicle not found");
            // The answer holds the image just added: the app takes its first full image as the new one.
            return a(addImage(type, id, r.acc.id, p, Boolean.parseBoolean(nz(r.f("isMainImage")).trim())).j);
        });
        on("PUT", V3 + "/vehicleimage/main", false, r -> {
            Rec i = images.get(Integer.parseInt(r.q("imageId")));
            if (i == null || i.owner != r.acc.id) return err(404, "Image not found");
            setMain(i);
            return raw(null);
        });
        on("DELETE", V3 + "/vehicleimage", false, r -> {
            Rec i = images.get(Integer.parseInt(r.q("imageId")));
            if (i == null || i.owner != r.acc.id) return err(404, "Image not found");
            images.remove(i.id);
            if (i.j.get("isMainImage").getAsBoolean()) {
                for (Rec x : images.values()) if (x.type == i.type && x.ref == i.ref) { setMain(x); break; }
            }
            return raw(null);
        });

        // bikes and bike passes
        on("GET", V3 + "/bike/(\\d+)", false, r -> {
            Rec b = own(bikes, r.pi(1), r);
            return b == null ? err(404, "Bike not found") : raw(bikeView(b));
        });
        on("PUT", V3 + "/bike", false, r -> {
            JsonObject b = r.json();
            Rec bike = own(bikes, num(b, "id", 0), r);
            if (bike == null) return err(404, "Bike not found");
            if (b.has("nickname") || b.has("nickName")) bike.j.addProperty("nickname", b.has("nickname") ? str(b, "nickname") : str(b, "nickName"));
            if (b.has("color")) bike.j.addProperty("color", str(b, "color"));
            if (b.has("modelDescription")) bike.j.addProperty("model", str(b, "modelDescription"));
            if (byId(bikeBrands, num(b, "brandId", 0)) != null) bike.j.add("brand", byId(bikeBrands, num(b, "brandId", 0)));
            if (byId(bikeTypes, num(b, "bikeTypeId", 0)) != null) bike.j.add("bikeType", byId(bikeTypes, num(b, "bikeTypeId", 0)));
            if (outlet(num(b, "moboOutletId", 0)) != null) bike.outletId = num(b, "moboOutletId", 0);
            return raw(null);
        });
        on("DELETE", V3 + "/bike/(\\d+)", false, r -> {
            Rec b = own(bikes, r.pi(1), r);
            if (b == null) return err(404, "Bike not found");
            bikes.remove(b.id);
            images.values().removeIf(i -> i.type == 2 && i.ref == b.id);
            return raw(null);
        });
        on("PUT", V3 + "/bike/shop", false, r -> {
            JsonObject b = r.json();
            Rec bike = own(bikes, num(b, "bikeId", 0), r);
            if (bike == null || outlet(num(b, "moboOutletId", 0)) == null) return err(404, "Bike not found");
            bike.outletId = num(b, "moboOutletId", 0);
            return raw(null);
        });
        on("GET", V3 + "/bikebrand", true, r -> raw(bikeBrands));
        on("GET", V3 + "/biketype", true, r -> raw(bikeTypes));
        on("GET", V3 + "/bikepass/(\\d+)", false, r -> {
            Rec p = own(passes, r.pi(1), r);
            return p == null ? err(404, "Bike pass not found") : raw(passView(p));
        });
        on("POST", V3 + "/bikepass/(\\d+)/transfer", false, r -> {
            Rec p = own(passes, r.pi(1), r);
            if (p == null) return err(404, "Bike pass not found");
            String code = UUID.randomUUID().toString();
            p.j.addProperty("transferCode", code);
            return raw(o("transferCode", code));
        });
        on("POST", V3 + "/bikepass/transfer/([^/]+)", false, r -> {
            for (Rec p : passes.values()) {
                if (r.p(1).equals(str(p.j, "transferCode"))) {
                    if (p.owner == r.acc.id) return err(400, "This bike is already yours");
                    // The pass moves to a new bike of the taker; the giver keeps the bike without a pass, to delete.
                    Rec given = bikes.get(p.ref), taken = new Rec(++nextId, r.acc.id, 0, given.j.deepCopy());
                    taken.j.addProperty("id", taken.id);
                    taken.outletId = given.outletId;
                    bikes.put(taken.id, taken);
                    given.j.remove("passNumber");
                    p.owner = r.acc.id;
                    p.ref = taken.id;
                    p.j.remove("transferCode");
                    p.j.addProperty("isNewBike", false);
                    return raw(null);
                }
            }
            return err(404, "Transfer code not valid");
        });
        on("POST", V3 + "/bikepass/stolen", false, r -> {
            JsonObject b = r.json();
            Rec p = own(passes, num(b, "id", 0), r);
            if (p == null) return err(404, "Bike pass not found");
            p.j.addProperty("isStolen", true);
            p.j.addProperty("isRetrieved", false);
            p.j.add("theft", b);
            return raw(null);
        });
        on("DELETE", V3 + "/bikepass/(\\d+)/stolen", false, r -> {
            Rec p = own(passes, r.pi(1), r);
            if (p == null) return err(404, "Bike pass not found");
            p.j.addProperty("isRetrieved", p.j.get("isStolen").getAsBoolean());
            p.j.addProperty("isStolen", false);
            return raw(null);
        });
        on("GET", V3 + "/bikepass/code/([^/]+)", false, r -> {
            for (Rec p : passes.values()) {
                if (r.p(1).equalsIgnoreCase(str(p.j, "passNumber")) || r.p(1).equalsIgnoreCase(str(p.j, "number"))) {
                    boolean stolen = p.j.get("isStolen").getAsBoolean();
                    if (stolen && r.q("location") != null) p.j.addProperty("lastSeenAt", r.q("location"));
                    return raw(o("id", p.id, "bikePassName", str(p.j, "bikePassName"), "isStolen", stolen,
                            "isRetrieved", p.j.has("isRetrieved") && p.j.get("isRetrieved").getAsBoolean(), "bikeId", p.ref));
                }
            }
            return err(404, "No bike pass found for this code");
        });

        // outlets
        on("GET", V3 + "/brand/(\\d+)/outlet", false, r -> ok(o("outlets", outlets(r.pi(1), 1, dealer(r), null))));
        on("GET", V3 + "/vehicle/(\\d+)/outlet", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            if (c == null) return fail("VEHICLE_NOT_FOUND");
            return ok(o("outlets", outlets(c.j.getAsJsonObject("brand").get("id").getAsInt(), 1, dealer(r), null)));
        });
        on("GET", V3 + "/outlet/(\\d+)", false, r -> {
            JsonObject x = outlet(r.pi(1));
            if (x == null) return fail("OUTLET_NOT_FOUND");
            return ok(o("id", x.get("id"), "name", x.get("name"), "address", x.get("address"), "city", x.get("city"), "website", x.get("website"),
                    "location", x.get("latitude").getAsString() + "," + x.get("longitude").getAsString(), "zipCode", x.get("zip"),
                    "image", x.get("image"), "country", x.get("country"), "emailAftersales", x.get("emailAfterSales"),
                    "emailSales", "sales" + x.get("id").getAsInt() + "@talrivo.eu", "phoneAftersales", x.get("phoneAfterSales"),
                    "phoneSales", x.get("phoneAfterSales")));
        });
        on("GET", V3 + "/outlet", false, r -> raw(outlets(r.q("brandId") == null ? 0 : Integer.parseInt(r.q("brandId")),
                Integer.parseInt(r.q("transportType")), null, r.q("location"))));

        // dialogs and messages
        on("GET", V3 + "/vehicle/(\\d+)/dialog", false, r -> {
            int vehicleId = r.pi(1);
            if (own(cars, vehicleId, r) == null && own(bikes, vehicleId, r) == null) return fail("VEHICLE_NOT_FOUND");
            for (Rec d : dialogs.values()) if (d.owner == r.acc.id && d.ref == vehicleId) return ok(singleDialog(d));
            JsonObject outlet = outlet(vehicleOutlet(vehicleId));
            return ok(o("dialogId", 0, "moboDealerGroupId", outlet.get("dealerGroupId"), "unreadMessages", 0,
                    "userAvatar", str(r.acc.user, "avatar"), "ownedBy", ownedBy(outlet), "canWrite", true, "allowPayments", false));
        });
        on("GET", V3 + "/dialog/(\\d+)", false, r -> {
            Rec d = own(dialogs, r.pi(1), r);
            if (d == null) return fail("DIALOG_NOT_FOUND");
            JsonObject v = d.j.deepCopy();
            v.addProperty("unreadMessages", unread(d));
            v.addProperty("userAvatar", str(r.acc.user, "avatar"));
            v.add("ownedBy", ownedBy(outlet(vehicleOutlet(d.ref))));
            return ok(v);
        });
        on("PUT", V3 + "/dialog/(\\d+)/read", false, r -> {
            Rec d = own(dialogs, r.pi(1), r);
            if (d == null) return fail("DIALOG_NOT_FOUND");
            for (JsonElement m : d.j.getAsJsonArray("messages")) m.getAsJsonObject().addProperty("isRead", true);
            return ok(null);
        });
        on("POST", V3 + "/message", false, r -> {
            String dialogId = nz(r.f("dialogId")).trim();
            int vehicleId = Integer.parseInt(nz(r.f("vehicleId")).trim());
            Rec d = dialogId.matches("\\d+") ? own(dialogs, Integer.parseInt(dialogId), r) : null;
            if (d == null) {
                if (own(cars, vehicleId, r) == null && own(bikes, vehicleId, r) == null) return fail("VEHICLE_NOT_FOUND");
                for (Rec x : dialogs.values()) if (x.owner == r.acc.id && x.ref == vehicleId) d = x;
            }
            if (d == null) {
                int id = ++nextId;
                d = new Rec(id, r.acc.id, vehicleId, o("dialogId", id, "vehicleId", vehicleId, "moboDealerGroupId",
                        outlet(vehicleOutlet(vehicleId)).get("dealerGroupId"), "canWrite", true, "allowPayments", true, "messages", new JsonArray()));
                dialogs.put(id, d);
            }
            Part file = r.form().get("file");
            String media = file == null ? null : store(file);
            String mediaType = file == null ? null : nz(file.contentType).startsWith("video") || nz(file.filename).endsWith(".mp4") ? "movie" : "image";
            JsonObject m = message(outlet(vehicleOutlet(d.ref)), null, r.f("messageContent"), media, mediaType, true);
            d.j.getAsJsonArray("messages").add(m);
            return ok(o("externalDialogId", d.id, "id", m.get("id")));
        });

        // bookings
        on("GET", V3 + "/vehicle/(\\d+)/bookingsetup", false, r -> {
            Rec c = own(cars, r.pi(1), r);
            return c == null ? fail("VEHICLE_NOT_FOUND") : ok(bookingForm(c, null));
        });
        on("POST", V3 + "/booking", false, r -> sendBooking(r, r.json()));
        on("GET", V3 + "/vehicle/(\\d+)/booking", false, r -> {
            JsonArray planned = new JsonArray(), past = new JsonArray();
            for (Rec b : bookings.values()) {
                if (b.owner != r.acc.id || b.ref != r.pi(1)) continue;
                JsonObject bk = b.j.getAsJsonObject("booking");
                JsonObject info = o("id", b.id, "date", bk.get("selectedDate"), "hour", bk.get("selectedHour"), "outletName", outlet(b.outletId).get("name"));
                (LocalDate.parse(str(bk, "selectedDate")).isBefore(LocalDate.now()) ? past : planned).add(info);
            }
            return ok(o("plannedBookings", planned, "pastBookings", past));
        });
        on("GET", V3 + "/vehicle/(\\d+)/bookingpass", false, r -> {
            JsonArray list = new JsonArray();
            for (Rec b : bookings.values()) if (b.owner == r.acc.id && b.ref == r.pi(1)) list.add(bookingPassView(b));
            return ok(o("status", 1, "bookingPasses", list));
        });

        // documents
        on("POST", V3 + "/document", false, r -> saveDocument(r, r.json(), null));
        on("PUT", V3 + "/document", false, r -> {
            JsonObject b = r.json();
            Rec d = own(documents, num(b, "documentId", 0), r);
            return d == null ? fail("DOCUMENT_NOT_FOUND") : saveDocument(r, b, d);
        });
        on("DELETE", V3 + "/document/(\\d+)", false, r -> {
            Rec d = own(documents, r.pi(1), r);
            if (d == null) return fail("DOCUMENT_NOT_FOUND");
            documents.remove(d.id);
            return ok(null);
        });
        on("POST", V3 + "/documentimage/(\\d+)", false, r -> {
            Rec d = own(documents, r.pi(1), r);
            Part p = r.form().get("image");
            if (d == null || p == null) return fail("DOCUMENT_NOT_FOUND");
            String url = store(p);
            JsonObject image = o("largeImage", url, "imageId", "doc-" + (++nextId), "thumbImage", url);
            d.j.getAsJsonArray("images").add(image);
            return ok(image);
        });
        on("DELETE", V3 + "/documentimage/([^/]+)", false, r -> {
            for (Rec d : documents.values()) {
                if (d.owner != r.acc.id) continue;
                JsonArray list = d.j.getAsJsonArray("images");
                for (int i = 0; i < list.size(); i++) {
                    if (r.p(1).equals(str(list.get(i).getAsJsonObject(), "imageId"))) {
                        list.remove(i);
                        return ok(null);
                    }
                }
            }
            return fail("IMAGE_NOT_FOUND");
        });

        // key boxes
        on("GET", V3 + "/keybox", false, r -> raw(keyBoxes));
        on("GET", V3 + "/keybox/qrcode", false, r -> {
            String code = nz(r.q("code"));
            for (JsonElement e : keyBoxes) {
                JsonObject k = e.getAsJsonObject();
                if (!empty(code) && code.startsWith(str(k, "deviceId"))) {
                    return raw(o("id", k.get("id"), "deviceId", k.get("deviceId"), "isFront", !code.endsWith("-B"),
                            "moboDealerGroupId", k.get("moboDealerGroupId"), "moboOutletId", k.get("moboOutletId")));
                }
            }
            return err(404, "Unknown key box code");
        });
        on("POST", V3 + "/keybox/wakeup", false, r -> {
            for (JsonElement e : keyBoxes) {
                if (nz(str(r.json(), "uuid")).equalsIgnoreCase(str(e.getAsJsonObject(), "iBeaconUuid"))) return raw(null);
            }
            return err(404, "Unknown key box");
        });
        on("POST", V3 + "/keybox/([^/]+)/(drop|retrieve)", false, r -> {
            if (keyBox(r.p(1)) == null) return err(404, "Unknown key box");
            Rec b = own(bookings, num(r.json(), "bookingpassId", 0), r);
            if (b == null) return err(404, "Booking not found");
            boolean drop = r.p(2).equals("drop");
            JsonObject keybox = b.j.getAsJsonObject("booking").getAsJsonObject("keybox");
            if (!keybox.get(drop ? "isKeyDroppingAllowed" : "isKeyRetrievalAllowed").getAsBoolean()) {
                return err(400, drop ? "Keys can not be dropped for this booking" : "Keys can not be retrieved for this booking");
            }
            String guid = UUID.randomUUID().toString();
            operations.put(guid, o("deviceId", r.p(1), "bookingId", b.id, "drop", drop, "stage", 0, "changed", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString()));
            return raw(o("operationGuid", guid));
        });
        on("POST", V3 + "/keybox/([^/]+)/closedoor", false, r -> {
            JsonObject op = operations.get(str(r.json(), "operationGuid"));
            if (op == null || !r.p(1).equals(str(op, "deviceId"))) return err(404, "Unknown operation");
            stage(op, 1);
            return raw(null);
        });
        on("POST", V3 + "/keybox/([^/]+)/confirmtray", false, r -> {
            JsonObject b = r.json(), op = operations.get(str(b, "operationGuid"));
            if (op == null || !r.p(1).equals(str(op, "deviceId"))) return err(404, "Unknown operation");
            op.add("keyInTray", b.get("keyInTray"));
            stage(op, 2);
            JsonObject keybox = bookings.get(op.get("bookingId").getAsInt()).j.getAsJsonObject("booking").getAsJsonObject("keybox");
            boolean drop = op.get("drop").getAsBoolean();
            // the key is in the box when it lies in the tray; a timed-out confirmation keeps the operation's outcome
            boolean stored = b.has("keyInTray") && !b.get("keyInTray").isJsonNull() ? b.get("keyInTray").getAsBoolean() : drop;
            keybox.addProperty("isKeyDroppingAllowed", !stored);
            keybox.addProperty("isKeyRetrievalAllowed", stored);
            return raw(null);
        });
        on("GET", V3 + "/keybox/([^/]+)/operation/([^/]+)", false, r -> {
            JsonObject op = operations.get(r.p(2));
            if (op == null || !r.p(1).equals(str(op, "deviceId"))) return err(404, "Unknown operation");
            int stage = op.get("stage").getAsInt();
            OffsetDateTime changed = OffsetDateTime.parse(str(op, "changed"));
            return raw(o("completed", stage == 2, "status", o("state", stage == 0 ? "DOOR_OPEN" : stage == 1 ? "WAITING_FOR_TRAY_CONFIRMATION" : "DONE",
                    "isDoorOpen", stage == 0, "estimatedDoorClosingTime", changed.plusSeconds(60).toString(),
                    "isTrayConfirmationRequired", stage == 1, "estimatedTrayConfirmationTimeout", changed.plusSeconds(60).toString())));
        });

        // payments: a created payment stays open and unpaid
        on("POST", V3 + "/payment", false, r -> {
            JsonObject b = r.json();
            double amount = b.has("amount") ? Double.parseDouble(str(b, "amount").replace(',', '.')) : 0;
            if (amount <= 0) return err(400, "The amount must be positive");
            String id = "tr_" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            JsonObject p = o("id", id, "amount", amount, "description", str(b, "description"), "status", "open",
                    "checkoutUrl", base + "/checkout/" + id, "accountId", r.acc.id, "request", b);
            payments.put(id, p);
            return raw(o("id", id, "amount", amount, "description", str(b, "description"), "status", "open", "checkoutUrl", str(p, "checkoutUrl")));
        });
        on("GET", V3 + "/payment/([^/]+)", false, r -> {
            JsonObject p = payments.get(r.p(1));
            if (p == null || p.get("accountId").getAsInt() != r.acc.id) return err(404, "Payment not found");
            return raw(o("id", p.get("id"), "status", p.get("status"), "paid", false));
        });
        on("GET", "/checkout/([^/]+)", true, r -> {
            JsonObject p = payments.get(r.p(1));
            return p == null ? text(404, "Unknown payment") : text(200, "Payment " + r.p(1) + " of EUR " + p.get("amount") + ": open. Payments can not be made here.");
        });
        on("GET", "/files/([^/]+)", true, r -> {
            Part p = files.get(r.p(1));
            if (p == null) return text(404, "Not found");
            Out out = new Out();
            out.code = 200;
            out.body = p.data;
            out.type = p.contentType == null ? "application/octet-stream" : p.contentType;
            return out;
        });

        // events API: days and business hours of an outlet, hours already booked disabled
        on("GET", "/api/servicebooking/getevents", true, r -> {
            JsonObject outlet = r.q("outletId") == null ? null : outlet(Integer.parseInt(r.q("outletId")));
            if (empty(r.q("token"))) return err(401, "Token missing");
            if (outlet == null) return err(404, "Outlet not found");
            JsonArray days = new JsonArray();
            LocalDate end = LocalDate.parse(r.q("endInterval"));
            for (LocalDate d = LocalDate.parse(r.q("startInterval")); !d.isAfter(end); d = d.plusDays(1)) {
                List<String> slots = slots(outlet, d);
                JsonArray disabled = new JsonArray();
                int free = 0;
                for (String s : slots) {
                    boolean taken = d.isBefore(LocalDate.now()) || (d.equals(LocalDate.now()) && !LocalTime.parse(s).isAfter(LocalTime.now()))
                            || booked(outlet.get("id").getAsInt(), d.toString(), s);
                    if (taken) disabled.add(s); else free++;
                }
                days.add(o("date", d.toString(), "disabled", free == 0, "isDisabled", free == 0, "disabledHours", disabled));
            }
            return raw(o("days", days, "properties", o("businessHours", outlet.get("businessHours"))));
        });

        // policy API
        on("GET", "/policyapi/policy", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : policies) {
                JsonObject p = e.getAsJsonObject();
                JsonObject c = consents.get(r.q("user_id") + "/" + str(p, "uuid"));
                boolean accepted = c != null && c.get("positive").getAsBoolean() && c.get("version").getAsInt() == p.get("version").getAsInt();
                if ("1".equals(r.q("all")) || !accepted) list.add(policyView(p, r.q("locale")));
            }
            return raw(o("data", list));
        });
        on("GET", "/policyapi/policy/([^/]+)", true, r -> {
            JsonObject p = policy(r.p(1));
            return p == null ? err(404, "Policy not found") : raw(o("data", policyView(p, r.q("locale"))));
        });
        on("POST", "/policyapi/policy/([^/]+)/consent", true, r -> {
            JsonObject p = policy(r.p(1));
            if (p == null || empty(r.f("user_id"))) return err(404, "Policy not found");
            boolean positive = "1".equals(nz(r.f("positive")).trim());
            consents.put(r.f("user_id").trim() + "/" + r.p(1), o("positive", positive, "version", p.get("version"), "on", LocalDateTime.now().toString()));
            return raw(o("data", o("uuid", r.p(1), "positive", positive)));
        });
        on("POST", "/policyapi/(export|forget)", true, r -> {
            String userId = nz(r.f("user_id")).trim();
            Account a = null;
            for (Account x : accounts) if (String.valueOf(x.id).equals(userId)) a = x;
            if (a == null) return err(404, "User not found");
            boolean nl = nz(r.q("locale")).startsWith("nl");
            String message;
            if (r.p(1).equals("export")) {
                mail(a.email, "Your data", gson.toJson(a.user));
                message = nl ? "Je gegevens worden naar " + a.email + " gestuurd." : "Your data will be sent to " + a.email + ".";
            } else {
                a.forgetRequested = true;
                message = nl ? "Je verzoek om je account te verwijderen is ontvangen." : "Your request to delete your account has been received.";
            }
            return raw(o("data", o("message", message)));
        });
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            synchronized (this) {
                out = dispatch(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = err(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        if (out.body.length > 0) ex.getResponseBody().write(out.body);
        ex.close();
    }

    private Out dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
            Req r = new Req();
            r.m = m;
            r.body = readAll(ex.getRequestBody());
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            if (path.startsWith("/policyapi") && empty(ex.getRequestHeaders().getFirst("Authorization"))) return err(401, "Unauthorized");
            String token = ex.getRequestHeaders().getFirst("X-Api-Key");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
            r.acc = token == null ? null : tokens.get(token);
            if (!route.open && r.acc == null) {
                return json(401, o("status", 0, "error", "UNAUTHORIZED", "errors", a("Unauthorized")));
            }
            Object result = route.handler.run(r);
            return result instanceof Out ? (Out) result : json(200, result);
        }
        return err(404, "Not found: " + ex.getRequestMethod() + " " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            p.filename = header(headers, "filename=\"([^\"]*)\"");
            p.contentType = header(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
            String name = header(headers, "[; ]name=\"([^\"]*)\"");
            if (name != null) parts.put(name, p);
            pos = next;
        }
        return parts;
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- answers

    private Out json(int code, Object o) {
        Out out = new Out();
        out.code = code;
        out.body = gson.toJson(tree(o)).getBytes(StandardCharsets.UTF_8);
        return out;
    }

    private Out ok(Object data) {
        return json(200, o("status", 1, "data", data));
    }

    private Out fail(String code) {
        return json(200, o("status", 0, "error", code));
    }

    private Out raw(Object body) {
        return json(200, body == null ? new JsonObject() : body);
    }

    private Out err(int code, String message) {
        return json(code, o("errors", a(message)));
    }

    private Out text(int code, String s) {
        Out out = new Out();
        out.code = code;
        out.body = s.getBytes(StandardCharsets.UTF_8);
        out.type = "text/plain; charset=utf-8";
        return out;
    }

    private JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
    }

    private JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    private JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(tree(i));
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k, int def) {
        String s = str(o, k);
        try {
            return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(String email, String password, String first, String last, String lang, int countryId) {
        Account a = new Account();
        a.id = ++nextId;
        a.email = email;
        a.password = password;
        a.user = o("id", a.id, "title", "", "name", (nz(first) + " " + nz(last)).trim(), "firstName", first, "lastName", last,
                "email", email, "avatar", "", "countryId", countryId, "languageCode", empty(lang) ? "nl" : lang);
        accounts.add(a);
        return a;
    }

    private void sendActivation(Account a) {
        a.activationCode = UUID.randomUUID().toString();
        mail(a.email, "Activate your account", base + V3 + "/auth/activate/" + a.activationCode);
    }

    private void mail(String to, String subject, String body) {
        mails.add(new String[]{to, subject, body});
    }

    private String token(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return token;
    }

    private JsonObject auth(Account a, String token) {
        return o("apiKey", token, "userId", String.valueOf(a.id));
    }

    private Rec own(Map<Integer, Rec> map, int id, Req r) {
        Rec x = map.get(id);
        return x != null && x.owner == r.acc.id ? x : null;
    }

    private String store(Part p) {
        String name = (++nextId) + "-" + (p.filename == null ? "file" : p.filename.replaceAll("[^A-Za-z0-9.]", ""));
        files.put(name, p);
        return base + "/files/" + name;
    }

    // ---------------------------------------------------------------- outlets

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject outlet(int id) {
        return byId(outlets, id);
    }

    private JsonObject outletView(JsonObject x) {
        JsonObject v = x.deepCopy();
        for (String k : Arrays.asList("dealerId", "dealerGroupId", "brands", "types", "businessHours")) v.remove(k);
        return v;
    }

    private Integer dealer(Req r) {
        return r.q("dealerId") == null ? null : Integer.valueOf(r.q("dealerId"));
    }

    /** Outlets for a transport type (1 car, 2 bike), a brand (0 = any) and a dealer (null = any), nearest first when a location is given. */
    private JsonArray outlets(int brandId, int type, Integer dealerId, String location) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : outlets) {
            JsonObject x = e.getAsJsonObject();
            if (!x.getAsJsonArray("types").contains(tree(type))) continue;
            if (brandId > 0 && !x.getAsJsonArray("brands").contains(tree(brandId))) continue;
            if (dealerId != null && byDealer(dealerId) && x.get("dealerId").getAsInt() != dealerId) continue;
            list.add(x);
        }
        if (location != null && location.matches("-?[\\d.]+,-?[\\d.]+")) {
            double lat = Double.parseDouble(location.split(",")[0]), lon = Double.parseDouble(location.split(",")[1]);
            list.sort((p, q) -> Double.compare(distance(p, lat, lon), distance(q, lat, lon)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject x : list) out.add(outletView(x));
        return out;
    }

    private boolean byDealer(int dealerId) {
        for (JsonElement e : outlets) if (e.getAsJsonObject().get("dealerId").getAsInt() == dealerId) return true;
        return false;
    }

    private static double distance(JsonObject x, double lat, double lon) {
        double dLat = x.get("latitude").getAsDouble() - lat, dLon = (x.get("longitude").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    private int firstOutlet(int brandId, int type, Integer dealerId) {
        JsonArray list = outlets(brandId, type, dealerId, null);
        if (list.size() == 0) list = outlets(0, type, dealerId, null);
        return list.get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** Status 1 when the vehicle's outlet belongs to another dealer than the asking app's, else 0. */
    private JsonObject linked(JsonObject v, Rec rec, Req r) {
        Integer d = dealer(r);
        v.addProperty("status", d != null && byDealer(d) && outlet(rec.outletId).get("dealerId").getAsInt() != d ? 1 : 0);
        return v;
    }

    private int vehicleOutlet(int vehicleId) {
        Rec v = cars.containsKey(vehicleId) ? cars.get(vehicleId) : bikes.get(vehicleId);
        return v == null ? 1 : v.outletId;
    }

    // ---------------------------------------------------------------- vehicles

    /** Decodes a VIN: the WMI prefix gives the brand, characters 7-8 the model, character 10 the model year. */
    private JsonObject decode(String vin, Account acc) {
        if (vin == null || !vin.matches("[A-HJ-NPR-Z0-9]{17}")) return null;
        JsonObject brand = null;
        for (JsonElement e : brands) {
            if (e.getAsJsonObject().getAsJsonArray("wmi").contains(tree(vin.substring(0, 3)))) brand = e.getAsJsonObject();
        }
        if (brand == null) return null;
        String code = vin.substring(6, 8);
        String model = brand.getAsJsonObject("models").has(code) ? str(brand.getAsJsonObject("models"), code) : str(brand, "name") + " " + code;
        int year = 1980 + MODEL_YEARS.indexOf(vin.charAt(9));
        if (year < 1980) year = LocalDate.now().getYear();
        while (year + 30 <= LocalDate.now().getYear() + 1) year += 30;
        String plate = null, first = year + "-01-01";
        int mileage = 0;
        boolean attached = false;
        for (JsonElement e : registry) {
            if (vin.equals(str(e.getAsJsonObject(), "vin"))) {
                plate = str(e.getAsJsonObject(), "plate");
                first = str(e.getAsJsonObject(), "firstRegistrationDate");
            }
        }
        for (Rec c : cars.values()) {
            if (vin.equals(str(c.j, "vin"))) {
                plate = str(c.j, "registrationNumber");
                first = str(c.j, "firstRegistrationDate");
                mileage = c.j.get("mileage").getAsInt();
                attached = acc != null && c.owner == acc.id;
            }
        }
        return o("brand", o("id", brand.get("id"), "name", brand.get("name")), "model", model, "carline", model,
                "registrationNumber", plate, "firstRegistrationDate", first, "alreadyAttachedToUser", attached,
                "lastKnownMileage", mileage, "modelYear", String.valueOf(year), "carlineCode", code.charAt(0) * 36 + code.charAt(1),
                "serviceSchemeList", a(o("id", 1, "code", "FIXED", "isDefault", true), o("id", 2, "code", "FLEX", "isDefault", false)), "vin", vin);
    }

    private JsonObject carView(Rec c) {
        JsonObject v = c.j.deepCopy();
        JsonObject outlet = outlet(c.outletId);
        v.add("outlet", outletView(outlet));
        v.add("outletName", outlet.get("name"));
        int unread = 0;
        for (Rec d : dialogs.values()) if (d.ref == c.id && d.owner == c.owner) unread += unread(d);
        v.addProperty("unreadMessages", unread);
        JsonArray list = new JsonArray();
        for (Rec i : images.values()) {
            if (i.type != 1 || i.ref != c.id) continue;
            JsonObject image = o("largeImage", i.j.get("image"), "imageId", String.valueOf(i.id), "thumbImage", i.j.get("image"));
            list.add(image);
            if (i.j.get("isMainImage").getAsBoolean()) {
                v.add("image", image);
                v.add("thumbImage", i.j.get("image"));
            }
        }
        v.add("images", list);
        JsonArray docs = new JsonArray();
        for (Rec d : documents.values()) if (d.ref == c.id && d.owner == c.owner) docs.add(d.j);
        v.add("documents", docs);
        serviceState(c, v, docs);
        return v;
    }

    /** Next service every 30000 km or 2 years after the last one; each dated document (the technical inspection too) by its dates. */
    private void serviceState(Rec c, JsonObject v, JsonArray docs) {
        LocalDate today = LocalDate.now(), registered = LocalDate.parse(str(c.j, "firstRegistrationDate").substring(0, 10));
        int mileage = c.j.get("mileage").getAsInt();
        JsonArray history = sortedHistory(c, true);
        LocalDate previous = registered;
        int previousMileage = 0;
        if (history.size() > 0) {
            previous = LocalDate.parse(str(history.get(0).getAsJsonObject(), "date"));
            previousMileage = history.get(0).getAsJsonObject().get("mileage").getAsInt();
            v.addProperty("previousServiceDate", previous.toString());
            v.addProperty("previousServiceMileage", previousMileage);
        }
        LocalDate next = previous.plusYears(2);
        int nextMileage = previousMileage + 30000;
        long inDays = ChronoUnit.DAYS.between(today, next);
        int inMileage = nextMileage - mileage;
        v.addProperty("nextServiceDate", next.toString());
        v.addProperty("nextServiceMileage", nextMileage);
        v.addProperty("serviceInDays", inDays);
        v.addProperty("serviceInMileage", inMileage);
        v.addProperty("siiTime", inDays);
        v.addProperty("siiMileage", inMileage);
        v.addProperty("siiText", inDays < 0 || inMileage < 0 ? "Service overdue" : "Service in " + inDays + " days or " + inMileage + " km");
        int percentage = (int) Math.min(100, Math.max(100 * ChronoUnit.DAYS.between(previous, today) / Math.max(1, ChronoUnit.DAYS.between(previous, next)),
                100L * (mileage - previousMileage) / 30000));
        JsonArray indicators = new JsonArray();
        boolean unknown = history.size() == 0 && mileage == 0;
        indicators.add(o("type", "serviceIntervalIndicator", "title", "Maintenance", "nextMaintenance", next.toString(),
                "lastMaintenance", history.size() > 0 ? previous.toString() : null, "actualMileage", mileage, "percentage", percentage,
                "needUserInput", unknown, "color", unknown ? "blue" : percentage >= 90 ? "red" : "green"));
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            String expire = str(d, "expireDate");
            if (empty(expire) || !expire.matches("\\d{4}-\\d{2}-\\d{2}.*")) continue;
            LocalDate end = LocalDate.parse(expire.substring(0, 10));
            LocalDate start = empty(str(d, "startDate")) ? end.minusYears(1) : LocalDate.parse(str(d, "startDate").substring(0, 10));
            int pct = (int) Math.min(100, Math.max(0, 100 * ChronoUnit.DAYS.between(start, today) / Math.max(1, ChronoUnit.DAYS.between(start, end))));
            String type = d.get("documentTypeId").getAsInt() == 2 ? "technicalInspectionIndicator" : str(d.getAsJsonObject("documentType"), "translation");
            indicators.add(o("type", type, "title", str(d.getAsJsonObject("documentType"), "translation"),
                    "documentId", d.get("id"), "expireDate", end.toString(), "percentage", pct, "needUserInput", false,
                    "color", ChronoUnit.DAYS.between(today, end) <= 30 ? "red" : "green"));
        }
        v.add("serviceIndicators", indicators);
    }

    private JsonArray sortedHistory(Rec c, boolean newestFirst) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.history) list.add(e.getAsJsonObject());
        list.sort((p, q) -> newestFirst ? str(q, "date").compareTo(str(p, "date")) : str(p, "date").compareTo(str(q, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject x : list) out.add(x);
        return out;
    }

    private Out history(Req r, JsonObject b, boolean returnId) {
        Rec c = own(cars, num(b, "vehicleId", 0), r);
        String date = str(b, "serviceDate");
        if (c == null) return fail("VEHICLE_NOT_FOUND");
        if (empty(date) || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) return fail("REQUEST_NOT_VALID");
        int mileage = num(b, "serviceMileage", 0), id = ++nextId;
        c.history.add(o("id", id, "date", date.substring(0, 10), "mileage", mileage, "items", a(o("item", "service", "newItem", "Maintenance"))));
        if (mileage > c.j.get("mileage").getAsInt()) c.j.addProperty("mileage", mileage);
        return ok(returnId ? id : null);
    }

    /** The maintenance plan: a yearly service, with extra items by age and by the mileage reached. */
    private JsonArray serviceSchema(Rec c) {
        int perYear = Math.max(1000, c.j.get("estimatedKmPerYear").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            JsonArray items = a(o("item", "oil", "newItem", "Oil and filter change"));
            if (i % 2 == 0) items.add(o("item", "brakefluid", "newItem", "Brake fluid"));
            if (i % 4 == 0) items.add(o("item", "sparkplugs", "newItem", "Spark plugs"));
            if ((i - 1) * perYear < 120000 && i * perYear >= 120000) items.add(o("item", "timingbelt", "newItem", "Timing belt"));
            list.add(o("year", i, "mileage", i * perYear, "items", items));
        }
        return list;
    }

    private Rec addImage(int type, int vehicleId, int owner, Part p, boolean main) {
        int id = ++nextId;
        Rec i = new Rec(id, owner, vehicleId, o("id", id, "image", store(p), "isMainImage", false, "isThumbnail", false));
        i.type = type;
        boolean first = true;
        for (Rec x : images.values()) if (x.type == type && x.ref == vehicleId) first = false;
        images.put(id, i);
        if (main || first) setMain(i);
        return i;
    }

    private void setMain(Rec image) {
        for (Rec x : images.values()) {
            if (x.type == image.type && x.ref == image.ref) x.j.addProperty("isMainImage", x == image);
        }
    }

    private JsonArray imageList(int type, int vehicleId) {
        JsonArray list = new JsonArray();
        for (Rec i : images.values()) if (i.type == type && i.ref == vehicleId) list.add(i.j);
        return list;
    }

    private JsonObject bikeView(Rec b) {
        JsonObject v = b.j.deepCopy();
        JsonObject outlet = outlet(b.outletId);
        v.add("outlet", outletView(outlet));
        v.add("outletName", outlet.get("name"));
        for (Rec i : images.values()) if (i.type == 2 && i.ref == b.id && i.j.get("isMainImage").getAsBoolean()) v.add("image", i.j.get("image"));
        for (Rec p : passes.values()) if (p.ref == b.id) v.add("bikePass", passView(p));
        int unread = 0;
        for (Rec d : dialogs.values()) if (d.ref == b.id && d.owner == b.owner) unread += unread(d);
        v.addProperty("unreadMessages", unread);
        return v;
    }

    private JsonObject passView(Rec p) {
        JsonObject v = p.j.deepCopy();
        v.remove("transferCode");
        v.remove("theft");
        v.add("issuedBy", outletView(outlet(p.outletId)));
        for (Account a : accounts) if (a.id == p.owner) v.add("owner", a.user);
        return v;
    }

    // ---------------------------------------------------------------- dialogs

    private JsonObject ownedBy(JsonObject outlet) {
        return o("name", str(outlet, "name"), "avatar", str(outlet, "image"));
    }

    private JsonObject message(JsonObject outlet, JsonObject createdBy, String text, String media, String mediaType, boolean read) {
        return o("id", ++nextId, "outlet", o("ID", outlet.get("id"), "Description", outlet.get("name"), "Avatar", outlet.get("image")),
                "createdOn", LocalDateTime.now().format(STAMP), "createdBy", createdBy, "actionType", 0, "messageContent", text,
                "mediaFile", media, "mediaFileType", mediaType, "isRead", read);
    }

    private int unread(Rec d) {
        int n = 0;
        for (JsonElement m : d.j.getAsJsonArray("messages")) if (!m.getAsJsonObject().get("isRead").getAsBoolean()) n++;
        return n;
    }

    private JsonObject singleDialog(Rec d) {
        JsonObject outlet = outlet(vehicleOutlet(d.ref));
        JsonArray messages = d.j.getAsJsonArray("messages");
        JsonObject last = messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsJsonObject();
        Account owner = null;
        for (Account a : accounts) if (a.id == d.owner) owner = a;
        return o("dialogId", d.id, "moboDealerGroupId", d.j.get("moboDealerGroupId"), "unreadMessages", unread(d),
                "userAvatar", str(owner.user, "avatar"), "ownedBy", ownedBy(outlet), "canWrite", true, "allowPayments", d.j.get("allowPayments"),
                "message", last == null ? null : o("id", last.get("id"), "createdOn", last.get("createdOn"), "createdBy", last.get("createdBy"),
                        "isRead", last.get("isRead"), "messageContent", last.get("messageContent"), "mediaFile", last.get("mediaFile"),
                        "moboOutletName", outlet.get("name")));
    }

    // ---------------------------------------------------------------- bookings

    /** The booking form of a car; with a request, the same form with the request's choices selected. */
    private JsonObject bookingForm(Rec car, JsonObject req) {
        JsonObject v = carView(car), outlet = outlet(car.outletId);
        boolean serviceDue = v.get("serviceInDays").getAsLong() < 60 || v.get("serviceInMileage").getAsInt() < 3000;
        List<String> required = Arrays.asList(req == null ? new String[0] : nz(str(req, "requiredOperations")).split("\\*"));
        List<String> optional = Arrays.asList(req == null ? new String[0] : nz(str(req, "optionalOperations")).split("\\*"));
        List<String> promos = Arrays.asList(req == null ? new String[0] : nz(str(req, "promotions")).split("\\*"));
        String mobility = req == null ? "" : String.valueOf(num(req, "mobilityId", 0)), reception = req == null ? "" : String.valueOf(num(req, "receptionTypeId", 0));
        JsonArray requiredOps = new JsonArray();
        if (serviceDue) requiredOps.add(o("id", 1, "description", "Maintenance", "price", 189.0, "wallet", 0.0, "selected", required.contains("1")));
        JsonArray optionalOps = a(o("id", 2, "description", "Tyre change", "price", 49.0, "wallet", 0.0, "selected", optional.contains("2")),
                o("id", 3, "description", "Car wash", "price", 15.0, "wallet", 5.0, "selected", optional.contains("3")),
                o("id", 4, "description", "Air conditioning check", "price", 39.0, "wallet", 0.0, "selected", optional.contains("4")));
        if (!serviceDue) optionalOps.add(o("id", 1, "description", "Maintenance", "price", 189.0, "wallet", 0.0, "selected", optional.contains("1")));
        JsonArray mobilities = a(o("id", 1, "description", "Replacement car", "name", "Replacement car", "selected", mobility.equals("1")),
                o("id", 2, "description", "Shuttle service", "name", "Shuttle service", "selected", mobility.equals("2")));
        JsonArray receptions = a(o("id", 1, "title", "At the desk", "shortDescription", "We welcome you at the desk.",
                "longDescription", "<p>Drop off your car at the <b>reception desk</b>.</p>", "selected", reception.equals("1")));
        if (outlet.get("hasKeyBox").getAsBoolean()) {
            receptions.add(o("id", 2, "title", "Key box", "shortDescription", "Drop your keys in our key box.",
                    "longDescription", "<p>Use the <b>key box</b> at any hour.</p>", "selected", reception.equals("2")));
        }
        String mobilityName = "NoneSelected", receptionName = null;
        for (JsonElement e : mobilities) if (e.getAsJsonObject().get("selected").getAsBoolean()) mobilityName = str(e.getAsJsonObject(), "name");
        for (JsonElement e : receptions) if (e.getAsJsonObject().get("selected").getAsBoolean()) receptionName = str(e.getAsJsonObject(), "title");
        boolean dayBefore = req != null && num(req, "dayBefore", 0) == 1;
        return o("id", 0, "status", 0, "selectedDate", req == null ? "" : str(req, "bookingDate"), "selectedHour", req == null ? "" : str(req, "bookingHour"),
                "mobilitySolution", mobilityName, "mobilitySolutions", mobilities, "bringsDayBefore", dayBefore,
                "requiredOperations", requiredOps, "optionalOperations", optionalOps,
                "promotions", a(o("id", 1, "name", "Winter check", "description", "Battery, lights and tyres checked.", "image", "",
                        "price", 29.0, "wallet", 10.0, "selected", promos.contains("1"))),
                "receptionTypes", receptions, "receptionType", receptionName, "comments", req == null ? null : str(req, "remarks"),
                "orDayBefore", dayBefore, "estimatedKm", req == null ? v.get("mileage").getAsInt() : num(req, "mileage", 0), "pin", 0,
                "waitsOnPremise", req != null && "true".equals(str(req, "waitsOnPremise")),
                "keybox", o("isKeyDroppingAllowed", req != null && outlet.get("hasKeyBox").getAsBoolean(), "isKeyRetrievalAllowed", false));
    }

    private Out sendBooking(Req r, JsonObject b) {
        Rec car = own(cars, num(b, "vehicleId", 0), r);
        if (car == null) return fail("VEHICLE_NOT_FOUND");
        String date = nz(str(b, "bookingDate")), hour = nz(str(b, "bookingHour"));
        JsonObject outlet = outlet(car.outletId);
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || LocalDate.parse(date).isBefore(LocalDate.now())
                || !slots(outlet, LocalDate.parse(date)).contains(hour) || booked(car.outletId, date, hour)) {
            return fail("BOOKING_DATE_NOT_AVAILABLE");
        }
        JsonObject booking = bookingForm(car, b);
        int id = ++nextId;
        booking.addProperty("id", id);
        booking.addProperty("status", 1);
        booking.addProperty("pin", 1000 + random.nextInt(9000));
        JsonArray operations = new JsonArray();
        for (String list : Arrays.asList("requiredOperations", "optionalOperations")) {
            for (JsonElement e : booking.getAsJsonArray(list)) if (e.getAsJsonObject().get("selected").getAsBoolean()) operations.add(e);
        }
        Rec pass = new Rec(id, r.acc.id, car.id, o("url", base + "/bookingpass/" + id, "booking", booking,
                "receptionType", booking.get("receptionType"), "operations", operations));
        pass.outletId = car.outletId;
        bookings.put(id, pass);
        return ok(bookingPassView(pass));
    }

    private JsonObject bookingPassView(Rec b) {
        JsonObject v = b.j.deepCopy();
        v.add("moboOutlet", outletView(outlet(b.outletId)));
        if (cars.containsKey(b.ref)) v.add("vehicle", carView(cars.get(b.ref)));
        for (Account a : accounts) if (a.id == b.owner) v.add("user", a.user);
        return v;
    }

    /** The half-hour slots of an outlet's business hours on a day. */
    private List<String> slots(JsonObject outlet, LocalDate day) {
        List<String> slots = new ArrayList<>();
        for (JsonElement e : outlet.getAsJsonArray("businessHours")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("day").getAsInt() != day.getDayOfWeek().getValue() - 1) continue;
            for (String half : Arrays.asList("Morning", "Afternoon")) {
                if (empty(str(h, "minHour" + half)) || empty(str(h, "maxHour" + half))) continue;
                LocalTime end = LocalTime.parse(str(h, "maxHour" + half));
                for (LocalTime t = LocalTime.parse(str(h, "minHour" + half)); t.isBefore(end); t = t.plusMinutes(30)) slots.add(t.toString());
            }
        }
        return slots;
    }

    private boolean booked(int outletId, String date, String hour) {
        for (Rec b : bookings.values()) {
            JsonObject bk = b.j.getAsJsonObject("booking");
            if (b.outletId == outletId && date.equals(str(bk, "selectedDate")) && hour.equals(str(bk, "selectedHour"))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- documents, key boxes, policies

    private Out saveDocument(Req r, JsonObject b, Rec existing) {
        JsonObject type = byId(documentTypes, num(b, "moboDocumentTypeId", 0));
        if (type == null) return fail("DOCUMENT_TYPE_NOT_FOUND");
        int vehicleId = num(b, "meansOfTransportId", 0);
        if (vehicleId > 0 && own(cars, vehicleId, r) == null && own(bikes, vehicleId, r) == null) return fail("VEHICLE_NOT_FOUND");
        int id = existing == null ? ++nextId : existing.id;
        JsonObject d = b.deepCopy();
        d.remove("documentId");
        d.addProperty("id", id);
        d.addProperty("documentTypeId", type.get("id").getAsInt());
        d.add("documentType", type);
        d.addProperty("meansOfTransportId", vehicleId);
        d.add("images", existing == null ? new JsonArray() : existing.j.get("images"));
        documents.put(id, new Rec(id, r.acc.id, vehicleId, d));
        return ok(existing == null ? o("documentId", id) : null);
    }

    private JsonObject keyBox(String deviceId) {
        for (JsonElement e : keyBoxes) if (deviceId.equals(str(e.getAsJsonObject(), "deviceId"))) return e.getAsJsonObject();
        return null;
    }

    private void stage(JsonObject op, int stage) {
        op.addProperty("stage", stage);
        op.addProperty("changed", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).toString());
    }

    private JsonObject policy(String uuid) {
        for (JsonElement e : policies) if (uuid.equals(str(e.getAsJsonObject(), "uuid"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject policyView(JsonObject p, String locale) {
        String lang = nz(locale).length() >= 2 ? locale.substring(0, 2) : "en";
        JsonObject v = (p.has(lang) ? p.getAsJsonObject(lang) : p.getAsJsonObject("en")).deepCopy();
        v.add("uuid", p.get("uuid"));
        return v;
    }
}
