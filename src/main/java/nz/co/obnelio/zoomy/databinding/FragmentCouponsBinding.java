/*
 * Wraps the coupons fragment layout, whose root is a CardView holding an included coupons list.
 * bind finds that included view by id and hands it to CouponsListBinding.bind. Callers then reach
 * the list's views through the nested couponsListLayout binding rather than through flat fields
 * here.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentCouponsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Nested binding built from the child view found by id in bind, not from a separate inflation.
   */
  @NonNull
  public final CouponsListBinding couponsListLayout;

  private FragmentCouponsBinding(@NonNull CardView rootView,
      @NonNull CouponsListBinding couponsListLayout) {
    this.rootView = rootView;
    this.couponsListLayout = couponsListLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCouponsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coupons_list_layout;
      View couponsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponsListLayout == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so any exception thrown while binding the nested layout
      // passes straight through to the caller.
      CouponsListBinding binding_couponsListLayout = CouponsListBinding.bind(couponsListLayout);

      // The root must be a CardView, or this cast throws ClassCastException.
      return new FragmentCouponsBinding((CardView) rootView, binding_couponsListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
