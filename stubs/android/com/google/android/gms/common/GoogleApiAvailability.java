/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability from play-services-base, which
 * is not on the class path: its checks look for the Google Play services host program, which these
 * machines lack, and would report it missing. Here the stand-ins in stubs/ take the place of Play
 * services, so it is reported present (ConnectionResult.SUCCESS, from the served
 * play-services-basement).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * As the real one, there is no dialog for a code the user cannot resolve; SUCCESS, the only
     * code reported here, is one of those.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
