/*
 * Shows a list of future and past rides in one scrolling list. A merge adapter stacks a header and
 * a paged adapter for future rides, then a header and a paged adapter for past rides. loadMyRides
 * builds two PagedLists on a background scheduler, each backed by a positional data source that
 * blocks on the ride manager. It then submits them on the UI scheduler and moves the State field
 * from LOADING to LOADED or ERROR, which updateView maps onto the progress bar, list and empty
 * text. Loading starts from onStart unless already LOADED, from a RETRY choice in the error
 * dialog, and from a detail screen result asking for an update.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMMyRidesRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.RowMyRideHeaderBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;

import timber.log.Timber;

public class ZMMyRidesFragment extends ZMBaseFragment<ZMMyRidesFragment.Listener> implements ZMMyRidesRecyclerViewAdapter.Listener {

    public static final String TAG = "ZMMyRidesFragment";

    /**
     * Both lists use this page size and prefetch distance; for example, once 15 rows are loaded,
     * reaching a row within 25 of the end of loaded content requests the next page starting at
     * position 15.
     */
    private static final int REQUEST_PAGE_SIZE = 15;
    private static final int PREFETCH_DISTANCE = 25;
    /**
     * RETRY_CODE is the dialog id given to the error handler by the data sources, and the dialog
     * listener reloads only for that id; INVALID_CODE is passed alongside it.
     */
    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.no_results_text_view) TextView mNoResultsTextView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    /**
     * The adapters are created once and reused when the view is recreated, because the instance is
     * retained.
     */
    private ZMMyRidesRecyclerViewAdapter mPastRidesAdapter;
    private ZMMyRidesRecyclerViewAdapter mFutureRidesAdapter;
    private RecyclerViewMergeAdapter mMergeAdapter;
    /**
     * The header handles are kept so updateView can hide each header when its section is empty;
     * they stay null until onViewCreated runs.
     */
    private ViewAdapter futureRidesHeader = null;
    private ViewAdapter pastRidesHeader = null;

    /**
     * Both dependencies come from the application module when the fragment object is constructed.
     */
    private ZMMyRideManager mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();

    /**
     * Long-lived dialog listener to handle dialog actions
     */
    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int dialogId, int which, Bundle data) {
            // Only the RETRY option on the RETRY_CODE dialog restarts a full load of both lists;
            // every other dialog id or option is ignored.
            if (dialogId == RETRY_CODE && which == ZMDialogConfig.Option.RETRY) {
                ZMLogger.log("loadMyRides() from DialogListener");
                loadMyRides();
            }
        }
    };

    @IntDef({State.INITIAL, State.LOADING, State.LOADED, State.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int LOADED = 2;
        int ERROR = 3;

    }

    /**
     * Starting at INITIAL makes the first onStart load. Because the instance is retained, LOADED
     * survives activity recreation and stops onStart from loading again.
     */
    @State
    private int mState = State.INITIAL;

    public interface Listener {
    }

    public ZMMyRidesFragment() {

    }

    /**
     * Arguments are set to an empty bundle; nothing in this class reads them.
     */
    public static ZMMyRidesFragment newInstance() {
        ZMMyRidesFragment frag = new ZMMyRidesFragment();
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_rides, container, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        ZMLogger.log("onViewCreated(): " + isStarted());

        // The add calls below fix the row order: future header, future rides, past header, past
        // rides. The merge adapter and headers are rebuilt for each new view, while existing ride
        // adapters are reused so their lists reappear without a reload.
        mMergeAdapter = new RecyclerViewMergeAdapter();

        // add future rides header
        TextView headerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_my_ride_header, mRecyclerView, false);
        // The header is inflated with the recycler view as parent but not attached, so its layout
        // params fit the list and the merge adapter decides where it goes.
        headerView.setText(R.string.future_rides);
        futureRidesHeader = mMergeAdapter.addView(headerView);

        // add future rides adapter
        if (mFutureRidesAdapter == null) {
            mFutureRidesAdapter = new ZMMyRidesRecyclerViewAdapter(this, true);
        }
        mMergeAdapter.addAdapter(mFutureRidesAdapter);

        // add past rides header
        RowMyRideHeaderBinding headerBinding = RowMyRideHeaderBinding.inflate(LayoutInflater.from(getContext()),
                mRecyclerView, false);
        headerBinding.headerTextView.setText(R.string.past_rides_title);
        pastRidesHeader = mMergeAdapter.addView(headerBinding.getRoot());

        // add past rides adapter
        if (mPastRidesAdapter == null) {
            mPastRidesAdapter = new ZMMyRidesRecyclerViewAdapter(this, false);
        }
        mMergeAdapter.addAdapter(mPastRidesAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mMergeAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mState and both ride adapters across activity recreation,
        // which onStart and onViewCreated depend on.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        ZMLogger.log("onStart()");

        // INITIAL, LOADING and ERROR all start a new load here, so a restart during a load begins
        // another one.
        if (mState != State.LOADED) {
            ZMLogger.log("loadMyRides() from onStart()");
            loadMyRides();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This result comes from the detail screen opened in onRideSelected. The finish flag wins
        // over the update flag, and data is read without a null check whenever the result is
        // RESULT_OK.
        if (requestCode == ZMMyRideActivity.ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (data.getBooleanExtra("EXTRA_FINISH_ACTIVITY", false)) {
                requireActivity().finish();
            } else if (data.getBooleanExtra("EXTRA_UPDATE_RIDES", false)) {
                ZMLogger.log("loadMyRides() from onActivityResult()");
                loadMyRides();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ZMLogger.log("onSaveInstanceState()");
    }

    @Override
    public void onStop() {
        super.onStop();
        ZMLogger.log("onStop()");
    }

    @Override
    protected void updateView() {

        // A null progress bar means the bound views are absent; this is only reported to
        // Crashlytics and does not return, so the isStarted check below is what guards view
        // access.
        if (mProgressBar == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException
                    ("Attempting to updateView() while not started" + isStarted() + ", added: " + isAdded()));
        }

        // do nothing if we're not started
        if (!isStarted()) {
            return;
        }

        // INITIAL has no case, so the views stay as inflated. On ERROR the adapters keep their
        // previous lists, so earlier rides stay visible. For example, 3 past and 0 future rows
        // hide the future header, show the past one, show the list and hide the no-results text.
        // With 0 and 0, only the no-results text shows.
        switch (mState) {
            case State.LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                mNoResultsTextView.setVisibility(View.INVISIBLE);
                break;
            case State.LOADED:
            case State.ERROR:
                mProgressBar.setVisibility(View.INVISIBLE);
                boolean hasPastRides = mPastRidesAdapter.getItemCount() > 0;
                boolean hasFutureRides = mFutureRidesAdapter.getItemCount() > 0;
                boolean hasMyRides = hasPastRides || hasFutureRides;
                if (futureRidesHeader != null) {
                    futureRidesHeader.setHidden(!hasFutureRides);
                }
                if (pastRidesHeader != null) {
                    pastRidesHeader.setHidden(!hasPastRides);
                }
                mRecyclerView.setVisibility(hasMyRides ? View.VISIBLE : View.INVISIBLE);
                mNoResultsTextView.setVisibility(hasMyRides ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Every state change refreshes the views, so callers must run on the UI thread.
     */
    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    private void loadMyRides() {

        // LOADING is set first so the progress bar shows while the background work builds both
        // lists.
        setState(State.LOADING);

        final DisposableSingleObserver<Pair<PagedList<ZMRide>, PagedList<ZMRide>>> observer =
                getFutureAndPastPagedListSingle().subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).
                        subscribeWith(new DisposableSingleObserver<Pair<PagedList<ZMRide>, PagedList<ZMRide>>>() {
                            @Override
                            public void onSuccess(Pair<PagedList<ZMRide>, PagedList<ZMRide>> futureAndPastPair) {
                                PagedList<ZMRide> pastRides = futureAndPastPair.second;
                                PagedList<ZMRide> futureRides = futureAndPastPair.first;

                                // The pair holds future rides first and past rides second,
                                // matching how getFutureAndPastPagedListSingle builds it.
                                mFutureRidesAdapter.submitList(futureRides);
                                mPastRidesAdapter.submitList(pastRides);

                                // After both lists are swapped, the merge adapter rebinds all its
                                // rows; this is skipped when it reports no rows.
                                if (mMergeAdapter.getItemCount() > 0) {
                                    mMergeAdapter.notifyDataSetChanged();
                                }
                                setState(State.LOADED);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // This path handles exceptions thrown while building the lists,
                                // such as from blockingGet. Network failures inside the data
                                // sources raise the retry dialog instead.
                                Timber.e(e);
                                setState(State.ERROR);
                            }
                        });

        // The observer is kept in the inherited subscription pool together with the fragment's
        // other subscriptions.
        mSubscriptionPool.add(observer);
    }

    @Override
    public void onRideSelected(ZMRide ride, boolean futureRide) {
        ZMLogger.log("onRideSelected()");
        // A ride counts as most recent only at index 0 of the current past list; a future ride not
        // in that list gets -1 and so false.
        boolean mostRecent = mPastRidesAdapter.getCurrentList().indexOf(ride) == 0;
        Intent intent = new Intent(getContext(), ZMMyRideActivity.class);
        intent.putExtra("EXTRA_RIDE_ID", ride.getId());
        intent.putExtra("EXTRA_IS_FUTURE", futureRide);
        intent.putExtra("EXTRA_RIDE_SERVICE_CODE", ride.getServiceCode());
        intent.putExtra("EXTRA_RIDE_IS_MOST_RECENT", mostRecent);
        // The request code matches the check in onActivityResult, which handles the finish and
        // update flags sent back.
        startActivityForResult(intent, ZMMyRideActivity.ACTIVITY_REQUEST_CODE);
    }


    /**
     * Returns the same instance the data sources pass to the error handler, so RETRY choices reach
     * loadMyRides.
     */
    public ZMDialogListener getDialogListener() {
        return mDialogListener;
    }

    private Single<Pair<PagedList<ZMRide>, PagedList<ZMRide>>> getFutureAndPastPagedListSingle() {
        // fromCallable defers building until subscription, so it runs on the scheduler chosen in
        // loadMyRides. Placeholders are off, so item counts equal loaded rows, which updateView
        // uses for emptiness. Initial key 0 starts at the first position. Later pages load on the
        // AsyncTask pool, and results are posted to the main thread for the adapters.
        return Single.fromCallable(() -> {
            //setup past rides
            final ZMPastRidesTiledDataSource pastRidesTiledDataSource = new ZMPastRidesTiledDataSource();
            PagedList.Config pastRidesConfig = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(REQUEST_PAGE_SIZE).setPrefetchDistance(PREFETCH_DISTANCE).build();
            PagedList<ZMRide> pastRides = new PagedList.Builder<>(pastRidesTiledDataSource, pastRidesConfig).setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).
                    setNotifyExecutor(TaskExecutors.MAIN_THREAD).setInitialKey(0).build();

            //set up future rides
            final ZMFutureRidesTiledDataSource futureRidesTiledDataSource = new ZMFutureRidesTiledDataSource();
            PagedList.Config futureRidesConfig = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(REQUEST_PAGE_SIZE).setPrefetchDistance(PREFETCH_DISTANCE).build();
            PagedList<ZMRide> futureRides = new PagedList.Builder<>(futureRidesTiledDataSource, futureRidesConfig).setFetchExecutor(AsyncTask.THREAD_POOL_EXECUTOR).
                    setNotifyExecutor(TaskExecutors.MAIN_THREAD).setInitialKey(0).build();

            return new Pair<>(futureRides, pastRides);
        });
    }


    /**
     * DataSource for past rides
     */
    private final class ZMPastRidesTiledDataSource extends PositionalDataSource<ZMRide> {

        @Override
        public void loadInitial(@NonNull final LoadInitialParams params, @NonNull final LoadInitialCallback<ZMRide> callback) {
            // Blocking is acceptable because loadInitial runs on the Single's background thread.
            // The request uses requestedStartPosition (0 from the initial key) and pageSize (15),
            // not the larger requestedLoadSize.
            ZMNetworkResult<List<ZMRide>> result = mMyRideManager.loadPastRides(params.requestedStartPosition, params.pageSize).blockingGet();
            boolean success = result.isSuccess();
            int statusCode = result.getStatusCode();
            Context ctx = getContext();

            // Success with a body delivers rows at the start position. A failure other than the
            // no-results code while attached raises the retry dialog and never calls the callback.
            // Everything else delivers an empty page: a null body, the no-results code, or a
            // detached fragment where getContext is null. For example, a no-results status gives
            // an empty section whose header is later hidden.
            if (success && result.getResponse() != null) {
                callback.onResult(new ArrayList<>(result.getResponse()), params.requestedStartPosition);
            } else if (!success && statusCode != ZMMyRidesRequest.CODE_NO_RESULTS && ctx != null) {
                // mListener is cast to ZMDialogPresenter, so the host listener must implement it
                // or this throws ClassCastException.
                ZMNetworkObserver.handleErrorInternal(result, ctx, RETRY_CODE, INVALID_CODE, true,
                        mDialogListener, (ZMDialogPresenter) mListener, null, "ZMMyRidesFragment.ZMPastRidesTiledDataSource");
            } else {
                callback.onResult(new ArrayList<>(), params.requestedStartPosition);
            }
        }

        @Override
        public void loadRange(@NonNull final LoadRangeParams params, @NonNull final LoadRangeCallback<ZMRide> callback) {
            // loadRange runs on the fetch executor with the position and size chosen by PagedList,
            // for example startPosition 15 and loadSize 15 for the second page. Its three outcomes
            // match loadInitial.
            ZMNetworkResult<List<ZMRide>> result = mMyRideManager.loadPastRides(params.startPosition, params.loadSize).blockingGet();
            boolean success = result.isSuccess();
            int statusCode = result.getStatusCode();
            Context ctx = getContext();

            if (success && result.getResponse() != null) {
                callback.onResult(new ArrayList<>(result.getResponse()));
            } else if (!success && statusCode != ZMMyRidesRequest.CODE_NO_RESULTS && ctx != null) {
                ZMNetworkObserver.handleErrorInternal(result, ctx, RETRY_CODE, INVALID_CODE, true,
                        mDialogListener, (ZMDialogPresenter) mListener, null, "ZMMyRidesFragment.ZMPastRidesTiledDataSource");
            } else {
                callback.onResult(new ArrayList<>());
            }
        }
    }


    /**
     * DataSource for future rides
     */
    private final class ZMFutureRidesTiledDataSource extends PositionalDataSource<ZMRide> {

        @Override
        public void loadInitial(@NonNull final LoadInitialParams params, @NonNull final LoadInitialCallback<ZMRide> callback) {
            // Mirrors the past rides source but calls loadFutureRides and tags errors with this
            // class name; a failure here raises the same RETRY_CODE dialog, which reloads both
            // lists.
            ZMNetworkResult<List<ZMRide>> result = mMyRideManager.loadFutureRides(params.requestedStartPosition, params.pageSize).blockingGet();
            boolean success = result.isSuccess();
            int statusCode = result.getStatusCode();
            Context ctx = getContext();

            if (success && result.getResponse() != null) {
                callback.onResult(new ArrayList<>(result.getResponse()), params.requestedStartPosition);
            } else if (!success && statusCode != ZMMyRidesRequest.CODE_NO_RESULTS && ctx != null) {
                ZMNetworkObserver.handleErrorInternal(result, ctx, RETRY_CODE, INVALID_CODE, true,
                        mDialogListener, (ZMDialogPresenter) mListener, null, "ZMMyRidesFragment.ZMFutureRidesTiledDataSource");
            } else {
                callback.onResult(new ArrayList(), params.requestedStartPosition);
            }
        }

        @Override
        public void loadRange(@NonNull final LoadRangeParams params, @NonNull final LoadRangeCallback<ZMRide> callback) {
            // The same outcomes as loadInitial apply, without a start position in the callback.
            ZMNetworkResult<List<ZMRide>> result = mMyRideManager.loadFutureRides(params.startPosition, params.loadSize).blockingGet();
            boolean success = result.isSuccess();
            int statusCode = result.getStatusCode();
            Context ctx = getContext();

            if (success && result.getResponse() != null) {
                callback.onResult(new ArrayList<>(result.getResponse()));
            } else if (!success && statusCode != ZMMyRidesRequest.CODE_NO_RESULTS && ctx != null) {
                ZMNetworkObserver.handleErrorInternal(result, ctx, RETRY_CODE, INVALID_CODE, true,
                        mDialogListener, (ZMDialogPresenter) mListener, null, "ZMMyRidesFragment.ZMFutureRidesTiledDataSource");
            } else {
                callback.onResult(new ArrayList<>());
            }
        }
    }

}
