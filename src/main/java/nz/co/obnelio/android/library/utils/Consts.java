package nz.co.obnelio.android.library.utils;

import nz.co.obnelio.android.library.config.DependencyLocator;

/**
 * App-wide constants. The host addresses are read once, when the class loads, from Java system
 * properties, so they can point the app at any backend; they carry no trailing slash.
 */
public final class Consts {

    private Consts() { /* no instances */ }

    /** Account, profile and rating calls (zoomy.backend.api). */
    public static final String BACKEND_API = System.getProperty("zoomy.backend.api", "http://localhost:8080");

    /** Past and future rides, lost items, firm logos (zoomy.backend.services). */
    public static final String BACKEND_SERVICES = System.getProperty("zoomy.backend.services", "http://localhost:8081");

    /** Config, taxi locations, rides, rates, cards and the rest (zoomy.backend.realtime). */
    public static final String BACKEND_REALTIME = System.getProperty("zoomy.backend.realtime", "http://localhost:8082");

    /** Card page host that card details are posted to (zoomy.payment.express). */
    public static final String PAYMENT_EXPRESS = System.getProperty("zoomy.payment.express", "http://localhost:8083");

    /** Base of the Google REST calls: Directions and Geocoding (zoomy.google.base). */
    public static final String GOOGLE_MAPS_API_BASE = System.getProperty("zoomy.google.base", "https://maps.googleapis.com");

    /** Realtime messaging host[:port] (zoomy.pubnub.origin), by default the messaging service's own. */
    public static final String PUBNUB_ORIGIN = System.getProperty("zoomy.pubnub.origin", "pubsub.pubnub.com");

    /** Leading digits needed to tell a card type apart, and the first digit group shown. */
    public static final int CC_LEN_FOR_TYPE = 4;

    public static final boolean PUBNUB_DEBUG = false;
    public static final boolean PUBNUB_TOAST_DEBUG = false;
    public static final boolean RELEASE_MODE = true;

    /** Seconds between two polls for nearby taxi locations. */
    private static final int MAP_POLL_INTERVAL_SECONDS = 10;

    /**
     * Read from the runtime config, so DependencyLocator must be initialised first.
     */
    public static boolean getBeta() {
        return DependencyLocator.getAppModule().getRuntimeConfig().isBeta();
    }

    public static int getMapPollInterval() {
        return MAP_POLL_INTERVAL_SECONDS;
    }
}
