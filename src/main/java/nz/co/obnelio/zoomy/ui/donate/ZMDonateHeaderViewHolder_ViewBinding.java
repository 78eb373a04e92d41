/*
 * Connects the header holder's annotated fields to views found by id under the row's view, and
 * unbind sets those fields back to null. Each lookup is required: a missing id or a view of the
 * wrong type fails at bind time, with the field name in the error text.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMDonateHeaderViewHolder_ViewBinding implements Unbinder {
    private ZMDonateHeaderViewHolder target;

    public ZMDonateHeaderViewHolder_ViewBinding(ZMDonateHeaderViewHolder target, View source) {
        this.target = target;

        target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mDonatingSwitchLayout = Utils.findRequiredView(source, R.id.donating_switch_layout, "field 'mDonatingSwitchLayout'");
        target.mDonatingSwitch = Utils.findRequiredViewAsType(source, R.id.donating_switch, "field 'mDonatingSwitch'", Switch.class);
        target.mDonatingSwitchSummaryTextView = Utils.findRequiredViewAsType(source, R.id.donating_switch_title_textview, "field 'mDonatingSwitchSummaryTextView'", TextView.class);
        target.mMyDonationsLayout = Utils.findRequiredView(source, R.id.my_donations_layout, "field 'mMyDonationsLayout'");
        target.mMyDonationsValueTextView = Utils.findRequiredViewAsType(source, R.id.my_donations_value_textview, "field 'mMyDonationsValueTextView'", TextView.class);
        target.mCurrentDoneeLayout = Utils.findRequiredView(source, R.id.current_donee_layout, "field 'mCurrentDoneeLayout'");
    }

    @Override
    public void unbind() {
        ZMDonateHeaderViewHolder target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentLayout = null;
        target.mDonatingSwitchLayout = null;
        target.mDonatingSwitch = null;
        target.mDonatingSwitchSummaryTextView = null;
        target.mMyDonationsLayout = null;
        target.mMyDonationsValueTextView = null;
        target.mCurrentDoneeLayout = null;
    }
}
