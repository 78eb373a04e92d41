/*
 * Abstract callback delivering a boxed success flag, response code and message.
 */
package nz.co.obnelio.android.library.callbacks;

public abstract class AccountResponseCallBack {
    public abstract void onDataReceived(Boolean isSuccess, int responseCode, String message);
}
