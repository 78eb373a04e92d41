/*
 * Binds one address suggestion row: a LinearLayout root with two required TextViews under it. The
 * root itself is used as suggestionLayout instead of being searched for, so rootView and
 * suggestionLayout are the same object. Lookups stop at the first missing id and throw with its
 * resource name.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowAddressSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressTextview;

  @NonNull
  public final LinearLayout suggestionLayout;

  @NonNull
  public final TextView suggestionLineTwoTextview;

  private RowAddressSuggestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addressTextview, @NonNull LinearLayout suggestionLayout,
      @NonNull TextView suggestionLineTwoTextview) {
    this.rootView = rootView;
    this.addressTextview = addressTextview;
    this.suggestionLayout = suggestionLayout;
    this.suggestionLineTwoTextview = suggestionLineTwoTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAddressSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAddressSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the row layout params from that parent while returning the
    // row itself. The addView below runs only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_address_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAddressSuggestionBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    missingId: {
      id = R.id.address_textview;
      TextView addressTextview = ViewBindings.findChildViewById(rootView, R.id.address_textview);
      if (addressTextview == null) {
        break missingId;
      }

      // Taken from the root directly rather than looked up, so no missing-view check applies to
      // it. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout suggestionLayout = (LinearLayout) rootView;

      // Checked after addressTextview, so if both views are missing the error names
      // address_textview.
      id = R.id.suggestion_line_two_textview;
      TextView suggestionLineTwoTextview = ViewBindings.findChildViewById(rootView, R.id.suggestion_line_two_textview);
      if (suggestionLineTwoTextview == null) {
        break missingId;
      }

      return new RowAddressSuggestionBinding((LinearLayout) rootView, addressTextview,
          suggestionLayout, suggestionLineTwoTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
