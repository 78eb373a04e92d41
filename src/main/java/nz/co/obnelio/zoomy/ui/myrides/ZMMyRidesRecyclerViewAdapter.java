/*
 * Turns paged ride records into list rows that show a date, a destination or cancellation notice,
 * a driver or service name with a time, and a fare. The paging base class compares pages with
 * ITEM_CALLBACK. onCreateViewHolder inflates a row binding, and onBindViewHolder hands each
 * non-null ride, with the adapter's future flag, to ViewHolderItem.updateView. Colours and the
 * listener's context are resolved once in the constructor and read by every inner holder, and a
 * row tap reports the ride that holder last bound.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.RowMyRideItemBinding;

public class ZMMyRidesRecyclerViewAdapter extends PagedListAdapter<ZMRide, ZMMyRidesRecyclerViewAdapter.ViewHolderItem> {

    private static final String NEW_ZEALAND_ADDRESS = ", New Zealand";
    /**
     * Greedy ".+" makes group 2 the last four digits after the first comma, so "12 Queen St,
     * Auckland 1010" yields group 2 "1010".
     */
    private static final String REGEX_POSTAL_CODE = "(,.+)(\\d{4})";
    private static final String TAG = "ZMMyRidesRecyclerViewAdapter";

    private static final DiffUtil.ItemCallback<ZMRide> ITEM_CALLBACK = new DiffUtil.ItemCallback<ZMRide>() {
        @Override
        public boolean areItemsTheSame(ZMRide oldItem, ZMRide item) {
            return Objects.equals(oldItem.getId(), item.getId());
        }

        @Override
        public boolean areContentsTheSame(ZMRide oldItem, ZMRide item) {
            // Only id and payment status count as content, so a change to any other field keeps
            // the old row content instead of rebinding it.
            return Objects.equals(oldItem.getId(), item.getId())
                    && Objects.equals(oldItem.getPaymentStatus(), item.getPaymentStatus());
        }
    };

    private final Context mContext;
    private final int mPrimaryTextColor;
    private final int mRedTextColor;
    private final int mDateTextColor;

    private final Listener mListener;
    private final boolean mIsFuture;
    /**
     * Taken from the application singleton when the adapter is built, so the application must
     * already be initialised.
     */
    private ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();

    public ZMMyRidesRecyclerViewAdapter(Listener listener, boolean isFuture) {
        super(ITEM_CALLBACK);
        mListener = listener;
        mIsFuture = isFuture;

        // The listener must be non-null and return a usable context, because the three colours
        // below are resolved from it at once.
        mContext = listener.getContext();
        // Future rides get the lighter moss date colour and past rides the darker one, fixed for
        // the adapter's lifetime.
        mDateTextColor = ContextCompat.getColor(mContext, isFuture ? R.color.yourride_moss : R.color.yourride_moss_darker);
        mRedTextColor = ContextCompat.getColor(mContext, R.color.text_red);
        mPrimaryTextColor = ContextCompat.getColor(mContext, R.color.text_primary);
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        RowMyRideItemBinding binding = RowMyRideItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ViewHolderItem(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        ZMRide ride = getItem(position);
        // A null item, such as a paging placeholder not yet loaded, is skipped, so the row keeps
        // whatever it showed before.
        if (ride != null) holder.updateView(ride, mIsFuture);
    }

    public interface Listener {
        void onRideSelected(ZMRide ride, boolean isFuture);
        Context getContext();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        RowMyRideItemBinding binding;
        TextView mDayTextView;
        TextView mMonthTextView;
        TextView mAddressTextView;
        TextView mDriverNameAndTimeTextView;
        TextView mChargeAmountTextView;
        /**
         * Assigned only in updateView, so a tap or toString before the first bind sees null.
         */
        private ZMRide mRide;

        public ViewHolderItem(RowMyRideItemBinding b) {
            super(b.getRoot());
            binding = b;
            mDayTextView = b.dayTextView;
            mMonthTextView = b.monthTextView;
            mAddressTextView = b.addressTextView;
            mDriverNameAndTimeTextView = b.driverNameAndTimeTextView;
            mChargeAmountTextView = b.chargeAmountTextView;

            // Date colours are set once per holder, since they depend only on the adapter's fixed
            // future flag.
            mDayTextView.setTextColor(mDateTextColor);
            mMonthTextView.setTextColor(mDateTextColor);
            b.myRideLayout.setOnClickListener((View view) ->
                     mListener.onRideSelected(mRide, mIsFuture)
            );
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mRide.getId() + "'";
        }

        public void updateView(ZMRide ride, Boolean isFuture) {
            mRide = ride;
            String dateString = ride.getPickupAt();
            // An empty or missing pickup time falls back to the order time for the day and month
            // labels.
            if (dateString == null || dateString.isEmpty()) dateString = ride.getOrderedAt();

            String day = ZMDateTimeUtils.formatRideNumericDay(dateString);
            String month = ZMDateTimeUtils.formatRideAbbrevMonth(dateString);
            mDayTextView.setText(day);
            mMonthTextView.setText(month);

            boolean cancelled = Objects.equals("Cancelled", ride.getStatus());
            String addressStr = cancelled ? mContext.getString(R.string.cancelled) : getAddressText(ride);
            mAddressTextView.setText(addressStr);
            mAddressTextView.setTextColor(cancelled ? mRedTextColor : mPrimaryTextColor);

            String timeStr;
            // Time source priority is pickup, then cancellation time for cancelled rides, then
            // passenger-on-board time, then order time.
            String pickupAt = ride.getPickupAt() != null ? ride.getPickupAt()
                                            : cancelled && ride.getCancelledAt() != null ? ride.getCancelledAt()
                                            : ride.getPobAt() != null ? ride.getPobAt()
                                            : ride.getOrderedAt();
            timeStr = ZMDateTimeUtils.formatRideTime(pickupAt);
            String driverNameOrService = ride.getDriverName() != null ? ride.getDriverName() : "";
            // Future rides show the service code instead of the driver name, and a missing driver
            // name becomes an empty string.
            String name = isFuture ? ride.getServiceCode() : driverNameOrService;
            String driverNameAndTime = mContext.getString(R.string.driver_name_and_time, name, timeStr);
            mDriverNameAndTimeTextView.setText(driverNameAndTime);

            Integer amount = ride.getChargeToCard();
            boolean paymentError = Objects.equals("DPS_ERROR", ride.getPaymentStatus());
            // The boxed charge is unboxed here, so a ride without a charge value fails during
            // binding.
            mChargeAmountTextView.setText(mCurrencyUtils.formatRideChargeAmount(amount.intValue()));
            mChargeAmountTextView.setTextColor(paymentError ? mRedTextColor : mPrimaryTextColor);
            // The fare is hidden for cancelled rides and for every row of a future-rides adapter.
            mChargeAmountTextView.setVisibility(cancelled || mIsFuture ? View.GONE : View.VISIBLE);
        }

        private String getAddressText(ZMRide ride) {
            String address;
            // Prefers a non-empty structured street address, then the plain destination string,
            // then the drop-off address.
            if (ride.getToAddressDetails() != null && !ride.getToAddressDetails().getStreetAddress().isEmpty()) {
                address = ride.getToAddressDetails().getStreetAddress();
            } else if (ride.getToAddress() != null) {
                    address = ride.getToAddress();
            } else {
                address = ride.getDropOffAddress();
            }
            if (address.contains(NEW_ZEALAND_ADDRESS)) {
                // Cuts everything from the first country suffix onward, so ", New Zealand" and any
                // text after it are dropped.
                address = address.substring(0, address.indexOf(NEW_ZEALAND_ADDRESS));
            }
            // Remove the postal code
            Pattern pattern = Pattern.compile(REGEX_POSTAL_CODE);
            Matcher matcher = pattern.matcher(address);
            if (matcher.find()) {
                String postalCode = matcher.group(2);
                if (!TextUtils.isEmpty(postalCode)) {
                    // Only the digits are removed and the comma is kept, so "1 Main Rd, 1010"
                    // becomes "1 Main Rd," after trimming.
                    address = (address.substring(0, matcher.start(2)) + address.substring(matcher.end(2))).trim();
                }
            }
            return address.trim();
        }
    }
}
