/*
 * Feeds a RecyclerView a mixed list in which Coupon items become coupon rows and String items
 * become title rows. getItemViewType picks the type from each item's class and onCreateViewHolder
 * builds the matching holder, so the casts in onBindViewHolder line up. Swipe dismissals from the
 * touch helper go to the listener here, while touches and selections reach it through each coupon
 * holder.
 */
package nz.co.obnelio.zoomy.ui.coupons;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.RowCouponBinding;
import nz.co.obnelio.zoomy.databinding.RowTitleBinding;
import nz.co.obnelio.zoomy.ui.util.ItemTouchHelperAdapter;

public class ZMCouponRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter
{
  private static final int COUPON_VIEW = 0;
  private static final int TITLE_VIEW = 1;
  /**
   * Held by reference, not copied, so changes the caller makes to this list show up on the next
   * count or bind.
   */
  private List<Object> mItems;
  private Listener mListener;
  /**
   * Shared with every coupon holder, which reads the ride order's coupon to set its radio button.
   */
  private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
  private ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();
  private boolean mSelectable;

  public ZMCouponRecyclerViewAdapter(List<Object> items, Listener listener, boolean selectable)
  {
    mItems = items;
    mListener = listener;
    mSelectable = selectable;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    switch (viewType)
    {
      case COUPON_VIEW:
        return new CouponViewHolder(RowCouponBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), mListener, mRideOrderManager, mCurrencyUtils);
      case TITLE_VIEW:
        return new TitleViewHolder(RowTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    // Only the two type constants from getItemViewType are valid here.
    throw new IllegalStateException("No such view of type: " + viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
  {
    Object object = mItems.get(position);
    if (object instanceof Coupon)
    {
      ((CouponViewHolder) holder).updateView((Coupon) object, mSelectable);
    }
    else if (object instanceof String)
    {
      ((TitleViewHolder) holder).updateView((String) object);
    }
  }

  @Override
  public int getItemCount()
  {
    return mItems.size();
  }

  @Override
  public void onItemMove(int fromPosition, int toPosition)
  {
    // Not supported
  }

  @Override
  public void onItemDismiss(int position)
  {
    // This list is not changed here, so the listener must remove the item from it before
    // notifyItemRemoved, or the item count will not drop as RecyclerView expects.
    mListener.onItemSwiped(mItems.get(position));
    notifyItemRemoved(position);
  }

  @Override
  public int getItemViewType(int position)
  {
    Object object = mItems.get(position);
    if (object instanceof Coupon)
    {
      return COUPON_VIEW;
    }
    else if (object instanceof String)
    {
      return TITLE_VIEW;
    }
    // Any item that is neither a Coupon nor a String throws here.
    throw new IllegalStateException("No such view for item of: " + object);
  }

  public interface Listener
  {
    void onItemSelected(Object item);

    void onItemSwiped(Object item);

    void onItemTouched();
  }
}
