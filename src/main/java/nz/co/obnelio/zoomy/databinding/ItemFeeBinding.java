/*
 * Binds one fee row layout: a LinearLayoutCompat root with a fee name text and a fee value text.
 * bind uses the root itself as the container field and looks up only the two text views. It
 * returns an instance when both exist and throws otherwise; either inflate overload leads into
 * bind.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ItemFeeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayoutCompat bookingFeeContainer;

  @NonNull
  public final TextView feeNameTextview;

  @NonNull
  public final TextView feeValueTextview;

  private ItemFeeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat bookingFeeContainer, @NonNull TextView feeNameTextview,
      @NonNull TextView feeValueTextview) {
    this.rootView = rootView;
    this.bookingFeeContainer = bookingFeeContainer;
    this.feeNameTextview = feeNameTextview;
    this.feeValueTextview = feeValueTextview;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent so the row gets layout params, but never attached by the
    // inflater; when attachToParent is true the row is added by hand and the binding still wraps
    // the row.
    View root = inflater.inflate(R.layout.item_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup for the container: the root is cast directly, so this step can only fail with
      // ClassCastException, never by breaking out.
      LinearLayoutCompat bookingFeeContainer = (LinearLayoutCompat) rootView;

      // id is first set here; failing to find either text view leaves it naming that view for the
      // message below.
      id = R.id.fee_name_textview;
      TextView feeNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (feeNameTextview == null) {
        break missingId;
      }

      id = R.id.fee_value_textview;
      TextView feeValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (feeValueTextview == null) {
        break missingId;
      }

      return new ItemFeeBinding((LinearLayoutCompat) rootView, bookingFeeContainer, feeNameTextview,
          feeValueTextview);
    }
    // Only the two text views can be reported, e.g. "nz.co.obnelio.zoomy:id/fee_value_textview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
