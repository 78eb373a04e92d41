/*
 * Stand-in for com.google.firebase.perf.FirebasePerformance from firebase-perf, which is not on the
 * class path: under Robolectric its component does not start (FirebasePerformance.getInstance()
 * returns null; the served perf belongs to a newer Firebase generation than the other served
 * Firebase libraries), and its reports go to Firebase's servers, which these machines cannot reach.
 * Its traces report to the Android log instead.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }

    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
