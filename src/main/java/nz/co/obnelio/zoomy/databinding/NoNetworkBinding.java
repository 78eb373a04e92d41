/*
 * Binds the no-network layout, a LinearLayout root holding one required Button, btnRetryNetwork.
 * Both inflate overloads end in bind, which either returns a binding whose button is non-null or
 * throws naming the missing id. A caller can therefore use btnRetryNetwork without a null check.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class NoNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetryNetwork;

  private NoNetworkBinding(@NonNull LinearLayout rootView, @NonNull Button btnRetryNetwork) {
    this.rootView = rootView;
    this.btnRetryNetwork = btnRetryNetwork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the root itself is returned, which bind needs.
    // Attaching happens separately below and requires a non-null parent.
    View root = inflater.inflate(R.layout.no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoNetworkBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    missingId: {
      id = R.id.btn_retry_network;
      Button btnRetryNetwork = ViewBindings.findChildViewById(rootView, R.id.btn_retry_network);
      if (btnRetryNetwork == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type throws ClassCastException after
      // the button has been found.
      return new NoNetworkBinding((LinearLayout) rootView, btnRetryNetwork);
    }
    // Only one id is checked, so a failure here always names btn_retry_network.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
