/*
 * Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest from
 * the Places SDK, which is not on the class path: the SDK only talks to Google's servers, which
 * these machines cannot reach (the stand-in Places client asks the backend replacement instead).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final String mCountry;
    private final RectangularBounds mLocationBias;
    private final AutocompleteSessionToken mSessionToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        mQuery = builder.mQuery;
        mCountry = builder.mCountry;
        mLocationBias = builder.mLocationBias;
        mSessionToken = builder.mSessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    public String getCountry() {
        return mCountry;
    }

    public RectangularBounds getLocationBias() {
        return mLocationBias;
    }

    public AutocompleteSessionToken getSessionToken() {
        return mSessionToken;
    }

    public static final class Builder {
        private String mQuery;
        private String mCountry;
        private RectangularBounds mLocationBias;
        private AutocompleteSessionToken mSessionToken;

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        /**
         * Takes only RectangularBounds here, whereas the Places SDK's setter accepts any
         * LocationBias, of which RectangularBounds is one kind.
         */
        public Builder setLocationBias(RectangularBounds locationBias) {
            mLocationBias = locationBias;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            mSessionToken = sessionToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
