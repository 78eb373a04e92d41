package nz.co.obnelio.zoomy;

/**
 * What the Android build would generate for this app; the Maven build has no such step.
 */
public final class BuildConfig {
    public static final boolean BETA = false;

    private BuildConfig() {
    }
}
