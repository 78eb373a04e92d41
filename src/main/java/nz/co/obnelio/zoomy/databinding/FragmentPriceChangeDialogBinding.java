/*
 * Wraps the fragment_price_change_dialog layout, a ConstraintLayout root with two buttons, a
 * message text view and a ZMAnimatingImageView. inflate creates the views and hands the root to
 * bind. bind finds each child by ID, and either returns a fully populated holder or throws naming
 * the first ID it could not find. The fields are final and non-null, so one instance stays tied to
 * a single view tree.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.view.ZMAnimatingImageView;

public final class FragmentPriceChangeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView message;

  /**
   * Declared with the ZMAnimatingImageView type, so callers can reach that class's own methods
   * without a cast.
   */
  @NonNull
  public final ZMAnimatingImageView topImage;

  private FragmentPriceChangeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull Button cancelButton, @NonNull TextView message,
      @NonNull ZMAnimatingImageView topImage) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.message = message;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPriceChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPriceChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params built for parent while leaving it
    // detached; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_price_change_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPriceChangeDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every lookup one shared failure exit; each break skips the return
    // and falls through to the throw with id set to the failed lookup.
    missingId: {
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.top_image;
      // The lookup's generic return is cast to ZMAnimatingImageView at this assignment, so a
      // top_image view of another class fails with a ClassCastException rather than a null.
      ZMAnimatingImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      return new FragmentPriceChangeDialogBinding((ConstraintLayout) rootView, acceptButton,
          cancelButton, message, topImage);
    }
    // For example, if accept_button and cancel_button are found but message is not, the exception
    // text ends with the resource name for R.id.message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
