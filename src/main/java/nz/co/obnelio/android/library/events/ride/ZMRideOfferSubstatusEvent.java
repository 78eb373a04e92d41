/*
 * Immutable ZMRideEvent that wraps a single ZMRTRideMessage.OfferSubstatus value, stored as given
 * at construction without a null check and returned unchanged by getOfferSubstatus.
 */
package nz.co.obnelio.android.library.events.ride;

import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTRideMessage;

public class ZMRideOfferSubstatusEvent extends ZMRideEvent {
    private final ZMRTRideMessage.OfferSubstatus mOfferSubstatus;

    public ZMRideOfferSubstatusEvent(ZMRTRideMessage.OfferSubstatus offerSubstatus) {
        mOfferSubstatus = offerSubstatus;
    }

    public ZMRTRideMessage.OfferSubstatus getOfferSubstatus() {
        return mOfferSubstatus;
    }

}
