/*
 * Abstract callback that delivers a unified address together with the original address string it
 * was resolved from.
 */
package nz.co.obnelio.android.library.managers.addressmanager;

import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;

public abstract class AddressManagerResponseCallback {

    public abstract void onDataReceived(String originalAddress, ZoomyUnifiedAddress unifiedAddress);

}
