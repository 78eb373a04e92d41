/*
 * Shows a bottom sheet where the rider picks a pickup date and time for a scheduled ride, inside
 * the earliest-to-latest window from the selected service's rate quote. onViewCreated sets the
 * picker bounds and seeds one shared Calendar with the earliest allowed moment. It then wires the
 * date and time pickers so each change writes into that Calendar, is pulled back into the window
 * by clampDateValues, and is echoed to the title labels by updateTitles. Only the request button
 * writes the chosen time to the ride order and marks it future, then hands off to the listener for
 * capacity selection or confirmation.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentBookFutureRideBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;

import timber.log.Timber;

public class ZMBookFutureRideFragment extends ZMBottomFragment<ZMBookFutureRideFragment.Listener> {

    /**
     * Callbacks the host supplies: back navigation, and, once the pickup time is stored, either
     * capacity selection or confirmation.
     */
    public interface Listener extends ZMDialogPresenter {

        void onBackSelected();

        void onVehicleCapacitySelected();

        void onBookFutureRideConfirmed();
    }

    public static final String TAG = ZMBookFutureRideFragment.class.getName();

    private FragmentBookFutureRideBinding _binding = null;
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();

    /**
     * Bounds of the selectable window, filled in onViewCreated from the quote or from defaults;
     * clampDateValues does nothing until both are set.
     */
    private Date minFutureDate;
    private Date maxFutureDate;
    private ZMDateTimeUtils dateTimeUtils = new ZMDateTimeUtils();
    /**
     * The single selection shared by both picker listeners, clampDateValues, updateTitles and the
     * request button; it carries the date and the time of day together.
     */
    private Calendar currentCalendar = ZMDateTimeUtils.getCurrentCalendar();

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    public int getMapDisplayState() {
        return MapDisplayState.BOOK_FUTURE_RIDE;
    }

    @Override
    protected void updateView() {
        Timber.d("updateView: Called");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        _binding = FragmentBookFutureRideBinding.inflate(inflater, container, false);
        return _binding.getRoot();
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {

        // Local copy of the binding, which is null if the content view was never inflated; in that
        // case nothing is wired.
        FragmentBookFutureRideBinding binding = _binding;

        if (binding == null) {
            return;
        }

        ZMRates currentRates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();

        // Without rates for the selected service there are no bounds, so the pickers and buttons
        // are left unconfigured.
        if (currentRates == null) {
            return;
        }

        maxFutureDate = currentRates.getRatesQuote().getMaxFutureDate();

        // When the quote gives no latest date, the upper bound falls back to the date returned by
        // getDateFromNow for the arguments shown.
        if (maxFutureDate == null) {
            maxFutureDate = dateTimeUtils.getDateFromNow(5,30);
        }


        binding.datePicker.setMaxDate(maxFutureDate.getTime());

        minFutureDate = currentRates.getRatesQuote().getMinFutureDate();

        // With no earliest date in the quote, the current moment becomes the lower bound.
        if (minFutureDate == null) {
            minFutureDate = new Date();
        }

        binding.datePicker.setMinDate(minFutureDate.getTime());

        // The date picker starts hidden; tapping the date or time title swaps which picker is
        // visible, so at most one shows at a time.
        binding.datePicker.setVisibility(View.GONE);

        binding.dateTitleLayout.setOnClickListener(v -> {
            binding.timePicker.setVisibility(View.GONE);
            binding.datePicker.setVisibility(View.VISIBLE);
        });

        binding.timeTitleLayout.setOnClickListener(v -> {
            binding.datePicker.setVisibility(View.GONE);
            binding.timePicker.setVisibility(View.VISIBLE);
        });

        // The initial selection is the earliest allowed moment; both pickers are synced to it
        // before their listeners are attached, so this setup never passes through clamping.
        currentCalendar.setTime(minFutureDate);

        setTimePickerDate(currentCalendar);

        binding.datePicker.setDate(currentCalendar.getTime().getTime());

        binding.timePicker.setOnTimeChangedListener((timePicker, hour, minute) -> {
            // Hour and minute are replaced while the date stays, then the combined value is
            // clamped; e.g. with a minimum of 14:00 today, choosing 13:30 today snaps back to
            // 14:00 and the time picker is reset to match.
            currentCalendar.set(Calendar.HOUR_OF_DAY, hour);
            currentCalendar.set(Calendar.MINUTE, minute);
            clampDateValues();
            updateTitles();
        });

        binding.datePicker.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            // Only year, month and day change here, so the chosen time of day is kept; the month
            // is zero-based in both the picker callback and Calendar.
            currentCalendar.set(year, month, dayOfMonth);
            clampDateValues();
            updateTitles();
        });

        updateTitles();

        binding.backButton.setOnClickListener(v -> mListener.onBackSelected());

        // Until the request button is pressed the order carries no pickup time and is not marked
        // future, so leaving by the back button stores no schedule.
        mRideOrderManager.getRideOrder().setPickupTime(null);
        mRideOrderManager.getRideOrder().setFuture(false);

        binding.requestCarButton.setOnClickListener(v -> {
            mRideOrderManager.getRideOrder().setPickupTime(currentCalendar.getTime());
            mRideOrderManager.getRideOrder().setFuture(true);

            // Rates are read again at tap time to decide the next step: more than one
            // passenger-limit option leads to capacity selection, otherwise the booking is
            // confirmed directly.
            ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
            if (rates != null) {
                List<Integer> passengerLimits = rates.getRatesQuote().getPassengerLimitOptions();
                if (passengerLimits != null && passengerLimits.size() > 1) {
                    mListener.onVehicleCapacitySelected();
                    return;
                }
            }
            mListener.onBookFutureRideConfirmed();
        });

        List<Integer> passengerLimits = currentRates.getRatesQuote().getPassengerLimitOptions();

        // The button label matches the route a tap will take, using the same more-than-one-option
        // test as the click handler.
        if (passengerLimits != null && passengerLimits.size() > 1) {
            binding.requestCarButton.setText(R.string.continue_button);
        } else {
            binding.requestCarButton.setText(R.string.schedule_ride_button);
        }

    }

    /**
     * Pulls the shared Calendar back inside the window and resyncs the time picker only when it
     * moves; a value exactly on a bound is kept as is.
     */
    private void clampDateValues() {
        Date min = minFutureDate;
        Date max = maxFutureDate;
        if (max == null || min == null) {
            return;
        }

        Date _curDate = currentCalendar.getTime();
        if (_curDate.compareTo(min) < 0) {
            currentCalendar.setTime(min);
            setTimePickerDate(currentCalendar);
        } else
        if (_curDate.compareTo(max) > 0) {
            currentCalendar.setTime(max);
            setTimePickerDate(currentCalendar);
        }
    }

    private void setTimePickerDate(Calendar calendar) {
        FragmentBookFutureRideBinding binding = _binding;

        if (binding == null) {
            return;
        }

        // setHour and setMinute exist from API 23; older releases use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            binding.timePicker.setMinute(calendar.get(Calendar.MINUTE));
        } else {
            binding.timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            binding.timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Rewrites the date and time labels from the shared Calendar; it runs once at setup and after
     * every picker change.
     */
    private void updateTitles() {

        FragmentBookFutureRideBinding binding = _binding;

        if (binding == null) {
            return;
        }

        // Pickup date and time titles
        String dateTitle = ZMDateTimeUtils.getPickupDateFromDate(currentCalendar, requireContext());

        binding.dateValueTextView.setText(dateTitle);

        String timeTitle = ZMDateTimeUtils.getPickupTimeFromDate(currentCalendar);

        binding.timeValueTextView.setText(timeTitle);
    }

    public static ZMBookFutureRideFragment newInstance() {
        return new ZMBookFutureRideFragment();
    }
}
