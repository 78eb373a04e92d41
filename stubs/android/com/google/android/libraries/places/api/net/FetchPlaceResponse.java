/*
 * Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse from the Places SDK,
 * which is not on the class path: the SDK only talks to Google's servers, which these machines
 * cannot reach (the stand-in Places client asks the backend replacement instead).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place mPlace;

    private FetchPlaceResponse(Place place) {
        mPlace = place;
    }

    public static FetchPlaceResponse newInstance(Place place) {
        return new FetchPlaceResponse(place);
    }

    public Place getPlace() {
        return mPlace;
    }
}
