/*
 * Shows the pickup locations for a ride as selectable rows, and marks the one whose name matches
 * the ride order's selected location. Each bind reads the selection from ZMRideOrderManager, so a
 * new choice appears only once rows are bound again. Taps on a row or on its radio button are only
 * reported to the Listener, which decides what happens next.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;

public class ZMPickupLocationRecyclerViewAdapter extends RecyclerView.Adapter<ZMPickupLocationRecyclerViewAdapter.ViewHolder> {

    private List<JsonRatesLocationDetails> mLocations;
    private Listener mListener;
    private ZMRideOrderManager mRideOrderManager;

    public ZMPickupLocationRecyclerViewAdapter(List<JsonRatesLocationDetails> items, Listener listener) {
        // Fetched from the application module rather than passed in. Every holder reads the
        // current selection through it each time it binds.
        mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();

        mLocations = items;
        mListener = listener;
        // Stable ids come from getItemId, which derives them from location names.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pickup_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.updateView(mLocations.get(position));
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the location name, so the name must not be null, and two locations
        // with equal names get equal ids.
        return mLocations.get(position).getLocationName().hashCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.selected_radiobutton)
        RadioButton mSelectedRadioButton;

        @BindView(R.id.name_textview)
        TextView mNameTextView;

        @BindView(R.id.address_textview)
        TextView mAddressTextView;

        @BindView(R.id.detail_textview)
        TextView mDetailTextView;

        @BindView(R.id.row)
        ConstraintLayout mLayoutView;

        /**
         * The location last bound to this holder. Both click handlers report this value.
         */
        private JsonRatesLocationDetails mLocation;
        private final View mView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);

        }

        public void updateView(JsonRatesLocationDetails jsonRatesLocationDetails) {
            // Looked up fresh on each bind, from the order's rate for the selected quality of
            // service.
            JsonRatesLocationDetails selectedLocationDetail = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService().getPickupLocationDetails();

            // A missing selection is recorded in Crashlytics without stopping the bind. In that
            // case every row is shown as unselected.
            if (selectedLocationDetail == null) {
                // Log this issue in the crash report system
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("No default location selected"));

            }

            // Rows are matched to the selection by location name, not by object identity.
            boolean isSelected = selectedLocationDetail != null && jsonRatesLocationDetails.getLocationName().equals(selectedLocationDetail.getLocationName());

            mLocation = jsonRatesLocationDetails;

            mSelectedRadioButton.setChecked(isSelected);

            mNameTextView.setText(jsonRatesLocationDetails.getLocationName());
            mAddressTextView.setText(jsonRatesLocationDetails.getLocationAddress());
            mDetailTextView.setText(jsonRatesLocationDetails.getLocationDetail());
            // Only the selected row shows its detail text and uses the light background; every
            // other row uses the snow colour.
            mDetailTextView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            if (isSelected) {
                mLayoutView.setBackgroundColor(DependencyLocator.getContext().getResources().getColor(R.color.yourride_background_light));
            } else {
                mLayoutView.setBackgroundColor(DependencyLocator.getContext().getResources().getColor(R.color.yourride_snow));

            }

        }

        /**
         * Both the row and its radio button report the same bound location to the listener.
         */
        @OnClick({R.id.row})
        void onCreditCardSelected(View view) {
            mListener.onLocationSelected(mLocation);
        }

        @OnClick({R.id.selected_radiobutton})
        void mSelectedRadioButton(View v) {
            mListener.onLocationSelected(mLocation);
        }
    }

    public interface Listener {
        void onLocationSelected(JsonRatesLocationDetails locationDetails);
    }
}
