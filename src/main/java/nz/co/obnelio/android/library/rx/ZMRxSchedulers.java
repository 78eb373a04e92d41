package nz.co.obnelio.android.library.rx;

import android.os.AsyncTask;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZMRxSchedulers {

    /**
     * @return scheduler which executes on the UI thread
     */
    public Scheduler getUi() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * @return scheduler which executes on the UI thread
     */
    public Scheduler getUiLongLife() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * @return scheduler which executes on a background thread
     */
    public Scheduler getBackground() {
        // Background work shares AsyncTask's thread pool with any AsyncTask in the app.
        return Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
