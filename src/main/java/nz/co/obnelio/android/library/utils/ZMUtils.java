package nz.co.obnelio.android.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import nz.co.obnelio.android.library.config.DependencyLocator;

public final class ZMUtils {

    private ZMUtils() { /* no instances */ }

    /**
     * Shows a short toast from any thread; it is posted to the main thread. DependencyLocator must
     * be initialised.
     */
    public static void quickToast(final String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(DependencyLocator.getContext(), message, Toast.LENGTH_SHORT).show());
    }
}
