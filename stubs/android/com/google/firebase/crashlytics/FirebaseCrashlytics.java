/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics from firebase-crashlytics, which
 * is not on the class path: under Robolectric its component never registers
 * (FirebaseCrashlytics.getInstance() fails with "component is not present"), and its reports go to
 * Firebase's servers, which these machines cannot reach. Logs and non-fatal reports go to the
 * Android log (tag FirebaseCrashlytics) instead, with the user id that was set.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String mUserId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (user " + mUserId + ")", throwable);
    }

    public void setUserId(String identifier) {
        mUserId = identifier;
        Log.d(TAG, "User id: " + identifier);
    }
}
