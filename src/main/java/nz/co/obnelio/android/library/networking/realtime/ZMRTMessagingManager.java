/*
 * Runs one PubNub client for the logged-in account and turns its traffic into typed realtime
 * messages. initialize registers for login events and connectivity broadcasts, then builds the
 * client and subscribes to the account's private channel through a subscribe task passed to
 * handleTask. Subscribe callbacks hand each payload to buildMessage and then to the event manager;
 * connect, success and reconnect also cancel both retry timers. A subscribe error starts a
 * one-shot retry whose delay doubles up to a cap, while an exception thrown by subscribe starts a
 * fixed-rate retry that replays the task. destroy cancels the timers, shuts the client down and
 * unregisters the receiver.
 */
package nz.co.obnelio.android.library.networking.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.user.ZMUserLoginEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.EventManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTLocationMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTPingBackMessage;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTRideMessage;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.JSONEncoding;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class ZMRTMessagingManager {
    private final static String TAG = "ZMRTMessagingManager";

    /**
     * Period of the startup retry timer: the failed task is replayed at once and then every 30
     * seconds until a callback cancels it.
     */
    private static final long RETRY_PERIOD = (30 * 1000);
    /**
     * Backoff bounds for the error retry timer: the delay starts at 5 s and doubles on each run,
     * giving 5, 10, 20, 40, 80, 160, 320 s, and then 600 s from then on, because 640 s is capped
     * at MAX_RETRY_MILLIS.
     */
    private static final long MIN_RETRY_MILLIS = 5 * 1000;
    private static final long MAX_RETRY_MILLIS = 10 * 60 * 1000;

    private final Handler mUiThreadHandler;
    private final EventManager mEventManager;
    private final ZMSystemUtils mSystemUtils;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final AccountManager mAccountManager;
    private final EventBus mEventBus;
    private final RideManager mRideManager;
    private Pubnub mPubnub = null;
    private BroadcastReceiver mPubnubBroadcastReceiver = null;
    private Timer mPubnubRetryTimer = null;
    private Timer mPubnubStartupRetryTimer = null;

    public ZMRTMessagingManager(ZMSystemUtils systemUtils,
                                LocalBroadcastManager localBroadcastManager,
                                EventManager eventManager,
                                AccountManager accountManager,
                                EventBus eventBus,
                                RideManager rideManager) {
        // The no-argument Handler binds to the Looper of the constructing thread, so the manager
        // must be built on a thread with a Looper; every timer callback and toast runs on that
        // thread.
        mUiThreadHandler = new Handler();
        mSystemUtils = systemUtils;
        mLocalBroadcastManager = localBroadcastManager;
        mEventManager = eventManager;
        mAccountManager = accountManager;
        mEventBus = eventBus;
        mRideManager = rideManager;
    }

    /**
     * Called at startup and again on every login event. The registration check, the receiver guard
     * and the non-forced initialisePubnub call keep repeated calls from registering twice or
     * rebuilding a running client.
     */
    public void initialize() {
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        // ensure we're subscribed to network changes so we can ensure pubnub is connected
        registerNetworkReceiver();

        // When logged out, no client is built here; the login event later calls initialize again,
        // and at that point the keys and channel ID are available.
        if (mAccountManager.isLoggedIn()) {
            initialisePubnub(false);
        }
    }

    /**
     * With forceReload false an existing client is kept as is; with true the old client is
     * unsubscribed and shut down before a new one is built from the account's current keys.
     */
    private void initialisePubnub(boolean forceReload) {
        // don't crank up pubnub if it's already going
        if (mPubnub != null && forceReload == false) {
            return;
        }

        if (mPubnub != null) {
            ZMLogger.log("clearing out pubnub");
            mPubnub.unsubscribeAll();
            mPubnub.shutdown();
            mPubnub = null;
        }

        // initialise pubnub service
        mPubnub = new Pubnub(
                mAccountManager.getPubkey(),
                mAccountManager.getSubkey(),
                "",
                mAccountManager.getCipherKey(),
                true);
        // The realtime host comes from a setting; the client joins origin and domain with a dot.
        mPubnub.setCacheBusting(false);
        // The origin setting is split at its first dot. For example, "a.b.c" gives origin "a" and
        // domain "b.c". If it has no dot, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        mPubnub.setOrigin(Consts.PUBNUB_ORIGIN.substring(0, Consts.PUBNUB_ORIGIN.indexOf('.')));
        mPubnub.setDomain(Consts.PUBNUB_ORIGIN.substring(Consts.PUBNUB_ORIGIN.indexOf('.') + 1));

        mPubnub.unsubscribeAll();

        if (Consts.PUBNUB_DEBUG) {
            ZMLogger.log("pub " + mAccountManager.getPubkey(), TAG);
            ZMLogger.log("sub " + mAccountManager.getSubkey(), TAG);
            // secrets are only reported as present or absent
            ZMLogger.log("cipher " + (mAccountManager.getCipherKey() != null ? "set" : "not set"), TAG);
            ZMLogger.log("auth " + (mAccountManager.getSecretkey() != null ? "set" : "not set"), TAG);
        }

        // Resume on reconnect keeps the client on its subscribed channels after a network drop,
        // and disconnectAndResubscribe then forces a fresh connection before subscribing.
        mPubnub.setResumeOnReconnect(true);

        // force a fresh connection and resubscribe
        mPubnub.disconnectAndResubscribe();

        // now connect to the pubnub channels this driver needs
        connectToPubnubChannels();
    }

    /**
     * Timers are cancelled before the client is shut down. Otherwise a pending error retry could
     * rebuild the client through initialisePubnub(true) after teardown.
     */
    public void destroy() {
        stopConnectionRetryTimer();
        startupOnPubNub(false, null);

        // shutdown pubnub
        if (mPubnub != null) {
            mPubnub.unsubscribeAll();
            mPubnub.shutdown();
            mPubnub = null;
        }

        // stop network receiver
        if (mPubnubBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mPubnubBroadcastReceiver);
            mPubnubBroadcastReceiver = null;
        }
    }

    /**
     * The guard keeps one receiver registered across repeated initialize calls; destroy nulls the
     * field so a later initialize registers a new one.
     */
    private void registerNetworkReceiver() {
        if (mPubnubBroadcastReceiver != null) {
            return;
        }

        mPubnubBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // network status has changed, attempt to reconnect/resubscribe to pubnub (if it is running)
                if (mPubnub != null) {
                    mPubnub.disconnectAndResubscribe();
                }
            }
        };

        // Because the receiver is registered through LocalBroadcastManager, it only hears
        // connectivity intents sent through that same manager. Each one forces a disconnect and
        // resubscribe on the current client.
        mLocalBroadcastManager.registerReceiver(mPubnubBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // tears down and rebuilds the pubnub connection
    public void disconnectAndResubscribe() {
        // Public entry point that always rebuilds the client and resubscribes the private channel,
        // unlike the receiver, which only reconnects the existing client.
        initialisePubnub(true);
    }

    private void connectToPubnubChannels() {
        connectToPrivateEvents();
    }

    /**
     * The private ID is stored on the event manager before subscribing. If the ID is null,
     * buildSubscribeTask throws IllegalStateException and nothing is subscribed.
     */
    private void connectToPrivateEvents() {
        ZMLogger.log("ZS Connecting to general events on channel: " + mAccountManager.getEventPrivateID());
        // set the Private ID
        mEventManager.privateChannel = mAccountManager.getEventPrivateID();

        // subscribe to the private channel!
        handleTask(ZMRTMessagingTask.buildSubscribeTask(mAccountManager.getEventPrivateID()));
    }

    /**
     * Schedules one run after retryMillis, and only if no retry timer exists. Each run nudges the
     * client, clears its own timer and schedules the next run with double the delay, so the chain
     * continues until a connect, success or reconnect callback, or destroy, stops it.
     */
    private synchronized void startConnectionRetryTimer(final long retryMillis) {
        if (mPubnubRetryTimer == null) {
            mPubnubRetryTimer = new Timer();

            mPubnubRetryTimer.schedule(new UIThreadTimerTask() {
                @Override
                public void onRun() {
                    // blockingGet holds the handler thread until the ride observable yields a
                    // value; the ride and network state are only logged.
                    ZoomyRide ride = mRideManager.getCurrentRideObservable().blockingGet().getValue();
                    Boolean network = mSystemUtils.isNetworkAvailable();
                    ZMLogger.log("Retrying Pubnub connection. ride: " + ride + ", network: " + network, TAG);
                    try {
                        if (mPubnub != null) {
                            mPubnub.disconnectAndResubscribe();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // A rebuild is attempted only when a private ID exists, because
                        // initialisePubnub subscribes through buildSubscribeTask, which throws on
                        // a null channel.
                        if (mAccountManager.getEventPrivateID() != null) {
                            initialisePubnub(true);
                        }
                    }
                    // The old timer must be cleared first; otherwise startConnectionRetryTimer
                    // sees a non-null timer and schedules nothing.
                    stopConnectionRetryTimer();
                    startConnectionRetryTimer(Math.min((retryMillis * 2), MAX_RETRY_MILLIS));
                }
            }, retryMillis);
        }
    }

    private void stopConnectionRetryTimer() {
        if (mPubnubRetryTimer != null) {
            mPubnubRetryTimer.cancel();
            mPubnubRetryTimer = null;
        }
    }

    /**
     * With startup true, a non-null task is required, and a fixed-rate timer replays it
     * immediately and then every RETRY_PERIOD. With startup false, any such timer is cancelled.
     * Callers check for an existing timer first, since a second start replaces the field without
     * cancelling the old timer.
     */
    private void startupOnPubNub(boolean startup, final ZMRTMessagingTask task) {
        if (startup == true) {
            if (task == null) {
                throw new IllegalArgumentException("Null task when retrying connection");
            }
            mPubnubStartupRetryTimer = new Timer();

            mPubnubStartupRetryTimer.scheduleAtFixedRate(new UIThreadTimerTask() {
                @Override
                public void onRun() {
                    ZMLogger.log("PubNub startup retry", TAG);
                    handleTask(task);
                }
            }, 0, RETRY_PERIOD);
        } else {
            if (mPubnubStartupRetryTimer != null) {
                mPubnubStartupRetryTimer.cancel();
                mPubnubStartupRetryTimer = null;
            }
        }
    }

    /**
     * UNSUBSCRIBE and UNSUBSCRIBE_ALL call the client directly, so they need a client to exist;
     * SUBSCRIBE goes through subscribe, which catches its own exceptions.
     */
    public void handleTask(ZMRTMessagingTask task) {
        switch (task.getType()) {
            case SUBSCRIBE: {
                subscribe(task.getChannel());
                break;
            }
            case UNSUBSCRIBE: {
                mPubnub.unsubscribe(task.getChannel());
                break;
            }
            case UNSUBSCRIBE_ALL: {
                mPubnub.unsubscribeAll();
                break;
            }
        }
    }

    private void subscribe(final String channel) {
        final String finalChannel = channel;
        ZMLogger.log("Subscribing to PubNub channel: " + finalChannel, TAG);
        try {
            // check if it's already connected
            for (int i = 0; i < mPubnub.getSubscribedChannelsArray().length; i++) {
                if (mPubnub.getSubscribedChannelsArray()[i].equals(finalChannel)) {
                    ZMLogger.log("Already connected to PubNub channel: " + finalChannel, TAG);
                    toastMessage("ALREADY CONNECTED");
                    return;
                }
            }

            mPubnub.subscribe(finalChannel, new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    String logMessage = "SUBSCRIBE : CONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString();

                    ZMLogger.log("Failed to connect to pubnub on channel " + channel + ", error: " + logMessage, TAG);
                    ZMLogger.log(logMessage);
                    toastMessage(logMessage);
                    // The connect payload also goes through buildMessage, so it reaches the event
                    // manager as a message, usually of type UNKNOWN unless it carries a recognised
                    // key.
                    processPubnubMessage(finalChannel, message);

                    // stop any pending retries
                    stopConnectionRetryTimer();
                    startupOnPubNub(false, null);

                    // Rides are reconciled after each connect, error, disconnect and reconnect, so
                    // ride state is rechecked whenever the realtime link changes.
                    mRideManager.reconcileRides();
                }

                @Override
                public void successCallback(String channel, Object message) {
                    String logMessage = "SUBSCRIBE : " + channel + " : " + message.getClass() + " : " + message.toString();
                    ZMLogger.log(logMessage);

                    processPubnubMessage(finalChannel, message);

                    // stop any pending retries
                    stopConnectionRetryTimer();
                    startupOnPubNub(false, null);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    String logMessage = "SUBSCRIBE : ERROR on channel " + channel + " : " + error.toString();
                    ZMLogger.log(logMessage);
                    toastMessage(logMessage);

                    // Only start a retry if there isn't already a retry going
                    if (mPubnubRetryTimer == null) {
                        startConnectionRetryTimer(MIN_RETRY_MILLIS);
                    } else {
                        ZMLogger.log("PubNub is already retrying");
                    }

                    mRideManager.reconcileRides();
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    String logMessage = "SUBSCRIBE : DISCONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString();
                    ZMLogger.log(logMessage);
                    toastMessage(logMessage);
                    processPubnubMessage(finalChannel, message);

                    // reconcile rides after a disconnect
                    mRideManager.reconcileRides();
                }

                @Override
                public void reconnectCallback(String channel, Object message) {
                    String logMessage = "SUBSCRIBE : RECONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString();
                    ZMLogger.log(logMessage);
                    toastMessage(logMessage);
                    processPubnubMessage(finalChannel, message);

                    // stop any pending retries
                    stopConnectionRetryTimer();
                    startupOnPubNub(false, null);

                    // reconcile rides after a reconnect
                    mRideManager.reconcileRides();
                }
            });
        } catch (Exception e) {
            Timber.e(e);
            ZMLogger.log("Exception subscribing to pubnub on channel " + finalChannel + ", error: " + e.toString());
            // An exception here, such as no client existing, starts the fixed-rate startup retry,
            // which calls handleTask with a fresh subscribe task until some callback cancels it.
            if (mPubnubStartupRetryTimer == null) {
                startupOnPubNub(true, ZMRTMessagingTask.buildSubscribeTask(channel));
            }
        }
    }

    private void processPubnubMessage(String channel, Object message) {
        ZMRTMessage zmMessage = buildMessage(channel, message);

        mEventManager.receivePubnubMessage(zmMessage);
    }

    /**
     * The payload is first parsed into a map only to see which top-level key it has; the key is
     * checked in the order ride, location, ping-back, so a payload with both ride and location
     * keys becomes a ride message.
     */
    ZMRTMessage buildMessage(String channel, Object message) {
        final String messageStr = message.toString();

        try {
            // get map representation of JSON
            HashMap<String, Object> messageAsMap = JSONEncoding.parseJSONToMap(message.toString());

            // null message
            if (messageAsMap == null) {
                // A payload that parses to no map yields an UNKNOWN message that carries the
                // channel.
                return new ZMRTMessage(ZMRTMessage.Type.UNKNOWN, channel);
            }

            ZMRTMessage messageObject;

            // build up the message object
            ObjectMapper objectMapper = new ObjectMapper();
            if (messageAsMap.containsKey(ZMRTMessage.Type.RIDE.getKey())) {
                // UNWRAP_ROOT_VALUE makes Jackson read the object under the single root key. For
                // example, a payload with the ride key wrapping an object fills ZMRTRideMessage
                // from that inner object. Ping-back is read from the whole payload without
                // unwrapping.
                messageObject = objectMapper.readerFor(ZMRTRideMessage.class)
                        .with(DeserializationFeature.UNWRAP_ROOT_VALUE)
                        .readValue(messageStr);

            } else if (messageAsMap.containsKey(ZMRTMessage.Type.LOCATION.getKey())) {
                messageObject = objectMapper.readerFor(ZMRTLocationMessage.class)
                        .with(DeserializationFeature.UNWRAP_ROOT_VALUE)
                        .readValue(messageStr);

            } else if (messageAsMap.containsKey(ZMRTMessage.Type.PING_BACK.getKey())) {
                messageObject = objectMapper.readValue(messageStr, ZMRTPingBackMessage.class);

            } else {
                messageObject = new ZMRTMessage(ZMRTMessage.Type.UNKNOWN);
            }

            // The channel is set after deserialisation because Jackson builds the object from the
            // payload alone.
            messageObject.setChannel(channel);
            return messageObject;

        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Jackson failures are rethrown unchecked, so they propagate out of whichever
            // subscribe callback called processPubnubMessage.
            throw new IllegalArgumentException("Failed to deserialize Pubnub message", ioe);
        }
    }

    /**
     * A null channel is a silent no-op. The object is encoded to a JSON string and then re-parsed
     * into a JSONObject, so objects that encode to an array or a primitive fail the re-parse and
     * are dropped with a log entry.
     */
    public void sendPubnubMessage(String channel, Object object) {
        ZMLogger.log("ack service message sending in ZS " + object);
        if (channel == null) {
            return;
        }

        String msgJson = JSONEncoding.encodeToJSONString(object);
        JSONObject msgJsonObj;
        try {
            msgJsonObj = new JSONObject(msgJson);
        } catch (Exception e) {
            ZMLogger.log("Failed to build JSON");
            return;
        }
        // The publish uses the current client without a null check, and a publish error is only
        // logged, with no retry.
        mPubnub.publish(channel, msgJsonObj, new Callback() {
            @Override
            public void successCallback(String channel, Object message) {
        /* nothing */
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                ZMLogger.log("Error sending message");
            }
        });
    }

    /**
     * Returns true only when neither retry timer is running and a client exists with at least one
     * subscribed channel.
     */
    public boolean isConnected() {
        return mPubnubRetryTimer == null &&
                mPubnubStartupRetryTimer == null &&
                mPubnub != null &&
                mPubnub.getSubscribedChannelsArray().length != 0;

    }

    /**
     * TimerTask.run executes on the Timer's own background thread; posting onRun to
     * mUiThreadHandler moves the work onto the handler's thread. Cancelling a timer does not
     * remove a run that is already posted.
     */
    private abstract class UIThreadTimerTask extends TimerTask {
        @Override
        public void run() {
            // run the task on the UI thread rather than on the timer thread
            mUiThreadHandler.post(this::onRun);
        }

        public abstract void onRun();
    }

    private void toastMessage(final String msg) {
        // Toasts and the extra logs happen only when the debug flag is on, and they are posted
        // because Toast must be shown from a Looper thread.
        if (Consts.PUBNUB_TOAST_DEBUG) {
            mUiThreadHandler.post(() -> {
                Toast.makeText(mSystemUtils.getApplicationContext(), "pubnub " + msg, Toast.LENGTH_SHORT).show();
                ZMLogger.log("pubnub " + msg, TAG);
                ZMLogger.logSam(msg);
            });
        }
    }

    /**
     * Login events are delivered on the main thread and re-run initialize, which builds the client
     * now that the account has keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserLoginEvent event) {
        this.initialize();
    }
}
