/*
 * Shows the details of one pass in a dialog that the user cannot cancel. newInstance stores the
 * pass as a Serializable argument, onCreate reads it back, and onCreateView fills a headline value
 * and optional detail rows, hiding each row whose field is null. Only the action button closes the
 * dialog.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentRedeemedPassBinding;

public class RedeemedPassFragment extends DialogFragment {

    /**
     * Tag callers can use when showing or finding this dialog.
     */
    public static String TAG = "RedeemedPassFragment";

    private static final String PASS_ARG = "nz.co.obnelio.pass";

    private Pass pass;

    // managers
    private final ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();
    /**
     * Formats both validity dates as two-digit day, short month name and four-digit year in the
     * device locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * The fragment framework recreates fragments through a no-argument constructor, so state must
     * travel in the arguments bundle.
     */
    public RedeemedPassFragment() {
        // Required empty public constructor
    }

    /**
     * The pass goes into the arguments bundle, so it is restored when the framework recreates the
     * dialog.
     */
    public static RedeemedPassFragment newInstance(final Pass pass) {
        final RedeemedPassFragment fragment = new RedeemedPassFragment();
        final Bundle args = new Bundle();
        args.putSerializable(PASS_ARG, pass);
        fragment.setArguments(args);

        return fragment;
    }

    // lifecycle =======================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentStyle);
        // Back presses and outside touches do not dismiss the dialog; the action button is the
        // only way out.
        setCancelable(false);

        // pass stays null without arguments, and onCreateView dereferences it, so the dialog must
        // be built through newInstance.
        if (getArguments() != null) {
            pass = (Pass) getArguments().getSerializable(PASS_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentRedeemedPassBinding binding = FragmentRedeemedPassBinding.inflate(getLayoutInflater(), container, false);

        // The budget is preferred as the headline; the ride count is used only when there is no
        // budget. If both are null, the headline keeps the layout's own text.
        if (pass.getBudgetAvailableTotal() != null) {
            binding.passValue.setText(mCurrencyUtils.formatAmount(pass.getBudgetAvailableTotal().floatValue()));
            binding.passValueType.setText("total credit");
        } else if (pass.getUsesRemainingTotal() != null) {
            binding.passValue.setText(pass.getUsesRemainingTotal().toString());
            // 1 gives "ride allowed", and any other count, such as 2, gives "rides allowed".
            binding.passValueType.setText(pass.getUsesRemainingTotal() == 1 ? "ride allowed" : "rides allowed");
        }

        if (pass.getIssueCompany() != null) {
            binding.issuedBy.setText("Issued by " + pass.getIssueCompany());
            binding.issuedBy.setVisibility(View.VISIBLE);
        } else {
            binding.issuedBy.setVisibility(View.GONE);
        }

        if (pass.getValidFrom() != null) {
            binding.validFrom.setText(sdf.format(pass.getValidFrom()));
            binding.validFromRow.setVisibility(View.VISIBLE);
        } else {
            binding.validFromRow.setVisibility(View.GONE);
        }
        if (pass.getValidTo() != null) {
            binding.validTo.setText(sdf.format(pass.getValidTo()));
            binding.validToRow.setVisibility(View.VISIBLE);
        } else {
            binding.validToRow.setVisibility(View.GONE);
        }
        // A null weekend flag reads as "No".
        if (pass.getExcludeWeekends() != null && pass.getExcludeWeekends()) {
            binding.excludesWeekends.setText("Yes");
        } else {
            binding.excludesWeekends.setText("No");
        }

        // The max-trips row appears only when both a budget and a count exist; with a count alone,
        // the count is already the headline.
        if (pass.getBudgetAvailableTotal() != null && pass.getUsesRemainingTotal() != null) {
            binding.maxTrips.setText(pass.getUsesRemainingTotal().toString());
            binding.maxTripsRow.setVisibility(View.VISIBLE);
        } else {
            binding.maxTripsRow.setVisibility(View.GONE);
        }

        if (pass.getUsesRemainingToday() != null) {
            binding.maxTripsPerDay.setText(pass.getUsesRemainingToday().toString());
            binding.maxTripsPerDayRow.setVisibility(View.VISIBLE);
        } else {
            binding.maxTripsPerDayRow.setVisibility(View.GONE);
        }

        if (pass.getBudgetPerTrip() != null) {
            binding.budgetPerTrip.setText(mCurrencyUtils.formatAmount(pass.getBudgetPerTrip().floatValue()));
            binding.budgetPerTripRow.setVisibility(View.VISIBLE);
        } else {
            binding.budgetPerTripRow.setVisibility(View.GONE);
        }

        binding.actionButton.setOnClickListener(v -> dismiss());

        return binding.getRoot();
    }

}
