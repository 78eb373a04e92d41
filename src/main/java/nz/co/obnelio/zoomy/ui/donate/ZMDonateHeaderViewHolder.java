/*
 * Shows the donation settings header above a donee list: an on/off donating switch, the user's
 * donated total and a nested card for the current donee. Every value is read from the account
 * manager each time bind runs, and user actions go out only through the adapter listener's
 * onToggleDonate. The constructor must bind views before building the nested holder, because that
 * holder is given mCurrentDoneeLayout, which is null until ButterKnife fills it.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;

public class ZMDonateHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content_layout)
    View mContentLayout;

    @BindView(R.id.donating_switch_layout)
    View mDonatingSwitchLayout;
    @BindView(R.id.donating_switch)
    Switch mDonatingSwitch;
    @BindView(R.id.donating_switch_title_textview)
    TextView mDonatingSwitchSummaryTextView;

    @BindView(R.id.my_donations_layout)
    View mMyDonationsLayout;
    @BindView(R.id.my_donations_value_textview)
    TextView mMyDonationsValueTextView;

    @BindView(R.id.current_donee_layout)
    View mCurrentDoneeLayout;

    private final ZMDoneeRecyclerViewAdapter.Listener mListener;
    private final AccountManager mAccountManager;
    private final ZMCurrencyUtils mCurrencyUtils;

    private CompoundButton.OnCheckedChangeListener mDonatingSwitchCheckChanged;
    private View.OnClickListener mDonatingSwitchLayoutOnClick;

    private ZMDoneeViewHolder mCurrentDoneeViewHolder;

    ZMDonateHeaderViewHolder(final View itemView,
                             final ZMDoneeRecyclerViewAdapter.Listener listener,
                             final AccountManager accountManager,
                             final ZMCurrencyUtils currencyUtils) {
        super(itemView);

        mAccountManager = accountManager;
        mCurrencyUtils = currencyUtils;

        ButterKnife.bind(this, itemView);

        mListener = listener;

        // A row tap requests the opposite of the switch's current state, e.g. checked →
        // onToggleDonate(false); the switch is not flipped here, so its state changes only when
        // bind runs again.
        mDonatingSwitchLayoutOnClick = v -> mListener.onToggleDonate(!mDonatingSwitch.isChecked());
        mDonatingSwitchCheckChanged = (buttonView, isChecked) -> mListener.onToggleDonate(isChecked);
        mCurrentDoneeViewHolder = new ZMDoneeViewHolder(mCurrentDoneeLayout, listener, accountManager);
    }

    public void bind(@Nullable final ZMDonee currentDonee, final boolean isDoneesEmpty) {

        // INVISIBLE rather than GONE keeps the header's height when the list has no donees.
        mContentLayout.setVisibility(isDoneesEmpty ? View.INVISIBLE : View.VISIBLE);

        // The listener is detached while the stored state is applied, so restoring the checked
        // state does not call onToggleDonate back to the listener.
        mDonatingSwitch.setOnCheckedChangeListener(null);
        mDonatingSwitch.setChecked(getSwitchChecked());
        mDonatingSwitch.setOnCheckedChangeListener(mDonatingSwitchCheckChanged);

        boolean isSwitchEnabled = getSwitchEnabled();

        mDonatingSwitch.setEnabled(isSwitchEnabled);

        // Visibility and enabled state use different checks: with a donee id of "" the row is
        // shown (id not null) but disabled (id empty), and its click listener is removed.
        mDonatingSwitchLayout.setVisibility(getDonatingSwitchLayoutVisible(isDoneesEmpty) ? View.VISIBLE : View.GONE);
        mDonatingSwitchLayout.setEnabled(isSwitchEnabled);
        mDonatingSwitchLayout.setOnClickListener(isSwitchEnabled ? mDonatingSwitchLayoutOnClick : null);
        mDonatingSwitchSummaryTextView.setText(getDonatingSwitchSummaryText());

        mMyDonationsLayout.setVisibility(getMyDonationsVisible() ? View.VISIBLE : View.GONE);
        mMyDonationsValueTextView.setText(getMyDonationsText());

        mCurrentDoneeLayout.setVisibility(getCurrentDoneeVisible(currentDonee) ? View.VISIBLE : View.GONE);

        // Bound even when currentDonee is null, in which case its layout was just set to GONE.
        mCurrentDoneeViewHolder.bind(currentDonee);
    }

    private boolean getMyDonationsVisible() {
        Integer userDonationAmount = mAccountManager.getUserDonationAmount();
        // Shown only for a positive amount and a non-null donee id, e.g. 0 or null hides the row.
        return userDonationAmount != null && userDonationAmount > 0 && mAccountManager.getDoneeId() != null;
    }

    private String getMyDonationsText() {
        // A null amount is formatted as zero, so the text is always set even when the row is
        // hidden.
        int donationAmount = 0;
        Integer userDonationAmount = mAccountManager.getUserDonationAmount();
        if (userDonationAmount != null) {
            donationAmount = userDonationAmount;
        }

        return mCurrencyUtils.formatRideChargeAmount(donationAmount);
    }

    @StringRes
    private int getDonatingSwitchSummaryText() {
        // Follows the stored donation flag, not the switch widget, so it matches what bind just
        // applied.
        return getSwitchChecked() ? R.string.donating_switch_summary_on : R.string.donating_switch_summary_off;
    }

    private boolean getSwitchChecked() {
        return mAccountManager.isDonationEnabled();
    }

    private boolean getSwitchEnabled() {
        return !TextUtils.isEmpty(mAccountManager.getDoneeId());
    }

    private boolean getDonatingSwitchLayoutVisible(final boolean isDoneesEmpty) {
        return !isDoneesEmpty && mAccountManager.getDoneeId() != null;
    }

    private boolean getCurrentDoneeVisible(@Nullable final ZMDonee currentDonee) {
        return currentDonee != null;
    }
}
