package nz.co.obnelio.android.library.managers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.instacart.library.truetime.InvalidNtpServerResponseException;
import com.instacart.library.truetime.TrueTime;

import io.reactivex.Single;

import java.io.IOException;
import java.util.Date;

import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;

/**
 * This class is responsible for relating local device time to network time.
 *
 * NB:
 * All time related methods will perform the necessary operations to map between the two,
 * so the responsibility is on the client to know what kind of Date they are dealing with.
 */
public class TimeManager {

    private final ZMSharedPreferenceHub mSharedPreferencesHub;
    private final ZMRxSchedulers mRxSchedulers;

    /**
     * Network time minus device time, in ms. For example, network 12:00:05 against device 12:00:00
     * gives 5000. Positive means the device clock is behind.
     */
    private long offset = 0;

    private Trace ntpPerformanceTrace;

    public TimeManager(ZMSharedPreferenceHub sharedPreferencesHub, ZMRxSchedulers rxSchedulers) {

        mSharedPreferencesHub = sharedPreferencesHub;
        mRxSchedulers = rxSchedulers;

        // On creation, load what we saved previously.
        // If we can get a better value, we'll override
        offset = mSharedPreferencesHub.getNTPOffset();
        ZMLogger.log(String.format("Loaded NTP offset of %d from shared prefs", offset));
    }

    /**
     * Initialises the TrueTime library to allow querying of network time.
     * NTP request etc is done in the background in case it takes a while.
     */
    public void initialise() {

        // initTrueTime blocks on NTP requests and sleeps, so it runs on the background scheduler.
        // The offset is then written on the UI scheduler.
        Single.fromCallable(this::initTrueTime)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .doOnSuccess(initSuccess -> {

                    if (initSuccess) {
                        Date sntpDate = TrueTime.now();
                        Date localDate = new Date();
                        // When we get NTP, save this offset so it can be persisted
                        offset = sntpDate.getTime() - localDate.getTime();

                        mSharedPreferencesHub.setNTPOffset(offset);

                        // Sanity check
                        if (offset > 10000 || offset < -10000) {
                            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Calculated offset is greater than 10 seconds: "+ offset));
                            Trace currentTrace = ntpPerformanceTrace;
                            if (currentTrace != null) {
                                currentTrace.putMetric("offset", offset);
                            }
                        }
                        // Stopped after the offset metric is attached, so the metric is recorded
                        // with the trace.
                        Trace currentTrace = ntpPerformanceTrace;
                        if (currentTrace != null) {
                            currentTrace.stop();
                        }
                        ZMLogger.log(String.format("NTP time offset detected and saved as %d", offset));
                    }
                    else {
                        ZMLogger.log(String.format("Error detecting NTP time offset - falling back to saved value or 0"));
                    }
                })
                // Fire and forget. Will fall back to pre-saved offset in case of error
                .subscribe();
    }

    /**
     * Tries up to 21 times on invalid server responses: attempts with count 0–9 use
     * time.google.com, later ones time.apple.com. Sleeps of 500 ms between tries add up to at most
     * 10 s. An IOException gives up at once.
     */
    private boolean initTrueTime() {
        boolean success = false;
        FirebasePerformance performance = FirebasePerformance.getInstance();
        // Assigned here on the background thread and read later from the UI scheduler in
        // initialise().
        ntpPerformanceTrace = performance.startTrace("NTP");
        int count = 0;

        while (!success) {
            try {
                TrueTime.build()
                        .withLoggingEnabled(true)
                        .withNtpHost(count < 10 ? "time.google.com" : "time.apple.com")
                        .initialize();
                success = true;
            } catch (InvalidNtpServerResponseException e) {
                e.printStackTrace();
                if (++count > 20) {
                    return false;
                }
                ZMLogger.log("Retrying TrueTime initialisation " + count);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                ZMLogger.log("Failed to request TrueTime: " + e.getMessage());
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the given local Date to an equivalent network Date of the device.
     *
     * The best way of getting this offset would be via an SNTP request during the app lifecycle.
     * However, in case we cannot connect to the NTP server during app startup, the adjusted offset
     * from whatever device time may be incorrect. (e.g. user sets their time to a week into the future)
     *
     * To mitigate this possibility, we will attempt to use NTP to get the correct offset,
     * but if it fails, will fall back to a stored offset shared preference.
     */
    public Date mapLocalToNetworkTime(Date localDate) {

        // For example, offset 5000 and local 12:00:00 give network 12:00:05.
        return new Date(localDate.getTime() + getAdjustedTimeOffset());
    }

    public Date mapNetworkToLocalTime(Date networkDate) {

        // Inverse of mapLocalToNetworkTime, so mapping a date both ways returns the same instant.
        return new Date(networkDate.getTime() - getAdjustedTimeOffset());
    }

    public long getAdjustedTimeOffset() {

        return offset;
    }
}
