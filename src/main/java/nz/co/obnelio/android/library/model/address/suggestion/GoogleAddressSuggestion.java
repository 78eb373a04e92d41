/*
 * Holds a Places autocomplete prediction as a place id and two text lines, and presents them
 * through the address suggestion interface. The street line is the primary text as given, and the
 * full line joins both lines with a comma. The suburb-and-city line is the secondary text passed
 * through AddressManager.
 */
package nz.co.obnelio.android.library.model.address.suggestion;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;

public class GoogleAddressSuggestion implements AddressSuggestionInterface {

    private String mPlaceId;
    private String mFirstLine;
    private String mSecondLine;

    /**
     * A null style means the texts carry no highlight spans.
     */
    public static GoogleAddressSuggestion from(AutocompletePrediction prediction) {
        return new GoogleAddressSuggestion(prediction.getPlaceId(), prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString());
    }

    private GoogleAddressSuggestion(String placeId, String firstLine, String secondLine) {
        mPlaceId = placeId;
        mFirstLine = firstLine;
        mSecondLine = secondLine;
    }

    @Override
    public Type getType() {
        return Type.GOOGLE_PLACE;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getFullAddressLine() {
        return mFirstLine + ", " + mSecondLine;
    }

    public String getStreetAddressLine() {
        return mFirstLine;
    }

    public String getSuburbAndCityAddressLine() {
        return AddressManager.cleanSuburbAndCityLine(mSecondLine);
    }
}
