/*
 * Binds the fragment_cancel_ride_dialog layout: two buttons, a profile image and two text views
 * under a ConstraintLayout root. Both inflate paths end in bind. bind resolves each id in order
 * and builds the binding only when all five are found, otherwise it throws with the first missing
 * id's resource name. The fields are final, so the references stay fixed for the life of the
 * binding.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentCancelRideDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button dontCancelButton;

  @NonNull
  public final ImageView driverProfileImageview;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView21;

  private FragmentCancelRideDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull Button dontCancelButton,
      @NonNull ImageView driverProfileImageview, @NonNull TextView textView13,
      @NonNull TextView textView21) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dontCancelButton = dontCancelButton;
    this.driverProfileImageview = driverProfileImageview;
    this.textView13 = textView13;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelRideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned unattached with default
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelRideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the returned view as this layout's root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cancel_ride_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelRideDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error message.
    int id;
    missingId: {
      // The binding's cancel_button id matches the one in the add-comment binding, but each bind
      // searches only under its own root, so the two do not clash.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dont_cancel_button;
      Button dontCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (dontCancelButton == null) {
        break missingId;
      }

      id = R.id.driver_profile_imageview;
      ImageView driverProfileImageview = ViewBindings.findChildViewById(rootView, id);
      if (driverProfileImageview == null) {
        break missingId;
      }

      // textView13 and textView21 are bound under their ids exactly as they stand, so renaming the
      // ids in the layout changes these field names.
      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      // cancelButton and dontCancelButton share the Button type, as do the two text views, so the
      // argument order must match the constructor's to avoid silent swaps.
      return new FragmentCancelRideDialogBinding((ConstraintLayout) rootView, cancelButton,
          dontCancelButton, driverProfileImageview, textView13, textView21);
    }
    // For example, with dont_cancel_button and textView21 both absent, the message names
    // dont_cancel_button, which is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
