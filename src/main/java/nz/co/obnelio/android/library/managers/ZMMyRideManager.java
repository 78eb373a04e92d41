package nz.co.obnelio.android.library.managers;

import io.reactivex.Single;

import java.util.List;

import nz.co.obnelio.android.library.model.ZMBaseRide;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.ZMLostItemRequest;
import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMMyRidesRequest;

/**
 * Loads the user's past and future rides page by page, single rides by id, and sends lost item
 * requests. Nothing is cached; every call goes to the network hub.
 */
public class ZMMyRideManager {

    private final ZMNetworkHub mNetworkHub;

    public ZMMyRideManager(ZMNetworkHub networkHub) {
        mNetworkHub = networkHub;
    }

    /**
     * The hub answers with a list of ZMJsonRide, which is a ZMBaseRide and so a ZMRide. The caller
     * picks the element type it reads the list as.
     */
    public <T extends ZMRide> Single<ZMNetworkResult<List<T>>> loadPastRides(int start, int limit) {
        return mNetworkHub.getPastRidesRx(new ZMMyRidesRequest.Params(start, limit))
                .map(ZMMyRideManager::<List<T>>asResult);
    }

    public <T extends ZMRide> Single<ZMNetworkResult<List<T>>> loadFutureRides(int start, int limit) {
        return mNetworkHub.getFutureRidesRx(new ZMMyRidesRequest.Params(start, limit))
                .map(ZMMyRideManager::<List<T>>asResult);
    }

    public Single<ZMNetworkResult<ZMBaseRide>> loadPastRide(String rideId) {
        return mNetworkHub.getPastRideRx(rideId)
                .map(ZMMyRideManager::<ZMBaseRide>asResult);
    }

    public Single<ZMNetworkResult<ZMBaseRide>> loadFutureRide(String rideId) {
        return mNetworkHub.getFutureRideRx(rideId)
                .map(ZMMyRideManager::<ZMBaseRide>asResult);
    }

    /**
     * The Params builder throws IllegalArgumentException when any of the three values is null.
     */
    public Single<ZMNetworkResult<ZMLostItemRequest.Body>> sendLostItemRequest(String contactNumber, String details, String rideId) {
        ZMLostItemRequest.Params params = new ZMLostItemRequest.Params.Builder()
                .setContactNumber(contactNumber)
                .setDetails(details)
                .setRideId(rideId)
                .build();
        return mNetworkHub.sendLostItemRequest(params)
                .map(ZMMyRideManager::<ZMLostItemRequest.Body>asResult);
    }

    /**
     * The hub types its results with wildcards. The result object is passed on unchanged, only
     * typed as the caller reads it.
     */
    @SuppressWarnings("unchecked")
    private static <R> ZMNetworkResult<R> asResult(ZMNetworkResult<?> result) {
        return (ZMNetworkResult<R>) result;
    }
}
