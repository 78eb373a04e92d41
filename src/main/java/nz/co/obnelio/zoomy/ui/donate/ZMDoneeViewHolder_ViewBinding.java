/*
 * Looks up the image and two text views of a donee row under the given root view, stores them in
 * the holder's fields and routes clicks on the row to onDoneeSelected. unbind later drops all of
 * these references and detaches the click listener, and may run only once per binding.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMDoneeViewHolder_ViewBinding implements Unbinder {
    private ZMDoneeViewHolder target;

    /**
     * Keeps the clicked row so that unbind can remove its listener.
     */
    private View view7f0a02c7;

    public ZMDoneeViewHolder_ViewBinding(final ZMDoneeViewHolder target, View source) {
        this.target = target;

        View view;
        target.mDoneeImageView = Utils.findRequiredViewAsType(source, R.id.donee_imageview, "field 'mDoneeImageView'", ImageView.class);
        target.mDoneeNameTextView = Utils.findRequiredViewAsType(source, R.id.donee_name_textview, "field 'mDoneeNameTextView'", TextView.class);
        target.mDoneeShortDescTextView = Utils.findRequiredViewAsType(source, R.id.donee_short_description_textview, "field 'mDoneeShortDescTextView'", TextView.class);
        // If the view is missing, the call throws at bind time, and the quoted text names the
        // field or method in the message.
        view = Utils.findRequiredView(source, R.id.row, "method 'onDoneeSelected'");
        view7f0a02c7 = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // double tap doesn't run onDoneeSelected twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneeSelected();
            }
        });
    }

    @Override
    public void unbind() {
        ZMDoneeViewHolder target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDoneeImageView = null;
        target.mDoneeNameTextView = null;
        target.mDoneeShortDescTextView = null;

        view7f0a02c7.setOnClickListener(null);
        view7f0a02c7 = null;
    }
}
