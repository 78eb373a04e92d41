/*
 * Fetches donees from the network hub and keeps them in an in-memory list. Once that list is
 * filled, getDonee can find a donee by ID without another request. getDonees replaces the list on
 * each successful result, and getDonee calls it only while the list is empty.
 */
package nz.co.obnelio.android.library.managers;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;

public class ZMDonationManager {

    private final ZMNetworkHub mNetworkHub;
    /**
     * Empty until a successful fetch returns a non-null list.
     */
    private final List<ZMDonee> mDonees = new ArrayList<>();

    public ZMDonationManager(ZMNetworkHub networkHub) {
        mNetworkHub = networkHub;
    }

    public Single<ZMNetworkResult<List<ZMDonee>>> getDonees() {

        return mNetworkHub.getDonees()
                .doOnSuccess(response -> {

                    // Clearing happens before the null check, so a null response empties the list,
                    // and the next getDonee fetches again.
                    mDonees.clear();
                    if(response.getResponse() == null)  {

                        return;
                    }
                    mDonees.addAll(response.getResponse());
                });
    }

    /**
     * singleOrError fails if no donee, or more than one, has the ID. Network errors pass through
     * unchanged.
     */
    public Single<ZMNetworkResult<ZMDonee>> getDonee(String id) {

        // Epic hack way to populate the local variable when not already populated.
        return mDonees.isEmpty() ?
                getDonees()
                        .flattenAsObservable(result -> {
                            List<ZMDonee> response = result.getResponse();
                            // On a null response this falls back to mDonees, which getDonees has
                            // just cleared, so nothing matches and the Single errors.
                            return response != null ? response : mDonees;
                        })
                        .filter(donee -> id.equals(donee.getId()))
                        .singleOrError()
                        .map(donee -> new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, donee))
                :
                Single.just(mDonees)
                        .flattenAsObservable(donees -> mDonees)
                        .filter(donee -> id.equals(donee.getId()))
                        .singleOrError()
                        .map(donee -> new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, donee));
    }
}
