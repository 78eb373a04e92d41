/*
 * Shows the app's modal alert dialogs through one shared instance. getDialogManager builds that
 * instance lazily from DependencyLocator, and the constructor registers it on the event bus, so
 * dialog events posted there become dialogs on the main thread. Most show methods take the
 * activity that the lifecycle manager reports as started, return quietly when there is none and
 * build the dialog inside runOnUiThread, so they can be called from any thread. The update and
 * account-disabled dialogs instead take an explicit activity and are built on the caller's thread.
 */
package nz.co.obnelio.zoomy.ui.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.events.dialog.DialogEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMActivityLifecycleManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.utils.Update;
import nz.co.obnelio.android.library.utils.ZMNavigationUtils;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.dialogs.ZoomyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMDialogManager {

    /**
     * volatile publishes the fully built object to other threads, while its creation is serialized
     * by the synchronized getter.
     */
    private static volatile ZMDialogManager mDialogManager = null;

    private final ZMActivityLifecycleManager mLifecycleManager;
    private final AccountManager mAccountManager;
    private final ZMNavigationUtils mNavigationUtils;

    /**
     * Uses whichever activity is started at the moment of the call; callers check for null first
     * and then call this inside the posted runnable.
     */
    private ZoomyAlertDialog.Builder getBuilder() {
        return new ZoomyAlertDialog.Builder(mLifecycleManager.getStartedActivity());
    }

    private ZoomyAlertDialog.Builder getBuilder(Activity activity) {
        return new ZoomyAlertDialog.Builder(activity);
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. A second
     * instance made through the public constructor would also register on the bus, so each event
     * would be handled by both.
     */
    public static synchronized ZMDialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new ZMDialogManager(DependencyLocator.getAppModule().getAccountManager(),
                    DependencyLocator.getAppModule().getActivityLifecycleManager(), DependencyLocator.getUtilsModule().getNavigationUtils(),
                    DependencyLocator.getAppModule().getEventBus());
        }
        return mDialogManager;
    }

    public ZMDialogManager(AccountManager accountManager, ZMActivityLifecycleManager lifecycleManager,
                           ZMNavigationUtils navUtils, EventBus eventBus) {
        mAccountManager = accountManager;
        mLifecycleManager = lifecycleManager;
        mNavigationUtils = navUtils;
        // This registration is what lets onMessageEvent receive DialogEvents; no code here
        // unregisters it.
        eventBus.register(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, whatever thread posted the event; event
     * types not listed in the switch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogEvent event) {
        switch (event.getType()) {
            case NO_ZOOMY_AVAILABLE:
                showNoZoomyAvailableDialog();
                break;
            case RESTRICTED_PICKUP_LOCATION:
                showRestrictedPickupLocationDialog(event.getMessage());
                break;
        }
    }

    public void showInvalidFlightNumberDialog() {
        // With no started activity there is nothing to attach the dialog to, so the request is
        // dropped, not queued.
        if (mLifecycleManager.getStartedActivity() == null) {
            return;
        }
        mLifecycleManager.getStartedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoomyAlertDialog dialog = getBuilder()
                        .setTitle("Invalid Flight Number")
                        .setMessage(
                                "You appear to have entered an invalid flight number.\n\n"
                                        + "A valid flight number looks like NZ1234.\n\n"
                                        + "It should start with a 2 letter airline code followed by a number up to 4 digits long and contain no spaces.")
                        .setPositiveButton("OK", null).build();
                // Touches outside the dialog don't dismiss it; the user has to press a button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public void showRestrictedPickupLocationDialog(String msg) {
        Activity startedActivity = mLifecycleManager.getStartedActivity();
        if (startedActivity == null) return;

        // The activity captured here is the one the OK action later opens the website in.
        startedActivity.runOnUiThread(() -> {
            ZoomyAlertDialog dialog = getBuilder()
                    .setTitle("RESTRICTED PICKUP LOCATION")
                    .setMessage(msg)
                    .setPositiveButton("OK", (ZoomyAlertDialog alertDialog) -> {
                        // The address comes from the account manager, and the message text comes
                        // from the caller or the event.
                        mNavigationUtils.openWebsite(startedActivity, mAccountManager.buildPersonalisedCorporateWebsiteUrl());
                    })
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    /**
     * Nothing is posted to the UI thread here, so callers must already be on it.
     * setCancelable(false) leaves Get Update as the only way on.
     */
    public void showUpdateRequiredDialog(Activity activity, final String packageName) {
        getBuilder(activity)
                .setTitle("Update Required")
                .setMessage("This app requires updating to continue. Please visit the Play Store and update now.")
                .setCancelable(false)
                .setPositiveButton("Get Update", (ZoomyAlertDialog dialog) -> {
                    dialog.dismiss();
                    ZMLogger.log(String.format("the link is %s", packageName));
                    try {
                        // First treats packageName as a complete URI of its own.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                        // The activity is started from the application context, not an activity,
                        // so it needs the new-task flag.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZMApplication.getInstance().startActivity(i);
                    } catch (ActivityNotFoundException anfe) {
                        // Open Play Store instead
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                        // Used when no app handles that URI: the string is then treated as a
                        // package id and its store details page is opened.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZMApplication.getInstance().startActivity(i);
                    }
                })
                .show();
    }

    /**
     * Retry triggers Update.checkOurVersion. The builder is told the dialog isn't cancelable, so
     * that button is the intended way on.
     */
    public void showAccountDisabledDialog(Activity activity) {
        getBuilder(activity).setTitle("Account Disabled")
                .setMessage("Your account is disabled, please contact GoCab support.")
                .setPositiveButton("Retry", (ZoomyAlertDialog dialog) -> Update.checkOurVersion()).setCancelable(false).build().show();
    }

    /**
     * Reached either directly or through a NO_ZOOMY_AVAILABLE event in onMessageEvent; it offers
     * only OK.
     */
    public void showNoZoomyAvailableDialog() {
        if (mLifecycleManager.getStartedActivity() == null) {
            return;
        }
        mLifecycleManager.getStartedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoomyAlertDialog dialog = getBuilder().setTitle("No GoCab Available!")
                        .setMessage("Please try again later").setPositiveButton("OK", null).build();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public void showNoZoomyServiceInYourAreaDialog() {
        Activity startedActivity = mLifecycleManager.getStartedActivity();
        if (startedActivity == null) return;

        startedActivity.runOnUiThread(() -> {
            ZoomyAlertDialog dialog = getBuilder()
                    .setTitle("No GoCab Service In Your Area")
                    .setMessage("We're unable to book a ride for your location - visit our website for areas we service")
                    .setPositiveButton("Visit Website", (ZoomyAlertDialog alertDialog) ->
                        mNavigationUtils.openWebsite(startedActivity, "http://gocab.example")
                    )
                    .setNegativeButton("Cancel", (ZoomyAlertDialog alertDialog) -> {})
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public void showNoZoomyAvailableTryAgainDialog(String agencyName, String agencyPhone) {
        Activity startedActivity = mLifecycleManager.getStartedActivity();
        if (startedActivity == null) return;

        startedActivity.runOnUiThread(() -> {
            ZoomyAlertDialog dialog = getBuilder()
                    .setTitle("No driver found")
                    .setMessage("Sorry, unfortunately we\u2019ve been unable to connect you to a driver. You can either try ordering again, " +
                            "or contact our local provider, " + agencyName + " to make your booking.")
                    .setPositiveButton("Try Again", null)
                    .setNegativeButton("Call", (ZoomyAlertDialog alertDialog) -> {
                        // ACTION_DIAL opens the dialler with the number filled in but doesn't
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // agencyPhone goes into the tel: URI unchanged, just as agencyName goes
                        // into the message unchanged.
                        intent.setData(Uri.parse("tel:" + agencyPhone));
                        startedActivity.startActivity(intent);
                    })
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public void showRideFailedDialog(final String msg) {
        if (mLifecycleManager.getStartedActivity() == null) {
            return;
        }
        mLifecycleManager.getStartedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure text comes straight from the caller, and the OK listener is empty.
                ZoomyAlertDialog dialog = getBuilder().setTitle("Your ride order failed")
                        .setMessage(msg).setPositiveButton("OK", new ZoomyAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(ZoomyAlertDialog dialog) {
                            }
                        }).build();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }
}
