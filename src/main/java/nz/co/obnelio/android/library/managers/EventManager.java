/*
 * Connects the app's lifecycle, a bound background service and the realtime channel to the map and
 * ride logic over an EventBus. Lifecycle events drive goForeground and goBackground. Foregrounding
 * starts and binds ZMZoomyService, and once the binder arrives, connectedToService starts a Timer.
 * Each Timer tick hops to the main thread and calls pollForTaxiLocations, which asks the network
 * hub for nearby drivers and posts driver or marker events from the response. Realtime messages on
 * privateChannel are dispatched by type to RideManager, the map, or a pingback reply sent through
 * the bound service. The poll fields scanRange, pollBusy, pollLastTime and pollBusyCount are
 * shared by the start and stop methods, each tick and the network callback.
 */
package nz.co.obnelio.android.library.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.app.ZMLifecycleEvent;
import nz.co.obnelio.android.library.events.driver.ZMMultiDriverEvent;
import nz.co.obnelio.android.library.events.driver.ZMSingleDriverEvent;
import nz.co.obnelio.android.library.events.map.ZMMapStopTrackingEvent;
import nz.co.obnelio.android.library.events.map.ZMMapUpdateMarkersEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRidePingbackEvent;
import nz.co.obnelio.android.library.managers.logmanager.LogManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMDriver;
import nz.co.obnelio.android.library.networking.realtime.ZMRTMessagingTask;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTLocationMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTPingBackMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTRideMessage;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.service.ZMZoomyService;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles all the incoming and outgoing realtime traffic
 *
 * Received a location update from server
 *      Stop current marker tracking
 *      Update marker with values received
 *
 * Update all nearby taxis from server
 */
public class EventManager {
    private static final String TAG = "EventManager";

    private final ZMSystemUtils mSystemUtils;
    private final ZMNetworkHub mNetworkHub;
    private final AccountManager mAccountManager;
    private final ZMActivityLifecycleManager mActivityLifecycleManager;
    private final ZMPopupManager mPopupManager;
    private final EventBus mEventBus;
    private final ZMRideOrderManager mRideOrderManager;
    private final TaxiCompanyManager mTaxiCompanyManager;

    /**
     * A message must carry a channel equal to this string for receivePubnubMessage to dispatch it,
     * so with the empty default only messages whose channel is also empty get through.
     */
    public String privateChannel = "";

    public Timer pollMapTimer;						//	timer to poll server regularly
    public Date pollLastTime;					///	last time the map was polled
    /**
     * Set true just before a poll request and cleared first thing in its callback, so ticks that
     * arrive while a request is outstanding are skipped rather than sending a second request.
     */
    public Boolean pollBusy;						//	flag to set when network comms is active
    public int scanRange;							//	range of map to scan
    public boolean hardReset;					//	whether a hard reset of a connection is required on return to app

    private Handler handler = new Handler(Looper.getMainLooper());			//	handler to get onto main thread from timertask thread
    /**
     * Counts skipped busy ticks and failed polls together; the error branch shows a popup once it
     * passes 6 and resets it to 0, and a successful poll leaves it unchanged.
     */
    private int pollBusyCount = 0;										//	number of times the polling is busy

    private ServiceConnection mConnection;
    /**
     * Set when the binder connects and cleared on disconnect or unbind; isServiceConnected tests
     * only this field, and each call into the service in this class is guarded by that check.
     */
    private ZMZoomyService mBoundService = null;

    /**
     * Registers with the bus during construction, so lifecycle events reach onEvent as long as the
     * bus holds this instance; nothing in this class unregisters it.
     */
    public EventManager(ZMNetworkHub networkHub, ZMSystemUtils systemUtils, AccountManager accountManager, ZMActivityLifecycleManager activityLifecycleManager,
                        ZMPopupManager popupManager, EventBus eventBus, ZMRideOrderManager rideOrderManager,
                        TaxiCompanyManager taxiCompanyManager) {
        mNetworkHub = networkHub;
        mSystemUtils = systemUtils;
        mAccountManager = accountManager;
        mActivityLifecycleManager = activityLifecycleManager;
        mPopupManager = popupManager;
        mEventBus = eventBus;
        mRideOrderManager = rideOrderManager;
        mTaxiCompanyManager = taxiCompanyManager;

        eventBus.register(this);
    }

    /**
     * Runs on the main thread. STOPPED always goes to the background, while STARTED foregrounds
     * only a logged-in user; any other state falls through the switch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMLifecycleEvent event) {
        switch (event.getState()) {
            case STOPPED:
                goBackground();
                break;
            case STARTED:
                if (mAccountManager.isLoggedIn()) {
                    goForeground();
                }
                break;
        }
    }

    /**
     * Builds a new callback object for each bind, and doBindService stores it in mConnection so
     * that doUnbindService can pass the same object back to unbindService.
     */
    private ServiceConnection initConnection() {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // A second connect while a service is already held is ignored, so
                // connectedToService, and the polling start inside it, runs once per binding.
                if (mBoundService != null) {
                    return;
                }
                mBoundService = ((ZMZoomyService.LocalBinder) service).getService();
                ZMLogger.log("EventManager has bound to service", TAG);
                connectedToService();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // On an unexpected disconnect the reference is dropped, then the service is
                // restarted and rebound; the rebind replaces mConnection with a fresh callback.
                mBoundService = null;
                startZoomyService();
                doBindService();
            }
        };

        return connection;
    }

    private void doBindService() {
    	mConnection = initConnection();
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // onServiceConnected, so isServiceConnected can still be false right after this call.
        mSystemUtils.getApplicationContext().bindService(new Intent(mSystemUtils.getApplicationContext(), ZMZoomyService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        ZMLogger.log("Shutting down service");
        // Unbinds when either a service reference or a connection object exists, asks the service
        // to stop itself, then clears both fields so a later doBindService starts from nothing.
        if (!isServiceConnected() && mConnection == null) {
            ZMLogger.log("Service was not bound");
        }
        else {
            mSystemUtils.getApplicationContext().unbindService(mConnection);
            if (mBoundService != null) mBoundService.destroySelf();
            mBoundService = null;
        	mConnection = null;
        }
    }

    /**
     * Process pubnub message received
     * @param message
     */
    public void receivePubnubMessage (ZMRTMessage message) {
        ZMLogger.log("Received a message of type " + message.getType(), TAG);
        if (message.getType() == ZMRTMessage.Type.UNKNOWN) {
            ZMLogger.log("Unknown message type. Discarding.", TAG);
            return;
        }

        // Messages on any other channel are dropped without a log entry; only known types on the
        // private channel reach handleRtMessage.
        if (message.getChannel().equals(privateChannel)) {
            handleRtMessage(message);
        }
    }

    /**
     * Starts the background poller that will try to keep alive the connections to Zoomy servers and location
     */
    @Deprecated
    public void startZoomyService () {
        // Skips the start only when bound; an unbound call reaches ZMZoomyService.startService
        // whether or not the service is already running.
        if (isServiceConnected()) {
            return;
        }
        ZMZoomyService.startService();
    }

    /**
     * Service connection has been established
     */
    private void connectedToService () {
        // Polling starts before the foreground processing, and that processing calls
        // startServerPollingTimer again; the second call only updates scanRange because the timer
        // already exists by then.
        connectToEventQueue();
        doInitialForegroundProcessing();
    }

    /**
     * Connects to the event queue and registers for appropriate events
     */
    private void connectToEventQueue() {
        // 50000 is the scan range, logged in meters by pollForTaxiLocations, not a time; the poll
        // interval comes from Consts.getMapPollInterval.
        startServerPollingTimer(50000);
    }

    /**
     * tag and data are only logged; every call posts the same ZMRidePingbackEvent with no payload,
     * whether data holds a rate or a token.
     */
    public void sendToRideManager(String tag, Object data) {
        ZMLogger.log("Pre order end-to-end pingback received: " + data, TAG);
        mEventBus.post(new ZMRidePingbackEvent());
    }

    /**
     * Unregister all Pubnub event listeners and disconnect
     */
    public void disconnectFromEventQueue () {
        // Unsubscribes the driver and private channels one by one, then sends an unsubscribe-all
        // task; when unbound, all three steps are skipped without logging.
        disconnectFromAllDriverEvents();
        disconnectFromPrivateEvents();
        if(isServiceConnected()) mBoundService.handleRealTimeMessagingTask(ZMRTMessagingTask.buildUnsubscribeAllTask());
    }

    /**
     * Disconnect from private events
     */
    public void disconnectFromPrivateEvents() {
        if(isServiceConnected()) {
            // The channel name is the account's event private ID, read at the time of the call
            // rather than cached.
            ZMRTMessagingTask task = ZMRTMessagingTask.buildUnsubscribeTask(mAccountManager.getEventPrivateID());
            mBoundService.handleRealTimeMessagingTask(task);
        }
    }

    /**
     * User private event received from Pubnub
     * @param message
     */
    public void handleRtMessage(ZMRTMessage message) {
        ZMLogger.log("Received a private event " + message.getType(), TAG);
        // Play a tone to signal
        if (Consts.PUBNUB_DEBUG && mActivityLifecycleManager.isAppInForeground()) SoundManager.getInstance().playSound(SoundManager.ZoomySoundID.ZS_INFO_NOTIF);

        // Each message is cast to the subclass that matches its getType value, so a type value
        // carried by another subclass would throw ClassCastException here.
        switch (message.getType()) {
            case UNKNOWN:
                ZMLogger.log("Unknown private message type", TAG);
                break;
            case RIDE:
                ZMRTRideMessage ridePubnubMessage = (ZMRTRideMessage) message;
                ZMLogger.log("Extracted rideid " + ridePubnubMessage.getRideId() + " and status " + ridePubnubMessage.getStatus(), TAG);
                ZMLogger.log("processed private events", TAG);
                RideManager.getInstance().handleRideStatusRtMessage(ridePubnubMessage);
                break;
            case LOCATION:
                ZMRTLocationMessage locationPubnubMessage = (ZMRTLocationMessage) message;
                ZMLogger.log("message received " + locationPubnubMessage, TAG);

                // A "stop" location message ends the method with return rather than break; nothing
                // follows the switch, so the effect is the same.
                if (locationPubnubMessage.getLocationType().equals("stop")) {
                    // received a location stop
                    return;
                }
                String locationMessageRideId = locationPubnubMessage.getRideId();
                String locationMessageDriverId = locationPubnubMessage.getDriverId();

                ZoomyRide theRide = RideManager.getInstance().currentRide();

                // A location moves a marker only when there is a current ride and the message's
                // ride ID equals that ride's ID; updates for other rides, or with no ride ID, are
                // ignored.
                if (theRide != null) {
                    if (locationMessageRideId != null) {
                        if (locationMessageRideId.equals(theRide.getRideID())) {
                            // remote location update - update marker
                            ZMLogger.log("Received remote direct location update from driver", TAG);

                            // create driver dictionary from this information
                            sendDriverLocationToMapManager(locationMessageDriverId, locationPubnubMessage.getLatitude(),
                                    locationPubnubMessage.getLongitude(),
                                    locationPubnubMessage.getTrack(), locationPubnubMessage.getTrackStart(),
                                    locationPubnubMessage.getCourse());
                        }
                    }
                }
                break;
            case PING_BACK:
                ZMRTPingBackMessage mPingBackMessage = (ZMRTPingBackMessage) message;
                ZMLogger.log("received pingback");
                String toUserID = mPingBackMessage.getTo();
                String fromUserID = mPingBackMessage.getFrom();
                String token = mPingBackMessage.getToken();

                String userID = mAccountManager.getUserID();

                // Routing depends on where this user appears. If to and from are both this user,
                // it is a self-test whose rate goes to the ride manager. If only to is this user,
                // another user pinged and gets a reply. If only from is this user, our ping came
                // back and its token goes on. Anything else is just logged.
                if (toUserID.equals(userID) && fromUserID.equals(userID)) {
                    ZMLogger.log("We got a self pingback test");
                    sendToRideManager("pingback", mPingBackMessage.getCurrentRate()); // last known rate
                }
                else if (toUserID.equals(userID)) {
                    ZMLogger.log("Sending Pingback response");
                    handlePingback(fromUserID, token);
                }
                else if (fromUserID.equals(userID)) {

                    ZMLogger.log("We got our Pingback, attempt creditcard transaction");
                    sendToRideManager("pingback", token);
                }
                else {
                    ZMLogger.log("Unknown pingback message");
                }
                break;
        }
    }

    /**
     * Send driver location update to map manager
     * @param longitude
     * @param latitude
     */
    public void sendDriverLocationToMapManager(String driverID, Double latitude, Double longitude,
                                               String track, String trackStart, Double course) {
        Map<String, Object> driverInfo = new HashMap<>();
        driverInfo.put("driver_id", driverID);
        driverInfo.put("longitude", longitude);
        driverInfo.put("latitude", latitude);
        driverInfo.put("available", true);
        if (track != null && trackStart != null) {
            driverInfo.put("track", track);
            driverInfo.put("track_start", trackStart);
        }
        if (course != null) {
            driverInfo.put("course", course);
        }

        // The posted ZMSingleDriverEvent carries a ZMDriver built directly from the arguments,
        // with null for the constructor fields this message does not supply.
        ZMDriver driver = new ZMDriver(driverID, null, latitude, longitude, null, true, null, track, trackStart, course, null);

        mEventBus.post(new ZMSingleDriverEvent(true, driver));
    }

    /**
     * Disconnect from all driver events
     */
    public void disconnectFromAllDriverEvents() {
        if(isServiceConnected()) {
            // Every driver update shares this one channel name, so a single unsubscribe stops all
            // of them.
            ZMRTMessagingTask task = ZMRTMessagingTask.buildUnsubscribeTask("zoomydriver");
            mBoundService.handleRealTimeMessagingTask(task);
        }
    }

    /**
     * Periodicly polls zoomy servers for available driver locations
     * @param maxDistance - maximum distance from pick up location to look for drivers
     */
    public void startServerPollingTimer(int maxDistance) {
        ZMLogger.log("Start polling timer with a range of " + maxDistance, TAG);

        scanRange = maxDistance;

        // Only the first call creates the timer and resets the poll state; later calls while it
        // exists just change scanRange, which the next tick reads.
        if (pollMapTimer == null) {
            ZMLogger.log("initialising timer", TAG);
            
            pollLastTime = null;
            pollBusy = false;

            pollMapTimer = new java.util.Timer();
            kickPollingTimer();
        }
    }

    private void fire(Timer timer, int intervalSeconds, TimerTask task) {
        // Schedules at a fixed rate with no initial delay, converting seconds to ms; for example,
        // 15 gives a period of 15000 ms, and the first run follows straight away.
        if(Consts.RELEASE_MODE) timer.scheduleAtFixedRate(task, 0, intervalSeconds * 1000);
        else timer.scheduleAtFixedRate(task, 0, intervalSeconds * 1000);
    }

    public void kickPollingTimer() {
        // Each call adds another repeating task to the existing timer rather than replacing the
        // one already scheduled.
        if (pollMapTimer != null) {
            fire(pollMapTimer, Consts.getMapPollInterval(), new PollForTaxiLocations());
        }
    }

    /**
     * Stop polling for taxi locations
     */
    public void stopServerPollingTimer() {
        ZMLogger.log("No longer polling server", TAG);
        // A zero scanRange also makes ticks already posted to the main thread return early. A
        // cancelled java.util.Timer cannot be scheduled again, so the field is nulled, which lets
        // startServerPollingTimer create a new timer.
        scanRange = 0;
        if (pollMapTimer != null) {
            pollMapTimer.cancel();
            pollMapTimer = null;
        }
        pollLastTime = null;
        pollBusy = false;
    }

    /**
     * TimerTask to handle polling for nearby taxis - posts back to main thread to update
     * map with any nearby taxis
     */
    class PollForTaxiLocations extends TimerTask {
        /**
         * Runs on the Timer's own thread and only posts the poll to the main looper, so the poll
         * fields are read and written on the same thread as the lifecycle handlers that start and
         * stop polling.
         */
        public void run() {
            handler.post(new Runnable() {
                public void run()
                {
                    pollForTaxiLocations();
                }
            });
        }
    }

    /**
     * Get latest taxi locations from Zoomy Servers
     */
    public void pollForTaxiLocations() {
        // scanRange is 0 only after stopServerPollingTimer or before the first start, so ticks
        // already queued before a stop do nothing.
        if (scanRange == 0) {
            ZMLogger.log("Can't get taxi locations - no credentials", TAG);
            return;
        }

        if (!mAccountManager.isLoggedIn()) {
            ZMLogger.log("Can't get taxi locations - no credentials", TAG);
            return;
        }

        ZMLogger.log("sending taxi locations poll message", TAG);

        // While a request is outstanding, the tick is skipped and counted; the same counter also
        // tracks failures in the callback below.
        if (pollBusy) {
            ZMLogger.log("Polling busy", TAG);
            pollBusyCount++;
        } else {
            // The search is centred on the ride order's from location, falling back to the user's
            // own location when there is none.
            Location location = mRideOrderManager.getFromLocation();

            if (location == null) {
                location = mAccountManager.getUserLocation();
            }

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            ZMLogger.log("Finding recently updated taxis within " + scanRange + " meters (long = " + longitude +"lat = " + latitude + ")", TAG);

            // The first poll after a start asks for 660000 ms, which is 11 minutes, of history.
            // Later polls ask only for updates since the last success or not-found response,
            // because errors do not advance pollLastTime.
            if (pollLastTime == null) {
                // make sure we pick up a reasonable amount of taxi history for first one (11 mins worth)
                pollLastTime = new Date(System.currentTimeMillis() - 660000L);
            }

            pollBusy = true;
            boolean destinationPresent = mRideOrderManager.getRideOrder().getToAddress() != null;

            ZoomyRide currentRide = RideManager.getInstance().currentRide();
            mNetworkHub.taxiLocationsWithConfigHash(longitude, latitude, scanRange,
                    pollLastTime,
                    currentRide != null,
                    currentRide != null ? currentRide.getRideID() : null,
                    currentRide != null ? RideManager.stringForState(currentRide.getRideState()) : null, 
                    destinationPresent,
                    (ZMNetworkResult<Object> result) -> {
                            pollBusy = false;
                            Object resultObj = result.getResponse();
                            // Only a successful HashMap response is parsed. If the "drivers" key
                            // is missing, the list is null, which processMapEvent handles the same
                            // way as the not-found case.
                            if (result.isSuccess() && resultObj instanceof HashMap) {
                                HashMap<String, Object> responseMap = (HashMap<String, Object>) resultObj;
                                List<HashMap<String, Object>> drivers = (List<HashMap<String, Object>>) responseMap.get("drivers");
                                String configHash = (String) responseMap.get("stateHash");
                                mTaxiCompanyManager.updateData(configHash);
                                LogManager.getInstance().retrieveLogs((HashMap<String, Object>) responseMap.get("retrieveLogs"));
                                processMapEvent(drivers);
                                pollLastTime = new Date(System.currentTimeMillis());
                            } else if (result.getStatusCode() == ZMNetworkHub.CODE_NOT_FOUND) {
                                ZMLogger.log("No taxis found in range", TAG);
                                processMapEvent(null);
                                pollLastTime = new Date(System.currentTimeMillis());
                            } else {
                                ZMLogger.log("Error on retrieve taxis " + result.getStatusCode() + " " + (result.getMessage() != null ? result.getMessage() : ""));
                                pollBusyCount++;
                                // Because increments come from both busy skips and errors, the
                                // popup appears on whichever error pushes the count to 7; for
                                // example, five skips and two errors give 7, show the popup and
                                // reset the count to 0.
                                if (pollBusyCount > 6) {
                                    mPopupManager.show("Trouble updating map with taxis", ZMPopupManager.Duration.LONG);
                                    pollBusyCount = 0;
                                }
                            }
                    });
        }
    }

    /**
     * Process incoming driver map location updates<br>
     * Forwards list of updated drivers to map manager
     * @param drivers
     */
    public void processMapEvent(List<HashMap<String, Object>> drivers) {
        // A list, even an empty one, is sent as a ZMMultiDriverEvent, while null posts a
        // ZMMapUpdateMarkersEvent instead.
        if (drivers != null) {
            mEventBus.post(new ZMMultiDriverEvent(false, drivers));
        } else {
            mEventBus.post(new ZMMapUpdateMarkersEvent());
        }
    }

    /**
     * Handle going to background by disconnecting
     * from map update and Pubnub events
     */
    public void goBackground() {
        ZMLogger.log("Going background", TAG);

        ZMLogger.log("Disconnecting from map updates");
        stopServerPollingTimer();

        // Polling always stops, but the service is stopped only when there is no current ride;
        // with an active ride it is started, so ride and location messages keep arriving while the
        // app is in the background.
        if (RideManager.getInstance().currentRide() == null) {
            ZMLogger.log("Disabling location and Pubnub connection", TAG);
            if (ZMZoomyService.isRunning()) {
            	ZMZoomyService.stopService();
            }
        } else {
            ZMLogger.log("Remaining connected to location & Pubnub for events for active ride");
            ZMZoomyService.startService();
        }
    }

    /**
     * Is the app connected to the event server
     * @return
     */
    public boolean isRealtimeConnected() {
    	// Returns false whenever unbound, without asking the service.
    	if (isServiceConnected()) {return mBoundService.isRealTimeMessagingConnected();}
    	return false;
    }

    /**
     * Handle going activity onto foreground connecting
     * to map updates and Pubnub events
     */
    public void goForeground() {
        ZMLogger.log("Going Forground", TAG);
        // Ensure we are logged in
        if (!mAccountManager.isLoggedIn()) {
            return;
        }

        // A service that is not running is started and bound, and the bind later triggers
        // connectedToService; a running service gets ZMZoomyService.stopForeground instead.
        if (!ZMZoomyService.isRunning()) {
            startZoomyService();
	    	doBindService();
        } else {
	        ZMZoomyService.stopForeground();
        }

        // Resubscription happens only when the service was already bound before this call; a fresh
        // bind has usually not connected yet, so it skips this step.
        if(isServiceConnected()) {
        	mBoundService.disconnectAndResubscribeRealTimeMessage();
        }

        // After a fresh bind connects, connectedToService repeats this processing, so rides are
        // reconciled and tracking is reset a second time.
        doInitialForegroundProcessing();
    }

    private void doInitialForegroundProcessing() {
        // Steps run in order: polling is started or re-ranged, RideManager reconciles rides, then
        // a stop-tracking event with reset true is posted for the map.
        if (!mAccountManager.isLoggedIn()) {
            return;
        }
        ZMLogger.log("Connecting to map updates");
        startServerPollingTimer(50000);
        RideManager.getInstance().reconcileRides();
        stopTrackingMarker(true);
    }

    /**
     * Stop current marker tracking
     * @param resetFlag
     */
    public void stopTrackingMarker(boolean resetFlag) {
        mEventBus.post(new ZMMapStopTrackingEvent(resetFlag));
    }

    /**
     * Handle payment pingback received from server
     * @param fromUserID
     * @param token
     */
    public void handlePingback(String fromUserID, String token) {
        ZMLogger.log("sending callback");
        // The reply keeps the roles of the received ping, with "to" as this user and "from" as the
        // original sender, and it is sent toward the sender. When that sender receives it, from
        // equals their own ID, so handleRtMessage takes the branch that forwards the token. When
        // unbound, the reply is dropped.
        Map<String, Object> pingbackMap = new HashMap<String, Object>();

        pingbackMap.put("to", mAccountManager.getUserID());
        pingbackMap.put("from", fromUserID);
        pingbackMap.put("token", token);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pingback", pingbackMap);

        if(isServiceConnected()) {
        	mBoundService.sendRealTimeMessage(fromUserID, map);
        }
    }

    public boolean isServiceConnected() {
    	return mBoundService != null;
    }
}
