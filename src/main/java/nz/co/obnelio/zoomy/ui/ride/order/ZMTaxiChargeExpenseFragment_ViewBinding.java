/*
 * Connects ZMTaxiChargeExpenseFragment's fields and its back-button handler to the views of an
 * inflated layout, and undoes this on unbind. The constructor finds each required id in the source
 * view and casts it to the field's type. unbind clears the fields and the click listener, and can
 * only run once per instance.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public class ZMTaxiChargeExpenseFragment_ViewBinding implements Unbinder {
    private ZMTaxiChargeExpenseFragment target;

    /**
     * Kept so that unbind can remove the back button's click listener.
     */
    private View view7f0a0069;

    @UiThread
    public ZMTaxiChargeExpenseFragment_ViewBinding(final ZMTaxiChargeExpenseFragment target, View source)
    {
        this.target = target;

        // A missing id or a wrong view type raises an error; the quoted text names the field in
        // that message.
        target.mNavigationGroup = Utils.findRequiredViewAsType(source, R.id.navigation_group, "field 'mNavigationGroup'", Group.class);
        target.mExpenseCodeLayout = Utils.findRequiredViewAsType(source, R.id.expense_code_edit_text_layout, "field 'mExpenseCodeLayout'", TextInputLayout.class);
        target.mExpenseCodeEditText = Utils.findRequiredViewAsType(source, R.id.expense_code_edit_text, "field 'mExpenseCodeEditText'", TextInputEditText.class);
        target.mSaveChangesButton = Utils.findRequiredViewAsType(source, R.id.save_changes_button, "field 'mSaveChangesButton'", Button.class);
        
        view7f0a0069 = Utils.findRequiredView(source, R.id.back_button, "method 'onBackSelected'");
        // DebouncingOnClickListener ignores extra clicks that come in quickly after the first one,
        // so a fast double tap calls onBackSelected only once.
        view7f0a0069.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onBackSelected(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ZMTaxiChargeExpenseFragment target = this.target;
        // target is nulled below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavigationGroup = null;
        target.mExpenseCodeLayout = null;
        target.mExpenseCodeEditText = null;
        target.mSaveChangesButton = null;

        // Removing the listener stops the button from keeping a reference to the fragment after
        // unbind.
        view7f0a0069.setOnClickListener(null);
        view7f0a0069 = null;
    }
}
