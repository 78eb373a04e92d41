/*
 * Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse from
 * the Places SDK, which is not on the class path: the SDK only talks to Google's servers, which
 * these machines cannot reach (the stand-in Places client asks the backend replacement instead).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public final class FindAutocompletePredictionsResponse {

    private final List<AutocompletePrediction> mAutocompletePredictions;

    private FindAutocompletePredictionsResponse(List<AutocompletePrediction> autocompletePredictions) {
        mAutocompletePredictions = autocompletePredictions;
    }

    public static FindAutocompletePredictionsResponse newInstance(List<AutocompletePrediction> autocompletePredictions) {
        return new FindAutocompletePredictionsResponse(autocompletePredictions);
    }

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return mAutocompletePredictions;
    }
}
