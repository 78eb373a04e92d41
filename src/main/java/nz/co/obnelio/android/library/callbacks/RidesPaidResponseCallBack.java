/*
 * Abstract callback receiving a ZMNetworkResult whose payload type is the type parameter.
 */
package nz.co.obnelio.android.library.callbacks;

import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;

public abstract class RidesPaidResponseCallBack<T> {
    public abstract void onDataReceived(ZMNetworkResult<T> zmNetworkResult);
}
