/*
 * Keeps per-brand lists of recent "to" and "from" addresses in the database, each ranked by a
 * position field with the newest at 0. Reads and the bulk delete pass straight through to
 * ZMDatabaseHub. After an order, createFavouritesFromRideOrder handles each address side
 * separately. It either inserts the address at position 0, shifting the others down and deleting
 * those past the brand's maximum, or moves an existing match to 0 and bumps only the entries
 * ranked ahead of it.
 */
package nz.co.obnelio.android.library.managers;

import io.reactivex.Single;

import java.util.List;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.ZMDatabaseHub;
import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.utils.ZMLazy;

public final class FavouritesManager {

    private final ZMDatabaseHub mDatabaseHub;
    /**
     * Lazy, so the company manager is resolved only when a ride order needs the brand's favourite
     * limit.
     */
    private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;

    public FavouritesManager(ZMDatabaseHub databaseHub, ZMLazy<TaxiCompanyManager> taxiCompanyManager) {
        mDatabaseHub = databaseHub;
        mTaxiCompanyManager = taxiCompanyManager;
    }

    public static FavouritesManager getInstance() {
        return DependencyLocator.getAppModule().getFavouritesManager();
    }

    /**
     * Remove all the saved zoomy favorites
     */
    public Single<Boolean> removeAllFavourites() {
        return mDatabaseHub.deleteAllFavouritesRx();
    }

    /**
     * Get the locations from favourites table for the given brand
     * @param taxiBrand - taxi system brand id
     * @return
     */
    public List<ZoomyFavourite> getFromFavourites(String taxiBrand) {
        // createFavouritesFromRideOrder uses each entry's index in this list as its rank, so the
        // list is expected in position order.
        return mDatabaseHub.getFromFavourites(taxiBrand);
    }

    /**
     * Get the locations from favourites table for the given brand
     * @param taxiBrand - taxi system brand id
     * @return
     */
    public List<ZoomyFavourite> getToFavourites(String taxiBrand) {
        return mDatabaseHub.getToFavourites(taxiBrand);
    }

    public void createFavouritesFromRideOrder(ZMRideOrder rideOrder) {
        // The limit comes from the brand's taxi system. With a limit of 1 or less, every existing
        // entry is deleted before the new one is inserted.
        int maxFavourites = mTaxiCompanyManager.get().getTaxiCompanyByCodeFromAll(rideOrder.getTaxiBrand()).getTaxiSystem()
                .getMaxFavourites();
        // rebuild the to favourites first
        if (rideOrder.getToAddress() != null && rideOrder.getToAddress().zoomyAddress != null
                && rideOrder.getToAddress().zoomyAddress.getLocation() != null) {
            List<ZoomyFavourite> toFavourites = getToFavourites(rideOrder.getTaxiBrand());
            ZoomyFavourite likeToFavourite = null;
            // The first entry that either has no location or matches the new address counts as the
            // match; the loop stops there, so at most one entry is reused.
            for (ZoomyFavourite toFavourite : toFavourites) {
                if (toFavourite.getLocation()!= null) {
                    if (toFavourite.matchesPlacemark(rideOrder.getToAddress().zoomyAddress)) {
                        likeToFavourite = toFavourite;
                        break;
                    }
                } else {
                    likeToFavourite = toFavourite;
                    break;
                }
            }
            if (likeToFavourite == null) {
                // add a new favourite - shift the others down, dropping any beyond the maximum
                for (int m = 0; m < toFavourites.size(); m++) {
                    ZoomyFavourite toFavourite = toFavourites.get(m);
                    if (m < (maxFavourites - 1)) {
                        Integer value = toFavourite.getPosition();
                        toFavourite.setPosition(value + 1);
                        mDatabaseHub.updateFavourite(toFavourite);
                    } else {
                        // remove
                        mDatabaseHub.deleteFavourite(toFavourite);
                    }
                }
                ZoomyFavourite favourite = ZoomyFavourite.createFromRideOrderAsToAddress(rideOrder, rideOrder.getTaxiBrand(), 0);
                // When the factory returns null, nothing is inserted, but the shifts and deletions
                // above have already been written.
                if (favourite != null) {
                    mDatabaseHub.insertFavourite(favourite);
                }
            } else {
                // significantly reorder the addresses
                boolean reachedExisting = false;
                // The match takes 0, entries before it go up by one, and entries after it keep
                // their positions. For example, positions 0, 1 and 2 with the match at 2 become 1,
                // 2 and 0, which closes the gap.
                for (int m = 0; m < toFavourites.size(); m++) {
                    ZoomyFavourite toFavourite = toFavourites.get(m);
                    if (toFavourite == likeToFavourite) {
                        toFavourite.setPosition(0);
                        mDatabaseHub.updateFavourite(toFavourite);
                        reachedExisting = true;
                    } else {
                        // update by inc if we haven't yet reached the existing addr position
                        if (!reachedExisting) {
                            Integer value = toFavourite.getPosition();
                            toFavourite.setPosition(value + 1);
                            mDatabaseHub.updateFavourite(toFavourite);
                        }
                    }
                }
            }
        }

        // now do the from favourites
        if (rideOrder.getFromAddress() == null || rideOrder.getFromAddress().zoomyAddress == null
                || rideOrder.getFromAddress().zoomyAddress.getLocation() == null) {
            // Without a from address that has a location, the method ends once the to side is
            // done.
            return;
        }

        List<ZoomyFavourite> fromFavourites = getFromFavourites(rideOrder.getTaxiBrand());
        ZoomyFavourite likeFromFavourite = null;
        for (ZoomyFavourite fromFavourite : fromFavourites) {
            // Same matching rule as the to side, written as a single condition.
            if (fromFavourite.getLocation() == null || fromFavourite.matchesPlacemark(rideOrder.getFromAddress().zoomyAddress)) {
                likeFromFavourite = fromFavourite;
                break;
            }
        }

        // Same shift-and-trim as the to side; the from and to lists are ranked and trimmed
        // independently of each other.
        if (likeFromFavourite == null) {
            // add a new favourite - shift the others down, dropping any beyond the maximum
            for (int m = 0; m < fromFavourites.size(); m++) {
                ZoomyFavourite fromFavourite = fromFavourites.get(m);
                if (m < (maxFavourites - 1)) {
                    Integer value = fromFavourite.getPosition();
                    fromFavourite.setPosition(value + 1);
                    mDatabaseHub.updateFavourite(fromFavourite);
                } else {
                    // remove
                    mDatabaseHub.deleteFavourite(fromFavourite);
                }
            }
            ZoomyFavourite favourite = ZoomyFavourite.createFromRideOrderAsFromAddress(rideOrder, rideOrder.getTaxiBrand(), 0);

            if (favourite != null) {
                mDatabaseHub.insertFavourite(favourite);
            }
        } else {
            // favourite already exists, let's significantly reorder
            boolean reachedExisting = false;
            for (int m = 0; m < fromFavourites.size(); m++) {
                ZoomyFavourite fromFavourite = fromFavourites.get(m);
                if (fromFavourite == likeFromFavourite) {
                    fromFavourite.setPosition(0);
                    mDatabaseHub.updateFavourite(fromFavourite);
                    reachedExisting = true;
                } else {
                    // update by inc if we haven't yet reached the existing addr position
                    if (!reachedExisting) {
                        Integer value = fromFavourite.getPosition();
                        fromFavourite.setPosition(value + 1);
                        mDatabaseHub.updateFavourite(fromFavourite);
                    }
                }
            }
        }
    }
}
