/*
 * Adapts a stored ZoomyFavourite to the address suggestion interface. The full line is the
 * favourite's stored address. The street line and the suburb-and-city line are built by
 * AddressManager from that address and the favourite's suburb.
 */
package nz.co.obnelio.android.library.model.address.suggestion;

import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;

public class FavouriteAddressSuggestion implements AddressSuggestionInterface {

    private ZoomyFavourite mFavourite;

    public FavouriteAddressSuggestion(ZoomyFavourite favourite) {
        mFavourite = favourite;
    }

    @Override
    public Type getType() {
        return Type.FAVOURITE;
    }

    @Override
    public String getFullAddressLine() {
        return mFavourite.getAddress();
    }

    @Override
    public String getStreetAddressLine() {
        return AddressManager.getStreetAddressLine(mFavourite.getAddress(), mFavourite.getSuburb());
    }

    @Override
    public String getSuburbAndCityAddressLine() {
        return AddressManager.getSuburbAndCityAddressLine(mFavourite.getAddress(), mFavourite.getSuburb());
    }

    /**
     * Returns the wrapped favourite for callers that need more than its display lines.
     */
    public ZoomyFavourite getZoomyFavourite() {
        return mFavourite;
    }
}
