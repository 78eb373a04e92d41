package nz.co.obnelio.android.library.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import nz.co.obnelio.android.library.events.app.ZMLifecycleEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * An application lifecycle watcher that tracks activity state and
 * fires relevant {@link ZMLifecycleEvent}s via an event bus.
 */
public class ZMActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The started-activity count is compared against this. Activities recreated for a
     * configuration change are not counted twice.
     */
    private static final int ONE_RESUMED_ACTIVITY = 1;
    private static final String TAG = "nz.co.obnelio.android.library.managers.ZMActivityLifecycleManager";

    private final EventBus mEventBus;

    private int mStartedCount;
    /**
     * Set when an activity stops for a configuration change. The matching restart then skips the
     * increment, leaving the count unchanged and posting no STARTED event.
     */
    private boolean mIsActivityConfigChange;

    private Activity mStartedActivity;
    private Activity mLastCreatedActivity;

    public ZMActivityLifecycleManager(EventBus eventBus) {
        mEventBus = eventBus;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        mLastCreatedActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.i("Activity onStart: " + activity.getClass().getSimpleName() + " mStartedCount: " + mStartedCount);
        mStartedActivity = activity;
        if (mIsActivityConfigChange) {
            // Started after configuration change such as screen orientation
            mIsActivityConfigChange = false;
        } else {
            // started, not after configuration change,
            // so if there was no activity before, the app was in the background
            // so dispatch a general application started event
            mStartedCount = mStartedCount + 1;

            // STARTED is posted only when the count goes from 0 to 1.
            if (isAppEnteringForeground()) {

                mEventBus.post(new ZMLifecycleEvent(ZMLifecycleEvent.State.STARTED));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Cleared only if it is still the recorded one. When A starts B, B's onStart runs before
        // A's onStop, and B must stay recorded.
        if (activity == mStartedActivity) {
            mStartedActivity = null;
        }

        mIsActivityConfigChange = activity.isChangingConfigurations();
        // The lower bound keeps the count from going negative.
        if (!mIsActivityConfigChange && mStartedCount >= ONE_RESUMED_ACTIVITY) {

            mStartedCount = mStartedCount - 1;
        }
        Timber.i("Activity onStop: " + activity.getClass().getName() + " mStartedCount: " + mStartedCount);

        // If there is no activity started for this application
        // process dispatch a general application in background event
        if (!isAppInForeground()) {
            mEventBus.post(new ZMLifecycleEvent(ZMLifecycleEvent.State.STOPPED));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if no newer activity has been created since, so the reference is not held
        // after destroy.
        if (mLastCreatedActivity == activity) {
            mLastCreatedActivity = null;
        }
    }

    /**
     * Returns whether any Activity in this application is
     * started
     *
     * @return true if any Activity in this
     * application is started
     */
    public boolean isAppInForeground() {

        return mStartedCount > 0;
    }

    /**
     * Returns whether exactly one activity is started.
     *
     * @return true if exactly one Activity in this
     * application is started
     */
    public boolean isAppEnteringForeground() {

        return mStartedCount == 1;
    }

    /**
     * Returns the current started activity. Note that this may
     * be null so must be checked for null before use.
     *
     * @return the current started activity
     * @deprecated
     *
     * NB: This should only really be used to pass an essential context reference for things like Dialogs.
     */
    @Deprecated
    public Activity getStartedActivity() {

        return mStartedActivity;
    }


    /**
     * Returns the last created activity. Note that this may
     * be null so must be checked for null before use.
     *
     * @return the last created activity
     * @deprecated
     *
     * This should only really be used when facing the choice between this or passing activity references
     * down through the activity chain. If this cannot be avoided, do your best to ensure the lifecycles
     * are stable to avoid memory leaks.
     */
    @Deprecated
    public Activity getLastCreatedActivity() {
        return mLastCreatedActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
