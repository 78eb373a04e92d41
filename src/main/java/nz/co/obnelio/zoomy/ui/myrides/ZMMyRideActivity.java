/*
 * Shows one past or future ride by hosting a ZMMyRideFragment, which reads the ride id and the
 * future flag back through this activity's getters over the launching intent. The fragment calls
 * back here to cancel a future ride, retry a payment, find a lost item or retry the ride. Each
 * network call is subscribed on the background scheduler, observed on the UI scheduler and added
 * to mSubscriptionPool. Every dialog answer arrives in one shared listener that branches on the
 * request code. The chosen card token and the refresh flag are kept in the saved-state bundle, and
 * the refresh flag is returned to the caller when the activity closes through onBackPressed.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.observers.DisposableSingleObserver;

import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ActivityRideBinding;
import nz.co.obnelio.zoomy.library.events.ZMFutureRideChangedEvent;
import nz.co.obnelio.zoomy.library.events.ZMRetryRideEvent;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.ride.postride.ZMRetryPaymentDialogFragment;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Activity for viewing ride details.
 */
public class ZMMyRideActivity extends ZMBaseAuthActivity implements ZMMyRideFragment.Listener, ZMRetryPaymentDialogFragment.Listener {

  /**
   * EXTRA_RIDE_ID, EXTRA_IS_FUTURE and EXTRA_RIDE_SERVICE_CODE are read from the launching intent
   * here, while EXTRA_UPDATE_RIDES and EXTRA_FINISH_ACTIVITY are put into the result intent.
   */
  public static final String EXTRA_RIDE_ID = "EXTRA_RIDE_ID";
  public static final String EXTRA_IS_FUTURE = "EXTRA_IS_FUTURE";
  public static final String EXTRA_RIDE_IS_MOST_RECENT = "EXTRA_RIDE_IS_MOST_RECENT";
  public static final String EXTRA_RIDE_SERVICE_CODE = "EXTRA_RIDE_SERVICE_CODE";
  public static final String EXTRA_UPDATE_RIDES = "EXTRA_UPDATE_RIDES";
  public static final String EXTRA_FINISH_ACTIVITY = "EXTRA_FINISH_ACTIVITY";

  public static final int ACTIVITY_REQUEST_CODE = 200;

  /**
   * Passed as the second request code to ZMNetworkObserver when cancelling a ride.
   */
  protected static final int INVALID_CODE_RIDE = -1;

  /**
   * Request codes that mDialogListener branches on: ride load or cancel dialogs, and the payment
   * result dialog.
   */
  protected static final int REQUEST_CODE_RIDE = 1;
  protected static final int REQUEST_CODE_RETRY_PAYMENT = 2;

  /**
   * Returned for every listener, and getDialogListenerForId ignores its argument, so any id maps
   * back to mDialogListener.
   */
  private static final int LOCAL_DIALOG_LISTENER_ID = 1;
  private static final String CREDIT_CARD_DIALOG = "CREDIT_CARD_DIALOG";
  private static final String SAVED_STATE_CREDIT_CARD_TOKEN = "saved_state_credit_card_token";
  private static final String SAVED_STATE_UPDATE_RIDES = "saved_state_update_rides";

  /**
   * Rx Schedulers.
   */
  private ZMRxSchedulers mRxSchedulers;

  /**
   * Ride manager.
   */
  private RideManager mRideManager;

  /**
   * EventBus for event notification via pub/sub.
   */
  private final EventBus mEventBus;

  /**
   * The fragment for viewing a ride.
   */
  private ZMMyRideFragment mRideFragment;

  /**
   * Selected credit card token to use when retrying payment.
   */
  private String mCreditCardToken;

  /**
   * Whether the caller should refresh its rides, returned with the result.
   */
  private boolean mUpdateRides;

  /**
   * View binding.
   */
  private ActivityRideBinding binding;

  /**
   * Constructor.
   */
  public ZMMyRideActivity() {
    // Dependencies are taken from the application module in the constructor, before onCreate, so
    // the application instance must already exist.
    mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
    mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityRideBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // The title comes from EXTRA_IS_FUTURE in the intent, so it is correct before the fragment
      // has loaded anything.
      getSupportActionBar().setTitle((isFuture() ? R.string.future_ride : R.string.past_ride));

    }

    // Get Fragment manager
    FragmentManager fragmentManager = getSupportFragmentManager();

    // Only a fresh start adds the fragment. After recreation the FragmentManager has already
    // restored it, and adding it again would stack a second copy, so it is looked up by the same
    // tag instead.
    if (savedInstanceState == null) {
      // Create a new state
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      mRideFragment = ZMMyRideFragment.newInstance(isFuture());
      transaction.add(binding.fragmentContainer.getId(), mRideFragment, "ZMMyRideFragment");
      transaction.commit();

    } else {
      // Restore fragment state
      mRideFragment = (ZMMyRideFragment) fragmentManager.findFragmentByTag("ZMMyRideFragment");

      // Restore activity state
      mCreditCardToken = savedInstanceState.getString(SAVED_STATE_CREDIT_CARD_TOKEN, null);
      // The defaults give a null token and a false refresh flag when the keys are absent.
      mUpdateRides = savedInstanceState.getBoolean(SAVED_STATE_UPDATE_RIDES, false);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Save activity state
    outState.putString(SAVED_STATE_CREDIT_CARD_TOKEN, mCreditCardToken);
    // Keeping the token lets a RETRY in the payment dialog after rotation resend the same card,
    // and keeping the flag means it is still returned to the caller.
    outState.putBoolean(SAVED_STATE_UPDATE_RIDES, mUpdateRides);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    // Up is handled like Back, so the result intent is set before the activity finishes; the call
    // still falls through to the superclass.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onBackPressed() {
    // The result is always RESULT_OK. The caller reads EXTRA_UPDATE_RIDES, which is true after a
    // successful payment or a cancellation and false otherwise.
    Intent intent = new Intent();
    intent.putExtra(EXTRA_UPDATE_RIDES, mUpdateRides);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Dialog listener to receive notifications on dialog events.
   */
  private ZMDialogListener mDialogListener = new ZMDialogListener() {

    @Override
    public void onDialogOptionSelected(final int requestCode, final int optionId, Bundle data) {

      // The three checks are separate ifs, not else-ifs. For ride dialogs, RETRY reloads the ride
      // through the fragment and any other option closes the activity.
      if (requestCode == REQUEST_CODE_RIDE) {
        if (optionId == ZMDialogConfig.Option.RETRY) {
          mRideFragment.loadRide();
        } else {
          onBackPressed();
        }
      }

      if (requestCode == REQUEST_CODE_RETRY_PAYMENT) {
        if (optionId == ZMDialogConfig.Option.RETRY) {
          // Resends with the token stored by the last onPayNowSelected call.
          onPayNowSelected(mCreditCardToken);
        }
      }

      // Only OK in the fragment's cancel-confirmation dialog sends the cancellation request.
      if (requestCode == ZMMyRideFragment.CANCEL_RIDE_REQUEST_CODE && optionId == ZMDialogConfig.Option.OK) {
        cancelRideRequest();
      }
    }
  };

  /**
   * Callback to get a dialog listener for a particular id.
   *
   * @param dialogId The id of the dialog listener to return.
   *
   * @return The dialog listener corresponding to the id.
   */
  @Override
  public ZMDialogListener getDialogListenerForId(int dialogId) {
    // The id is ignored, so every caller gets this same listener, including the -1 passed in
    // cancelRideRequest.
    return mDialogListener;
  }

  @Override
  public int getIdForDialogListener(ZMDialogListener dialogListener) {
    return LOCAL_DIALOG_LISTENER_ID;
  }

  @Override
  public void onCallSelected() {
    // Not handled here
  }

  @Override
  public String getRideId() {
    // Both network requests and the fragment use this id; it is null if the launching intent lacks
    // the extra.
    return getIntent().getStringExtra(EXTRA_RIDE_ID);
  }

  @Override
  public boolean isFuture() {
    return getIntent().getBooleanExtra(EXTRA_IS_FUTURE, false);
  }

  @Override
  public void onRetryPaymentSelected() {
    String serviceCode = getIntent().getStringExtra(EXTRA_RIDE_SERVICE_CODE);
    // The service code from the launching intent may be null. The dialog is shown under the
    // CREDIT_CARD_DIALOG tag.
    ZMRetryPaymentDialogFragment.newInstance(serviceCode).show(getSupportFragmentManager().beginTransaction(), CREDIT_CARD_DIALOG);
  }

  @Override
  public void onFindLostItemSelected(String rideId) {
    ZMLostItemActivity.startActivity(this, rideId);
  }

  /**
   * Network request to cancel a future ride.
   */
  private void cancelRideRequest() {
    // The observer is given the shared listener and REQUEST_CODE_RIDE. For that code,
    // mDialogListener reloads the ride on RETRY and leaves the activity on any other option.
    ZMNetworkObserver<ZMNetworkResult<Object>> subscription = mRideManager.cancelFutureRide(getRideId())
        .subscribeOn(mRxSchedulers.getBackground())
        .observeOn(mRxSchedulers.getUi())
        .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Object>>(this, getDialogListenerForId(-1), this, REQUEST_CODE_RIDE, INVALID_CODE_RIDE, "ZMMyRideFragment.loadRide()") {
          @Override
          protected void onCompletedSuccess(ZMNetworkResult<Object> result) {
            boolean success = result.isSuccess();
            Object data = result.getResponse();
            // The cancellation counts only when the result reports success and carries a non-null
            // response. Otherwise nothing follows, and the activity stays open.
            if (success && data != null) {
              Timber.d("Cancelled the ride");
              onRideCancelled();
            }
          }

          @Override
          protected void onErrorHandled() {
            Timber.e("Failed to cancel the ride");
          }
        });
    mSubscriptionPool.add(subscription);
  }

  @Override
  public void onPayNowSelected(String creditCardToken) {
    // The token is stored before the request, so the RETRY option of a network-error dialog can
    // call this method again with the same card.
    mCreditCardToken = creditCardToken;

    // Show the progress dialog
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(getString(R.string.retrying_payment));
    // The user cannot dismiss the dialog while the payment request is pending. It is dismissed in
    // the success and error callbacks.
    progressDialog.setCancelable(false);
    progressDialog.show();

    // Attempt payment
    DisposableSingleObserver<RideManager.RetryRidePaymentResult> subscription = mRideManager
        .retryRidePaymentRx(getRideId(), creditCardToken)
        .subscribeOn(mRxSchedulers.getBackground())
        .observeOn(mRxSchedulers.getUi())
        .subscribeWith(new DisposableSingleObserver<RideManager.RetryRidePaymentResult>() {
          @Override
          public void onSuccess(RideManager.RetryRidePaymentResult result) {

            // Dismiss progress dialog
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }

            ZMDialogConfig.Builder dialogConfigBuilder;
            // Maps the result type to a dialog. SUCCESS shows OK and reloads the ride.
            // NETWORK_ERROR offers RETRY and CANCEL. The other listed error types show only OK.
            // Any unlisted type throws.
            switch (result.getType()) {
              case SUCCESS:
                dialogConfigBuilder = new ZMDialogConfig.Builder(ZMMyRideActivity.this)
                    .setMessage(R.string.payment_success)
                    .addOption(ZMDialogConfig.Option.OK);
                // Marks that the caller must refresh its rides and reloads the fragment so it
                // shows the ride's new state.
                mUpdateRides = true;
                mRideFragment.loadRide();
                break;
              case NETWORK_ERROR:
                dialogConfigBuilder = new ZMDialogConfig.Builder(ZMMyRideActivity.this)
                    .setMessage(result.getErrorMessage())
                    .addOption(ZMDialogConfig.Option.RETRY)
                    .addOption(ZMDialogConfig.Option.CANCEL);
                break;
              case ERROR:
              case ERROR_RIDE_NOT_FOUND:
              case ERROR_UNPAID:
              case ERROR_GENERIC:
                dialogConfigBuilder = new ZMDialogConfig.Builder(ZMMyRideActivity.this)
                    .setMessage(result.getErrorMessage())
                    .addOption(ZMDialogConfig.Option.OK);
                break;
              default:
                throw new IllegalArgumentException("unknown RideManager.RetryRidePaymentResult.Type");
            }

            // Display result
            displayDialog(ZMMyRideActivity.this, dialogConfigBuilder.build(), REQUEST_CODE_RETRY_PAYMENT);
          }

          @Override
          public void onError(Throwable error) {
            // On an error signal the error is only logged and the dialog dismissed. No message is
            // shown, and mUpdateRides stays unchanged.
            Timber.e(error);
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        });
    mSubscriptionPool.add(subscription);
  }

  @Override
  public void onAddCardSelected() {
    ZMAddCreditCardActivity.startActivity(this, null, false);
  }

  @Override
  public void onRideCancelled() {
    // The change event is posted to other subscribers, then the refresh flag is set before
    // onBackPressed writes it into the result.
    mEventBus.post(new ZMFutureRideChangedEvent());
    mUpdateRides = true;
    onBackPressed();
  }

  @Override
  public void retryRide(ZMRide ride) {
    // The ride is handed over through the event bus, not the result. The result intent carries
    // only EXTRA_FINISH_ACTIVITY set to true, and EXTRA_UPDATE_RIDES is not set on this path.
    mEventBus.post(new ZMRetryRideEvent(ride));
    Intent intent = new Intent();
    intent.putExtra(EXTRA_FINISH_ACTIVITY, true);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

}
