/*
 * Collects RxJava disposables for a lifecycle owner and disposes them all when the owner stops. A
 * fresh container is created on the next start so that later additions are tracked again.
 */
package nz.co.obnelio.android.library.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ZMSubscriptionPool implements LifecycleObserver {
    private CompositeDisposable mCompositeDisposable;

    public ZMSubscriptionPool(LifecycleOwner lifecycleOwner) {

        mCompositeDisposable = new CompositeDisposable();

        configure(lifecycleOwner);
    }

    public void configure(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A disposed CompositeDisposable immediately disposes anything added to it, so it is
        // replaced before subscriptions resume.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    public void onSaveInstanceState() {
        mCompositeDisposable.dispose();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mCompositeDisposable.dispose();
    }

    /**
     * Between a stop or onSaveInstanceState and the next start, this returns false and the
     * argument is disposed at once.
     */
    public boolean add(Disposable disposable) {
        return mCompositeDisposable.add(disposable);
    }
}
