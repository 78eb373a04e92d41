/*
 * Turns ride state changes into sounds, system notifications, snack bars or a cancel event, and
 * shows plain text messages as snack bars on the activity last registered with setCurrentActivity.
 * alertState picks a title, message, sound and display flags for each ride state, mostly from the
 * taxi company manager, then passes them to alertStatePresent. alertStatePresent sends a system
 * notification when the app is not in the foreground and a snack bar when it is. Lifecycle code
 * must call setCurrentActivity when an activity becomes visible and removeCurrentActivity when it
 * goes away; while none is set, show() quietly drops its messages.
 */
package nz.co.obnelio.android.library.managers;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import nz.co.obnelio.android.library.config.ZMRuntimeConfig;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideCancelledEvent;
import nz.co.obnelio.android.library.managers.SoundManager.ZoomySoundID;
import nz.co.obnelio.android.library.ui.ZMSnackBar;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import org.greenrobot.eventbus.EventBus;

public final class ZMPopupManager {

	/*
	 * Exposed vars
	 */

	// Notification display duration
	public enum Duration {
		/**
		 * show(String) uses SHORT, and getDuration turns SHORT, like any value other than LONG or
		 * INDEFINITE, into -1.
		 */
		SHORT,
		LONG,
		INDEFINITE
	}


	/*
	 * Private vars
	 */

	private final Context mContext;
	/**
	 * Its isAppInForeground answer is what decides between a system notification and a snack bar
	 * in alertStatePresent.
	 */
	private final ZMActivityLifecycleManager mActivityLifecycleManager;
	private final ZMSystemUtils mSystemUtils;
	private final ZMNotificationManager mNotificationManager;
	private final EventBus mEventBus;
	private final ZMRuntimeConfig mRuntimeConfig;
	/**
	 * get() is only called inside the ride state branches, so the taxi company manager is only
	 * fetched when a ride message needs it.
	 */
	private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;

	// Currently top most visible activity
	private Activity mCurrentActivity;










	/*
	 *  #     # ####### ####### ### #     #  #####
	 *  ##   ## #          #     #  ##    # #     #
	 *  # # # # #          #     #  # #   # #
	 *  #  #  # #####      #     #  #  #  # #  ####
	 *  #     # #          #     #  #   # # #     #
	 *  #     # #          #     #  #    ## #     #
	 *  #     # #######    #    ### #     #  #####
	 */

	public ZMPopupManager(
			final Context pContext,
			final ZMActivityLifecycleManager pActivityLifecycleManager,
			final ZMSystemUtils pSystemUtils,
			final ZMNotificationManager pNotificationManager,
			final EventBus pEventBus,
			final ZMRuntimeConfig pRuntimeConfig,
			final ZMLazy<TaxiCompanyManager> pTaxiCompanyManager) {

		mContext = pContext;
		mActivityLifecycleManager = pActivityLifecycleManager;
		mSystemUtils = pSystemUtils;
		mNotificationManager = pNotificationManager;
		mEventBus = pEventBus;
		mRuntimeConfig = pRuntimeConfig;
		mTaxiCompanyManager = pTaxiCompanyManager;
	}



	/*
	 * Activity
	 */

	public void setCurrentActivity(final Activity pActivity) {

		// The last caller wins; the previously stored activity is not checked.
		mCurrentActivity = pActivity;
	}

	public void removeCurrentActivity(final Activity pActivity) {

		// Compares by identity, so a removal from an older activity does not clear a newer
		// activity that registered in the meantime.
		if(mCurrentActivity == pActivity) {

			mCurrentActivity = null;
		}
	}







	/*
	 *  ######  ##### ### # #    ######  #####  # #####  #####
	 *  #    # #     #  #  # #    #    #    #         #    #    #
	 *  #    # #        #  # #    #    #    #         #    #  # #
	 *  ######  #####   #  # #    ######     #         #    #  ###
	 *  #  #    #       #  # #    #  #    #    #        #    #  ###
	 *  #   #   #       #  # #    #   #   #     #       #    #  ###
	 *  #    #  #####   #  # #    #    #  #####  #      #    #  ###
	 */

	public void show(final String pString) {

		// Plain messages default to the short snack bar duration.
		show(pString, Duration.SHORT);
	}

	public void show(final String pString, final Duration pDuration) {

		// Reads the field once into a local, so the null check and the runOnUiThread call use the
		// same activity.
		final Activity aActivity = mCurrentActivity;
		if(aActivity == null) {

			return;
		}

		aActivity.runOnUiThread(() -> {
			// Read again on the UI thread, because the activity may have been removed between
			// posting and running; in that case the message is dropped.
			final Activity aUiActivity = mCurrentActivity;
			if(aUiActivity == null) {

				return;
			}

			final View aCoreView;
			// Uses the configured coordinator layout as the snack bar parent when the activity has
			// one, otherwise the activity's content root.
			final View aCoordinatorLayout = aUiActivity.findViewById(mRuntimeConfig.getCoordinatorLayoutId());
			if(aCoordinatorLayout != null) {
				aCoreView = aCoordinatorLayout;
			} else {
				aCoreView = mCurrentActivity.findViewById(android.R.id.content);
			}

			final ZMSnackBar aSnackBar = new ZMSnackBar(aCoreView, pString);
			aSnackBar.setBackgroundColor(mRuntimeConfig.getSnackBarColorRes());
			aSnackBar.setDuration(getDuration(pDuration));
			aSnackBar.show();
		});
	}

	// Maps to the snack bar length values (long, indefinite, short)
	private int getDuration(final Duration pDuration) {

		// Null pDuration throws here, since switching on a null enum throws a
		// NullPointerException.
		switch(pDuration) {
			case LONG:
				return 0;
			case INDEFINITE:
				return -2;
			default:
				return -1;
		}
	}


	@Deprecated
	public void showErrorNotifWithTitle(final String pTitle, final String pMessage) {

		// The title is ignored, so only the message appears, with the long duration.
		show(pMessage, Duration.LONG);
	}

	@Deprecated
	public void showSuccessNotifWithTitle(final String pTitle, final String pMessage) {

		// As with the error variant, the title is dropped and the message shows for the long
		// duration.
		show(pMessage, Duration.LONG);
	}

	@Deprecated
	private void showSuccessNotifWithTitle(
			final String pTitle,
			final String pMessage,
			final ColorDrawable pColourDrawable,
			final boolean pSticky) {

		// Sticky messages show only the message text and stay until dismissed.
		if(pSticky) {

			show(pMessage, Duration.INDEFINITE);

		} else {

			// The title joins the message with a dash, e.g. title "Arrived" and message "Driver
			// outside" give "Arrived – Driver outside"; an empty title leaves the message alone.
			show((pTitle.isEmpty() ? "" : pTitle + " – ") + pMessage, Duration.LONG);
		}
	}





	/*
	 *  ######  ##### ### #       ######  ####### ### #     #  #####
	 *  #    # #     #  #  #       #    #    #     #  #  #   # #     #
	 *  #    # #        #  #       #    #    #     #  #  #   # #
	 *  ######  #####   #  #       #    #    #     #  #  #   #  #####
	 *  #    #       #  #  #       #    #    #     #  #  #   #       #
	 *  #    # #     #  #  #       #    #    #     #  #  #   # #     #
	 *  ######  #####  ### ####### ######     #    ### #### #  #####
	 */

	// Presents a ride state message: a notification while the app is in the background,
	//    or a snack bar while the app is in the foreground
	public void alertStatePresent(final ZoomyRide pRide, final String pTitle, final String pMessage,
	                       final boolean pIsAlert, final boolean pMinimisedOnly, final boolean pIsForcedNotification,
	                       final @Nullable ZoomySoundID pSoundID, final boolean pSticky) {

		// Any sound requested?
		if(pSoundID != null) {

			// The sound plays before the title check, so a state with no title, such as ordered,
			// plays its sound and shows nothing.
			SoundManager.getInstance().playSound(pSoundID);
		}

		// If a title is provided
		if(pTitle != null && !pTitle.isEmpty()) {

			// Wake up the device so the user can read an important message!
			final PowerManager aPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			// The wake lock is created for every titled message but acquired only on the two
			// notification paths below.
			final PowerManager.WakeLock aWakeLock = aPowerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
							PowerManager.ACQUIRE_CAUSES_WAKEUP |
							PowerManager.ON_AFTER_RELEASE, "zoomy:screenOnTag");

			// If a notification is forced
			if(pIsForcedNotification) {

				// If app not in foreground
				if(!mActivityLifecycleManager.isAppInForeground()) {

					// Forced messages reach the user only while the app is in the background; in
					// the foreground a forced message gives nothing beyond its sound. The vibrate
					// pattern means no delay, then 800 ms of vibration.
					final NotificationCompat.Builder aNotificationBuilder = new NotificationCompat.Builder(mSystemUtils.getApplicationContext(), "zoomy_main_channel_id")
							.setSmallIcon(mRuntimeConfig.getNotificationIconRes())
							.setContentTitle(pTitle)
							.setContentText(pMessage)
							.setTicker(pTitle)
							.setVibrate(new long[] {0L, 800L}) // vibrate waveform
							.setAutoCancel(true)
							.setPriority(NotificationCompat.PRIORITY_MAX);

					// Tapping the notification opens the configured activity class; CLEAR_TOP with
					// SINGLE_TOP reuses an existing instance instead of stacking a new one.
					final Intent aResultIntent = new Intent(mSystemUtils.getApplicationContext(), mRuntimeConfig.getNoNetworkActivityClass());
					aResultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					final PendingIntent aResultPendingIntent;
					// API 23 and later get an immutable PendingIntent; older versions pass no
					// flags.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						aResultPendingIntent = PendingIntent.getActivity(mSystemUtils.getApplicationContext(), 0, aResultIntent, PendingIntent.FLAG_IMMUTABLE);
					}
					else {
						aResultPendingIntent = PendingIntent.getActivity(mSystemUtils.getApplicationContext(), 0, aResultIntent, 0);
					}
					aNotificationBuilder.setContentIntent(aResultPendingIntent);
					final NotificationManager aNotificationManager = (NotificationManager) mSystemUtils.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

					// id allows you to update the notification later on.
					if(aNotificationManager != null) {
						// Every ride notification uses id 1, so a newer one replaces the one
						// already shown.
						aNotificationManager.notify(1, aNotificationBuilder.build());
					}
					// The 8000 ms timeout makes the lock release itself, and ON_AFTER_RELEASE
					// keeps the screen on a little longer afterwards.
					aWakeLock.acquire(8000);
				}

				// If not forced
			} else {

				// If app minimised
				if(!mActivityLifecycleManager.isAppInForeground() && pMinimisedOnly) {

					// Same notification as the forced path, but only when pMinimisedOnly is also
					// true; in the background with pMinimisedOnly false, nothing but the sound
					// happens.
					final NotificationCompat.Builder aNotificationBuilder = new NotificationCompat.Builder(mSystemUtils.getApplicationContext(), "zoomy_main_channel_id")
							.setSmallIcon(mRuntimeConfig.getNotificationIconRes())
							.setContentTitle(pTitle)
							.setContentText(pMessage)
							.setTicker(pTitle)
							.setVibrate(new long[] {0L, 800L}) // vibrate waveform
							.setAutoCancel(true)
							.setPriority(NotificationCompat.PRIORITY_MAX);

					final Intent aResultIntent = new Intent(mSystemUtils.getApplicationContext(), mRuntimeConfig.getNoNetworkActivityClass());
					aResultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					final PendingIntent aResultPendingIntent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						aResultPendingIntent = PendingIntent.getActivity(mSystemUtils.getApplicationContext(), 0, aResultIntent, PendingIntent.FLAG_IMMUTABLE);
					}
					else {
						aResultPendingIntent = PendingIntent.getActivity(mSystemUtils.getApplicationContext(), 0, aResultIntent, 0);
					}
					aNotificationBuilder.setContentIntent(aResultPendingIntent);
					final NotificationManager aNotificationManager = (NotificationManager) mSystemUtils.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

					// id allows you to update the notification later on.
					if(aNotificationManager != null) {
						aNotificationManager.notify(1, aNotificationBuilder.build());
					}
					aWakeLock.acquire(8000);

					// If the app is open
				} else if(mActivityLifecycleManager.isAppInForeground()) {

					// Show an alert or notification
					if(pIsAlert) {

						// alertState always passes false for pIsAlert, so only other callers reach
						// this branch.
						showErrorNotifWithTitle(pTitle, pMessage);

					} else if(!pMessage.isEmpty()) {

						// Reached only with a non-empty title, so the private overload can safely
						// test pTitle.isEmpty().
						showSuccessNotifWithTitle(pTitle, pMessage, mTaxiCompanyManager.get().getRideNotificationColour(pRide), pSticky);
					}
				}
			}
		}
	}



	/*
	 * Uses alertStatePresent() to present the requested state using saved state messages
	 */

	public void alertState(final ZoomyRide pRide) {

		// Each case that breaks out of the switch assigns all six locals; the cases that return
		// early do not need them.
		final String aTitle;
		final String aMessage;
		final boolean aMinimizedOnly;
		final boolean aIsForcedNotification;
		final boolean aSticky;
		final SoundManager.ZoomySoundID aSoundID;

		switch(pRide.getRideState() ) {
			case kStateOrdered:
				// A null title makes alertStatePresent play the ordered sound and show nothing
				// else.
				aTitle = null;
				aMessage = null;
				aSoundID = SoundManager.ZoomySoundID.ZS_P_RIDE_ORDERED;
				aMinimizedOnly = false;
				aIsForcedNotification = false;
				aSticky = false;
				break;

			case kStateAccepted:
				aTitle = mTaxiCompanyManager.get().getRideAcceptedNotificationTitle(pRide);
				aMessage = mTaxiCompanyManager.get().getRideAcceptedNotificationText(pRide);
				// Accepted is the only state whose stickiness comes from the taxi company manager;
				// the other states pass false.
				aSticky = mTaxiCompanyManager.get().getRideAcceptedNotificationIsSticky(pRide);
				aSoundID = ZoomySoundID.ZS_P_RIDE_ACCEPTED;
				aMinimizedOnly = true;
				aIsForcedNotification = false;
				break;

			case kStateEnroute:
				aTitle = mTaxiCompanyManager.get().getRideEnrouteNotificationTitle(pRide);
				aMessage = mTaxiCompanyManager.get().getRideEnrouteNotificationText(pRide);
				aSoundID = ZoomySoundID.ZS_P_RIDE_ENROUTE;
				aMinimizedOnly = true;
				aIsForcedNotification = false;
				aSticky = false;
				break;

			case kStateArrived:
				aTitle = mTaxiCompanyManager.get().getRideArrivedNotificationTitle(pRide);
				aMessage = mTaxiCompanyManager.get().getRideArrivedNotificationText(pRide);
				aSoundID = ZoomySoundID.ZS_P_RIDE_ARRIVED;
				aMinimizedOnly = true;
				aIsForcedNotification = false;
				aSticky = false;
				break;

			case kStatePOB:
				// Asks the notification manager to cancel id 1, the id used for ride
				// notifications, and returns without a sound or message.
				mNotificationManager.cancel(1);
				return;

			case kStatePaid:
				// If there is an error, show it
				if(pRide.getError() != null && pRide.getError().length() != 0) {

					aTitle = mTaxiCompanyManager.get().getRidePaymentErrorNotificationTitle(pRide);
					aMessage = mTaxiCompanyManager.get().getRidePaymentErrorNotificationText(pRide);
					aSoundID = ZoomySoundID.ZS_P_RIDE_DELIVERED;

					// Otherwise show the completion message
				} else {

					aTitle = mTaxiCompanyManager.get().getRideCompletedNotificationTitle(pRide);
					aMessage = mTaxiCompanyManager.get().getRideCompletedNotificationText(pRide);
					aSoundID = ZoomySoundID.ZS_P_RIDE_DELIVERED;
				}
				aMinimizedOnly = true;
				// Forced is true here, so in the foreground the paid state only plays its sound,
				// and in the background it always notifies whatever the minimised flag says.
				aIsForcedNotification = true;
				aSticky = false;
				break;

			case kStateCanceled:
				/* == Handled via ZMRideCancelledEvent == */

				mNotificationManager.cancel(1);

				// Handle alert display
				SoundManager.getInstance().playSound(ZoomySoundID.ZS_P_RIDE_CANCELLED);

				// Vibrate
				final Vibrator aVibrator = (Vibrator) mSystemUtils.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 400 ms when the system returns a vibrator service.
				if(aVibrator != null) {
					aVibrator.vibrate(400);
				}

				// Notify app with cancel event
				mEventBus.post(new ZMRideCancelledEvent(pRide.getCancelSubstatus(), pRide.getRideID(), pRide.getCancelReason() ) );
				// The cancelled state skips alertStatePresent; subscribers to ZMRideCancelledEvent
				// handle anything else.
				return;

			// Other states are ignored
			default: {
				// States without a case return here, so they produce no sound and no notification.
				return;
			}
		}

		// Alert to the new state
		alertStatePresent(pRide, aTitle, aMessage, false, aMinimizedOnly, aIsForcedNotification, aSoundID, aSticky);
	}



	@Deprecated
	public boolean isTouchingNotif(final float pYPos) {

		// Always returns false, whatever the position.
		return false;
	}
}
