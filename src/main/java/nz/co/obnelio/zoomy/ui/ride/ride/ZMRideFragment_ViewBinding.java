/*
 * Connects the fragment's four clickable views (share, call, cancel and expand/contract) to its
 * matching handler methods. The constructor looks up each view by id in the source view and
 * attaches a DebouncingOnClickListener that forwards the clicked view to the handler. unbind
 * reverses this by clearing every listener and reference, and it throws if called a second time.
 */
package nz.co.obnelio.zoomy.ui.ride.ride;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMRideFragment_ViewBinding implements Unbinder {
  private ZMRideFragment target;

  private View shareButton;

  private View callButton;

  private View cancelButton;

  private View expandContractImageview;

  @UiThread
  public ZMRideFragment_ViewBinding(final ZMRideFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not in the layout; the description names the handler
    // method in that error.
    shareButton = Utils.findRequiredView(source, R.id.share_button, "method 'onShareSelected'");
    // The debouncing listener suppresses rapid repeat clicks before calling the fragment's
    // handler.
    shareButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareSelected(clickedView);
      }
    });
    callButton = Utils.findRequiredView(source, R.id.call_button, "method 'onCallSelected'");
    callButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCallSelected(clickedView);
      }
    });
    cancelButton = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelRideSelected'");
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelRideSelected(clickedView);
      }
    });
    expandContractImageview = Utils.findRequiredView(source, R.id.expand_contract_imageview, "method 'onExpandContractSelected'");
    expandContractImageview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExpandContractSelected(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so a second unbind hits the exception. Clearing each listener stops
    // the views from calling into the fragment after unbinding.
    ZMRideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    shareButton.setOnClickListener(null);
    shareButton = null;
    callButton.setOnClickListener(null);
    callButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    expandContractImageview.setOnClickListener(null);
    expandContractImageview = null;
  }
}
