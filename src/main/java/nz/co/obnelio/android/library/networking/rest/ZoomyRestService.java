/*
 * Declares the app's REST API as a Retrofit interface in which each method maps one HTTP call to
 * an RxJava Single that emits the decoded body once or fails. The API covers vouchers, passes,
 * firms, rides, rates and quotes, cards, connection checks and donees. Paths that begin with a
 * slash resolve against the host root and drop any path in the base URL, while paths without one
 * are appended to the base URL's path.
 */
package nz.co.obnelio.android.library.networking.rest;

import io.reactivex.Single;

import java.util.List;

import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonGridRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRide;
import nz.co.obnelio.android.library.networking.rest.requests.connection.ZMCheckConnectionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.coupon.ZMAddCouponRequest;
import nz.co.obnelio.android.library.networking.rest.requests.coupon.ZMAddPassRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMAddTaxiChargeCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMConfirmCCSession;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreateCcSessionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMRegisterCcWithPaymentExpressRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMUpdateCardBody;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMOrderRideRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMRateRideRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZoomyRestService {

    /**
     * Returns every voucher as Coupon objects; the URL's "vouchers" and the model's Coupon name
     * the same thing.
     */
    @GET("/api/v1/vouchers")
    Single<List<Coupon>> getCoupons();

    @GET("/api/v1/passes")
    Single<List<Pass>> getPasses();

    /**
     * Both coordinates are boxed, so a null value makes Retrofit leave that query parameter out
     * rather than send it.
     */
    @GET("/api/v1/firms")
    Single<List<JsonFirm>> getFirms(@Query("longitude") Double longitude, @Query("latitude") Double latitude);

    /**
     * Response<Void> exposes the HTTP status and headers without decoding a body, so callers check
     * isSuccessful() themselves.
     */
    @PUT("api/v1/rides/{rideId}")
    Single<Response<Void>> rateRide(@Path("rideId") String rideId, @Body ZMRateRideRequest.Body body);

    @GET("api/v1/rides/{rideId}")
    Single<JsonRide> getRide(@Path("rideId") String rideId);

    @GET("api/v1/rides/current")
    Single<JsonRide> getCurrentRide();

    @DELETE("/api/v1/vouchers/{couponId}")
    Single<Response<Void>> deleteCoupon(@Path("couponId") String couponId);

    @DELETE("/api/v1/passes/{passId}")
    Single<Response<Void>> deletePass(@Path("passId") String passId);

    /**
     * The trailing slash is part of the path, so the request URL ends with "rates/" before the
     * query string.
     */
    @GET("api/v1/rates/")
    Single<JsonRates> getRates(@Query("from") String from, @Query("to") String to);

    /**
     * Any of voucher, pass, card or firmId may be null, and Retrofit then omits it from the query,
     * so a quote can be asked for with only from and to.
     */
    @GET("api/v1/rates/quotes")
    Single<List<JsonRatesQuote>> getRatesQuotes(@Query("from") String from, @Query("to") String to, @Query("voucher") String voucher, @Query("pass") String pass, @Query("card") String card, @Query("firmId") String firmid);

    @GET("api/v1/rates/grid/")
    Single<JsonGridRates> getGridRates();

    /**
     * The nonce, timestamp and signature travel as query parameters here, while the ride itself is
     * sent as the JSON body.
     */
    @POST("api/v1/rides")
    Single<JsonRide> orderRide(@Body ZMOrderRideRequest.Body body, @Query("nonce") final String nonce, @Query("timestamp") final String timestamp, @Query("signature") final String signature);

    @GET("api/v1/users/cards")
    Single<ZMCreditCards> getCreditCards(@Query("serviceCode") String serviceCode);

    @PUT("api/v1/users/cards/{cardId}")
    Single<JsonCreditCard> updateCard(@Path("cardId") final String id, @Body ZMUpdateCardBody cardBody);

    @POST("api/v1/cards/taxicharge")
    Single<JsonCreditCard> addTaxiChargeCard(@Body ZMAddTaxiChargeCard.Request cardBody);

    /**
     * The reply is read into the Body type nested in the session request class, not into a card
     * model.
     */
    @POST("api/v1/cards")
    Single<ZMCreateCcSessionRequest.Body> createCreditCardSession(@Body ZMCreateCcSessionRequest.RequestBody body);

    /**
     * Posts a raw String body to a path outside the api/v1 tree, and the reply is read into the
     * Payment Express request's Body type.
     */
    @POST("/pxmi3/pxfusionauth")
    Single<ZMRegisterCcWithPaymentExpressRequest.Body> addCreditCardPaymentExpress(@Body String body);

    /**
     * The boolean parameter named setDefault is sent as the "verified" query value, and the label
     * as "nickname".
     */
    @GET("api/v1/cards")
    Single<ZMConfirmCCSession.Response> confirmCreditCardSession(@Query("verified") boolean setDefault, @Query("sessionid") String id, @Query("nickname") String label, @Query("lastdigits") String lastDigits);

    @DELETE("api/v1/users/cards/{cardId}")
    Single<Response<Void>> deleteCard(@Path("cardId") String cardId);

    /**
     * Posting one voucher returns a list of Coupon objects rather than a single one.
     */
    @POST("/api/v1/vouchers/v2")
    Single<List<Coupon>> addCoupon(@Body ZMAddCouponRequest.Body body);

    @POST("/api/v1/passes")
    Single<Pass> addPass(@Body ZMAddPassRequest.Body body);

    /**
     * Unlike the other endpoints, this check sends and receives its own request and response body
     * types.
     */
    @POST("/api/v1/connection")
    Single<ZMCheckConnectionRequest.ResponseBody> checkConnection(@Body ZMCheckConnectionRequest.RequestBody requestBody);

    @GET("/api/v1/donees")
    Single<List<ZMDonee>> getDonees();
}
