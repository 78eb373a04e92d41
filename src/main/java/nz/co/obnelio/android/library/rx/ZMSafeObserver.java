/*
 * Delivers a single result to a subclass hook only while the observer is not disposed. Exceptions
 * thrown from that hook, and stream errors, are logged with Timber and then handed to the thread's
 * default uncaught exception handler.
 */
package nz.co.obnelio.android.library.rx;

import io.reactivex.observers.DisposableSingleObserver;

import timber.log.Timber;

public abstract class ZMSafeObserver<T> extends DisposableSingleObserver<T> {

    private static final String TAG = "ZMSafeObserver";

    @Override
    public final void onSuccess(T result) {
        try {
            // A disposed observer drops the result silently, so no callback runs after disposal.
            if(!isDisposed()) {
                onCompleted(result);
            }
        } catch (Exception e) {
            Timber.d(e);
            Timber.e(" onCompleted exception: " + e.getMessage());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(" onError exception: " + e.getMessage());
        Timber.d(e);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }

    protected void onCompleted(T result){

    }
}
