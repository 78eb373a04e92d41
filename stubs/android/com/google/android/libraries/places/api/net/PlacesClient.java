/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient from the Places SDK, which
 * is not on the class path: the SDK only talks to Google's servers, which these machines cannot
 * reach. Places.createClient gives one that asks the backend replacement instead.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
