/*
 * Shows the fare estimate, pickup and dropoff times, and a grid of fees for the one service code
 * passed in through the fragment arguments. onCreate gets the view model from the application's
 * module and reads the service code. onStart and onStop pass the start and stop to the view model.
 * updateView rebuilds the whole panel from view model getters, each keyed by that service code.
 * Dialog requests from the view model go to the host listener with this fragment as the listener,
 * and the chosen options come back through onDialogOptionSelected to the view model.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentRideOrderSummaryBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.ride.order.viewmodel.ZMRideOrderSummaryViewModel;

public class ZMRideOrderSummaryFragment extends ZMBottomFragment<ZMRideOrderSummaryFragment.Listener> implements ZMRideOrderSummaryViewModel.View, ZMDialogListener
{
    public static final String TAG = ZMRideOrderSummaryFragment.class.getName();
    /**
     * Argument key under which newInstance stores the service code; onCreate reads it back under
     * the same key.
     */
    private static final String EXTRA_SERVICE_CODE = "EXTRA_SERVICE_CODE";

    /**
     * Assigned in onViewCreated; updateView changes its span count when it fills the pricing grid.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Belongs to the fragment instance, not to one view, so it is attached to the new grid again
     * each time onViewCreated runs.
     */
    private final ZMFeesRecyclerViewAdapter feesRecyclerViewAdapter = new ZMFeesRecyclerViewAdapter();
    /**
     * Set in getContentView and cleared in onDestroyView; the null checks in onViewCreated and
     * updateView stop any view access while no view exists.
     */
    FragmentRideOrderSummaryBinding binding;

    ZMRideOrderSummaryViewModel mViewModel;
    /**
     * Passed to every per-service getter of the view model, so the panel only ever shows data for
     * this one service.
     */
    String serviceCode;

    /**
     * Keeps the service code in the fragment arguments, which the framework restores when it
     * re-creates the fragment, instead of in a constructor parameter.
     */
    public static ZMRideOrderSummaryFragment newInstance(String serviceCode)
    {
        Bundle args = new Bundle();
        args.putString(EXTRA_SERVICE_CODE, serviceCode);
        ZMRideOrderSummaryFragment fragment = new ZMRideOrderSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments() is only non-null when the fragment was created through newInstance, and
        // the service code read on the next line depends on that.
        mViewModel = ZMApplication.getInstance().getViewModelModule().getRideOrderSummaryViewModel(savedInstanceState, this, getActivity(), this);
        serviceCode = getArguments().getString(EXTRA_SERVICE_CODE);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container)
    {
        binding = FragmentRideOrderSummaryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        if (binding != null)
        {
            // Back is handled by the host listener; the pricing icon tap goes to the view model,
            // which decides what changes.
            binding.backButton.setOnClickListener(view -> mListener.onBackSelected());
            binding.showPricingImageview.setOnClickListener(view -> mViewModel.onShowPricingSelected());

            binding.pricingGrid.setAdapter(feesRecyclerViewAdapter);
            // The grid starts at 3 columns and cannot scroll either way, so all fee cells are laid
            // out inside the panel instead of in a scrolling area.
            gridLayoutManager = new GridLayoutManager(getContext(), 3)
            {
                @Override
                public boolean canScrollVertically()
                {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally()
                {
                    return false;
                }
            };

            binding.pricingGrid.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Gives the view model the service to track while the fragment is visible; onStop ends the
        // pairing.
        mViewModel.onStart(serviceCode);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mViewModel.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the binding releases the destroyed views; after this, updateView returns early
        // until a new view is created.
        binding = null;
    }

    @Override
    public int getMapDisplayState()
    {
        return MapDisplayState.RIDE_ORDER;
    }

    @Override
    protected Class getFragmentListenerClass()
    {
        return Listener.class;
    }

    @Override
    public void updateView()
    {
        // Updates can come in while the fragment is detached, stopped or has no view, and these
        // are ignored.
        if (!isAdded() || !isStarted() || binding == null)
        {
            return;
        }

        List<ZMFee> fees = new ArrayList<>();

        // Progress bars collapse with GONE, but the estimate texts use INVISIBLE so they keep
        // their space and the layout does not jump when an estimate arrives.
        binding.loadingFareProgressbar.setVisibility(mViewModel.getEstimateProgressBarVisible(serviceCode) ? View.VISIBLE : View.GONE);

        boolean visibility = mViewModel.getFareEstimateVisible(serviceCode);
        binding.estimateTextview.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        if (visibility)
        {
            binding.estimateTextview.setText(mViewModel.getFareEstimateText(serviceCode));
        }

        binding.showPricingImageview.setVisibility(mViewModel.getPricingButtonVisible() ? View.VISIBLE : View.GONE);

        visibility = mViewModel.getRateInfoVisible(serviceCode);
        binding.infoTextview.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility)
        {
            binding.infoTextview.setText(mViewModel.getRateInfoText(serviceCode));
        }

        binding.loadingPickupTimeProgressbar.setVisibility(mViewModel.getPickupEstimateProgressBarVisible(serviceCode) ? View.VISIBLE : View.GONE);

        visibility = mViewModel.getPickupEstimateVisible(serviceCode);
        binding.pickupTextview.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        if (visibility)
        {
            binding.pickupTextview.setText(mViewModel.getPickupEstimateText(serviceCode));
        }

        binding.loadingDropoffTimeProgressbar.setVisibility(mViewModel.getDropoffEstimateProgressBarVisible(serviceCode) ? View.VISIBLE : View.GONE);

        visibility = mViewModel.getDropoffEstimateVisible(serviceCode);
        binding.dropoffTextview.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        if (visibility)
        {
            binding.dropoffTextview.setText(this.mViewModel.getDropoffEstimateText(serviceCode));
        }

        // The fee list is only built while the pricing group is shown; when it is hidden the
        // adapter keeps its old fees.
        visibility = mViewModel.getPricingVisible();
        binding.pricingGroup.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility)
        {
            // The order of the adds sets the order of the grid: base, service, optional card fee,
            // per km, per minute, optional location fee, optional tolls.
            fees.add(new ZMFee(getResources().getString(R.string.base_fee), mViewModel.getBaseFeeText(serviceCode)));
            fees.add(new ZMFee(getString(R.string.service_fee), mViewModel.getBookingFeeText(serviceCode)));

            if (mViewModel.getCreditCardFeeVisibility(serviceCode))
            {
                fees.add(new ZMFee(getString(R.string.credit_card_fee), mViewModel.getCreditCardFeeText(serviceCode)));
            }

            fees.add(new ZMFee(getString(R.string.per_km), mViewModel.getPerKmText(serviceCode)));
            fees.add(new ZMFee(getString(R.string.per_minute), mViewModel.getPerMinuteText(serviceCode)));

            if (mViewModel.getLocationFeeVisibility(serviceCode))
            {
                // Unlike the other fees, the location fee label comes from the view model and not
                // from a string resource.
                fees.add(new ZMFee(mViewModel.getLocationFeeLabelText(serviceCode), mViewModel.getLocationFeeText(serviceCode)));
            }

            // Tolls have no visibility flag; a null text from the view model leaves the cell out.
            String tollsText = mViewModel.getTollsFeeText(serviceCode);
            if (tollsText != null)
            {
                fees.add(new ZMFee(getString(R.string.tolls), tollsText));
            }

            binding.waitingMessage.setText(mViewModel.getWaitingMessageText(serviceCode));

            // Adjust number of columns based on number of items
            if (fees.size() > 6)
            {
                // With all seven fees, 7 > 6 gives 4 columns (a row of 4 and a row of 3); with six
                // or fewer, 3 columns give at most two full rows.
                gridLayoutManager.setSpanCount(4);
            }
            else
            {
                gridLayoutManager.setSpanCount(3);
            }

            feesRecyclerViewAdapter.setFees(fees);
        }
    }

    /////////////////////////////////////////////////////////////////////
    // ZMDialogListener
    /////////////////////////////////////////////////////////////////////

    @Override
    public void onDialogOptionSelected(int id, int option, Bundle bundle)
    {
        // The view model handles every dialog result; the fragment only passes it on.
        this.mViewModel.onDialogOptionSelected(id, option, bundle);
    }

    @Override
    public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig config)
    {
        // Both overloads pass this fragment instead of the given dialogListener, so the results
        // come back through onDialogOptionSelected to the view model.
        this.mListener.displayDialog(this, config);
    }

    @Override
    public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig config, int id)
    {
        this.mListener.displayDialog(this, config, id);
    }

    /////////////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////////////

    public interface Listener extends ZMDialogPresenter
    {
        /**
         * The host's back action; because Listener extends ZMDialogPresenter, the host also shows
         * the dialogs this fragment asks for.
         */
        void onBackSelected();
    }
}
