/*
 * Hands out one cached instance each of two view models: the order-ride model and the
 * ride-order-summary model. Each getter builds a new model when none is cached or when the
 * saved-state bundle is null. Otherwise it rebinds the cached model to the caller's listener or
 * view, context and lifecycle owner, so its state survives screen recreation. New models get their
 * managers, event bus and Rx schedulers from the app module passed to the constructor. Both
 * getters are synchronized on this module, so two concurrent calls cannot build two instances of
 * the same model.
 */
package nz.co.obnelio.zoomy.core;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import nz.co.obnelio.android.library.config.ZMAppModule;
import nz.co.obnelio.android.library.config.ZMUtilsModule;
import nz.co.obnelio.zoomy.ui.managers.ZMDialogManager;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMOrderRideViewModel;
import nz.co.obnelio.zoomy.ui.ride.order.viewmodel.ZMRideOrderSummaryViewModel;

public class ZMViewModelModule {


    private final ZMAppModule mAppModule;
    private final ZMUtilsModule mUtilsModule;
    /**
     * Both fields are written only inside the synchronized getters; volatile makes the latest
     * instance visible to threads that read the field directly.
     */
    private volatile ZMOrderRideViewModel mOrderRideViewModel;
    private volatile ZMRideOrderSummaryViewModel mRideOrderSummaryViewModel;

    public ZMViewModelModule(final ZMAppModule appModule, final ZMUtilsModule utilsModule) {
        mAppModule = appModule;
        mUtilsModule = utilsModule;
    }

    public synchronized ZMOrderRideViewModel getOrderRideViewModel(final Bundle savedInstanceState, final ZMOrderRideViewModel.Listener listener, final Context context, final LifecycleOwner owner) {
        // A null bundle marks a fresh start of the screen, so a cached model is replaced rather
        // than reused. Example: first launch builds a model, rotation passes a non-null bundle and
        // reuses it, and a later fresh launch builds another one.
        if (mOrderRideViewModel == null || savedInstanceState == null) {
            // The model being replaced is cleared first so it can let go of what it holds before
            // the new one takes its place.
            if (mOrderRideViewModel != null) {
                mOrderRideViewModel.onCleared();
            }
            mOrderRideViewModel = new ZMOrderRideViewModel(
                    listener,
                    context,
                    owner,
                    mAppModule.getRideOrderManager(),
                    mAppModule.getTaxiCompanyManager(),
                    mAppModule.getRideManager(),
                    mAppModule.getRxSchedulers(),
                    ZMDialogManager.getDialogManager());
        } else {
            // Only the listener, context and owner change on reuse; the managers given at
            // construction stay as they were.
            mOrderRideViewModel.configure(listener, context, owner);
        }
        return mOrderRideViewModel;
    }

    public synchronized ZMRideOrderSummaryViewModel getRideOrderSummaryViewModel(final Bundle savedInstanceState, final ZMRideOrderSummaryViewModel.View view, final Context context, final LifecycleOwner owner) {
        // Same rule as the order-ride getter: a missing model or a null bundle means a new model.
        if (mRideOrderSummaryViewModel == null || savedInstanceState == null) {
            mRideOrderSummaryViewModel = new ZMRideOrderSummaryViewModel(
                    view,
                    context,
                    owner,
                    mAppModule.getRideOrderManager(),
                    mAppModule.getEventBus(),
                    mAppModule.getRxSchedulers(),
                    mAppModule.getNearbyDriversManager());
        } else {
            // Rebinds the cached summary model to the recreated view and lifecycle owner.
            mRideOrderSummaryViewModel.configure(view, context, owner);
        }
        return mRideOrderSummaryViewModel;
    }

}
