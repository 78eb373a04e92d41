/*
 * Stand-in for com.google.android.gms.maps.model.Marker from play-services-maps, which is not on the
 * class path (the maps library needs the Google Play services host program, which these machines
 * lack). A marker on the stand-in GoogleMap: it keeps what was set on it and leaves the map on
 * remove().
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable mRemover;

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    private float mZIndex;
    private float mRotation;
    private boolean mVisible = true;

    /**
     * Made by GoogleMap.addMarker; remover takes the marker off that map.
     */
    public Marker(MarkerOptions options, Runnable remover) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mRemover = remover;
    }

    public void remove() {
        mRemover.run();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = latlng;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        mIcon = iconDescriptor;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
