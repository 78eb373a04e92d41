/*
 * Stand-in for the app's backend (part of the local replacement server, see BackendServer): the
 * state it keeps in memory (accounts, cards, promo codes, passes, rides, uploaded logs) and the
 * data it starts from, read from the JSON files of the data directory (company config, drivers,
 * firms, donees, issued promo codes and passes, addresses). Replies are built from this state.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Store {

    static final ZoneId NZ = ZoneId.of("Pacific/Auckland");
    /**
     * ISO-8601 with a numeric offset ("+0000"): both Jackson's Date reading and the app's own
     * SimpleDateFormat "yyyy-MM-dd'T'HH:mm:ss.SSSZ" parse it (a "Z" suffix only parses on Android).
     */
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter APP_PICKUP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);

    private final AtomicLong mIdCounter = new AtomicLong(new SecureRandom().nextInt(1 << 20));
    private final SecureRandom mRandom = new SecureRandom();

    final Path dataDir;

    // data read at start
    ObjectNode config;
    String compressedConfig;
    String configHash;
    ObjectNode backend;
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final List<JsonNode> firms = new ArrayList<>();
    final List<JsonNode> donees = new ArrayList<>();
    final Map<String, JsonNode> voucherTemplates = new LinkedHashMap<>();
    JsonNode referralTemplate;
    final Map<String, JsonNode> passTemplates = new LinkedHashMap<>();
    final List<JsonNode> addresses = new ArrayList<>();

    // state
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, CardSession> cardSessions = new LinkedHashMap<>();
    final Map<String, Ride> rides = new LinkedHashMap<>();
    final Map<String, byte[]> uploadedLogs = new LinkedHashMap<>();
    final Map<String, ObjectNode> pendingLogRequests = new HashMap<>();
    final List<ObjectNode> lostProperty = new ArrayList<>();
    boolean forceUpdate;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        config = (ObjectNode) read("config.json");
        backend = (ObjectNode) read("backend.json");
        for (JsonNode d : read("drivers.json").path("drivers")) {
            Driver driver = new Driver(d);
            drivers.put(driver.id, driver);
        }
        read("firms.json").path("firms").forEach(firms::add);
        read("donees.json").path("donees").forEach(donees::add);
        JsonNode vouchers = read("vouchers.json");
        for (JsonNode v : vouchers.path("vouchers")) {
            voucherTemplates.put(v.path("code").asText().toUpperCase(Locale.ROOT), v);
        }
        referralTemplate = vouchers.path("referral");
        for (JsonNode p : read("passes.json").path("passes")) {
            passTemplates.put(p.path("code").asText().toLowerCase(Locale.ROOT), p);
        }
        read("addresses.json").path("addresses").forEach(addresses::add);
        forceUpdate = backend.path("version").path("force_update").asBoolean(false);
        rebuildConfig();
    }

    private JsonNode read(String name) throws IOException {
        return Web.JSON.readTree(Files.readAllBytes(dataDir.resolve(name)));
    }

    /** Compresses the config as the app reads it (zlib, then base64) and derives its hash. */
    void rebuildConfig() throws IOException {
        byte[] json = Web.JSON.writeValueAsBytes(config);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped, new Deflater(Deflater.BEST_COMPRESSION))) {
            out.write(json);
        }
        compressedConfig = Base64.getEncoder().encodeToString(zipped.toByteArray());
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(json);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            configHash = hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- config lookups ----

    JsonNode taxiCo() {
        return config.path("taxicos").path(0);
    }

    JsonNode city() {
        return taxiCo().path("cities").path(0);
    }

    JsonNode behaviour() {
        return taxiCo().path("behaviouralParams");
    }

    List<JsonNode> rates() {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode rate : city().path("metering").path("params")) {
            if (rate.path("enabled").asBoolean(true)) {
                out.add(rate);
            }
        }
        return out;
    }

    boolean inCity(double lat, double lng) {
        JsonNode loc = city().path("location");
        return Geo.distance(lat, lng, loc.path("latitude").asDouble(), loc.path("longitude").asDouble())
                < loc.path("radius").asInt();
    }

    /** Pickups are served within the city's asapRadius of its centre for a ride now, futureRideRadius for a booking. */
    boolean inServiceArea(double lat, double lng, boolean future) {
        JsonNode loc = city().path("location");
        return Geo.distance(lat, lng, loc.path("latitude").asDouble(), loc.path("longitude").asDouble())
                < city().path(future ? "futureRideRadius" : "asapRadius").asInt(loc.path("radius").asInt());
    }

    double speedMetresPerSecond() {
        return backend.path("speed_kmh").asDouble(30) / 3.6;
    }

    int seconds(double metres) {
        return (int) Math.round(metres / speedMetresPerSecond());
    }

    // ---- ids, time ----

    String newId() {
        long seconds = System.currentTimeMillis() / 1000;
        return String.format("%08x%016x", seconds, mIdCounter.incrementAndGet());
    }

    String newToken() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    String newPin() {
        return String.format("%04d", 1000 + mRandom.nextInt(9000));
    }

    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    static String isoOrNull(Long millis) {
        return millis == null ? null : iso(millis);
    }

    /** The app's pickup time ("yyyy-MM-dd'T'HH:mm:ssZ"), or ISO-8601; null when absent or unreadable. */
    static Long parseTime(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (DateTimeFormatter format : new DateTimeFormatter[] {APP_PICKUP, ISO, DateTimeFormatter.ISO_OFFSET_DATE_TIME}) {
            try {
                return OffsetDateTime.parse(text, format).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    static LocalDate today() {
        return LocalDate.now(NZ);
    }

    // ---- accounts ----

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        for (Account a : accounts.values()) {
            if (a.email.equals(key)) {
                return a;
            }
        }
        return null;
    }

    Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    Driver driverByEmail(String email) {
        for (Driver d : drivers.values()) {
            if (d.email != null && d.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return d;
            }
        }
        return null;
    }

    String newPromoCode(String name) {
        String letters = (name == null ? "" : name).replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        String base = letters.isEmpty() ? "RIDE" : letters.substring(0, Math.min(5, letters.length()));
        while (true) {
            String code = base + (100 + mRandom.nextInt(900));
            boolean used = voucherTemplates.containsKey(code);
            for (Account a : accounts.values()) {
                used |= code.equals(a.promoCode);
            }
            if (!used) {
                return code;
            }
        }
    }

    ObjectNode profileJson(Account a) {
        JsonNode keys = backend.path("pubnub");
        int completed = 0;
        for (Ride r : rides.values()) {
            if (r.passengerId.equals(a.id) && "Completed".equals(r.status)) {
                completed++;
            }
        }
        return Web.obj(
                "_id", a.id,
                "name", a.name,
                "email", a.email,
                "mobile_number", a.mobile,
                "created_at", iso(a.createdAt),
                "provider_name", a.provider,
                "email_invoice", a.emailInvoice,
                "promo_code", a.promoCode,
                "donee_id", a.doneeId,
                "donation_enabled", a.donationEnabled,
                "donation_amount", 0,
                "allocated_balance", 0,
                "credit_balance", 0,
                "creditcard_update_stamp", a.cardStamp,
                "rides_completed", completed,
                "pubkey", keys.path("publish_key").asText(),
                "subkey", keys.path("subscribe_key").asText(),
                "secretkey", "",
                "cipherkey", "");
    }

    // ---- cards ----

    static String cardType(String number) {
        String n = number == null ? "" : number.replaceAll("\\D", "");
        if (n.startsWith("308120")) {
            return "TAXICHARGE";
        }
        if (n.startsWith("4")) {
            return "VISA";
        }
        if (n.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) {
            return "MASTER";
        }
        if (n.startsWith("34") || n.startsWith("37")) {
            return "AMEX";
        }
        return "UNKNOWN";
    }

    /** Stores a card on the account; a number the data lists as declined is declined when charged. */
    Card newCard(Account account, String number, String nickname, String holder, String expiry) {
        Card card = new Card();
        card.id = newId();
        card.ownerId = account.id;
        card.nickname = nickname;
        card.name = holder;
        card.trailing = number.substring(Math.max(0, number.length() - 4));
        card.expiry = expiry;
        card.type = cardType(number);
        card.declined = listed("declined", number);
        cards.put(card.id, card);
        account.cardStamp++;
        return card;
    }

    boolean listed(String list, String number) {
        String n = number == null ? "" : number.replaceAll("\\D", "");
        for (JsonNode entry : backend.path("cards").path(list)) {
            if (entry.asText().equals(n)) {
                return true;
            }
        }
        return false;
    }

    static String expiry(String month, String year) {
        String m = month == null ? "" : month.replaceAll("\\D", "");
        String y = year == null ? "" : year.replaceAll("\\D", "");
        if (m.length() == 1) {
            m = "0" + m;
        }
        if (y.length() > 2) {
            y = y.substring(y.length() - 2);
        }
        return m + y;
    }

    List<Card> cardsOf(Account a) {
        List<Card> out = new ArrayList<>();
        for (Card c : cards.values()) {
            if (c.ownerId.equals(a.id)) {
                out.add(c);
            }
        }
        return out;
    }

    static ObjectNode cardJson(Card c) {
        return Web.obj("id", c.id, "nickname", c.nickname, "name", c.name, "trailing_digits", c.trailing,
                "expiry", parseTime(c.expiry) != null ? iso(parseTime(c.expiry)) : c.expiry, "type", c.type);
    }

    // ---- coupons / passes ----

    List<Coupon> couponsOf(Account a) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : a.coupons) {
            if (c.active()) {
                out.add(c);
            }
        }
        return out;
    }

    static ObjectNode couponJson(Coupon c) {
        return Web.obj(
                "voucher", c.id,
                "code", c.code,
                "description", c.description,
                "expiry", parseTime(c.expiry) != null ? iso(parseTime(c.expiry)) : c.expiry,
                "value", c.value,
                "discount", c.discount,
                "max_value", c.maxValue,
                "taxi_type", c.taxiType,
                "zone_key", c.zoneKey,
                "active_hours", c.activeHours,
                "permanent", c.permanent,
                "first_ride_only", c.firstRideOnly,
                "max_uses", c.maxUses,
                "use_count", c.useCount,
                "service_codes", c.serviceCodes);
    }

    static ObjectNode passJson(Pass p) {
        return Web.obj(
                "pass_id", p.id,
                "issue_company", p.issueCompany,
                "valid_from", p.validFrom,
                "valid_to", p.validTo,
                "exclude_weekends", p.excludeWeekends,
                "budget_available_total", p.budgetTotal,
                "budget_per_trip", p.budgetPerTrip,
                "uses_remaining_total", p.usesTotal,
                "uses_remaining_today", p.usesToday(today()));
    }

    Coupon findCoupon(Account a, String idOrCode) {
        if (idOrCode == null) {
            return null;
        }
        for (Coupon c : a.coupons) {
            if (c.active() && (c.id.equals(idOrCode) || c.code.equalsIgnoreCase(idOrCode))) {
                return c;
            }
        }
        return null;
    }

    Pass findPass(Account a, String id) {
        if (id == null) {
            return null;
        }
        for (Pass p : a.passes) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The discount in cents a coupon gives on a fare, 0 when it does not apply. */
    int couponDiscount(Account a, Coupon c, int fareCents) {
        if (c == null || !c.active()) {
            return 0;
        }
        if (c.firstRideOnly && completedRides(a) > 0) {
            return 0;
        }
        int discount = 0;
        if (c.value != null) {
            discount = c.value;
        } else if (c.discount != null) {
            discount = Math.round(fareCents * c.discount / 100f);
            if (c.maxValue != null) {
                discount = Math.min(discount, c.maxValue);
            }
        }
        return Math.max(0, Math.min(discount, fareCents));
    }

    /** The cents a pass covers of a fare today, 0 when it cannot be used. */
    int passCover(Pass p, int fareCents) {
        if (p == null || !p.usable(today())) {
            return 0;
        }
        return Math.max(0, Math.min(fareCents, Math.min(p.budgetPerTrip, p.budgetTotal)));
    }

    int completedRides(Account a) {
        int n = 0;
        for (Ride r : rides.values()) {
            if (r.passengerId.equals(a.id) && "Completed".equals(r.status)) {
                n++;
            }
        }
        return n;
    }

    // ---- fares ----

    /** Metered fare in cents for a distance and time with a rate of the config. */
    static int fare(JsonNode rate, double metres, int seconds) {
        double multiplier = rate.path("multiplier").asDouble(1);
        double cents = rate.path("base_fare").asInt()
                + rate.path("distance_rate_per_km").asInt() * metres / 1000.0
                + rate.path("time_rate_per_minute").asInt() * seconds / 60.0;
        cents *= multiplier;
        return (int) Math.max(rate.path("minimum_fare").asInt(), Math.round(cents));
    }

    JsonNode rateFor(String serviceCode, Integer index) {
        List<JsonNode> rates = rates();
        for (JsonNode rate : rates) {
            if (index != null && rate.path("index").asInt() == index) {
                return rate;
            }
        }
        for (JsonNode rate : rates) {
            if (rate.path("description").asText().equals(serviceCode)) {
                return rate;
            }
        }
        return rates.isEmpty() ? null : rates.get(0);
    }

    /** The configured pickup or drop-off zone containing a point, or null. */
    JsonNode zoneAt(String kind, double lat, double lng) {
        for (JsonNode zone : backend.path(kind)) {
            if (Geo.distance(lat, lng, zone.path("latitude").asDouble(), zone.path("longitude").asDouble())
                    <= zone.path("radius").asDouble()) {
                return zone;
            }
        }
        return null;
    }

    static ObjectNode locationDetails(JsonNode zone, JsonNode point) {
        JsonNode p = point != null ? point : zone;
        ArrayNode coordinates = JsonNodeFactory.instance.arrayNode()
                .add(p.path("longitude").asDouble()).add(p.path("latitude").asDouble());
        ObjectNode location = Web.obj("name", p.path("name").asText(), "subtitle", p.path("subtitle").asText(),
                "detail", p.path("detail").asText());
        location.set("coordinates", coordinates);
        ObjectNode details = Web.obj("fee", Web.obj("amount", zone.path("fee").asInt(), "name", zone.path("fee_name").asText()),
                "zoneName", zone.path("name").asText());
        details.set("location", location);
        details.put("hail_only", zone.path("hail_only").asBoolean(false));
        return details;
    }

    // ---- firms, drivers ----

    List<JsonNode> firmsNear(double lat, double lng) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode f : firms) {
            if (Geo.distance(lat, lng, f.path("latitude").asDouble(), f.path("longitude").asDouble()) <= f.path("radius").asDouble()) {
                out.add(f);
            }
        }
        out.sort((a, b) -> Double.compare(
                Geo.distance(lat, lng, a.path("latitude").asDouble(), a.path("longitude").asDouble()),
                Geo.distance(lat, lng, b.path("latitude").asDouble(), b.path("longitude").asDouble())));
        return out;
    }

    JsonNode firm(String id) {
        for (JsonNode f : firms) {
            if (f.path("firm_id").asText().equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** Free drivers that can carry the passengers, nearest to the point first, within the city's ASAP radius. */
    List<Driver> freeDriversNear(double lat, double lng, int passengers, String serviceCode) {
        List<Driver> out = new ArrayList<>();
        int radius = city().path("asapRadius").asInt(50000);
        for (Driver d : drivers.values()) {
            if (d.rideId == null && d.capacity >= passengers
                    && (serviceCode == null || d.serviceCodes.isEmpty() || d.serviceCodes.contains(serviceCode))
                    && Geo.distance(lat, lng, d.lat, d.lng) <= radius) {
                out.add(d);
            }
        }
        out.sort((a, b) -> Double.compare(Geo.distance(lat, lng, a.lat, a.lng), Geo.distance(lat, lng, b.lat, b.lng)));
        return out;
    }

    // ---- addresses ----

    /** The address as Google formats it: street, suburb, city and postcode, country (no place name). */
    static String formatted(JsonNode a) {
        StringBuilder s = new StringBuilder();
        String street = (a.path("street_number").asText() + " " + a.path("route").asText()).trim();
        s.append(street).append(", ").append(a.path("suburb").asText()).append(", ")
                .append(a.path("city").asText()).append(" ").append(a.path("postcode").asText())
                .append(", ").append(a.path("country").asText());
        return s.toString();
    }

    JsonNode nearestAddress(double lat, double lng) {
        JsonNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonNode a : addresses) {
            double d = Geo.distance(lat, lng, a.path("latitude").asDouble(), a.path("longitude").asDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = a;
            }
        }
        return best;
    }

    JsonNode addressById(String placeId) {
        for (JsonNode a : addresses) {
            if (a.path("place_id").asText().equals(placeId)) {
                return a;
            }
        }
        return null;
    }

    // ---- logs ----

    /** Asks the app of an account (by email) for its logs at its next poll; returns the upload id. */
    String requestLogs(Account a, Long startMillis, Long endMillis) {
        String uploadId = "log-" + newToken().substring(0, 12);
        ObjectNode request = Web.obj("uploadId", uploadId);
        if (startMillis != null) {
            request.put("logStart", iso(startMillis));
        }
        if (endMillis != null) {
            request.put("logEnd", iso(endMillis));
        }
        pendingLogRequests.put(a.id, request);
        return uploadId;
    }

    // ---- images ----

    /** A small square PNG of one colour, made in code. */
    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    boolean border = x < 2 || y < 2 || x >= size - 2 || y >= size - 2;
                    int c = border ? 0xffffff : rgb;
                    raw.write((c >> 16) & 0xff);
                    raw.write((c >> 8) & 0xff);
                    raw.write(c & 0xff);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, size);
            writeInt(header, size);
            header.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int colourOf(String key) {
        int h = key.hashCode();
        return ((h & 0x7f) + 64) << 16 | (((h >> 8) & 0x7f) + 64) << 8 | (((h >> 16) & 0x7f) + 64);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    // ---- model ----

    static final class Account {
        String id;
        String email;
        String password;
        String name;
        String mobile;
        String pin;
        boolean verified;
        boolean disabled;
        String provider;
        boolean emailInvoice = true;
        String promoCode;
        String doneeId;
        boolean donationEnabled;
        String playerId;
        long createdAt;
        int cardStamp;
        byte[] image;
        String imageType;
        final List<Coupon> coupons = new ArrayList<>();
        final List<Pass> passes = new ArrayList<>();
    }

    static final class Card {
        String id;
        String ownerId;
        String nickname;
        String name;
        String trailing;
        String expiry;
        String type;
        boolean declined;
    }

    static final class CardSession {
        String id;
        String ownerId;
        String redirect;
        String number;
        String expiryMonth;
        String expiryYear;
        String holder;
        boolean threeDSecure;
        boolean authorised;
        boolean used;
    }

    static final class Coupon {
        String id;
        String code;
        String description;
        String expiry;
        Integer value;
        Integer discount;
        Integer maxValue;
        String taxiType;
        String zoneKey;
        String activeHours;
        boolean permanent;
        boolean firstRideOnly;
        Integer maxUses;
        int useCount;
        List<String> serviceCodes;
        boolean deleted;

        boolean expired() {
            Long expires = parseTime(expiry);
            return expires != null && expires < System.currentTimeMillis();
        }

        boolean active() {
            return !deleted && !expired() && (maxUses == null || useCount < maxUses);
        }
    }

    static final class Pass {
        String id;
        String code;
        String issueCompany;
        String validFrom;
        String validTo;
        boolean excludeWeekends;
        int budgetTotal;
        int budgetPerTrip;
        int usesTotal;
        int usesPerDay;
        LocalDate usedOn;
        int usedToday;

        int usesToday(LocalDate day) {
            int used = day.equals(usedOn) ? usedToday : 0;
            return Math.max(0, Math.min(usesTotal, usesPerDay - used));
        }

        boolean usable(LocalDate day) {
            boolean inDates = !day.isBefore(LocalDate.parse(validFrom)) && !day.isAfter(LocalDate.parse(validTo));
            boolean weekend = day.getDayOfWeek().getValue() >= 6;
            return inDates && !(excludeWeekends && weekend) && usesToday(day) > 0 && budgetTotal > 0;
        }

        void use(LocalDate day, int cents) {
            if (!day.equals(usedOn)) {
                usedOn = day;
                usedToday = 0;
            }
            usedToday++;
            usesTotal--;
            budgetTotal -= cents;
        }
    }

    static final class Driver {
        final String id;
        final String name;
        final String email;
        final String mobile;
        final String firmId;
        final String license;
        final String registration;
        final String year;
        final String make;
        final String model;
        final String vehicleType;
        final int capacity;
        final int ratingX100;
        final List<String> serviceCodes = new ArrayList<>();
        double lat;
        double lng;
        double course;
        long updatedAt = System.currentTimeMillis();
        String rideId;

        Driver(JsonNode d) {
            id = d.path("driver_id").asText();
            name = d.path("name").asText();
            email = d.path("email").asText(null);
            mobile = d.path("mobile_number").asText();
            firmId = d.path("firm_id").asText();
            license = d.path("license").asText();
            registration = d.path("registration").asText();
            year = d.path("vehicle_year").asText();
            make = d.path("vehicle_make").asText();
            model = d.path("vehicle_model").asText();
            vehicleType = d.path("vehicle_type").asText();
            capacity = d.path("capacity").asInt(4);
            ratingX100 = d.path("rating_x_100").asInt(450);
            d.path("service_codes").forEach(s -> serviceCodes.add(s.asText()));
            lat = d.path("latitude").asDouble();
            lng = d.path("longitude").asDouble();
        }

        void moveTo(double newLat, double newLng) {
            if (newLat != lat || newLng != lng) {
                course = Geo.course(lat, lng, newLat, newLng);
            }
            lat = newLat;
            lng = newLng;
            updatedAt = System.currentTimeMillis();
        }
    }

    /** A ride as the backend keeps it; states follow the app's names. */
    static final class Ride {
        String id;
        String passengerId;
        String status;
        String serviceCode;
        String taxiCoCode;
        String taxiSystemName;
        String taxiSystemType;
        String city;
        String firmId;
        String driverId;
        String hailedDriverId;
        String fromAddress;
        String toAddress;
        JsonNode fromDetails;
        JsonNode toDetails;
        double fromLat;
        double fromLng;
        double toLat;
        double toLng;
        Double pLat;
        Double pLng;
        boolean future;
        Long pickupAt;
        long orderedAt;
        Long offeredAt;
        Long acceptedAt;
        Long enrouteAt;
        Long arrivedAt;
        Long pobAt;
        Long completedAt;
        Long cancelledAt;
        Long arriveEtaAt;
        String cancelSubstatus;
        String cancelReason;
        String cancelTitle;
        String cancelDescription;
        int passengers = 1;
        String notes;
        Integer estimateDistance;
        Integer estimateDuration;
        Integer estimateMin;
        Integer estimateMax;
        String estimatePolyline;
        Integer rateIndex;
        String rateDescription;
        String cardId;
        String passId;
        String voucherId;
        String expenseProjectCode;
        String expenseTrackingCode;
        String expenseTrackingData;
        int driversCount;
        // fare, in cents, once known
        Integer fare;
        Integer fee;
        Integer discount;
        Integer passCovered;
        Integer donation;
        Integer pickupCharge;
        Integer dropoffCharge;
        Integer chargeToCard;
        Integer cancellationCharge;
        Integer meteredDistance;
        Integer meteredTime;
        String payment;
        String transactionStatus;
        String transactionReason;
        Integer rating;
        String feedback;
        final List<double[]> track = new ArrayList<>();
        // dispatch progress
        int movesDone;
        double legStartLat;
        double legStartLng;

        boolean active() {
            return !"Completed".equals(status) && !"Cancelled".equals(status) && !"Paid".equals(status);
        }
    }
}
