/*
 * Turns the ride's encoded polyline into map coordinates with PolyUtil.decode, returning null
 * rather than an empty list when the polyline is null or empty.
 */
package nz.co.obnelio.android.library.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

public abstract class ZMBaseRide implements ZMRide {

    @Override
    public List<LatLng> getRoute() {
        String polyline = getPolyline();
        return !TextUtils.isEmpty(polyline) ?
                PolyUtil.decode(polyline) :
                null;
    }

}
