/*
 * Shows a system date picker seeded from a timestamp in the arguments and forwards the chosen
 * year, month and day to the target fragment. The selectable range runs from the current moment to
 * fourteen days ahead. Callers must create it through newInstance and set a target fragment that
 * implements Listener before showing it, because onCreateDialog reads both.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

public class ZMDatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String EXTRA_DATE_TIME_IN_MILLIS = "extra_date_in_millis";

    /**
     * Days added to today to get the latest selectable date; with 14, a dialog opened on the 3rd
     * allows dates up to the 17th.
     */
    private static final int MAX_ADVANCE_BOOKING_IN_DAYS = 14;

    private Listener mListener;

    public interface Listener {
        void onDateSet(int year, int month, int day);
    }

    public static ZMDatePickerDialogFragment newInstance(long pickupTimeInMillis) {
        ZMDatePickerDialogFragment fragment = new ZMDatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_DATE_TIME_IN_MILLIS, pickupTimeInMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = ZMDateTimeUtils.getCurrentCalendar();
        calendar.setTimeInMillis(getArguments().getLong(EXTRA_DATE_TIME_IN_MILLIS));

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0), and this value passes unchanged to the
        // picker and back out through Listener.onDateSet.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The target fragment is cast without a check, so it must implement Listener for onDateSet
        // to reach it.
        mListener = (Listener) getTargetFragment();
        // Both bounds start at the current time, so today stays selectable and the upper bound
        // keeps the current time of day.
        Calendar minDate = ZMDateTimeUtils.getCurrentCalendar();
        Calendar maxDate = ZMDateTimeUtils.getCurrentCalendar();
        maxDate.add(Calendar.DAY_OF_MONTH, MAX_ADVANCE_BOOKING_IN_DAYS);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), ZMDatePickerDialogFragment.this, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        mListener.onDateSet(year, month, day);
    }
}
