/*
 * Stand-in for com.google.android.libraries.places.api.model.Place from the Places SDK, which is not
 * on the class path: the SDK only talks to Google's servers, which these machines cannot reach (the
 * stand-in Places client asks the backend replacement instead). Only the fields and types the app
 * reads; every other place type is OTHER.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {

    public enum Field {
        ID,
        NAME,
        ADDRESS,
        TYPES,
        LAT_LNG
    }

    public enum Type {
        AIRPORT,
        ESTABLISHMENT,
        OTHER
    }

    private final String mId;
    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;
    private final List<Type> mTypes;

    /**
     * Made by the Places client from a place details answer.
     */
    public Place(String id, String name, String address, LatLng latLng, List<Type> types) {
        mId = id;
        mName = name;
        mAddress = address;
        mLatLng = latLng;
        mTypes = types;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public List<Type> getTypes() {
        return mTypes;
    }
}
