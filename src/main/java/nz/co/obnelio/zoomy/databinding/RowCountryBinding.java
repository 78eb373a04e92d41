/*
 * Binds a country row: a LinearLayout root holding two required TextViews, countryFlagName and
 * countryPhoneCode. inflate creates the row and defers to bind. bind looks up both ids under the
 * root in that order and either builds the binding or throws, naming the first one not found.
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

public final class RowCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryFlagName;

  @NonNull
  public final TextView countryPhoneCode;

  private RowCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView countryFlagName,
      @NonNull TextView countryPhoneCode) {
    this.rootView = rootView;
    this.countryFlagName = countryFlagName;
    this.countryPhoneCode = countryPhoneCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the row itself for bind. Attaching is
    // left to the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCountryBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    missingId: {
      id = R.id.country_flag_name;
      TextView countryFlagName = ViewBindings.findChildViewById(rootView, R.id.country_flag_name);
      if (countryFlagName == null) {
        break missingId;
      }

      // Reached only after country_flag_name was found, so a failure at this point always names
      // country_phone_code.
      id = R.id.country_phone_code;
      TextView countryPhoneCode = ViewBindings.findChildViewById(rootView, R.id.country_phone_code);
      if (countryPhoneCode == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's top view
      // has another type.
      return new RowCountryBinding((LinearLayout) rootView, countryFlagName, countryPhoneCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
