/*
 * Binds one pickup location row from R.layout.row_pickup_location. bind finds the address, detail
 * and name text views and the radio button among the root's descendants, and uses the root itself
 * as the row field. Inflating always ends in bind, so a binding exists only when every view is
 * present; otherwise bind throws, naming the first missing one.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowPickupLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressTextview;

  @NonNull
  public final TextView detailTextview;

  @NonNull
  public final TextView nameTextview;

  /**
   * Same object as rootView, set by casting the root.
   */
  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final RadioButton selectedRadiobutton;

  private RowPickupLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressTextview, @NonNull TextView detailTextview,
      @NonNull TextView nameTextview, @NonNull ConstraintLayout row,
      @NonNull RadioButton selectedRadiobutton) {
    this.rootView = rootView;
    this.addressTextview = addressTextview;
    this.detailTextview = detailTextview;
    this.nameTextview = nameTextview;
    this.row = row;
    this.selectedRadiobutton = selectedRadiobutton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPickupLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPickupLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.row_pickup_location, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then the parent must be non-null or addView
      // throws NullPointerException. Attaching happens before bind, so a later failed bind leaves
      // the view attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPickupLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run address, detail, name, then the radio button. id is set before each one, so on a
    // break it names the missing view.
    missingId: {
      id = R.id.address_textview;
      TextView addressTextview = ViewBindings.findChildViewById(rootView, id);
      if (addressTextview == null) {
        break missingId;
      }

      id = R.id.detail_textview;
      TextView detailTextview = ViewBindings.findChildViewById(rootView, id);
      if (detailTextview == null) {
        break missingId;
      }

      id = R.id.name_textview;
      TextView nameTextview = ViewBindings.findChildViewById(rootView, id);
      if (nameTextview == null) {
        break missingId;
      }

      // findChildViewById does not match the root, which is this row, so a cast is used. The cast
      // leaves id untouched and needs no null check.
      ConstraintLayout row = (ConstraintLayout) rootView;

      id = R.id.selected_radiobutton;
      RadioButton selectedRadiobutton = ViewBindings.findChildViewById(rootView, id);
      if (selectedRadiobutton == null) {
        break missingId;
      }

      // The earlier cast already checked the root's type, so this cast cannot fail here.
      return new RowPickupLocationBinding((ConstraintLayout) rootView, addressTextview,
          detailTextview, nameTextview, row, selectedRadiobutton);
    }
    // Reached only through a break. For example, a missing selected_radiobutton is reported by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
