/*
 * Serves as the base for screens that show dialogs and keep subscriptions tied to the activity
 * lifecycle. onCreate builds a subscription pool and a dialog presenter helper, and both
 * displayDialog overloads go through that helper. onInternalDisplayDialog replaces any dialog
 * already shown under the shared tag with one picked by config type, and skips the request while
 * the activity is finishing or the app is in the background. The popup manager holds this activity
 * from onStart to onStop. In onDialogOptionSelected a negative button signs the user out, and any
 * other result goes back through the helper.
 */
package nz.co.obnelio.zoomy.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMActivityLifecycleManager;
import nz.co.obnelio.android.library.managers.ZMPopupManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenterHelper;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMGenericDialogFragment;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.ride.order.dialog.ZMPriceChangeDialogFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMCancelRideDialogFragment;
import nz.co.obnelio.zoomy.ui.splash.ZMSplashActivity;

/**
 * Abstract base activity that presents dialogs and manages subscriptions.
 */
public abstract class ZMBaseActivity extends AppCompatActivity implements ZMDialogListener, ZMDialogPresenter, ZMDialogPresenterHelper.Callbacks
{
  /**
   * Every dialog this activity shows uses this one fragment tag, which is how
   * onInternalDisplayDialog finds the dialog to dismiss before showing another.
   */
  protected static final String TAG_DIALOG_FRAGMENT = "ZMBaseActivity.tag_dialog_fragment";
  protected static final String DIALOG_PRESENTER_ID = "ZMBaseActivity.dialog_presenter_id";

  /**
   * These managers and utilities are fetched from the application singleton when the activity
   * object is constructed, before onCreate runs, and are kept for the activity's life.
   */
  private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
  private ZMPopupManager mPopupManager = ZMApplication.getInstance().getAppModule().getPopupManager();
  private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
  private ZMActivityLifecycleManager mActivityLifecycleManager = ZMApplication.getInstance().getAppModule().getActivityLifecycleManager();

  /**
   * Created in onCreate, so subclasses can use it only after calling super.onCreate; onStart and
   * onSaveInstanceState forward lifecycle events to it.
   */
  protected ZMSubscriptionPool mSubscriptionPool;
  private ZMDialogPresenterHelper mDialogPresenterHelper;

  /**
   * Runs once when the class loads, so AppCompat can inflate vector drawables referenced from
   * resources in every subclass.
   */
  static
  {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mSubscriptionPool = new ZMSubscriptionPool(this);
    // The helper gets this activity and the fixed presenter id; displayDialog calls and
    // non-negative dialog results are delegated to it.
    mDialogPresenterHelper = new ZMDialogPresenterHelper(this, DIALOG_PRESENTER_ID);
  }

  @Override
  @CallSuper
  protected void onStart()
  {
    super.onStart();
    mSubscriptionPool.onStart();
    // Registered only while started, since onStop removes it again.
    mPopupManager.setCurrentActivity(this);
  }

  @Override
  @CallSuper
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    mSubscriptionPool.onSaveInstanceState();
  }

  @Override
  @CallSuper
  protected void onStop()
  {
    super.onStop();

    mPopupManager.removeCurrentActivity(this);
  }

  @Override
  @CallSuper
  public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig dialogConfig)
  {
    // Delegates to the helper, so calling this before onCreate fails because the helper is still
    // null.
    mDialogPresenterHelper.displayDialog(dialogListener, dialogConfig);
  }

  @Override
  @CallSuper
  public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig dialogConfig, int requestCode)
  {
    mDialogPresenterHelper.displayDialog(dialogListener, dialogConfig, requestCode);
  }

  @Override
  @CallSuper
  public void onInternalDisplayDialog(ZMDialogListener dialogListener, ZMDialogConfig dialogConfig, int requestCode)
  {
    // A request made while finishing or in the background returns here, so it shows no dialog and
    // logs no analytics event.
    if (isFinishing())
    {
      return;
    }
    if (!mActivityLifecycleManager.isAppInForeground())
    {
      return;
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    DialogFragment existingDialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(TAG_DIALOG_FRAGMENT);
    if (existingDialogFragment != null)
    {
      // Previous dialog exists. Dismiss before displaying new one.
      existingDialogFragment.dismiss();
    }

    ZMLogger.log("Displaying dialog: " + dialogConfig.getType());

    // The show_dialog analytics event carries the dialog type and the message; String.valueOf
    // turns a null message into the text null.
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.METHOD, "Dialog");
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, String.valueOf(dialogConfig.getType()));
    bundle.putString("content", String.valueOf(dialogConfig.getMessage()));
    FirebaseAnalytics.getInstance(this).logEvent("show_dialog", bundle);

    // Dialog types: 0 generic, 2 price change, 3 cancel ride
    switch (dialogConfig.getType())
    {
      // Each handled type builds its own fragment with the config and request code under the
      // shared tag; a type matching no case is logged and tracked above but shows nothing.
      case ZMDialogConfig.Type.GENERAL:
        ZMGenericDialogFragment.newInstance(dialogConfig, requestCode)
            .show(fragmentManager, TAG_DIALOG_FRAGMENT);
        break;
      case ZMDialogConfig.Type.CANCEL_RIDE:
        ZMCancelRideDialogFragment.newInstance(dialogConfig, requestCode)
            .show(fragmentManager, TAG_DIALOG_FRAGMENT);
        break;
      case ZMDialogConfig.Type.PRICE_CHANGE:
        ZMPriceChangeDialogFragment.newInstance(dialogConfig, requestCode)
            .show(fragmentManager, TAG_DIALOG_FRAGMENT);
        break;
    }
  }

  @Override
  public int getIdForDialogListener(ZMDialogListener dialogListener)
  {
    // Throws IllegalStateException unless a subclass overrides it with its own listener-to-id
    // mapping; the message names this class and the listener's class.
    throw new IllegalStateException("Presenter (" + getClass().getName()
        + ") needs to implement getIdForDialogListener() to handle displaying" +
        " of dialogs for: " + dialogListener.getClass().getName());
  }

  @Override
  public final void onDialogOptionSelected(int which, int requestCode, Bundle payload)
  {
    // A negative button on any dialog shown here, whatever its request code, signs out and never
    // reaches the helper; the method is final, so subclasses cannot change this.
    if (which == DialogInterface.BUTTON_NEGATIVE)
    {
      // Default negative behaviour to clear credentials and sign out
      // Dismiss current activity and show splash
      mAccountManager.clearCredentials();
      finish();
      ZMSplashActivity.startActivity(this);
    }
    else
    {
      // Positive, neutral and any other button values go to the helper with their request code and
      // payload.
      mDialogPresenterHelper.onDialogOptionSelected(which, requestCode, payload);
    }
  }

  @Override
  public ZMDialogListener getDialogListenerForId(int id)
  {
    // Throws unless overridden, naming the id that could not be mapped back to a listener.
    throw new IllegalStateException("Presenter (" + getClass().getName() + ") needs to implement getDialogListenerForId() to receive dialog results for: " + id);
  }
}
