/*
 * Stand-in for com.google.android.gms.maps.model.Polyline from play-services-maps, which is not on
 * the class path (the maps library needs the Google Play services host program, which these
 * machines lack). A line on the stand-in GoogleMap: it keeps its points and style and leaves the map
 * on remove().
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final Runnable mRemover;

    private final List<LatLng> mPoints;
    private int mColor;
    private float mWidth;
    private float mZIndex;

    /**
     * Made by GoogleMap.addPolyline; remover takes the line off that map.
     */
    public Polyline(PolylineOptions options, Runnable remover) {
        mPoints = new ArrayList<>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
        mRemover = remover;
    }

    public void remove() {
        mRemover.run();
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }
}
