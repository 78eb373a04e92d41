/*
 * Retrofit interface with two GET calls, each returning an RxJava Single that emits the parsed
 * JSON body: a directions lookup mapped to TripEstimate and a reverse-geocode lookup by latlng
 * mapped to ZoomyUnifiedAddress.
 */
package nz.co.obnelio.android.library.networking.rest;

import io.reactivex.Single;

import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.networking.rest.model.google.TripEstimate;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleRestService {

    @GET("api/directions/json")
    Single<TripEstimate> getTravelEstimate(@Query("origin") String origin, @Query("destination") String destination,
                                           @Query("sensor") boolean isGPSOn, @Query("mode") String mode,
                                           @Query("avoid") String avoid, @Query("departure_time") String departureTime,
                                           @Query(value = "key") String apiKey);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, and region=NZ is
     * fixed here, with key and latlng appended after it.
     */
    @GET("/maps/api/geocode/json?&region=NZ")
    Single<ZoomyUnifiedAddress>  getGoogleAddress(@Query(value = "key") String apiKey, @Query("latlng") String latlng);
}
