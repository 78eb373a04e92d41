package nz.co.obnelio.zoomy.ui.ride.ride;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;

/**
 * Modal dialog that confirms the user's decision to cancel the current ride. Displays the
 * driver's profile picture and 2 buttons.
 */

public class ZMCancelRideDialogFragment extends DialogFragment {

    /**
     * Key for the driver ID in the config extras. newInstance rejects any config whose extras lack
     * this key.
     */
    public static final String EXTRA_DRIVER_ID = "extra_driver_id";

    /**
     * The class-name prefix keeps this key apart from other entries in the same extras bundle,
     * which is handed back whole to the listener on cancel.
     */
    private static final String EXTRA_REQUEST_CODE = "ZMCancelRideDialogFragment.extra_request_code";

    /** Holds a reference to the ImageCacheManager */
    private ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance()
            .getAppModule().getImageCacheManager();
    /** Holds a reference to a ZMDialogListener implementation */
    private ZMDialogListener mListener;
    /** Holds the request code associated with this dialog */
    private int mRequestCode;

    /**
     * Retrieves a ZMCancelRideDialogFragment instance for the provided configuration and request
     * code.
     * @param config                    A ZMDialogConfig instance
     * @param requestCode               The request code
     * @return                          A ZMCancelRideDialogFragment instance
     */
    public static ZMCancelRideDialogFragment newInstance(ZMDialogConfig config, int requestCode) {

        // Create the instance
        ZMCancelRideDialogFragment fragment = new ZMCancelRideDialogFragment();

        // Retrieve the args
        Bundle args = config.getExtras();

        // Check args content
        if (!args.containsKey(EXTRA_DRIVER_ID)) {
            // Only the key's presence is checked. A config built by getDialogConfig with a null
            // driver ID still passes, and setupDialog then skips the profile image.
            throw new IllegalArgumentException("DialogConfig extras does not contain Driver ID");
        }

        // Add request code
        args.putInt(EXTRA_REQUEST_CODE, requestCode);

        // Attach the args
        fragment.setArguments(args);

        // Return the fragment
        return fragment;
    }

    /**
     * Retrieves the ZMDialogConfig instance for ZMCancelRideDialogFragment.
     * @param context       The application context
     * @param driverId      The driver ID
     * @return              The ZMDialogConfig instance
     */
    public static ZMDialogConfig getDialogConfig(Context context, String driverId) {

        // Construct the args
        Bundle args = new Bundle();
        // The key is stored even when driverId is null, so newInstance's containsKey check still
        // passes.
        args.putString(EXTRA_DRIVER_ID, driverId);

        // Construct the dialog config
        return new ZMDialogConfig.Builder(context)
                .setType(ZMDialogConfig.Type.CANCEL_RIDE)
                .setMessage(R.string.cancellation_message)
                .setExtras(args)
                .build();
    }

    /**
     * Called when the fragment should set up it's dialog. This method displays the driver's
     * profile image and the cancel/don't cancel buttons.
     * @param dialog        The dialog to set up
     * @param style         The dialog style
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Window features must be requested before content is added, so this has to stay ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Retrieve the ZMDialogListener implementation
        mListener = (ZMDialogListener)getActivity();

        // Retrieve the args
        Bundle args = getArguments();

        // Extract the request code
        mRequestCode = args.getInt(EXTRA_REQUEST_CODE);

        // Extract the driver ID
        String driverId = args.getString(EXTRA_DRIVER_ID);

        // Inflate the content view
        final View contentView = View.inflate(getContext(),
                R.layout.fragment_cancel_ride_dialog, null);

        // With no driver ID the image lookup is skipped and the image view keeps its layout
        // default.
        if (driverId != null) {
            // Retrieve the driver's profile image
            mImageCacheManager.getProfileImage(driverId,
                    new ZMImageCacheManager.ProfileImageRetrievedCallback() {

                        @Override
                        public void onProfileImageRetrieved(boolean isOnline, Bitmap profileBitmap)
                        {
                            // When isOnline is false nothing is drawn, so the layout default stays
                            // visible.
                            if (isOnline) {
                                // Display the bitmap
                                ImageView imageView = contentView.findViewById(
                                        R.id.driver_profile_imageview);
                                imageView.setImageBitmap(profileBitmap);
                            }
                        }
                    });
        }

        // Setup button listeners
        contentView.findViewById(R.id.cancel_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Option 0 means "cancel confirmed". ZMConfirmingDriverFragment answers
                        // option 0 on its cancel request code by cancelling with charges accepted.
                        // The extras passed include the driver ID and request code.
                        mListener.onDialogOptionSelected(
                                mRequestCode, ZMDialogConfig.Option.POSITIVE, getArguments());
                        dismiss();
                    }
                });


        contentView.findViewById(R.id.dont_cancel_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The listener gets no callback here, so the ride stays as it was.
                        dismiss();
                    }
                });

        dialog.setContentView(contentView);
    }

}
