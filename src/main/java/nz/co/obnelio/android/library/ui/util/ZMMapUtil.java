package nz.co.obnelio.android.library.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

public final class ZMMapUtil {

    private ZMMapUtil() { /* no instances */ }

    /**
     * A camera update that fits the bounds into the map with the given padding in pixels. The
     * padding is cut to a quarter of the display's shorter side, so that on a small display some
     * map is always left inside it. The map must be laid out before the update is applied.
     */
    public static CameraUpdate getAdjustCameraUpdateForDisplay(LatLngBounds bounds, int padding) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int maxPadding = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 4;
        return CameraUpdateFactory.newLatLngBounds(bounds, Math.min(padding, maxPadding));
    }
}
