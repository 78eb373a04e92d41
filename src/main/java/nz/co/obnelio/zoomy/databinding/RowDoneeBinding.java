/*
 * Binds the donee row layout. The inflate overloads create R.layout.row_donee and pass its root to
 * bind, which finds the image view and two text views and builds the binding. Its row field is the
 * root view itself, so row and getRoot return the same ConstraintLayout.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowDoneeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView doneeImageview;

  @NonNull
  public final TextView doneeNameTextview;

  @NonNull
  public final TextView doneeShortDescriptionTextview;

  /**
   * Same object as rootView. bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout row;

  private RowDoneeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView doneeImageview,
      @NonNull TextView doneeNameTextview, @NonNull TextView doneeShortDescriptionTextview,
      @NonNull ConstraintLayout row) {
    this.rootView = rootView;
    this.doneeImageview = doneeImageview;
    this.doneeNameTextview = doneeNameTextview;
    this.doneeShortDescriptionTextview = doneeShortDescriptionTextview;
    this.row = row;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDoneeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDoneeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params. When attachToParent is true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.row_donee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDoneeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run image, name, then short description. The first absent view leaves its id in id
    // and breaks out to the exception below.
    missingId: {
      id = R.id.donee_imageview;
      ImageView doneeImageview = ViewBindings.findChildViewById(rootView, id);
      if (doneeImageview == null) {
        break missingId;
      }

      id = R.id.donee_name_textview;
      TextView doneeNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (doneeNameTextview == null) {
        break missingId;
      }

      id = R.id.donee_short_description_textview;
      TextView doneeShortDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (doneeShortDescriptionTextview == null) {
        break missingId;
      }

      // There is no lookup here because findChildViewById skips the root, and the root is this
      // view. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout row = (ConstraintLayout) rootView;

      return new RowDoneeBinding((ConstraintLayout) rootView, doneeImageview, doneeNameTextview,
          doneeShortDescriptionTextview, row);
    }
    // Turns the failing id into its resource name for the message, so a missing
    // donee_name_textview yields a message ending in that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
