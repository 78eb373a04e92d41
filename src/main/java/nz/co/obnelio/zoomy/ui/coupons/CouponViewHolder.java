/*
 * Renders one coupon row and turns taps on it into selection callbacks. updateView stores the
 * coupon and fills in code, discount, description and expiry. It shows the service,
 * maximum-discount and remaining-uses lines only when their data is present, and checks the radio
 * button when the ride order already holds a coupon with the same id. A coupon is valid while it
 * is enabled and its expiry has not passed; invalid rows are greyed out and their taps are
 * ignored. The swipe methods let a touch helper slide the foreground row and reveal the dismiss
 * background behind it.
 */
package nz.co.obnelio.zoomy.ui.coupons;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.databinding.RowCouponBinding;
import nz.co.obnelio.zoomy.ui.util.ZMDismissableRow;

public class CouponViewHolder extends RecyclerView.ViewHolder implements ZMDismissableRow
{
  private final RowCouponBinding binding;
  private final ZMCouponRecyclerViewAdapter.Listener mListener;
  private final ZMRideOrderManager mRideOrderManager;
  private Coupon mCoupon;
  private final ZMCurrencyUtils mCurrencyUtils;
  /**
   * Formats expiry dates as two-digit day, short month name and four-digit year in the device's
   * default locale.
   */
  private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

  CouponViewHolder(RowCouponBinding binding, ZMCouponRecyclerViewAdapter.Listener listener, ZMRideOrderManager rideOrderManager, ZMCurrencyUtils currencyUtils)
  {
    super(binding.getRoot());
    this.binding = binding;
    mListener = listener;
    mRideOrderManager = rideOrderManager;
    mCurrencyUtils = currencyUtils;

    // Every touch on the row is reported to the listener, and returning false leaves the event
    // unconsumed so clicks on the row still fire.
    binding.getRoot().setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        mListener.onItemTouched();
        return false;
      }
    });
  }

  public void updateView(Coupon coupon, boolean selectable)
  {
    // Stored first because the text helpers and click handlers all read mCoupon rather than the
    // argument.
    mCoupon = coupon;
    binding.codeTextview.setText(coupon.getCode());
    binding.percentTextview.setText(getDiscountText());
    binding.descriptionTextview.setText(coupon.getDescription());
    binding.expiryTextview.setText(getExpiryText());

    // Available service label
    if (coupon.getServiceCodes() != null && coupon.getServiceCodes().size() == 1)
    {
      // The raw list's only element is cast to String, so a non-string code would throw here.
      String serviceCode = (String) coupon.getServiceCodes().get(0);
      String serviceName;
      // Only three codes are recognised, the last shown with a space before XL; any other code
      // gives an empty name, which hides the label below.
      switch (serviceCode)
      {
        case "Zoomy":
          serviceName = "Zoomy";
          break;
        case "ZoomyPlus":
          serviceName = "ZoomyPlus";
          break;
        case "ZoomyPlusXL":
          serviceName = "ZoomyPlus XL";
          break;
        default:
          serviceName = "";
      }

      if (serviceName.length() > 0)
      {
        // Single valid service
        binding.servicesTextview.setVisibility(View.VISIBLE);
        binding.servicesTextview.setText("Valid for " + serviceName + " rides only");
      }
      else
      {
        // Show no label for an unknown service code
        binding.servicesTextview.setVisibility(View.GONE);
      }
    }
    else
    {
      // Show no label unless exactly one service is valid
      binding.servicesTextview.setVisibility(View.GONE);
    }

    // The maximum-discount and uses lines are hidden when their values are missing, so their text
    // getters never reach their null return from here.
    boolean showMaxDiscount = getMaxDiscountVisible();
    binding.maxDiscountTextview.setVisibility(showMaxDiscount ? View.VISIBLE : View.GONE);
    if (showMaxDiscount)
    {
      binding.maxDiscountTextview.setText(getMaxDiscountText());
    }

    boolean showUses = getUsesVisible();
    binding.usesTextview.setVisibility(showUses ? View.VISIBLE : View.GONE);
    if (showUses)
    {
      binding.usesTextview.setText(getUsesText());
    }

    // The radio reflects the coupon already on the shared ride order, compared by id, so only the
    // row whose id matches is checked.
    if (mRideOrderManager.getRideOrder().getCoupon() != null)
    {
      Coupon selectedCoupon = mRideOrderManager.getRideOrder().getCoupon();
      binding.selectedRadiobutton.setChecked((selectedCoupon.getCouponID().equals(coupon.getCouponID())));
    }
    else
    {
      binding.selectedRadiobutton.setChecked(false);
    }

    // A recycled holder may still carry a swipe offset from an earlier row, so the row moves back
    // to zero and the dismiss background is hidden.
    updateSwipePositionX(0);

    updateExpiryStyle();

    // Listeners are set again on each bind and call onCouponSelect, which reads the coupon bound
    // last.
    binding.row.setOnClickListener((v) -> onCouponSelect());
    binding.selectedRadiobutton.setVisibility(View.VISIBLE);
    binding.selectedRadiobutton.setOnClickListener((v) -> onCouponSelect());
  }

  private void onCouponSelect()
  {
    // Validity is checked again at tap time, so a coupon that expired after binding is not passed
    // on even if the row still looks active.
    boolean valid = isCouponValid();
    if (!valid)
    {
      return;
    }

    mListener.onItemSelected(mCoupon);
  }

  private String getExpiryText()
  {
    return binding.getRoot().getContext().getString(R.string.expires_, sdf.format(mCoupon.getExpiry()));
  }

  private String getDiscountText()
  {
    // Percent takes precedence: percent 15 gives 15%, while a null or zero percent with a value
    // present shows that value through the currency formatter.
    Integer discountPercent = mCoupon.getDiscountPercent();
    Integer discountValue = mCoupon.getDiscountValue();

    if (discountPercent != null && discountPercent != 0)
    {
      return discountPercent + "%";
    }
    if (discountValue != null)
    {
      return mCurrencyUtils.formatRideChargeAmount(discountValue);
    }

    // Log no discount value (this should not occur)
    FirebaseCrashlytics.getInstance().recordException(
        new IllegalArgumentException("Both percent and value fields are null for coupon: "
            + mCoupon.getCouponID()));

    // With neither usable field a non-fatal report goes to Crashlytics and the discount text stays
    // empty; percent 0 with no value also ends here.
    return "";
  }

  private boolean getMaxDiscountVisible()
  {
    return mCoupon.getMaxValue() != null;
  }

  private String getMaxDiscountText()
  {
    BigDecimal maxDiscount = mCoupon.getMaxValue();
    if (maxDiscount != null)
    {
      // The BigDecimal is passed straight to the string resource as its format argument.
      return binding.getRoot().getContext().getString(R.string.max_discount_per_ride, maxDiscount);

    }
    return null;
  }

  private boolean getUsesVisible()
  {
    return mCoupon.getMaxUses() != null && mCoupon.getUseCount() != null;
  }

  private String getUsesText()
  {
    Integer maxUsesVal = mCoupon.getMaxUses();
    Integer usesVal = mCoupon.getUseCount();
    if (maxUsesVal != null && usesVal != null)
    {
      // Remaining uses are maximum minus used, e.g. 5 allowed and 2 used shows 3.
      int remainingUses = maxUsesVal - usesVal;
      return binding.getRoot().getContext().getString(R.string.uses_remaining, String.valueOf(remainingUses));
    }
    return null;
  }

  private void updateExpiryStyle()
  {
    Context context = binding.getRoot().getContext();
    if (isCouponValid())
    {
      // Valid coupon
      binding.getRoot().setEnabled(true);
      binding.selectedRadiobutton.setEnabled(true);
      binding.codeTextview.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
      binding.percentTextview.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
      binding.descriptionTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
      binding.maxDiscountTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
    }
    else
    {
      // Invalid coupon
      binding.getRoot().setEnabled(false);
      binding.selectedRadiobutton.setEnabled(false);
      binding.codeTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
      binding.percentTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
      binding.descriptionTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
      binding.maxDiscountTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
    }

    // Update expiry
    Calendar currentDate = ZMDateTimeUtils.getCurrentCalendar();
    // Both calendars start at the current time before the second takes the expiry; before is
    // strict, so an expiry equal to now still counts as active.
    Calendar expiryDate = ZMDateTimeUtils.getCurrentCalendar();
    expiryDate.setTime(mCoupon.getExpiry());
    // Expired coupons are always invalid, so their expiry line turns red instead of the grey used
    // for the rest of the row.
    if (expiryDate.before(currentDate))
    {
      // Coupon has expired (shown in red)
      binding.expiryTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
    }
    else
    {
      // Coupon is active
      if (isCouponValid())
      {
        // Valid coupon
        binding.expiryTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
      }
      else
      {
        // Invalid coupon
        binding.expiryTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
      }
    }
  }

  private boolean isCouponValid()
  {
    Calendar currentDate = ZMDateTimeUtils.getCurrentCalendar();
    Calendar expiryDate = ZMDateTimeUtils.getCurrentCalendar();
    expiryDate.setTime(mCoupon.getExpiry());
    boolean isExpired = expiryDate.before(currentDate);
    // A disabled coupon is invalid even before it expires.
    return mCoupon.isEnabled() && !isExpired;
  }

  @Override
  public View getDismissBackgroundView()
  {
    return binding.includeLayoutDismiss.dismissBackgroundView;
  }

  @Override
  public View getForegroundView()
  {
    return binding.row;
  }

  @Override
  public void updateSwipePositionX(float x)
  {
    // Only the foreground row moves; the dismiss background shows for leftward offsets and is
    // hidden at zero or to the right.
    binding.row.setTranslationX(x);
    binding.includeLayoutDismiss.dismissBackgroundView.setVisibility(x < 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean dismissGestureEnabled()
  {
    // Every coupon row can be swiped, valid or not.
    return true;
  }
}
