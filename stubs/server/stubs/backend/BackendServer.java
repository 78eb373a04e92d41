/*
 * Stand-in for the app's backend and the outside web services it calls: a small working
 * replacement server for this machine only. It answers what the app sends on loopback
 * listeners -- API, SERVICES, REALTIME (127.0.0.1), the card
 * page host PAYMENT_EXPRESS ("localhost", so its host differs from the realtime one), Google's
 * Directions/Geocoding/Places web services, and the PubNub REST calls of the realtime client (over
 * TLS) -- keeping accounts, cards, promo codes, passes and rides in memory, starting from the
 * JSON data files of the directory named by the system property zoomy.stubs.data (default
 * "stubs/server/data", relative to the working directory). Rides move through their states as its
 * dispatch goes on (zoomy.dispatch.step.ms). Built on com.sun.net.httpserver and Jackson only.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    private static final String CARD_PAGE_PATH = "/pxpay";
    private static final String TLS_KEYSTORE = "pubsub-tls.p12";
    private static final char[] TLS_PASSWORD = "changeit".toCharArray();

    private final Store mStore;
    private final PubSub mPubSub = new PubSub();
    private final Dispatch mDispatch;
    private final ExecutorService mExecutor;
    private final List<HttpServer> mServers = new ArrayList<>();
    private final String mLoopback = InetAddress.getLoopbackAddress().getHostAddress();

    private HttpServer mApi;
    private HttpServer mServices;
    private HttpServer mRealtime;
    private HttpServer mCardPages;
    private HttpServer mGoogle;
    private HttpsServer mPubSubTls;
    private SSLContext mTlsContext;

    private BackendServer(Path dataDir) throws IOException {
        mStore = new Store(dataDir);
        mDispatch = new Dispatch(mStore, mPubSub);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts every listener on an ephemeral loopback port, with the data of zoomy.stubs.data. */
    public static BackendServer start() {
        Path dataDir = Path.of(System.getProperty("zoomy.stubs.data", "stubs/server/data")).toAbsolutePath();
        try {
            BackendServer server = new BackendServer(dataDir);
            server.listen();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Backend replacement failed to start with data from " + dataDir, e);
        }
    }

    private static BackendServer sShared;

    /**
     * One server for the whole test run (per class loader): started on first use, with the
     * system properties set, stopped when the JVM exits. The app reads the properties once, when
     * its settings class loads, so every test of a run should talk to the same server.
     */
    public static synchronized BackendServer shared() {
        if (sShared == null) {
            sShared = start().setSystemProperties();
            sShared.trustTlsListener();
            BackendServer server = sShared;
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return sShared;
    }

    private void listen() throws IOException {
        Web.Router api = new Web.Router("api");
        Web.Router services = new Web.Router("services");
        Web.Router realtime = new Web.Router("realtime");
        Web.Router cardPages = new Web.Router("payment-express");
        Web.Router google = new Web.Router("google");

        new AccountApi(mStore).routes(api, services);
        new RideApi(mStore, mDispatch, mPubSub).routes(realtime, services);
        new WalletApi(mStore, CARD_PAGE_PATH).routes(realtime, cardPages);
        new GoogleApi(mStore).routes(google);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        mApi = serve(HttpServer.create(new InetSocketAddress(loopback, 0), 0), api);
        mServices = serve(HttpServer.create(new InetSocketAddress(loopback, 0), 0), services);
        mRealtime = serve(HttpServer.create(new InetSocketAddress(loopback, 0), 0), realtime);
        mCardPages = serve(HttpServer.create(new InetSocketAddress(loopback, 0), 0), cardPages);
        mGoogle = serve(HttpServer.create(new InetSocketAddress(loopback, 0), 0), google);

        Path keystore = mStore.dataDir.resolve(TLS_KEYSTORE);
        if (Files.exists(keystore)) {
            mTlsContext = tlsContext(keystore);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(mTlsContext));
            mPubSubTls = (HttpsServer) serve(tls, mPubSub.router());
        }
        mDispatch.start();
    }

    private HttpServer serve(HttpServer server, Web.Router router) {
        server.createContext("/", router);
        server.setExecutor(mExecutor);
        server.start();
        mServers.add(server);
        return server;
    }

    private static SSLContext tlsContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IOException("Cannot read " + keystore, e);
        }
    }

    public void stop() {
        mDispatch.stop();
        for (HttpServer server : mServers) {
            server.stop(0);
        }
        mExecutor.shutdownNow();
    }

    // ---- addresses ----

    private String url(String host, HttpServer server) {
        return "http://" + host + ":" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return url(mLoopback, mApi);
    }

    public String servicesUrl() {
        return url(mLoopback, mServices);
    }

    public String realtimeUrl() {
        return url(mLoopback, mRealtime);
    }

    /** The card page the app posts card details to (host "localhost"). */
    public String paymentExpressUrl() {
        return url("localhost", mCardPages) + CARD_PAGE_PATH;
    }

    public String googleBaseUrl() {
        return url(mLoopback, mGoogle);
    }

    /** host:port of the TLS PubNub REST listener (origin for a client with SSL on), or null without a keystore. */
    public String pubSubTlsOrigin() {
        return mPubSubTls == null ? null : mLoopback + ":" + mPubSubTls.getAddress().getPort();
    }

    /** Points the app at this server: the system properties the app's settings read. */
    public BackendServer setSystemProperties() {
        System.setProperty("zoomy.backend.api", apiUrl());
        System.setProperty("zoomy.backend.services", servicesUrl());
        System.setProperty("zoomy.backend.realtime", realtimeUrl());
        System.setProperty("zoomy.payment.express", paymentExpressUrl());
        System.setProperty("zoomy.google.base", googleBaseUrl());
        // the app's realtime client uses SSL
        System.setProperty("zoomy.pubnub.origin", pubSubTlsOrigin());
        return this;
    }

    /**
     * Makes this JVM's HttpsURLConnection trust the TLS listener's self-signed certificate (the
     * PubNub client uses HttpsURLConnection when its SSL flag is on). Affects the whole JVM.
     */
    public void trustTlsListener() {
        if (mTlsContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(mTlsContext.getSocketFactory());
        }
    }

    // ---- hooks for tests and people ----

    /**
     * A registered, verified passenger account, as register and verify would leave it; the
     * password is the hash that the app sends.
     */
    public void addAccount(String email, String passwordHash, String name, String mobile) {
        synchronized (mStore) {
            Store.Account account = new Store.Account();
            account.id = mStore.newId();
            account.email = email.toLowerCase(Locale.ROOT);
            account.password = passwordHash;
            account.name = name;
            account.mobile = mobile;
            account.verified = true;
            account.createdAt = System.currentTimeMillis();
            account.promoCode = mStore.newPromoCode(name);
            mStore.accounts.put(account.id, account);
        }
    }

    /** The SMS PIN last made for the account of this email (null once verified or when unknown). */
    public String pinFor(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            return account == null ? null : account.pin;
        }
    }

    /**
     * Asks the app signed in as this email for its logs: the next driver-location poll carries
     * retrieveLogs. Returns the upload id the log will arrive under.
     */
    public String requestLogs(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            if (account == null) {
                throw new IllegalArgumentException("No account for " + email);
            }
            return mStore.requestLogs(account, null, null);
        }
    }

    /** The text of an uploaded log, or null while it has not arrived. */
    public String uploadedLog(String uploadId) {
        synchronized (mStore) {
            byte[] log = mStore.uploadedLogs.get(uploadId);
            return log == null ? null : new String(log, StandardCharsets.UTF_8);
        }
    }

    /** The version check answers update=true while this is on. */
    public void setForceUpdate(boolean forceUpdate) {
        synchronized (mStore) {
            mStore.forceUpdate = forceUpdate;
        }
    }

    /** A disabled account gets 423 from login and every signed-in call. */
    public void setAccountDisabled(String email, boolean disabled) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            if (account == null) {
                throw new IllegalArgumentException("No account for " + email);
            }
            account.disabled = disabled;
        }
    }

    /** Holds (true) or resumes (false) the ride dispatch, so a ride stays in its current state. */
    public void setDispatchPaused(boolean paused) {
        mDispatch.setPaused(paused);
    }

    /** Changes the company config (e.g. behaviouralParams); the new state hash makes the app reload it. */
    public void updateConfig(Consumer<ObjectNode> change) {
        synchronized (mStore) {
            change.accept(mStore.config);
            try {
                mStore.rebuildConfig();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The status of the latest ride of this email's account, or null. */
    public String latestRideStatus(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            String status = null;
            for (Store.Ride ride : mStore.rides.values()) {
                if (account != null && ride.passengerId.equals(account.id)) {
                    status = ride.status;
                }
            }
            return status;
        }
    }

    /**
     * The passenger's review of the latest ride of this email's account, as "rating" or
     * "rating feedback", or null while it has none.
     */
    public String latestRideReview(String email) {
        synchronized (mStore) {
            Store.Ride latest = latestRide(email);
            if (latest == null || latest.rating == null) {
                return null;
            }
            return latest.feedback == null ? String.valueOf(latest.rating) : latest.rating + " " + latest.feedback;
        }
    }

    /**
     * How the latest ride of this email's account was paid: "SUCCESS" or "DPS_ERROR" and the
     * charged card's nickname, e.g. "SUCCESS Visa"; null while nothing was charged.
     */
    public String latestRidePayment(String email) {
        synchronized (mStore) {
            Store.Ride latest = latestRide(email);
            if (latest == null || latest.transactionStatus == null) {
                return null;
            }
            Store.Card card = latest.cardId != null ? mStore.cards.get(latest.cardId) : null;
            return latest.transactionStatus + (card != null ? " " + card.nickname : "");
        }
    }

    /**
     * The expense-tracking provider code and data the latest ride of this email's account was
     * ordered with, as "code data", or null when it was ordered without.
     */
    public String latestRideExpenseTracking(String email) {
        synchronized (mStore) {
            Store.Ride latest = latestRide(email);
            if (latest == null || latest.expenseTrackingCode == null) {
                return null;
            }
            return latest.expenseTrackingCode + " " + latest.expenseTrackingData;
        }
    }

    /**
     * What the latest ride of this email's account was ordered with: "card <nickname>", "pass
     * <issue company>", "promo <code>" and "expense <project code>", space-joined, for those it
     * carries ("" for none); null without a ride.
     */
    public String latestRideOrderedWith(String email) {
        synchronized (mStore) {
            Store.Ride latest = latestRide(email);
            if (latest == null) {
                return null;
            }
            Store.Account account = mStore.accountByEmail(email);
            List<String> with = new ArrayList<>();
            Store.Card card = latest.cardId != null ? mStore.cards.get(latest.cardId) : null;
            if (card != null) {
                with.add("card " + card.nickname);
            }
            account.passes.stream().filter(p -> p.id.equals(latest.passId)).forEach(p -> with.add("pass " + p.issueCompany));
            account.coupons.stream().filter(c -> c.id.equals(latest.voucherId)).forEach(c -> with.add("promo " + c.code));
            if (latest.expenseProjectCode != null) {
                with.add("expense " + latest.expenseProjectCode);
            }
            return String.join(" ", with);
        }
    }

    private Store.Ride latestRide(String email) {
        Store.Account account = mStore.accountByEmail(email);
        Store.Ride latest = null;
        for (Store.Ride ride : mStore.rides.values()) {
            if (account != null && ride.passengerId.equals(account.id)) {
                latest = ride;
            }
        }
        return latest;
    }

    /**
     * Records a ride of this email's account between two places of the address data (place ids),
     * ordered with the first rate, as ordering and the dispatch would leave it: "Prebooked", a
     * booking for pickupAt not yet dispatched; "Cancelled", a booking for pickupAt that no free
     * driver could take; "Completed", picked up at pickupAt by the nearest driver, driven to the
     * destination, metered and charged to the account's first card (else paid in cash). Returns
     * the ride id.
     */
    public String addRide(String email, String fromPlaceId, String toPlaceId, long pickupAt, String status) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            JsonNode from = mStore.addressById(fromPlaceId);
            JsonNode to = mStore.addressById(toPlaceId);
            if (account == null || from == null || to == null) {
                throw new IllegalArgumentException("No account or place for " + email + ", " + fromPlaceId + ", " + toPlaceId);
            }
            long now = System.currentTimeMillis();
            JsonNode rate = mStore.rates().get(0);
            Store.Ride ride = new Store.Ride();
            ride.id = mStore.newId();
            ride.passengerId = account.id;
            ride.serviceCode = rate.path("description").asText();
            ride.rateIndex = rate.path("index").asInt(0);
            ride.rateDescription = ride.serviceCode;
            ride.taxiCoCode = mStore.city().path("taxiCoCode").asText();
            ride.taxiSystemName = mStore.taxiCo().path("taxiSystemName").asText();
            ride.taxiSystemType = mStore.taxiCo().path("taxiSystemType").asText();
            ride.city = mStore.city().path("code").asText();
            ride.fromAddress = placeDescription(from);
            ride.toAddress = placeDescription(to);
            ride.fromDetails = placeDetails(from);
            ride.toDetails = placeDetails(to);
            ride.fromLat = from.path("latitude").asDouble();
            ride.fromLng = from.path("longitude").asDouble();
            ride.toLat = to.path("latitude").asDouble();
            ride.toLng = to.path("longitude").asDouble();
            double metres = Geo.distance(ride.fromLat, ride.fromLng, ride.toLat, ride.toLng);
            int seconds = mStore.seconds(metres);
            int fare = Store.fare(rate, metres, seconds);
            ride.estimateDistance = (int) Math.round(metres);
            ride.estimateDuration = seconds;
            ride.estimateMin = Math.round(fare * rate.path("fare_estimate_min_percentage").asInt(100) / 100f) / 100;
            ride.estimateMax = Math.round(fare * rate.path("fare_estimate_max_percentage").asInt(100) / 100f) / 100;
            ride.estimatePolyline = Geo.encodePolyline(Geo.line(ride.fromLat, ride.fromLng, ride.toLat, ride.toLng, 10));
            ride.notes = "";
            ride.driversCount = mStore.freeDriversNear(ride.fromLat, ride.fromLng, 1, ride.serviceCode).size();
            switch (status) {
                case "Prebooked":
                case "Cancelled":
                    ride.status = "Prebooked";
                    ride.future = true;
                    ride.pickupAt = pickupAt;
                    ride.orderedAt = Math.min(now, pickupAt - 1000L * mStore.behaviour().path("futureRideThresholdMin").asInt(900));
                    if ("Cancelled".equals(status)) {
                        mDispatch.cancelForNoDriver(ride, pickupAt);
                    }
                    break;
                case "Completed": {
                    Store.Driver driver = null;
                    for (Store.Driver d : mStore.drivers.values()) {
                        if (driver == null || Geo.distance(d.lat, d.lng, ride.fromLat, ride.fromLng)
                                < Geo.distance(driver.lat, driver.lng, ride.fromLat, ride.fromLng)) {
                            driver = d;
                        }
                    }
                    ride.driverId = driver.id;
                    ride.firmId = driver.firmId;
                    ride.orderedAt = pickupAt - 1000L * mStore.seconds(Geo.distance(driver.lat, driver.lng, ride.fromLat, ride.fromLng));
                    ride.offeredAt = ride.orderedAt;
                    ride.acceptedAt = ride.orderedAt;
                    ride.enrouteAt = ride.orderedAt;
                    ride.arrivedAt = pickupAt;
                    ride.pobAt = pickupAt;
                    ride.completedAt = pickupAt + 1000L * seconds;
                    ride.track.addAll(Geo.line(ride.fromLat, ride.fromLng, ride.toLat, ride.toLng, 10));
                    List<Store.Card> cards = mStore.cardsOf(account);
                    ride.cardId = cards.isEmpty() ? null : cards.get(0).id;
                    ride.status = "Completed";
                    mDispatch.meter(ride);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Not a recorded ride status: " + status);
            }
            mStore.rides.put(ride.id, ride);
            return ride.id;
        }
    }

    /** The profile of this email's account as GET profile answers it (JSON), or null when there is none. */
    public String profileOf(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            return account == null ? null : mStore.profileJson(account).toString();
        }
    }

    /** The profile image last uploaded for this email's account, or null. */
    public byte[] profileImageOf(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            return account == null ? null : account.image;
        }
    }

    /** The lost property reports sent for this email's rides ({ride_id, contact_no, details, ...} JSON), oldest first. */
    public List<String> lostPropertyReports(String email) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            List<String> out = new ArrayList<>();
            for (ObjectNode report : mStore.lostProperty) {
                if (account != null && account.id.equals(report.path("passenger").asText())) {
                    out.add(report.toString());
                }
            }
            return out;
        }
    }

    /** A place as the app's address search describes it (its ride's address text). */
    private static String placeDescription(JsonNode a) {
        String street = (a.path("street_number").asText() + " " + a.path("route").asText()).trim();
        String name = a.path("name").asText();
        return (name.isEmpty() ? street : name + ", " + street) + ", " + a.path("suburb").asText() + ", "
                + a.path("city").asText() + ", " + a.path("country").asText();
    }

    /** A place as the app's order sends it in from/to_address_details (an airport counts as an establishment). */
    private static ObjectNode placeDetails(JsonNode a) {
        boolean establishment = false;
        for (JsonNode type : a.path("types")) {
            establishment |= "establishment".equals(type.asText()) || "airport".equals(type.asText());
        }
        return Web.obj("is_establishment", establishment, "name", orNull(a.path("name").asText()),
                "street_number", orNull(a.path("street_number").asText()), "street_name", orNull(a.path("route").asText()),
                "suburb", orNull(a.path("suburb").asText()), "city", orNull(a.path("city").asText()));
    }

    /** An empty part of an address is absent (null), as the app sends it. */
    private static String orNull(String text) {
        return text.isEmpty() ? null : text;
    }

    /**
     * A card on this email's account, as the card page and its callback would store it (expiry
     * "MMYY"; a number the data lists as declined is declined when charged). Returns the card id.
     */
    public String addCard(String email, String number, String expiry, String nickname) {
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            if (account == null) {
                throw new IllegalArgumentException("No account for " + email);
            }
            return mStore.newCard(account, number, nickname, account.name, expiry).id;
        }
    }

    /** Messages the app published on the realtime channels ("<channel> <json>"), oldest first. */
    public List<String> publishedByApp() {
        List<String> out = new ArrayList<>();
        for (PubSub.Message m : mPubSub.publishedByClients()) {
            out.add(m.toString());
        }
        return out;
    }

    /** For a person: starts the server, points this JVM's settings at it and prints the addresses. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start().setSystemProperties();
        System.out.println("Backend replacement running; data from "
                + Path.of(System.getProperty("zoomy.stubs.data", "stubs/server/data")).toAbsolutePath());
        System.out.println("  -Dzoomy.backend.api=" + server.apiUrl());
        System.out.println("  -Dzoomy.backend.services=" + server.servicesUrl());
        System.out.println("  -Dzoomy.backend.realtime=" + server.realtimeUrl());
        System.out.println("  -Dzoomy.payment.express=" + server.paymentExpressUrl());
        System.out.println("  -Dzoomy.google.base=" + server.googleBaseUrl());
        System.out.println("  -Dzoomy.pubnub.origin=" + server.pubSubTlsOrigin());
        System.out.println("  ride dispatch step: " + Dispatch.stepMillis() + " ms");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
