/*
 * Binds a coupon row: a RelativeLayout root containing a ConstraintLayout row, a Barrier, a
 * RadioButton, seven TextViews and an included dismiss layout. bind searches each id under the
 * root in a fixed order, stops at the first missing one and throws with its resource name. The
 * included layout is not exposed as a raw view: bind hands it to LayoutDismissBinding.bind and
 * stores the resulting nested binding, so callers reach that layout's views through
 * includeLayoutDismiss. All eleven public fields are final and are set once by the private
 * constructor.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowCouponBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView codeTextview;

  @NonNull
  public final TextView descriptionTextview;

  @NonNull
  public final TextView expiryTextview;

  /**
   * Typed as the nested binding rather than a View, so the included layout's children are reached
   * through this object.
   */
  @NonNull
  public final LayoutDismissBinding includeLayoutDismiss;

  @NonNull
  public final TextView maxDiscountTextview;

  @NonNull
  public final TextView percentTextview;

  /**
   * Looked up by id under the root, unlike getRoot, which returns the RelativeLayout itself.
   */
  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final RadioButton selectedRadiobutton;

  @NonNull
  public final TextView servicesTextview;

  @NonNull
  public final TextView usesTextview;

  private RowCouponBinding(@NonNull RelativeLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView codeTextview, @NonNull TextView descriptionTextview,
      @NonNull TextView expiryTextview, @NonNull LayoutDismissBinding includeLayoutDismiss,
      @NonNull TextView maxDiscountTextview, @NonNull TextView percentTextview,
      @NonNull ConstraintLayout row, @NonNull RadioButton selectedRadiobutton,
      @NonNull TextView servicesTextview, @NonNull TextView usesTextview) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.codeTextview = codeTextview;
    this.descriptionTextview = descriptionTextview;
    this.expiryTextview = expiryTextview;
    this.includeLayoutDismiss = includeLayoutDismiss;
    this.maxDiscountTextview = maxDiscountTextview;
    this.percentTextview = percentTextview;
    this.row = row;
    this.selectedRadiobutton = selectedRadiobutton;
    this.servicesTextview = servicesTextview;
    this.usesTextview = usesTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflated row is what bind receives. The addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCouponBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, R.id.barrier);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.code_textview;
      TextView codeTextview = ViewBindings.findChildViewById(rootView, R.id.code_textview);
      if (codeTextview == null) {
        break missingId;
      }

      id = R.id.description_textview;
      TextView descriptionTextview = ViewBindings.findChildViewById(rootView, R.id.description_textview);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.expiry_textview;
      TextView expiryTextview = ViewBindings.findChildViewById(rootView, R.id.expiry_textview);
      if (expiryTextview == null) {
        break missingId;
      }

      id = R.id.include_layout_dismiss;
      // Held as a plain View because only its presence is checked here; the typed wrapper comes
      // from the next call.
      View includeLayoutDismiss = ViewBindings.findChildViewById(rootView, R.id.include_layout_dismiss);
      if (includeLayoutDismiss == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked. Anything it raises for the
      // included layout therefore surfaces ahead of a missing max_discount_textview or any later
      // view.
      LayoutDismissBinding binding_includeLayoutDismiss = LayoutDismissBinding.bind(includeLayoutDismiss);

      id = R.id.max_discount_textview;
      TextView maxDiscountTextview = ViewBindings.findChildViewById(rootView, R.id.max_discount_textview);
      if (maxDiscountTextview == null) {
        break missingId;
      }

      id = R.id.percent_textview;
      TextView percentTextview = ViewBindings.findChildViewById(rootView, R.id.percent_textview);
      if (percentTextview == null) {
        break missingId;
      }

      id = R.id.row;
      ConstraintLayout row = ViewBindings.findChildViewById(rootView, R.id.row);
      if (row == null) {
        break missingId;
      }

      id = R.id.selected_radiobutton;
      RadioButton selectedRadiobutton = ViewBindings.findChildViewById(rootView, R.id.selected_radiobutton);
      if (selectedRadiobutton == null) {
        break missingId;
      }

      id = R.id.services_textview;
      TextView servicesTextview = ViewBindings.findChildViewById(rootView, R.id.services_textview);
      if (servicesTextview == null) {
        break missingId;
      }

      id = R.id.uses_textview;
      TextView usesTextview = ViewBindings.findChildViewById(rootView, R.id.uses_textview);
      if (usesTextview == null) {
        break missingId;
      }

      // Requires a RelativeLayout root, otherwise ClassCastException. The nested binding, not the
      // raw included View, goes into the constructor.
      return new RowCouponBinding((RelativeLayout) rootView, barrier, codeTextview,
          descriptionTextview, expiryTextview, binding_includeLayoutDismiss, maxDiscountTextview,
          percentTextview, row, selectedRadiobutton, servicesTextview, usesTextview);
    }
    // Example: with barrier and code_textview present but description_textview absent, id is
    // R.id.description_textview when the block exits, so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
