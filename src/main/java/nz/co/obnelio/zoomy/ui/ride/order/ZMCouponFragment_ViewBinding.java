/*
 * Fills ZMCouponFragment's view fields from an inflated layout and sends back-button clicks to its
 * onBackSelected, then undoes both in unbind. The constructor looks up each required view by id
 * and casts it, stopping with an error if a view is missing or has another type. unbind clears the
 * fields and the listener, and it may run only once per binding.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMCouponFragment_ViewBinding implements Unbinder {
  private ZMCouponFragment target;

  /**
   * Keeps the back button so unbind can remove its click listener; it is cleared after that.
   */
  private View view2131296446;

  public ZMCouponFragment_ViewBinding(final ZMCouponFragment target, View source) {
    this.target = target;

    View view;
    target.mCouponsRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupons_recyclerview, "field 'mCouponsRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mAddCodeEditText = Utils.findRequiredViewAsType(source, R.id.add_code_edittext, "field 'mAddCodeEditText'", EditText.class);
    target.mMyCouponGroup = Utils.findRequiredViewAsType(source, R.id.my_code_group, "field 'mMyCouponGroup'", Group.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyTextView'", TextView.class);
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.share_button, "field 'mShareButton'", TextView.class);
    target.mShareCodeTextView = Utils.findRequiredViewAsType(source, R.id.share_code_textview, "field 'mShareCodeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackSelected'");
    view2131296446 = view;
    // Each click that gets through is passed to onBackSelected along with the view that was
    // clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackSelected(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ZMCouponFragment target = this.target;
    // A null target means this binding was already released, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponsRecyclerView = null;
    target.mProgressBar = null;
    target.mAddCodeEditText = null;
    target.mMyCouponGroup = null;
    target.mEmptyTextView = null;
    target.mShareButton = null;
    target.mShareCodeTextView = null;

    // Removing the listener drops the anonymous handler, which holds the fragment, from the view.
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
  }
}
