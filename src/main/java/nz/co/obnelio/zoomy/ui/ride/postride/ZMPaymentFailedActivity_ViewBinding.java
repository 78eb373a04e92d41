/*
 * Binds the four views of ZMPaymentFailedActivity by id into its fields, looking them up from the
 * window's decor view unless a source view is given. Each lookup is required and checked against
 * the expected type. unbind clears the fields and the target reference, so a second call throws an
 * IllegalStateException.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import nz.co.obnelio.zoomy.R;

public class ZMPaymentFailedActivity_ViewBinding implements Unbinder {
  private ZMPaymentFailedActivity target;

  public ZMPaymentFailedActivity_ViewBinding(ZMPaymentFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZMPaymentFailedActivity_ViewBinding(ZMPaymentFailedActivity target, View source) {
    this.target = target;

    target.mRetryPaymentButton = Utils.findRequiredViewAsType(source, R.id.retry_payment_button, "field 'mRetryPaymentButton'", Button.class);
    target.mFareTextView = Utils.findRequiredViewAsType(source, R.id.fare_textview, "field 'mFareTextView'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so the null check above catches any repeated
    // unbind.
    ZMPaymentFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryPaymentButton = null;
    target.mFareTextView = null;
    target.mMapView = null;
    target.mProgressBar = null;
  }
}
