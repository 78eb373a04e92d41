/*
 * Shows the user's stored coupon codes and lets them add a code, swipe one away to delete it, tap
 * one to apply it to or take it off the current ride order, and share their own promo code. Each
 * network call runs on the background scheduler and reports on the UI scheduler, and its observer
 * is added to mSubscriptionPool. Three state ints, for list loading, adding and removing, are
 * changed through setters that call updateView, which derives progress bar, list and empty-text
 * visibility from them. The list reloads on every onResume and after every add or delete, success
 * or failure. getCoupons rebuilds the items list the adapter reads as a header string followed by
 * the coupons.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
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

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.CouponManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.ZMResponseHandler;
import nz.co.obnelio.android.library.networking.rest.requests.coupon.ZMAddCouponRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.CouponsListBinding;
import nz.co.obnelio.zoomy.databinding.FragmentCouponsBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.coupons.ZMCouponRecyclerViewAdapter;
import nz.co.obnelio.zoomy.ui.util.ZMSimpleItemTouchHelperCallback;
import nz.co.obnelio.zoomy.ui.util.ZMTouchRecyclerViewHelper;

/**
 * Serves as its own adapter listener for taps and swipes, and as the touch helper that answers
 * whether swiping and dragging are allowed.
 */
public class ZMCouponFragment extends ZMBottomFragment<ZMCouponFragment.Listener> implements ZMDialogListener, ZMCouponRecyclerViewAdapter.Listener, ZMTouchRecyclerViewHelper {

    /**
     * Phase of loading the coupon list; COUPONS_LOADED is the only value under which the list or
     * the empty text can show.
     */
    @IntDef({State.INITIAL, State.LOADING, State.COUPONS_LOADED, State.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int COUPONS_LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Phase of adding a typed code; ADDING_COUPON shows the progress bar and hides the list.
     */
    @IntDef({AddCodeState.INITIAL, AddCodeState.ADDING_COUPON, AddCodeState.COUPON_ADDED, AddCodeState.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface AddCodeState {
        int INITIAL = 0;
        int ADDING_COUPON = 1;
        int COUPON_ADDED = 2;
        int ERROR = 3;
    }

    /**
     * Phase of deleting a swiped coupon.
     */
    @IntDef({RemoveCodeState.INITIAL, RemoveCodeState.REMOVING_COUPON, RemoveCodeState.COUPON_REMOVED, RemoveCodeState.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface RemoveCodeState {
        int INITIAL = 0;
        int REMOVING_COUPON = 1;
        int COUPON_REMOVED = 2;
        int ERROR = 3;
    }

    /**
     * Argument keys written by newInstance and read when the view is built and set up.
     */
    private static String EXTRA_USE_CARD_LAYOUT = "EXTRA_USE_CARD_LAYOUT";
    private static String EXTRA_PROVIDE_NAVIGATION = "EXTRA_PROVIDE_NAVIGATION";
    private static String EXTRA_SELECTABLE_COUPONS = "EXTRA_SELECTABLE_COUPONS";
    /**
     * Codes handed to every network observer this fragment creates.
     */
    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;
    @BindView(R.id.coupons_recyclerview) RecyclerView mCouponsRecyclerView;
    @BindView(R.id.my_code_group) Group mMyCouponGroup;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.empty_textview) TextView mEmptyTextView;
    @BindView(R.id.share_code_textview) TextView mShareCodeTextView;
    @BindView(R.id.share_button) TextView mShareButton;
    @BindView(R.id.add_code_edittext) EditText mAddCodeEditText;

    private ZMCouponRecyclerViewAdapter mAdapter;
    /**
     * Set on the first touch the adapter reports and not cleared in this class, so swipe-to-delete
     * stays off until the user has touched a coupon row.
     */
    private boolean mCouponViewTouched;

    private CouponManager mCouponManager = ZMApplication.getInstance().getAppModule().getCouponManager();
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    /**
     * Coupons from the latest successful load; a swipe removes its entry here before the server
     * delete is sent.
     */
    private final List<Coupon> mCoupons = new ArrayList<>();
    private int mState = State.INITIAL;
    private int mRemoveState = RemoveCodeState.INITIAL;
    private int mAddCouponState = AddCodeState.INITIAL;
    /**
     * The list shared with the adapter, holding a header String followed by Coupon objects, so
     * entries are type-checked before use as onItemSelected and onItemSwiped do.
     */
    private final List<Object> items = new ArrayList<>();

    public interface Listener extends ZMDialogPresenter {
        void onBackSelected();

        void onCouponSelected(Coupon coupon);
    }

    public static final String TAG = ZMCouponFragment.class.getName();

    /**
     * Always points at the list layout, whether or not it is wrapped in the card layout; cleared
     * in onDestroyView.
     */
    private CouponsListBinding binding;

    /**
     * provideNavigation shows the back header and hides the share-code section, useCardLayout
     * wraps the list in a card layout, and isSelectionMode is passed on to the adapter.
     */
    public static ZMCouponFragment newInstance(boolean provideNavigation,
                                               boolean useCardLayout,
                                               boolean isSelectionMode) {
        ZMCouponFragment fragment = new ZMCouponFragment();
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_PROVIDE_NAVIGATION, provideNavigation);
        extras.putBoolean(EXTRA_USE_CARD_LAYOUT, useCardLayout);
        extras.putBoolean(EXTRA_SELECTABLE_COUPONS, isSelectionMode);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {

        // The card layout embeds the list layout, so binding is taken from the nested layout and
        // the rest of the code works the same with either root.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_USE_CARD_LAYOUT, false)) {
            FragmentCouponsBinding fragmentCouponsBinding = FragmentCouponsBinding.inflate(inflater, container, false);
            binding = fragmentCouponsBinding.couponsListLayout;
            return fragmentCouponsBinding.getRoot();
        } else {
            binding = CouponsListBinding.inflate(inflater, container, false);
            return binding.getRoot();
        }
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {

        if (binding == null) {
            return;
        }

        boolean provideNavigation = false;

        if (getArguments() != null) {
            provideNavigation = getArguments().getBoolean(EXTRA_PROVIDE_NAVIGATION, false);
        }

        // The guideline starts at 50dp when the header is shown and 70dp otherwise, converted to
        // pixels for the display; at a density of 2.0, 50dp becomes 100px.
        int headerVisibility = provideNavigation ? View.VISIBLE : View.GONE;
        float guidelineOffset = provideNavigation ? 50 : 70;

        binding.headerLayout.setVisibility(headerVisibility);
        int guidelineOffsetPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, guidelineOffset, getResources().getDisplayMetrics());
        binding.guideline.setGuidelineBegin(guidelineOffsetPixels);

        // Share code section
        mMyCouponGroup.setVisibility(provideNavigation ? View.GONE : View.VISIBLE);

        boolean selectableCoupons = getArguments().getBoolean(EXTRA_SELECTABLE_COUPONS, false);

        mCouponsRecyclerView.setHasFixedSize(false);

        mCouponsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Seeds the adapter with coupons the fragment already holds; getCoupons, run from
        // onResume, then rebuilds the list.
        items.addAll(mCoupons);
        mAdapter = new ZMCouponRecyclerViewAdapter(items, this, selectableCoupons);
        mCouponsRecyclerView.setAdapter(mAdapter);

        ZMSimpleItemTouchHelperCallback mItemTouchCallBack = new ZMSimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemTouchCallBack);
        mItemTouchHelper.attachToRecyclerView(mCouponsRecyclerView);

        mAddCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Adding fires only on the release of Enter, so one key press submits once;
                // returning false lets the key event continue to default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    addCoupon();
                }
                return false;
            }
        });

        // The user's own code is read once here and used for both the label and the shared text.
        final String myShareCode = mAccountManager.getPromoCode();

        mShareButton.setOnClickListener(view -> {
            // Sends the code as plain text through an ACTION_SEND intent to whichever app handles
            // it.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String shareText = getString(R.string.my_code_share_content, myShareCode);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        });

        mShareCodeTextView.setText(myShareCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after the user returns from another
        // screen.
        getCoupons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    public int getMapDisplayState() {
        return MapDisplayState.RIDE_ORDER;
    }

    @Override
    protected void updateView() {
        // With the list loaded and an add in progress, the progress bar shows and the list hides;
        // once the add state leaves ADDING_COUPON the list comes back.
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mCouponsRecyclerView.setVisibility(getRecyclerViewVisible() ? View.VISIBLE : View.GONE);
        mEmptyTextView.setVisibility(getEmptyTextViewVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible() {
        return mState == State.LOADING || mAddCouponState == AddCodeState.ADDING_COUPON;
    }

    private boolean getRecyclerViewVisible() {
        return mState == State.COUPONS_LOADED && mAddCouponState != AddCodeState.ADDING_COUPON;
    }

    private boolean getEmptyTextViewVisible() {
        // Empty text shows only after a completed load that returned no coupons, never while
        // loading or after an error.
        return mState == State.COUPONS_LOADED && mCoupons.size() == 0;
    }

    /**
     * Each state setter refreshes visibility at once, so callers need no separate updateView call.
     */
    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    private void setAddCouponState(@AddCodeState int addCodeState) {
        mAddCouponState = addCodeState;
        updateView();
    }

    private void setRemoveCouponState(@RemoveCodeState int removeCodeState) {
        mRemoveState = removeCodeState;
        updateView();
    }

    @OnClick(R.id.header_layout)
    public void onBackSelected(View view) {
        mListener.onBackSelected();
    }

    @Override
    public void onDialogOptionSelected(int requestCode, int code, @Nullable Bundle data) {
    }

    /**
     * A tap on the coupon already on the ride order, matched by coupon ID, takes it off the order;
     * a tap on another coupon hands it to the listener to apply.
     */
    @Override
    public void onItemSelected(Object item) {
        if (item instanceof Coupon) {
            Coupon selectedCoupon = ((Coupon) item);
            Coupon activeCoupon = mRideOrderManager.getRideOrder().getCoupon();

            if (activeCoupon != null && activeCoupon.getCouponID().equals(selectedCoupon.getCouponID())) {
                mRideOrderManager.removeCoupon();
                // Redraws every row after the order's coupon has been cleared.
                mAdapter.notifyDataSetChanged();
            } else {
                mListener.onCouponSelected(selectedCoupon);
            }
        }
    }

    @Override
    public void onItemSwiped(Object object) {
        // Removes the coupon locally first, then from the server; the reload that follows either
        // outcome brings the list back in line with the server.
        if (object instanceof Coupon) {
            Coupon couponToDelete = (Coupon) object;
            mCoupons.remove(couponToDelete);
            deleteCoupon(couponToDelete);
        }
    }

    @Override
    public void onItemTouched() {
        mCouponViewTouched = true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return mCouponViewTouched;
    }

    @Override
    public boolean isDragEnabled() {
        // Reordering coupons by dragging is always off.
        return false;
    }

    private void getCoupons() {

        // Enters LOADING and empties items at once; the adapter is told of the change only when a
        // successful response arrives.
        setState(State.LOADING);

        items.clear();

        ZMNetworkObserver mCouponsObserver = mCouponManager.getCoupons(false)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<Coupon>>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.getCoupons()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<List<Coupon>> listZMNetworkResult) {
                        // Held coupons are replaced, not merged; a null response body leaves them
                        // empty and the state unchanged.
                        ZMCouponFragment.this.mCoupons.clear();

                        if (listZMNetworkResult.getResponse() == null) {
                            return;
                        }

                        List<Coupon> coupons = listZMNetworkResult.getResponse();

                        ZMCouponFragment.this.mCoupons.addAll(coupons);

                        // The header string goes in only when there is at least one coupon; two
                        // coupons give three items, the header and both coupons.
                        if(ZMCouponFragment.this.mCoupons.size() > 0) {
                            items.add(getContext().getString(R.string.available_codes));
                            items.addAll(ZMCouponFragment.this.mCoupons);
                        }

                        mAdapter.notifyDataSetChanged();

                        setState(State.COUPONS_LOADED);
                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<List<Coupon>> listZMNetworkResult) {
                        // Records the failure so neither list nor empty text shows, then leaves
                        // the default error handling to the base observer.
                        setState(State.ERROR);

                        return super.onHandleError(listZMNetworkResult);
                    }
                });

        mSubscriptionPool.add(mCouponsObserver);
    }

    private void addCoupon() {
        // Enters ADDING_COUPON before validating so the progress bar shows; an empty field moves
        // straight to ERROR with an error marked on the field.
        setAddCouponState(AddCodeState.ADDING_COUPON);

        String promoCode = mAddCodeEditText.getText().toString();

        if (TextUtils.isEmpty(promoCode)) {
            mAddCodeEditText.setError(getString(R.string.invalid_promo_code));
            setAddCouponState(AddCodeState.ERROR);
            return;
        }

        if (getActivity() == null) {
            return;
        }

        ZMNetworkObserver mCouponsObserver = mCouponManager.addCoupon(promoCode)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<Coupon>>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.addCoupon()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<List<Coupon>> listZMNetworkResult) {
                        // Only a single enabled coupon in the response is put on the ride order;
                        // an empty list, several entries or a disabled coupon leave the order as
                        // it was.
                        setAddCouponState(AddCodeState.COUPON_ADDED);
                        List<Coupon> response = listZMNetworkResult.getResponse();
                        if(response != null && response.size() == 1) {
                            Coupon coupon = response.get(0);  // coupon is always returned within an array;

                            if (coupon.isEnabled()) {

                                mRideOrderManager.getRideOrder().setCoupon(coupon);
                            }
                        }

                        // The success snackbar needs an attached activity; the list reloads either
                        // way.
                        if (getActivity() != null) {
                            Snackbar successfulCouponAddedSnackbar = Snackbar
                                    .make(getActivity().findViewById(android.R.id.content), R.string.coupon_added, Snackbar.LENGTH_SHORT);
                            successfulCouponAddedSnackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
                            successfulCouponAddedSnackbar.show();
                        }

                        getCoupons();
                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<List<Coupon>> listZMNetworkResult) {
                        setAddCouponState(AddCodeState.ERROR);

                        // The message starts as the error body's text; an already-registered code
                        // switches to the result's own message and a reached limit to a local
                        // string, the later check winning if both codes matched.
                        String errorMessage = "";
                        ZMResponseHandler.ErrorBody errorResponse = listZMNetworkResult.getErrorResponse();
                        if (errorResponse != null) {
                            errorMessage = errorResponse.getMessage();
                        }

                        if(listZMNetworkResult.getErrorCode() == ZMAddCouponRequest.ERROR_CODE_ALREADY_REGISTERED) {
                            errorMessage = listZMNetworkResult.getMessage();
                        }

                        if(listZMNetworkResult.getErrorCode() == ZMAddCouponRequest.ERROR_CODE_LIMIT_REACHED) {
                            errorMessage = getString(R.string.only_5_codes_may_be_stored);
                        }

                        // Reloads whether or not an error dialog follows.
                        getCoupons();

                        // With a message and an activity, the error is shown in an OK dialog
                        // through the activity, which must implement ZMDialogPresenter, and true
                        // is returned; otherwise the base handler decides.
                        if(! TextUtils.isEmpty(errorMessage)) {

                            if(getActivity() == null) {
                                return super.onHandleError(listZMNetworkResult);
                            }

                            ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(getActivity());
                            dialogBuilder.addOption(ZMDialogConfig.Option.OK);
                            dialogBuilder.setTitle(R.string.coupon_error);
                            dialogBuilder.setMessage(errorMessage);
                            ZMDialogPresenter mPresenter = (ZMDialogPresenter)getActivity();

                            mPresenter.displayDialog(null, dialogBuilder.build());

                            return true;
                        }

                        return super.onHandleError(listZMNetworkResult);
                    }
                });

        mSubscriptionPool.add(mCouponsObserver);
    }

    private void deleteCoupon(final Coupon coupon) {
        // REMOVING_COUPON is set before the activity check, so the state changes even when no
        // request is sent.
        setRemoveCouponState(RemoveCodeState.REMOVING_COUPON);

        if(getActivity() == null) {
            return;
        }

        ZMNetworkObserver mCouponObserver = mCouponManager.deleteCoupon(coupon.getCouponID())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMCouponFragment.deleteCoupon()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<Void> voidZMNetworkResult) {
                        // The order's coupon is cleared only when it equals the deleted one, so a
                        // different applied coupon stays on the order.
                        if(coupon.equals(mRideOrderManager.getRideOrder().getCoupon())) {
                            mRideOrderManager.getRideOrder().setCoupon(null);
                        }
                        setRemoveCouponState(RemoveCodeState.COUPON_REMOVED);

                        getCoupons();

                        if(getActivity() == null) {
                            return;
                        }

                        Snackbar successfulCouponRemovedSnackbar = Snackbar
                                .make(getActivity().findViewById(android.R.id.content), R.string.coupon_removed, Snackbar.LENGTH_SHORT);
                        successfulCouponRemovedSnackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
                        successfulCouponRemovedSnackbar.show();

                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<Void> voidZMNetworkResult) {
                        // On failure the reload shows the swiped coupon again if the server still
                        // returns it.
                        setRemoveCouponState(RemoveCodeState.ERROR);

                        getCoupons();

                        return super.onHandleError(voidZMNetworkResult);
                    }
                });

        mSubscriptionPool.add(mCouponObserver);
    }
}
