/*
 * Binds the views of the default pickup-location confirmation layout to typed fields, so callers
 * can reach them without repeated lookups. The inflate overloads build the view tree from that
 * layout and pass it to bind. bind finds each required child by id in a fixed order, stops at the
 * first one that is absent and throws with that id's resource name; otherwise it builds an
 * immutable holder. getRoot returns the same top-level view that bind received, and the caller
 * must place it in a container unless inflate was asked to attach it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentConfirmPickupLocationDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView originAddressTextview;

  @NonNull
  public final TextView originDescriptionTextview;

  @NonNull
  public final TextView originSuburbTextview;

  @NonNull
  public final ProgressBar progressbar;

  private FragmentConfirmPickupLocationDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressLayout, @NonNull ImageView backButton,
      @NonNull TextView originAddressTextview, @NonNull TextView originDescriptionTextview,
      @NonNull TextView originSuburbTextview, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.addressLayout = addressLayout;
    this.backButton = backButton;
    this.originAddressTextview = originAddressTextview;
    this.originDescriptionTextview = originDescriptionTextview;
    this.originSuburbTextview = originSuburbTextview;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmPickupLocationDefaultBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmPickupLocationDefaultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view while still letting it build layout
    // params from parent; attaching is done below by hand. When attachToParent is true, parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_confirm_pickup_location_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmPickupLocationDefaultBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that was not found; for example, if back_button is absent the search stops
    // there and the three origin text views and the progress bar are never looked up.
    missingId: {
      id = R.id.address_layout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.origin_address_textview;
      TextView originAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (originAddressTextview == null) {
        break missingId;
      }

      id = R.id.origin_description_textview;
      TextView originDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (originDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.origin_suburb_textview;
      TextView originSuburbTextview = ViewBindings.findChildViewById(rootView, id);
      if (originSuburbTextview == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which is what lets every public field
      // stay @NonNull.
      return new FragmentConfirmPickupLocationDefaultBinding((LinearLayout) rootView,
          addressLayout, backButton, originAddressTextview, originDescriptionTextview,
          originSuburbTextview, progressbar);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message points
    // at the missing layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
