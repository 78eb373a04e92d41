package nz.co.obnelio.android.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Build facts (version, build number, build type) and small device helpers: network state, the
 * soft keyboard and the Play services check.
 */
public class ZMSystemUtils {

    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;

    private final Context mContext;
    private final String mVersionName;
    private final int mVersionCode;
    private final String mBuildFlavour;
    private final String mBuildType;

    public ZMSystemUtils(Context context, String versionName, int versionCode, String buildFlavour, String buildType) {
        mContext = context;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mBuildFlavour = buildFlavour;
        mBuildType = buildType;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public String getVersionNumber() {
        return mVersionName;
    }

    public int getBuildNumber() {
        return mVersionCode;
    }

    /**
     * For example "v6.3.2 build 478"; builds other than production release also name their
     * flavour and type.
     */
    public String getVersionString(Context context) {
        String version = "v" + mVersionName + " build " + mVersionCode;
        if (!isRelease() || !"production".equals(mBuildFlavour)) {
            version += " (" + mBuildFlavour + " " + mBuildType + ")";
        }
        return version;
    }

    public boolean isDebug() {
        return "debug".equals(mBuildType);
    }

    public boolean isRelease() {
        return "release".equals(mBuildType);
    }

    /**
     * True when the active network is connected. No connectivity service counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when Google Play services can be used. Otherwise false, after showing Play services' own
     * error dialog when showErrorDialog is set and the error has one.
     */
    public boolean doPlayServicesCheck(Activity activity, boolean showErrorDialog) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (showErrorDialog) {
            Dialog dialog = apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_REQUEST_CODE);
            if (dialog != null) {
                dialog.show();
            }
        }
        return false;
    }

    /**
     * A null view (nothing focused, no fragment view) leaves the keyboard as it is.
     */
    public void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideSoftKeyboard(View view) {
        hideSoftKeyboard(mContext, view);
    }

    public void showSoftKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Moves the focus to the field first, then raises the keyboard for it.
     */
    public void showSoftKeyboardFocus(EditText editText) {
        editText.requestFocus();
        showSoftKeyboard(editText);
    }
}
