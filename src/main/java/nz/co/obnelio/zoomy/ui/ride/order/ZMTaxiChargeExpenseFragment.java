/*
 * Lets the rider enter a taxi-charge expense code and writes each edit straight into the ride
 * order held by the shared ride order manager. The view fields are filled from the layout by
 * ZMTaxiChargeExpenseFragment_ViewBinding. onViewCreated adds the text watcher and the save
 * action, then fills the field from the order. onResume focuses the field and shows the keyboard.
 * Save and back both hide the keyboard and return through the listener; there is no separate save
 * step, because the order already holds the latest text.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;

public class ZMTaxiChargeExpenseFragment extends ZMBottomFragment<ZMTaxiChargeExpenseFragment.Listener> implements ZMDialogListener
{
    public static final String TAG = ZMTaxiChargeExpenseFragment.class.getName();

    /**
     * Set in onCreate; the text watcher and updateView both use it, so it must exist before the
     * view is created.
     */
    private ZMRideOrderManager mRideOrderManager;
    private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();

    /**
     * Each field is filled from the matching layout id by the binding class and set to null again
     * on unbind.
     */
    @BindView(R.id.navigation_group)        Group              mNavigationGroup;
    @BindView(R.id.expense_code_edit_text_layout)        TextInputLayout mExpenseCodeLayout;
    @BindView(R.id.expense_code_edit_text) TextInputEditText  mExpenseCodeEditText;
    @BindView(R.id.save_changes_button)    Button             mSaveChangesButton;

    public static ZMTaxiChargeExpenseFragment newInstance()
    {
        return new ZMTaxiChargeExpenseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_taxicharge_expense, container, false);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        // The navigation group is always made visible when the view is built.
        mNavigationGroup.setVisibility(View.VISIBLE);

        mExpenseCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit is stored trimmed, so "  AB12 " becomes "AB12", and a cleared field
                // stores an empty string.
                mRideOrderManager.getRideOrder().setTaxiChargeExpenseCode(s.toString().trim());
            }
        });

        mSaveChangesButton.setOnClickListener(v -> {
            // Hides the keyboard for whichever view has focus before leaving, the same as back
            // does.
            mSystemUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
            mListener.onBackSelected();
        });

        // Trigger an update
        updateView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so the keyboard comes up again each time the fragment returns to
        // the foreground.
        mSystemUtils.showSoftKeyboardFocus(mExpenseCodeEditText);
    }

    @Override
    protected Class getFragmentListenerClass()
    {
        return Listener.class;
    }

    @Override
    public void updateView()
    {
        // setText fires the watcher added in onViewCreated, so the code read here is written back
        // to the order in trimmed form.
        mExpenseCodeEditText.setText(this.mRideOrderManager.getRideOrder().getTaxiChargeExpenseCode());
    }

    @OnClick(R.id.back_button)
    public void onBackSelected(View view)
    {
        // Back also hides the keyboard first, so it does not stay open over the next screen.
        mSystemUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        mListener.onBackSelected();
    }

    @Override
    public int getMapDisplayState()
    {
        return MapDisplayState.RIDE_ORDER;
    }

    /////////////////////////////////////////////////////////////////////
    // ZMDialogListener
    /////////////////////////////////////////////////////////////////////

    @Override
    public void onDialogOptionSelected(int id, int option, Bundle bundle)
    {
    }

    /////////////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////////////

    public interface Listener extends ZMDialogPresenter
    {
        /**
         * The host's return action, used by both the back button and the save button.
         */
        void onBackSelected();
    }

}
