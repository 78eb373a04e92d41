/*
 * Holds an editable pickup date and time for a ride booking and reports it to the target fragment,
 * either as a saved calendar or as a reset to now. The user changes the date or the time through
 * the two picker dialogs, which target this fragment. Their results arrive through onDateSet and
 * onTimeSet, which change the shared mPickupCalendar. Both then call updateViews, which refreshes
 * the button labels and writes the new millis back into the arguments. Saving is refused with a
 * snackbar while the pickup time is before the current time. Callers must use newInstance and set
 * a target fragment that implements Listener.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;

public class ZMPickupTimeDialogFragment extends DialogFragment
        implements ZMTimePickerDialogFragment.Listener, ZMDatePickerDialogFragment.Listener {

    public static final String EXTRA_PICKUP_TIME = "extra_pickup_time";

    /**
     * Request codes that tag the target link on the child pickers; their results come back through
     * the Listener callbacks implemented here.
     */
    private static final int REQUEST_CODE_TIME = 11;
    private static final int REQUEST_CODE_DATE = 12;

    private static final String SET_PICKUP_TIME_DIALOG = "SET_PICKUP_TIME_DIALOG";
    private static final String SET_PICKUP_DATE_DIALOG = "SET_PICKUP_DATE_DIALOG";

    private Button mDatePickerButton;
    private Button mTimePickerButton;

    private Listener mListener;

    private Calendar mPickupCalendar;

    public interface Listener {
        public void onSaveChangesSelected(Calendar pickupCalendar);

        public void onResetToNowSelected();
    }

    public static ZMPickupTimeDialogFragment newInstance(long pickupTimeInMillis) {
        ZMPickupTimeDialogFragment fragment = new ZMPickupTimeDialogFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_PICKUP_TIME, pickupTimeInMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        final View view = View.inflate(getContext(), R.layout.fragment_pickup_time_dialog, null);

        // The target fragment set by the caller receives save and reset results, so it must
        // implement Listener.
        mListener = (Listener) getTargetFragment();
        mPickupCalendar = ZMDateTimeUtils.getCurrentCalendar();
        // Reads from the arguments, and updateViews writes each edit back there, so a recreated
        // dialog resumes with the last picked value rather than the first one passed in.
        mPickupCalendar.setTimeInMillis(getArguments().getLong(EXTRA_PICKUP_TIME));

        view.findViewById(R.id.cancel_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        view.findViewById(R.id.save_changes_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar currentCalendar = ZMDateTimeUtils.getCurrentCalendar();

                        // Compared with the time of the click, not the time of picking. Picking
                        // 10:05 today at 10:00 and pressing save at 10:06 shows the snackbar and
                        // keeps the dialog open.
                        if (mPickupCalendar.before(currentCalendar)) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content),
                                    R.string.pickup_time_must_be_in_the_future,
                                    Snackbar.LENGTH_LONG).show();
                        } else {
                            mListener.onSaveChangesSelected(mPickupCalendar);
                            dismiss();
                        }
                    }
                }
        );

        mDatePickerButton = view.findViewById(R.id.date_picker_button);
        mDatePickerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Seeded with the current pickup millis and targeted at this fragment, so
                        // the chosen date lands in onDateSet below.
                        ZMDatePickerDialogFragment datePickerDialogFragment = ZMDatePickerDialogFragment.newInstance(mPickupCalendar.getTimeInMillis());
                        datePickerDialogFragment.setTargetFragment(ZMPickupTimeDialogFragment.this, REQUEST_CODE_DATE);

                        // Shown through the activity's fragment manager; the target fragment link,
                        // not the manager, routes the result back here.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        datePickerDialogFragment.show(fragmentTransaction, SET_PICKUP_DATE_DIALOG);
                    }
                }
        );

        mTimePickerButton = view.findViewById(R.id.time_picker_button);
        mTimePickerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZMTimePickerDialogFragment timePickerDialogFragment = ZMTimePickerDialogFragment.newInstance(mPickupCalendar.getTimeInMillis());
                        timePickerDialogFragment.setTargetFragment(ZMPickupTimeDialogFragment.this, REQUEST_CODE_TIME);

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        timePickerDialogFragment.show(fragmentTransaction, SET_PICKUP_TIME_DIALOG);
                    }
                }
        );

        view.findViewById(R.id.reset_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onResetToNowSelected();
                        dismiss();
                    }
                }
        );

        // Must run after both buttons are looked up, since updateViews sets their text.
        updateViews();

        dialog.setTitle(getString(R.string.your_booking));
        dialog.setContentView(view);
    }

    private void updateViews() {
        mDatePickerButton.setText(ZMDateTimeUtils.getPickupDateFromDate(mPickupCalendar, getContext()));
        mTimePickerButton.setText(ZMDateTimeUtils.getPickupTimeFromDate(mPickupCalendar));
        // Persisting the millis to the arguments is what lets setupDialog reload the edited value
        // after recreation.
        getArguments().putLong(EXTRA_PICKUP_TIME, mPickupCalendar.getTimeInMillis());
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // Only hour and minute change; the date, seconds and milliseconds from the existing value
        // stay as they were.
        mPickupCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mPickupCalendar.set(Calendar.MINUTE, minute);
        updateViews();
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        // Month is zero-based as delivered by DatePicker. Setting only these fields keeps the time
        // of day, so 14:30 on 3 May moved to 10 May stays 14:30.
        mPickupCalendar.set(Calendar.YEAR, year);
        mPickupCalendar.set(Calendar.MONTH, month);
        mPickupCalendar.set(Calendar.DAY_OF_MONTH, day);
        updateViews();
    }
}
