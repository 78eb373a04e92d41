/*
 * Binds one Pass to a wallet list row and styles the row by the pass's state. updateView fills the
 * text fields and hides any whose source value is null. It checks the radio button when the
 * current ride order holds a pass with the same ID, resets the swipe offset, and then calls
 * updateExpiryStyle to colour fields from the pass's validity flags. Clicks on the row or the
 * radio button send the bound pass to the adapter listener only when the pass is valid, and every
 * touch on the root also notifies the listener. The ZMDismissableRow methods give swipe-to-dismiss
 * code the foreground row and the background view behind it.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.databinding.RowPassBinding;
import nz.co.obnelio.zoomy.ui.util.ZMDismissableRow;

/**
 * View holder for pass rows; the adapter creates it for PASSES_VIEW and calls updateView on every
 * bind.
 */
public class PassViewHolder extends RecyclerView.ViewHolder implements ZMDismissableRow {

    private final RowPassBinding binding;
    private final ZMWalletRecyclerViewAdapter.Listener mListener;
    /**
     * Set by updateView; onPassSelect and updateExpiryStyle read it, so neither may run before the
     * first bind.
     */
    private Pass mPass;

    // managers
    private final ZMRideOrderManager mRideOrderManager;
    private final ZMCurrencyUtils mCurrencyUtils;

    /**
     * One formatter per holder, shared by both date lines: two-digit day, short month name and
     * four-digit year in the device locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    PassViewHolder(RowPassBinding binding, final ZMWalletRecyclerViewAdapter.Listener listener,
                   final ZMRideOrderManager rideOrderManager, final ZMCurrencyUtils currencyUtils) {
        super(binding.getRoot());
        this.binding = binding;
        this.mListener = listener;
        this.mRideOrderManager = rideOrderManager;
        this.mCurrencyUtils = currencyUtils;

        // Returns false so the touch is not consumed; click and swipe handling still receive the
        // same event after the listener is told.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                listener.onItemTouched();
                return false;
            }
        });
    }

    public void updateView(Pass pass) {
        this.mPass = pass;

        // Cleared explicitly because holders are recycled; skipping the null case would leave the
        // previous pass's issuer on screen.
        if (pass.getIssueCompany() != null) {
            binding.passTitle.setText(pass.getIssueCompany());
        } else {
            binding.passTitle.setText(null);
        }

        // With a budget, the money amount is the headline and the total ride count becomes a
        // secondary line when present.
        if (pass.getBudgetAvailableTotal() != null) {
            binding.budgetTextview.setText(mCurrencyUtils.formatAmount(pass.getBudgetAvailableTotal().floatValue())); // (Get budget total available)
            if (pass.getUsesRemainingTotal() != null) {
                binding.totalUsesTextview.setVisibility(View.VISIBLE);
                binding.totalUsesTextview.setText(binding.getRoot().getContext().getString(R.string.pass_uses_remaining, pass.getUsesRemainingTotal()));
            } else {
                binding.totalUsesTextview.setVisibility(View.GONE);
            }
        } else {
            // Without a budget, the ride count becomes the headline; the singular string is used
            // only when the count is exactly 1 (for example 3 selects the plural), and the
            // secondary line is hidden.
            binding.budgetTextview.setText(binding.getRoot().getContext().getString(pass.getUsesRemainingTotal() != null && pass.getUsesRemainingTotal() == 1 ? R.string.pass_uses_remaining_large : R.string.pass_uses_remaining_large_plural, pass.getUsesRemainingTotal()));
            binding.totalUsesTextview.setVisibility(View.GONE);
        }

        // A null weekend flag counts as false, so the weekdays-only note is shown only for an
        // explicit true.
        if (pass.getExcludeWeekends() != null && pass.getExcludeWeekends()) {
            binding.weekdaysTextview.setVisibility(View.VISIBLE);
        } else {
            binding.weekdaysTextview.setVisibility(View.GONE);
        }

        if (pass.getUsesRemainingToday() != null) { // (Get uses remaining today)
            binding.dayUsesTextview.setVisibility(View.VISIBLE);
            binding.dayUsesTextview.setText(binding.getRoot().getContext().getString(R.string.pass_uses_remaining_day, pass.getUsesRemainingToday()));
        } else {
            binding.dayUsesTextview.setVisibility(View.GONE);
        }

        if (pass.getBudgetPerTrip() != null) { // (Get budget per trip)
            binding.tripBudgetTextview.setVisibility(View.VISIBLE);
            binding.tripBudgetTextview.setText(binding.getRoot().getContext().getString(R.string.pass_day_budget, mCurrencyUtils.formatAmount(pass.getBudgetPerTrip().floatValue())));
        } else {
            binding.tripBudgetTextview.setVisibility(View.GONE);
        }

        if (pass.getValidFrom() != null) { // (Get start date)
            binding.validFromTextview.setVisibility(View.VISIBLE);
            binding.validFromTextview.setText(binding.getRoot().getContext().getString(R.string.pass_begins, sdf.format(pass.getValidFrom())));
        } else {
            binding.validFromTextview.setVisibility(View.GONE);
        }

        if (pass.getValidTo() != null) { // (Get expires)
            binding.validToTextview.setVisibility(View.VISIBLE);
            binding.validToTextview.setText(binding.getRoot().getContext().getString(R.string.pass_expires, sdf.format(pass.getValidTo())));
        } else {
            binding.validToTextview.setVisibility(View.GONE);
        }

        // The radio reflects the ride order's chosen pass by comparing pass IDs, so it stays
        // correct when the list holds separate Pass objects for the same pass.
        final Pass ridePass = mRideOrderManager.getRideOrder().getPass();
        if (ridePass != null) {
            binding.selectedRadiobutton.setChecked(ridePass.getPassID().equals(pass.getPassID()));
        } else {
            binding.selectedRadiobutton.setChecked(false);
        }

        // Resets translation to 0, so a recycled row that was partly swiped shows in place and its
        // dismiss background is hidden.
        updateSwipePositionX(0);
        // Must run after the visibility settings above, because it overrides the valid-from line's
        // visibility and every field's colour.
        updateExpiryStyle();

        // The listeners are set again on each bind and read mPass when clicked, so they always act
        // on the pass bound most recently.
        binding.row.setOnClickListener(v -> onPassSelect());
        binding.selectedRadiobutton.setOnClickListener(v -> onPassSelect());
        binding.selectedRadiobutton.setVisibility(View.VISIBLE);
    }

    /**
     * Invalid passes are ignored here as well as by disabling the views, so a click that still
     * arrives selects nothing.
     */
    private void onPassSelect() {
        // cannot select an invalid pass
        if (!mPass.isValid()) {
            return;
        }
        mListener.onItemSelected(mPass);
    }

    /**
     * Applies a base palette from isValid (normal colours, or grey and disabled), then lets the
     * individual checks below recolour fields. Later calls win, so for an invalid pass the grey
     * survives only on the title and per-trip budget; the weekdays, uses, budget and expiry fields
     * get red or their normal colour from their own flags.
     */
    private void updateExpiryStyle() {
        final Context context = binding.getRoot().getContext();

        // first check if valid
        if (mPass.isValid()) {
            binding.getRoot().setEnabled(true);
            binding.selectedRadiobutton.setEnabled(true);
            binding.passTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            binding.weekdaysTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            binding.dayUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            binding.totalUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            binding.budgetTextview.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            binding.tripBudgetTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            binding.validFromTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            binding.validToTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            binding.getRoot().setEnabled(false);
            binding.selectedRadiobutton.setEnabled(false);
            binding.passTitle.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.weekdaysTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.dayUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.totalUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.budgetTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.tripBudgetTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.validFromTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
            binding.validToTextview.setTextColor(ContextCompat.getColor(context, R.color.expired_grey));
        }

        // If the pass has started...don't even show "starts x"
        if (mPass.isStarted()) {
            // A started pass hides the start date even if updateView showed it. A pass not yet
            // started shows the line in red.
            binding.validFromTextview.setVisibility(View.GONE);
        } else {
            binding.validFromTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
            binding.validFromTextview.setVisibility(View.VISIBLE);
        }

        if (mPass.isExpired()) {
            binding.validToTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            binding.validToTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }

        if (mPass.isInvalidDay()) {
            binding.weekdaysTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            binding.weekdaysTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }

        if (mPass.hasBudgetAvailable()) {
            binding.budgetTextview.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
        } else {
            binding.budgetTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        if (mPass.hasUsesRemaining()) {
            binding.totalUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            binding.totalUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        if (mPass.hasUsesRemainingToday()) {
            binding.dayUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            binding.dayUsesTextview.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
    }

    // implements ZMDismissableRow =====================================================================================

    @Override
    public View getDismissBackgroundView() {
        // Background revealed behind the row while it is swiped.
        return binding.includeLayoutDismiss.dismissBackgroundView;
    }

    @Override
    public View getForegroundView() {
        // The view the swipe code translates; it is the same view that receives row clicks.
        return binding.row;
    }

    @Override
    public void updateSwipePositionX(float dX) {
        // The background is shown only for a negative offset (a leftward swipe): -40 shows it,
        // while 0 or 30 hides it.
        binding.row.setTranslationX(dX);
        binding.includeLayoutDismiss.dismissBackgroundView.setVisibility(dX < 0.f ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dismissGestureEnabled() {
        // Pass rows can always be swiped, whatever the pass's validity.
        return true;
    }

}
