/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate from play-services-maps, which is not on the
 * class path (the maps library needs the Google Play services host program, which these machines
 * lack). A camera change, worked out against the map it is applied to (its size, padding, zoom
 * limits and current camera), as the real one is.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Computation {
        CameraPosition apply(GoogleMap map);
    }

    final Computation mComputation;

    CameraUpdate(Computation computation) {
        mComputation = computation;
    }
}
