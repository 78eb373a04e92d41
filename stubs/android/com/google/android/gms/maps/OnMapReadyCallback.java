/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback from play-services-maps, which is not
 * on the class path (the maps library needs the Google Play services host program, which these
 * machines lack).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
