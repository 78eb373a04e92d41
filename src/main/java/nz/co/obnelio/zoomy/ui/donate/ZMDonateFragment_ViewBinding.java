/*
 * Connects the donation fragment's progress bar and donee list fields to views found by id under a
 * root view, and fails if either is missing or has the wrong type. Unbinding clears both fields
 * and the stored target.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMDonateFragment_ViewBinding implements Unbinder {
  private ZMDonateFragment target;

  public ZMDonateFragment_ViewBinding(ZMDonateFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mDonateRecyclerView = Utils.findRequiredViewAsType(source, R.id.donee_recyclerview, "field 'mDonateRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZMDonateFragment target = this.target;
    // The target is cleared on the first call, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mDonateRecyclerView = null;
  }
}
