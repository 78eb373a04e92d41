/*
 * Shows the user's saved credit cards and passes in one swipeable list, and lets them pick, add or
 * delete entries for the current ride order. The arguments stored by newInstance choose the
 * layout, whether the header is shown, which of the two lists is fetched, and an optional pass ID
 * to redeem when the view is created. Each onResume refetches cards, passes or both through
 * RxJava, working on the background scheduler and delivering on the UI scheduler into mCreditCards
 * and mPasses, which the adapter shares by reference. mState, changed only through setState,
 * drives updateView's visibility of the progress bar, the list and the empty-cards text. Taps and
 * swipes update the ride order manager and send server deletions.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.ridemanager.PassManager;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.util.ZMSimpleItemTouchHelperCallback;
import nz.co.obnelio.zoomy.ui.util.ZMTouchRecyclerViewHelper;
import nz.co.obnelio.zoomy.ui.wallet.RedeemedPassFragment;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletRecyclerViewAdapter;

import timber.log.Timber;

/**
 * Hosts the wallet list and sends its callbacks to a Listener; it is also the adapter's item
 * listener and the touch helper, so taps and swipes on rows come back here.
 */
public class ZMWalletFragment extends ZMBottomFragment<ZMWalletFragment.Listener> implements ZMDialogListener, ZMWalletRecyclerViewAdapter.Listener, ZMTouchRecyclerViewHelper {
    public static final String TAG = ZMWalletFragment.class.getName();

    /**
     * Load states of the screen: only LOADING shows the progress bar and only CARDS_LOADED shows
     * the list, so INITIAL and ERROR hide both.
     */
    @Retention(RetentionPolicy.SOURCE) @IntDef({State.INITIAL, State.LOADING, State.CARDS_LOADED, State.ERROR})
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int CARDS_LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Callbacks to the host; mListener is also handed to every network observer here as its dialog
     * presenter.
     */
    public interface Listener extends ZMDialogPresenter {
        void onBackSelected();

        void onAddCardSelected();

        void onCreditCardSelected(ZMCreditCard creditCard);

        void onPassSelected(Pass pass);
    }

    //**********************************************************************************************
    // CONSTANTS

    private static final int INVALID_CODE = -1;
    /**
     * RETRY_CODE and INVALID_CODE above are passed as the two codes to every ZMNetworkObserver
     * created in this class.
     */
    private static final int RETRY_CODE = 1;
    /**
     * Bundle keys written by newInstance and read back in getContentView, onViewCreated and
     * onResume.
     */
    private static String EXTRA_PROVIDE_NAVIGATION = "EXTRA_PROVIDE_NAVIGATION";
    private static String EXTRA_USE_CARD_LAYOUT = "EXTRA_USE_CARD_LAYOUT";
    private static String PASS_TO_ADD = "PASS_TO_ADD";
    private static String EXTRA_SERVICE_CODE = "EXTRA_SERVICE_CODE";
    private static String SHOW_CARDS = "SHOW_CARDS";
    private static String SHOW_PASSES = "SHOW_PASSES";

    //**********************************************************************************************
    // FIELDS

    private ZMCreditCardManager mCreditCardManager = ZMApplication.getInstance().getAppModule().getCreditCardManager();
    /**
     * These collaborators, like the credit card manager above, are taken from the application's
     * module when the fragment object is constructed.
     */
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private PassManager mPassManager = ZMApplication.getInstance().getAppModule().getPassManager();

    /**
     * Created in onViewCreated, so it is only set once the view exists.
     */
    private ZMWalletRecyclerViewAdapter mAdapter;

    /**
     * Shared by reference with the adapter; network callbacks clear and refill these lists and
     * then call rebuildAndNotify so the adapter picks up the change.
     */
    private final List<ZMCreditCard> mCreditCards = new ArrayList<>();
    private final List<Pass> mPasses = new ArrayList<>();
    @BindView(R.id.credit_cards_recyclerview) RecyclerView mCreditCardsRecyclerView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.header_layout) LinearLayout mHeaderLayout;
    @BindView(R.id.no_credit_cards_text_view) TextView mNoCreditCardsTextView;
    /**
     * Starting at INITIAL means updateView hides the progress bar, the list and the empty-cards
     * text until the first load begins.
     */
    @State private int mState = State.INITIAL;
    /**
     * Set by onItemTouched and never cleared here, so isSwipeEnabled stays false until a row has
     * been touched once.
     */
    private boolean mCreditCardViewTouched;
    /**
     * Both default to true but are overwritten from the arguments in onViewCreated; getBoolean
     * gives false for a missing key.
     */
    private boolean showCards = true;
    private boolean showPasses = true;

    //**********************************************************************************************
    // INITIALIZATION

    public static ZMWalletFragment newInstance(boolean provideNavigation, boolean isFullScreen, String passToAdd, boolean showCards, boolean showPasses) {
        // isFullScreen is stored under EXTRA_USE_CARD_LAYOUT and picks the layout; a null
        // passToAdd means no pass is redeemed.
        final ZMWalletFragment fragment = new ZMWalletFragment();
        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_PROVIDE_NAVIGATION, provideNavigation);
        args.putBoolean(EXTRA_USE_CARD_LAYOUT, isFullScreen);
        args.putString(PASS_TO_ADD, passToAdd);
        args.putBoolean(SHOW_CARDS, showCards);
        args.putBoolean(SHOW_PASSES, showPasses);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates fragment_credit_card when the card-layout flag is true, otherwise
     * credit_cards_list; both must contain every view that ZMWalletFragment_ViewBinding looks up,
     * because those lookups are required.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getArguments().getBoolean(EXTRA_USE_CARD_LAYOUT, false) ? R.layout.fragment_credit_card:R.layout.credit_cards_list, container, false);
    }

    @Override protected void onViewCreated(Bundle savedInstanceState) {
        if(getArguments() != null) {

            // The redemption result comes back through the UI scheduler and then uses mAdapter,
            // which this method assigns further down.
            String passToAdd = getArguments().getString(PASS_TO_ADD);
            if(passToAdd != null) {
                addPass(passToAdd);
            }
            showCards = getArguments().getBoolean(SHOW_CARDS);
            showPasses = getArguments().getBoolean(SHOW_PASSES);
        }

        boolean provideNavigation = getArguments().getBoolean(EXTRA_PROVIDE_NAVIGATION, false);
        mHeaderLayout.setVisibility(provideNavigation ? View.VISIBLE:View.GONE);

        // The list's size can change as items load, so fixed size is turned off.
        mCreditCardsRecyclerView.setHasFixedSize(false);
        mCreditCardsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list instances that the fetch callbacks later refill.
        mAdapter = new ZMWalletRecyclerViewAdapter(getContext(), this, mCreditCards, mPasses);
        mCreditCardsRecyclerView.setAdapter(mAdapter);

        ZMSimpleItemTouchHelperCallback callback = new ZMSimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mCreditCardsRecyclerView);

    }

    /**
     * Refetches on every resume, not only the first, so the lists reflect changes made on other
     * screens; each list is fetched only if its flag from the arguments is set.
     */
    @Override public void onResume() {
        super.onResume();

        String serviceCode = getArguments().getString(EXTRA_SERVICE_CODE);
        if(showCards) {
            getCreditCards(serviceCode);
        }

        if(showPasses) {
            getPasses();
        }
    }

    //**********************************************************************************************
    // PROTECTED METHODS

    @Override protected Class getFragmentListenerClass() {
        return ZMWalletFragment.Listener.class;
    }

    /**
     * When cards are not shown, the empty-cards text stays hidden even though mCreditCards is then
     * empty.
     */
    @Override protected void updateView() {
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE:View.GONE);
        mCreditCardsRecyclerView.setVisibility(getRecyclerViewVisible() ? View.VISIBLE:View.GONE);
        if(showCards) {
            mNoCreditCardsTextView.setVisibility(getNoCreditCardsTextVisible() ? View.VISIBLE:View.GONE);
        }else {
            mNoCreditCardsTextView.setVisibility(View.GONE);
        }
    }

    private boolean getProgressBarVisible() {
        return mState == State.LOADING;
    }

    private boolean getRecyclerViewVisible() {
        return mState == State.CARDS_LOADED;
    }

    /**
     * True only after a load has finished with no cards; for example, a card response with a null
     * card list clears mCreditCards and makes this true.
     */
    private boolean getNoCreditCardsTextVisible() {
        return mState == State.CARDS_LOADED && mCreditCards.isEmpty();
    }

    /**
     * Every state change goes through here, so the views are refreshed right away.
     */
    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    //**********************************************************************************************
    // ONCLICK METHODS

    @OnClick(R.id.back_button) public void onBackSelected(View view) {
        // Called from the debounced click listener that ZMWalletFragment_ViewBinding attaches to
        // the back button.
        mListener.onBackSelected();
    }

    @OnClick(R.id.add_card_button) public void onAddCreditCard(View view) {
        mListener.onAddCardSelected();
    }

    @OnClick(R.id.no_credit_cards_text_view) public void onNoCreditCardsTextSelected(View view) {
        // Tapping the empty-cards text does the same as the add-card button.
        mListener.onAddCardSelected();
    }

    //**********************************************************************************************
    // RECYCLER VIEW LISTENER

    @Override public void onItemSelected(Object object) {
        // A tapped card becomes the default card, and the whole list is redrawn so every row can
        // reflect the new default. A tapped pass toggles: if it is already on the ride order it is
        // removed; otherwise any coupon is removed before the pass is set, so through this path
        // the order never holds both.
        if(object instanceof ZMCreditCard) {
            final ZMCreditCard creditCard = (ZMCreditCard) object;

            mCreditCardManager.setDefaultCreditCard(creditCard);
            mAdapter.notifyDataSetChanged();
            mListener.onCreditCardSelected(creditCard);
        }else if(object instanceof Pass) {
            final Pass pass = (Pass) object;
            final Pass existingPass = mRideOrderManager.getRideOrder().getPass();
            // Passes are matched by ID rather than by object, so a freshly fetched copy of the
            // applied pass still counts as the same pass.
            if(existingPass != null && existingPass.getPassID().equals(pass.getPassID())) {
                mRideOrderManager.removePass();
            }else {
                mRideOrderManager.removeCoupon();
                mRideOrderManager.setPass(pass);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onItemSwiped(Object object) {
        // The item is removed from the local list before the delete request is sent; a swiped pass
        // that is on the ride order is detached from it first.
        if(object instanceof ZMCreditCard) {
            final ZMCreditCard creditCard = (ZMCreditCard) object;
            mCreditCards.remove(creditCard);
            deleteCreditCard(creditCard);
        }else if(object instanceof Pass) {
            final Pass pass = (Pass) object;
            final Pass existingPass = mRideOrderManager.getRideOrder().getPass();
            if(existingPass != null && existingPass.getPassID().equals(pass.getPassID())) {
                mRideOrderManager.removePass();
                mAdapter.notifyDataSetChanged();
            }
            mPasses.remove(pass);
            deletePass(pass);
        }
    }

    //**********************************************************************************************
    // RECYCLER VIEW TOUCH HELPER METHODS

    @Override public void onItemTouched() {
        // Latches to true on the first touch; nothing in this class resets it.
        mCreditCardViewTouched = true;
    }

    @Override public boolean isSwipeEnabled() {
        return mCreditCardViewTouched;
    }

    /**
     * Reordering rows by drag is never offered.
     */
    @Override public boolean isDragEnabled() {
        return false;
    }

    //**********************************************************************************************
    // NETWORK CONNECTION

    private void getCreditCards(String serviceCode) {
        // Shows the progress bar at once; the list stays hidden until a result or an error
        // arrives.
        setState(State.LOADING);

        // The observer gets the activity, this fragment as dialog listener, mListener as
        // presenter, the two codes and a tag naming the call.
        final ZMNetworkObserver observer = mCreditCardManager.getCreditCards(serviceCode).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMCreditCards>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCreditCardFragment.getCreditCards()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<ZMCreditCards> zmNetworkResult) {
                mCreditCards.clear();
                // A missing response or card list is treated as zero cards, so the empty-cards
                // text appears instead of an error.
                if(zmNetworkResult.getResponse() == null || zmNetworkResult.getResponse().getCardList() == null) {
                    mAdapter.rebuildAndNotify();
                    setState(State.CARDS_LOADED);
                    return;
                }
                mCreditCards.addAll(zmNetworkResult.getResponse().getCardList());
                mAdapter.rebuildAndNotify();
                setState(State.CARDS_LOADED);
            }

            @Override protected boolean onHandleError(ZMNetworkResult<ZMCreditCards> zmNetworkResult) {
                // ERROR hides the progress bar, the list and the empty text, and then the base
                // error handling runs.
                setState(State.ERROR);
                return super.onHandleError(zmNetworkResult);
            }

        });
        // Each observer is added to mSubscriptionPool, which the base fragment holds.
        mSubscriptionPool.add(observer);
    }

    private void deleteCreditCard(final ZMCreditCard creditCard) {
        // The server identifies the card by its token; on success the call only logs.
        final ZMNetworkObserver observer = mCreditCardManager.deleteCard(creditCard.getToken()).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCreditCardFragment.deleteCreditCards()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<Void> zmNetworkResult) {
                Timber.d("Successful credit card delete");
            }
        });
        mSubscriptionPool.add(observer);
    }

    private void addPass(String passID) {
        // Without an activity the observer and the dialog have no context, so nothing is
        // requested.
        if(getActivity() == null) {
            return;
        }

        final ZMNetworkObserver observer = mPassManager.addPass(passID).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Pass>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.addPass(passID)") {
            @Override protected void onCompletedSuccess(final ZMNetworkResult<Pass> zmNetworkResult) {
                // Only a successful result shows the redeemed-pass dialog and appends the pass; a
                // later getPasses completion clears mPasses and refills it from the server's list.
                if(zmNetworkResult.isSuccess()) {
                    final RedeemedPassFragment redeemedPassFragment = RedeemedPassFragment.newInstance(zmNetworkResult.getResponse());
                    redeemedPassFragment.show(getActivity().getSupportFragmentManager(), RedeemedPassFragment.TAG);
                    mPasses.add(zmNetworkResult.getResponse());
                    mAdapter.rebuildAndNotify();
                }
            }
        });
        mSubscriptionPool.add(observer);
    }

    private void getPasses() {
        final ZMNetworkObserver observer = mPassManager.getPasses().subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<Pass>>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.getPasses()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<List<Pass>> zmNetworkResult) {
                mPasses.clear();
                // A null response leaves mPasses empty and returns before rebuildAndNotify or any
                // state change.
                if(zmNetworkResult.getResponse() == null) {
                    return;
                }
                final List<Pass> passes = zmNetworkResult.getResponse();
                mPasses.addAll(passes);
                mAdapter.rebuildAndNotify();
                // Passes also move the screen to CARDS_LOADED, which hides the progress bar and
                // shows the list whether or not the card fetch has finished.
                setState(State.CARDS_LOADED);
            }

            @Override protected boolean onHandleError(ZMNetworkResult<List<Pass>> zmNetworkResult) {
                return super.onHandleError(zmNetworkResult);
            }
        });
        mSubscriptionPool.add(observer);
    }

    private void deletePass(final Pass pass) {
        // Same activity guard as addPass, checked before the request is built.
        if(getActivity() == null) {
            return;
        }

        final ZMNetworkObserver observer = mPassManager.deletePass(pass.getPassID()).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.deleteCoupon()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<Void> zmNetworkResult) {
                // Here the pass is compared with equals rather than by ID, so the order's pass is
                // cleared only when Pass.equals matches.
                if(pass.equals(mRideOrderManager.getRideOrder().getPass())) {
                    mRideOrderManager.getRideOrder().setPass(null);
                }
                // The ride order is updated before this check, so it changes even after the
                // fragment has detached; only the snackbar needs the activity.
                if(getActivity() == null) {
                    return;
                }
                // The snackbar is attached to the activity's content root and shown in green for a
                // short time.
                final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.pass_removed, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
                snackbar.show();
            }

            @Override protected boolean onHandleError(ZMNetworkResult<Void> zmNetworkResult) {
                return super.onHandleError(zmNetworkResult);
            }
        });
        mSubscriptionPool.add(observer);
    }

    //**********************************************************************************************
    // MAP DISPLAY STATE

    @Override public int getMapDisplayState() {
        // Keeps the map in its ride-order display state while this fragment is shown.
        return MapDisplayState.RIDE_ORDER;
    }

    //**********************************************************************************************
    // ZMDIALOGLISTENER METHODS

    @Override public void onDialogOptionSelected(int requestId, int option, Bundle result) {}

}
