/*
 * Hosts the real-time messaging manager in an Android service that runs either in the foreground,
 * with a persistent notification, or in the background. The static helpers decide the mode from
 * login state, the current ride and whether the app is in the foreground, then send an intent
 * whose action string onStartCommand reads back. The static sIsRunning flag is shared by those
 * helpers and the instance, and stops a second start request once onStartCommand has run. Clients
 * bind through LocalBinder to send messages or query the connection. EventBus events either drop
 * the foreground state or stop the whole service once a ride reaches the completed state or a
 * later one.
 */
package nz.co.obnelio.android.library.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.config.ZMAppModule;
import nz.co.obnelio.android.library.config.ZMRuntimeConfig;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.app.ZMServiceEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideDeletedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.events.ride.ZMRidePubNubEvent;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.networking.realtime.ZMRTMessagingManager;
import nz.co.obnelio.android.library.networking.realtime.ZMRTMessagingTask;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMZoomyService extends Service {
    private static final String TAG = "ZMZoomyService";
    /**
     * Action strings carried in the start intent and matched in onStartCommand; STOP_FOREGROUND is
     * also used as the ZMServiceEvent type matched in onEvent.
     */
    private static final String START_FOREGROUND = "start_foreground";
    private static final String START_BACKGROUND = "start_background";
    private static final String STOP_FOREGROUND = "stop_foreground";

    private static final int NOTIFICATION_ID = 1224;

    /**
     * Set to true in onStartCommand for any non-null intent and cleared in stopService() and destroySelf(). The
     * static start helpers do nothing while it is true, so a started service will not switch from
     * background to foreground mode.
     */
    private static boolean sIsRunning = false;

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * These fields are resolved from DependencyLocator when the instance is constructed, before
     * onCreate, so the app module must already be set up when the system creates the service.
     */
    private ZMRTMessagingManager mRealTimeMessagingManager = DependencyLocator.getAppModule()
            .getRealTimeMessagingManager();
    private EventBus mEventBus = DependencyLocator.getAppModule().getEventBus();
    private ZMRuntimeConfig mRuntimeConfig = DependencyLocator.getAppModule().getRuntimeConfig();

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Each call logs and returns the enclosing service instance, letting bound clients call
         * its public messaging methods directly.
         */
        public ZMZoomyService getService() {
            // Return this instance of ZMZoomyService so clients can call public methods
            ZMLogger.log("Service started, return instance of self");
            return ZMZoomyService.this;
        }
    }

    /**
     * Returns at once if the user is not logged in; otherwise the mode decision happens
     * asynchronously after the current ride loads, so nothing has started when this method
     * returns.
     */
    public static void startService(){
        ZMAppModule appModule = DependencyLocator.getAppModule();

        if (!appModule.getAccountManager().isLoggedIn()){
            ZMLogger.log("Refusing to start ZMZoomyService as user is not logged in.", TAG);
            return;
        }

        ZMLogger.log("Starting ZMZoomyService", TAG);

        ZMRxSchedulers rxSchedulers = appModule.getRxSchedulers();

        // The ride is loaded on the background scheduler and the result is handled on the UI
        // scheduler, where the start helpers read sIsRunning and call the Context start methods.
        appModule.getRideManager().getCurrentRideObservable()
                .subscribeOn(rxSchedulers.getBackground()).observeOn(rxSchedulers.getUi())
                .doOnSuccess(zoomyRideZMResult -> {
                    boolean bIsForeground = appModule.getActivityLifecycleManager().isAppInForeground();
                    ZoomyRide currentRide = zoomyRideZMResult.getValue();

                    // A null ride value counts as no active ride.
                    boolean bIsRideActive = currentRide != null && currentRide.isActive();

                    // Foreground app with an active ride starts foreground mode; foreground app
                    // with no active ride starts nothing; a backgrounded app goes to
                    // startBackground whatever the ride state.
                    if (bIsForeground){
                        if (bIsRideActive) {
                            ZMLogger.log("Starting ZMZoomyService while app is foregrounded.", TAG);
                            startForeground();
                        } else {
                            ZMLogger.log("Refusing to start ZMZoomyService as no ride ongoing.", TAG);
                        }
                    } else {
                        ZMLogger.log("Refusing to start ZMZoomyService as app is backgrounded.", TAG);
                        startBackground();
                    }

                })
                .subscribe();
    }

    /**
     * Start the service in the foreground
     */
    private static void startForeground() {
        // sIsRunning is only set once onStartCommand runs, so two calls made before that both send
        // a start intent.
        if (sIsRunning) {
            ZMLogger.log("startForeground() -> Service already running, not starting again", TAG);

            return;
        }

        Context context = DependencyLocator.getContext();
        Intent zoomyServiceIntent = new Intent(context, ZMZoomyService.class);
        zoomyServiceIntent.setAction(START_FOREGROUND);

        // From Android O, a service started with startForegroundService must call startForeground
        // shortly afterwards; makeForeground does this when the START_FOREGROUND action arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(zoomyServiceIntent);
        } else {
            context.startService(zoomyServiceIntent);
        }
    }

    private static void startBackground(){
        if (sIsRunning) {
            ZMLogger.log("Service already running, not starting again", TAG);
            return;
        }

        Context context = DependencyLocator.getContext();
        Intent zoomyServiceIntent = new Intent(context, ZMZoomyService.class);
        zoomyServiceIntent.setAction(START_BACKGROUND);
        // From Android O, starting a service while the app is in the background throws
        // IllegalStateException; it is caught and logged, and the service simply does not start.
        try {
            context.startService(zoomyServiceIntent);
        } catch (IllegalStateException e) {
            ZMLogger.log("Unable to start ZMZoomyService in background: " + e.getMessage(), TAG);
        }
    }

    /**
     * Stop the service from the foreground and return to background mode
     */
    public static void stopForeground() {
        ZMLogger.log("Stopping foreground service", TAG);
        // A static method has no service instance, so it posts an event that
        // onEvent(ZMServiceEvent) handles only if an instance is registered. The service keeps
        // running and sIsRunning is unchanged.
        DependencyLocator.getAppModule().getEventBus().post(new ZMServiceEvent(STOP_FOREGROUND));
    }

    /**
     * Stop the service completely
     */
    public static void stopService() {
        ZMLogger.log("Stopping service", TAG);
        Context context = DependencyLocator.getContext();

        Intent zoomyServiceIntent = new Intent(context, ZMZoomyService.class);
        // The flag is cleared right after the stop request, without waiting for onDestroy.
        context.stopService(zoomyServiceIntent);

        sIsRunning = false;
    }

    public static boolean isRunning() {
        return sIsRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZMLogger.log("Creating YourRide service", TAG);

        // onStartCommand calls initialize again for both start actions, so the manager's
        // initialize runs more than once per start.
        initialize();

        mEventBus.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {

            String action = intent.getAction();

            ZMLogger.log( "ZS onStartCommand " + new Date(System.currentTimeMillis()) + ", action: " + action, TAG);
            // Set for any non-null intent, including an unknown action or STOP_FOREGROUND.
            sIsRunning = true;

            if (action != null) {
                if (action.equals(START_FOREGROUND)) {
                    // makeForeground runs before initialize so the foreground promise made by
                    // startForegroundService is met first.
                    makeForeground();
                    initialize();
                } else if (action.equals(START_BACKGROUND)) {
                    initialize();
                } else if (action.equals(STOP_FOREGROUND)) {
                    // Calls the inherited Service.stopForeground(boolean), not the static
                    // stopForeground() above; true removes the notification.
                    stopForeground(true);
                }
            }
        } else { // Started without an intent: report it
            // A null intent leaves sIsRunning unchanged and is recorded as a non-fatal Crashlytics
            // exception.
            String message = "ZS Attempting to start service with null intent. flags: " + flags + " startId: " + startId;
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(message));
            ZMLogger.log( message, TAG);
        }

        // START_NOT_STICKY tells the system not to recreate the service after it kills the
        // process, unless start intents are still pending.
        return START_NOT_STICKY;
    }

    private void initialize() {
        mRealTimeMessagingManager.initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ZMLogger.log("Service Destroyed", TAG);

        mEventBus.unregister(this);
        mRealTimeMessagingManager.destroy();
    }

    private void makeForeground() {
        Intent notificationIntent = new Intent(this, mRuntimeConfig.getNoNetworkActivityClass());
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity in the task
        // instead of stacking a new one when the notification is tapped.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int flags = 0;
        // Android 12 and later require PendingIntents to state their mutability; FLAG_IMMUTABLE
        // exists from API 23, so older versions pass 0.
        if (Build.VERSION.SDK_INT >= 23) flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flags);

        Notification notification = new NotificationCompat.Builder(this, "zoomy_main_channel_id")
                .setContentTitle(mRuntimeConfig.getAppName())
                .setContentText("Communications service enabled")
                .setSmallIcon(mRuntimeConfig.getNotificationIconRes())
                .setContentIntent(contentPendingIntent)
                .build();

        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

        // API 34 and later require foreground service types; data sync and location are passed
        // together here and must also be declared for the service in the manifest.
        if (Build.VERSION.SDK_INT < 34) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            startForeground(NOTIFICATION_ID,
                    notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
    }


    /**
     * Removes the notification, stops the service and clears the flag; onDestroy then unregisters
     * from the bus and destroys the messaging manager.
     */
    public void destroySelf() {
        ZMLogger.log("Destroying self");
        stopForeground(true);
        stopSelf();
        sIsRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ZMLogger.log("ZS onBind at " + new Date(System.currentTimeMillis()));

        return mBinder;
    }

    /**
     * MAIN thread mode makes stopForeground run on the main thread whatever thread posted the
     * event; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMServiceEvent event) {
        switch (event.getType()) {
            case STOP_FOREGROUND:
                stopForeground(true);
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent event) {
        ZMLogger.log( "ZS onEvent " + event);

        if (event instanceof ZMRideDeletedEvent) {
            ZMLogger.log("ZS ZMRideDeletedEvent " + ((ZMRideDeletedEvent) event).getRideId());
        } else if (event instanceof ZMRidePubNubEvent) {
            ZMRidePubNubEvent zoomyRidePubNubEvent = (ZMRidePubNubEvent) event;
            ZMLogger.log("ZS onEvent " + zoomyRidePubNubEvent.getRideId() + " " + zoomyRidePubNubEvent.getStatus() + " " + zoomyRidePubNubEvent.getRide());
            // Compares against the enum ordinal, so every state declared after kStateCompleted
            // also counts as finished; for example, a state int equal to that ordinal plus one
            // calls destroySelf.
            if (zoomyRidePubNubEvent.getRide().getStateInt() >= ZoomyRide.eRideState.kStateCompleted.ordinal()) {
                ZMLogger.log("ZS ZMRidePubNubEvent Ride finished, stopping service");

                destroySelf();
            }
        }
    }

    /**
     * Method accessible to clients of the service to disconnect from the current Real Time session and
     * resubscribe.
     */
    public void disconnectAndResubscribeRealTimeMessage() {
        mRealTimeMessagingManager.disconnectAndResubscribe();
    }

    /**
     * Passes the task straight to the manager, which does the work on behalf of bound clients.
     */
    public void handleRealTimeMessagingTask(ZMRTMessagingTask task) {
        mRealTimeMessagingManager.handleTask(task);
    }

    /**
     * Client accessible method for sending a message
     * @param channel The real time channel to receive the message
     * @param message The message to send
     */
    public void sendRealTimeMessage(String channel, Object message) {
        mRealTimeMessagingManager.sendPubnubMessage(channel, message);
    }

    /**
     * Returns whether or not real time messaging is currently connected.
     *
     * @return A boolean specifying if real time messaging is currently connected
     */
    public boolean isRealTimeMessagingConnected() {
        return mRealTimeMessagingManager.isConnected();
    }
}
