/*
 * Holds typed references to the views of the multi-location pickup confirmation layout: a back
 * button, a heading, a progress bar and a list. inflate creates the view tree from that layout and
 * passes it to bind, which looks up the four children in order. bind either returns a holder or
 * throws, naming the first id it could not find. No adapter or layout manager is set on the list
 * here; callers configure it through the recyclerview field.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentConfirmPickupLocationMultiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * bind checks only that a view with this id exists; if the element has another type, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RecyclerView recyclerview;

  private FragmentConfirmPickupLocationMultiBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView heading, @NonNull ProgressBar progressbar,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.heading = heading;
    this.progressbar = progressbar;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmPickupLocationMultiBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmPickupLocationMultiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the layout params here; when attachToParent is true it must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_confirm_pickup_location_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmPickupLocationMultiBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the missing view's id, so the four checks run
    // in field order and the first absent view decides the message.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so this binding requires a layout whose root has that
      // type.
      return new FragmentConfirmPickupLocationMultiBinding((LinearLayout) rootView, backButton,
          heading, progressbar, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
