/*
 * Shows a bottom-sheet address search screen for either the pickup or the drop-off of a ride
 * order. Debounced edits and focus changes on the search box trigger requests to the address
 * manager for initial suggestions or search suggestions. Tapping a suggestion resolves it to a
 * full address, which is then stored in the ride order manager before the listener is told.
 * Results from all three background calls feed the mState and mShowSuggestions fields, and
 * updateView turns those into view visibility. Two view models drive optional cards that open the
 * detail screen for a scheduled ride or a recently errored ride.
 */
package nz.co.obnelio.zoomy.ui.ride.order.address;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;
import nz.co.obnelio.android.library.managers.addressmanager.ZMAddressDetailsResult;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMCancelDescription;
import nz.co.obnelio.android.library.model.ZMLocation;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.address.suggestion.AddressSuggestionInterface;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentAddressSearchBinding;
import nz.co.obnelio.zoomy.library.events.ZMRetryRideEvent;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.myrides.ZMMyRideActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Receives suggestion taps from the adapter through ZMAddressSuggestionsAdapter.Listener. Reports
 * its outcome to a host that implements Listener, which is also used to show error dialogs.
 */
public class ZMSearchAddressFragment extends ZMBottomFragment<ZMSearchAddressFragment.Listener> implements ZMAddressSuggestionsAdapter.Listener {

    public static final String TAG = ZMSearchAddressFragment.class.getName();

    /**
     * Argument keys written by getFragment and read back in onCreate. An instance built without
     * these arguments fails in onCreate, because getArguments() would return null.
     */
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_ENABLE_BACK_NAVIGATION = "extra_enable_back_navigation";
    private static final String EXTRA_FOCUS_ON_START = "extra_focus_on_start";
    /**
     * Quiet period applied to text changes before one query goes out. For example, typing "abc"
     * quickly sends a single request for "abc" once 300 ms pass with no further keystroke.
     */
    private static final int DEBOUNCE_DELAY_MILLIS = 300;

    /**
     * Chooses the search target. It picks the hint text, the flag passed to the address manager,
     * the empty-list message and which ride order address is set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Mode.ORIGIN, Mode.DESTINATION})
    private @interface Mode {
        int ORIGIN = 0;
        int DESTINATION = 1;
    }

    /**
     * Progress of the screen's background work. Each request sets one of the loading values, and
     * its callbacks replace it with a result value. The cancel methods reset only their own
     * loading value back to INITIAL.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int LOADING_INITIAL_SUGGESTIONS = 1;
        int INITIAL_SUGGESTIONS = 2;
        int LOADING_SEARCH_SUGGESTIONS = 3;
        int SEARCH_SUGGESTIONS = 4;
        int LOADING_ADDRESS_DETAILS = 5;
    }

    public static ZMSearchAddressFragment newOriginInstance(boolean enableBackNavigation, boolean focusOnStart) {
        return getFragment(Mode.ORIGIN, enableBackNavigation, focusOnStart);
    }

    public static ZMSearchAddressFragment newDestinationInstance(boolean enableBackNavigation, boolean focusOnStart) {
        return getFragment(Mode.DESTINATION, enableBackNavigation, focusOnStart);
    }

    /**
     * Packs the mode and the two flags into the arguments Bundle, so they come back in onCreate
     * after the system recreates the fragment.
     */
    private static ZMSearchAddressFragment getFragment(@Mode int mode, boolean enableBackNavigation, boolean focusOnStart) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, mode);
        args.putBoolean(EXTRA_ENABLE_BACK_NAVIGATION, enableBackNavigation);
        args.putBoolean(EXTRA_FOCUS_ON_START, focusOnStart);
        ZMSearchAddressFragment searchDestinationFragment = new ZMSearchAddressFragment();
        searchDestinationFragment.setArguments(args);
        return searchDestinationFragment;
    }

    private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();

    private AddressManager mAddressManager = ZMApplication.getInstance().getAppModule().getAddressManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private ZMResourceManager mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();
    private final EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();

    /**
     * Copied from the arguments in onCreate and fixed for the life of the fragment.
     */
    private @Mode int mMode;
    private boolean mEnableBackNavigation;
    private boolean mFocusOnStart;
    /**
     * Current background-work state. Change it through setState so the view is redrawn, except in
     * the cancel methods, which set it directly.
     */
    private
    @State
    int mState = State.INITIAL;
    /**
     * True while the search box has focus or the user is browsing suggestions. It controls whether
     * the suggestions layout shows and what the back button does.
     */
    private boolean mShowSuggestions = false;
    /**
     * Last query that actually triggered a search request. It is passed to
     * shouldSendSuggestionsSearchRequest so the address manager can compare the new text against
     * it. It is updated only when a search request is sent.
     */
    private String mLastQuery;

    private DisposableObserver<CharSequence> mSearchEditTextObserver;
    /**
     * Shared by the initial and search suggestion requests, so starting either request disposes
     * whichever suggestions request is still running.
     */
    private DisposableSingleObserver<List<AddressSuggestionInterface>> mSuggestionsObserver;
    private DisposableSingleObserver<ZMAddressDetailsResult> mAddressDetailsObserver;

    private int mSearchCardViewDefaultMargin;
    private int mSearchCardViewBottomMargin;

    /**
     * Set after an address is chosen, so the next onStart empties the search box and hides the
     * suggestions.
     */
    private boolean mClearQueryOnReEntry = false;

    /**
     * The same list object is handed to the adapter when the view is created. Results are
     * therefore cleared and refilled in place, and the adapter is notified, rather than the list
     * being replaced.
     */
    private List<AddressSuggestionInterface> mAddressSuggestions = new ArrayList<>();

    private ZMAddressSuggestionsAdapter mAdapter;

    private FutureRideViewModel futureRideViewModel;
    private ErroredPastRideViewModel erroredPastRideViewModel;

    private FragmentAddressSearchBinding binding = null;

    /**
     * Host callbacks. onAddressSelected fires after the ride order manager has been given the
     * chosen address. onBackSelected fires only when back navigation is enabled.
     */
    public interface Listener extends ZMDialogPresenter {

        void onAddressSelected();

        void onBackSelected();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by the static factory methods.
        mMode = getArguments().getInt(EXTRA_MODE);
        mEnableBackNavigation = getArguments().getBoolean(EXTRA_ENABLE_BACK_NAVIGATION);
        mFocusOnStart = getArguments().getBoolean(EXTRA_FOCUS_ON_START);
        mSearchCardViewDefaultMargin = getResources().getDimensionPixelSize(R.dimen.bottom_card_padding);
        mSearchCardViewBottomMargin = getResources().getDimensionPixelSize(R.dimen.size_24dp);
        // Begins a new suggestions session once per fragment creation, before any suggestion
        // request below can run.
        mAddressManager.newSuggestionsSession();

        // Both view models are scoped to this fragment, so they survive view recreation but not
        // removal of the fragment.
        futureRideViewModel = new ViewModelProvider(this).get(FutureRideViewModel.class);
        erroredPastRideViewModel = new ViewModelProvider(this).get(ErroredPastRideViewModel.class);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        binding = FragmentAddressSearchBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Runs before the listeners are attached, so the first frame already reflects the initial
        // state and flags.
        updateView(); // set initial view visibility
        // Registered here and unregistered in onDestroyView, so retry events are received only
        // while the view exists.
        mEventBus.register(this);

        // The LiveData is tied to the view lifecycle. The null-binding check still skips any
        // emission that arrives after the binding has been cleared.
        futureRideViewModel.getFutureRide().observe(getViewLifecycleOwner(), optionalFutureRide -> {
            final FragmentAddressSearchBinding myBinding = binding;
            if (myBinding == null) return;
            if (optionalFutureRide.isPresent()) {
                ZMRide ride = optionalFutureRide.get();
                String rideForDate = ZMDateTimeUtils.getRelativeDateFormatFromNow(ZMDateTimeUtils.dateFromISO8601(ride.getPickupAt()));

                myBinding.bubbleTextView.setText(getString(R.string.scheduled_ride_in, rideForDate));
                myBinding.scheduledRideCard.setVisibility(View.VISIBLE);
                // The click handler captures this particular ride. The empty handler in the else
                // branch replaces it so a hidden card can't open a stale ride.
                myBinding.scheduledRideCard.setOnClickListener(view -> openRideDetail(ride));
            } else {
                myBinding.scheduledRideCard.setVisibility(View.GONE);
                myBinding.scheduledRideCard.setOnClickListener(view -> {
                });
            }
        });

        // Same pattern as the scheduled ride card, but driven by the most recent errored past
        // ride.
        erroredPastRideViewModel.getPastRide().observe(getViewLifecycleOwner(), optionalRecentErroredRide -> {
            final FragmentAddressSearchBinding myBinding = binding;
            if (myBinding == null) return;

            if (optionalRecentErroredRide.isPresent()) {
                ZMRide ride = optionalRecentErroredRide.get();
                ZMCancelDescription cancelDescription = ride.getCancelDescription();

                // A ride without a cancel description leaves the bubble text empty but still shows
                // the card.
                myBinding.errorBubbleTextView.setText(cancelDescription != null ? cancelDescription.getTitle() : null);
                myBinding.erroredRideCard.setVisibility(View.VISIBLE);
                myBinding.erroredRideCard.setOnClickListener(view -> openRideDetail(ride));
            } else {
                myBinding.erroredRideCard.setVisibility(View.GONE);
                myBinding.erroredRideCard.setOnClickListener(view -> {
                });
            }
        });

        binding.resultsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ZMAddressSuggestionsAdapter(mAddressSuggestions, this);
        binding.resultsRecyclerView.setAdapter(mAdapter);

        // Any mode other than ORIGIN gets the destination hint.
        binding.searchEditText.setHint(mMode == Mode.ORIGIN ? R.string.pickup_address : R.string.where_are_you_going);
        // Keyboard focus here also fires the focus listener below. That listener is attached
        // later, though, so the first focus does not load suggestions through it.
        if (mFocusOnStart) {
            binding.searchEditText.requestFocus();
            mSystemUtils.showSoftKeyboard(binding.searchEditText);
        }
        // RxBinding's textChanges emits the current text as soon as it is subscribed, so a first
        // query is processed without the user typing. Later edits pass through the debounce and
        // are handled on the UI scheduler.
        mSearchEditTextObserver = RxTextView.textChanges(binding.searchEditText)
                .subscribeOn(mRxSchedulers.getBackground())
                .debounce(DEBOUNCE_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence query) {
                        // When the address manager judges the query worth a real search, it is
                        // remembered as mLastQuery and a search is sent. Otherwise initial
                        // suggestions for the same text are loaded instead.
                        if (mAddressManager.shouldSendSuggestionsSearchRequest(query.toString(), mLastQuery)) {
                            mLastQuery = query.toString();
                            requestSearchSuggestions(query.toString());
                        } else {
                            requestInitialSuggestions(query.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.e(throwable, "Unknown error in search view edit text");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Back has two meanings. With suggestions open it only closes them and hides the keyboard.
        // Otherwise it hands navigation to the host.
        binding.backButton.setOnClickListener(v -> {
            final FragmentAddressSearchBinding myBinding = binding;
            if (myBinding == null) return;

            if (mShowSuggestions) {
                myBinding.searchEditText.clearFocus();
                mSystemUtils.hideSoftKeyboard(getActivity(), myBinding.searchEditText);
                mShowSuggestions = false;
                updateView();
            } else {
                // updateView disables the button when suggestions are hidden and back navigation
                // is off, so reaching this throw means that rule was bypassed.
                if (!mEnableBackNavigation) {
                    throw new IllegalStateException("Attempting to back out of destination search screen");
                }
                mListener.onBackSelected();
            }
        });
        // Gaining focus opens the suggestions and refreshes them with the same search-or-initial
        // choice as the text observer. Losing focus only redraws, so the card background changes
        // while mShowSuggestions stays as it was.
        binding.searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            final FragmentAddressSearchBinding myBinding = binding;
            if (myBinding == null) return;

            if (hasFocus) {
                mShowSuggestions = true;
                String query = myBinding.searchEditText.getText().toString();
                // Unlike the text observer, this reads the text straight from the view and is not
                // debounced.
                if (mAddressManager.shouldSendSuggestionsSearchRequest(query, mLastQuery)) {
                    mLastQuery = query;
                    requestSearchSuggestions(query);
                } else {
                    requestInitialSuggestions(query);
                }
            }
            updateView();
        });
    }

    /**
     * Opens the ride detail screen with the ride's id, future flag and service code. The
     * most-recent flag is added only for rides that carry a cancel description, which is the
     * errored-ride case.
     */
    private void openRideDetail(ZMRide ride) {
        Intent intent = new Intent(getContext(), ZMMyRideActivity.class);
        intent.putExtra("EXTRA_RIDE_ID", ride.getId());
        intent.putExtra("EXTRA_IS_FUTURE", ride.getFuture());
        intent.putExtra("EXTRA_RIDE_SERVICE_CODE", ride.getServiceCode());
        if (ride.getCancelDescription() != null)
            intent.putExtra("EXTRA_RIDE_IS_MOST_RECENT", true);
        startActivityForResult(intent, ZMMyRideActivity.ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Consumes the flag set after an address was chosen, clearing the box so that returning to
        // this screen starts empty.
        if (mClearQueryOnReEntry) {
            mClearQueryOnReEntry = false;
            binding.searchEditText.setText(null);
            mShowSuggestions = false;
        }
        // Background requests are disposed in onStop, so a non-empty query with no results left is
        // searched again here. This call does not update mLastQuery.
        String query = binding.searchEditText.getText().toString();
        if (!query.isEmpty() && mAddressSuggestions.isEmpty()) {
            requestSearchSuggestions(query);
        }
        updateView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Disposes running requests once state is being saved, so their callbacks can't touch the
        // fragment or show dialogs afterwards.
        cancelBackgroundTasks();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same cancellation as onSaveInstanceState. Any request that was still loading falls back
        // to INITIAL.
        cancelBackgroundTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so the LiveData observers, click handlers and updateView, which all check
        // for null, stop touching the destroyed views.
        binding = null;
        // Stops the text stream, which holds a reference to the old search EditText.
        if (mSearchEditTextObserver != null) {
            mSearchEditTextObserver.dispose();
        }
        mEventBus.unregister(this);
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    public int getMapDisplayState() {
        // ORIGIN maps to the ride order display and DESTINATION to the destination search display.
        // Any other mode is rejected with an exception.
        switch (mMode) {
            case Mode.ORIGIN:
                return MapDisplayState.RIDE_ORDER;

            case Mode.DESTINATION:
                return MapDisplayState.DESTINATION_ADDRESS_SEARCH;

            default:
                throw new IllegalArgumentException("Unhandled state: " + mMode);
        }
    }

    @Override
    protected void updateView() {
        final FragmentAddressSearchBinding myBinding = binding;
        // Skips redrawing when detached or between onDestroyView and the next onViewCreated, since
        // setState can be reached from async callbacks at such times.
        if (!isAdded() || myBinding == null) return;

        // Each call recomputes every visible element from mState, mShowSuggestions and the
        // suggestions list, so it is safe to call repeatedly.
        myBinding.backButton.setImageDrawable(mResourceUtils.getDrawable(getBackActionImage(), getContext()));
        myBinding.backButton.setEnabled(getBackButtonEnabled());

        myBinding.suggestionsLayout.setVisibility(getSuggestionsLayoutVisible() ? View.VISIBLE : View.GONE);
        myBinding.loadingProgressBar.setVisibility(getLoadingProgressBarVisible() ? View.VISIBLE : View.GONE);
        myBinding.suggestionsTitleTextView.setVisibility(getSuggestionsTitleVisible() ? View.VISIBLE : View.GONE);
        myBinding.noSuggestionsTextView.setVisibility(getNoSuggestionsVisible() ? View.VISIBLE : View.GONE);

        myBinding.noSuggestionsTextView.setText(getNoSuggestionsText());
        // The card background follows the focus of the search box. The focus listener calls this
        // method on both gain and loss of focus to keep them in step.
        if (myBinding.searchEditText.isFocused()) {
            myBinding.searchCardView.setBackgroundColor(getResources().getColor(R.color.yourride_background_light));
        } else {
            myBinding.searchCardView.setBackgroundColor(getResources().getColor(R.color.yourride_snow));
        }

        // Assumes the card sits inside a LinearLayout, since the cast fails otherwise. The bottom
        // margin uses the default padding while suggestions are open and size_24dp while they are
        // closed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myBinding.searchCardView.getLayoutParams();
        params.setMargins(mSearchCardViewDefaultMargin, mSearchCardViewDefaultMargin, mSearchCardViewDefaultMargin,
                mShowSuggestions ? mSearchCardViewDefaultMargin : mSearchCardViewBottomMargin);
        myBinding.searchCardView.requestLayout(); // Request to be relaid out
    }

    /**
     * Enabled while suggestions are open, so back can close them, or whenever back navigation was
     * allowed at creation.
     */
    public boolean getBackButtonEnabled() {
        return mShowSuggestions || mEnableBackNavigation;
    }

    /**
     * Shows a search icon only when back navigation is off and suggestions are closed. In that
     * case the button is also disabled.
     */
    private int getBackActionImage() {
        if (mEnableBackNavigation) {
            return R.drawable.ic_arrow_back_24dp;
        } else {
            if (mShowSuggestions) {
                return R.drawable.ic_arrow_back_24dp;
            } else {
                return R.drawable.ic_search_24dp;
            }
        }
    }

    public boolean getSuggestionsLayoutVisible() {
        return mShowSuggestions;
    }

    /**
     * Suggestion loads show the spinner only over an empty list, so old results stay visible while
     * fresh ones load. For example, LOADING_SEARCH_SUGGESTIONS with three old results shows no
     * spinner, while LOADING_ADDRESS_DETAILS always shows it.
     */
    public boolean getLoadingProgressBarVisible() {
        return mState == State.LOADING_ADDRESS_DETAILS
                || (mAddressSuggestions.size() == 0 && mState == State.LOADING_INITIAL_SUGGESTIONS)
                || (mAddressSuggestions.size() == 0 && mState == State.LOADING_SEARCH_SUGGESTIONS);
    }

    /**
     * The title appears only above a non-empty list of initial suggestions, never above search
     * results.
     */
    public boolean getSuggestionsTitleVisible() {
        return mState == State.INITIAL_SUGGESTIONS && !mAddressSuggestions.isEmpty();
    }

    /**
     * Appears only after a request has finished with no items, including after an error, since the
     * error callbacks also set a result state.
     */
    public boolean getNoSuggestionsVisible() {
        return mAddressSuggestions.isEmpty() &&
                (mState == State.INITIAL_SUGGESTIONS || mState == State.SEARCH_SUGGESTIONS);
    }

    /**
     * A finished search gets a fixed hint to simplify the query. Otherwise the message depends on
     * whether pickup or drop-off is being searched.
     */
    public String getNoSuggestionsText() {
        if (mState == State.SEARCH_SUGGESTIONS) {
            return "No search results available,\ntry a simpler query";
        }
        switch (mMode) {
            case Mode.ORIGIN:
                return this.getString(R.string.no_origins_message);
            case Mode.DESTINATION:
                return this.getString(R.string.no_destinations_message);
            default:
                return null; // Should never occur
        }
    }

    /**
     * The single way callbacks change state, so the view always reflects the new value.
     */
    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    @Override
    public void onAddressSelected(AddressSuggestionInterface suggestion) {
        final FragmentAddressSearchBinding myBinding = binding;
        if (myBinding == null) return;

        // Hides the keyboard before resolving, while the spinner for LOADING_ADDRESS_DETAILS is
        // shown.
        mSystemUtils.hideSoftKeyboard(getActivity(), myBinding.searchEditText);
        requestResolveSuggestionToAddress(suggestion);
    }

    /**
     * Disposes all background requests and resets any loading state to INITIAL. The suggestions
     * observer is disposed twice, which is harmless for a disposable.
     */
    private void cancelBackgroundTasks() {
        cancelInitialSuggestions();
        cancelSearchSuggestions();
        cancelResolveSuggestionToAddress();
    }

    /**
     * Resets the state only if an initial load was in progress, so a finished result state is
     * kept.
     */
    private void cancelInitialSuggestions() {
        if (mSuggestionsObserver != null) {
            mSuggestionsObserver.dispose();
        }
        if (mState == State.LOADING_INITIAL_SUGGESTIONS) {
            mState = State.INITIAL;
        }
    }

    private void requestInitialSuggestions(String query) {
        ZMLogger.log("Requesting initial address suggestions");
        cancelInitialSuggestions();
        // The boolean tells the address manager whether suggestions are for the pickup (true) or
        // the drop-off (false).
        mSuggestionsObserver = mAddressManager.getInitialSuggestions(query, mMode == Mode.ORIGIN)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<List<AddressSuggestionInterface>>() {
                    @Override
                    public void onSuccess(List<AddressSuggestionInterface> suggestions) {
                        mAddressSuggestions.clear();
                        mAddressSuggestions.addAll(suggestions);
                        // The list is replaced as a whole, so every row is refreshed rather than
                        // diffed.
                        mAdapter.notifyDataSetChanged();
                        setState(State.INITIAL_SUGGESTIONS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(getActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.initial_suggestions_error_message);
                        mListener.displayDialog(null, dialogBuilder.build());
                        // Moving to a result state on failure ends the spinner. The list keeps its
                        // previous contents.
                        setState(State.INITIAL_SUGGESTIONS);
                    }
                });
        // Set right after subscribing, so a request still being prepared shows as loading.
        setState(State.LOADING_INITIAL_SUGGESTIONS);
    }

    private void cancelSearchSuggestions() {
        if (mSuggestionsObserver != null) {
            mSuggestionsObserver.dispose();
        }
        if (mState == State.LOADING_SEARCH_SUGGESTIONS) {
            mState = State.INITIAL;
        }
    }

    private void requestSearchSuggestions(String query) {
        ZMLogger.log("Requesting address suggestions");
        // Disposes any running initial or search request through the shared observer before the
        // new one starts. Only results from the latest query can then land.
        cancelSearchSuggestions();
        // Combines favourites with address matches for the typed text.
        mSuggestionsObserver = mAddressManager.getFavouriteAndAddressSuggestions(query, mMode == Mode.ORIGIN)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<List<AddressSuggestionInterface>>() {
                    @Override
                    public void onSuccess(List<AddressSuggestionInterface> suggestions) {
                        mAddressSuggestions.clear();
                        mAddressSuggestions.addAll(suggestions);
                        mAdapter.notifyDataSetChanged();
                        setState(State.SEARCH_SUGGESTIONS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(getActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.search_suggestions_error_message);
                        mListener.displayDialog(null, dialogBuilder.build());
                        // As with initial suggestions, a failure leaves the old list and shows the
                        // "no results" text only if that list is empty.
                        setState(State.SEARCH_SUGGESTIONS);
                    }
                });
        setState(State.LOADING_SEARCH_SUGGESTIONS);
    }

    private void cancelResolveSuggestionToAddress() {
        if (mAddressDetailsObserver != null) {
            mAddressDetailsObserver.dispose();
        }
        if (mState == State.LOADING_ADDRESS_DETAILS) {
            mState = State.INITIAL;
        }
    }

    /**
     * Turns a tapped suggestion into a full address. On success the address is stored for the
     * current mode and the host is notified. Each failure path shows an error dialog and keeps the
     * user on this screen.
     */
    private void requestResolveSuggestionToAddress(AddressSuggestionInterface suggestion) {
        ZMLogger.log("Resolving suggestion to address");
        cancelResolveSuggestionToAddress();
        mAddressDetailsObserver = mAddressManager.getAddressFromSuggestion(suggestion)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMAddressDetailsResult>() {
                    @Override
                    public void onSuccess(ZMAddressDetailsResult result) {
                        ZoomyUnifiedAddress address = result.getAddress();
                        // A successful call that reports failure or carries no address is handled
                        // as an error, the same way as onError.
                        if (!result.isSuccess() || address == null) {
                            ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(getActivity())
                                    .setTitle(R.string.error)
                                    .setMessage(R.string.address_details_error_message);
                            mListener.displayDialog(null, dialogBuilder.build());
                        } else {
                            // Pickup stores the address with extra arguments that destination
                            // doesn't take. The suggestion's full line is kept as the display text
                            // in both cases.
                            switch (mMode) {
                                case Mode.ORIGIN:
                                    mRideOrderManager.setFromAddress(suggestion.getFullAddressLine(), address, null, true, true);
                                    break;
                                case Mode.DESTINATION:
                                    mRideOrderManager.setToAddress(suggestion.getFullAddressLine(), address);
                                    break;
                            }
                            // Set before notifying the host, so the query is cleared when this
                            // screen starts again even if the host replaces it at once.
                            mClearQueryOnReEntry = true;
                            mListener.onAddressSelected();
                        }
                        // Reached on both branches, which ends the address-details spinner and
                        // returns to the result view.
                        setState(State.SEARCH_SUGGESTIONS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(getActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.address_details_error_message);
                        mListener.displayDialog(null, dialogBuilder.build());
                        // Unlike the suggestion error handlers, this path doesn't log the
                        // throwable.
                        setState(State.SEARCH_SUGGESTIONS);
                    }
                });
        setState(State.LOADING_ADDRESS_DETAILS);
    }


    /**
     * Runs on the main thread, since it touches the ride order manager and the listener. A retried
     * ride skips searching entirely and sets both addresses straight from the ride.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRetryRideEvent event) {
        ZMLocation zmDropOffLocation = event.getRide().getDropOffLocation();
        // Only latitude and longitude are copied. The location carries no time or accuracy, and
        // its provider name is just a label.
        Location dropOffLocation = new Location("gps");
        dropOffLocation.setLatitude(zmDropOffLocation.getLatitude());
        dropOffLocation.setLongitude(zmDropOffLocation.getLongitude());

        ZoomyAddress.Factory addressFactory = DependencyLocator.getAppModule().getAddressFactory();
        ZoomyAddress zoomyDropOffAddress = addressFactory.fromDetails(event.getRide().getDropOffAddress(), null, null, null, null,
                null, null, null, "NZ", "New Zealand", event.getRide().getDropOffAddress(), dropOffLocation, false, false);

        ZMLocation zmPickUpLocation = event.getRide().getPickUpLocation();
        Location pickUpLocation = new Location("gps");
        pickUpLocation.setLatitude(zmPickUpLocation.getLatitude());
        pickUpLocation.setLongitude(zmPickUpLocation.getLongitude());
        ZoomyAddress zoomyPickUpAddress = addressFactory.fromDetails(event.getRide().getPickupAddress(), null, null, null, null,
                null, null, null, "NZ", "New Zealand", event.getRide().getPickupAddress(), pickUpLocation, false, false);

        // The drop-off is set before the pickup, mirroring one call per mode in the resolve path.
        // Each address keeps the ride's own address text as its display line.
        mRideOrderManager.setToAddress(event.getRide().getDropOffAddress(), new ZoomyUnifiedAddress(zoomyDropOffAddress));
        mRideOrderManager.setFromAddress(event.getRide().getPickupAddress(), new ZoomyUnifiedAddress(zoomyPickUpAddress), null, true, true);
        // The same exit as a resolved suggestion: the query is cleared on re-entry and the host
        // moves on.
        mClearQueryOnReEntry = true;
        mListener.onAddressSelected();
    }
}
