/*
 * Fills the fragment's three annotated view fields with views found by id under a given root, and
 * clears them again on unbind. The constructor requires each view to exist with the right type.
 * unbind nulls the fields and its own target reference.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMMyRidesFragment_ViewBinding implements Unbinder {
  private ZMMyRidesFragment target;

  @UiThread
  public ZMMyRidesFragment_ViewBinding(ZMMyRidesFragment target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here; the quoted field name is used in that error
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoResultsTextView = Utils.findRequiredViewAsType(source, R.id.no_results_text_view, "field 'mNoResultsTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMMyRidesFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoResultsTextView = null;
    target.mProgressBar = null;
  }
}
