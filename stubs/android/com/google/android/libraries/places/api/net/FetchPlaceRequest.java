/*
 * Stand-in for com.google.android.libraries.places.api.net.FetchPlaceRequest from the Places SDK,
 * which is not on the class path: the SDK only talks to Google's servers, which these machines
 * cannot reach (the stand-in Places client asks the backend replacement instead).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FetchPlaceRequest {

    private final String mPlaceId;
    private final List<Place.Field> mPlaceFields;
    private final AutocompleteSessionToken mSessionToken;

    private FetchPlaceRequest(Builder builder) {
        mPlaceId = builder.mPlaceId;
        mPlaceFields = builder.mPlaceFields;
        mSessionToken = builder.mSessionToken;
    }

    public static Builder builder(String placeId, List<Place.Field> placeFields) {
        return new Builder(placeId, placeFields);
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public List<Place.Field> getPlaceFields() {
        return mPlaceFields;
    }

    public AutocompleteSessionToken getSessionToken() {
        return mSessionToken;
    }

    public static final class Builder {
        private final String mPlaceId;
        private final List<Place.Field> mPlaceFields;
        private AutocompleteSessionToken mSessionToken;

        private Builder(String placeId, List<Place.Field> placeFields) {
            mPlaceId = placeId;
            mPlaceFields = placeFields;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            mSessionToken = sessionToken;
            return this;
        }

        public FetchPlaceRequest build() {
            return new FetchPlaceRequest(this);
        }
    }
}
