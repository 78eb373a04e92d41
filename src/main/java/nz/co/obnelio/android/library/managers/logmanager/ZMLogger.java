/*
 * Routes tagged messages through Timber. The tree here sends each message to Firebase Crashlytics
 * and to the LogManager buffer file, and records any attached Throwable as an exception.
 */
package nz.co.obnelio.android.library.managers.logmanager;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import nz.co.obnelio.android.library.utils.Consts;

import timber.log.Timber;

public class ZMLogger {
    public final static Timber.Tree TIMER_TREE = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {

            // always write to crashlytics
            FirebaseCrashlytics.getInstance().log(tag + " " + message);

            // write to the log buffer file if the log manager exists
            // otherwise write to LOGCAT, but only when not in release mode
            LogManager logManager = LogManager.getInstance();

            // getInstance returns the statically created singleton, so the logcat fallback runs
            // only when that field is null; storeLogLine itself also echoes to logcat in every
            // build mode.
            if (logManager != null) {
                LogManager.getInstance().storeLogLine(tag, message);
            } else if (!Consts.RELEASE_MODE) {
                Log.println(Log.ASSERT, tag, message);
            }


            // log exceptions
            if (t != null) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    };

    public static void log(String msg) {
        log(msg, "Acme");
    }

    public static void logSam(String msg) {
        log(msg, "AcmeDevDebug");
    }

    public static void logStar(String msg) {
        log("-\n**************************************************************\n"+msg+"\n**************************************************************");
    }

    /**
     * Timber.tag applies only to the next log call on this thread, which pairs this tag with this
     * message.
     */
    public static void log(String msg, String tag) {
        Timber.tag(tag);
        Timber.i(msg);
    }

}
