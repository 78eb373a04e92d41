/*
 * Shows a dialog that loads the user's saved credit cards from the network and lets them pick a
 * default card, add a card, or retry a payment with the default card. The service code given to
 * newInstance travels through the fragment arguments to getCreditCards, which runs every time the
 * fragment resumes. The loaded cards are placed in the lists shared with the wallet adapter, and
 * mState decides whether the progress bar or the card list is visible. Card choices and network
 * errors come back through the adapter and dialog listener callbacks, and the host activity must
 * implement Listener.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.ridemanager.PassManager;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletRecyclerViewAdapter;

public class ZMRetryPaymentDialogFragment extends DialogFragment implements ZMWalletRecyclerViewAdapter.Listener, ZMDialogListener {
    public static final String TAG = ZMRetryPaymentDialogFragment.class.getName();

    /**
     * SOURCE retention means the IntDef exists only for compile-time checking of the int values
     * passed to setState and stored in mState.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        State.INITIAL,
        State.LOADING, State.CARDS_LOADED, State.ERROR})
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int CARDS_LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Must be implemented by the host activity, because setupDialog casts getActivity() to this
     * type without checking.
     */
    public interface Listener extends ZMDialogPresenter {
        void onAddCardSelected();
        void onPayNowSelected(String token);
    }

    private static final String EXTRA_SERVICE_CODE = "EXTRA_SERVICE_CODE";

    private static final int INVALID_CODE = -1;
    private static final int RETRY_CODE = 1;


    /**
     * A null serviceCode leaves the key out of the arguments, so getCreditCards later reads null
     * and passes that on to the card manager.
     */
    public static ZMRetryPaymentDialogFragment newInstance(String serviceCode) {

        ZMRetryPaymentDialogFragment retryPaymentDialogFragment = new ZMRetryPaymentDialogFragment();

        Bundle args = new Bundle();
        if(serviceCode!=null) {
            args.putString(EXTRA_SERVICE_CODE, serviceCode);

        }

        retryPaymentDialogFragment.setArguments(args);

        return retryPaymentDialogFragment;
    }

    protected ZMSubscriptionPool mSubscriptionPool;
    private Listener mListener;

    /**
     * These are resolved from the application module when the fragment is constructed, so the
     * application instance must already exist by then.
     */
    private final ZMCreditCardManager mCreditCardManager = ZMApplication.getInstance().getAppModule().getCreditCardManager();
    private final ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private final PassManager mPassManager = ZMApplication.getInstance().getAppModule().getPassManager();

    /**
     * Both lists are final and are only cleared and refilled, never reassigned, so the instances
     * handed to the adapter in setupDialog stay the ones being updated.
     */
    private final List<ZMCreditCard> mCreditCards = new ArrayList<>();
    private final List<Pass> mPasses = new ArrayList<>();

    private @State int mState = State.INITIAL;


    private ZMWalletRecyclerViewAdapter mAdapter;
    private RecyclerView mCreditCardsRecyclerView;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentBackgroundDialog);
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {

        // The pool is created here, before onStart calls mSubscriptionPool.onStart(), so
        // setupDialog must run first or onStart would dereference null.
        mSubscriptionPool = new ZMSubscriptionPool(this);

        // A host activity that does not implement Listener fails here with a ClassCastException.
        mListener = (Listener) getActivity();


        View view = View.inflate(getContext(), R.layout.fragment_retry_payment_dialog,null);

        mCreditCardsRecyclerView = view.findViewById(R.id.credit_cards_recyclerview);
        mProgressBar = view.findViewById(R.id.progressbar);


        // The content of the RecyclerView may change its height.
        mCreditCardsRecyclerView.setHasFixedSize(false);
        // Set layout manager.
        mCreditCardsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new ZMWalletRecyclerViewAdapter(getContext(), this, mCreditCards, mPasses);

        mCreditCardsRecyclerView.setAdapter(mAdapter);


        ImageView addCardButton = view.findViewById(R.id.add_card_button);
        Button payNowButton = view.findViewById(R.id.pay_now_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);



        /******
         * Set click listeners
         ******/
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddCardSelected();

            }
        });

        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The default card is looked up among the cards loaded into mCreditCards, so it
                // reflects the last successful load and any choice made in onItemSelected.
                ZMCreditCard defaultCreditCard = mCreditCardManager.getDefaultCreditCard(mCreditCards);

                if(defaultCreditCard==null){
                    // No credit card
                    if(getView()!=null) {
                        // The snackbar is only shown when the fragment has a view; otherwise the
                        // tap does nothing.
                        Snackbar.make(getView(), R.string.no_credit_card_added, Snackbar.LENGTH_LONG).show();
                    }
                }else {
                    // Retry payment
                    dismiss();
                    mListener.onPayNowSelected(defaultCreditCard.getToken());
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.setContentView(view);



    }


    @Override
    public void onDialogOptionSelected(int requestCode, int optionId, Bundle data) {
        // Option 5 retries loading the cards
        if(optionId== ZMDialogConfig.Option.RETRY){
            // This retries the whole load, including switching back to the loading state.
            getCreditCards();
        }

        // Option 4 closes the dialog
        if(optionId== ZMDialogConfig.Option.CANCEL){
            dismiss();
        }
    }


    /**
     * Lifecycle
     */
    @Override
    public void onStart() {
        super.onStart();

        mSubscriptionPool.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The cards are fetched again on every resume, not just the first, so coming back to the
        // dialog always shows a fresh list.
        getCreditCards();

   }

    /**
     * Only LOADING shows the progress bar and only CARDS_LOADED shows the list, so in INITIAL and
     * ERROR both views are gone.
     */
    private void updateView(){
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);

        mCreditCardsRecyclerView.setVisibility(getRecyclerViewVisible() ? View.VISIBLE : View.GONE);

    }

    private boolean getProgressBarVisible(){
        return mState==State.LOADING;
    }

    private boolean getRecyclerViewVisible(){
        return mState==State.CARDS_LOADED;
    }

    /**
     * Every state change redraws the views at once, so mState and what is visible stay in step.
     */
    private void setState(@State int state){
        mState = state;
        updateView();
    }

    /****
     * Card selected
     ****/

    @Override
    public void onItemSelected(@Nullable Object object) {
        // Choosing a card makes it the manager's default, which the Pay Now button reads later;
        // the adapter is then refreshed so the new selection is drawn.
        if(object instanceof ZMCreditCard){
            ZMCreditCard selectedCreditCard = (ZMCreditCard) object;
            mCreditCardManager.setDefaultCreditCard(selectedCreditCard);
            mAdapter.notifyDataSetChanged();
        }else if(object instanceof Pass){
            Pass selectedPass = (Pass) object;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSwiped(Object object) {
        // noop
    }

    @Override
    public void onItemTouched() {
        // noop
    }

    /****
     * Get credit cards
     ****/

    private void getCreditCards(){

        // Set state to loading
        setState(State.LOADING);

        // getArguments() is always set by newInstance, but the service code inside may be null.
        String serviceCode = getArguments().getString(EXTRA_SERVICE_CODE);

        // Gets the cards
        ZMNetworkObserver networkObserver = mCreditCardManager.getCreditCards(serviceCode)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMCreditCards>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMRetryPaymentDialogFragment.getCreditCards()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<ZMCreditCards> object) {

                        // The state switches to CARDS_LOADED before the list is refilled, so an
                        // empty or missing response still shows the list, just empty.
                        setState(State.CARDS_LOADED);

                        mCreditCards.clear();

                        // A missing response or card list leaves mCreditCards empty instead of
                        // failing, and the adapter is still rebuilt so stale cards disappear.
                        if(object.getResponse()==null || object.getResponse().getCardList()==null) {
                            mAdapter.rebuildAndNotify();
                            return;
                        }

                        mCreditCards.addAll(object.getResponse().getCardList());

                        // Update the UI
                        mAdapter.rebuildAndNotify();

                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<ZMCreditCards> result) {
                        // The error state hides both the progress bar and the list, then the base
                        // class handles the error and its result is returned unchanged.
                        setState(State.ERROR);
                        return super.onHandleError(result);
                    }
                });

        // Adding the observer to the pool ties the request to the fragment lifecycle that the pool
        // was created with.
        mSubscriptionPool.add(networkObserver);
    }

    private void getPasses(){

        ZMNetworkObserver networkObserver = mPassManager.getPasses()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<Pass>>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE,"ZMCouponFragment.getPasses()"){
                                   @Override
                                   protected void onCompletedSuccess(ZMNetworkResult<List<Pass>> object) {

                                       // The old passes are cleared before the response is
                                       // checked, so a null response leaves an empty list without
                                       // rebuilding the adapter.
                                       mPasses.clear();

                                       if(object.getResponse()==null) {
                                           return;
                                       }

                                       List<Pass> passList = object.getResponse();

                                       mPasses.addAll(passList);

                                       // Update the UI
                                       mAdapter.rebuildAndNotify();

                                   }

                                   @Override
                                   protected boolean onHandleError(ZMNetworkResult<List<Pass>> networkResult) {
                                       return super.onHandleError(networkResult);
                                   }

                               }

                );
        // Like the card request, this subscription is managed by the shared pool.
        mSubscriptionPool.add(networkObserver);
    }


}
