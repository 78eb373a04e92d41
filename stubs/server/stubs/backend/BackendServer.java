/*
 * Stand-in for the app's backend and the outside web services it calls: a small working
 * replacement server for this machine only. It answers what the app sends (see the project's
 * notes, jobs.md section 3) on loopback listeners -- API, SERVICES, REALTIME (127.0.0.1), the card
 * page host PAYMENT_EXPRESS ("localhost", so its host differs from the realtime one), Google's
 * Directions/Geocoding/Places web services, and the PubNub REST calls of the realtime client (over
 * TLS) -- keeping accounts, cards, promo codes, passes and rides in memory, starting from the
 * JSON data files of the directory named by the system property zoomy.stubs.data (default
 * "stubs/server/data", relative to the working directory). Rides move through their states as its
 * dispatch goes on (zoomy.dispatch.step.ms). Built on com.sun.net.httpserver and Jackson only.
 */
package stubs.backend;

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
