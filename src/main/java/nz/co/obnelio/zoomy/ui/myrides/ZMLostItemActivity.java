/*
 * Lets a signed-in user report an item lost on a ride by typing a description and pressing send in
 * the menu. The request carries the account's mobile number, the description and the ride id from
 * the launching intent. It runs on a background scheduler and reports back on the UI scheduler
 * through a network observer held in a subscription pool. A state field set only through setState
 * drives the progress bar and whether send is enabled. When the request succeeds, a confirmation
 * dialog is shown, and its OK closes the screen.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.ZMLostItemRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

public class ZMLostItemActivity extends ZMBaseAuthActivity {
    /**
     * One id serves both as this activity's only dialog listener id and as the id given to the
     * network observer.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    private static final String EXTRA_RIDE_ID = "EXTRA_RIDE_ID";
    private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";

    /**
     * The managers are taken from the application's module when the activity object is
     * constructed, before onCreate runs.
     */
    private ZMMyRideManager mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();

    @BindView(R.id.description_edittext)
    EditText mDescriptionEditText;

    @BindView(R.id.mobile_number_textview)
    TextView mMobileNumberTextView;

    @BindView(R.id.count_textview)
    TextView mCountTextView;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    /**
     * Starts as INITIAL and changes only through setState, so the view and the menu stay in step
     * with it.
     */
    private int mState = State.INITIAL;
    private String mContactNumber;
    private ZMSubscriptionPool mSubscriptionPool;

    /**
     * The ride id stored here is read back by getRideId when the request is sent.
     */
    public static void startActivity(Activity origin, String rideId) {
        Intent intent = new Intent(origin, ZMLostItemActivity.class);
        intent.putExtra(EXTRA_RIDE_ID, rideId);
        origin.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lost_item);
        // Must come after setContentView so the @BindView fields are found in the inflated layout.
        ButterKnife.bind(this, this);
        mSubscriptionPool = new ZMSubscriptionPool(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Puts back the description written by onSaveInstanceState when the activity is recreated.
        if (savedInstanceState != null) {
            mDescriptionEditText.setText(savedInstanceState.getString(EXTRA_DESCRIPTION));
        }

        // The number is read once per creation; updateView shows it, and the same value is sent
        // with the request.
        mContactNumber = mAccountManager.getMobileNumber();
        mDescriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the remaining-character counter on every edit.
                updateView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here as well makes the counter and number appear before any edit.
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mSubscriptionPool.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSubscriptionPool.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lost_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Send validates the description and may start the request.
        if (item.getItemId() == R.id.send) {
            sendLostItemRequest();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated after setState calls invalidateOptionsMenu, so send is disabled only while
        // SENDING; ERROR and REQUEST_SENT enable it again.
        menu.findItem(R.id.send).setEnabled(mState != State.SENDING);
        return super.onPrepareOptionsMenu(menu);
    }

    private void updateView() {
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mMobileNumberTextView.setText(mContactNumber);
        // Shows the characters left out of 70. For example, 66 typed characters give 4, drawn red
        // because 4 < 5; 65 give 5, drawn black; an empty field shows 70.
        int missingCount = 70 - mDescriptionEditText.getText().length();
        mCountTextView.setText(missingCount + "");
        mCountTextView.setTextColor(ContextCompat.getColor(this, missingCount < 5 ? R.color.red : R.color.black));
    }

    private boolean getProgressBarVisible() {
        return mState == State.SENDING;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_DESCRIPTION, mDescriptionEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int dialogId) {
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }

    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int dialogId, int optionId, Bundle dialogBundle) {
            // Only the success dialog, displayed with id State.REQUEST_SENT (2), closes the
            // screen; other dialogs sent to this listener leave it open.
            if (dialogId == State.REQUEST_SENT) {
                finish();
            }
        }
    };

    public String getRideId() {
        return getIntent().getStringExtra(EXTRA_RIDE_ID);
    }

    private void sendLostItemRequest() {
        // An empty description gets a field error, and nothing else happens: no state change and
        // no request.
        if (TextUtils.isEmpty(mDescriptionEditText.getText().toString())) {
            mDescriptionEditText.setError(getString(R.string.invalid_description));
            return;
        }

        // Blocks a second request while one is in flight, in addition to the disabled menu item.
        if (mState == State.SENDING) {
            return;
        }

        // Setting SENDING first shows the progress bar and disables send before the network call
        // starts.
        setState(State.SENDING);

        // Work runs on the background scheduler and results arrive on the UI scheduler, so
        // setState and displayDialog in the callbacks touch views on the main thread.
        ZMNetworkObserver subscription = mMyRideManager.sendLostItemRequest(mContactNumber,
                mDescriptionEditText.getText().toString(), getRideId())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMLostItemRequest.Body>>(this, mDialogListener,
                        this, LOCAL_DIALOG_LISTENER_ID, INVALID_CODE,
                        "ZMLostItemActivity.sendLostItemRequest()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<ZMLostItemRequest.Body> result) {
                        // Leaves SENDING as soon as a result arrives; the confirmation dialog is
                        // shown only when the result reports success.
                        setState(State.REQUEST_SENT);
                        if (result.isSuccess()) {
                            ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMLostItemActivity.this);
                            builder.setMessage(R.string.lost_item_request_sent);
                            builder.addOption(ZMDialogConfig.Option.OK, true);
                            ZMLostItemActivity.this.displayDialog(ZMLostItemActivity.this.mDialogListener,
                                    builder.build(), State.REQUEST_SENT);
                        }
                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<ZMLostItemRequest.Body> errorResult) {
                        // Marks ERROR so send becomes enabled again, then leaves the rest of the
                        // error handling to the base observer.
                        setState(State.ERROR);
                        return super.onHandleError(errorResult);
                    }
                });

        // Added to the pool, whose onStart and onStop are called from this activity's own onStart
        // and onStop.
        mSubscriptionPool.add(subscription);
    }

    /**
     * Updates the progress bar, number and counter, then asks for the menu to be rebuilt so the
     * send item's enabled flag follows the new state.
     */
    private void setState(@State int state) {
        this.mState = state;
        updateView();
        invalidateOptionsMenu();
    }

    /**
     * Source-retained int constants; the IntDef lets lint check the values passed to setState.
     */
    @IntDef({State.INITIAL, State.SENDING, State.REQUEST_SENT, State.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int SENDING = 1;
        int REQUEST_SENT = 2;
        int ERROR = 3;
    }

    private static final int INVALID_CODE = -1;
    private static final int RETRY_CODE = 1;
    private static final int SENT_CODE = 2;
}
