/*
 * Abstract callback receiving a success flag, response code and an untyped data Object.
 */
package nz.co.obnelio.android.library.callbacks;

public abstract class RidesResponseCallBack {
    public abstract void onDataReceived(Boolean isSuccess, int responseCode, Object data);
}
