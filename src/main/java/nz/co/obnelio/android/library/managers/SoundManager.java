/*
 * Preloads notification sounds into one SoundPool keyed by ZoomySoundID and plays them at the
 * device's current notification volume. The singleton is created through SingletonHelper, whose
 * constructor builds the pool and loads the samples once. playSound maps an ID to its loaded
 * sample and starts a stream, and stopSound stops whichever stream playSound started last. The
 * static currentSound is the only link between the two calls, so earlier streams cannot be stopped
 * through stopSound.
 */
package nz.co.obnelio.android.library.managers;

import android.app.Notification;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

public final class SoundManager {
    private static final String TAG = "SoundManager";
    /**
     * Stream ID returned by the latest play call; null means there is nothing to stop. Each play
     * overwrites it.
     */
    private static Integer currentSound;
    private ZMSystemUtils mSystemUtils = DependencyLocator.getUtilsModule().getSystemUtils();

    /**
     * Maps each sound ID to the sample ID that SoundPool.load returned for it; ZS_TOTAL gets no
     * entry.
     */
    private HashMap<ZoomySoundID, Integer> soundMap;
    private SoundPool soundPool;

    private SoundManager() {
        this.soundPool = null;
        this.soundMap = new HashMap<>();
        this.buildAudioList();
    }

    @Deprecated
    public static SoundManager getInstance() {
        // The holder class creates the instance on the first call, and JVM class initialisation
        // runs that only once even across threads.
        return SingletonHelper.INSTANCE;
    }

    public void playSound(ZoomySoundID soundID) {
        Integer soundToPlay = this.soundMap.get(soundID);
        final AudioManager audioManager = (AudioManager) this.mSystemUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the failure is logged and reported to Crashlytics, and nothing
        // is played.
        if (audioManager == null) {
            ZMLogger.log("Null audio manager");
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Null audio manager"));
            return;
        }

        // The float cast avoids integer division: a stream volume of 5 out of 7 gives about 0.714,
        // whereas integer division would give 0. The same value is used for both channels.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        if (soundToPlay != null) {
            // Priority 1, loop 0 (play once) and rate 1f (normal speed).
            currentSound = this.soundPool.play(soundToPlay, volume, volume, 1, 0, 1f);
        }
        else {
            // IDs missing from the map, such as ZS_TOTAL, are only logged.
            ZMLogger.log("Could not play sound: " + soundID.toString(), TAG);
        }
    }

    public void stopSound() {
        if (currentSound != null) {
            // Clearing after stopping means a second stopSound call just logs.
            soundPool.stop(currentSound);
            currentSound = null;
        }
        else {
            ZMLogger.log("Could not stop sound", TAG);
        }
    }

    /**
     * ZS_TOTAL comes last and never receives a loaded sound.
     */
    public enum ZoomySoundID {
        ZS_P_RIDE_ORDERED, ZS_P_RIDE_ACCEPTED, ZS_P_RIDE_ENROUTE, ZS_P_RIDE_ARRIVED, ZS_P_RIDE_CANCELLED, ZS_P_RIDE_DELIVERED,          // Passenger App
        ZS_D_RIDE_PRESENTED, ZS_D_RIDE_ENROUTE, ZS_D_RIDE_ARRIVED, ZS_D_RIDE_POB, ZS_D_RIDE_DELIVERED,                                  // Driver App (ride)
        ZS_D_RIDE_PAID_CREDIT_CARD, ZS_D_RIDE_PAID_CASH, ZS_D_RIDE_COMPLETED, ZS_D_RIDE_CANCELLED, ZS_D_ACK_ERROR,                      // Driver App (ride)
        ZS_INFO_NOTIF,                                                                                                                // Both apps
        ZS_PD_FUTURE_REMINDER,                                                                                                                       // Passenger App (ride)
        ZS_BACKGROUND_EXPIRING,                                                                                                       // Both apps
        ZS_TOTAL                                                                                                                      // Misc
    }

    @SuppressWarnings("deprecation")
    private void buildAudioList() {
        // At most three streams play at once. The attributes put playback on the notification
        // stream, which matches the volume that playSound reads.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                                .build())
                .build();
        Context applicationContext = mSystemUtils.getApplicationContext();

        // load returns a sample ID straight away while decoding continues in the background, so
        // playing before loading finishes may produce no sound. Loading the same resource for
        // several IDs gives each ID its own sample.
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_ORDERED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH)); // TODO: better sound
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_ACCEPTED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH)); // TODO: better sound
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_ENROUTE, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH)); // TODO: better sound
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_ARRIVED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH)); // TODO: better sound
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_CANCELLED, this.soundPool.load(applicationContext, R.raw.pd_cancelled, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_P_RIDE_DELIVERED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH)); // TODO: better sound

        // The presented-ride sound is the only one that uses the newridelong resource.
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_PRESENTED, this.soundPool.load(applicationContext, R.raw.newridelong, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_ENROUTE, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_ARRIVED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_POB, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_DELIVERED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_PAID_CREDIT_CARD, this.soundPool.load(applicationContext, R.raw.d_paid, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_PAID_CASH, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_COMPLETED, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_RIDE_CANCELLED, this.soundPool.load(applicationContext, R.raw.pd_cancelled, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_D_ACK_ERROR, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));

        this.soundMap.put(ZoomySoundID.ZS_INFO_NOTIF, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));
        this.soundMap.put(ZoomySoundID.ZS_PD_FUTURE_REMINDER, this.soundPool.load(applicationContext, R.raw.notification, Notification.PRIORITY_HIGH));

        // The expiring-background sound is loaded from its own raw resource rather than the shared
        // notification sound.
        this.soundMap.put(ZoomySoundID.ZS_BACKGROUND_EXPIRING, this.soundPool.load(applicationContext, R.raw.pubnub, Notification.PRIORITY_HIGH)); // TODO: better sound
    }

    private static class SingletonHelper {
        /**
         * Runs the private constructor, and so buildAudioList, when SingletonHelper is first
         * loaded.
         */
        private static final SoundManager INSTANCE = new SoundManager();
    }
}
