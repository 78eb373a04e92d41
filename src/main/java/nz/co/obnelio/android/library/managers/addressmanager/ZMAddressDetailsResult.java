/*
 * Result of resolving a suggestion: the no-argument constructor marks failure and the address
 * constructor marks success. isSuccess also requires a non-null address, and both constructors are
 * package-private.
 */
package nz.co.obnelio.android.library.managers.addressmanager;

import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;

public class ZMAddressDetailsResult {
    private final ZoomyUnifiedAddress mAddress;
    private final boolean mSuccess;

    ZMAddressDetailsResult() {
        mSuccess = false;
        mAddress = null;
    }

    ZMAddressDetailsResult(ZoomyUnifiedAddress address) {
        this.mSuccess = true;
        this.mAddress = address;
    }

    public boolean isSuccess() {
        return mSuccess && mAddress != null;
    }

    public ZoomyUnifiedAddress getAddress() {
        return mAddress;
    }
}
