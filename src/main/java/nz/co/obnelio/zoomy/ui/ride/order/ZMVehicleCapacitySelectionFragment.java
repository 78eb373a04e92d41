/*
 * Shows the passenger-capacity options for the selected quality of service as a single-choice list
 * and records the chosen count on the shared ride order. onViewCreated reads the options from the
 * selected rate's quote, preselects the order's current passenger count, and labels the confirm
 * button by whether the ride is in the future. A tap on a row calls back into
 * passengerCountSelected; back and confirm go to the host listener. updateView only logs.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentVehicleCapacitySelectionBinding;
import nz.co.obnelio.zoomy.databinding.RowPassengerCapacityOptionBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;

import timber.log.Timber;

public class ZMVehicleCapacitySelectionFragment extends ZMBottomFragment<ZMVehicleCapacitySelectionFragment.Listener>
{
    public static final String TAG = ZMVehicleCapacitySelectionFragment.class.getName();

    /**
     * The ride order reached through this manager is read for options and the current count, and
     * written when a count is tapped.
     */
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();

    /**
     * Set in getContentView; onViewCreated stops early if it is still null.
     */
    private FragmentVehicleCapacitySelectionBinding _binding = null;

    /**
     * Built with this fragment so that row taps can call passengerCountSelected.
     */
    private PassengerOptionsAdapter adapter = new PassengerOptionsAdapter(this);

    /////////////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////////////

    public interface Listener extends ZMDialogPresenter
    {
        void onBackSelected();
        void onConfirmLocationSelected();
    }

    @Override
    protected Class getFragmentListenerClass()
    {
        return Listener.class;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container)
    {
        _binding = FragmentVehicleCapacitySelectionBinding.inflate(inflater, container, false);
        return _binding.getRoot();
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        if (_binding == null) return;

        // Create the row options
        _binding.passengerOptionsRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        _binding.passengerOptionsRecyclerView.setLayoutManager(layoutManager);

        // Each step is null-checked; if the rates, the quote or the option list is missing, the
        // adapter keeps its empty list and no rows appear.
        ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
        if (rates != null) {

            JsonRatesQuote quote = rates.getRatesQuote();
            if (quote != null) {

                List<Integer> passengerLimitOptions = quote.getPassengerLimitOptions();

                if (passengerLimitOptions != null) {
                    adapter.setPassengerOptions(passengerLimitOptions);
                }
            }

        }

        // A future order gets the schedule label; otherwise the button reads as a request for a
        // ride now.
        if (mRideOrderManager.getRideOrder().isFuture()) {
            _binding.requestCarButton.setText(R.string.schedule_ride_button);
        }
        else {
            _binding.requestCarButton.setText(R.string.request_zoomy);
        }

        // Preselects the order's current count; a null count, or one that matches no option,
        // leaves every row unchecked.
        adapter.setSelectedItem(this.mRideOrderManager.getRideOrder().getPassengers());
        _binding.backButton.setOnClickListener(view -> mListener.onBackSelected());
        _binding.requestCarButton.setOnClickListener(view -> mListener.onConfirmLocationSelected());
    }

    private void passengerCountSelected(Integer count) {
        // The count is written to the order as soon as a row is tapped, so the confirm button does
        // not need to pass it on.
        mRideOrderManager.getRideOrder().setPassengers(count);
    }

    @Override
    protected void updateView()
    {
        Timber.d("updateView: Called");
    }

    /////////////////////////////////////////////////////////////////////
    // Create instance
    /////////////////////////////////////////////////////////////////////

    public static ZMVehicleCapacitySelectionFragment newInstance()
    {
        return new ZMVehicleCapacitySelectionFragment();
    }

    @Override
    public int getMapDisplayState()
    {
        return MapDisplayState.VEHICLE_CAPACITY;
    }

    public static class PassengerOptionsAdapter extends RecyclerView.Adapter<PassengerOptionViewHolder> {

        ZMVehicleCapacitySelectionFragment fragment;
        List<Integer> passengerOptions = new ArrayList<>();
        /**
         * null means no row is selected.
         */
        private Integer selectedItem = null;

        public PassengerOptionsAdapter(ZMVehicleCapacitySelectionFragment fragment) {
            this.fragment = fragment;
        }

        public void setPassengerOptions(List<Integer> passengerOptions) {
            // Stores the caller's list itself, not a copy, and redraws all rows.
            this.passengerOptions = passengerOptions;
            notifyDataSetChanged();
        }

        public void setSelectedItem(Integer selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PassengerOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RowPassengerCapacityOptionBinding binding = RowPassengerCapacityOptionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PassengerOptionViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull PassengerOptionViewHolder holder, int position) {
            Integer item = passengerOptions.get(position);
            // For example, an option of 4 is shown as "Up to 4 passengers".
            String text = String.format("Up to %d passengers", item);
            holder.binding.passengerOptionTitle.setText(text);

            // Set again on every bind, so each listener holds its own row's item and position.
            holder.binding.getRoot().setOnClickListener(view -> {
                // The tapped row is marked directly, and every other row is rebound so the old
                // selection clears its check. With three options and a tap on position 1, rows 0
                // and 2 are notified.
                selectedItem = item;
                view.setSelected(true);
                holder.binding.checkIcon.setVisibility(View.VISIBLE);

                for(int i=0; i < passengerOptions.size(); i++) {
                    if (i != position) {
                        notifyItemChanged(i);
                    }
                }

                fragment.passengerCountSelected(item);
            });

            // Objects.equals compares the Integer values and handles a null selection, which
            // matches no row.
            boolean selected = Objects.equals(item, selectedItem);
            holder.binding.getRoot().setSelected(selected);
            holder.binding.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return passengerOptions.size();
        }
    }

    /**
     * Holds the row binding, so onBindViewHolder can reach the title and check icon without
     * looking them up.
     */
    private static class PassengerOptionViewHolder extends RecyclerView.ViewHolder {

        RowPassengerCapacityOptionBinding binding;

        public PassengerOptionViewHolder(RowPassengerCapacityOptionBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
