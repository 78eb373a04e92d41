/*
 * Stand-in for com.google.firebase.perf.metrics.Trace from firebase-perf, which is not on the class
 * path: under Robolectric firebase-perf does not start, and its reports go to Firebase's servers,
 * which these machines cannot reach. The trace keeps its attributes and metrics and, when stopped,
 * writes its name, duration, attributes and metrics to the Android log (tag FirebasePerformance).
 * As the real one, only a started trace can be stopped, and only once.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String mName;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final Map<String, Long> mMetrics = new LinkedHashMap<>();
    private long mStartTime = -1;
    private boolean mStopped;

    /**
     * Made by FirebasePerformance.newTrace / startTrace.
     */
    public Trace(String name) {
        mName = name;
    }

    public synchronized void start() {
        if (mStartTime >= 0) {
            Log.w(TAG, "Trace '" + mName + "' has already started, should not start again!");
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (mStartTime < 0) {
            Log.w(TAG, "Trace '" + mName + "' has not been started so unable to stop!");
            return;
        }
        if (mStopped) {
            Log.w(TAG, "Trace '" + mName + "' has already stopped, should not stop again!");
            return;
        }
        mStopped = true;
        Log.d(TAG, "Trace '" + mName + "' took " + (SystemClock.elapsedRealtime() - mStartTime) + " ms, attributes "
                + mAttributes + ", metrics " + mMetrics);
    }

    public synchronized void putAttribute(String attribute, String value) {
        mAttributes.put(attribute, value);
    }

    public synchronized void putMetric(String metricName, long value) {
        mMetrics.put(metricName, value);
    }

    public synchronized void incrementMetric(String metricName, long incrementBy) {
        Long current = mMetrics.get(metricName);
        mMetrics.put(metricName, (current == null ? 0 : current) + incrementBy);
    }
}
