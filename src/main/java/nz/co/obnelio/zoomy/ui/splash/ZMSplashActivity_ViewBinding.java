/*
 * Looks up the splash activity's retry button and no-network text view by ID, stores them in its
 * fields and routes button clicks to retryNetwork; unbind undoes all of this.
 */
package nz.co.obnelio.zoomy.ui.splash;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMSplashActivity_ViewBinding implements Unbinder {
    private ZMSplashActivity target;

    private View viewRetryNetworkButton;

    public ZMSplashActivity_ViewBinding(ZMSplashActivity target) {
        // With only the activity given, views are searched from its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ZMSplashActivity_ViewBinding(final ZMSplashActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.retry_network_button, "field 'mRetryNetworkButton' and method 'retryNetwork'");
        target.mRetryNetworkButton = Utils.castView(view, R.id.retry_network_button, "field 'mRetryNetworkButton'", Button.class);
        // Kept so unbind can detach the click listener.
        viewRetryNetworkButton = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap triggers one retry.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.retryNetwork();
            }
        });
        target.mNoNetworkTextView = Utils.findRequiredViewAsType(source, R.id.no_network_textview, "field 'mNoNetworkTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ZMSplashActivity target = this.target;
        // target is cleared right after this check, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRetryNetworkButton = null;
        target.mNoNetworkTextView = null;

        viewRetryNetworkButton.setOnClickListener(null);
        viewRetryNetworkButton = null;
    }
}
