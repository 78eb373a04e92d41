/*
 * Shows the system time picker seeded with the hour and minute of a timestamp in the arguments and
 * forwards the chosen hour and minute to the target fragment. The picker displays 24-hour or
 * 12-hour time according to the device setting. Create it with newInstance and set a target
 * fragment that implements Listener before showing it.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

public class ZMTimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String EXTRA_DATE_TIME_IN_MILLIS = "extra_date_in_millis";

    private Listener mListener;

    public interface Listener {
        public void onTimeSet(int hour, int minute);
    }

    public ZMTimePickerDialogFragment() {
    }

    public static ZMTimePickerDialogFragment newInstance(long pickupTimeInMillis) {
        ZMTimePickerDialogFragment fragment = new ZMTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_DATE_TIME_IN_MILLIS, pickupTimeInMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = ZMDateTimeUtils.getCurrentCalendar();
        calendar.setTimeInMillis(getArguments().getLong(EXTRA_DATE_TIME_IN_MILLIS));
        // HOUR_OF_DAY runs from 0 to 23 (2:15 pm gives 14), which is the form TimePickerDialog
        // takes in either display mode.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mListener = (Listener) getTargetFragment();
        return new TimePickerDialog(getContext(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mListener.onTimeSet(hourOfDay, minute);
    }
}
